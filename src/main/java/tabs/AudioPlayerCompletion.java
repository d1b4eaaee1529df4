/*
 * Decides what the shared player plays after a song ends and starts it, working on the static
 * queue and state held in AudioPlayer. Constructing an instance does the work at once:
 * completeSongFunc chooses shuffle, next, repeat-one or stop from AudioPlayer.isShuffle and
 * AudioPlayer.myrepeattemp. The play methods then record the chosen path, bump the song's play
 * count and last-played time in the database, and replace its queue row with the refreshed one.
 * Finally they reset, load, seek and start the MediaPlayer. A missing file makes them try another
 * song, and an empty queue shows a dialog instead.
 */
package tabs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.landavel.remixdownloader.R;

import database.ApplicationDatabase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import player.AudioPlayer;

public class AudioPlayerCompletion {

	private Context mContext;

	/**
	 * The player that just finished; it is reset and reused for the next song.
	 */
	MediaPlayer mp;

	/**
	 * Opened for each instance and used for the play-count updates.
	 */
	ApplicationDatabase db;

	public AudioPlayerCompletion(Context cntx, MediaPlayer mp1) {

		mContext = cntx;
		mp = mp1;

		db = new ApplicationDatabase(mContext);

		// After storing its arguments, the constructor runs the end-of-song logic, so creating an
		// instance is itself the trigger.
		AudioPlayerCompletionMethod();

	}

