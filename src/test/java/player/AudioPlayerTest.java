package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.TextView;

import com.landavel.remixdownloader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import database.ApplicationDatabase;
import downloads.myDownloads;
import host.App;
import tabs.Mp3DownloaderAndPlayerActivity;

/** J32-J39, J41, J4/J35, J48: the Player tab, opened by tapping a song in the Downloads tab. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
	static final String[] FILES = { "summer_mix.mp3", "night_drive.mp3", "bass_line_remix.mp3" };
	Mp3DownloaderAndPlayerActivity host;
	AudioPlayer player;
	ApplicationDatabase db;

	@Before
	public void reset() {
		AudioPlayer.myPlayerPlaylist = new ArrayList<ArrayList<Object>>();
		AudioPlayer.mycurrentlist_src = "null";
		AudioPlayer.mycurrentsongpath = "null";
		AudioPlayer.mycurrent_song_index = 0;
		AudioPlayer.isShuffle = AudioPlayer.isRepeat = AudioPlayer.isTimerSet = false;
		AudioPlayer.myrepeattemp = AudioPlayer.repeatingflag = AudioPlayer.a_b = 0;
		AudioPlayer.counterHiddenLayouts = AudioPlayer.countermetalyrics = 0;
		AudioPlayer.tempSource = AudioPlayer.tempPath = null;
	}

	/** The three songs in Downloads/; the user taps the one called `file` in the Downloads tab. */
	AudioPlayer play(String file) throws Exception {
		for (String f : FILES)
			App.song(f, "Downloads/" + f);
		host = App.start();
		db = new ApplicationDatabase(host);
		for (int wait = 0; myDownloads.myarrayList == null || myDownloads.myarrayList.size() < FILES.length; wait++) {
			assertTrue("library rebuilt", wait < 100);
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		myDownloads downloads = (myDownloads) App.screen(host, 1);
		for (int i = 0; i < myDownloads.myarrayList.size(); i++)
			if (myDownloads.myarrayList.get(i).get(4).toString().endsWith("/" + file))
				downloads.onItemClick(null, null, i, 0);
		ShadowLooper.idleMainLooper();
		player = (AudioPlayer) App.screen(host, 3);
		return player;
	}

	static String path(String file) {
		return Environment.getExternalStorageDirectory() + "/DJMixDownloader/Downloads/" + file;
	}

	static String queued(int i) {
		return AudioPlayer.myPlayerPlaylist.get(i).get(4).toString();
	}

	ArrayList<Object> row(String path) {
		return db.tbl_DownloadedSongs_getRowAsArray_by_name(path);
	}

	void click(int id) {
		player.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	String text(int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	@Test
	public void playPauseNextPreviousAndNextAtTheEnd() throws Exception {
		play("summer_mix.mp3");
		String summer = path("summer_mix.mp3");
		assertEquals(3, AudioPlayer.myPlayerPlaylist.size());
		assertEquals(summer, AudioPlayer.mycurrentsongpath);
		assertTrue(AudioPlayer.mp.isPlaying());
		assertEquals("1", row(summer).get(15));
		assertNotEquals("null", row(summer).get(16));
		int i = AudioPlayer.mycurrent_song_index;
		assertEquals((i + 1) + " / 3", text(R.id.tvCurTotalratio));
		assertEquals(row(summer).get(1), text(R.id.tvTitle));

		click(R.id.btnPlay);
		assertFalse(AudioPlayer.mp.isPlaying());
		click(R.id.btnPlay);
		assertTrue(AudioPlayer.mp.isPlaying());

		click(R.id.btnNext);
		String next = queued((i + 1) % 3);
		assertEquals(next, AudioPlayer.mycurrentsongpath);
		assertEquals(row(next).get(1), text(R.id.tvTitle));
		assertEquals("1", row(next).get(15));
		assertEquals(next, player.getSharedPreferences("MyPreference", 0).getString("mySavedCurrentPath", null));

		click(R.id.btnPrevious);
		assertEquals(summer, AudioPlayer.mycurrentsongpath);
		assertEquals("2", row(summer).get(15));

		ShadowLooper.idleMainLooper(AudioPlayer.mp.getDuration() + 100, TimeUnit.MILLISECONDS);
		assertEquals(next, AudioPlayer.mycurrentsongpath);
		assertTrue(AudioPlayer.mp.isPlaying());
		assertEquals("2", row(next).get(15));
	}
}
