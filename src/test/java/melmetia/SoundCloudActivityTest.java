/*
 * Exercises the Search tab against the local search server that App.start brings up. Each test
 * calls open for a fresh app and types queries through search. Because requests, downloads and
 * artwork loads finish on other threads, the tests poll with until before asserting. They cover
 * results and suggestions, and downloads from the row icon or the popup with their badge, files
 * and database rows. They also cover the tip dialog, the rating prompt, help, empty and unmatched
 * queries, and downloads the server refuses.
 */
package melmetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.landavel.remixdownloader.R;

import browser.TipsList;

import database.ApplicationDatabase;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import downloads.MyDownloadsTest;
import downloads.myDownloads;
import host.App;
import settings.TutorialGUI;
import soundcloud.SearchServer;
import tabs.Mp3DownloaderAndPlayerActivity;

/** The Search tab (J3, J9-J15) against the replacement search service on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class SoundCloudActivityTest {
	Mp3DownloaderAndPlayerActivity host;
	SoundCloudActivity search;

	private void open() throws Exception {
		// The field is static, so it would keep the previous test's count; tests later wait for it
		// to reach 1 or 2.
		SoundCloudActivity.flag_mp3count = 0; // a new run of the app
		host = App.start();
		search = (SoundCloudActivity) App.screen(host, 0);
	}

	/** Types the text in the focused search box (the host's window tells no focus) and presses Search. */
	private void search(String text) {
		EditText edit = (EditText) search.findViewById(R.id.edit_search_text);
		edit.requestFocus();
		shadowOf(search).setCurrentFocus(edit);
		edit.setText(text);
		// Sends the keyboard's Search action, which is what starts the query.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/**
	 * Polls up to 200 times, each sleeping 50 ms of real time for worker threads and then running
	 * 50 ms of main looper work for what they posted. That is roughly 10 s before the final
	 * assertTrue fails the test.
	 */
	private static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		assertTrue(done.call());
	}

	private ListView results() {
		return (ListView) search.findViewById(R.id.listAudio);
	}

	private String row(int position, int id) {
		// A fresh row from the adapter with no convertView reads the data whether or not the
		// ListView has been laid out.
		View row = results().getAdapter().getView(position, null, results());
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void searchShowsTheMatchingTracks() throws Exception {
		open();
		search("MIX");
		until(() -> results().getAdapter() != null);
		// "MIX" matches two tracks, so matching ignores case.
		assertEquals(2, results().getAdapter().getCount());
		assertEquals("Bass Line Remix", row(0, R.id.title));
		assertEquals("Low End", row(0, R.id.user_name));
		assertEquals("Summer Mix", row(1, R.id.title));
		assertEquals("DJ Coast", row(1, R.id.user_name));
		assertTrue(row(1, R.id.playback_count).matches("\\d+")); // times served, kept across tests
		ImageView art = (ImageView) results().getAdapter().getView(1, null, results()).findViewById(R.id.song_image);
		until(() -> art.getDrawable() instanceof TransitionDrawable); // the track's artwork fades in
		assertEquals(View.VISIBLE, results().getVisibility());
	}

	@Test
	public void suggestionsEveryThirdCharacterAndTappingOneSearchesIt() throws Exception {
		open();
		EditText edit = (EditText) search.findViewById(R.id.edit_search_text);
		edit.requestFocus();
		shadowOf(search).setCurrentFocus(edit);
		ListView suggestions = (ListView) search.findViewById(R.id.listSuggestion);
		// Two characters request nothing and keep the list hidden; the third character starts a
		// suggestion request, awaited until it returns two rows.
		edit.setText("su");
		assertEquals(View.GONE, suggestions.getVisibility());
		edit.setText("sum");
		until(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, suggestions.getVisibility());
		View row = suggestions.getAdapter().getView(1, null, suggestions);
		assertEquals("Summer Mix", ((TextView) row.findViewById(R.id.title)).getText().toString());

		// Tapping a suggestion copies its title into the box, runs that search and hides the
		// suggestion list.
		suggestions.performItemClick(row, 1, 1);
		assertEquals("Summer Mix", edit.getText().toString());
		until(() -> results().getAdapter() != null);
		assertEquals(1, results().getAdapter().getCount());
		assertEquals("DJ Coast", row(0, R.id.user_name));
		assertEquals(View.GONE, suggestions.getVisibility());
	}

	@Test
	public void downloadFromTheRowIconCountsOnTheBadgeThenStoresTheSong() throws Exception {
		open();
		search("summer");
		until(() -> results().getAdapter() != null);
		ApplicationDatabase db = new ApplicationDatabase(search);
		View icon = results().getAdapter().getView(0, null, results()).findViewById(R.id.image_download);
		icon.performClick();
		// The badge counts queued downloads and shows 1 right after the tap, before the download
		// finishes.
		assertEquals(View.VISIBLE, Mp3DownloaderAndPlayerActivity.badge.getVisibility());
		assertEquals("1", Mp3DownloaderAndPlayerActivity.badge.getText().toString());
		assertEquals("Summer Mix", db.tbl_DownloadingSongs_getRowAsArray_by_file_path_id("1003").get(1));

		// A second tap while the song is still queued is refused with a dialog instead of adding
		// another row.
		icon.performClick();
		assertEquals("Song is already downloading or added to the Queue.", dialogText());

		// An empty downloading table means the download has finished; the stored file must then
		// match the source MP3 byte for byte.
		until(() -> db.get_number_of_rows_in_tbl_downloading() == 0);
		File mp3 = new File(Environment.getExternalStorageDirectory(), "DJMixDownloader/Downloads/1003.mp3");
		assertTrue(Arrays.equals(Files.readAllBytes(new File(App.MUSIC, "summer_mix.mp3").toPath()),
				Files.readAllBytes(mp3.toPath())));
		ArrayList<Object> song = db.tbl_DownloadedSongs_getRowAsArray_by_name(mp3.getPath());
		assertEquals("Summer Mix", song.get(1));
		assertEquals("DJ Coast", song.get(5));
		// Column 3 of the stored row names a file the download wrote next to the song.
		assertTrue(new File(song.get(3).toString()).isFile());
		assertEquals(View.GONE, Mp3DownloaderAndPlayerActivity.badge.getVisibility());
		// The first visit to the Downloads tab lists the song.
		host.getTabHost().setCurrentTab(1);
		assertEquals("[Summer Mix]", MyDownloadsTest.shown((myDownloads) App.screen(host, 1)).toString());

		// Once the song is stored, a tap gives a different refusal than the one while it was
		// queued.
		icon.performClick();
		assertEquals("Song selected already exists in your downloads.", dialogText());
	}

	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogLabel)).getText().toString();
	}

	/** Taps the result row and then the popup's button. */
	private void popup(int position, int button) {
		// Uses the row's position as both position and id, then takes the popup the tap opened.
		results().performItemClick(results().getAdapter().getView(position, null, results()), position, position);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button)
				.performClick();
	}

	@Test
	public void popupDownloadsAndPreviewStreams() throws Exception {
		open();
		search("night");
		until(() -> results().getAdapter() != null);
		popup(0, R.id.btnDialogDownload);
		ApplicationDatabase db = new ApplicationDatabase(search);
		// The popup's download runs in the background, so the test waits for the stored row before
		// checking the toast and the 1002.mp3 path.
		until(() -> db.getAllRows_tbl_DownloadedSongs().size() == 1);
		assertEquals("Download started, You can continue search.", ShadowToast.getTextOfLatestToast());
		assertTrue(db.getAllRows_tbl_DownloadedSongs().get(0).get(4).toString().endsWith("Downloads/1002.mp3"));

		popup(0, R.id.btnDialogPreview);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StreamingAudioPlayer.class.getName(), started.getComponent().getClassName());
		// Robolectric only records the started intent, so the player is built from it here to
		// check its title and stream source.
		StreamingAudioPlayer player = Robolectric.buildActivity(StreamingAudioPlayer.class, started).setup().get();
		assertEquals("Night Drive", ((TextView) player.findViewById(R.id.tvStreamTitle)).getText().toString());
		ShadowLooper.idleMainLooper();
		assertEquals(DataSource.toDataSource(SearchServer.BASE + "/tracks/1002/stream"),
				shadowOf(StreamingAudioPlayer.mp).getDataSource());
		assertTrue(StreamingAudioPlayer.mp.isPlaying());
	}

	private Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void tipOfTheDayClosesAfterFourSecondsAndTheFirstCloseOpensTheTutorial() throws Exception {
		open();
		// open shows the tip dialog on start; it is found among the shown dialogs by its
		// txtTipOfDay view.
		Dialog tip = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.txtTipOfDay) != null)
				.findFirst().get();
		assertEquals(new TipsList(search).TipsArrayList.get(0),
				((TextView) tip.findViewById(R.id.txtTipOfDay)).getText().toString());
		assertTrue(((ViewGroup) tip.findViewById(R.id.layout_tip_adv)).getChildAt(0) instanceof AdView);
		SharedPreferences prefs = search.getSharedPreferences("MyPreference", 0);
		// The first show sets tipCounter to 1, and the second show below gets tip index 1.
		assertEquals(1, prefs.getInt("tipCounter", 0));
		View close = tip.findViewById(R.id.linearCloseAdv);
		assertEquals(View.GONE, close.getVisibility());
		// The close control starts hidden and becomes visible only after a delay, which until
		// waits out.
		until(() -> close.getVisibility() == View.VISIBLE);

		// The first close starts TutorialGUI with key "1" and sets firsttimeflag to 1; the second
		// close at 717 starts no activity.
		close.performClick();
		assertTrue(!tip.isShowing());
		Intent tutorial = nextStarted();
		assertEquals(TutorialGUI.class.getName(), tutorial.getComponent().getClassName());
		assertEquals("1", tutorial.getStringExtra("key"));
		assertEquals(1, prefs.getInt("firsttimeflag", 0));

		search.showTipAdvertisement();
		Dialog second = ShadowDialog.getLatestDialog();
		assertEquals(new TipsList(search).TipsArrayList.get(1),
				((TextView) second.findViewById(R.id.txtTipOfDay)).getText().toString());
		second.findViewById(R.id.linearCloseAdv).performClick();
		assertEquals(null, nextStarted());
	}

	@Test
	public void afterADownloadEveryFifthReturnAsksForARating() throws Exception {
		open();
		search("bass");
		until(() -> results().getAdapter() != null);
		results().getAdapter().getView(0, null, results()).findViewById(R.id.image_download).performClick();
		// The download must have finished before any return to the tab can count toward the rating
		// prompt.
		until(() -> SoundCloudActivity.flag_mp3count == 1);
		SharedPreferences prefs = search.getSharedPreferences("MyPreference", 0);
		// No review dialog appears after any of the first five returns to tab 0; after the sixth,
		// RUN_COUNT is 6 and the latest dialog has btnReview.
		for (int i = 0; i < 6; i++) {
			assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnReview) == null);
			host.getTabHost().setCurrentTab(1);
			host.getTabHost().setCurrentTab(0);
		}
		assertEquals(6, prefs.getInt("RUN_COUNT", 0));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnReview).performClick();
		assertTrue(prefs.getBoolean("ALREADY_RATED", false));
		// Rating sets ALREADY_RATED and opens the market URI for this package.
		assertEquals("market://details?id=" + search.getPackageName(), nextStarted().getDataString());
	}

	@Test
	public void helpOpensTheHelpScreen() throws Exception {
		open();
		search.findViewById(R.id.linearHelp).performClick();
		assertEquals(WebViewHelp.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void anEmptyQueryKeepsTheListAndNoMatchShowsTheHint() throws Exception {
		open();
		search("mix");
		until(() -> results().getAdapter() != null);
		// An empty query keeps the previous two results; waiting for the progress dialog to close
		// makes sure the request has ended.
		search("");
		until(() -> !search.progressDialog.isShowing());
		assertEquals(2, results().getAdapter().getCount());

		// A query with no match empties the list and shows the background image.
		search("zzz");
		until(() -> !search.progressDialog.isShowing());
		assertEquals(0, results().getAdapter().getCount());
		assertEquals(View.VISIBLE, search.findViewById(R.id.activity_backround_image).getVisibility());
	}

	@Test
	public void aDownloadTheServerRefusesIsReportedAndLeavesNoRow() throws Exception {
		open();
		// Called directly with id 999, which the server refuses. flag_mp3count still rises, and
		// the refusal is shown as a dialog with no rows left and the badge hidden.
		search.Download_procedure(SoundCloudActivity.mContext, "999", "Gone", SearchServer.BASE + "/tracks/999/download");
		ApplicationDatabase db = new ApplicationDatabase(search);
		until(() -> SoundCloudActivity.flag_mp3count == 1);
		assertEquals("MP3 file couldn't be found.", dialogText());
		assertEquals(0, db.get_number_of_rows_in_tbl_downloading());
		assertEquals(0, db.getAllRows_tbl_DownloadedSongs().size());
		assertEquals(View.GONE, Mp3DownloaderAndPlayerActivity.badge.getVisibility());

		// A paused download's part, resumed when the server answers an error, is no song.
		byte[] mp3 = Files.readAllBytes(new File(App.MUSIC, "summer_mix.mp3").toPath());
		// Half a real MP3 is written where the download would put 999.mp3, acting as the part left
		// by a paused download.
		Files.write(new File(Environment.getExternalStorageDirectory(), "DJMixDownloader/Downloads/999.mp3").toPath(),
				Arrays.copyOf(mp3, mp3.length / 2));
		search.Download_procedure(SoundCloudActivity.mContext, "999", "Gone", SearchServer.BASE + "/tracks");
		until(() -> SoundCloudActivity.flag_mp3count == 2);
		host.getTabHost().setCurrentTab(1);
		// The Downloads list shows nothing, so the partial file was not stored as a song.
		assertEquals("[]", MyDownloadsTest.shown((myDownloads) App.screen(host, 1)).toString());
	}
}
