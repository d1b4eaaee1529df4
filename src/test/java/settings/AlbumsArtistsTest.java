package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.landavel.remixdownloader.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import database.ApplicationDatabase;
import host.App;
import player.AudioPlayer;
import tabs.Mp3DownloaderAndPlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class AlbumsArtistsTest {

	static void song(ApplicationDatabase db, int playlist, String title, String file, String artist, String album)
			throws Exception {
		File f = App.song(file, "Downloads/" + title + ".mp3");
		if (playlist == 0)
			db.add_tbl_DownloadedSongs_Row(title, "download", "null", f.getPath(), artist, artist, album, "1", "2020",
					"la", "House", "Downloads", 0, 0, 0, "null", "2026-01-01 10:00:00", "00:04");
		else
			db.add_tbl_songs_in_playlist_Row(playlist, title, "library", "null", f.getPath(), artist, artist, album,
					"1", "2020", "la", "House", "Downloads", 0, 0, 0, "null", "2026-01-01 10:00:00", "00:04");
	}

	@Test
	public void albumPlays() throws Exception {
		ApplicationDatabase db = new ApplicationDatabase(RuntimeEnvironment.getApplication());
		db.add_tbl_Playlist_Row("Mine");
		song(db, 0, "Zeta", "summer_mix.mp3", "DJ A", "Sun");
		song(db, 1, "alpha", "night_drive.mp3", "DJ B", "Sun");
		song(db, 0, "Beta", "bass_line_remix.mp3", "DJ A", "Moon");
		Mp3DownloaderAndPlayerActivity host = App.start();
		host.getTabHost().setCurrentTab(4);
		((More) App.screen(host, 4)).onItemClick(null, null, 1, 0);
		Albums albums = (Albums) App.screen(host, 4);
		ListView lv = (ListView) albums.findViewById(R.id.lvAlbums);
		assertEquals(2, lv.getCount());
		albums.onItemClick(lv, null, 1, 1);
		AlbumSongs songs = (AlbumSongs) App.screen(host, 4);
		ListView sl = (ListView) songs.findViewById(R.id.lvAlbums);
		assertEquals(2, sl.getCount());
		songs.onItemClick(sl, null, 1, 1);
		ShadowLooper.idleMainLooper();
		assertEquals(3, host.getTabHost().getCurrentTab());
		assertEquals("albums", AudioPlayer.mycurrentlist_src);
		assertTrue(AudioPlayer.mp.isPlaying());
	}
}
