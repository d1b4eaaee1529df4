/*
 * Tests the tag editor opened by the Player's Edit button. edit() opens the dialog, taps its art,
 * picks an item from the alert dialog, and answers the request that tab 3's group started with
 * RESULT_OK and the given intent. The test first answers with a camera bitmap, saves new tags, and
 * checks the thumbnail file, the song's row, its playlist row, the in-memory queue, the on-screen
 * title and the tags in the file itself. It then answers with a PNG registered with Gallery and
 * checks the art path that is saved.
 */
package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static player.PlayerTab.path;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;

import com.landavel.remixdownloader.R;

import java.io.File;
import java.io.FileOutputStream;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import host.App;
import host.Gallery;

/** J40: the Player's tag editor, with art from the camera and from the gallery. */
@RunWith(RobolectricTestRunner.class)
public class MetadataEditTest {
	@Rule
	public PlayerTab tab = new PlayerTab();

	/** The Edit button's dialog, with the tap on its art answered by `choice` and the host's result. */
	Dialog edit(int choice, Intent result) {
		tab.click(R.id.btnMetadataEdit);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.ivMetaImage).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		// The request is started from tab 3's group, not from the Player, so the result has to be
		// delivered to the group.
		Activity group = App.group(tab.host, 3);
		Intent request = shadowOf(group).getNextStartedActivityForResult().intent;
		shadowOf(group).receiveResult(request, Activity.RESULT_OK, result);
		// Runs what handling the result posted before the dialog is used.
		ShadowLooper.idleMainLooper();
		return dialog;
	}

	@Test
	public void editTagsWithArtFromTheCameraThenTheGallery() throws Exception {
		tab.play("long_mix.mp3");
		String song = path("long_mix.mp3");
		// The file has no tag to begin with, so every tag read later was written by the save.
		assertNull(AudioFileIO.read(new File(song)).getTag());
		// The song is also put in playlist 1, so the save can be checked there as well.
		tab.db.add_tbl_songs_in_playlist_Row(1, "Long Mix", "nonlibrary", "null", song, "a", "b", "c", "1", "2000",
				"l", "g", Environment.getExternalStorageDirectory() + "/DJMixDownloader/Downloads/", 0, 0, 0, "null",
				"2026-01-01 00:00:00", "00:36");

		// Item 1 is the camera; its result carries a 40 × 40 bitmap under "data".
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
		Dialog dialog = edit(1, photo);
		assertEquals(song, tab.player.getSharedPreferences("MyPreference", 0).getString("SongPathForImage", null));
		// The thumbnail is named after the song's file, long_mix.mp3 becoming long_mix.jpg.
		String thumb = Environment.getExternalStorageDirectory() + "/DJMixDownloader/Thumbnails/long_mix.jpg";
		assertTrue(new File(thumb).exists());
		((EditText) dialog.findViewById(R.id.tvTitleMeta)).setText("Sunrise Edit");
		((EditText) dialog.findViewById(R.id.tvArtistMeta)).setText("DJ Test");
		((EditText) dialog.findViewById(R.id.tvYear)).setText("");
		// The song has no track number: the Track field is saved as it is shown.
		assertEquals("Track not available", ((EditText) dialog.findViewById(R.id.tvTrack)).getText().toString());
		dialog.findViewById(R.id.btnsavefrommeta).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals("Sunrise Edit", tab.row(song).get(1));
		assertEquals("DJ Test", tab.row(song).get(5));
		// An empty Year is saved as "Year not available".
		assertEquals("Year not available", tab.row(song).get(9));
		// Column 3 of a row holds the path of the art.
		assertEquals(thumb, tab.row(song).get(3));
		assertEquals("Sunrise Edit", tab.db.getAllRows_tbl_songs_in_playlist(1).get(0).get(1));
		assertEquals(thumb, tab.db.getAllRows_tbl_songs_in_playlist(1).get(0).get(3));
		assertEquals("Sunrise Edit", AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(1));
		assertEquals("Sunrise Edit", tab.text(R.id.tvTitle));
		Tag tag = AudioFileIO.read(new File(song)).getTag();
		assertEquals("Sunrise Edit", tag.getFirst(FieldKey.TITLE));
		assertEquals("DJ Test", tag.getFirst(FieldKey.ARTIST));
		assertNotNull(tag.getFirstArtwork());

		File picture = new File(Environment.getExternalStorageDirectory(), "Pictures/sunset.png");
		picture.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Registers the PNG with Gallery, so that uri(0) refers to it below.
		Gallery.install(picture.getPath());
		// Item 0 is the gallery, answered with the Uri of the registered picture.
		dialog = edit(0, new Intent().setData(Gallery.uri(0)));
		dialog.findViewById(R.id.btnsavefrommeta).performClick();
		// The gallery picture's own path is stored as the art, not a copy in Thumbnails.
		assertEquals(picture.getPath(), tab.row(song).get(3));
		// The title from the first save is still in the file after the second.
		assertEquals("Sunrise Edit", AudioFileIO.read(new File(song)).getTag().getFirst(FieldKey.TITLE));
	}
}
