/*
 * Checks that Remove ads, opened from More > Settings, sets the premium flag only once IabHelper
 * reports the item as paid, and that the ad banners then disappear. The first Buy with payment off
 * changes nothing. With payment on, Buy shows a toast and sets isPremium. Reopening the store with
 * isPremium removed sets it again from the purchase already owned. The finally block puts
 * IabHelper and the static RemoveAds.mIsPremium back to unpaid for later tests.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.android.utils.IabHelper;
import com.landavel.remixdownloader.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import host.App;
import tabs.Mp3DownloaderAndPlayerActivity;

/** J63 (and J8): Remove ads from More > Settings, through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {

	/**
	 * Clicks the first view on the screen whose text contains text; it throws if there is none.
	 */
	static void tap(Activity screen, String text) {
		ArrayList<View> views = new ArrayList<View>();
		screen.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		views.get(0).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Returns the visibility of the ad layout on the top screen of a given tab, after that tab has
	 * been shown and its posted work has run.
	 */
	static int banner(Mp3DownloaderAndPlayerActivity host, int tab) {
		host.getTabHost().setCurrentTab(tab);
		ShadowLooper.idleMainLooper();
		return App.screen(host, tab).findViewById(R.id.layout_ad).getVisibility();
	}

	@Test
	public void storeShowsThePriceAndAnswersUnpaidUntilATestPays() throws Exception {
		Mp3DownloaderAndPlayerActivity host = App.start();
		assertEquals(View.VISIBLE, banner(host, 0));
		SettingsTest.click(SettingsTest.settings(host), R.id.linearRemoveAds);
		RemoveAds screen = SocialNetworkingTest.started(RemoveAds.class);
		// The price label is read from the opened store screen.
		assertEquals("Price: $0.99", ((TextView) screen.findViewById(R.id.tv_price)).getText().toString());

		SharedPreferences prefs = SettingsTest.prefs(screen);
		tap(screen, "Buy");
		assertFalse(prefs.getBoolean("isPremium", false));
		// An unpaid Buy shows no toast, does not set premium, and leaves the screen open.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		IabHelper.setPaid(true);
		try {
			tap(screen, "Buy");
			assertEquals("congratulations", ShadowToast.getTextOfLatestToast());
			assertTrue(prefs.getBoolean("isPremium", false));

			// Opened again, the store's inventory holds the purchase.
			prefs.edit().remove("isPremium").commit();
			SettingsTest.click(App.screen(host, 4), R.id.linearRemoveAds);
			screen = SocialNetworkingTest.started(RemoveAds.class);
			// Reopening shows the already-purchased dialog, and OK closes the store.
			SettingsTest.answer("You have already purchased this In App. Please click OK to continue.", R.id.btnOK);
			assertTrue(screen.isFinishing());
			assertTrue(prefs.getBoolean("isPremium", false));
		} finally {
			IabHelper.setPaid(false);
			RemoveAds.mIsPremium = false;
		}
		// Once premium is set, the Home tab's banner is hidden.
		assertEquals(View.GONE, banner(host, 0));
		// The Downloads tab, visited for the first time since the start, resumes without its banner.
		assertEquals(View.GONE, banner(host, 1));
	}
}
