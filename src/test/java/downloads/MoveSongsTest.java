/*
 * Drives the two-step Move flow on the Downloads tab. Step one (moveSongs) ticks songs, step two
 * (moveSongsinFolder) ticks a target folder, and its Submit moves the files on disk and updates
 * library rows, playlist rows and the player queue. Each test starts from the songs
 * MyDownloadsTest.startWithSongs places on disk. submit waits for both screens' background tasks
 * before anything is checked.
 */
package downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.landavel.remixdownloader.R;

import database.ApplicationDatabase;
import host.App;
import player.AudioPlayer;
import tabs.Mp3DownloaderAndPlayerActivity;

/** J25: Move, pick songs, then the folder they go to. */
@RunWith(RobolectricTestRunner.class)
public class MoveSongsTest {

	String downloads = MyDownloadsTest.root() + "Downloads/";
	Mp3DownloaderAndPlayerActivity host;
	ApplicationDatabase db;

	@Before
	public void start() throws Exception {
		// Statics go back to their start values first, so a queue or move flag left by an earlier
		// test cannot change how the screens behave.
		MyDownloadsTest.resetStatics();
		host = MyDownloadsTest.startWithSongs();
		db = new ApplicationDatabase(host);
	}

	/** Ticks the row of the list that shows the song. */
	static void tick(moveSongs pick, String song) {
		// Clicks the checkbox of every row whose title equals the song. With no match, nothing is
		// ticked and nothing fails here.
		for (View row : MyDownloadsTest.rows(pick.lv))
			if (((TextView) row.findViewById(R.id.txtSTitle)).getText().toString().equals(song))
				row.findViewById(R.id.checkbox).performClick();
	}

	/** Move, the song ticked and Submit, which opens step 2. */
	moveSongs pick(View move, String song) {
		// Move replaces the tab's screen with step one, which is fetched again as the tab's
		// current screen.
		move.performClick();
		moveSongs pick = (moveSongs) App.screen(host, 1);
		tick(pick, song);
		pick.btnSubmit.performClick();
		return pick;
	}

