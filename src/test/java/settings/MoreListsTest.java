/*
 * Tests the More tab's four song lists (More rows 3 to 6) and the Limits setting that shortens
 * them, using seeded songs whose rating, play count, last-played time and added time set the
 * expected orders. clearQueue, put and titles are static so other test classes can seed songs and
 * read queues the same way. library adds a playlist and seven songs, then starts the app on tab 4.
 * play then opens a list, compares its titles, taps one, and checks the player's static queue, the
 * player tab, saved preferences and the saved-list table.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.landavel.remixdownloader.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import database.ApplicationDatabase;
import host.App;
import player.AudioPlayer;
import tabs.Mp3DownloaderAndPlayerActivity;

/** J51-J54: the More tab's top rated, most played, recently played and recently added lists. */
@RunWith(RobolectricTestRunner.class)
public class MoreListsTest {
	/**
	 * put cycles through these three audio files to give each song a real file.
	 */
	static final String[] MUSIC = { "summer_mix.mp3", "night_drive.mp3", "bass_line_remix.mp3" };
	/**
	 * An absolute path to a drawable, stored as every downloaded song's artwork.
	 */
	static final String ART = new File("src/main/res/drawable/thumbnail_1.png").getAbsolutePath();
	/**
	 * A static counter that cycles MUSIC through n++ % 3; it is not reset between tests, so which
	 * file a title gets can differ from test to test.
	 */
	static int n;