	/**
	 * A song-end listener that only starts the next song, for the shared player to keep when a
	 * screen that set its own listener is destroyed.
	 */
	public static MediaPlayer.OnCompletionListener nextSongListener(final Context app) {
		return new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Each completion makes a fresh instance with the given context and the player
				// that fired, which runs the whole next-song decision.
				new AudioPlayerCompletion(app, mp);
			}
		};
	}

	public void AudioPlayerCompletionMethod() {

		completeSongFunc();

	}

	public void completeSongFunc() {

		// Rows may have left the queue since this song started: its place is found again.
		AudioPlayer.processCurrentIndex();
		if (AudioPlayer.myPlayerPlaylist.size() != 0) {

			// Shuffle wins over the repeat setting. Otherwise myrepeattemp 1 plays the next song
			// and wraps to the start, 2 replays the current song, and 0 advances only while the
			// index is below the last one. For example, with 4 rows, index 3 ends the queue with a
			// toast instead of playing.
			if (AudioPlayer.isShuffle) {
				playShuffledSong();
			} else {

				if (AudioPlayer.myrepeattemp == 1)
					playNextSong();

				if (AudioPlayer.myrepeattemp == 2)
					playSameSong();

				if (AudioPlayer.myrepeattemp == 0) {

					if (AudioPlayer.mycurrent_song_index < (AudioPlayer.myPlayerPlaylist
							.size() - 1)) {

						playNextSong();

					} else {

						Toast.makeText(mContext,
								"Current Playlist is finished.", Toast.LENGTH_SHORT).show();

					}

				}

			}
		} else {
			// The dialog cannot be cancelled with back or an outside touch; only its OK button
			// dismisses it.
			final Dialog dialog1 = new Dialog(mContext);
			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog1.setContentView(R.layout.dialog_alert_message);
			dialog1.setCancelable(false);
			dialog1.getWindow()
					.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog1.show();

			TextView tvMessage = (TextView) dialog1
					.findViewById(R.id.tvDialogLabel);
			Button btnOK = (Button) dialog1.findViewById(R.id.btnOK);

			tvMessage.setText("Playlist is Empty.");
			btnOK.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog1.dismiss();
				}
			});

		}

	}

	public void playShuffledSong() {

		Random rand = new Random();
		// The index is drawn uniformly from 0 to size minus 1, so the song just played can be
		// drawn again.
		int num = rand.nextInt(AudioPlayer.myPlayerPlaylist.size());
		AudioPlayer.mycurrent_song_index = num;

		AudioPlayer.mycurrentsongpath = AudioPlayer.myPlayerPlaylist
				.get(AudioPlayer.mycurrent_song_index).get(4).toString();

		// The path is saved before the file check, so the stored path can name a file that is then
		// skipped.
		SharedPreferences preference = mContext.getSharedPreferences(
				"MyPreference", Context.MODE_PRIVATE);
		SharedPreferences.Editor MyEdit = preference.edit();
		MyEdit.putString("mySavedCurrentPath",
				AudioPlayer.mycurrentsongpath);
		MyEdit.commit();

		// if the file is missing, move on to another song
		File file = new File(AudioPlayer.mycurrentsongpath);
		if (!file.exists()) {
			// Unless AudioPlayer.noSongOnStorage() returns true, completeSongFunc runs again and,
			// with shuffle still on, draws a new random index.
			if (!AudioPlayer.noSongOnStorage())
				completeSongFunc();
			return;
		}

		AudioPlayer.tempSource = AudioPlayer.mycurrentlist_src;
		AudioPlayer.tempPath = AudioPlayer.mycurrentsongpath;

		// Runs before playback so that the refreshed row, including its start position at index
		// 14, is in place when seekToBookmark reads it.
		updationsForCounterAndLastplayed();

		try {

			// reset returns the reused player to its idle state, which setDataSource requires;
			// seekTo follows prepare because seeking needs a prepared player.
			mp.reset();
			mp.setDataSource(AudioPlayer.mycurrentsongpath);
			mp.prepare();
			seekToBookmark();
			mp.start();

		} catch (Exception ea) {
			Log.e("myerror", ea.toString());
			// Any load failure, including a start position that does not parse, leaves the player
			// unstarted and only shows this toast.
			Toast.makeText(mContext, "Sorry, unable to open media file", Toast.LENGTH_SHORT).show();
		}

	}

	public void playSameSong() {

		// Unlike the other play methods, this one neither saves the path to preferences nor sets
		// tempSource and tempPath.
		AudioPlayer.mycurrentsongpath = AudioPlayer.myPlayerPlaylist
				.get(AudioPlayer.mycurrent_song_index).get(4).toString();

		// if the file is missing, move on to another song
		File file = new File(AudioPlayer.mycurrentsongpath);
		if (!file.exists()) {
			// If the repeated song's file is missing, playback falls back to advancing the queue.
			playNextSong();
			return;
		}

		updationsForCounterAndLastplayed();

		try {

			mp.reset();
			mp.setDataSource(AudioPlayer.mycurrentsongpath);
			mp.prepare();
			seekToBookmark();
			mp.start();

		} catch (Exception ea) {
			Log.e("myerror", ea.toString());
			Toast.makeText(mContext, "Sorry, unable to open media file", Toast.LENGTH_SHORT).show();
		}

	}

	public void playNextSong() {

		if (AudioPlayer.myPlayerPlaylist.size() != 0) {

			if (AudioPlayer.isShuffle) {
				playShuffledSong();
			} else {

				// increase the song index

				AudioPlayer.mycurrent_song_index++;

				// if the song is the end of list, wrap around

				if (AudioPlayer.mycurrent_song_index == AudioPlayer.myPlayerPlaylist
						.size()) {
					// With 3 rows, index 2 becomes 3, which equals the size, so it resets to 0.
					AudioPlayer.mycurrent_song_index = 0;
				}

				// current song path, saved in shared preferences
				AudioPlayer.mycurrentsongpath = AudioPlayer.myPlayerPlaylist
						.get(AudioPlayer.mycurrent_song_index).get(4).toString();

				SharedPreferences preference = mContext.getSharedPreferences(
						"MyPreference", Context.MODE_PRIVATE);
				SharedPreferences.Editor MyEdit = preference.edit();
				MyEdit.putString("mySavedCurrentPath",
						AudioPlayer.mycurrentsongpath);
				MyEdit.commit();

				// if the file is missing, go on to the next song
				File file = new File(AudioPlayer.mycurrentsongpath);
				if (!file.exists()) {
					// Each missing file advances once more through recursion, unless
					// noSongOnStorage() returns true.
					if (!AudioPlayer.noSongOnStorage())
						playNextSong();
					return;
				}

				// Records the list source and path of the song now starting.
				AudioPlayer.tempSource = AudioPlayer.mycurrentlist_src;
				AudioPlayer.tempPath = AudioPlayer.mycurrentsongpath;

				updationsForCounterAndLastplayed();

				try {

					mp.reset();
					mp.setDataSource(AudioPlayer.mycurrentsongpath);
					mp.prepare();
					seekToBookmark();
					mp.start();

				} catch (Exception ea) {
					Log.e("myerror", ea.toString());
					Toast.makeText(mContext, "Sorry, unable to open media file", Toast.LENGTH_SHORT).show();
				}

			}
		} else {

			final Dialog dialog1 = new Dialog(mContext);
			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog1.setContentView(R.layout.dialog_alert_message);
			dialog1.setCancelable(false);
			dialog1.getWindow()
					.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog1.show();

			TextView tvMessage = (TextView) dialog1
					.findViewById(R.id.tvDialogLabel);
			Button btnOK = (Button) dialog1.findViewById(R.id.btnOK);

			tvMessage.setText("Playlist is Empty.");
			btnOK.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog1.dismiss();
				}
			});

		}

	}

	public void seekToBookmark() {

		// Index 14 holds a start position in milliseconds, as seekTo takes; the string "0" means
		// start from the beginning and skips the seek.
		if (!AudioPlayer.myPlayerPlaylist
				.get(AudioPlayer.mycurrent_song_index).get(14).toString()
				.equalsIgnoreCase("0")) {

			mp.seekTo(Integer.parseInt(AudioPlayer.myPlayerPlaylist
					.get(AudioPlayer.mycurrent_song_index).get(14).toString()));
		}

	}

	public void updationsForCounterAndLastplayed() {

		// played times are at index 15

		// the refreshed row is read from the downloaded table or from the
		// playlist table, depending on the song's source
		if (AudioPlayer.myPlayerPlaylist
				.get(AudioPlayer.mycurrent_song_index).get(2).toString()
				.equalsIgnoreCase("downloaded")) {

			try {
				int count = Integer
						.parseInt(AudioPlayer.myPlayerPlaylist
								.get(AudioPlayer.mycurrent_song_index).get(15)
								.toString());
				// For example, a stored "4" becomes 5.
				int updated_count = count + 1;

				Calendar c = Calendar.getInstance();
				// Local time at the moment of playback, in a form that sorts by text order.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String date = df.format(c.getTime());

				db.update_tbl_Downloaded_Row_for_playedTimesAndlast_played(
						AudioPlayer.myPlayerPlaylist
								.get(AudioPlayer.mycurrent_song_index).get(4)
								.toString(), updated_count, date);

				db.update_tbl_songs_in_playlist_for_playedTimesAndlast_played(
						AudioPlayer.myPlayerPlaylist
								.get(AudioPlayer.mycurrent_song_index).get(4)
								.toString(), updated_count, date);

				ArrayList<Object> al = db
						.tbl_DownloadedSongs_getRowAsArray_by_name(AudioPlayer.myPlayerPlaylist
								.get(AudioPlayer.mycurrent_song_index).get(4)
								.toString());

				// Removing and inserting at the same index swaps the row in place, so the queue's
				// size, its order and the current index stay valid.
				AudioPlayer.myPlayerPlaylist
						.remove(AudioPlayer.mycurrent_song_index);
				AudioPlayer.myPlayerPlaylist.add(
						AudioPlayer.mycurrent_song_index, al);

			} catch (Exception ea) {
				// A parse or database failure is only logged, and the caller still goes on to
				// start playback.
				Log.e("myerror", ea.toString());
			}

		} else {

			try {
				int count = Integer
						.parseInt(AudioPlayer.myPlayerPlaylist
								.get(AudioPlayer.mycurrent_song_index).get(15)
								.toString());
				int updated_count = count + 1;

				Calendar c = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String date = df.format(c.getTime());

				db.update_tbl_Downloaded_Row_for_playedTimesAndlast_played(
						AudioPlayer.myPlayerPlaylist
								.get(AudioPlayer.mycurrent_song_index).get(4)
								.toString(), updated_count, date);

				db.update_tbl_songs_in_playlist_for_playedTimesAndlast_played(
						AudioPlayer.myPlayerPlaylist
								.get(AudioPlayer.mycurrent_song_index).get(4)
								.toString(), updated_count, date);

				ArrayList<Object> al = db.tbl_songs_in_playlist_row(
						Integer.parseInt(AudioPlayer.myPlayerPlaylist
								.get(AudioPlayer.mycurrent_song_index).get(0)
								.toString()), AudioPlayer.myPlayerPlaylist
								.get(AudioPlayer.mycurrent_song_index).get(2)
								.toString(), AudioPlayer.myPlayerPlaylist
								.get(AudioPlayer.mycurrent_song_index).get(4)
								.toString());

				// Same in-place swap as the downloaded branch, keeping mycurrent_song_index
				// pointing at this song.
				AudioPlayer.myPlayerPlaylist
						.remove(AudioPlayer.mycurrent_song_index);
				AudioPlayer.myPlayerPlaylist.add(
						AudioPlayer.mycurrent_song_index, al);

			} catch (Exception ea) {
				Log.e("myerror", ea.toString());
			}

		}

	}

}
