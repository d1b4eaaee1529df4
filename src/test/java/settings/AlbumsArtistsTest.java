/*
 * Drives the More tab's album and artist screens in Robolectric, then taps a song and checks that
 * the player took over. Before each test, start empties the app's static queue, adds one playlist
 * and three songs, and opens the app on tab 4. Each test taps through the screens one step at a
 * time, with rows reading a list's labels and tap clicking a row. played then checks the static
 * AudioPlayer state, the active tab and the saved path. After every tap, App.screen is read again
 * to get the tab's new top screen.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static settings.MoreListsTest.put;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landavel.remixdownloader.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import database.ApplicationDatabase;
import host.App;
import playlists.Playlist;
import playlists.PlaylistTest;
import player.AudioPlayer;
import player.PlayerTab;
import tabs.Mp3DownloaderAndPlayerActivity;
import tabs.TabGroupActivity;

/** J49, J50: albums and artists of the More tab, their search, and playing their songs. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsArtistsTest {
	/**
	 * Set again before each test by start; tab 4 of this host is the More tab the tests drive.
	 */
	Mp3DownloaderAndPlayerActivity host;

	/** Two downloaded songs and a playlist's library song; DJ A has two albums, DJ B one. */
	@Before
	public void start() throws Exception {
		// This class's @Before does not run MoreListsTest's, so it is called directly to reset the
		// static queue and make AsyncTasks run inline.
		new MoreListsTest().clearQueue();
		ApplicationDatabase db = new ApplicationDatabase(RuntimeEnvironment.getApplication());
		// The library song below is put in playlist 1, so a playlist has to exist before it is
		// added.
		db.add_tbl_Playlist_Row("Mine");
		db.closeDB();
		// Album Sun ends up with Zeta and alpha, and album moon with Beta; DJ A has Sun and moon,
		// while DJ B has only Sun.
		put(0, "Zeta", "DJ A", "Sun", 0, 0, "null", "2026-02-01 10:00:00");
		put(1, "alpha", "DJ B", "Sun", 0, 0, "null", "2026-02-01 10:00:00");
		put(0, "Beta", "DJ A", "moon", 0, 0, "null", "2026-02-01 10:00:00");
		host = App.start();
		// The app must be started before the tab can be switched.
		host.getTabHost().setCurrentTab(4);
	}

	/** The names a list shows and, where it has one, each row's song count. */
	static String rows(Activity screen, int list, int name, int count) {
		// The count covers only the rows the adapter currently shows, so after a search it gives
		// just the filtered names.
		ListView lv = (ListView) screen.findViewById(list);
		String s = "";
		for (int i = 0; i < lv.getCount(); i++) {
			// Passing a null convertView builds a fresh row each time, so rows can be read without
			// a layout pass. With count == 0 no count label is looked up, which gives, for
			// example, "alpha, Zeta" instead of "moon (1 Song), ...".
			android.view.View row = lv.getAdapter().getView(i, null, lv);
			s += (i == 0 ? "" : ", ") + ((TextView) row.findViewById(name)).getText()
					+ (count == 0 ? "" : " (" + ((TextView) row.findViewById(count)).getText() + ")");
		}
		return s;
	}

	/**
	 * Clicks position row, using row as its id too.
	 */
	static void tap(Activity screen, int list, int row) {
		((ListView) screen.findViewById(list)).performItemClick(null, row, row);
		// Runs posted work so the screen the click starts is on top before the caller reads
		// App.screen.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * queue is the space-joined titles of the player's queue, and path is just the end of the
	 * current file's path.
	 */
	void played(String queue, String path, String source) {
		assertEquals(source, AudioPlayer.mycurrentlist_src);
		assertEquals(queue, MoreListsTest.titles(AudioPlayer.myPlayerPlaylist));
		assertTrue(AudioPlayer.mycurrentsongpath.endsWith(path));
		// Playing a song switches to tab 3, the player tab.
		assertEquals(3, host.getTabHost().getCurrentTab());
		assertTrue(AudioPlayer.mp.isPlaying());
		// The current path must also be stored in preferences under mySavedCurrentPath.
		assertEquals(AudioPlayer.mycurrentsongpath,
				host.getSharedPreferences("MyPreference", 0).getString("mySavedCurrentPath", null));
	}

	@Test
	public void albumPlays() throws Exception {
		// More row 1 opens Albums.
		tap(App.screen(host, 4), R.id.listMore, 1);
		Albums albums = (Albums) App.screen(host, 4);
		// moon comes before Sun even though M is lowercase; Sun counts 2 songs, Zeta and alpha
		// from different artists.
		assertEquals("moon (1 Song), Sun (2 Songs)", rows(albums, R.id.lvAlbums, R.id.txtAlbumName, R.id.txtDescription));

		tap(albums, R.id.lvAlbums, 1);
		AlbumSongs songs = (AlbumSongs) App.screen(host, 4);
		assertEquals("Sun", ((TextView) songs.findViewById(R.id.tvAlbumName)).getText().toString());
		assertEquals("2 Songs", ((TextView) songs.findViewById(R.id.tvDescinDesc)).getText().toString());
		// alpha sorts before Zeta regardless of case.
		assertEquals("alpha, Zeta", rows(songs, R.id.lvAlbums, R.id.tvTitleSong, 0));
		((EditText) songs.findViewById(R.id.etSearchAlbumSongs)).setText("ZE");
		// The uppercase "ZE" still finds Zeta, so the search ignores case.
		assertEquals("Zeta", rows(songs, R.id.lvAlbums, R.id.tvTitleSong, 0));
		tap(songs, R.id.lvAlbums, 0);
		// Although only Zeta was shown and tapped, the queue holds the whole album, alpha and
		// Zeta, and Zeta plays.
		played("alpha Zeta", "Zeta.mp3", "albums");
	}

	/** Under repeat all, a playlist's delete takes its library song from the queue; the song that ends is followed by the right one. */
	@Test
	public void aSongEndsAfterAPlaylistLeftTheQueue() throws Exception {
		// A third song in Sun makes the album alpha, Omega and Zeta.
		put(0, "Omega", "DJ A", "Sun", 0, 0, "null", "2026-02-01 10:00:00");
		tap(App.screen(host, 4), R.id.listMore, 1);
		tap(App.screen(host, 4), R.id.lvAlbums, 1);
		// Row 1 of the album's songs is Omega, the middle of three.
		tap(App.screen(host, 4), R.id.lvAlbums, 1);
		played("alpha Omega Zeta", "Omega.mp3", "albums");
		// Turns on repeat on the player tab before the queue changes.
		App.screen(host, 3).findViewById(R.id.btnRepeat).performClick();
		host.getTabHost().setCurrentTab(2);
		// Deleting the playlist also removes its library song, alpha, from the queue, so Omega
		// moves from position 2 to 1.
		PlaylistTest.delete((Playlist) App.screen(host, 2), 0);
		assertEquals("Omega Zeta", MoreListsTest.titles(AudioPlayer.myPlayerPlaylist));

		// Ends the current song; the next one must be Zeta, found from Omega's new position rather
		// than its old one.
		PlayerTab.end();
		assertTrue(AudioPlayer.mycurrentsongpath.endsWith("Zeta.mp3"));
		assertTrue(AudioPlayer.mp.isPlaying());
		host.getTabHost().setCurrentTab(3);
		// Zeta is the second of the two songs left in the queue.
		assertEquals("2 / 2", ((TextView) App.screen(host, 3).findViewById(R.id.tvCurTotalratio)).getText().toString());
	}

	@Test
	public void artistPlays() throws Exception {
		// More row 2 opens Artists.
		tap(App.screen(host, 4), R.id.listMore, 2);
		Artists artists = (Artists) App.screen(host, 4);
		assertEquals("DJ A, DJ B", rows(artists, R.id.lvArtists, R.id.txtArtist, 0));

		// DJ B, with a single album, opens its songs directly.
		tap(artists, R.id.lvArtists, 1);
		ArtistsSongs one = (ArtistsSongs) App.screen(host, 4);
		assertEquals("DJ B", ((TextView) one.findViewById(R.id.tvArtistName)).getText().toString());
		assertEquals("alpha", rows(one, R.id.lvAlbums, R.id.tvTitleSong, 0));
		((TabGroupActivity) App.group(host, 4)).onBackPressed();
		// After going back, Artists is again on top, so the same artists instance can be tapped
		// below.
		ShadowLooper.idleMainLooper();

		// DJ A, with two albums, opens its album list first.
		tap(artists, R.id.lvArtists, 0);
		AlbumForSpecificArtist albums = (AlbumForSpecificArtist) App.screen(host, 4);
		assertEquals("Sun (1 Song), moon (1 Song)", rows(albums, R.id.lvAlbums, R.id.txtAlbumName, R.id.txtDescription));
		tap(albums, R.id.lvAlbums, 0);
		ArtistsSongs songs = (ArtistsSongs) App.screen(host, 4);
		assertEquals("Sun", ((TextView) songs.findViewById(R.id.tvAlbumNameinDesc)).getText().toString());
		assertEquals("Zeta", rows(songs, R.id.lvAlbums, R.id.tvTitleSong, 0));
		// Only DJ A's song from Sun is queued: alpha, from DJ B, stays out even though it is on
		// the same album.
		tap(songs, R.id.lvAlbums, 0);
		played("Zeta", "Zeta.mp3", "artists");
	}

	/** Search narrows albums and artists by any part of the name, in any case; an empty box shows all again. */
	@Test
	public void searchFiltersAlbumsAndArtists() throws Exception {
		tap(App.screen(host, 4), R.id.listMore, 1);
		Activity albums = App.screen(host, 4);
		EditText box = (EditText) albums.findViewById(R.id.etSearchAlbums);
		// The uppercase "MOO" matches moon, so matching ignores case.
		box.setText("MOO");
		assertEquals("moon", rows(albums, R.id.lvAlbums, R.id.txtAlbumName, 0));
		box.setText("x");
		// A search with no match leaves the list empty, so rows returns "".
		assertEquals("", rows(albums, R.id.lvAlbums, R.id.txtAlbumName, 0));
		box.setText("");
		// Clearing the box brings back every album.
		assertEquals("moon, Sun", rows(albums, R.id.lvAlbums, R.id.txtAlbumName, 0));
		tap(albums, R.id.lvAlbums, 0);
		// Tapping stores the album's name in the static Albums.myalbumname.
		assertEquals("moon", Albums.myalbumname);

		((TabGroupActivity) App.group(host, 4)).onBackPressed();
		((TabGroupActivity) App.group(host, 4)).onBackPressed();
		// The two back presses close the album's songs and then Albums, which returns to More.
		ShadowLooper.idleMainLooper();
		tap(App.screen(host, 4), R.id.listMore, 2);
		Activity artists = App.screen(host, 4);
		box = (EditText) artists.findViewById(R.id.etSearchArtists);
		// "j b" matches the middle of "DJ B", including its space, in either case.
		box.setText("j b");
		assertEquals("DJ B", rows(artists, R.id.lvArtists, R.id.txtArtist, 0));
		// Row 0 of the filtered list is DJ B, not the unfiltered row 0, DJ A, so taps resolve
		// against the filtered rows.
		tap(artists, R.id.lvArtists, 0);
		assertEquals("DJ B", Artists.myartistname);
		assertTrue(App.screen(host, 4) instanceof ArtistsSongs);
	}
}
