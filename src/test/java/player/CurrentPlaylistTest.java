package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static player.PlayerTab.queued;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.landavel.remixdownloader.R;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import host.App;
import twitter.TwitterLogIn;

/**
 * J45: the current queue, opened from the Player in its tab: play from it, rate a song, go back;
 * and the next song chosen when one ends under it.
 */
@RunWith(RobolectricTestRunner.class)
public class CurrentPlaylistTest {
	@Rule
	public PlayerTab tab = new PlayerTab();

	@Test
	public void playFromTheQueueRateTheSongAndGoBack() throws Exception {
		tab.play("summer_mix.mp3");
		// A song two places after the current one, wrapping modulo 4.
		int k = (AudioPlayer.mycurrent_song_index + 2) % 4;
		String song = queued(k);
		// The song is put in saved playlist 1 so that the rating can be checked in that table too.
		tab.db.add_tbl_songs_in_playlist_Row(1, "x", "nonlibrary", "null", song, "a", "b", "c", "1", "2000", "l", "g",
				Environment.getExternalStorageDirectory() + "/DJMixDownloader/Downloads/", 0, 0, 0, "null",
				"2026-01-01 00:00:00", "00:03");
		tab.click(R.id.btnPlaylist);
		CurrentPlaylist queue = (CurrentPlaylist) App.screen(tab.host, 3);
		assertEquals(4, ((ListView) queue.findViewById(R.id.lvCurrentPlaylist)).getAdapter().getCount());

		// The list position is the queue index, so position k plays queued(k).
		queue.onItemClick(null, null, k, 0);
		assertEquals(song, AudioPlayer.mycurrentsongpath);
		assertTrue(AudioPlayer.mp.isPlaying());
		assertEquals(1, tab.played(song));
		assertEquals(tab.row(song).get(1), ((TextView) queue.findViewById(R.id.tvmyTitle)).getText());

		((RatingBar) queue.findViewById(R.id.ratingbar)).setRating(4);
		assertEquals("4", tab.row(song).get(13));
		assertEquals("4", tab.db.getAllRows_tbl_songs_in_playlist(1).get(0).get(13));
		assertEquals("4", AudioPlayer.myPlayerPlaylist.get(k).get(13));

		queue.findViewById(R.id.linearmyTwitterlogin).performClick();
		Intent tweet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TwitterLogIn.class.getName(), tweet.getComponent().getClassName());
		// The song's title is kept in a static field for the screen just started.
		assertEquals(tab.row(song).get(1), AudioPlayer.mymp3label);

		queue.findViewById(R.id.ivAlbumThumb).performClick();
		// Tapping the art switches the tab back to the Player, which needs a looper pass.
		ShadowLooper.idleMainLooper();
		assertTrue(App.screen(tab.host, 3) instanceof AudioPlayer);
		assertEquals(tab.row(song).get(1), tab.text(R.id.tvTitle));
		assertEquals((k + 1) + " / 4", tab.text(R.id.tvCurTotalratio));
		assertTrue(AudioPlayer.mp.isPlaying());
	}

	/** Playing from Downloads, a song ends while that tab shows: leaving it puts no second copy of a song in the queue. */
	@Test
	public void aSongEndingOnTheDownloadsTabLeavesNoCopyInTheQueue() throws Exception {
		tab.play("summer_mix.mp3");
		// Start at index 0, then leave the Player tab before the song ends.
		tab.to(0);
		tab.host.getTabHost().setCurrentTab(1);
		PlayerTab.end();
		assertEquals(queued(1), AudioPlayer.mycurrentsongpath);
		tab.host.getTabHost().setCurrentTab(3);
		// Still four songs: the queue grew no copy while the other tab showed.
		assertEquals("2 / 4", tab.text(R.id.tvCurTotalratio));
	}

	@Test
	public void aSongEndingUnderTheQueueSkipsMissingSongsOnce() throws Exception {
		tab.play("summer_mix.mp3");
		int c = AudioPlayer.mycurrent_song_index;
		// Two presses from off give repeat one, 2.
		for (int i = 0; i < 2; i++)
			tab.click(R.id.btnRepeat);
		assertEquals(2, AudioPlayer.myrepeattemp);
		tab.click(R.id.btnPlaylist);
		CurrentPlaylist queue = (CurrentPlaylist) App.screen(tab.host, 3);
		// Repeat one on a song that is gone moves on to the next song.
		new File(queued(c)).delete();
		PlayerTab.end();
		assertEquals(queued((c + 1) % 4), AudioPlayer.mycurrentsongpath);
		assertEquals(1, tab.played(queued((c + 1) % 4)));
		assertEquals(tab.row(queued((c + 1) % 4)).get(1), ((TextView) queue.findViewById(R.id.tvmyTitle)).getText());
		// Repeat all: the next song is gone, the one after it plays, counted once.
		tab.player.findViewById(R.id.btnRepeat).performClick();
		tab.player.findViewById(R.id.btnRepeat).performClick();
		assertEquals(1, AudioPlayer.myrepeattemp);
		new File(queued((c + 2) % 4)).delete();
		PlayerTab.end();
		assertEquals(queued((c + 3) % 4), AudioPlayer.mycurrentsongpath);
		assertEquals(1, tab.played(queued((c + 3) % 4)));
		assertTrue(AudioPlayer.mp.isPlaying());
		// With no song of the queue left on storage, the skip stops: nothing plays, nothing is counted.
		for (int i = 0; i < 4; i++)
			new File(queued(i)).delete();
		PlayerTab.end();
		assertFalse(AudioPlayer.mp.isPlaying());
		// Neither count moves when nothing is left to play.
		assertEquals(1, tab.played(queued((c + 3) % 4)));
		assertEquals(1, tab.played(queued(c)));
		// So it does under repeat one, then shuffle, when the song is played again and ends.
		for (int id : new int[] { R.id.btnRepeat, R.id.btnShuffle }) {
			tab.player.findViewById(id).performClick();
			tab.player.findViewById(R.id.btnPlay).performClick();
			PlayerTab.end();
			assertFalse(AudioPlayer.mp.isPlaying());
		}
	}
}
