/*
 * Tab group for the Player tab, hosting AudioPlayer as its starting child. Besides the shared
 * volume-key stepping of the player's bar, Back sets CurrentPlaylist.flagintent before the key
 * goes on to the base class.
 */
package tabs;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import player.AudioPlayer;
import player.CurrentPlaylist;

public class TabGroup4Activity extends TabGroupActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		startChildActivity("Player", new Intent(this, AudioPlayer.class));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Capture back-key

		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

			// After any step, progress and secondary progress sum to max; with max 10, Up from 3
			// gives 4 and 6.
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

			// With max 10, Down from 3 gives 2 and 8; from 2 it skips 1 and gives 0 and 10.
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

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.e("myerror", "onbacktab4");
			// Set on every Back press that reaches this group, before the base class handles the
			// key.
			CurrentPlaylist.flagintent = true;
			Log.e("myerror", "ondesttabgroup4");
		}
		
		return super.onKeyDown(keyCode, event);
	}

}
