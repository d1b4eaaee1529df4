package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.TextView;

import com.landavel.remixdownloader.R;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import facebook.facebookActivity;
import host.App;
import tabs.Mp3DownloaderAndPlayerActivity;
import twitter.TwitterLogIn;
import twitterstub.TwitterServer;

/** J64, J65: signing in to and out of Twitter and Facebook from More > Settings > Social networking. */
@RunWith(RobolectricTestRunner.class)
public class SocialNetworkingTest {

	/**
	 * Goes through Settings in the More tab (tab 4), so the screen returned is the one the click
	 * put on top of that tab.
	 */
	static SocialNetworking social(Mp3DownloaderAndPlayerActivity host) {
		SettingsTest.click(SettingsTest.settings(host), R.id.linearSocial_Networking);
		return (SocialNetworking) App.screen(host, 4);
	}

	/** The intent of the screen the app started last. */
	public static Intent next() {
		// Each call takes the intent off Robolectric's queue, so a second call gives the one after
		// it, or null when none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The screen the app started last, started as the system would. */
	public static <T extends android.app.Activity> T started(Class<T> type) {
		Intent intent = next();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Built from the started intent so the screen sees its extras; setup runs it through
		// create, start and resume before the looper is idled.
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return screen;
	}

	/**
	 * The user on Twitter's page in the sign-in WebView: the page it loaded answers with a redirect
	 * to the app's callback, which the WebView hands to the app's WebViewClient. The host's WebView
	 * loads no pages, so the test fetches it.
	 */
	public static String authorise(TwitterLogIn login) throws Exception {
		WebView web = (WebView) login.findViewById(R.id.webview_twitter_log_in);
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		// Kept off so the redirect itself is read: its Location is the app's callback URL, not a
		// page to fetch.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		return page.getHeaderField("Location");
	}

	public static void callback(TwitterLogIn login, String url) {
		WebView web = (WebView) login.findViewById(R.id.webview_twitter_log_in);
		// Hands the URL to the client as the WebView would on a redirect; idling then runs any
		// work it left on the main looper.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void twitterSignInThenSignOut() throws Exception {
		Mp3DownloaderAndPlayerActivity host = App.start();
		SocialNetworking social = social(host);
		TextView label = (TextView) social.findViewById(R.id.LabelTwitter);
		assertEquals("Sign in with Twitter", label.getText().toString());

		SettingsTest.click(social, R.id.lltwitter);
		TwitterLogIn login = started(TwitterLogIn.class);
		callback(login, authorise(login));
		assertTrue(login.isFinishing());
		assertEquals(TwitterServer.SCREEN_NAME, TwitterLogIn.Screen_Name);
		SettingsTest.backTo(host);
		SharedPreferences prefs = SettingsTest.prefs(social);
		// twlogout is 1 while signed in and 0 when signed out; each read's default is the other
		// value, so a missing key fails the check.
		assertEquals(1, prefs.getInt("twlogout", 0));
		assertEquals("Sign out with Twitter", label.getText().toString());

		SettingsTest.click(social, R.id.lltwitter);
		assertEquals(0, prefs.getInt("twlogout", 1));
		assertNull(twitter.UpdateStatus.accessToken);
		assertEquals("Sign in with Twitter", label.getText().toString());
		// Signing out opens no screen; the sign-in intent was already taken off the queue by
		// started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void deniedTwitterSignInIsRefusedAndLeavesSignedOut() throws Exception {
		Mp3DownloaderAndPlayerActivity host = App.start();
		SocialNetworking social = social(host);
		SettingsTest.click(social, R.id.lltwitter);
		TwitterLogIn login = started(TwitterLogIn.class);
		String allowed = authorise(login);
		// Cancel on Twitter's page calls back with "denied=<request token>", which the app takes as
		// the verifier: Twitter refuses to trade it for an access token.
		String token = allowed.substring(allowed.indexOf("oauth_token=") + 12, allowed.indexOf('&'));
		callback(login, "oauth://t4jsample?denied=" + token);
		assertTrue(login.isFinishing());
		SettingsTest.backTo(host);
		// A refused verifier must leave the flag at 0 and start no sign-in.
		assertEquals(0, SettingsTest.prefs(social).getInt("twlogout", 1));
		assertEquals("Sign in with Twitter",
				((TextView) social.findViewById(R.id.LabelTwitter)).getText().toString());
	}

	@Test
	public void facebookSignInThenSignOut() throws Exception {
		Mp3DownloaderAndPlayerActivity host = App.start();
		SocialNetworking social = social(host);
		TextView label = (TextView) social.findViewById(R.id.LabelFacebook);
		SettingsTest.click(social, R.id.llfacebook);
		facebookActivity facebook = started(facebookActivity.class);
		// The Facebook screen finishes right after setup, with no step by the user.
		assertTrue(facebook.isFinishing());
		SettingsTest.backTo(host);
		SharedPreferences prefs = SettingsTest.prefs(social);
		assertEquals(1, prefs.getInt("fblogout", 0));
		assertEquals("Sign out with Facebook", label.getText().toString());
		assertTrue(facebookActivity.facebookConnector.isLoggedIn());

		SettingsTest.click(social, R.id.llfacebook);
		assertEquals(0, prefs.getInt("fblogout", 1));
		assertFalse(facebookActivity.facebookConnector.isLoggedIn());
		assertEquals("Sign in with Facebook", label.getText().toString());
	}
}