	/** The app's queue is static: each test starts from an empty one, and AsyncTasks run in order. */
	@Before
	public void clearQueue() {
		// The queue is shared static state, so a new list is needed to keep one test's songs out
		// of the next.
		AudioPlayer.myPlayerPlaylist = new ArrayList<ArrayList<Object>>();
		// The string "null", not a Java null, is the value the tests later check for "no list
		// yet".
		AudioPlayer.mycurrentlist_src = "null";
		AudioPlayer.mycurrentsongpath = "null";
		// AsyncTasks then run at once on the calling thread, so their work is done before the next
		// assertion.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** A downloaded song (playlist 0) or a device library song in a playlist, on disk and in the database. */
	static void put(int playlist, String title, String artist, String album, int rating, int played, String last,
			String added) throws Exception {
		// playlist 0 makes a downloaded song; any other value makes a library song in that
		// playlist. last is "null" for a song never played.
		ApplicationDatabase db = new ApplicationDatabase(RuntimeEnvironment.getApplication());
		if (playlist == 0) {
			// The file name comes from the title, for example Downloads/Zeta.mp3, which other
			// tests match with endsWith.
			String path = App.song(MUSIC[n++ % 3], "Downloads/" + title + ".mp3").getPath();
			db.add_tbl_DownloadedSongs_Row(title, "downloaded", ART, path, artist, artist, album, "1", "2020", "",
					"House", "Downloads", rating, 0, played, last, added, "00:04");
		} else {
			File f = new File(Environment.getExternalStorageDirectory(), "Music/" + title + ".mp3");
			// The Music folder may not exist yet, and the copy needs it.
			f.getParentFile().mkdirs();
			// REPLACE_EXISTING lets the same title be written again without an exception.
			Files.copy(new File(App.MUSIC, MUSIC[n++ % 3]).toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
			String path = f.getPath();
			db.add_tbl_songs_in_playlist_Row(playlist, title, "library", "null", path, artist, artist, album, "1",
					"2020", "", "House", "Music", rating, 0, played, last, added, "00:04");
		}
		// Every put opens and closes its own database connection.
		db.closeDB();
	}

	/** Four downloaded songs and three of a playlist's library songs, then the app's start on tab 4. */
	static Mp3DownloaderAndPlayerActivity library() throws Exception {
		// The playlist must exist before the L songs are put into playlist 1.
		ApplicationDatabase db = new ApplicationDatabase(RuntimeEnvironment.getApplication());
		db.add_tbl_Playlist_Row("Mine");
		db.closeDB();
		// The D songs are downloaded and the L songs are library songs; the digit in each title is
		// its rating.
		put(0, "D5", "A", "X", 5, 9, "2026-03-05 10:00:00", "2026-02-01 10:00:00");
		put(0, "D3", "A", "X", 3, 2, "2026-03-01 10:00:00", "2026-02-04 10:00:00");
		put(0, "D1", "A", "X", 1, 0, "null", "2026-02-06 10:00:00");
		put(0, "D0", "A", "X", 0, 4, "null", "2026-01-01 10:00:00");
		put(1, "L4", "B", "Y", 4, 7, "2026-03-04 10:00:00", "2026-02-05 10:00:00");
		put(1, "L2", "B", "Y", 2, 5, "null", "2026-02-02 10:00:00");
		put(1, "L0", "B", "Y", 0, 0, "2026-03-06 10:00:00", "2026-02-03 10:00:00");
		// The songs are seeded before the app starts, so the lists read them when they first load.
		Mp3DownloaderAndPlayerActivity host = App.start();
		host.getTabHost().setCurrentTab(4);
		return host;
	}

	/** Opens More row `row`, checks the titles it lists, plays row `tap` and checks the queue and the Player. */
	static void play(Mp3DownloaderAndPlayerActivity host, int row, String titles, int tap, String source) {
		((ListView) App.screen(host, 4).findViewById(R.id.listMore)).performItemClick(null, row, row);
		Activity screen = App.screen(host, 4);
		ListView lv = (ListView) screen.findViewById(R.id.listData);
		// The list must show every title in the expected order, and the queue built from it must
		// match it exactly.
		assertEquals(titles, titles(lv));
		lv.performItemClick(null, tap, tap);
		// Runs the posted work of the song tap, which starts playback and switches tabs.
		ShadowLooper.idleMainLooper();
		assertEquals(source, AudioPlayer.mycurrentlist_src);
		assertEquals(titles, titles(AudioPlayer.myPlayerPlaylist));
		// Element 4 of a queue row is the file path; the tapped row must be the one playing.
		assertEquals(AudioPlayer.myPlayerPlaylist.get(tap).get(4), AudioPlayer.mycurrentsongpath);
		assertEquals(3, host.getTabHost().getCurrentTab());
		assertTrue(App.screen(host, 3) instanceof AudioPlayer);
		assertTrue(AudioPlayer.mp.isPlaying());
		assertEquals(AudioPlayer.mycurrentsongpath,
				host.getSharedPreferences("MyPreference", 0).getString("mySavedCurrentPath", null));
		ApplicationDatabase db = new ApplicationDatabase(host);
		// The queue is also written to the saved-list table, in the same order.
		assertEquals(titles, titles(db.getAllRows_tbl_savelist()));
		db.closeDB();
	}

	/** The titles a list's rows show. */
	static String titles(ListView lv) {
		// Builds each row with a fresh view and joins the txtSTitle texts with single spaces.
		String s = "";
		for (int i = 0; i < lv.getCount(); i++)
			s += (i == 0 ? "" : " ")
					+ ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.txtSTitle)).getText();
		return s;
	}

	@SuppressWarnings("unchecked")
	static String titles(List<?> rows) {
		String s = "";
		for (Object row : rows)
			s += (s.isEmpty() ? "" : " ") + ((List<Object>) row).get(1);
		return s;
	}

