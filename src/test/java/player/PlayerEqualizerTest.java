/*
 * Checks the Player's equalizer screen against a shadowed device equalizer, whose band count the
 * tests set through the static DeviceEqualizer.BANDS. The first three tests reach the screen
 * through open(). It plays a song through the PlayerTab rule, clicks the Equalizer button and
 * builds PlayerEqualizer from the intent that the click recorded. The last test clears
 * AudioPlayer.eq and builds the screen with no intent. The band count goes back to five after
 * every test, so a count changed by one test does not reach the next.
 */
package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.landavel.remixdownloader.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.DeviceEqualizer;

/** J43: the equalizer screen of the Player, on the device's equalizer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceEqualizer.class)
public class PlayerEqualizerTest {
	/**
	 * The rule resets the player's statics before and after each test and drives the Player tab
	 * for open().
	 */
	@Rule
	public PlayerTab tab = new PlayerTab();

	PlayerEqualizer open() throws Exception {
		tab.play("summer_mix.mp3");
		tab.click(R.id.btnEqualizer);
		// Robolectric records the activity the click asked for instead of launching it, so the
		// test takes that intent and builds the screen from it.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(PlayerEqualizer.class, intent).setup().get();
	}

	@After
	public void fiveBands() {
		// Five is the count bandsMoveTheLevelsAndResetFlattensThem relies on, since it uses band 4
		// and the fifth labels; this undoes the three and six set by the other tests.
		DeviceEqualizer.BANDS = 5;
	}

	static String text(PlayerEqualizer screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void bandsMoveTheLevelsAndResetFlattensThem() throws Exception {
		PlayerEqualizer screen = open();
		assertEquals("30Hz", text(screen, R.id.slider_label_1));
		assertEquals("120Hz", text(screen, R.id.slider_label_11));
		assertEquals("7kHz", text(screen, R.id.slider_label_5));
		assertEquals("20kHz", text(screen, R.id.slider_label_55));
		SeekBar bass = (SeekBar) screen.findViewById(R.id.slider_1);
		// Progress 50, the middle of the slider, matches a flat band at level 0, as the check
		// after Reset shows again.
		assertEquals(50, bass.getProgress());

		bass.setProgress(75);
		// The three points fit level = (progress − 50) × 30: progress 75 gives 750, progress 0
		// gives −1500, and progress 50 gives 0.
		assertEquals(750, AudioPlayer.eq.getBandLevel((short) 0));
		((SeekBar) screen.findViewById(R.id.slider_5)).setProgress(0);
		assertEquals(-1500, AudioPlayer.eq.getBandLevel((short) 4));
		((CheckBox) screen.findViewById(R.id.chkSetEqualizer)).setChecked(true);
		assertTrue(AudioPlayer.eq.getEnabled());

		// Reset must move every band to level 0 and every slider back to the middle.
		screen.findViewById(R.id.tvReset).performClick();
		assertEquals(0, AudioPlayer.eq.getBandLevel((short) 0));
		assertEquals(0, AudioPlayer.eq.getBandLevel((short) 4));
		assertEquals(50, bass.getProgress());
	}

	@Test
	public void bandsTheEqualizerLacksAreHidden() throws Exception {
		// With three bands, the third row's second label stays visible while every view of rows
		// four and five is GONE.
		DeviceEqualizer.BANDS = 3;
		PlayerEqualizer screen = open();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.slider_label_33).getVisibility());
		for (int id : new int[] { R.id.slider_4, R.id.slider_label_4, R.id.slider_label_44, R.id.slider_5,
				R.id.slider_label_5, R.id.slider_label_55 })
			assertEquals(View.GONE, screen.findViewById(id).getVisibility());
	}

	@Test
	public void aSixthBandGetsNoSlider() throws Exception {
		// A sixth band gets no slider of its own: the fifth slider stays visible, keeps its label
		// and starts at the middle.
		DeviceEqualizer.BANDS = 6;
		PlayerEqualizer screen = open();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.slider_5).getVisibility());
		assertEquals("20kHz", text(screen, R.id.slider_label_55));
		assertEquals(50, ((SeekBar) screen.findViewById(R.id.slider_5)).getProgress());
	}

	/** The system ended the app's process while the equalizer screen was open: there is no equalizer yet. */
	@Test
	public void theScreenRestoredWithoutAnEqualizer() {
		// No equalizer exists, as after the process was ended, and the screen is built without the
		// player's intent.
		AudioPlayer.eq = null;
		PlayerEqualizer screen = Robolectric.buildActivity(PlayerEqualizer.class).setup().get();
		// Without an equalizer the sliders are hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.slider_1).getVisibility());
		((CheckBox) screen.findViewById(R.id.chkSetEqualizer)).setChecked(true);
		screen.findViewById(R.id.tvReset).performClick();
		// Checking the box and pressing Reset must not throw without an equalizer, and the box
		// keeps its check.
		assertTrue(((CheckBox) screen.findViewById(R.id.chkSetEqualizer)).isChecked());
	}
}
