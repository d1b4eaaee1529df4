package facebook;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import player.AudioPlayer;

/**
 * Stand-in for the Facebook sign-in and sharing screen (no Facebook service can be had here; no
 * network). It signs in the stand-in account (facebookConnector) and stores "fblogout"=1, which
 * the screens read as signed in. Started from the player ("fbsource"="player"), it also posts the
 * now-playing text to the stand-in account and shows it. Then it finishes.
 */
public class facebookActivity extends Activity {

	public static FacebookConnector facebookConnector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (facebookConnector == null)
			facebookConnector = new FacebookConnector();
		facebookConnector.login();

		SharedPreferences preference = getApplicationContext().getSharedPreferences(
				"MyPreference", 0);
		SharedPreferences.Editor MyEdit = preference.edit();
		MyEdit.putInt("fblogout", 1);
		MyEdit.commit();

		if (preference.getString("fbsource", "null").equalsIgnoreCase("player")) {
			String text = "I am listening to the Song: '" + AudioPlayer.mymp3label + "'";
			facebookConnector.postMessage(text);
			Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
		}
		finish();
	}
}
