/*
 * Shares the song now playing from the Player. playing() taps the first downloaded song so that
 * the Player tab plays Summer Mix, and each test then presses a share button. The Twitter path
 * logs in through the SocialNetworkingTest helpers against the stub TwitterServer and then posts
 * from UpdateStatus. Its result arrives as a toast, which toast() polls for. The Facebook path
 * posts through facebookActivity's connector, and the activity finishes by itself.
 */
package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.landavel.remixdownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import facebook.facebookActivity;
import host.App;
import settings.SocialNetworkingTest;
import tabs.Mp3DownloaderAndPlayerActivity;
import twitter.TwitterLogIn;
import twitter.UpdateStatus;
import twitterstub.TwitterServer;

/** J46, J47: the song now playing, shared from the Player to Twitter and to Facebook. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/** Summer Mix, downloaded, tapped in the Downloads tab: the Player tab plays it. */
	static AudioPlayer playing(Mp3DownloaderAndPlayerActivity host) throws Exception {
		// Tab 1 is the Downloads tab, whose list must be showing before a row can be tapped.
		host.getTabHost().setCurrentTab(1);
		ListView list = (ListView) App.screen(host, 1).findViewById(R.id.listDataDownloads);
		// The list fills in the background, so the loop polls up to 100 times, 50 ms apart. It
		// ends without failing, and a list still empty then shows up as the click or the title
		// check failing.
		for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// Row 0 is Summer Mix, the only song each test puts in Downloads.
		list.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		// Tab 3 holds the Player.
		AudioPlayer player = (AudioPlayer) App.screen(host, 3);
		assertEquals("Summer Mix", ((TextView) player.findViewById(R.id.tvTitle)).getText().toString());
		return player;
	}

	/** The toast shown once the post in the background is done. */
	static String toast() throws InterruptedException {
		// Polls the same way for the latest toast and returns null if none has appeared within
		// about five seconds.
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void tweetTheSongNowPlaying() throws Exception {
		App.song("summer_mix.mp3", "Downloads/summer_mix.mp3");
		AudioPlayer player = playing(App.start());
		player.findViewById(R.id.btnTwitterlogin).performClick();
		TwitterLogIn login = SocialNetworkingTest.started(TwitterLogIn.class);
		SocialNetworkingTest.callback(login, SocialNetworkingTest.authorise(login));

		UpdateStatus update = SocialNetworkingTest.started(UpdateStatus.class);
		String text = "I am listening to the Song: 'Summer Mix' and it is on my android application - DJ Mix Downloader Free.";
		assertEquals(text, ((TextView) update.findViewById(R.id.textView1)).getText().toString());
		assertEquals(TwitterServer.SCREEN_NAME, ((TextView) update.findViewById(R.id.tvLabel)).getText().toString());
		// The status count is taken before posting, so the checks prove that exactly one status
		// was added.
		int posted = TwitterServer.statuses.size();
		update.findViewById(R.id.btn_update).performClick();
		assertEquals("Status tweeted successfully", toast());
		assertEquals(posted + 1, TwitterServer.statuses.size());
		assertEquals(text, TwitterServer.statuses.get(posted));
		// A successful tweet leaves 1 under "twlogout" in MyPreference.
		assertEquals(1, update.getSharedPreferences("MyPreference", 0).getInt("twlogout", 0));

		// Twitter refuses an empty status: the user is told so.
		((TextView) update.findViewById(R.id.textView1)).setText("");
		// Clears the success toast; otherwise toast() would return the earlier text at once
		// instead of waiting for the new one.
		ShadowToast.reset();
		update.findViewById(R.id.btn_update).performClick();
		assertEquals("Status could not be tweeted", toast());
		// The refused status adds nothing to the stub's statuses.
		assertEquals(posted + 1, TwitterServer.statuses.size());
	}

	@Test
	public void postTheSongNowPlayingToFacebook() throws Exception {
		App.song("summer_mix.mp3", "Downloads/summer_mix.mp3");
		AudioPlayer player = playing(App.start());
		player.findViewById(R.id.btnFBlogin).performClick();
		facebookActivity facebook = SocialNetworkingTest.started(facebookActivity.class);
		// The Facebook activity finishes on its own once started, with no input from the user.
		assertTrue(facebook.isFinishing());
		java.util.List<String> posts = facebookActivity.facebookConnector.getPosts();
		// The Facebook post ends after the song's title, unlike the tweet, which names the app.
		assertEquals("I am listening to the Song: 'Summer Mix'", posts.get(posts.size() - 1));
		SharedPreferences prefs = player.getSharedPreferences("MyPreference", 0);
		assertEquals(1, prefs.getInt("fblogout", 0));
	}
}
