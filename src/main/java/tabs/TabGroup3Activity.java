/*
 * Tab group for the Playlists tab, starting the Playlist screen as its first child. Volume keys
 * step the shared player volume bar, keeping secondary progress equal to max minus progress, and
 * all keys then go to the base class; nothing extra happens on Back.
 */
package tabs;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

import player.AudioPlayer;

import playlists.Playlist;

public class TabGroup3Activity extends TabGroupActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		startChildActivity("Playlist", new Intent(this, Playlist.class));

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

			// A press from max-2 lands on max rather than max-1, so with max 20 both 18 and 19
			// lead to 20.
			int i = AudioPlayer.volControl.getProgress();

			if (i < AudioPlayer.volControl.getMax()
					&& i != AudioPlayer.volControl.getMax() - 2) {

				AudioPlayer.volControl.setProgress(i + 1);
				AudioPlayer.volControl.setSecondaryProgress(AudioPlayer.volControl.getMax()-(i+1));
			}
			if (i == AudioPlayer.volControl.getMax() - 2) {
				AudioPlayer.volControl.setProgress(AudioPlayer.volControl.getMax());
				AudioPlayer.volControl.setSecondaryProgress(0);
			}

		}

		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

			// Likewise on Down, both 2 and 1 lead to 0, and 0 is left as it is.
			int i = AudioPlayer.volControl.getProgress();
			if (i > 0 && i != 2) {

				AudioPlayer.volControl.setProgress(i - 1);
				AudioPlayer.volControl.setSecondaryProgress(AudioPlayer.volControl.getMax()-(i-1));
			}
			if (i == 2) {
				AudioPlayer.volControl.setProgress(0);
				AudioPlayer.volControl.setSecondaryProgress(AudioPlayer.volControl.getMax());
			}

		}

		return super.onKeyDown(keyCode, event);
	}
}