	/** J56: Settings, Limits, a list, a size; the list is then cut to it. */
	@Test
	public void limitsCutTheLists() throws Exception {
		// At first the Top Rated limit label reads 10.
		Mp3DownloaderAndPlayerActivity host = library();
		((ListView) App.screen(host, 4).findViewById(R.id.listMore)).performItemClick(null, 0, 0);
		App.screen(host, 4).findViewById(R.id.linearLimits_Setting).performClick();
		LimitSettings limits = (LimitSettings) App.screen(host, 4);
		assertEquals("10", ((TextView) limits.findViewById(R.id.tvTopRated)).getText().toString());
		limits.findViewById(R.id.linearTopRated).performClick();
		ListView sizes = (ListView) App.screen(host, 4).findViewById(R.id.listLimit);
		// The size list has six entries, and the first one, tapped next, stores a limit of 5.
		assertEquals(6, sizes.getCount());
		sizes.performItemClick(null, 0, 0);
		assertEquals(5, host.getSharedPreferences("MyPreference", 0).getInt("mylimitTopRated", 0));
		App.screen(host, 4).findViewById(R.id.linearBack).performClick();
		ShadowLooper.idleMainLooper();
		// Back returns to the same LimitSettings instance, which must refresh its labels when it
		// is shown again.
		assertSame(limits, App.screen(host, 4));
		assertEquals("5", ((TextView) limits.findViewById(R.id.tvTopRated)).getText().toString());
		// Changing one limit leaves the others at 10.
		assertEquals("10", ((TextView) limits.findViewById(R.id.tvMostPlayed)).getText().toString());

		limits.findViewById(R.id.linearBack).performClick();
		// Leaves Limits and then Settings to get back to More.
		App.screen(host, 4).findViewById(R.id.btnBacktoMore).performClick();
		ShadowLooper.idleMainLooper();
		// With a limit of 5, top rated keeps only the five best, D5 to D1, and D1 at row 4 is
		// played.
		play(host, 3, "D5 L4 D3 L2 D1", 4, "top_rated");
	}

	/** A song whose file is gone, or a library song whose playlist is gone, only shows a message. */
	@Test
	public void missingSongsDoNotPlay() throws Exception {
		Mp3DownloaderAndPlayerActivity host = library();
		ApplicationDatabase db = new ApplicationDatabase(host);
		// Removing the playlist leaves the library songs without one.
		db.deleteRow_tbl_playlist("Mine");
		db.closeDB();
		((ListView) App.screen(host, 4).findViewById(R.id.listMore)).performItemClick(null, 3, 3);
		ListView lv = (ListView) App.screen(host, 4).findViewById(R.id.listData);
		// Deletes D5's file, whose path is element 4 of its row.
		new File(((List<?>) lv.getItemAtPosition(0)).get(4).toString()).delete();
		for (int tap = 0; tap < 2; tap++) {
			lv.performItemClick(null, tap, tap);
			assertEquals("Sorry, unable to open media file", ShadowToast.getTextOfLatestToast());
			// Clearing the toast keeps the second tap from passing on the first tap's message.
			ShadowToast.reset();
		}
		// Neither tap started a list, and the app stayed on the More tab.
		assertEquals("null", AudioPlayer.mycurrentlist_src);
		assertEquals(4, host.getTabHost().getCurrentTab());
	}

	@Test
	public void topRatedPlays() throws Exception {
		// Rating, highest first; D0 and L0, both rated 0, come last in that order.
		play(library(), 3, "D5 L4 D3 L2 D1 D0 L0", 1, "top_rated");
	}

	@Test
	public void mostPlayedPlays() throws Exception {
		// Play count, highest first (9, 7, 5, 4, 2, 0, 0).
		play(library(), 4, "D5 L4 L2 D0 D3 D1 L0", 0, "most_played");
	}

	@Test
	public void recentlyPlayedPlays() throws Exception {
		Mp3DownloaderAndPlayerActivity host = library();
		// Only songs with a last-played time are shown, newest first; the three with "null" are
		// left out.
		play(host, 5, "L0 D5 L4 D3", 2, "recent_played");

		// play left the app on the player tab, so it goes back to More before opening the list
		// again.
		host.getTabHost().setCurrentTab(4);
		App.screen(host, 4).findViewById(R.id.btnBackToMore).performClick();
		ShadowLooper.idleMainLooper();
		// L4, played just before, now has the newest last-played time and comes first.
		play(host, 5, "L4 L0 D5 D3", 0, "recent_played");
	}

	@Test
	public void recentlyAddedPlays() throws Exception {
		// Added time, newest first.
		play(library(), 6, "D1 L4 D3 L0 L2 D5 D0", 3, "recent_added");
	}
}
