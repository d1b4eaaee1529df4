/*
 * Drives car mode and its tutorial by handing gestures straight to their onGesturePerformed
 * callbacks, not by touch events. drawn() loads the app's gesture library once per test and
 * jitters a stored stroke, so matching has to allow small offsets; stroke() builds a one-stroke
 * Gesture from raw x,y pairs. next() takes the intent the Player started, checks its target, and
 * builds that screen from the same intent. Results are read back from AudioPlayer's static fields,
 * the rule's rows and play counts, and car mode's views. Dialogs that timer threads dismiss are
 * waited out with flashesGone before a test ends.
 */
package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static player.PlayerTab.queued;

import android.app.Activity;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.media.AudioManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.landavel.remixdownloader.R;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** J44: car mode from the Player, its tutorial the first time, and its gestures from R.raw.gestures. */
@RunWith(RobolectricTestRunner.class)
public class CarModeTest {
	@Rule
	public PlayerTab tab = new PlayerTab();
	/**
	 * Null until the first call to drawn, which loads it.
	 */
	GestureLibrary gestures;

	static <T extends Activity> ActivityController<T> next(Class<T> screen) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The intent must name the expected screen before it is built; otherwise the test fails
		// here.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** The gesture stored under `name`, as a finger draws it: each point a little off. */
	Gesture drawn(String name) {
		if (gestures == null) {
			gestures = GestureLibraries.fromRawResource(RuntimeEnvironment.getApplication(), R.raw.gestures);
			assertTrue(gestures.load());
		}
		// Takes the first stroke of the first gesture stored under the name; points is a flat
		// array of x, y pairs.
		float[] stored = gestures.getGestures(name).get(0).getStrokes().get(0).points;
		float[] xy = new float[stored.length];
		for (int i = 0; i < xy.length; i++)
			xy[i] = stored[i] + (i % 3) * 2 - 2;
		return stroke(xy);
	}

	static String task(Activity tutorial) {
		return ((TextView) tutorial.findViewById(R.id.tvTask)).getText().toString();
	}

	@Test
	public void tutorialTheFirstTimeThenGesturesControlPlayback() throws Exception {
		tab.play("summer_mix.mp3");
		tab.click(R.id.btnCarmode);
		CarmodeTutorial tutorial = next(CarmodeTutorial.class).get();
		tutorial.findViewById(R.id.llcartutorial).performClick();
		assertEquals("NEXT TRACK", task(tutorial));
		// Pairs of an action and the task text expected after it: a gesture name, or null for a
		// tap on the tutorial. For example, "right_left" turns NEXT TRACK into PREVIOUS TRACK.
		String[] steps = { "right_left", "PREVIOUS TRACK", "left_right", "PLAY/PAUSE TRACK", null, "REPEAT TRACK",
				"Repeat", "SHUFFLE TRACK", "shuffle", "EXIT TUTORIAL" };
		for (int s = 0; s < steps.length; s += 2) {
			if (steps[s] == null)
				tutorial.findViewById(R.id.llcartutorial).performClick();
			else
				tutorial.onGesturePerformed(null, drawn(steps[s]));
			assertEquals(steps[s + 1], task(tutorial));
		}
		tutorial.onGesturePerformed(null, drawn("exit"));
		assertTrue(tutorial.isFinishing());
		// Finishing the tutorial stores carflag 0, so the next press of car mode opens CarMode
		// directly, as next(CarMode.class) checks.
		assertEquals(0, tab.player.getSharedPreferences("MyPreference", 0).getInt("carflag", 1));

		tab.click(R.id.btnCarmode);
		ActivityController<CarMode> controller = next(CarMode.class);
		CarMode car = controller.get();
		int i = AudioPlayer.mycurrent_song_index;
		// right_left moves to the next song, (i + 1) % 4; left_right goes back, and counts song i
		// a second time.
		car.onGesturePerformed(null, drawn("right_left"));
		assertEquals(queued((i + 1) % 4), AudioPlayer.mycurrentsongpath);
		assertEquals(1, tab.played(queued((i + 1) % 4)));
		assertEquals(tab.row(queued((i + 1) % 4)).get(1), ((TextView) car.findViewById(R.id.tvTitlecar)).getText());
		car.onGesturePerformed(null, drawn("left_right"));
		assertEquals(queued(i), AudioPlayer.mycurrentsongpath);
		assertEquals(2, tab.played(queued(i)));
		assertTrue(AudioPlayer.mp.isPlaying());

		// A tap on the gesture overlay pauses, and a second tap resumes.
		car.findViewById(R.id.gestures).performClick();
		assertFalse(AudioPlayer.mp.isPlaying());
		car.findViewById(R.id.gestures).performClick();
		assertTrue(AudioPlayer.mp.isPlaying());

		// Back from another screen after the volume changed there: the bar shows the new volume.
		controller.pause();
		// The volume changes while car mode is paused; resume must read it back into the bar.
		CarMode.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		controller.resume();
		assertEquals(3, ((SeekBar) car.findViewById(R.id.seeksongvol)).getProgress());

		car.onGesturePerformed(null, drawn("exit"));
		assertTrue(car.isFinishing());
		// Waits out the dialogs before destroy, so no timer thread is left to dismiss them.
		flashesGone();
		controller.pause().stop().destroy();
		// After destroy, the handler no longer holds the update task.
		assertFalse(car.mHandler.hasCallbacks(car.mUpdateTimeTask));
	}

