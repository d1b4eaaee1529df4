package tabs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.landavel.remixdownloader.R;

import settings.Settings;

/**
 * Asks for the stored four-digit passcode (pref "password") before a protected delete. On a match
 * "passcodeflag" becomes 0 and the screen closes, so the caller's next delete tap goes through; on
 * a mismatch the entry is cleared for another try.
 */
public class myPasscode extends Activity implements OnClickListener {

	/**
	 * A key's place in this array is the digit it types; onCreate puts that digit in the key's
	 * tag.
	 */
	static final int[] KEYS = { R.id.key0, R.id.key1, R.id.key2, R.id.key3,
			R.id.key4, R.id.key5, R.id.key6, R.id.key7, R.id.key8, R.id.key9 };
	static final int[] BLANKS = { R.id.blank1, R.id.blank2, R.id.blank3,
			R.id.blank4 };
	/** The digits typed so far, at most four. */
	String entry = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypasscodescreen);
		for (int i = 0; i < KEYS.length; i++) {
			View key = findViewById(KEYS[i]);
			key.setTag(Integer.toString(i));
			key.setOnClickListener(this);
		}
		findViewById(R.id.keyclear).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clear takes back the last digit, as on the Passcode screen.
		if (v.getId() == R.id.keyclear) {
			if (entry.length() > 0)
				entry = entry.substring(0, entry.length() - 1);
		} else if (entry.length() < 4) {
			entry += v.getTag();
		}
		showEntry();
		// The check runs on every tap that brings the entry to four digits, so a full entry never
		// stays on screen.
		if (entry.length() == 4) {
			SharedPreferences preference = getApplicationContext()
					.getSharedPreferences("MyPreference", 0);
			// A stored "null" never matches, because the entry holds only digits.
			if (entry.equals(preference.getString("password", "null"))) {
				Settings.togglePasscodeenabled = 0;
				SharedPreferences.Editor MyEdit = preference.edit();
				// Only the flag changes; the stored passcode stays for the next protected delete.
				MyEdit.putInt("passcodeflag", Settings.togglePasscodeenabled);
				MyEdit.commit();
				finish();
			} else {
				Toast.makeText(this, "Passcode didn't match, Try again.",
						Toast.LENGTH_SHORT).show();
				// The squares are drawn empty again for the next try.
				entry = "";
				showEntry();
			}
		}
	}

	/** Fills one square per typed digit. */
	void showEntry() {
		for (int i = 0; i < BLANKS.length; i++) {
			findViewById(BLANKS[i]).setBackgroundResource(
					i < entry.length() ? R.drawable.passcode_square_filled
							: R.drawable.passcode_square_empty);
		}
	}
}
