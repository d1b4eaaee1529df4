/*
 * Drives the passcode screen key by key against a passcode stored in MyPreference: a wrong
 * four-digit entry is emptied and leaves passcodeflag at 1 with the screen open, while the right
 * one sets the flag to 0 and finishes the screen.
 */
package tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.landavel.remixdownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The passcode asked before a protected delete. */
@RunWith(RobolectricTestRunner.class)
public class MyPasscodeTest {

	@Test
	public void matchClearsFlagMismatchClearsEntry() {
		myPasscode screen = Robolectric.setupActivity(myPasscode.class);
		SharedPreferences prefs = screen.getSharedPreferences("MyPreference", 0);
		// The passcode and flag are written after setup but before any key is typed, so the first
		// comparison already sees "1042".
		prefs.edit().putString("password", "1042").putInt("passcodeflag", 1).commit();

		type(screen, R.id.key1, R.id.key0, R.id.key4, R.id.key3);
		assertEquals("", screen.entry);
		assertEquals(1, prefs.getInt("passcodeflag", 0));
		assertFalse(screen.isFinishing());

		// This passes only if keyclear removes the last digit: 1, 0, 9, clear, 4, 2 leaves 1042,
		// while emptying the whole entry would leave just 42.
		type(screen, R.id.key1, R.id.key0, R.id.key9, R.id.keyclear, R.id.key4, R.id.key2);
		assertEquals(0, prefs.getInt("passcodeflag", 1));
		assertTrue(screen.isFinishing());
	}

	private static void type(myPasscode screen, int... keys) {
		for (int key : keys)
			screen.findViewById(key).performClick();
	}
}