	/** Each gesture flashes a dialog that a timer thread dismisses after 500 ms. */
	static void flashesGone() throws Exception {
		Thread.sleep(600);
		ShadowLooper.idleMainLooper();
	}

	/** The system ended the app's process while car mode was open: the queue is empty, so car mode closes. */
	@Test
	public void carModeRestoredWithAnEmptyQueueCloses() {
		assertTrue(Robolectric.buildActivity(CarMode.class).create().get().isFinishing());
	}

	static Gesture stroke(float... xy) {
		ArrayList<GesturePoint> points = new ArrayList<GesturePoint>();
		for (int i = 0; i < xy.length; i += 2)
			points.add(new GesturePoint(xy[i], xy[i + 1], i * 10));
		Gesture gesture = new Gesture();
		gesture.addStroke(new GestureStroke(points));
		return gesture;
	}

	@Test
	public void gesturesRecognisedOrRefusedAndMissingSongsSkipped() throws Exception {
		tab.play("night_drive.mp3");
		// carflag 0 skips the tutorial, so the first started screen is CarMode.
		tab.player.getSharedPreferences("MyPreference", 0).edit().putInt("carflag", 0).commit();
		tab.click(R.id.btnCarmode);
		CarMode car = next(CarMode.class).get();
		int c = AudioPlayer.mycurrent_song_index;
		String song = queued(c);
		// A circle is no car-mode gesture: nothing changes.
		car.onGesturePerformed(null, stroke(50, 0, 100, 50, 50, 100, 0, 50, 50, 0));
		assertEquals(song, AudioPlayer.mycurrentsongpath);
		assertEquals(1, tab.played(song));
		// The 'V' plays the song again.
		car.onGesturePerformed(null, drawn("Repeat"));
		assertEquals(song, AudioPlayer.mycurrentsongpath);
		assertEquals(2, tab.played(song));

		// Missing songs are skipped both ways, and the song played is counted once.
		new File(queued((c + 1) % 4)).delete();
		new File(queued((c + 3) % 4)).delete();
		// From c, with c+1 gone, next lands on c+2; previous from c+2 skips c+1 back to c;
		// previous from c skips c+3 and lands on c+2.
		car.onGesturePerformed(null, drawn("right_left"));
		assertEquals(queued((c + 2) % 4), AudioPlayer.mycurrentsongpath);
		assertEquals(1, tab.played(queued((c + 2) % 4)));
		car.onGesturePerformed(null, drawn("left_right"));
		assertEquals(song, AudioPlayer.mycurrentsongpath);
		assertEquals(3, tab.played(song));
		car.onGesturePerformed(null, drawn("left_right"));
		assertEquals(queued((c + 2) % 4), AudioPlayer.mycurrentsongpath);
		assertEquals(2, tab.played(queued((c + 2) % 4)));
		assertTrue(AudioPlayer.mp.isPlaying());
		// With no song of the queue left on storage, each skip stops and car mode keeps its song.
		new File(song).delete();
		new File(queued((c + 2) % 4)).delete();
		// With all four files gone, none of these gestures may change the title shown, which stays
		// that of c+2.
		for (String g : new String[] { "right_left", "left_right", "Repeat", "shuffle" })
			car.onGesturePerformed(null, drawn(g));
		assertEquals(tab.row(queued((c + 2) % 4)).get(1), ((TextView) car.findViewById(R.id.tvTitlecar)).getText());
		flashesGone();
	}
}
