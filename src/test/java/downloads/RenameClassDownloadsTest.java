/*
 * Drives the Downloads root's rename screen end to end under Robolectric. The test seeds an empty
 * Beach folder and a playlist row, plays a song from Chill so that it is queued, goes back to the
 * root, and then types into the rename rows and submits. Assertions follow the new names into the
 * folders on disk, the database tables, the player's queue and the ID3 tags. They also check that
 * a blank, a duplicate or an on-disk clashing folder name leaves everything as it was.
 * SubDownloadsTest reuses the static helpers type and title.
 */
package downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.landavel.remixdownloader.R;

import database.ApplicationDatabase;
import host.App;
import player.AudioPlayer;
import tabs.Mp3DownloaderAndPlayerActivity;

/** J22: Options, Rename on the Downloads root renames folders and root song titles. */
@RunWith(RobolectricTestRunner.class)
public class RenameClassDownloadsTest {

	/**
	 * Runs before each test because the assertions read static state such as
	 * AudioPlayer.myPlayerPlaylist, which would otherwise carry over from an earlier test in the
	 * same JVM.
	 */
	@Before
	public void freshProcess() {
		MyDownloadsTest.resetStatics();
	}

	/** Types into the title field that shows old and leaves it, as a user does. */
	static void type(ListView list, String old, String text) {
		// If no row shows old, field stays null and the test fails at setText; if several rows
		// show old, the last one is used.
		EditText field = null;
		for (View row : MyDownloadsTest.rows(list))
			if (((EditText) row.findViewById(R.id.etTitle)).getText().toString().equals(old))
				field = (EditText) row.findViewById(R.id.etTitle);
		field.setText(text);
		// setText alone doesn't commit anything: calling the focus listener with hasFocus false is
		// what makes the screen read the text, which is why the duplicate dialog at 81 appears
		// without a submit.
		field.getOnFocusChangeListener().onFocusChange(field, false);
	}

	/**
	 * Reads the tag from the file itself with jaudiotagger, so an assertion on it proves the
	 * rename wrote to the MP3 and not only to the database.
	 */
	static String title(File mp3) throws Exception {
		return AudioFileIO.read(mp3).getTag().getFirst(FieldKey.TITLE);
	}

	@Test
	public void renameWritesFolderAndTitlesToDiskDatabaseAndQueue() throws Exception {
		String root = MyDownloadsTest.root() + "Downloads/";
		// Created before the app starts so the root list shows an empty folder, later shown as
		// "Beach (0) ".
		new File(root + "Beach").mkdirs();
		Mp3DownloaderAndPlayerActivity host = MyDownloadsTest.startWithSongs();
		ApplicationDatabase db = new ApplicationDatabase(host);
		db.add_tbl_songs_in_playlist_Row(1, "Night Drive", "nonlibrary", "null", root + "Chill/night_drive.mp3", "DJ Coast",
				"", "", "", "", "", "", root + "Chill/", 0, 0, 0, "null", "2026-01-01 00:00:00", "00:05");
		myDownloads screen = (myDownloads) App.screen(host, 1);
		// Opening root row 0 and then the folder's first song plays it, which switches tabs, so
		// tab 1 is reselected and its group backed out to the root before renaming.
		screen.onItemClick(null, null, 0, 0);
		((SubDownloads) App.screen(host, 1)).onItemClick(null, null, 0, 0);
		host.getTabHost().setCurrentTab(1);
		App.group(host, 1).onBackPressed();
		ShadowLooper.idleMainLooper();

		screen.btnRename.performClick();
		RenameClassDownloads rename = (RenameClassDownloads) App.screen(host, 1);
		// The first folder renamed and the second cleared: no folder is renamed.
		String first = MyDownloadsTest.text(MyDownloadsTest.rows(rename.lv).get(0), R.id.etTitle);
		type(rename.lv, first, "Sand");
		// Clearing one folder name makes the whole submit fail: the dialog is shown and both
		// folders stay on disk.
		MyDownloadsTest.rows(rename.lv).get(1).findViewById(R.id.linearclear).performClick();
		rename.btnSubmit.performClick();
		assertEquals("No Folder name can't be left blank.", MyDownloadsTest.latestDialogText());
		assertTrue(new File(root + "Chill").isDirectory() && new File(root + "Beach").isDirectory());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		type(rename.lv, "Sand", first);

		// "chill" clashes with the existing "Chill", so the duplicate check ignores case and fires
		// as soon as the field loses focus.
		type(rename.lv, "Beach", "chill");
		assertEquals("Duplicate Folder names are not permissible.", MyDownloadsTest.latestDialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		type(rename.lv, "Chill", "Lounge");
		// "Title not available" is the row shown for untagged.mp3 at the root, a song with no tag.
		type(rename.lv, "Title not available", "Rain");
		rename.btnSubmit.performClick();
		ShadowLooper.idleMainLooper();

		// A successful submit pops the rename screen, so tab 1 shows myDownloads again.
		assertTrue(App.screen(host, 1) instanceof myDownloads);
		assertFalse(new File(root + "Chill").exists());
		String moved = root + "Lounge/night_drive.mp3";
		assertTrue(new File(moved).exists());
		assertEquals(moved, db.getAllRows_tbl_songs_in_playlist(1).get(0).get(4));
		assertTrue(new File(root + "Beach").isDirectory());
		// Column 12 of the downloaded-songs row and of the queue entry holds the folder path with
		// its trailing slash.
		assertEquals(root + "Lounge/", db.tbl_DownloadedSongs_getRowAsArray_by_name(moved).get(12));
		assertEquals(moved, AudioPlayer.myPlayerPlaylist.get(0).get(4));
		assertEquals(root + "Lounge/", AudioPlayer.myPlayerPlaylist.get(0).get(12));

		// untagged.mp3 had no ID3 tag: the rename gives it one.
		assertEquals("Rain", title(new File(root + "untagged.mp3")));
		assertEquals("Rain", db.tbl_DownloadedSongs_getRowAsArray_by_name(root + "untagged.mp3").get(1));
		// Back on the Downloads list, its rows show the new names.
		assertEquals("[Beach (0) , Lounge (1) , Rain, Summer Mix]", MyDownloadsTest.sorted(MyDownloadsTest.shown(screen)));

		// A name that a folder the list doesn't know already has on the disk: nothing moves.
		new File(root + "Other/Old").mkdirs();
		// Other exists on disk but not in the list, so renaming Lounge to it must be refused
		// without a dialog check and without moving the file.
		screen.btnRename.performClick();
		rename = (RenameClassDownloads) App.screen(host, 1);
		type(rename.lv, "Lounge", "Other");
		rename.btnSubmit.performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(new File(moved).exists());
		assertEquals("[Beach (0) , Lounge (1) , Rain, Summer Mix]", MyDownloadsTest.sorted(MyDownloadsTest.shown(screen)));
	}
}
