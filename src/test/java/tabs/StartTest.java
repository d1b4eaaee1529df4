/*
 * Starts the app through App.start and checks what start leaves behind: the five tab labels in
 * order with the first tab selected, the DJMixDownloader folders on external storage, the version
 * name in MyPreference, the screens in the first two tab groups, and a hidden badge. A second test
 * opens Settings inside the More tab and checks that Back in that tab's group returns to More.
 */
package tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import downloads.myDownloads;
import host.App;
import melmetia.SoundCloudActivity;
import settings.More;
import settings.Settings;

/** J1, J2: from the launcher to the five tabs, and Back inside a tab. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensTheFiveTabs() throws Exception {
		Mp3DownloaderAndPlayerActivity host = App.start();

		String[] labels = { "Search", "Downloads", "Playlists", "Player", "More" };
		for (int i = 0; i < 5; i++)
			assertEquals(labels[i], ((TextView) host.getTabWidget().getChildTabViewAt(i)
					.findViewById(android.R.id.title)).getText().toString());
		assertEquals(0, host.getTabHost().getCurrentTab());

		File root = new File(Environment.getExternalStorageDirectory(), "DJMixDownloader");
		assertTrue(new File(root, "Downloads").isDirectory() && new File(root, "Thumbnails").isDirectory());
		assertEquals("1.0", host.getSharedPreferences("MyPreference", 0).getString("myAppVersionName", null));

		assertTrue(App.screen(host, 0) instanceof SoundCloudActivity);
		// assertSame on getParent shows the screen is hosted inside its tab's group rather than
		// started on its own.
		assertSame(App.group(host, 0), App.screen(host, 0).getParent());
		assertTrue(App.screen(host, 1) instanceof myDownloads);
		assertSame(App.group(host, 1), App.screen(host, 1).getParent());
		assertEquals(View.GONE, Mp3DownloaderAndPlayerActivity.badge.getVisibility());
	}

	@Test
	public void backReturnsToTheTabsPreviousScreen() throws Exception {
		Mp3DownloaderAndPlayerActivity host = App.start();
		// Tab 4 is selected first so that its group and the More screen exist before the item
		// click.
		host.getTabHost().setCurrentTab(4);
		TabGroupActivity more = (TabGroupActivity) App.group(host, 4);
		((More) App.screen(host, 4)).onItemClick(null, null, 0, 0);
		assertTrue(App.screen(host, 4) instanceof Settings);

		more.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertTrue(App.screen(host, 4) instanceof More);
		// A history of size 1 means Back removed Settings and only More is left in the group.
		assertEquals(1, more.myActivityHistory.size());
	}
}
