/*
 * Opens the passcode recovery screen alone with a passcode and recovery e-mail already saved, then
 * checks two answers. A wrong passcode clears the box and leaves everything in place. An answer
 * matching the saved e-mail, whatever its case, turns the passcode off: the flag becomes 0, the
 * password "null", the checker 0, the static flag false, and the screen closes.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.EditText;

import com.landavel.remixdownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Turning a confirmed passcode off needs the passcode or the recovery e-mail. */
@RunWith(RobolectricTestRunner.class)
public class PasscodeRecoveryTest {

	@Test
	public void wrongAnswerKeepsPasscodeRightEmailTurnsItOff() {
		PasscodeRecovery screen = Robolectric.setupActivity(PasscodeRecovery.class);
		SharedPreferences prefs = screen.getSharedPreferences("MyPreference", 0);
		// The preferences are written after the screen exists; they are only read when Recover is
		// clicked.
		prefs.edit().putString("password", "1042").putString("email", "me@example.com")
				.putInt("passcodeflag", 1).putInt("passcodechecker", 3).commit();
		// The static flag has to be set as well, because it is kept apart from the preferences.
		Passcode.flagIsPasscodeSet = true;
		EditText answer = (EditText) screen.findViewById(R.id.etRecovery);

		answer.setText("1043");
		screen.findViewById(R.id.btnRecover).performClick();
		// A wrong answer empties the box, and the screen stays open.
		assertEquals("", answer.getText().toString());
		assertEquals(1, prefs.getInt("passcodeflag", 0));
		assertFalse(screen.isFinishing());

		// The saved address in different letter case is still accepted.
		answer.setText("Me@Example.com");
		screen.findViewById(R.id.btnRecover).performClick();
		assertEquals(0, prefs.getInt("passcodeflag", 1));
		assertEquals("null", prefs.getString("password", ""));
		assertEquals(0, prefs.getInt("passcodechecker", 3));
		assertFalse(Passcode.flagIsPasscodeSet);
		assertTrue(screen.isFinishing());
	}
}
