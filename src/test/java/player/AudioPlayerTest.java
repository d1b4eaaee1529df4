/*
 * Drives the Player tab through the PlayerTab rule: each test starts a song with tab.play, then
 * presses buttons, swipes, sends keys or sensor events, and advances time by hand. Results are
 * read from AudioPlayer's static fields (queue, current path and index, repeat and shuffle state),
 * from the song rows and play counts the rule reads back, and from the texts on screen. Those
 * static fields outlive any one screen, which is why the restart test calls PlayerTab.reset before
 * starting a new host. Work done on other threads (saving the queue, the timed seek) is awaited by
 * bounded loops that sleep and then idle the main looper, so a failure ends the test instead of
 * hanging it.
 */
package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static player.PlayerTab.path;
import static player.PlayerTab.queued;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.landavel.remixdownloader.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import host.App;
import tabs.Mp3DownloaderAndPlayerActivity;

/** J32-J39, J41, J4/J35, J48: the Player tab, opened by tapping a song in the Downloads tab. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
	/**
	 * Every test here plays one file, after which the queue holds four songs, so song positions
	 * are taken modulo 4 throughout.
	 */
	@Rule
	public PlayerTab tab = new PlayerTab();

	/**
	 * Returns and removes the next intent recorded as started, so a call with no use of its result
	 * drains an intent that is still pending.
	 */
	static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void playPauseNextPreviousAndNextAtTheEnd() throws Exception {
		tab.play("summer_mix.mp3");
		String summer = path("summer_mix.mp3");
		assertEquals(4, AudioPlayer.myPlayerPlaylist.size());
		assertEquals(summer, AudioPlayer.mycurrentsongpath);
		assertTrue(AudioPlayer.mp.isPlaying());
		assertEquals(1, tab.played(summer));
		// After a play, column 16 of the song's row no longer holds the text "null".
		assertNotEquals("null", tab.row(summer).get(16));
		int i = AudioPlayer.mycurrent_song_index;
		// The ratio is 1-based: at index 2 it reads "3 / 4".
		assertEquals((i + 1) + " / 4", tab.text(R.id.tvCurTotalratio));
		assertEquals(tab.row(summer).get(1), tab.text(R.id.tvTitle));

		tab.click(R.id.btnPlay);
		assertFalse(AudioPlayer.mp.isPlaying());
		tab.click(R.id.btnPlay);
		assertTrue(AudioPlayer.mp.isPlaying());

		tab.click(R.id.btnNext);
		// Next wraps round: from index 3 it goes to queued(0).
		String next = queued((i + 1) % 4);
		assertEquals(next, AudioPlayer.mycurrentsongpath);
		assertEquals(tab.row(next).get(1), tab.text(R.id.tvTitle));
		assertEquals(1, tab.played(next));
		// Each change of song is written to the preferences, so a restarted Player can find it.
		assertEquals(next, tab.player.getSharedPreferences("MyPreference", 0).getString("mySavedCurrentPath", null));

		tab.click(R.id.btnPrevious);
		assertEquals(summer, AudioPlayer.mycurrentsongpath);
		// Previous plays summer again and counts it again, taking its count from 1 to 2.
		assertEquals(2, tab.played(summer));

		// Moving the clock 100 ms past the song's end lets the completion handling run; without
		// repeat set, it moves on to the next song, whose count becomes 2.
		ShadowLooper.idleMainLooper(AudioPlayer.mp.getDuration() + 100, TimeUnit.MILLISECONDS);
		assertEquals(next, AudioPlayer.mycurrentsongpath);
		assertTrue(AudioPlayer.mp.isPlaying());
		assertEquals(2, tab.played(next));
	}

	@Test
	public void theSavedQueueShowsWhenThePlayerOpensAfterARestart() throws Exception {
		tab.play("night_drive.mp3");
		String night = path("night_drive.mp3");
		// The queue is written to the saved list off the main thread: sleeping lets that thread
		// run, and idling runs what it posted, for up to 100 × 50 ms.
		for (int wait = 0; tab.db.getAllRows_tbl_savelist().size() < 4; wait++) {
			assertTrue("queue saved", wait < 100);
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// The app goes to the background and its process ends; a new one is started by the
		// launcher, and its Player tab opens with an empty queue.
		tab.host.getLocalActivityManager().dispatchPause(false);
		// The queue that is checked below must therefore come from the saved list; the loop after
		// this waits for it, with the same 5 s bound.
		PlayerTab.reset();
		Mp3DownloaderAndPlayerActivity host = App.start();
		// Tab 3 is the Player: App.screen(host, 3) is cast to AudioPlayer.
		host.getTabHost().setCurrentTab(3);
		AudioPlayer player = (AudioPlayer) App.screen(host, 3);
		for (int wait = 0; AudioPlayer.myPlayerPlaylist.size() < 4; wait++) {
			assertTrue("queue loaded", wait < 100);
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// One more idle runs what the load posted, so the title, artist and ratio are filled in
		// before they are read.
		ShadowLooper.idleMainLooper();
		// The rule's helpers read from tab.player, so it must point at the new activity before
		// tab.text is used.
		tab.player = player;
		assertEquals(night, AudioPlayer.mycurrentsongpath);
		assertEquals((AudioPlayer.mycurrent_song_index + 1) + " / 4", tab.text(R.id.tvCurTotalratio));
		assertEquals(tab.row(night).get(1), tab.text(R.id.tvTitle));
		assertEquals(tab.row(night).get(5), tab.text(R.id.tvArtist));
		assertEquals("null", AudioPlayer.mycurrentlist_src);
	}

	@Test
	public void repeatShuffleMissingFilesAndTheEndOfTheQueue() throws Exception {
		tab.play("bass_line_remix.mp3");
		// Repeat all, at the first press: the last song wraps round to the first.
		tab.click(R.id.btnRepeat);
		// Each press of Repeat moves the state on by one: 0 (off), then 1 (all), then 2 (one),
		// then 0 again.
		assertEquals(1, AudioPlayer.myrepeattemp);
		assertEquals(R.drawable.repeat_enable, shadowOf(tab.player.findViewById(R.id.btnRepeat).getBackground())
				.getCreatedFromResId());
		// From index 3, the last of four, end() under repeat all wraps to index 0.
		tab.to(3);
		PlayerTab.end();
		assertEquals(0, AudioPlayer.mycurrent_song_index);
		// Repeat one: the same song again.
		tab.click(R.id.btnRepeat);
		assertEquals(2, AudioPlayer.myrepeattemp);
		int count = tab.played(queued(0));
		PlayerTab.end();
		assertEquals(0, AudioPlayer.mycurrent_song_index);
		assertEquals(count + 1, tab.played(queued(0)));
		// A missing file under repeat one moves on to the next song, counted once.
		new File(queued(0)).delete();
		count = tab.played(queued(1));
		PlayerTab.end();
		assertEquals(1, AudioPlayer.mycurrent_song_index);
		assertEquals(count + 1, tab.played(queued(1)));
		// Next skips a missing file once: the song after it is played and counted once.
		new File(queued(2)).delete();
		// With queued(2) gone, Next from index 1 must land on index 3.
		count = tab.played(queued(3));
		tab.click(R.id.btnNext);
		assertEquals(3, AudioPlayer.mycurrent_song_index);
		assertEquals(count + 1, tab.played(queued(3)));
		assertTrue(AudioPlayer.mp.isPlaying());
		// Repeat off: the queue ends after its last song.
		tab.click(R.id.btnRepeat);
		assertEquals(0, AudioPlayer.myrepeattemp);
		PlayerTab.end();
		assertEquals(3, AudioPlayer.mycurrent_song_index);
		assertFalse(AudioPlayer.mp.isPlaying());
		assertEquals("Current Playlist is finished.", ShadowToast.getTextOfLatestToast());
		// Shuffle turns repeat off and plays a song of the queue that exists.
		tab.click(R.id.btnRepeat);
		tab.click(R.id.btnShuffle);
		assertTrue(AudioPlayer.isShuffle);
		assertEquals(0, AudioPlayer.myrepeattemp);
		tab.click(R.id.btnNext);
		assertTrue(new File(AudioPlayer.mycurrentsongpath).exists());
		assertEquals(AudioPlayer.mycurrentsongpath, queued(AudioPlayer.mycurrent_song_index));
		assertTrue(AudioPlayer.mp.isPlaying());
		// With no song of the queue left on storage, each skip stops and the Player keeps its song.
		String title = tab.text(R.id.tvTitle);
		for (int i = 0; i < 4; i++)
			new File(queued(i)).delete();
		// All four files are gone: each of these presses has to stop without changing the song
		// shown.
		for (int id : new int[] { R.id.btnNext, R.id.btnShuffle, R.id.btnNext, R.id.btnPrevious })
			tab.click(id);
		assertEquals(title, tab.text(R.id.tvTitle));
	}

	@Test
	public void seekAndSwipeUpOrDownToSkipSeconds() throws Exception {
		tab.play("long_mix.mp3");
		SeekBar bar = AudioPlayer.songProgressBar;
		// The bar works in hundredths of the track: progress 50 on a track of duration d seeks to
		// d / 2.
		bar.setProgress(50);
		tab.player.onStopTrackingTouch(bar);
		ShadowLooper.idleMainLooper();
		int half = AudioPlayer.mp.getDuration() / 2;
		assertEquals(half, AudioPlayer.mp.getCurrentPosition());

		View art = tab.player.findViewById(R.id.ivmetadataimage);
		// A drag from y 400 up to y 100 skips forward by the default 10 s, shown as "+00:10" in
		// the flashed dialog.
		PlayerTab.swipe(art, 100, 400, 100, 100);
		assertEquals("+00:10", ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btnvolstatus)).getText());
		seeksTo(half + 10000);

		// The limit preference sets the skip to 5 s, so a drag down from y 100 to y 400 takes half
		// + 10000 back to half + 5000.
		tab.player.getSharedPreferences("MyPreference", 0).edit().putInt("mylimitForward/Rewind", 5).commit();
		PlayerTab.swipe(art, 100, 100, 100, 400);
		assertEquals("-00:05", ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btnvolstatus)).getText());
		seeksTo(half + 5000);
	}

	/** The skip is made by a timer thread 500 ms after the swipe: up to 3 s for it. */
	static void seeksTo(int position) throws Exception {
		// The loop stops as soon as the position is within 200 ms of the target, and otherwise
		// after 30 × 100 ms.
		for (int i = 0; i < 30 && Math.abs(AudioPlayer.mp.getCurrentPosition() - position) > 200; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(position, AudioPlayer.mp.getCurrentPosition(), 200);
	}

	@Test
	public void volumeByTheBarAndByTheKeysInAnyTab() throws Exception {
		tab.play("summer_mix.mp3");
		AudioManager audio = (AudioManager) tab.player.getSystemService(Context.AUDIO_SERVICE);
		// The bar sets the music stream volume one to one: progress 5 gives volume 5.
		AudioPlayer.volControl.setProgress(5);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// The key is sent to the group of tab 0 while tab 0 shows, to check that volume keys reach
		// the Player's bar from another tab.
		tab.host.getTabHost().setCurrentTab(0);
		App.group(tab.host, 0).onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_VOLUME_UP));
		// Volume up raises the volume by one step and the bar follows it: 5 becomes 6.
		assertEquals(6, AudioPlayer.volControl.getProgress());
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Tab 1's group is sent volume down: 6 becomes 5.
		App.group(tab.host, 1).onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void tapHidesTheBarsAndMetadataShowsTheLyrics() throws Exception {
		tab.play("night_drive.mp3");
		View art = tab.player.findViewById(R.id.ivmetadataimage);
		// A swipe that starts and ends at the same point is a tap: the first hides both bars, the
		// second shows them again.
		PlayerTab.swipe(art, 100, 100, 100, 100);
		assertEquals(View.INVISIBLE, tab.player.findViewById(R.id.player_top_layout_to_be_hidden).getVisibility());
		assertEquals(View.INVISIBLE, tab.player.findViewById(R.id.player_bottom_layout_to_be_hidden).getVisibility());
		PlayerTab.swipe(art, 100, 100, 100, 100);
		assertEquals(View.VISIBLE, tab.player.findViewById(R.id.player_top_layout_to_be_hidden).getVisibility());

		// Metadata swaps the art for the lyrics scroller, whose text is column 10 of the song's
		// row.
		tab.click(R.id.btnMetadata);
		assertEquals(View.GONE, tab.player.findViewById(R.id.linearmetadataimage).getVisibility());
		assertEquals(View.VISIBLE, tab.player.findViewById(R.id.SCROLLER_ID).getVisibility());
		assertEquals(tab.row(path("night_drive.mp3")).get(10), tab.text(R.id.tvmetalyricsshow));
		tab.click(R.id.btnMetadata);
		assertEquals(View.VISIBLE, tab.player.findViewById(R.id.linearmetadataimage).getVisibility());
	}

	@Test
	public void bookmarkIsWhereTheNextPlayStarts() throws Exception {
		tab.play("long_mix.mp3");
		String song = path("long_mix.mp3");
		// Five seconds of playback, so the bookmark lands at a position other than 0.
		ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
		int at = AudioPlayer.mp.getCurrentPosition();
		tab.click(R.id.btnBookmark);
		// Column 14 of the row holds the bookmark position as text.
		int mark = Integer.parseInt(tab.row(song).get(14).toString());
		assertEquals(at, mark);
		assertEquals(View.VISIBLE, tab.player.findViewById(R.id.ivBookmarkArrow).getVisibility());

		// Next then Previous plays the song again, which has to start from the bookmark.
		tab.click(R.id.btnNext);
		tab.click(R.id.btnPrevious);
		assertEquals(song, AudioPlayer.mycurrentsongpath);
		// The song's art slides in for a second of playback after the seek.
		assertTrue(AudioPlayer.mp.getCurrentPosition() >= mark && AudioPlayer.mp.getCurrentPosition() < mark + 1500);

		// A second press clears the bookmark to "0" and hides the arrow.
		tab.click(R.id.btnBookmark);
		assertEquals("0", tab.row(song).get(14));
		assertEquals(View.GONE, tab.player.findViewById(R.id.ivBookmarkArrow).getVisibility());
	}

	@Test
	public void loopAToB() throws Exception {
		tab.play("long_mix.mp3");
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// The first press sets A at about 1000 ms; after 2000 ms more, the second press sets B, so
		// B − A is 2000 within 100 ms.
		tab.click(R.id.btnAB);
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		int a = AudioPlayer.setA;
		// The loop polls on every pass of the looper from here on: run its passes one by one.
		tab.player.findViewById(R.id.btnAB).performClick();
		int b = AudioPlayer.setB;
		assertEquals(2000, b - a, 100);
		// With no time going by, the looper's queued tasks alone must bring the position back from
		// B to A.
		passes();
		assertEquals(a, AudioPlayer.mp.getCurrentPosition());
		// A seek 500 ms past B also has to jump back to A.
		AudioPlayer.mp.seekTo(b + 500);
		passes();
		assertEquals(a, AudioPlayer.mp.getCurrentPosition());

		// A third press ends the loop: a_b returns to 0, and 3 s of playback then goes past B.
		tab.player.findViewById(R.id.btnAB).performClick();
		assertEquals(0, AudioPlayer.a_b);
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		assertTrue(AudioPlayer.mp.getCurrentPosition() > b);
	}

	/** Ten passes of the looper, with no time going by. */
	static void passes() {
		// runOneTask runs one queued task without moving the clock, so a jump back to A can only
		// come from the loop's own check.
		for (int i = 0; i < 10; i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
	}

	@Test
	public void shareSendsTheSongFile() throws Exception {
		tab.play("summer_mix.mp3");
		// Drains the intent left over from play, so the next call returns the share intent.
		started();
		tab.click(R.id.linearShare);
		Intent send = started();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("audio/*", send.getType());
		// The stream is a file Uri built from the song's path.
		assertEquals(Uri.fromFile(new File(path("summer_mix.mp3"))), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void shakeSkipsToTheNextSongOnlyWhenSet() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is added to the shadow manager before play, so the Player finds it
		// when it registers.
		shadowOf(sensors).addSensor(accelerometer);
		tab.play("summer_mix.mp3");
		String song = AudioPlayer.mycurrentsongpath;
		// With shakeflag unset, a shake leaves the song unchanged.
		shake(sensors, accelerometer);
		assertEquals(song, AudioPlayer.mycurrentsongpath);

		tab.player.getSharedPreferences("MyPreference", 0).edit().putInt("shakeflag", 1).commit();
		shake(sensors, accelerometer);
		// With shakeflag set to 1, the same shake skips to the next song, wrapping modulo 4.
		assertEquals(queued((PlayerTab.queuedIndex(song) + 1) % 4), AudioPlayer.mycurrentsongpath);
	}

	/** Still, still, then a jolt of 400 m/s2 within 150 ms or so. */
	static void shake(SensorManager sensors, Sensor accelerometer) throws Exception {
		for (float a : new float[] { 0, 0, 200 }) {
			ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
			// Both clocks advance by 150 ms: the looper's by idling, and the real one by sleeping,
			// because the event timestamps come from System.nanoTime.
			Thread.sleep(150);
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setTimestamp(System.nanoTime()).setValues(new float[] { a, a, 9.8f }).build());
		}
		// Runs whatever the listener posted after the jolt.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aRingingCallPausesPlayback() throws Exception {
		tab.play("summer_mix.mp3");
		assertTrue(AudioPlayer.mp.isPlaying());
		TelephonyManager phone = (TelephonyManager) tab.host.getSystemService(Context.TELEPHONY_SERVICE);
		// The call state set through the shadow reaches the Player's listener once the looper
		// idles, and playback pauses.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		ShadowLooper.idleMainLooper();
		assertFalse(AudioPlayer.mp.isPlaying());
	}
}