	/** Submits step 2 and waits until both steps have closed. */
	void submit(moveSongs pick, moveSongsinFolder to) throws Exception {
		// Step two's insertion task is awaited before step one's backing task. Then the main
		// looper is idled so the work they posted to the main thread has run before the
		// assertions.
		to.btnSubmit.performClick();
		MyDownloadsTest.await(to.insertion);
		MyDownloadsTest.await(pick.backing);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void rootSongsMoveIntoAFolderWithTheirRowsAndTheFolderQueue() throws Exception {
		String summer = downloads + "summer_mix.mp3", moved = downloads + "Chill/summer_mix.mp3";
		// The row is read before the move so its title can be compared afterwards. In these rows,
		// index 1 is the title, 4 the file path and 12 the folder.
		ArrayList<Object> s = db.tbl_DownloadedSongs_getRowAsArray_by_name(summer);
		db.add_tbl_Playlist_Row("Party");
		// Playlist 1 gets an entry that points at the root file, so the move must rewrite that
		// entry's path and folder too.
		db.add_tbl_songs_in_playlist_Row(1, "Summer Mix", "nonlibrary", "null", summer, "DJ Coast", "", "", "", "",
				"", "", downloads, 0, 0, 0, "null", "2026-01-01 00:00:00", "00:04");
		myDownloads root = (myDownloads) App.screen(host, 1);
		// Row 0 is the Chill folder, and playing its first song makes Chill the player's queue.
		// Playing leaves the Downloads tab, so the test comes back to tab 1 and presses Back to
		// reach the root screen.
		root.onItemClick(null, null, 0, 0);
		((SubDownloads) App.screen(host, 1)).onItemClick(null, null, 0, 0);
		host.getTabHost().setCurrentTab(1);
		App.group(host, 1).onBackPressed();
		ShadowLooper.idleMainLooper();

		root.btnMove.performClick();
		moveSongs pick = (moveSongs) App.screen(host, 1);
		// Submit with nothing ticked must stop at a dialog instead of opening step two.
		pick.btnSubmit.performClick();
		assertEquals("No Song selected.", MyDownloadsTest.latestDialogText());
		tick(pick, "Summer Mix");
		pick.btnSubmit.performClick();
		moveSongsinFolder to = (moveSongsinFolder) App.screen(host, 1);
		to.btnSubmit.performClick();
		assertEquals("No Folder selected.", MyDownloadsTest.latestDialogText());
		// Row 1 of the folder list is Chill. The third test shows that row's checkbox hidden when
		// moving songs out of Chill.
		MyDownloadsTest.rows(to.lv).get(1).findViewById(R.id.checkbox).performClick();
		submit(pick, to);

		assertTrue(App.screen(host, 1) instanceof myDownloads);
		assertFalse(new File(summer).exists());
		assertTrue(new File(moved).exists());
		// The library row now carries Chill's folder and the new path but keeps its title.
		assertEquals(downloads + "Chill/", db.tbl_DownloadedSongs_getRowAsArray_by_name(moved).get(12));
		assertEquals(s.get(1), db.tbl_DownloadedSongs_getRowAsArray_by_name(moved).get(1));
		assertEquals(downloads + "Chill/", db.getAllRows_tbl_songs_in_playlist(1).get(0).get(12));
		assertEquals(moved, db.getAllRows_tbl_songs_in_playlist(1).get(0).get(4));
		// Chill's queue held only Night Drive, so the moved song joins it as entry 1.
		assertEquals(2, AudioPlayer.myPlayerPlaylist.size());
		assertEquals(moved, AudioPlayer.myPlayerPlaylist.get(1).get(4));
		// Chill's count in the root list rises from 1 to 2.
		assertTrue(MyDownloadsTest.titles(root).contains("Chill (2) "));
	}

	@Test
	public void aSongStaysListedWhereItIsWhenItsFileCantMove() throws Exception {
		// With the folder gone, the file move fails, so the song must stay in the root both on
		// disk and in the list.
		new File(downloads + "Chill/night_drive.mp3").delete();
		new File(downloads + "Chill").delete(); // the folder went from the disk, its row stays
		myDownloads root = (myDownloads) App.screen(host, 1);
		moveSongs pick = pick(root.btnMove, "Summer Mix");
		moveSongsinFolder to = (moveSongsinFolder) App.screen(host, 1);
		MyDownloadsTest.rows(to.lv).get(1).findViewById(R.id.checkbox).performClick();
		submit(pick, to);
		assertTrue(new File(downloads + "summer_mix.mp3").exists());
		assertTrue(MyDownloadsTest.titles(root).contains("Summer Mix"));
	}

	@Test
	public void folderSongsMoveBackToTheRootAndIntoItsQueue() throws Exception {
		myDownloads root = (myDownloads) App.screen(host, 1);
		// Playing Summer Mix first makes the two root songs the queue. Row 0 then opens Chill.
		root.onItemClick(null, null, MyDownloadsTest.titles(root).indexOf("Summer Mix"), 0);
		host.getTabHost().setCurrentTab(1);
		root.onItemClick(null, null, 0, 0);
		SubDownloads folder = (SubDownloads) App.screen(host, 1);
		moveSongs pick = pick(folder.btnMove, "Night Drive");
		moveSongsinFolder to = (moveSongsinFolder) App.screen(host, 1);
		// The folder the songs come from has no checkbox, so it cannot be chosen as the target. No
		// folder is ticked before Submit, yet the song must land in the root.
		assertEquals(View.GONE, MyDownloadsTest.rows(to.lv).get(1).findViewById(R.id.checkbox).getVisibility());
		submit(pick, to);
		assertTrue(App.screen(host, 1) instanceof SubDownloads);
		assertTrue(new File(downloads + "night_drive.mp3").exists());
		assertFalse(new File(downloads + "Chill/night_drive.mp3").exists());
		assertEquals(downloads, db.tbl_DownloadedSongs_getRowAsArray_by_name(downloads + "night_drive.mp3").get(12));
		// The root queue of two gains Night Drive, and the Chill screen ends up empty.
		assertEquals(3, AudioPlayer.myPlayerPlaylist.size());
		assertEquals(0, SubDownloadsTest.titles(folder).size());
	}
}
