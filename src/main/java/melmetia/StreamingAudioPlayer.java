/*
 * Fills the title and uploader from the static track set before launch, then prepares a fresh
 * MediaPlayer asynchronously and starts it as soon as it is prepared. The play button stays
 * disabled until preparation finishes, then toggles play and pause, with its picture and text
 * following the player through showState. A player left from an earlier preview is released before
 * the new one is made, and the current one is released when the activity is destroyed.
 */
package melmetia;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.landavel.remixdownloader.R;
import com.soundcloud.model.SoundCloudAudio;

/**
 * Streams the track chosen with "Preview" on the search screen, with play and pause. The player is
 * static, so that the phone-state listener can pause and resume it from a bare instance.
 */
public class StreamingAudioPlayer extends Activity {

	/**
	 * Must be set, with a user, before this activity starts: onCreate reads its title, uploader
	 * and stream URL at once.
	 */
	public static SoundCloudAudio currentSongStreamObject;
	static MediaPlayer mp;
	Button btnPlayStream;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.streaming_player);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		((TextView) findViewById(R.id.tvStreamTitle)).setText(currentSongStreamObject.getTitle());
		((TextView) findViewById(R.id.tvStreamUser)).setText(currentSongStreamObject.getUser().getUsername());
		btnPlayStream = (Button) findViewById(R.id.btnPlayStream);
		btnPlayStream.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mp.isPlaying())
					mp.pause();
				else
					mp.start();
				showState();
			}
		});
		btnPlayStream.setEnabled(false);
		findViewById(R.id.tvBackStream).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// The player is static, so without this a previous preview's player would keep playing and
		// holding its resources.
		release();
		mp = new MediaPlayer();
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer player) {
				player.start();
				btnPlayStream.setEnabled(true);
				showState();
			}
		});
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer player) {
				showState();
			}
		});
		try {
			mp.setDataSource(currentSongStreamObject.getStream_url());
			// prepareAsync returns at once and playback starts in onPrepared; a failure here is
			// only printed, and the button stays disabled.
			mp.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showState() {
		// Null-safe because release() may have cleared the static player, e.g. after onDestroy;
		// then the button shows Play.
		boolean playing = mp != null && mp.isPlaying();
		btnPlayStream.setBackgroundResource(playing ? R.drawable.pause : R.drawable.play);
		btnPlayStream.setText(playing ? "Pause" : "Play");
	}

	private static void release() {
		if (mp != null) {
			mp.release();
			mp = null;
		}
	}

	@Override
	protected void onDestroy() {
		release();
		super.onDestroy();
	}

	/** Resumes the stream only when it is already playing, as the player tab does. */
	public void playOnRecievedBroadcast() {
		if (mp != null && mp.isPlaying())
			mp.start();
	}

	public void pausedOnRecievedBroadcast() {
		if (mp != null && mp.isPlaying())
			mp.pause();
	}
}
