package player;

import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import database.ApplicationDatabase;
import downloads.myDownloads;
import host.App;
import tabs.Mp3DownloaderAndPlayerActivity;
import wheel.SleepTimer;

/**
 * The Player tab as the tests reach it: songs in Downloads/, the app started, a song tapped in
 * the Downloads tab. As a rule, it sets the player's statics as a fresh process has them before
 * and after each test.
 */
public class PlayerTab extends ExternalResource {
	/** Three tagged songs, and long_mix.mp3 (36 s, no ID3 tag) that play() makes. */
	static final String[] FILES = { "summer_mix.mp3", "night_drive.mp3", "bass_line_remix.mp3", "long_mix.mp3" };
	/** The Repeat button's state as the player's class starts it, read before any test presses it. */
	static final int REPEATING = AudioPlayer.repeatingflag;
	public Mp3DownloaderAndPlayerActivity host;
	public AudioPlayer player;
	public ApplicationDatabase db;

	@Override
	protected void before() {
		reset();
	}

	@Override
	protected void after() {
		reset();
	}

	/**
	 * The player's statics outlive a test in the same JVM, so they are reset before and after each
	 * test. The list source and song path go back to the string "null", not to a null reference.
	 */
	public static void reset() {
		AudioPlayer.mp = null;
		AudioPlayer.myPlayerPlaylist = new ArrayList<ArrayList<Object>>();
		AudioPlayer.mycurrentlist_src = "null";
		AudioPlayer.mycurrentsongpath = "null";
		AudioPlayer.mycurrent_song_index = 0;
		AudioPlayer.isShuffle = AudioPlayer.isRepeat = AudioPlayer.isTimerSet = false;
		AudioPlayer.myrepeattemp = AudioPlayer.a_b = 0;
		AudioPlayer.repeatingflag = REPEATING;
		AudioPlayer.counterHiddenLayouts = AudioPlayer.countermetalyrics = 0;
		AudioPlayer.totalTimeinmillisec = 0;
		AudioPlayer.tempSource = AudioPlayer.tempPath = null;
		SleepTimer.flagIntentStarttimer = 0;
		myDownloads.myarrayList = new ArrayList<ArrayList<Object>>();
	}

	/** The user taps the song stored as `file` in the Downloads tab, which opens the Player tab. */
	public AudioPlayer play(String file) throws Exception {
		// Only the three tagged songs are copied; the fourth file is built below.
		for (int i = 0; i < 3; i++)
			App.song(FILES[i], "Downloads/" + FILES[i]);
		// Frames of untagged.mp3 without its first (Info) frame, twelve times over.
		byte[] frames = Files.readAllBytes(new File(App.MUSIC, "untagged.mp3").toPath());
		FileOutputStream out = new FileOutputStream(path(FILES[3]));
		// Twelve copies give the 36 s that FILES states, so each copy plays for about 3 s.
		for (int i = 0; i < 12; i++)
			out.write(frames, 208, frames.length - 208);
		out.close();
		host = App.start();
		db = new ApplicationDatabase(host);
		// The library is rebuilt in the background. This polls up to 100 times at 50 ms (about 5
		// s), running the main looper each time so the results are posted, and fails if the four
		// files are not all listed by then.
		for (int wait = 0; myDownloads.myarrayList.size() < FILES.length; wait++) {
			assertTrue("library rebuilt", wait < 100);
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		myDownloads downloads = (myDownloads) App.screen(host, 1);
		// Column 4 of a Downloads row holds the full path. Every row with that path is tapped.
		for (int i = 0; i < myDownloads.myarrayList.size(); i++)
			if (myDownloads.myarrayList.get(i).get(4).toString().equals(path(file)))
				downloads.onItemClick(null, null, i, 0);
		ShadowLooper.idleMainLooper();
		// Tab 3 holds the player.
		player = (AudioPlayer) App.screen(host, 3);
		return player;
	}

	public static String path(String file) {
		return Environment.getExternalStorageDirectory() + "/DJMixDownloader/Downloads/" + file;
	}

	/** The path of queue row i. */
	public static String queued(int i) {
		return AudioPlayer.myPlayerPlaylist.get(i).get(4).toString();
	}

	/** The queue row of a path. */
	public static int queuedIndex(String path) {
		for (int i = 0; i < AudioPlayer.myPlayerPlaylist.size(); i++)
			if (queued(i).equals(path))
				return i;
		return -1;
	}

	public ArrayList<Object> row(String path) {
		return db.tbl_DownloadedSongs_getRowAsArray_by_name(path);
	}

	/**
	 * Column 15 of the song's Downloads row, read as a number.
	 */
	public int played(String path) {
		return Integer.parseInt(row(path).get(15).toString());
	}

	public void click(int id) {
		player.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	public String text(int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	/** The playing song runs to its end. */
	public static void end() {
		// Runs the looper past the rest of the song by 50 ms so that completion is handled.
		ShadowLooper.idleMainLooper(AudioPlayer.mp.getDuration() - AudioPlayer.mp.getCurrentPosition() + 50,
				java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Next until queue row i plays. */
	public void to(int i) {
		// Row i must be one that Next reaches; otherwise this loop does not end.
		while (AudioPlayer.mycurrent_song_index != i)
			click(com.landavel.remixdownloader.R.id.btnNext);
	}

	/** A finger from (x, y0) to (x1, y1) on the view in 100 ms; equal ends make a tap. */
	public static void swipe(View view, float x, float y0, float x1, float y1) {
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		// A tap sends no move event; a swipe sends one at the midpoint, at 50 ms.
		if (x != x1 || y0 != y1)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x + x1) / 2, (y0 + y1) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
		ShadowLooper.idleMainLooper();
	}
}
