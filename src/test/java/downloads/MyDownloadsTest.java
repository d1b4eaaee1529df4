/*
 * Exercises the Downloads tab through Robolectric. It covers the library rebuild from files on
 * disk at start-up and the root list of folders, songs and downloads in progress. It also covers
 * playback with its saved queue, search, delete, folder creation, and pausing and resuming a
 * download. The static helpers are shared with MoveSongsTest: resetStatics and startWithSongs
 * prepare a test, await waits on the app's AsyncTasks while pumping the main looper, and rows lays
 * out a ListView so its row views exist to read and click.
 */
package downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.landavel.remixdownloader.R;

import database.ApplicationDatabase;
import host.App;
import melmetia.SoundCloudActivity;
import player.AudioPlayer;
import tabs.Mp3DownloaderAndPlayerActivity;
import tabs.myPasscode;

/** The Downloads tab: its start-up work (J5-J7) and its root screen (J16-J21). */
@RunWith(RobolectricTestRunner.class)
public class MyDownloadsTest {

	static String root() {
		// Every path the tests build, for songs, folders, thumbnails and partial downloads, hangs
		// off this folder on external storage.
		return Environment.getExternalStorageDirectory() + "/DJMixDownloader/";
	}

	/** A new process: the app's statics as they start. */
	@Before
	public void freshProcess() {
		resetStatics();
	}

	static void resetStatics() {
		// The queue is replaced with a new list, while myarrayList is cleared in place. The string
		// fields go back to the text "null", not a null reference.
		AudioPlayer.myPlayerPlaylist = new ArrayList<ArrayList<Object>>();
		AudioPlayer.mycurrentsongpath = "null";
		AudioPlayer.mycurrentlist_src = "null";
		myDownloads.searchMode = false;
		myDownloads.myarrayList.clear();
		moveSongsinFolder.backflag = 0;
		moveSongsinFolder.myfirsttimeadapterflag = 0;
	}

