/*
 * Tab group for the Downloads tab, whose first child is myDownloads. It shares the volume-key
 * handling of the other tab groups, stepping AudioPlayer.volControl by one per press, and then
 * hands every key to the base class.
 */
package tabs;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import downloads.myDownloads;

import player.AudioPlayer;

public class TabGroup2Activity extends TabGroupActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		startChildActivity("Downloads", new Intent(this, myDownloads.class));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Capture back-key

		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

			// With max 15, Up from 13 goes to 15 and clears the secondary bar, from 7 goes to 8
			// with secondary 7, and at 15 nothing happens.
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

			// Down from 2 drops straight to 0 with the secondary bar full; from 9 it goes to 8
			// with secondary max-8; at 0 nothing changes.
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

		// Only logs; the key still continues to the base class afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.e("myerror", "onbacktab2");
		}

		return super.onKeyDown(keyCode, event);
	}
}
