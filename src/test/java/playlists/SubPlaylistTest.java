/*
 * Tests a playlist's song screen. openIn() creates a playlist and inserts song rows straight into
 * the database from pairs of source and path. It then taps the new playlist, the last row of the
 * list, leaving subPlaylist in tab 2. Tapping a song plays it on the Player tab, with the
 * playlist's rows as the queue. Edit mode deletes rows from both the database and the queue,
 * within the rules for library rows, the song now playing and a passcode lock.
 */
package playlists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.landavel.remixdownloader.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import database.ApplicationDatabase;
import host.App;
import player.AudioPlayer;
import tabs.Mp3DownloaderAndPlayerActivity;

/** J27, J28: a playlist's songs, played as the queue or removed. */
@RunWith(RobolectricTestRunner.class)
public class SubPlaylistTest {
	/**
	 * Set by open(); pid is the id of playlist "Mix".
	 */
	Mp3DownloaderAndPlayerActivity host;
	ApplicationDatabase db;
	int pid;

	@Before
	public void noQueue() {
		new PlaylistTest().noQueue();
	}

	subPlaylist open(String... songs) throws Exception {
		host = App.start();
		db = new ApplicationDatabase(host);
		subPlaylist screen = openIn(host, "Mix", songs);
		pid = screen.pid;
		return screen;
	}

	/** The Playlists tab, a new playlist of the given songs (source, file), opened by a tap. */
	static subPlaylist openIn(Mp3DownloaderAndPlayerActivity host, String name, String... songs) {
		host.getTabHost().setCurrentTab(2);
		Playlist screen = (Playlist) App.screen(host, 2);
		PlaylistTest.add(screen, name);
		ApplicationDatabase db = new ApplicationDatabase(screen);
		// The new playlist's id is looked up by its name.
		int pid = Integer.parseInt(db.tbl_playlist_getaRow_by_name(name).get(0).get(0).toString());
		// songs alternates source and path, so the loop steps by two and titles the rows "Song 0",
		// "Song 1" and so on.
		for (int i = 0; i < songs.length; i += 2)
			db.add_tbl_songs_in_playlist_Row(pid, "Song " + i / 2, songs[i], "null", songs[i + 1], "DJ", "DJ", "Mixes",
					"1", "2014", "none", "Pop", new File(songs[i + 1]).getParent() + "/", 0, 0, 0, "null",
					"2014-01-01 00:00:00", "00:05");
		ListView list = (ListView) screen.findViewById(R.id.listDataPlaylist);
		// The playlist just added is the last row of the list.
		list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
		ShadowLooper.idleMainLooper();
		return (subPlaylist) App.screen(host, 2);
	}

