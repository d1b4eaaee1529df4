/*
 * Tab group for the Search tab: it opens SoundCloudActivity as its first child and moves the
 * player's shared volume bar one step per volume-key press. Every key, including those handled
 * here, is then passed to the base class. AudioPlayer.volControl is read without a null check, so
 * it must exist before a volume key arrives.
 */
package tabs;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import melmetia.SoundCloudActivity;

import player.AudioPlayer;

public class TabGroup1Activity extends TabGroupActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		startChildActivity("Browser", new Intent(this, SoundCloudActivity.class));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Capture back-key

		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

			// Up adds one step and sets the secondary progress to max minus the new progress; from
			// max-2 it jumps straight to max. With max 10, 5 becomes 6 (secondary 4), 8 becomes 10
			// (secondary 0), and 10 stays put.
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

			// Down mirrors this: with max 10, 5 becomes 4 (secondary 6), 2 jumps to 0 (secondary
			// 10), and 0 stays put.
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
			Log.e("myerror", "onbacktab1");
		}

		return super.onKeyDown(keyCode, event);
	}

}
