/*
 * Shows a large, gesture-controlled player screen that drives the MediaPlayer and song queue held
 * in static fields of AudioPlayer. A tap on the gesture overlay toggles play and pause, and
 * recognized strokes choose previous, next, repeat, shuffle or exit; each action except exit
 * flashes a transparent dialog for 500 ms. Next, previous and shuffle all follow the same
 * sequence: pick an index, save the path in SharedPreferences, check that the file exists, refresh
 * the title and artwork, update the play count and last-played time through ApplicationDatabase,
 * then reset, prepare, seek to the saved position and start the player. A Handler reposts a
 * runnable every 10 ms to move the progress bar and time labels. A second bar and the hardware
 * volume keys adjust the music stream.
 */
package player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.landavel.remixdownloader.R;

import database.ApplicationDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The class is its own gesture listener and registers itself on the overlay in onCreate.
 */
public class CarMode extends Activity implements OnGesturePerformedListener {
	/**
	 * Same object as AudioPlayer.mp, assigned in onCreate, so every playback call here acts on
	 * that shared player.
	 */
	MediaPlayer mp;
	SeekBar seekSongProgress;
	SeekBar seekVol;
	TextView tvcurrentLength;
	TextView tvtotalLength;
	TextView tvTitle;
	ViewFlipper imageSwitcher;
	TextView tvAlbumArtist;
	ImageView ivthumb;
	ApplicationDatabase db;
	private Utilities utils;
	private GestureLibrary mLibrary;
	/**
	 * Set true by the volume keys and false when a touch on the volume bar begins, so that
	 * onProgressChanged can tell key-driven bar changes from drags.
	 */
	public static boolean keycodeFlag;
	/**
	 * Static. It is set in onCreate and read as CarMode.audioManager by the listeners and
	 * onKeyDown.
	 */
	public static AudioManager audioManager;
	/**
	 * Holds the volume dialog opened in onStartTrackingTouch, so that onProgressChanged can update
	 * its label and onStopTrackingTouch can dismiss it.
	 */
	Dialog dialog;
	/**
	 * Created along with the activity, so posted runnables run on the thread that builds it. That
	 * matters because mUpdateTimeTask changes views.
	 */
	public Handler mHandler = new Handler();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carmode);

		// Makes the hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// The player is taken from AudioPlayer, not created here, so songs started on this screen
		// replace whatever it was playing.
		mp = AudioPlayer.mp;
		db = new ApplicationDatabase(this);

		seekSongProgress = (SeekBar) findViewById(R.id.seek);
		seekVol = (SeekBar) findViewById(R.id.seeksongvol);
		tvcurrentLength = (TextView) findViewById(R.id.tvcurrent);
		tvtotalLength = (TextView) findViewById(R.id.tvtotal);
		tvTitle = (TextView) findViewById(R.id.tvTitlecar);
		imageSwitcher = (ViewFlipper) findViewById(R.id.image_switcher_car);
		tvAlbumArtist = (TextView) findViewById(R.id.tvArtistcar);
		ivthumb = (ImageView) findViewById(R.id.ivThumbimage);
		audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);

		// Gestures come from the raw resource. If that library fails to load, the screen is
		// closed, because gesture input is its main control; so is it with no song in the queue.
		mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
		if (!mLibrary.load() || AudioPlayer.myPlayerPlaylist.size() == 0) {
			finish();
		}

		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		gestures.addOnGesturePerformedListener(this);
		// Transparent strokes let the overlay still recognize gestures without drawing anything
		// over the screen.
		gestures.setGestureColor(Color.TRANSPARENT);
		gestures.setUncertainGestureColor(Color.TRANSPARENT);
		// A plain tap, as opposed to a stroke, toggles playback: if the player is playing it
		// pauses and shows the pause image, otherwise it starts and shows the play image.
		gestures.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mp.isPlaying()) {
					if (mp != null) {
						mp.pause();
						final Dialog dialog = new Dialog(CarMode.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialogcarpause);
						dialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(android.graphics.Color.TRANSPARENT));

						dialog.show();
						// Each dialog gets its own one-shot Timer. Calling cancel inside run ends
						// the timer's thread after the single dismissal at 500 ms.
						final Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							public void run() {
								dialog.dismiss();
								timer.cancel(); // this will cancel the timer of
												// the system.
							}
						}, 500);
					}
				} else {
					if (mp != null) {
						mp.start();
						final Dialog dialog = new Dialog(CarMode.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialogcarplay);
						dialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(android.graphics.Color.TRANSPARENT));

						dialog.show();
						final Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							public void run() {
								dialog.dismiss();
								timer.cancel(); // this will cancel the timer of
												// the system.
							}
						}, 500);
					}
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The progress updater is started only when the queue has songs.
		if (AudioPlayer.myPlayerPlaylist.size() != 0) {
			updateProgressBar();
		}
		// Refreshes the title, artist and artwork from the current queue entry every time the
		// screen comes back.
		setTextAndImages();
		// The updater is already posted above, but with a 10 ms delay, and it runs on this thread
		// only after onResume returns, so utils is set by the time it is read.
		utils = new Utilities();

		// Replaces any completion listener on the shared player, so a finished song advances by
		// the rules in completeSongFunc while this screen is active.
		mp.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				completeSongFunc();
			}
		});

		// volume control code
		int maxVolume = CarMode.audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int curVolume = CarMode.audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		// The secondary progress holds the remainder: with a maximum of 15 and a volume of 6, the
		// primary shows 6 and the secondary shows 9.
		seekVol.setMax(maxVolume);
		seekVol.setProgress(curVolume);
		seekVol.setSecondaryProgress(maxVolume - curVolume);

		seekSongProgress.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar sb) {
				// Stops the updater so it cannot overwrite the position being set, seeks, then
				// restarts the updater if the queue is not empty.
				mHandler.removeCallbacks(mUpdateTimeTask);
				int totalDuration = mp.getDuration();
				// progressToTimer turns the bar position into a player position using the total
				// duration.
				int currentPosition = utils.progressToTimer(sb.getProgress(),
						totalDuration);
				mp.seekTo(currentPosition);

				if (AudioPlayer.myPlayerPlaylist.size() != 0) {
					updateProgressBar();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar sb) {
				// Holds the 10 ms updater off for the whole drag, so the thumb is not pulled back
				// to the playing position.
				mHandler.removeCallbacks(mUpdateTimeTask);
			}

			@Override
			public void onProgressChanged(SeekBar sb, int progress,
					boolean isTouch) {
				// Echoes the progress back and sets the secondary to 100 minus it; for example, 30
				// gives 70.
				seekSongProgress.setProgress(progress);
				seekSongProgress.setSecondaryProgress(100 - progress);
			}
		});

		seekVol.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				try {
					int curVolume = seekVol.getProgress();
					CarMode.audioManager.setStreamVolume(
							AudioManager.STREAM_MUSIC, curVolume, 0);
					dialog.dismiss();
				} catch (Exception e) {
					Log.e("myerror", e.toString());
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

				// Clearing the flag here lets onProgressChanged react to this drag even if a
				// volume key was pressed earlier.
				keycodeFlag = false;
				try {
					int curVolume = seekVol.getProgress();
					CarMode.audioManager.setStreamVolume(
							AudioManager.STREAM_MUSIC, curVolume, 0);
					// Assigned to the field, not a local, so that the other two callbacks reach
					// the same dialog.
					dialog = new Dialog(CarMode.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialogcarblank);

					int maxVolumecar = CarMode.audioManager
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					int curVolumecar = CarMode.audioManager
							.getStreamVolume(AudioManager.STREAM_MUSIC);
					Button btnVolStatus = (Button) dialog
							.findViewById(R.id.btnvolstatus);
					// Shows, for example, "Volume\n6 / 15": the current and maximum music stream
					// volume.
					btnVolStatus.setText("Volume\n" + Integer.toString(curVolumecar)
							+ " / " + Integer.toString(maxVolumecar));
					dialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(android.graphics.Color.TRANSPARENT));
					dialog.show();
				} catch (Exception e) {
					Log.e("myerror", e.toString());
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// Key presses and onResume also change seekVol's progress. The flag and fromUser
				// keep those changes from setting the volume again and from touching the dialog.
				if (!keycodeFlag && fromUser) {
					// Sets the stream to the dragged value, then reads it back, so the label shows
					// the volume the system actually holds.
					CarMode.audioManager.setStreamVolume(
							AudioManager.STREAM_MUSIC, progress, 0);

					int maxVolumecar = CarMode.audioManager
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					int curVolumecar = CarMode.audioManager
							.getStreamVolume(AudioManager.STREAM_MUSIC);
					Button btnVolStatus = (Button) dialog
							.findViewById(R.id.btnvolstatus);
					btnVolStatus.setText("Volume\n" + Integer.toString(curVolumecar)
							+ " / " + Integer.toString(maxVolumecar));
					// Keeps the secondary progress as the remainder, using the bar's own maximum.
					seekVol.setProgress(progress);
					seekVol.setSecondaryProgress(seekBar.getMax() - progress);
				}

			}
		});
	}

	/**
	 * Fills the title, artist and artwork views from the queue entry at
	 * AudioPlayer.mycurrent_song_index. Index 3 of the entry holds an artwork file path, and the
	 * text "null" marks that there is none.
	 */
	public void setTextAndImages() {
		tvTitle.setText(AudioPlayer.myPlayerPlaylist
				.get(AudioPlayer.mycurrent_song_index).get(1).toString());// title
		tvTitle.setSelected(true);

		tvAlbumArtist
				.setText(AudioPlayer.myPlayerPlaylist
						.get(AudioPlayer.mycurrent_song_index).get(6).toString());// artist
		// albumart set
		if (!AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index)
				.get(3).toString().equals("null")) {

			File file = new File(
					AudioPlayer.myPlayerPlaylist
							.get(AudioPlayer.mycurrent_song_index).get(3).toString());
			// A stored path whose file no longer exists falls back to the bundled album_car image,
			// the same as "null".
			if (file.exists()) {
				Bitmap bmp = decodeFile(AudioPlayer.myPlayerPlaylist
						.get(AudioPlayer.mycurrent_song_index).get(3).toString());
				ivthumb.setImageBitmap(bmp);

			} else {
				// Clears the background before the default image is set, so nothing left from an
				// earlier state shows behind it.
				ivthumb.setBackgroundDrawable(null);
				ivthumb.setImageResource(R.drawable.album_car);
			}
		} else {
			ivthumb.setBackgroundDrawable(null);
			ivthumb.setImageResource(R.drawable.album_car);
		}

	}

	/**
	 * Picks a random index in [0, size), which can be the current song again. The callers shown
	 * here check for an empty queue first, since nextInt(0) throws.
	 */
	public void playShuffledSong() {
		Random rand = new Random();
		AudioPlayer.mycurrent_song_index = rand.nextInt(AudioPlayer.myPlayerPlaylist.size());

		AudioPlayer.mycurrentsongpath = AudioPlayer.myPlayerPlaylist
				.get(AudioPlayer.mycurrent_song_index).get(4).toString();

		// Saves the chosen path (index 4) under "mySavedCurrentPath" in "MyPreference" with mode 0
		// (private). commit writes synchronously before playback starts.
		SharedPreferences preference = this.getApplicationContext()
				.getSharedPreferences("MyPreference", 0);
		SharedPreferences.Editor MyEdit = preference.edit();

		MyEdit.putString("mySavedCurrentPath", AudioPlayer.mycurrentsongpath);
		MyEdit.commit();

		File file = new File(AudioPlayer.mycurrentsongpath);
		// A missing file hands off to completeSongFunc, which draws again only when
		// AudioPlayer.isShuffle is set and otherwise follows the repeat rules. Nothing is tried
		// when AudioPlayer.noSongOnStorage() returns true.
		if (file.exists()) {
		} else {
			if (!AudioPlayer.noSongOnStorage())
				completeSongFunc();
			return;
		}

		// Records the list source and path of the song now being loaded.
		AudioPlayer.tempSource = AudioPlayer.mycurrentlist_src;
		AudioPlayer.tempPath = AudioPlayer.mycurrentsongpath;
		setTextAndImages();
		// Runs before the player is loaded. It replaces the queue entry with a re-read row, so
		// seekToBookmark reads the refreshed entry.
		updationsForCounterAndLastplayed();
		try {
			// reset returns the player to idle from any state, which setDataSource requires.
			// prepare is synchronous and must finish before seekTo and start.
			mp.reset();
			mp.setDataSource(AudioPlayer.mycurrentsongpath);
			mp.prepare();
			seekToBookmark();
			mp.start();
		} catch (Exception e) {
			// A failed load is only logged. By this point the title and artwork have already
			// switched to the new song.
			Log.e("myerror", e.toString());
		}
	}

	/**
	 * Replays the entry at the current index without moving the index or saving the path. If the
	 * file is missing, it moves on to playNextSong instead.
	 */
	public void playSameSong() {
		AudioPlayer.mycurrentsongpath = AudioPlayer.myPlayerPlaylist
				.get(AudioPlayer.mycurrent_song_index).get(4).toString();

		File file = new File(AudioPlayer.mycurrentsongpath);
		if (file.exists()) {

		} else {
			playNextSong();
			return;
		}
		setTextAndImages();
		updationsForCounterAndLastplayed();
		try {
			mp.reset();
			mp.setDataSource(AudioPlayer.mycurrentsongpath);
			mp.prepare();
			seekToBookmark();
			mp.start();
		} catch (Exception e) {
			Log.e("myerror", e.toString());
		}
	}

	public void playNextSong() {
		if (AudioPlayer.myPlayerPlaylist.size() != 0) {
			if (AudioPlayer.isShuffle) {
				playShuffledSong();
			} else {
				// Wraps at the end: with 5 songs, index 4 becomes 5, equals the size and is reset
				// to 0.
				AudioPlayer.mycurrent_song_index = AudioPlayer.mycurrent_song_index + 1;
				if (AudioPlayer.mycurrent_song_index == AudioPlayer.myPlayerPlaylist
						.size()) {
					AudioPlayer.mycurrent_song_index = 0;
				}

				AudioPlayer.mycurrentsongpath = AudioPlayer.myPlayerPlaylist
						.get(AudioPlayer.mycurrent_song_index).get(4).toString();
				SharedPreferences preference = this.getApplicationContext()
						.getSharedPreferences("MyPreference", 0);
				SharedPreferences.Editor MyEdit = preference.edit();

				MyEdit.putString("mySavedCurrentPath", AudioPlayer.mycurrentsongpath);
				MyEdit.commit();

				File file = new File(AudioPlayer.mycurrentsongpath);
				if (file.exists()) {
				} else {
					// If this file is missing, it recurses to the following index, wrapping as
					// above, unless AudioPlayer.noSongOnStorage() returns true.
					if (!AudioPlayer.noSongOnStorage())
						playNextSong();
					return;
				}
				AudioPlayer.tempSource = AudioPlayer.mycurrentlist_src;
				AudioPlayer.tempPath = AudioPlayer.mycurrentsongpath;
				setTextAndImages();
				updationsForCounterAndLastplayed();
				try {
					mp.reset();
					mp.setDataSource(AudioPlayer.mycurrentsongpath);
					mp.prepare();
					seekToBookmark();
					mp.start();
				} catch (Exception e) {
					Log.e("myerror", e.toString());
				}
			}
		} else {
			showalertPlaylistEmpty();
		}
	}

	public void playPreviousSong() {
		if (AudioPlayer.myPlayerPlaylist.size() != 0) {
			if (AudioPlayer.isShuffle) {
				playShuffledSong();
			} else {
				// Wraps at the start: with 5 songs, index 0 becomes -1 and is set to 4.
				AudioPlayer.mycurrent_song_index = AudioPlayer.mycurrent_song_index - 1;
				if (AudioPlayer.mycurrent_song_index == -1) {
					AudioPlayer.mycurrent_song_index = AudioPlayer.myPlayerPlaylist
							.size() - 1;
				}

				AudioPlayer.mycurrentsongpath = AudioPlayer.myPlayerPlaylist
						.get(AudioPlayer.mycurrent_song_index).get(4).toString();
				SharedPreferences preference = this.getApplicationContext()
						.getSharedPreferences("MyPreference", 0);
				SharedPreferences.Editor MyEdit = preference.edit();
				MyEdit.putString("mySavedCurrentPath", AudioPlayer.mycurrentsongpath);
				MyEdit.commit();

				File file = new File(AudioPlayer.mycurrentsongpath);
				if (file.exists()) {
				} else {
					// The same missing-file walk as in playNextSong, but moving backwards.
					if (!AudioPlayer.noSongOnStorage())
						playPreviousSong();
					return;
				}
				AudioPlayer.tempSource = AudioPlayer.mycurrentlist_src;
				AudioPlayer.tempPath = AudioPlayer.mycurrentsongpath;
				setTextAndImages();
				updationsForCounterAndLastplayed();
				try {
					mp.reset();
					mp.setDataSource(AudioPlayer.mycurrentsongpath);
					mp.prepare();
					seekToBookmark();
					mp.start();
				} catch (Exception e) {
					Log.e("myerror", e.toString());
				}

			}
		} else {
			showalertPlaylistEmpty();
		}
	}

	/**
	 * Index 14 holds a position string, where "0" means no bookmark. Any other value is parsed and
	 * passed to seekTo as milliseconds, which needs a prepared player. A non-numeric value throws
	 * inside the callers' try blocks.
	 */
	public void seekToBookmark() {
		// resume from the saved position, if any

		if (!AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index)
				.get(14).toString().equalsIgnoreCase("0")) {

			mp.seekTo(Integer.parseInt(AudioPlayer.myPlayerPlaylist
					.get(AudioPlayer.mycurrent_song_index).get(14).toString()));

		}
	}

	/**
	 * Increments the play count held at index 15 and stamps the local time as "yyyy-MM-dd
	 * HH:mm:ss". It passes both to the two ApplicationDatabase update calls, keyed by the path at
	 * index 4, then swaps the queue entry for a freshly read row.
	 */
	public void updationsForCounterAndLastplayed() {
		// A source of "downloaded" at index 2 (case ignored) re-reads the row by path alone. Any
		// other source reads it by the numeric id at index 0 together with the source and the
		// path.
		if (AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index)
				.get(2).toString().equalsIgnoreCase("downloaded")) {
			ArrayList<Object> myarrylist_tbl_downloadedsongs_row = new ArrayList<Object>();
			try {
				// For example, a count of "3" becomes 4. A non-numeric count throws before either
				// update, so nothing is written and the entry is kept.
				int count = Integer.parseInt(AudioPlayer.myPlayerPlaylist
						.get(AudioPlayer.mycurrent_song_index).get(15).toString());
				int updated_count = count + 1;
				// ******INSERTING DATE WISE VALUE***************
				Calendar c = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String formattedDate = df.format(c.getTime());
				db.update_tbl_Downloaded_Row_for_playedTimesAndlast_played(
						AudioPlayer.myPlayerPlaylist
								.get(AudioPlayer.mycurrent_song_index).get(4).toString(),
						updated_count, formattedDate);

				db.update_tbl_songs_in_playlist_for_playedTimesAndlast_played(
						AudioPlayer.myPlayerPlaylist
								.get(AudioPlayer.mycurrent_song_index).get(4).toString(),
						updated_count, formattedDate);

				myarrylist_tbl_downloadedsongs_row = db
						.tbl_DownloadedSongs_getRowAsArray_by_name(AudioPlayer.myPlayerPlaylist
								.get(AudioPlayer.mycurrent_song_index).get(4).toString());

				// Removing and then adding at the same index keeps the queue's order and size, so
				// mycurrent_song_index still points at this song.
				AudioPlayer.myPlayerPlaylist.remove(AudioPlayer.mycurrent_song_index);
				AudioPlayer.myPlayerPlaylist.add(AudioPlayer.mycurrent_song_index,
						myarrylist_tbl_downloadedsongs_row);
			} catch (Exception e) {
				Log.e("myerror", e.toString());
			}
		} else {

			ArrayList<Object> myarrylist_tbl_downloadedsongs_row = new ArrayList<Object>();
			try {
				int count = Integer.parseInt(AudioPlayer.myPlayerPlaylist
						.get(AudioPlayer.mycurrent_song_index).get(15).toString());
				int updated_count = count + 1;
				// ******INSERTING DATE WISE VALUE***************
				Calendar c = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String formattedDate = df.format(c.getTime());
				db.update_tbl_Downloaded_Row_for_playedTimesAndlast_played(
						AudioPlayer.myPlayerPlaylist
								.get(AudioPlayer.mycurrent_song_index).get(4).toString(),
						updated_count, formattedDate);

				db.update_tbl_songs_in_playlist_for_playedTimesAndlast_played(
						AudioPlayer.myPlayerPlaylist
								.get(AudioPlayer.mycurrent_song_index).get(4).toString(),
						updated_count, formattedDate);

				myarrylist_tbl_downloadedsongs_row = db
						.tbl_songs_in_playlist_row(
								Integer.parseInt(AudioPlayer.myPlayerPlaylist
										.get(AudioPlayer.mycurrent_song_index).get(0).toString()),
								AudioPlayer.myPlayerPlaylist
										.get(AudioPlayer.mycurrent_song_index).get(2).toString(),
								AudioPlayer.myPlayerPlaylist
										.get(AudioPlayer.mycurrent_song_index).get(4).toString());

				AudioPlayer.myPlayerPlaylist.remove(AudioPlayer.mycurrent_song_index);
				AudioPlayer.myPlayerPlaylist.add(AudioPlayer.mycurrent_song_index,
						myarrylist_tbl_downloadedsongs_row);
			} catch (Exception e) {
				Log.e("myerror", e.toString());
			}
		}
	}

	/**
	 * Runs when a song ends and when a shuffled song's file is missing. Shuffle takes precedence
	 * over repeat. Otherwise myrepeattemp 1 advances with wrap-around, 2 replays the song, and 0
	 * advances only up to the last entry; for example, index 4 of 5 shows the finished toast and
	 * stops.
	 */
	public void completeSongFunc() {

		if (AudioPlayer.myPlayerPlaylist.size() != 0) {
			if (AudioPlayer.isShuffle) {
				playShuffledSong();
			} else {
				// change song automaticaly after complete
				if (AudioPlayer.myrepeattemp == 1) {
					playNextSong();
				}
				if (AudioPlayer.myrepeattemp == 2) {
					playSameSong();
				}
				if (AudioPlayer.myrepeattemp == 0) {
					if (AudioPlayer.mycurrent_song_index < (AudioPlayer.myPlayerPlaylist
							.size() - 1)) {
						playNextSong();
					} else {
						Toast.makeText(this, "Current Playlist is finished.", 10)
								.show();
					}
				}
			}
		} else {
			showalertPlaylistEmpty();
		}

	}

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		// Gestures are ignored while the queue is empty.
		if (AudioPlayer.myPlayerPlaylist.size() != 0) {
			ArrayList<Prediction> predictions = mLibrary.recognize(gesture);

			// We want at least one prediction
			if (predictions.size() > 0) {
				Prediction prediction = predictions.get(0);
				// We want at least some confidence in the result
				if (prediction.score > 1.0) {

					final String action = prediction.name;
					// These four stroke names go back one song; the next block's four go forward.
					if (action.equals("left_right")
							|| action.equals("leftup_rightdown")
							|| action.equals("topleft_bottomright")
							|| action.equals("bottomleft_topright")) {
						final Dialog dialog = new Dialog(this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialogcarprevious);
						dialog.getWindow()
								.setBackgroundDrawable(
										new ColorDrawable(
												android.graphics.Color.TRANSPARENT));

						dialog.show();
						final Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							public void run() {
								dialog.dismiss();
								timer.cancel(); // this will cancel the timer
												// of the system.
							}
						}, 500);
						// The dialog is shown first and closes on its timer while the song change
						// runs.
						playPreviousSong();
					}
					if (action.equals("right_left")
							|| action.equals("bottomright_topleft")
							|| action.equals("topright_bottomleft")
							|| action.equals("rightup_leftdown")) {
						final Dialog dialog = new Dialog(this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialogcarnext);
						dialog.getWindow()
								.setBackgroundDrawable(
										new ColorDrawable(
												android.graphics.Color.TRANSPARENT));

						dialog.show();
						final Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							public void run() {
								dialog.dismiss();
								timer.cancel(); // this will cancel the timer
												// of the system.
							}
						}, 500);
						playNextSong();
					}
					if (action.equals("Repeat")) {
						final Dialog dialog = new Dialog(this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialogcarrepeat);
						dialog.getWindow()
								.setBackgroundDrawable(
										new ColorDrawable(
												android.graphics.Color.TRANSPARENT));

						dialog.show();
						final Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							public void run() {
								dialog.dismiss();
								timer.cancel(); // this will cancel the timer
												// of the system.
							}
						}, 500);
						// Restarts the current entry, including its bookmark, through
						// playSameSong.
						playSameSong();
					}
					if (action.equals("shuffle")) {
						final Dialog dialog = new Dialog(this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialogcarshuffle);
						dialog.getWindow()
								.setBackgroundDrawable(
										new ColorDrawable(
												android.graphics.Color.TRANSPARENT));

						dialog.show();
						final Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							public void run() {
								dialog.dismiss();
								timer.cancel(); // this will cancel the timer
												// of the system.
							}
						}, 500);
						// Plays one random song even when AudioPlayer.isShuffle is not set; later
						// completions still follow that flag.
						playShuffledSong();
					}
					if (action.equals("exit")) {
						// Closes the screen without a dialog. Nothing here stops the shared
						// player.
						finish();
					}
				}
			}
		}
	}

	// Starts the periodic progress updates
	public void updateProgressBar() {
		// Posts the first run after 10 ms. mUpdateTimeTask then reposts itself, so this one post
		// keeps updates going until removeCallbacks is called.
		mHandler.postDelayed(mUpdateTimeTask, 10);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// Marks the coming bar change as key-driven, so the volume bar listener leaves it
			// alone.
			keycodeFlag = true;
			int progress = seekVol.getProgress();
			// The bar moves one step at a time and stays within 0 and its maximum.
			if (progress < seekVol.getMax()) {
				CarMode.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						progress, 0);
				seekVol.setProgress(progress + 1);
				seekVol.setSecondaryProgress(seekVol.getMax() - (progress + 1));
			}
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			keycodeFlag = true;
			int progress = seekVol.getProgress();
			if (progress > 0) {
				CarMode.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						progress, 0);
				seekVol.setProgress(progress - 1);
				seekVol.setSecondaryProgress(seekVol.getMax() - (progress - 1));
			}
		}

		// The only return: every key, volume or not, is also passed to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads the duration and position, turns them into a bar percentage through Utilities, and
	 * shows the elapsed time and, with a leading minus, the remaining time. It then reposts itself
	 * every 10 ms.
	 */
	Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			long totalDuration = mp.getDuration();
			long currentDuration = mp.getCurrentPosition();

			int progress = utils.getProgressPercentage(currentDuration,
					totalDuration);

			seekSongProgress.setProgress(progress);
			seekSongProgress.setSecondaryProgress(100 - progress);
			tvcurrentLength.setText("" + utils.milliSecondsToTimer(currentDuration));
			// For example, a duration of 200000 and a position of 50000 leave 150000 ms to format.
			tvtotalLength.setText("-"
					+ utils.milliSecondsToTimer(totalDuration - currentDuration));
			mHandler.postDelayed(this, 10);
		}
	};

	/**
	 * Decodes an image at reduced size. A first pass with inJustDecodeBounds reads only the
	 * dimensions, and the file is opened again for the real decode because the first stream has
	 * been consumed.
	 */
	private Bitmap decodeFile(String filePath) {
		Bitmap b = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			FileInputStream fileInputStream = new FileInputStream(filePath);
			BitmapFactory.decodeStream(fileInputStream, null, o);
			fileInputStream.close();

			int IMAGE_MAX_SIZE = 1280;
			int scale = 1;
			// Picks a power-of-two scale so the longer side ends up near 1280. A 5000 px side
			// gives 1280/5000 = 0.256, whose log base 0.5 is about 1.97, which rounds to 2, so the
			// scale is 4 (1250 px). A 2000 px side gives about 0.64, rounding to 1, so the scale
			// is 2 (1000 px).
			if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
				scale = (int) Math.pow(
						2,
						Math.round(Math.log(IMAGE_MAX_SIZE
								/ (double) Math.max(o.outHeight, o.outWidth))
								/ Math.log(0.5)));
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			fileInputStream = new FileInputStream(filePath);
			b = BitmapFactory.decodeStream(fileInputStream, null, o2);
			fileInputStream.close();

		} catch (Exception e) {
			// Any failure is logged and null is returned.
			Log.v("Exception in decodeFile() ", e.toString());
		}

		return b;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database and removes the updater, which would otherwise keep reposting itself
		// and writing to this screen's views.
		db.closeDB();
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	public void showalertPlaylistEmpty() {

		// Builds a non-cancelable "Playlist is Empty." dialog on the parent activity's context;
		// only the OK button closes it.
		final Dialog dlg = new Dialog(this.getParent());
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.dialog_alert_message);
		dlg.setCancelable(false);
		dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dlg.show();
		TextView tvMessage = (TextView) dlg.findViewById(R.id.tvDialogLabel);
		Button btnOK = (Button) dlg.findViewById(R.id.btnOK);
		tvMessage.setText("Playlist is Empty.");

		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

}