	/** Runs the main looper until the task is done. */
	static void await(AsyncTask<?, ?, ?> task) throws Exception {
		// Polls up to 500 times at 10 ms, about five seconds, idling the main looper each time so
		// the task's main-thread callbacks can run. The assertion fails the test if the task still
		// has not finished.
		for (int i = 0; i < 500 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
	}

	/** Two root songs (one with art, one without a tag) and the folder Chill with one song, on disk only. */
	static Mp3DownloaderAndPlayerActivity startWithSongs() throws Exception {
		// Chill exists only as a directory holding a song, so its folder row must come from the
		// start-up scan.
		App.song("summer_mix.mp3", "Downloads/summer_mix.mp3");
		App.song("untagged.mp3", "Downloads/untagged.mp3");
		App.song("night_drive.mp3", "Downloads/Chill/night_drive.mp3");
		Mp3DownloaderAndPlayerActivity host = App.start();
		// dinsertion is the library rebuild. Tab 1 is selected only after it finishes, so the list
		// shows the rebuilt rows.
		await(((myDownloads) App.screen(host, 1)).dinsertion);
		host.getTabHost().setCurrentTab(1);
		ShadowLooper.idleMainLooper();
		return host;
	}

	/** The row views of a list, laid out as a screen shows them. */
	static ArrayList<View> rows(ListView lv) {
		// Without a measure and layout the ListView has no child views. 480 by 2000 pixels is tall
		// enough for every row these tests create, and only laid-out rows are returned.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 2000);
		ArrayList<View> rows = new ArrayList<View>();
		for (int i = 0; i < lv.getChildCount(); i++)
			rows.add(lv.getChildAt(i));
		return rows;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static ArrayList<String> titles(myDownloads screen) {
		ArrayList<String> titles = new ArrayList<String>();
		for (View row : rows(screen.lv))
			titles.add(text(row, R.id.tvDownloadSongTitle));
		return titles;
	}

	/** The titles of the rows that the Downloads list shows, as its window laid them out. */
	public static ArrayList<String> shown(myDownloads screen) {
		// Unlike rows, this does not lay the list out itself. It idles the looper for 100 ms and
		// reads whatever rows the window has already laid out.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		ArrayList<String> titles = new ArrayList<String>();
		for (int i = 0; i < screen.lv.getChildCount(); i++)
			titles.add(text(screen.lv.getChildAt(i), R.id.tvDownloadSongTitle));
		return titles;
	}

	/** The titles in sorted order: songs of one folder come in the order the disk lists them. */
	static String sorted(ArrayList<String> titles) {
		// A TreeSet sorts the titles and also drops duplicates. For example, the list [Summer Mix,
		// Chill (1) ] becomes "[Chill (1) , Summer Mix]".
		return new TreeSet<String>(titles).toString();
	}

	static View row(myDownloads screen, String title) {
		for (View row : rows(screen.lv))
			if (text(row, R.id.tvDownloadSongTitle).equals(title))
				return row;
		// The error names the missing title and lists every title that is present.
		throw new AssertionError(title + " not in " + titles(screen));
	}

	/** The play/pause icon a row shows. */
	static int icon(View row) {
		// Compares the resource id the drawable was created from, so a row's icon can be checked
		// against R.drawable ids.
		return shadowOf(((ImageView) row.findViewById(R.id.ivPlay_Pause)).getDrawable()).getCreatedFromResId();
	}

	static String latestDialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogLabel)).getText().toString();
	}

	static void partial(String id, int bytes) throws Exception {
		// Writes the given number of zero bytes as the partial file of a download with that id.
		// With the 1000-byte total used in the tests, 250 bytes reads as 25 %.
		FileOutputStream out = new FileOutputStream(root() + "Downloads/" + id + ".mp3");
		out.write(new byte[bytes]);
		out.close();
	}

	@Test
	public void startRebuildsTheLibraryFromTheFilesOnDisk() throws Exception {
		// A thumbnail that matches no song is placed first, so its removal during the rebuild can
		// be checked.
		new File(root() + "Thumbnails").mkdirs();
		new File(root() + "Thumbnails/stale.jpg").createNewFile();
		Mp3DownloaderAndPlayerActivity host = startWithSongs();

		ApplicationDatabase db = new ApplicationDatabase(host);
		assertEquals("Chill", db.getAllRows_tbl_Directories().get(0).get(1));
		ArrayList<Object> summer = db.tbl_DownloadedSongs_getRowAsArray_by_name(root() + "Downloads/summer_mix.mp3");
		// Index 5 is the artist and index 3 the thumbnail path, extracted from the song's art.
		assertEquals("Summer Mix", summer.get(1));
		assertEquals("DJ Coast", summer.get(5));
		assertEquals(root() + "Thumbnails/summer_mix.jpg", summer.get(3));
		assertTrue(new File(root() + "Thumbnails/summer_mix.jpg").length() > 0);
		assertFalse(new File(root() + "Thumbnails/stale.jpg").exists());
		// A file without a tag gets this fallback title.
		assertEquals("Title not available",
				db.tbl_DownloadedSongs_getRowAsArray_by_name(root() + "Downloads/untagged.mp3").get(1));
		assertEquals("Night Drive", db.getAllRows_tbl_DownloadedSongs_for_subdownloads(root() + "Downloads/Chill/")
				.get(0).get(1));
	}

	@Test
	public void startDropsInterruptedDownloadsAndTheirPartialFilesBeforeTheLibraryIsRebuilt() throws Exception {
		ApplicationDatabase db = new ApplicationDatabase(RuntimeEnvironment.getApplication());
		// A download row left in progress, and a partial file that already carries a full tag.
		db.add_tbl_DownloadingSongs("Summer Mix", "downloading", "http://127.0.0.1:18765/t/1", "777", 1000);
		App.song("summer_mix.mp3", "Downloads/777.mp3"); // the part downloaded so far, with its tag
		// Each background task runs at once, as a fast device may: the order of the start's steps shows.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		Mp3DownloaderAndPlayerActivity host = App.start();
		myDownloads screen = (myDownloads) App.screen(host, 1);
		await(screen.dinsertion); // the library was empty: it is rebuilt from the disk
		host.getTabHost().setCurrentTab(1);

		assertEquals(0, db.getAllRows_tbl_DownloadingSongs().size());
		assertFalse(new File(root() + "Downloads/777.mp3").exists());
		assertEquals("[]", shown(screen).toString());
	}

	@Test
	public void browseShowsFoldersSongsAndDownloadsInProgress() throws Exception {
		Mp3DownloaderAndPlayerActivity host = startWithSongs();
		// The download row is added after start-up, so switching to tab 0 and back to tab 1 makes
		// the screen reload its list.
		new ApplicationDatabase(host).add_tbl_DownloadingSongs("Sea", "downloading", "http://127.0.0.1:18765/t/1", "777", 1000);
		partial("777", 250);
		host.getTabHost().setCurrentTab(0);
		host.getTabHost().setCurrentTab(1);
		myDownloads screen = (myDownloads) App.screen(host, 1);
		ShadowLooper.idleMainLooper();

		ArrayList<String> titles = titles(screen);
		// The folder comes first and the download in progress last. The two songs between them
		// keep the order the disk gives, so the test checks them only through sorted.
		assertEquals("Chill (1) ", titles.get(0));
		assertEquals("Sea", titles.get(3));
		assertEquals("[Chill (1) , Sea, Summer Mix, Title not available]", sorted(titles));
		// 600 ms lets the row's progress poll run: 250 of 1000 bytes shows as 25 %.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertEquals("25 % completed", text(row(screen, "Sea"), R.id.tvSongStatus));
		assertEquals("DJ Coast", text(row(screen, "Summer Mix"), R.id.tvSongArtist));

		// Each click toggles between the options bar and the search bar, and the label switches
		// between Done and Options.
		screen.linearLabelOptionsDone.performClick();
		assertEquals(View.VISIBLE, screen.llOptions.getVisibility());
		assertEquals("Done", screen.tvOptionsDone.getText().toString());
		screen.linearLabelOptionsDone.performClick();
		assertEquals(View.VISIBLE, screen.llSearch.getVisibility());
		assertEquals("Options", screen.tvOptionsDone.getText().toString());
	}

	@Test
	public void playingASongQueuesTheRootSongsAndKeepsTheQueueAcrossARestart() throws Exception {
		Mp3DownloaderAndPlayerActivity host = startWithSongs();
		myDownloads screen = (myDownloads) App.screen(host, 1);
		String summer = root() + "Downloads/summer_mix.mp3";

		screen.onItemClick(null, null, titles(screen).indexOf("Summer Mix"), 0);
		// Playing switches to tab 3, and the queue holds both root songs but not the folder's
		// song.
		assertEquals(3, host.getTabHost().getCurrentTab());
		assertEquals("downloads", AudioPlayer.mycurrentlist_src);
		assertEquals(summer, AudioPlayer.mycurrentsongpath);
		assertEquals(2, AudioPlayer.myPlayerPlaylist.size());
		assertEquals(DataSource.toDataSource(summer), shadowOf(AudioPlayer.mp).getDataSource());
		assertTrue(AudioPlayer.mp.isPlaying());
		ApplicationDatabase db = new ApplicationDatabase(host);
		// The queue is saved off the main thread, so the test polls for up to about three seconds
		// until both rows are in tbl_savelist.
		for (int i = 0; i < 300 && db.getAllRows_tbl_savelist().size() < 2; i++)
			Thread.sleep(10);
		assertEquals(2, db.getAllRows_tbl_savelist().size());
		assertEquals(summer, host.getSharedPreferences("MyPreference", Context.MODE_PRIVATE)
				.getString("mySavedCurrentPath", null));

		host.getTabHost().setCurrentTab(1);
		// The playing song's row shows the play_song icon. Tapping another row's icon plays that
		// song instead.
		assertEquals(R.drawable.play_song, icon(row(screen, "Summer Mix")));
		row(screen, "Title not available").findViewById(R.id.ivPlay_Pause).performClick();
		assertEquals(root() + "Downloads/untagged.mp3", AudioPlayer.mycurrentsongpath);
		assertEquals(3, host.getTabHost().getCurrentTab());

		host.getTabHost().setCurrentTab(1);
		// With its file gone, the song cannot be opened and a toast reports it. The file is put
		// back for the restart below.
		new File(summer).delete();
		screen.onItemClick(null, null, titles(screen).indexOf("Summer Mix"), 0);
		assertEquals("Sorry, unable to open media file", ShadowToast.getTextOfLatestToast());
		App.song("summer_mix.mp3", "Downloads/summer_mix.mp3");

		// A restart with fresh statics must restore the queue from tbl_savelist and the current
		// path from the preferences. The restored queue order is not fixed, so either entry may
		// hold the song, and the list source stays "null".
		resetStatics();
		screen = (myDownloads) App.screen(App.start(), 1);
		await(screen.dinsertionPlayerPlaylist);
		assertEquals(2, AudioPlayer.myPlayerPlaylist.size());
		assertTrue(AudioPlayer.myPlayerPlaylist.get(0).get(4).equals(summer)
				|| AudioPlayer.myPlayerPlaylist.get(1).get(4).equals(summer));
		assertEquals(summer, AudioPlayer.mycurrentsongpath);
		assertEquals("null", AudioPlayer.mycurrentlist_src);
	}

	@Test
	public void searchFindsSongsInAllFoldersAndPlaysOneAlone() throws Exception {
		Mp3DownloaderAndPlayerActivity host = startWithSongs();
		myDownloads screen = (myDownloads) App.screen(host, 1);

		// Search ignores case and reaches songs inside folders. Playing from the results queues
		// only that one song, under the source universal_list.
		screen.etSearch.setText("DRIVE");
		assertTrue(myDownloads.searchMode);
		assertEquals("[Night Drive]", titles(screen).toString());
		screen.onItemClick(null, null, 0, 0);
		assertEquals("universal_list", AudioPlayer.mycurrentlist_src);
		assertEquals(1, AudioPlayer.myPlayerPlaylist.size());
		assertEquals(root() + "Downloads/Chill/night_drive.mp3", AudioPlayer.mycurrentsongpath);

		// The song that plays can't be deleted.
		host.getTabHost().setCurrentTab(1);
		screen.btnEdit.performClick();
		// Night Drive is playing, so delete is refused with a dialog and the file stays.
		row(screen, "Night Drive").findViewById(R.id.ivDelete).performClick();
		assertEquals("Song can't be deleted.", latestDialogText());
		assertTrue(new File(AudioPlayer.mycurrentsongpath).exists());

		screen.btnEdit.performClick();
		// Clearing the text leaves search mode and brings back the root list.
		screen.etSearch.setText("");
		assertFalse(myDownloads.searchMode);
		assertEquals("[Chill (1) , Summer Mix, Title not available]", sorted(titles(screen)));
	}

	@Test
	public void deleteRemovesAFolderASongOrADownloadUnlessAPasscodeIsSet() throws Exception {
		Mp3DownloaderAndPlayerActivity host = startWithSongs();
		ApplicationDatabase db = new ApplicationDatabase(host);
		db.add_tbl_DownloadingSongs("Sea", "downloading", "http://127.0.0.1:18765/t/1", "777", 1000);
		partial("777", 250);
		myDownloads screen = (myDownloads) App.screen(host, 1);
		host.getTabHost().setCurrentTab(0);
		host.getTabHost().setCurrentTab(1);
		screen.btnEdit.performClick();

		// With passcodeflag at 1, delete opens myPasscode and leaves the file. At 0, the same tap
		// deletes at once.
		host.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putInt("passcodeflag", 1).commit();
		row(screen, "Summer Mix").findViewById(R.id.ivDelete).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(myPasscode.class.getName(), started.getComponent().getClassName());
		assertTrue(new File(root() + "Downloads/summer_mix.mp3").exists());
		host.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putInt("passcodeflag", 0).commit();

		// Deleting a song removes its file, its thumbnail and its library row.
		row(screen, "Summer Mix").findViewById(R.id.ivDelete).performClick();
		assertFalse(new File(root() + "Downloads/summer_mix.mp3").exists());
		assertFalse(new File(root() + "Thumbnails/summer_mix.jpg").exists());
		assertEquals(0, db.tbl_DownloadedSongs_getRowAsArray_by_name(root() + "Downloads/summer_mix.mp3").size());

		// Deleting a folder removes its directory, its folder row and its songs' rows.
		row(screen, "Chill (1) ").findViewById(R.id.ivDelete).performClick();
		assertFalse(new File(root() + "Downloads/Chill").exists());
		assertEquals(0, db.getAllRows_tbl_Directories().size());
		assertEquals(0, db.get_number_of_rows_in_subdownloadfolder(root() + "Downloads/Chill/"));

		// Deleting a download removes its partial file and its row, which leaves only the untagged
		// song listed.
		row(screen, "Sea").findViewById(R.id.ivDelete).performClick();
		assertFalse(new File(root() + "Downloads/777.mp3").exists());
		assertEquals(0, db.getAllRows_tbl_DownloadingSongs().size());
		assertEquals("[Title not available]", titles(screen).toString());
	}

	@Test
	public void addFolderRefusesBlankAndExistingNames() throws Exception {
		Mp3DownloaderAndPlayerActivity host = startWithSongs();
		myDownloads screen = (myDownloads) App.screen(host, 1);

		String[] names = { "", "Chill", "Party" };
		// Each name goes through a fresh dialog. A blank name and an existing name are refused
		// with a message, and only Party is created.
		for (String name : names) {
			screen.btnAddFolder.performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.etdialogUserInput)).setText(name);
			dialog.findViewById(R.id.btnOKDialog).performClick();
			if (name.isEmpty())
				assertEquals("Folder name can't be left blank.", latestDialogText());
			else if (name.equals("Chill"))
				assertEquals("Folder with this name already exists.", latestDialogText());
		}
		assertTrue(new File(root() + "Downloads/Party").isDirectory());
		ArrayList<ArrayList<Object>> folders = new ApplicationDatabase(host).getAllRows_tbl_Directories();
		assertEquals(2, folders.size());
		// Party becomes the second folder row after Chill and is listed with a count of 0.
		assertEquals("Party", folders.get(1).get(1));
		assertTrue(titles(screen).contains("Party (0) "));
	}

	@Test
	public void pauseKeepsThePartialFileAndResumeAppendsTheRest() throws Exception {
		Mp3DownloaderAndPlayerActivity host = App.start();
		SoundCloudActivity search = (SoundCloudActivity) App.screen(host, 0);
		EditText text = (EditText) search.findViewById(R.id.edit_search_text);
		text.requestFocus();
		shadowOf(search).setCurrentFocus(text);
		// The search runs on the IME search action. The loop waits up to about five seconds for
		// results, and the first result's download button starts the download.
		text.setText("summer");
		text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView results = (ListView) search.findViewById(R.id.listAudio);
		for (int i = 0; i < 100 && results.getAdapter() == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		results.getAdapter().getView(0, null, results).findViewById(R.id.image_download).performClick();

		// Before the download can finish on the main thread, the user pauses it on the Downloads tab.
		host.getTabHost().setCurrentTab(1);
		myDownloads screen = (myDownloads) App.screen(host, 1);
		// The pause is tapped before the looper runs the download to its end. The row's icon turns
		// to download_list, and the entry's tag becomes pause.
		row(screen, "Summer Mix").findViewById(R.id.ivPlay_Pause).performClick();
		HashMap<String, Object> download = SoundCloudActivity.al_pause_resume.get(0);
		assertEquals("pause", download.get("mytag"));
		assertEquals(R.drawable.download_list, icon(row(screen, "Summer Mix")));
		// Once paused, the download's task finishes. The song stays in tbl_DownloadingSongs under
		// the id 1003 and is not yet in the library.
		await((AsyncTask<?, ?, ?>) download.get("myobject"));
		ApplicationDatabase db = new ApplicationDatabase(host);
		assertEquals("Summer Mix", db.tbl_DownloadingSongs_getRowAsArray_by_file_path_id("1003").get(1));
		assertEquals(0, db.getAllRows_tbl_DownloadedSongs().size());

		// The pause came at 10000 bytes; a changed last byte shows that resume keeps them.
		byte[] song = Files.readAllBytes(new File(App.MUSIC, "summer_mix.mp3").toPath());
		File mp3 = new File(root() + "Downloads/1003.mp3");
		byte[] kept = Arrays.copyOf(song, 10000);
		kept[9999]++;
		Files.write(mp3.toPath(), kept);

		row(screen, "Summer Mix").findViewById(R.id.ivPlay_Pause).performClick();
		assertEquals("running", download.get("mytag"));
		await((AsyncTask<?, ?, ?>) download.get("myobject"));
		byte[] done = Files.readAllBytes(mp3.toPath());
		// The length matches the full song and the altered byte survives, so resume kept the first
		// 10000 bytes and appended only the rest, which must equal the song from byte 10000 on.
		assertEquals(song.length, done.length);
		assertEquals(kept[9999], done[9999]);
		assertTrue(Arrays.equals(Arrays.copyOfRange(song, 10000, song.length), Arrays.copyOfRange(done, 10000, song.length)));
		// A finished download moves into the library, leaves no downloading rows and clears the
		// pause list.
		assertEquals("Summer Mix", db.tbl_DownloadedSongs_getRowAsArray_by_name(mp3.getPath()).get(1));
		assertEquals(0, db.get_number_of_rows_in_tbl_downloading());
		assertEquals(0, SoundCloudActivity.al_pause_resume.size());
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // the row's progress poll redraws the list
		assertEquals("DJ Coast", text(row(screen, "Summer Mix"), R.id.tvSongArtist));
	}
}
