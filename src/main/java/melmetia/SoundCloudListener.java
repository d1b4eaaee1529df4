/*
 * Callback contract delivering search suggestion strings and lists of SoundCloudAudio results.
 */
package melmetia;

import com.soundcloud.model.SoundCloudAudio;

import java.util.ArrayList;

public interface SoundCloudListener {
    void onSuggestionsReceieved(String[] suggestions);

    void onResponseReceived(ArrayList<SoundCloudAudio> myaudioobjects);
}
