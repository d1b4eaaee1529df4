/*
 * Puts one song in Downloads with a passcode and flag already stored, opens the Downloads tab, and
 * taps delete on its first row in edit mode. The first tap must open the passcode screen and keep
 * the file; typing 1042 finishes that screen and sets the flag to 0, after which the same tap
 * deletes the file and empties the list.
 */
package tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import com.landavel.remixdownloader.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import host.App;
import settings.SocialNetworkingTest;

/** J59: a delete in the Downloads tab, protected by a confirmed passcode, goes through once it is typed. */
@RunWith(RobolectricTestRunner.class)
public class PasscodeDeleteTest {

	@Test
	public void deleteAsksThePasscodeThenGoesThrough() throws Exception {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPreference", 0);
		// These are written before App.start so they are in place when the tabs load.
		prefs.edit().putString("password", "1042").putInt("passcodeflag", 1).putInt("passcodechecker", 3).commit();
		File song = App.song("summer_mix.mp3", "Downloads/summer_mix.mp3");
		Mp3DownloaderAndPlayerActivity host = App.start();
		host.getTabHost().setCurrentTab(1);
		ListView list = (ListView) App.screen(host, 1).findViewById(R.id.listDataDownloads);
		// The list fills after start, so this sleeps and drains the main looper up to 100 times,
		// about 5 seconds, until the adapter has a row.
		for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		App.screen(host, 1).findViewById(R.id.btnEditDownload).performClick();
		// Row 0 is built straight from the adapter, and the same view is tapped again after the
		// passcode.
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.ivDelete).performClick();
		myPasscode passcode = SocialNetworkingTest.started(myPasscode.class);
		// The first tap only asks for the passcode; the file must still be there.
		assertTrue(song.exists());

		for (int key : new int[] { R.id.key1, R.id.key0, R.id.key4, R.id.key2 })
			passcode.findViewById(key).performClick();
		assertTrue(passcode.isFinishing());
		assertEquals(0, prefs.getInt("passcodeflag", 1));
		row.findViewById(R.id.ivDelete).performClick();
		// Idling lets the list update after the delete before its count is checked.
		ShadowLooper.idleMainLooper();
		assertFalse(song.exists());
		assertEquals(0, list.getAdapter().getCount());
	}
}
