package wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.landavel.remixdownloader.R;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import player.AudioPlayer;
import player.PlayerTab;

/** J42: the sleep timer, set with the wheels from the Player, stopped, and run down to 0. */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
	@Rule
	public PlayerTab tab = new PlayerTab();

	/**
	 * Returns the controller rather than the screen, so a test can pause and resume it.
	 */
	static <T extends android.app.Activity> ActivityController<T> next(Class<T> screen) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** The Player's timer button, the seconds wheel turned from 1 to `seconds`, then Start. */
	ActivityController<StopSleepTimer> set(int seconds) {
		tab.click(R.id.btnTimer);
		SleepTimer timer = next(SleepTimer.class).get();
		((WheelView) timer.findViewById(R.id.secondwheel)).scroll(seconds - 1, 100);
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		timer.findViewById(R.id.ivStart).performClick();
		assertTrue(timer.isFinishing());
		assertTrue(AudioPlayer.isTimerSet);
		// e.g. 3 seconds gives 3000 ms.
		assertEquals(seconds * 1000, AudioPlayer.totalTimeinmillisec);
		return next(StopSleepTimer.class);
	}

	/** Waits for the Player's label, polled each second by a timer thread, to be cleared. */
	static void cleared(TextView label) throws InterruptedException {
		// Up to 30 rounds of 100 ms, 3 s in all, against a poll that runs each second; the cleared
		// label is a single space.
		for (int i = 0; i < 30 && !label.getText().toString().equals(" "); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(" ", label.getText().toString());
	}

	@Test
	public void stopCancelsEveryCountdownAndLeavesTheMusicPlaying() throws Exception {
		tab.play("long_mix.mp3");
		ActivityController<StopSleepTimer> stop = set(3);
		// The screen goes off and on: its countdown starts again, and the earlier one is dropped.
		stop.pause().resume();
		stop.get().findViewById(R.id.ivStoptimer).performClick();
		assertFalse(AudioPlayer.isTimerSet);
		assertEquals(0, SleepTimer.flagIntentStarttimer);
		// Stopping opens SleepTimer again; taking it off the queue here lets the next set find its
		// own screen.
		next(SleepTimer.class);
		// A new timer, stopped from the stop screen that the Player's timer label opens.
		set(5);
		// The countdown dropped at the resume ends nothing of the new one.
		ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
		assertTrue(AudioPlayer.isTimerSet);
		assertTrue(AudioPlayer.mp.isPlaying());
		tab.host.getTabHost().setCurrentTab(0);
		tab.host.getTabHost().setCurrentTab(3);
		tab.click(R.id.txtTimer);
		next(StopSleepTimer.class).get().findViewById(R.id.ivStoptimer).performClick();
		assertFalse(AudioPlayer.isTimerSet);
		next(SleepTimer.class);
		// The label's poll ends: the label is cleared and the timer button is back.
		cleared((TextView) tab.player.findViewById(R.id.txtTimer));
		assertEquals(View.VISIBLE, tab.player.findViewById(R.id.btnTimer).getVisibility());
		// No countdown, dropped or stopped, nor a poll pauses the music.
		Thread.sleep(1100);
		ShadowLooper.idleMainLooper(6000, TimeUnit.MILLISECONDS);
		assertTrue(AudioPlayer.mp.isPlaying());
	}

	@Test
	public void playbackPausesWhenTheTimerReachesZero() throws Exception {
		tab.play("long_mix.mp3");
		ActivityController<StopSleepTimer> stop = set(2);
		tab.host.getTabHost().setCurrentTab(0);
		tab.host.getTabHost().setCurrentTab(3);
		TextView label = (TextView) tab.player.findViewById(R.id.txtTimer);
		assertEquals(View.GONE, tab.player.findViewById(R.id.btnTimer).getVisibility());

		// Timer of 2 s: after 1 s the status shows under 10 s left and the music still plays; 1.1
		// s more passes 2 s.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertTrue(((TextView) stop.get().findViewById(R.id.tvTimerStatusLabel)).getText().toString().startsWith("00:00:0"));
		assertTrue(AudioPlayer.mp.isPlaying());
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		assertFalse(AudioPlayer.mp.isPlaying());
		assertFalse(AudioPlayer.isTimerSet);
		assertTrue(stop.get().isFinishing());
		cleared(label);
		assertEquals(View.VISIBLE, tab.player.findViewById(R.id.btnTimer).getVisibility());
	}
}
