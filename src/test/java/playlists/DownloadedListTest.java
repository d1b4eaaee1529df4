/*
 * Tests a playlist's Add Downloads screen. open() places two songs in Downloads and one in its
 * Chill folder and starts the app, then waits until the Downloads table holds three rows. It then
 * creates and opens playlist "Mix" and presses Add Downloads, leaving downloadedList in tab 2.
 * Tests check rows with check() and submit, then wait for the playlist's own screen to return.
 * titles() reads the playlist's rows from the database. The player's queue statics are cleared
 * before each test.
 */
package playlists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;

import com.landavel.remixdownloader.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import database.ApplicationDatabase;
import host.App;
import player.AudioPlayer;
import tabs.Mp3DownloaderAndPlayerActivity;

/** J29, J30: downloaded songs, picked one by one, all, or from one folder, join a playlist. */
@RunWith(RobolectricTestRunner.class)
public class DownloadedListTest {
	/**
	 * Set by open(); pid is the id of playlist "Mix".
	 */
	Mp3DownloaderAndPlayerActivity host;
	ApplicationDatabase db;
	int pid;

	@Before
	public void noQueue() {
		// Reuses PlaylistTest's clearing of the queue statics.
		new PlaylistTest().noQueue();
	}

	/**
	 * Downloads summer_mix and night_drive, and Chill/bass_line_remix; the start builds the Downloads
	 * table from them. Then playlist "Mix", opened, and its "Add Downloads".
	 */
	downloadedList open() throws Exception {
		App.song("summer_mix.mp3", "Downloads/summer_mix.mp3");
		App.song("night_drive.mp3", "Downloads/night_drive.mp3");
		App.song("bass_line_remix.mp3", "Downloads/Chill/bass_line_remix.mp3");
		host = App.start();
		db = new ApplicationDatabase(host);
		// The Downloads table is built in the background after start, so the test waits for all
		// three songs before opening the playlist.
		until(() -> db.getAllRows_tbl_DownloadedSongs().size() == 3);
		subPlaylist songs = SubPlaylistTest.openIn(host, "Mix");
		pid = songs.pid;
		songs.findViewById(R.id.btnAddSongs).performClick();
		ShadowLooper.idleMainLooper();
		return (downloadedList) App.screen(host, 2);
	}

	/** Runs the main looper until the background insertion has ended. */
	static void until(java.util.function.BooleanSupplier done) throws Exception {
		// Polls up to 100 times, 50 ms apart, then asserts, so a condition that never holds fails
		// the test.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Checks row `position` and returns its title. */
	static String check(android.app.Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.listLibrary);
		// The row is built from the adapter rather than taken from the list's children, whose
		// views need not exist yet.
		android.view.View row = list.getAdapter().getView(position, null, list);
		row.findViewById(R.id.checkbox).performClick();
		return ((android.widget.TextView) row.findViewById(R.id.txtSTitle)).getText().toString();
	}

	ArrayList<String> titles() {
		ArrayList<String> titles = new ArrayList<String>();
		for (ArrayList<Object> row : db.getAllRows_tbl_songs_in_playlist(pid)) {
			// Every row added from downloads carries the source "nonlibrary" in column 2.
			assertEquals("nonlibrary", row.get(2));
			titles.add(row.get(1).toString());
		}
		return titles;
	}

	@Test
	public void checkedDownloadsJoinThePlaylist() throws Exception {
		downloadedList screen = open();
		ListView list = (ListView) screen.findViewById(R.id.listLibrary);
		assertEquals(3, list.getAdapter().getCount()); // the folder Chill, then two songs

		screen.findViewById(R.id.btnSubmit).performClick();
		// Submitting with nothing checked shows this message, and no row is added.
		assertEquals("No Song selected.", PlaylistTest.message());

		// With the playlist set as the playing queue, the songs added next must also join
		// AudioPlayer.myPlayerPlaylist.
		AudioPlayer.mycurrentlist_src = "playlist"; // the playlist plays: what joins it joins the queue
		AudioPlayer.temp_pid = pid;
		// Position 2 is the second song, because the folder row comes first.
		String title = check(screen, 2);
		screen.findViewById(R.id.btnSubmit).performClick();
		until(() -> App.screen(host, 2) instanceof subPlaylist);
		assertEquals("[" + title + "]", titles().toString());

		App.screen(host, 2).findViewById(R.id.btnAddSongs).performClick();
		ShadowLooper.idleMainLooper();
		screen = (downloadedList) App.screen(host, 2);
		((CheckBox) screen.findViewById(R.id.checkboxselectAll)).performClick();
		screen.findViewById(R.id.btnSubmit).performClick();
		until(() -> App.screen(host, 2) instanceof subPlaylist);
		// The playlist takes the repeated song again, so it holds three rows, while the queue, as
		// noted below, does not.
		assertEquals(3, titles().size());
		assertEquals(2, AudioPlayer.myPlayerPlaylist.size()); // a song already in the queue joins it once
	}

	@Test
	public void aFoldersDownloadsJoinThePlaylist() throws Exception {
		downloadedList screen = open();
		((ListView) screen.findViewById(R.id.listLibrary)).performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		downloadedListDirectory folder = (downloadedListDirectory) App.screen(host, 2);
		// The opened folder's name is kept in a static of downloadedList.
		assertEquals("Chill", downloadedList.myDirectoryName);

		check(folder, 0);
		folder.findViewById(R.id.btnSubmit).performClick();
		until(() -> App.screen(host, 2) instanceof subPlaylist);
		ArrayList<Object> row = db.getAllRows_tbl_songs_in_playlist(pid).get(0);
		assertEquals(1, titles().size());
		// Column 4 holds the song's full path, and column 12 holds its folder with a trailing
		// slash.
		assertTrue(row.get(4).toString().endsWith("/Downloads/Chill/bass_line_remix.mp3"));
		assertTrue(row.get(12).toString().endsWith("/Downloads/Chill/"));
	}
}
