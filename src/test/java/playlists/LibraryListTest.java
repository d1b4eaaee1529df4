/*
 * Tests adding songs from the device's music library to a playlist. Two songs go under Music and
 * one under Downloads, and the library list must show only the two under Music. Both are submitted
 * into playlist "Mix", and the stored rows are checked column by column, including the thumbnail
 * file and the duration. A second playlist, "Road", then takes Summer Mix again to show that a
 * song already in a playlist copies its stored fields, including a rating set in between.
 */
package playlists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.landavel.remixdownloader.R;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import database.ApplicationDatabase;
import host.App;
import tabs.Mp3DownloaderAndPlayerActivity;

/** J31: songs of the device's music library join a playlist. */
@RunWith(RobolectricTestRunner.class)
public class LibraryListTest {

	@Before
	public void noQueue() {
		new PlaylistTest().noQueue();
	}

	static libraryList library(Mp3DownloaderAndPlayerActivity host, String playlist) {
		// openIn() creates and opens the playlist; its library button then replaces tab 2 with
		// libraryList.
		SubPlaylistTest.openIn(host, playlist).findViewById(R.id.btnLibSongs).performClick();
		ShadowLooper.idleMainLooper();
		return (libraryList) App.screen(host, 2);
	}

	@Test
	public void librarySongsJoinAPlaylistWithTheirTags() throws Exception {
		App.song("summer_mix.mp3", "Music/summer_mix.mp3");
		App.song("untagged.mp3", "Music/untagged.mp3");
		String summer = Environment.getExternalStorageDirectory() + "/DJMixDownloader/Music/summer_mix.mp3";
		String untagged = Environment.getExternalStorageDirectory() + "/DJMixDownloader/Music/untagged.mp3";
		App.song("night_drive.mp3", "Downloads/night_drive.mp3");
		Mp3DownloaderAndPlayerActivity host = App.start();
		ApplicationDatabase db = new ApplicationDatabase(host);

		libraryList screen = library(host, "Mix");
		// The new playlist's id comes from Playlist's static, as a string.
		int pid = Integer.parseInt(Playlist.getMyPID());
		assertEquals("[Summer Mix, untagged]", screen.stitles.toString()); // not the download
		screen.findViewById(R.id.btnSubmit).performClick();
		assertEquals("No Song selected.", PlaylistTest.message());
		// Checks both rows, Summer Mix first and untagged second, the order that stitles shows.
		DownloadedListTest.check(screen, 0);
		DownloadedListTest.check(screen, 1);
		screen.findViewById(R.id.btnSubmit).performClick();
		DownloadedListTest.until(() -> App.screen(host, 2) instanceof subPlaylist);

		ArrayList<ArrayList<Object>> rows = db.getAllRows_tbl_songs_in_playlist(pid);
		assertEquals(2, rows.size());
		ArrayList<Object> tagged = rows.get(0), plain = rows.get(1);
		// Columns 0 to 2 are the playlist id, the title read from the tag, and the source
		// "library".
		assertEquals("[" + pid + ", Summer Mix, library]", tagged.subList(0, 3).toString());
		assertEquals(summer, tagged.get(4));
		// The thumbnail name joins the file's stem with the hash code of its full path, and the
		// file must not be empty.
		File art = new File(Environment.getExternalStorageDirectory(), "DJMixDownloader/Thumbnails/summer_mix_" + summer.hashCode() + ".jpg");
		assertEquals(art.getPath(), tagged.get(3));
		assertTrue(art.length() > 0);
		// Column 18 is the duration as mm:ss, between one and nine seconds for this file.
		assertTrue(tagged.get(18).toString().matches("00:0[1-9]"));
		// With no tag, the title falls back to the file name stem, the art stays "null", and the
		// album reads "Album Not available".
		assertEquals("[untagged, library, null, " + untagged + "]", plain.subList(1, 5).toString());
		assertEquals("Album Not available", plain.get(7));

		// a song already in a playlist keeps its stored details in the next one
		db.update_tbl_songs_in_playlist_for_rating(summer, 4);
		// Going back to the Playlists screen lets library() create and open the second playlist.
		App.screen(host, 2).findViewById(R.id.btnBackToPlayList).performClick();
		screen = library(host, "Road");
		DownloadedListTest.check(screen, 0);
		screen.findViewById(R.id.btnSubmit).performClick();
		DownloadedListTest.until(() -> App.screen(host, 2) instanceof subPlaylist);
		ArrayList<Object> copy = db.getAllRows_tbl_songs_in_playlist(Integer.parseInt(Playlist.getMyPID())).get(0);
		// The rating of 4 set in "Mix" arrives in the copy's column 13, and columns 1 to 12 match
		// the first row.
		assertEquals("4", copy.get(13));
		assertEquals(tagged.subList(1, 13), copy.subList(1, 13));
	}
}
