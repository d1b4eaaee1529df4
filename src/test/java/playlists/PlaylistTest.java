/*
 * Tests the Playlists tab, tab 2, through real dialogs and touches. add() fills in the New
 * Playlist dialog and returns the answer through message(), which reads the latest dialog's label
 * and presses its OK button. delete() lays out the window at a fixed size and long-presses a row
 * with touch events before pressing Yes. The refusals covered are a blank name, a duplicate name,
 * the playlist the player is using, and an app locked by passcode. The other playlist tests reuse
 * noQueue's reset of the player's queue statics.
 */
package playlists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landavel.remixdownloader.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import database.ApplicationDatabase;
import host.App;
import player.AudioPlayer;
import tabs.Mp3DownloaderAndPlayerActivity;
import tabs.myPasscode;

/** J26: the Playlists tab lists, adds and deletes playlists. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

	@Before
	public void noQueue() {
		// A fresh queue, no source and no playing playlist, so that queue and deletion checks do
		// not depend on earlier tests.
		AudioPlayer.myPlayerPlaylist = new ArrayList<ArrayList<Object>>();
		AudioPlayer.mycurrentlist_src = "null";
		AudioPlayer.mycurrent_song_index = 0;
		AudioPlayer.temp_pid = 0;
	}

	/** Types a name into the New Playlist dialog and returns the message that answers it. */
	static String add(Playlist screen, String name) {
		screen.findViewById(R.id.btnAddPlayList).performClick();
		// The latest dialog is the one the Add button has just opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etdialogUserInput)).setText(name);
		dialog.findViewById(R.id.btnOKDialog).performClick();
		return message();
	}

	static String message() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		String text = ((TextView) dialog.findViewById(R.id.tvDialogLabel)).getText().toString();
		// Pressing OK answers the message before the caller goes on.
		dialog.findViewById(R.id.btnOK).performClick();
		return text;
	}

	/** Long-presses row `position` as a finger does, and answers Yes. */
	public static void delete(Playlist screen, int position) {
		// The list has no child views until it is laid out; measuring and laying out the whole
		// window at 320 × 470 gives the rows positions for getChildAt().
		View root = screen.getParent().getWindow().getDecorView().getRootView();
		root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 320, 470);
		ListView list = (ListView) screen.findViewById(R.id.listDataPlaylist);
		// The touch point is 5 px below the row's top, inside the row.
		int y = list.getChildAt(position).getTop() + 5;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		// Running the looper past the long-press timeout, plus 200 ms, lets the long press fire
		// before the finger is lifted.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, y, 0));
		// Gives the confirmation dialog time to appear before its Yes button is pressed.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYesAppp).performClick();
		ShadowLooper.idleMainLooper();
	}

	static String row(Playlist screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.listDataPlaylist);
		// The row's text comes from a view the adapter builds, so no layout is needed.
		TextView name = (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.playlistname);
		return name.getText().toString();
	}

	@Test
	public void addAndDeleteAPlaylist() throws Exception {
		Mp3DownloaderAndPlayerActivity host = App.start();
		host.getTabHost().setCurrentTab(2);
		Playlist screen = (Playlist) App.screen(host, 2);

		assertEquals("Playlist has been added successfully.", add(screen, "Road trip"));
		assertEquals("Playlist has been added successfully.", add(screen, "Night"));
		ApplicationDatabase db = new ApplicationDatabase(screen);
		int night = Integer.parseInt(db.tbl_playlist_getaRow_by_name("Night").get(0).get(0).toString());
		// One song row inserted straight into the database gives "Night" a count of 1.
		db.add_tbl_songs_in_playlist_Row(night, "Summer Mix", "nonlibrary", "null", "/x/summer_mix.mp3", "DJ", "DJ",
				"Mixes", "1", "2014", "none", "Pop", "/x/", 0, 0, 0, "null", "2014-01-01 00:00:00", "00:05");
		// Each name shows its song count in brackets.
		assertEquals("Road trip (0)", row(screen, 0));
		assertEquals("Night (1)", row(screen, 1));

		AudioPlayer.mycurrentlist_src = "downloads"; // the queue's library songs of a deleted playlist go
		// Queue rows hold the playlist id in column 0 and the source in column 2; only the second
		// row is a library row of "Night".
		AudioPlayer.myPlayerPlaylist.add(new ArrayList<Object>(java.util.Arrays.asList("7", "A", "downloaded")));
		AudioPlayer.myPlayerPlaylist.add(new ArrayList<Object>(java.util.Arrays.asList("" + night, "B", "library")));
		delete(screen, 1);
		assertEquals(1, AudioPlayer.myPlayerPlaylist.size());
		// Deleting removes the playlist row, its songs, and its row in the list.
		assertEquals(1, db.getAllRows_tbl_Playlist().size());
		assertEquals(0, db.get_number_of_rows_in_subplaylist(night));
		assertEquals(1, ((ListView) screen.findViewById(R.id.listDataPlaylist)).getAdapter().getCount());
		assertTrue(App.screen(host, 2) instanceof Playlist); // the long press opened no playlist
	}

	@Test
	public void blankAndDuplicateNamesAreRefused() throws Exception {
		Mp3DownloaderAndPlayerActivity host = App.start();
		host.getTabHost().setCurrentTab(2);
		Playlist screen = (Playlist) App.screen(host, 2);

		// A blank name is refused.
		assertEquals("Playlist name can't be left blank.", add(screen, ""));
		assertEquals("Playlist has been added successfully.", add(screen, "Mixes"));
		// The same name a second time is refused, leaving one stored playlist.
		assertEquals("Can't add, Playlist with this name already exists.", add(screen, "Mixes"));
		assertEquals(1, new ApplicationDatabase(screen).getAllRows_tbl_Playlist().size());
	}

	@Test
	public void thePlayingPlaylistAndALockedAppKeepTheirPlaylists() throws Exception {
		Mp3DownloaderAndPlayerActivity host = App.start();
		host.getTabHost().setCurrentTab(2);
		Playlist screen = (Playlist) App.screen(host, 2);
		add(screen, "Playing");
		add(screen, "Locked");
		ApplicationDatabase db = new ApplicationDatabase(screen);

		// Setting temp_pid to the first playlist's id marks it as the playlist the player is
		// using.
		AudioPlayer.temp_pid = Integer.parseInt(db.getAllRows_tbl_Playlist().get(0).get(0).toString());
		delete(screen, 0);
		// The refusal arrives as a message dialog, which message() reads and dismisses.
		assertEquals("Playlist can't be deleted!", message());

		// passcodeflag 1 locks the app; commit() writes it before the delete runs.
		host.getSharedPreferences("MyPreference", 0).edit().putInt("passcodeflag", 1).commit();
		delete(screen, 1);
		// With the lock set, the Yes press starts myPasscode instead of deleting.
		assertEquals(myPasscode.class.getName(),
				shadowOf(host.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// Neither refusal removed a playlist.
		assertEquals(2, db.getAllRows_tbl_Playlist().size());
	}
}
