/*
 * Tab group for the More tab, starting the More settings screen as its first child, with the same
 * volume-key stepping as the other groups and no special Back handling.
 */
package tabs;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

import player.AudioPlayer;

import settings.More;

public class TabGroup5Activity extends TabGroupActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		startChildActivity("Settings", new Intent(this, More.class));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

			// Progress is read once, so both branches below test the value from before this press,
			// and at most one of them runs.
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

			// The i != 2 test keeps the two branches exclusive: 2 goes straight to 0, while any
			// other positive value drops by one.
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
