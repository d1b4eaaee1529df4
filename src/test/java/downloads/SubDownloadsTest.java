/*
 * Prepares a Chill folder with three songs, one of them untagged, opens it from the Downloads root
 * and plays Night Drive before each test. The tests then check playback state and the Now Playing
 * button, deletion gated by the passcode flag, and renaming titles. Renaming must reach the tags,
 * the database and the queue. The titles and row helpers find list rows by their shown title, so
 * no test depends on row order.
 */
package downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.landavel.remixdownloader.R;

import database.ApplicationDatabase;
import host.App;
import player.AudioPlayer;
import tabs.Mp3DownloaderAndPlayerActivity;
import tabs.myPasscode;

/** A folder of the Downloads tab: play, delete, Now Playing (J23) and rename its songs (J24). */
@RunWith(RobolectricTestRunner.class)
public class SubDownloadsTest {

	Mp3DownloaderAndPlayerActivity host;
	/**
	 * Ends with a slash because paths are built by concatenation and the database counts the
	 * folder's rows by this exact string.
	 */
	String chill = MyDownloadsTest.root() + "Downloads/Chill/";

	/** The app started with three songs in Chill (one without a tag), Chill open and Night Drive playing. */
	@Before
	public void playFromChill() throws Exception {
		// Static player and list state is reset before any copying or starting, so each test sees
		// only the three Chill songs.
		MyDownloadsTest.resetStatics();
		// Both copies are made before startWithSongs so the app finds them when it starts.
		App.song("bass_line_remix.mp3", "Downloads/Chill/bass_line_remix.mp3");
		App.song("untagged.mp3", "Downloads/Chill/untagged.mp3");
		host = MyDownloadsTest.startWithSongs();
		((myDownloads) App.screen(host, 1)).onItemClick(null, null, 0, 0);
		SubDownloads folder = (SubDownloads) App.screen(host, 1);
		// The position is looked up by title because the test doesn't assume the folder's order.
		folder.onItemClick(null, null, titles(folder).indexOf("Night Drive"), 0);
	}

	/**
	 * Builds every row through MyDownloadsTest.rows and returns its txtSTitle texts in list order.
	 */
	static ArrayList<String> titles(SubDownloads folder) {
		ArrayList<String> titles = new ArrayList<String>();
		for (View row : MyDownloadsTest.rows(folder.lv))
			titles.add(((TextView) row.findViewById(R.id.txtSTitle)).getText().toString());
		return titles;
	}

	static View row(SubDownloads folder, String title) {
		// indexOf gives -1 for a title not shown, and get then throws, so callers must pass a
		// title the folder lists.
		return MyDownloadsTest.rows(folder.lv).get(titles(folder).indexOf(title));
	}

	@Test
	public void folderPlaysDeletesAndGoesToNowPlaying() throws Exception {
		// Playing a song moves to tab 3, and the source, folder name, path and saved preference
		// record where it came from.
		assertEquals(3, host.getTabHost().getCurrentTab());
		assertEquals("subdownloads", AudioPlayer.mycurrentlist_src);
		assertEquals("Chill", AudioPlayer.temp_parent);
		assertEquals(chill + "night_drive.mp3", AudioPlayer.mycurrentsongpath);
		assertEquals(3, AudioPlayer.myPlayerPlaylist.size());
		assertEquals(chill + "night_drive.mp3", host.getSharedPreferences("MyPreference", Context.MODE_PRIVATE)
				.getString("mySavedCurrentPath", null));

		host.getTabHost().setCurrentTab(1);
		SubDownloads folder = (SubDownloads) App.screen(host, 1);
		assertEquals("Chill", folder.tvTitle.getText().toString());
		// Now Playing leaves the folder and shows tab 3 again.
		folder.btnNowPlaying.performClick();
		assertEquals(3, host.getTabHost().getCurrentTab());

		host.getTabHost().setCurrentTab(1);
		folder.btnEdit.performClick();
		// In edit mode the playing song's delete icon is hidden, so it can't be deleted from here.
		assertEquals(View.GONE, row(folder, "Night Drive").findViewById(R.id.ivDelete).getVisibility());
		// With passcodeflag 1, a delete tap starts myPasscode first and the file stays on disk.
		host.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putInt("passcodeflag", 1).commit();
		row(folder, "Bass Line Remix").findViewById(R.id.ivDelete).performClick();
		assertEquals(myPasscode.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
		assertTrue(new File(chill + "bass_line_remix.mp3").exists());

		// With the flag back at 0, the delete happens at once: file, database row, list row and
		// queue entry go, leaving 2 of each.
		host.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putInt("passcodeflag", 0).commit();
		row(folder, "Bass Line Remix").findViewById(R.id.ivDelete).performClick();
		assertFalse(new File(chill + "bass_line_remix.mp3").exists());
		assertEquals(2, new ApplicationDatabase(host).get_number_of_rows_in_subdownloadfolder(chill));
		assertEquals("[Night Drive, Title not available]", MyDownloadsTest.sorted(titles(folder)));
		assertEquals(2, AudioPlayer.myPlayerPlaylist.size());
	}

	@Test
	public void renameInAFolderWritesTitlesToDatabaseTagsAndQueue() throws Exception {
		host.getTabHost().setCurrentTab(1);
		SubDownloads folder = (SubDownloads) App.screen(host, 1);
		folder.btnRename.performClick();
		renameClassSub rename = (renameClassSub) App.screen(host, 1);
		// The rename screen uses the same etTitle rows as the Downloads rename, so the shared
		// typing helper works here.
		RenameClassDownloadsTest.type(rename.lv, "Night Drive", "Night Ride");
		RenameClassDownloadsTest.type(rename.lv, "Title not available", "Fog");
		rename.btnSubmit.performClick();
		// The rename runs in myrenameSongsObject off the main thread; waiting for it before idling
		// lets its result reach the UI.
		MyDownloadsTest.await(rename.myrenameSongsObject);
		ShadowLooper.idleMainLooper();

		assertTrue(App.screen(host, 1) instanceof SubDownloads);
		assertEquals("[Bass Line Remix, Fog, Night Ride]", MyDownloadsTest.sorted(titles(folder)));
		assertEquals("Night Ride", RenameClassDownloadsTest.title(new File(chill + "night_drive.mp3")));
		assertEquals("Fog", RenameClassDownloadsTest.title(new File(chill + "untagged.mp3")));
		assertEquals("Fog", new ApplicationDatabase(host).tbl_DownloadedSongs_getRowAsArray_by_name(chill + "untagged.mp3").get(1));
		// Exactly one queue entry with Night Drive's path and the new title shows the queue was
		// updated in place, not appended to.
		int renamed = 0;
		for (ArrayList<Object> queued : AudioPlayer.myPlayerPlaylist)
			if (queued.get(4).equals(chill + "night_drive.mp3") && queued.get(1).equals("Night Ride"))
				renamed++;
		assertEquals(1, renamed);
	}
}
