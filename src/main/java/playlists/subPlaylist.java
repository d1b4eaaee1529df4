/*
 * Shows the songs of one playlist and lets the user play them or remove them. The playlist id and
 * name come from Playlist's static getters, and the rows are loaded from ApplicationDatabase into
 * mysubplaylist, which the inner DataAdapter draws. onResume reloads the rows, matches the edit
 * button's look to its tag, joins new rows to AudioPlayer's queue when the player is on this
 * playlist, and sets the listeners. The tag "deleteon" or "deleteoff" on btnEditSongs is shared
 * state: getView shows delete icons from it, and onItemClick plays a song only under "deleteoff".
 * Each row is a list: index 1 is the title, 2 the source, 3 the artwork path, 4 the song path and
 * 5 the artist.
 */
package playlists;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.landavel.remixdownloader.R;

import database.ApplicationDatabase;

import java.io.File;
import java.util.ArrayList;

import player.AudioPlayer;

import settings.Settings;

import tabs.AudioPlayerCompletion;
import tabs.Mp3DownloaderAndPlayerActivity;
import tabs.SaveList;
import tabs.TabGroupActivity;
import tabs.myPasscode;

/**
 * The adapter and the click handlers read and reassign these fields directly, so they all see
 * whatever row list was loaded last.
 */