	static void tap(subPlaylist screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.listsubData);
		// The position also serves as the item id.
		list.performItemClick(null, position, position);
		ShadowLooper.idleMainLooper();
	}

	static void deleteRow(subPlaylist screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.listsubData);
		// The delete icon is reached on a row built by the adapter; the tests press Edit first.
		list.getAdapter().getView(position, null, list).findViewById(R.id.ivDelete).performClick();
	}

	@Test
	public void aTappedSongPlaysWithThePlaylistAsQueue() throws Exception {
		String a = App.song("summer_mix.mp3", "Downloads/summer_mix.mp3").getPath();
		String b = App.song("night_drive.mp3", "Downloads/night_drive.mp3").getPath();
		subPlaylist screen = open("nonlibrary", a, "nonlibrary", b);
		assertEquals("Mix", ((android.widget.TextView) screen.findViewById(R.id.txtPlayListLabel)).getText());

		tap(screen, 1);
		// Waits, then runs the looper, so that the switch to the Player tab and the start of
		// playback have happened before the checks.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertEquals(3, host.getTabHost().getCurrentTab());
		assertTrue(App.screen(host, 3) instanceof AudioPlayer);
		assertEquals("playlist", AudioPlayer.mycurrentlist_src);
		assertEquals(pid, AudioPlayer.temp_pid);
		// The queue is exactly the playlist's rows from the database, and the tapped row, 1, is
		// the current index.
		assertEquals(db.getAllRows_tbl_songs_in_playlist(pid), AudioPlayer.myPlayerPlaylist);
		assertEquals(1, AudioPlayer.mycurrent_song_index);
		assertTrue(AudioPlayer.mp.isPlaying());
		// The tapped song's path is saved in MyPreference.
		assertEquals(b, host.getSharedPreferences("MyPreference", 0).getString("mySavedCurrentPath", null));
		// The saved-list table holds two rows, as many as the queue.
		assertEquals(2, db.getAllRows_tbl_savelist().size());
	}

	@Test
	public void aSongTappedAfterTheListScrolledPlays() throws Exception {
		String a = App.song("summer_mix.mp3", "Downloads/summer_mix.mp3").getPath();
		// Forty entries make twenty rows of the same file, enough for the list to scroll.
		String[] songs = new String[40];
		for (int i = 0; i < songs.length; i += 2) {
			songs[i] = "nonlibrary";
			songs[i + 1] = a;
		}
		ListView list = (ListView) open(songs).findViewById(R.id.listsubData);
		list.scrollListBy(150); // draws the rows scrolled in
		ShadowLooper.idleMainLooper();
		// The second visible child after the scroll; the touch lands 5 px below its top.
		int y = list.getChildAt(1).getTop() + 5;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		// A 50 ms press is far short of a long press, so the list treats it as a tap.
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, y, 0));
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		// Tab 3 being current shows that the tapped song played.
		assertEquals(3, host.getTabHost().getCurrentTab());
	}

	@Test
	public void aMissingFileDoesNotPlay() throws Exception {
		// A path with no file behind it.
		subPlaylist screen = open("nonlibrary", "/sdcard/gone.mp3");
		tap(screen, 0);
		assertEquals("Sorry, unable to open media file", ShadowToast.getTextOfLatestToast());
		// The queue source stays as noQueue set it, and the Playlists tab stays current.
		assertEquals("null", AudioPlayer.mycurrentlist_src);
		assertEquals(2, host.getTabHost().getCurrentTab());
	}

	@Test
	public void editRemovesSongsFromThePlaylistAndItsQueue() throws Exception {
		String a = App.song("summer_mix.mp3", "Downloads/summer_mix.mp3").getPath();
		String b = App.song("night_drive.mp3", "Downloads/night_drive.mp3").getPath();
		subPlaylist screen = open("nonlibrary", a, "nonlibrary", b);
		// Makes this playlist the playing queue, so that a deleted row must leave the queue too.
		AudioPlayer.mycurrentlist_src = "playlist";
		AudioPlayer.temp_pid = pid;
		AudioPlayer.myPlayerPlaylist = db.getAllRows_tbl_songs_in_playlist(pid);

		screen.findViewById(R.id.btnEditSongs).performClick();
		deleteRow(screen, 0);
		assertEquals(1, db.get_number_of_rows_in_subplaylist(pid));
		assertEquals(1, AudioPlayer.myPlayerPlaylist.size());
		// The queue keeps only b, whose path is in column 4.
		assertEquals(b, AudioPlayer.myPlayerPlaylist.get(0).get(4));
		assertEquals(1, ((ListView) screen.findViewById(R.id.listsubData)).getAdapter().getCount());
	}

	@Test
	public void libraryRowsGoEvenWithAnEmptyQueueButNotWhilePlayingOrLocked() throws Exception {
		String a = App.song("summer_mix.mp3", "Music/summer_mix.mp3").getPath();
		String b = App.song("night_drive.mp3", "Music/night_drive.mp3").getPath();
		subPlaylist screen = open("library", a, "library", b);
		screen.findViewById(R.id.btnEditSongs).performClick();

		// G10: the player plays downloads, its queue is empty
		AudioPlayer.mycurrentlist_src = "downloads";
		// With downloads playing and an empty queue, a library row is still deleted.
		deleteRow(screen, 0);
		assertEquals(1, db.get_number_of_rows_in_subplaylist(pid));

		// After a was removed, b is the only row; as the queued song now playing, its deletion is
		// refused.
		AudioPlayer.myPlayerPlaylist = db.getAllRows_tbl_songs_in_playlist(pid);
		AudioPlayer.mycurrentsongpath = b;
		deleteRow(screen, 0);
		assertEquals("Song can't be deleted.", PlaylistTest.message());
		assertEquals(1, db.get_number_of_rows_in_subplaylist(pid));

		// Locks the app and moves the playing path away from b, so that only the lock stops the
		// next delete.
		host.getSharedPreferences("MyPreference", 0).edit().putInt("passcodeflag", 1).commit();
		AudioPlayer.mycurrentsongpath = a;
		deleteRow(screen, 0);
		// The lock keeps b's row and starts the passcode screen instead.
		assertEquals(1, db.get_number_of_rows_in_subplaylist(pid));
		assertEquals(tabs.myPasscode.class.getName(), org.robolectric.Shadows.shadowOf(host.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
	}
}
