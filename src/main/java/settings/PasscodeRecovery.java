package settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.landavel.remixdownloader.R;

/**
 * Turns a confirmed passcode off once the user proves it is theirs: the stored passcode, or the
 * recovery e-mail given on the Passcode screen. Settings re-reads the switch when it resumes.
 */
public class PasscodeRecovery extends Activity {

	EditText etRecovery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passcoderecovery);
		etRecovery = (EditText) findViewById(R.id.etRecovery);

		findViewById(R.id.btnBack).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.btnRecover).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences preference = getApplicationContext()
						.getSharedPreferences("MyPreference", 0);
				String answer = etRecovery.getText().toString().trim();
				// "null" is the stored mark for no value. The e-mail is compared only when one was
				// given, and case is ignored.
				String email = preference.getString("email", "null");
				if (answer.equals(preference.getString("password", "null"))
						|| (!email.equals("null") && answer.equalsIgnoreCase(email))) {
					// The same off state as Cancel on the Passcode screen, and the confirmed mark
					// goes too.
					Settings.togglePasscodeenabled = 0;
					Passcode.flagIsPasscodeSet = false;
					SharedPreferences.Editor MyEdit = preference.edit();
					MyEdit.putInt("passcodeflag", Settings.togglePasscodeenabled);
					// Writing "null" makes the passcode look as unset as a missing key would.
					MyEdit.putString("password", "null");
					MyEdit.putInt("passcodechecker", 0);
					// commit writes before the screen closes, so Settings reads the new values
					// when it resumes.
					MyEdit.commit();
					finish();
				} else {
					Toast.makeText(PasscodeRecovery.this,
							"Wrong passcode or e-mail, Try again.",
							Toast.LENGTH_SHORT).show();
					// The field is emptied so the next try starts fresh.
					etRecovery.setText("");
				}
			}
		});
	}
}