public class subPlaylist extends Activity implements
		AdapterView.OnItemClickListener {

	LinearLayout  btnBack, btnAddsSongs, btnEditSongs, btnLibSongs;
	TextView btnNowPlaying;
	TextView tvPlayListLabel, tvEditTextLabel;
	ImageView ivEditSongs;
	/**
	 * Counts taps on the edit button; odd counts switch delete mode on and even counts switch it
	 * off, so the first tap gives 1 and "deleteon", and the second gives 2 and "deleteoff".
	 */
	int counter = 0;
	/**
	 * Set again on every resume; used for the database queries and compared with
	 * AudioPlayer.temp_pid to tell whether the player is on this playlist.
	 */
	public int pid;

	ListView lv;

	public  ImageLoader imageLoader;
	com.nostra13.universalimageloader.core.ImageLoader imageLoaderss;
	ApplicationDatabase db;

	/**
	 * Replaced by a new list on every reload rather than changed in place, so any other holder of
	 * the old list keeps the old contents.
	 */
	ArrayList<ArrayList<Object>> mysubplaylist = new ArrayList<ArrayList<Object>>();

	DataAdapter dataAdapter;
	public MediaPlayer mp1;
	public static int counterresume = 0;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subplaylist);

		// Volume keys change the music stream while this screen is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		imageLoader = new ImageLoader(getApplicationContext());
		db = new ApplicationDatabase(getApplicationContext());

		btnBack = (LinearLayout) findViewById(R.id.btnBackToPlayList);
		btnAddsSongs = (LinearLayout) findViewById(R.id.btnAddSongs);
		btnEditSongs = (LinearLayout) findViewById(R.id.btnEditSongs);
		btnLibSongs = (LinearLayout) findViewById(R.id.btnLibSongs);
		btnNowPlaying = (TextView) findViewById(R.id.btnNowPlaying);
		tvPlayListLabel = (TextView) findViewById(R.id.txtPlayListLabel);
		tvEditTextLabel = (TextView) findViewById(R.id.txtEditLabel);
		ivEditSongs = (ImageView) findViewById(R.id.ivEditSongs);

		lv = (ListView) findViewById(R.id.listsubData);

		lv.setOnItemClickListener(this);
		lv.setFastScrollEnabled(true);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

					// Once scrolling stops, every visible row is rebound, which refreshes its play
					// marker and delete icon.
					lv.invalidateViews();

					break;
				}
			}

		});

		// Created with the empty list; the rows arrive in onResume.
		dataAdapter = new DataAdapter(getApplicationContext());
		lv.setAdapter(dataAdapter);
		dataAdapter.notifyDataSetChanged();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Name, id and rows are read each time the screen comes to the front, so the list follows
		// the database after other screens have been in front.
		tvPlayListLabel.setText(Playlist.getMyPName());

		mp1 = AudioPlayer.mp;

		// Integer.parseInt throws NumberFormatException if the stored id is not numeric.
		pid = Integer.parseInt(Playlist.getMyPID());

		mysubplaylist = db.getAllRows_tbl_songs_in_playlist(pid);
		dataAdapter.notifyDataSetChanged();

		// The icon and label colour follow the tag, not the counter, so the look stays in step
		// with what getView shows.
		if (btnEditSongs.getTag().toString().equalsIgnoreCase("deleteoff")) {
			ivEditSongs.setBackgroundResource(R.drawable.edit);
			tvEditTextLabel.setTextColor(getResources().getColor(
					R.color.list_textHeading));
		}

		if (btnEditSongs.getTag().toString().equalsIgnoreCase("deleteon")) {
			ivEditSongs.setBackgroundResource(R.drawable.edit_select);
			tvEditTextLabel.setTextColor(getResources().getColor(
					R.color.tab_selected));
		}

		// When the player is on this playlist, rows missing from its queue are appended. contains
		// compares lists element by element, so rows already queued are not added twice.
		if (AudioPlayer.mycurrentlist_src.equalsIgnoreCase("playlist")
				&& AudioPlayer.temp_pid == pid) {
			for (int f = 0; f < mysubplaylist.size(); f++) {
				if (!AudioPlayer.myPlayerPlaylist.contains(mysubplaylist.get(f)))
					AudioPlayer.myPlayerPlaylist.add(mysubplaylist.get(f));
			}
		}

		// setOnClickListener replaces any earlier listener, so setting these on every resume does
		// not stack handlers.
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

		tvPlayListLabel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

		btnNowPlaying.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Tab index 3 is the same tab that onItemClick opens after starting a song.
				Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);
			}
		});

		// Add Songs
		btnAddsSongs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The cast assumes this activity runs inside a TabGroupActivity; any other parent
				// throws ClassCastException.
				Intent in = new Intent(getParent(), downloadedList.class);
				((TabGroupActivity) getParent()).startChildActivity(
						"downloadedList", in);

			}
		});

		btnLibSongs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent in = new Intent(getParent(), libraryList.class);
				((TabGroupActivity) getParent()).startChildActivity(
						"libraryList", in);
			}
		});

		btnEditSongs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				++counter;
				if (counter % 2 == 0) {
					btnEditSongs.setTag("deleteoff");
					ivEditSongs.setBackgroundResource(R.drawable.edit);
					tvEditTextLabel.setTextColor(getResources().getColor(
							R.color.list_textHeading));

				} else {
					btnEditSongs.setTag("deleteon");
					ivEditSongs.setBackgroundResource(R.drawable.edit_select);
					tvEditTextLabel.setTextColor(getResources().getColor(
							R.color.tab_selected));

				}

				// Rebinds the rows so the delete icons appear or hide at once.
				dataAdapter.notifyDataSetChanged();

			}
		});

		if (mp1 != null) {

			// When a song ends, AudioPlayerCompletion gets the player, and the list redraws so the
			// play marker moves to the next row. Nothing is attached if the player has no
			// MediaPlayer at resume.
			mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {

					new AudioPlayerCompletion(getApplicationContext(), mp1);

					dataAdapter.notifyDataSetChanged();

				}
			});

		}

	}

	/**
	 * Binds rows from the outer mysubplaylist and reads the outer edit tag and pid at bind time.
	 */
	@SuppressLint("NewApi")
	public class DataAdapter extends BaseAdapter {

		private Context mContext;

		/**
		 * thumbnail_1 is shown while an image loads, for an empty URI and on failure; loaded
		 * images are cached in memory and on disk.
		 */
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.thumbnail_1)
				.showImageForEmptyUri(R.drawable.thumbnail_1)
				.showImageOnFail(R.drawable.thumbnail_1).cacheInMemory()
				.cacheOnDisc().build();

		public DataAdapter(Context c) {
			mContext = c;
			// The shared image loader is initialised with default settings when the adapter is
			// built.
			imageLoaderss = com.nostra13.universalimageloader.core.ImageLoader
					.getInstance();
			imageLoaderss.init(ImageLoaderConfiguration
					.createDefault(mContext));

		}

		@Override
		public int getCount() {
			// Reads the field on each call, so reassigning mysubplaylist and calling
			// notifyDataSetChanged is enough to show new rows.
			return mysubplaylist.size();
		}

		@Override
		public Object getItem(int position) {

			return mysubplaylist.get(position);
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {

			return position;

		}

		@SuppressWarnings("resource")
		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A row is inflated only when no recycled view is given. A recycled view keeps its old
			// icons and visibility, so every part below is set again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.subplaylistcolumn,
						null);
			}

			final ImageView ivArtwork = (ImageView) convertView
					.findViewById(R.id.ivartwork);

			final TextView tvTitle = (TextView) convertView
					.findViewById(R.id.txtSTitle);
			final TextView tvArtist = (TextView) convertView
					.findViewById(R.id.txtSArtist);

			final ImageView ivCurrSong = (ImageView) convertView
					.findViewById(R.id.ivcursonggicon);

			final ImageView ivDelete = (ImageView) convertView
					.findViewById(R.id.ivDelete);

			if (btnEditSongs.getTag().toString().equalsIgnoreCase("deleteoff")) {
				ivDelete.setVisibility(View.GONE);
			}
			if (btnEditSongs.getTag().toString().equalsIgnoreCase("deleteon")) {
				ivDelete.setVisibility(View.VISIBLE);
			}

			// The listener keeps the final position and reads mysubplaylist when clicked, so it
			// acts on whatever row sits at that index then.
			ivDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The passcode flag is read from preferences on each tap; any value other than
					// 0 opens the passcode screen instead of deleting.
					Settings.togglePasscodeenabled = getApplicationContext()
							.getSharedPreferences("MyPreference", 0).getInt(
									"passcodeflag", 0);

					if (Settings.togglePasscodeenabled == 0) {

						// Three cases: the player is on a playlist or on "null"; the row's source
						// is "library" while the player is elsewhere; or any other source.
						if (AudioPlayer.mycurrentlist_src.equalsIgnoreCase("playlist")
								|| AudioPlayer.mycurrentlist_src.equalsIgnoreCase("null")) {

							// A row is found by playlist id, source (index 2) and path (index 4).
							db.deleteRow_tbl_songs_in_playlist(
									pid,
									mysubplaylist.get(position).get(2)
											.toString(),
									mysubplaylist.get(position).get(4)
											.toString());

							if (AudioPlayer.temp_pid == pid) {
								for (int f = 0; f < AudioPlayer.myPlayerPlaylist.size(); f++) {
									if (AudioPlayer.myPlayerPlaylist
											.get(f)
											.get(4)
											.toString()
											.equalsIgnoreCase(
													mysubplaylist.get(position)
															.get(4).toString())) {
										AudioPlayer.myPlayerPlaylist.remove(f);

										// Stepping back after a removal rechecks the element that
										// moved into this slot; for example, in the queue [a, b,
										// b], removing index 1 shifts the second b to index 1, and
										// it would otherwise be skipped.
										--f;
									}

								}
							}

							// The list is reloaded from the database, not trimmed in memory, so it
							// matches the stored rows.
							mysubplaylist = db
									.getAllRows_tbl_songs_in_playlist(pid);
							dataAdapter.notifyDataSetChanged();

						}

						else if (mysubplaylist.get(position).get(2).toString()
								.equalsIgnoreCase("library")) {
							// The song currently playing from this playlist cannot be removed
							if (AudioPlayer.myPlayerPlaylist.size() != 0 && AudioPlayer.myPlayerPlaylist
									.get(AudioPlayer.mycurrent_song_index)
									.get(0)
									.toString()
									.equalsIgnoreCase(
											Integer.toString(pid))
									&& AudioPlayer.mycurrentsongpath
											.equalsIgnoreCase(mysubplaylist
													.get(position).get(4)
													.toString())) {

								// The dialog is built on the parent activity and cannot be
								// cancelled, so only OK closes it.
								final Dialog dialog = new Dialog(getParent());
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

								dialog.setContentView(R.layout.dialog_alert_message);
								dialog.setCancelable(false);
								dialog.getWindow().setBackgroundDrawable(
										new ColorDrawable(
												android.graphics.Color.TRANSPARENT));
								dialog.show();
								TextView tvMessage = (TextView) dialog
										.findViewById(R.id.tvDialogLabel);
								Button btnOK = (Button) dialog
										.findViewById(R.id.btnOK);

								tvMessage.setText("Song can't be deleted.");

								btnOK.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										dialog.dismiss();
									}
								});

							}

							else {

								db.deleteRow_tbl_songs_in_playlist(
										pid,
										mysubplaylist.get(position).get(2)
												.toString(),
										mysubplaylist.get(position).get(4)
												.toString());

								// Removes every queue entry equal to this row except the one at
								// the current song index, so the song now playing stays in the
								// queue.
								for (int d = 0; d < AudioPlayer.myPlayerPlaylist
										.size(); d++) {

									if (d != AudioPlayer.mycurrent_song_index) {

										if (AudioPlayer.myPlayerPlaylist
												.get(d)
												.equals(mysubplaylist
														.get(position))) {
											AudioPlayer.myPlayerPlaylist.remove(d);

											--d;
										}
									}

								}

								mysubplaylist = db
										.getAllRows_tbl_songs_in_playlist(pid);
								dataAdapter.notifyDataSetChanged();

							}

						}

						else {

							// Only the database row is removed here; the player's queue is left as
							// it is.
							db.deleteRow_tbl_songs_in_playlist(
									pid,
									mysubplaylist.get(position).get(2)
											.toString(),
									mysubplaylist.get(position).get(4)
											.toString());
							mysubplaylist = db
									.getAllRows_tbl_songs_in_playlist(pid);
							dataAdapter.notifyDataSetChanged();

						}
					} else {

						// Failures to start the passcode screen are only logged.
						try {

							Intent in = new Intent(subPlaylist.this,
									myPasscode.class);
							startActivity(in);

						} catch (Exception e) {
							Log.e("myerrorintentpass", e.toString());
						}
					}

				}
			});

			tvTitle.setText(mysubplaylist.get(position).get(1).toString());

			tvArtist.setText(mysubplaylist.get(position).get(5).toString());

			// The play marker is shown when the row's path is the current song and the player is
			// on this playlist. In delete mode that row also loses its delete icon, so the playing
			// song offers no delete.
			if (mysubplaylist
					.get(position)
					.get(4)
					.toString()
					.equalsIgnoreCase(
							AudioPlayer.mycurrentsongpath)
					&& AudioPlayer.mycurrentlist_src.equalsIgnoreCase("playlist")
					&& AudioPlayer.temp_pid == pid) {

				ivCurrSong.setVisibility(View.VISIBLE);
				ivCurrSong.setBackgroundDrawable(null);
				ivCurrSong.setImageResource(R.drawable.play_song);
				if (btnEditSongs.getTag().toString()
						.equalsIgnoreCase("deleteon")) {
					ivDelete.setVisibility(View.GONE);
					
				}

			}

			else if (btnEditSongs.getTag().toString()
					.equalsIgnoreCase("deleteon")) {
				// In delete mode the other rows show no play icon, which leaves room for the
				// delete icon.
				ivCurrSong.setVisibility(View.GONE);
				ivCurrSong.setBackgroundDrawable(null);

			}

			else {
				ivCurrSong.setVisibility(View.VISIBLE);
				ivCurrSong.setBackgroundDrawable(null);
				ivCurrSong.setImageResource(R.drawable.play_button);

			}

			// Artwork; a recycled row's pending load of an earlier row's artwork is dropped first
			imageLoaderss.cancelDisplayTask(ivArtwork);
			if (!mysubplaylist.get(position).get(3).toString()
					.equalsIgnoreCase("null")) {
				File myFile = new File(mysubplaylist.get(position).get(3)
						.toString());
				if (myFile.exists()) {

					imageLoaderss.displayImage(
							"file://"
									+ (mysubplaylist.get(position).get(3)
											.toString()), ivArtwork, options);

				}

				else {

					ivArtwork.setBackgroundDrawable(null);
					ivArtwork
							.setImageResource(R.drawable.thumbnail_1);
				}
			}

			else {

				ivArtwork.setBackgroundDrawable(null);
				ivArtwork.setImageResource(R.drawable.thumbnail_1);
			}

			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Taps are ignored unless the tag is "deleteoff".
		if (btnEditSongs.getTag().toString().equalsIgnoreCase("deleteoff")) {

			String s = mysubplaylist.get(position).get(4).toString();
			File myFile = new File(s);
			// Only files still on disk are played; otherwise a toast is shown.
			if (myFile.exists()) {

				AudioPlayer.mycurrentlist_src = "playlist";
				// The player takes this very list object. Because reloads give mysubplaylist a new
				// list, later reloads do not touch the player's queue; onResume's merge adds new
				// rows to it.
				AudioPlayer.myPlayerPlaylist = mysubplaylist;
				AudioPlayer.temp_pid = pid;

				AudioPlayer.temp_parent = "null";
				AudioPlayer.mycurrentsongpath = s;

				Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);

				try {

					// After a SaveList is built, the current path is saved under
					// mySavedCurrentPath; any exception here is swallowed, and the song still
					// plays.
					new SaveList(getApplicationContext());
					SharedPreferences preference = getApplicationContext()
							.getSharedPreferences("MyPreference", 0);
					SharedPreferences.Editor MyEdit = preference.edit();

					MyEdit.putString("mySavedCurrentPath", AudioPlayer.mycurrentsongpath);

					MyEdit.commit();

				} catch (Exception e) {
				}

			} else {

				Toast.makeText(getApplicationContext(),
						"Sorry, unable to open media file", Toast.LENGTH_SHORT).show();
			}

		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The database opened once in onCreate is closed here, after which the handlers of this
		// screen must not run.
		db.closeDB();
		// The player plays on: its song end no longer refreshes this screen's list.
		if (mp1 != null) mp1.setOnCompletionListener(AudioPlayerCompletion.nextSongListener(getApplicationContext()));

	}

}
