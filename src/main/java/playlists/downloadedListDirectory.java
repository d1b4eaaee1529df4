/*
 * Shows the songs the database records for one download folder, lets the user tick rows, and adds
 * the ticked songs to the current playlist. onResume reloads the rows for the folder named by
 * downloadedList.myDirectoryName and resizes itemChecked to match. DataAdapter draws each row and
 * keeps itemChecked and the select-all box in step. The submit button starts
 * DatabaseInsertionDirectory_Songs, which runs process_and_add_to_playlist_table off the UI thread
 * and then closes the screen. The public static flags record how the screen was left.
 */
package playlists;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.landavel.remixdownloader.R;

import database.ApplicationDatabase;

import java.io.File;
import java.util.ArrayList;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.tag.Tag;

public class downloadedListDirectory extends Activity implements
		AdapterView.OnItemClickListener {
	ListView lv;
	/**
	 * Parallel to arrayList_directory_songs: index k holds the state of row k, and getView reads
	 * it by position, so its length must equal the list size; onResume reallocates it whenever the
	 * list is reloaded.
	 */
	boolean[] itemChecked; // checked state of each row

	/**
	 * One inner list per song, read by column index: 1 title, 3 artwork path, 4 file path, 5
	 * artist, 6 to 11 album and tag text, 13 to 15 integer text, 16 to 18 play and duration text.
	 */
	ArrayList<ArrayList<Object>> arrayList_directory_songs = new ArrayList<ArrayList<Object>>();

	LinearLayout btnBack;
	TextView tvHeading, btnSubmit;
	com.nostra13.universalimageloader.core.ImageLoader imageLoaderss;

	CheckBox chkSelectAll;

	DataAdapter dataAdapter;

	ApplicationDatabase db;

	/**
	 * Set to 1 when the back area or heading is tapped and to 2 after a finished insertion, just
	 * before the screen closes.
	 */
	public static int backflag;
	/**
	 * Mirrors only clicks on the select-all box (1 checked, 0 not); ticking single rows leaves it
	 * unchanged.
	 */
	public static int checkedStateflag;
	/**
	 * Kept so onResume can see whether an insertion is still running.
	 */
	DatabaseInsertionDirectory_Songs insertTask;

	// ID3 decoder
	public AudioFile f = null;
	public Tag tag = null;

	public ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.librarylist);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		lv = (ListView) findViewById(R.id.listLibrary);
		btnBack = (LinearLayout) findViewById(R.id.btnBack);
		btnSubmit = (TextView) findViewById(R.id.btnSubmit);
		chkSelectAll = (CheckBox) findViewById(R.id.checkboxselectAll);
		tvHeading = (TextView) findViewById(R.id.tvHeading);

		db = new ApplicationDatabase(
				getApplicationContext());

		imageLoader = new ImageLoader(getApplicationContext());
		// The adapter's constructor also initialises the shared image loader; the list stays empty
		// until onResume fills it.
		dataAdapter = new downloadedListDirectory.DataAdapter(
				getApplicationContext());
		lv.setAdapter(dataAdapter);
		lv.setOnItemClickListener(this);

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Redraws every visible row once scrolling stops, so each row's getView runs again
				// with the current data.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					lv.invalidateViews();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The running insertion reads the rows and itemChecked, and closes the screen when done.
		if (insertTask != null && insertTask.getStatus() == AsyncTask.Status.RUNNING)
			return;

		tvHeading.setText(downloadedList.myDirectoryName);

		// Path example: folder "Mix1" gives external storage + "/DJMixDownloader/Downloads/Mix1/",
		// the same string stored as parent_dir on insertion.
		arrayList_directory_songs = db
				.getAllRows_tbl_DownloadedSongs_for_subdownloads(Environment
						.getExternalStorageDirectory()
						+ "/DJMixDownloader/Downloads/"
						+ downloadedList.myDirectoryName + "/");

		// A fresh array starts all false, so single ticks are lost on each resume; only a checked
		// select-all box is carried over by setting every entry to true.
		itemChecked = new boolean[arrayList_directory_songs.size()];

		if (chkSelectAll.isChecked()) {
			for (int k = 0; k < arrayList_directory_songs.size(); k++) {
				itemChecked[k] = true;
			}

		}
		dataAdapter.notifyDataSetChanged();

		// Listeners are set again on every resume; each call replaces the previous listener.
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backflag = 1;
				downloadedListDirectory.this.finish();
			}
		});

		tvHeading.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backflag = 1;
				downloadedListDirectory.this.finish();
			}

		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean canInsert = false;

				// One ticked row is enough; an empty list gives a zero-length array and leads to
				// the alert dialog.
				for (int k1 = 0; k1 < itemChecked.length; k1++) {
					if (itemChecked[k1] == true) {
						canInsert = true;
						break;
					}
				}

				if (canInsert == true) {

					insertTask = new DatabaseInsertionDirectory_Songs();
					insertTask.execute();
				} else {

					// Both this dialog and the progress dialog use the parent activity as their
					// context.
					final Dialog dialog = new Dialog(
							downloadedListDirectory.this.getParent());
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_alert_message);
					dialog.setCancelable(false);
					dialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(android.graphics.Color.TRANSPARENT));
					dialog.show();

					TextView tvMessage;
					Button btnOK;

					tvMessage = (TextView) dialog
							.findViewById(R.id.tvDialogLabel);
					btnOK = (Button) dialog.findViewById(R.id.btnOK);

					tvMessage.setText("No Song selected.");

					btnOK.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v1) {

							dialog.dismiss();

						}
					});
				}

			}

		});

		chkSelectAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (chkSelectAll.isChecked()) {
					checkedStateflag = 1;

					// Sets every flag and redraws, so all visible checkboxes follow the select-all
					// box.
					for (int j = 0; j < arrayList_directory_songs.size(); j++) {
						itemChecked[j] = true;
					}
					dataAdapter.notifyDataSetChanged();

				} else {
					checkedStateflag = 0;

					for (int j = 0; j < arrayList_directory_songs.size(); j++) {
						itemChecked[j] = false;
					}
					dataAdapter.notifyDataSetChanged();
				}

			}

		});

	}

	public void onItemClick(AdapterView<?> parent, final View view,
			int position, final long id) {

	}

	public void process_and_add_to_playlist_table() {

		// Runs on the background thread. For each ticked row it reads the columns and inserts one
		// playlist row; a failure on one song is logged and the loop moves on.
		for (int k = 0; k < itemChecked.length; k++) {
			if (itemChecked[k] == true) {
				String path, title, fileName;
				int i;
				path = arrayList_directory_songs.get(k).get(4).toString();

				// Example: "/x/Mix1/a.mp3" gives "a.mp3"; with no slash (-1) or a slash only at
				// index 0, the whole path is kept.
				i = path.lastIndexOf('/');
				if (i > 0) {
					fileName = path.substring(i + 1, path.length());
				} else
					fileName = path;

				try {
					int playlist_id;
					// Text that does not parse throws to the outer catch, skipping this song.
					playlist_id = Integer.parseInt(Playlist.getMyPID());

					String artworkpath;
					artworkpath = arrayList_directory_songs.get(k).get(3)
							.toString();

					title = arrayList_directory_songs.get(k).get(1).toString();

					String song_artist, album_artist, album_name, song_track_no, song_year, song_lyrics, song_genere;
					song_artist = arrayList_directory_songs.get(k).get(5)
							.toString();
					album_artist = arrayList_directory_songs.get(k).get(6)
							.toString();
					album_name = arrayList_directory_songs.get(k).get(7)
							.toString();
					song_track_no = arrayList_directory_songs.get(k).get(8)
							.toString();
					song_year = arrayList_directory_songs.get(k).get(9)
							.toString();
					song_lyrics = arrayList_directory_songs.get(k).get(10)
							.toString();
					song_genere = arrayList_directory_songs.get(k).get(11)
							.toString();

					int song_rating, bookmark, no_of_times_played;
					// Columns 13 to 15 must hold integer text; otherwise this song is skipped and
					// logged.
					song_rating = Integer.parseInt(arrayList_directory_songs
							.get(k).get(13).toString());
					bookmark = Integer.parseInt(arrayList_directory_songs
							.get(k).get(14).toString());
					no_of_times_played = Integer
							.parseInt(arrayList_directory_songs.get(k).get(15)
									.toString());

					String last_played, date_added, duration;
					last_played = arrayList_directory_songs.get(k).get(16)
							.toString();
					date_added = arrayList_directory_songs.get(k).get(17)
							.toString();
					duration = arrayList_directory_songs.get(k).get(18)
							.toString();

					String song_file_path;
					song_file_path = arrayList_directory_songs.get(k).get(4)
							.toString();
					String parent_dir;
					parent_dir = Environment.getExternalStorageDirectory()
							+ "/DJMixDownloader/Downloads/"
							+ downloadedList.myDirectoryName + "/";

					// A failed database insert is logged under its own tag, apart from parse
					// failures in the outer catch.
					try {
						db.add_tbl_songs_in_playlist_Row(playlist_id, title, "nonlibrary",
								artworkpath, song_file_path, song_artist,
								album_artist, album_name, song_track_no,
								song_year, song_lyrics, song_genere,
								parent_dir, song_rating, bookmark, no_of_times_played,
								last_played, date_added, duration);

					} catch (Exception e) {
						Log.e("myerror_db_insertion", e.toString());

					}

				} catch (Exception e) {
					Log.e("myerror..", e.toString());
					Log.e("myerror", e.toString());
				}
			}
		}

	}

	/**
	 * onPreExecute shows a non-cancelable progress dialog on the UI thread, doInBackground does
	 * the inserts, and onPostExecute dismisses it, sets backflag to 2 and closes the screen;
	 * onResume does nothing while this runs.
	 */
	private class DatabaseInsertionDirectory_Songs extends
			AsyncTask<Void, Void, Void> {
		private final ProgressDialog dialog = new ProgressDialog(
				downloadedListDirectory.this.getParent());

		@Override
		protected void onPreExecute() {
			this.dialog.setMessage("Inserting data...");
			this.dialog.setCancelable(false);
			this.dialog.show();
		}

		@Override
		protected void onPostExecute(final Void unused) {
			super.onPostExecute(unused);
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
			}
			backflag = 2;
			downloadedListDirectory.this.finish();
		}

		@Override
		protected Void doInBackground(final Void... args) {
			process_and_add_to_playlist_table();
			return null;
		}
	}

	public class DataAdapter extends BaseAdapter {
		private Context mContext;

		/**
		 * The same thumbnail is shown while loading, for an empty URI and on failure; loaded
		 * images are cached in memory and on disc.
		 */
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.thumbnail_1)
				.showImageForEmptyUri(R.drawable.thumbnail_1)
				.showImageOnFail(R.drawable.thumbnail_1).cacheInMemory()
				.cacheOnDisc().build();

		public DataAdapter(Context context) {
			mContext = context;

			// Initialises the library's single shared loader each time an adapter is built.
			imageLoaderss = com.nostra13.universalimageloader.core.ImageLoader
					.getInstance();
			imageLoaderss.init(ImageLoaderConfiguration
					.createDefault(mContext));

		}

		public int getCount() {
			// The row count comes from the shared list, so itemChecked must be at least this long
			// or getView and the click count go out of bounds.
			return arrayList_directory_songs.size();
		}

		public Object getItem(int pos) {
			return arrayList_directory_songs.get(pos);
		}

		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A recycled view is reused; every field below is set again, so it shows the current
			// position and not its earlier row.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.addsongcolumn, null);
			}

			// getting the song icon as image view
			ImageView ivArtwork = (ImageView) convertView
					.findViewById(R.id.ivartwork);
			// getting title as text view
			TextView tvTitle = (TextView) convertView
					.findViewById(R.id.txtSTitle);
			// getting song artist as text view.
			TextView tvArtist = (TextView) convertView
					.findViewById(R.id.txtSArtist);

			final CheckBox chkbox = (CheckBox) convertView
					.findViewById(R.id.checkbox);

			tvTitle.setText(arrayList_directory_songs.get(position).get(1)
					.toString());
			tvArtist.setText(arrayList_directory_songs.get(position).get(5)
					.toString());

			// Recycled row views may still carry an earlier background and a pending load of an
			// earlier row's artwork, so both are cleared before the new image is set.
			ivArtwork.setBackgroundDrawable(null);
			imageLoaderss.cancelDisplayTask(ivArtwork);
			String artworkPath = arrayList_directory_songs.get(position).get(3)
					.toString();
			if (!artworkPath.equalsIgnoreCase("null")) {
				File imgFile = new File(artworkPath);

				if (imgFile.exists()) {
					imageLoaderss.displayImage("file://"
							+ arrayList_directory_songs.get(position).get(3)
									.toString(), ivArtwork, options);
				} else {
					ivArtwork.setBackgroundDrawable(null);
					ivArtwork.setImageResource(R.drawable.thumbnail_1);

				}
			} else {
				ivArtwork.setBackgroundDrawable(null);
				ivArtwork.setImageResource(R.drawable.thumbnail_1);

			}

			// The state is taken from the array before the listener is attached, because a
			// recycled checkbox may still show an earlier row's state.
			if (itemChecked[position]) {
				chkbox.setChecked(true);
			} else {
				chkbox.setChecked(false);
			}
			chkbox.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// The count covers only the leading run of ticked rows and stops at the first
					// unticked one, so it reaches getCount only when all are ticked; e.g. [true,
					// false, true] stops at 1, not 3.
					int countCheckedStates = 0;
					if (chkbox.isChecked()) {
						// if the checkbox was previously unchecked
						itemChecked[position] = true;

						for (int y = 0; y < getCount(); y++) {
							if (itemChecked[y] == true) {
								countCheckedStates = countCheckedStates + 1;
							} else {
								break;
							}
						}
						if (countCheckedStates == getCount()) {
							chkSelectAll.setChecked(true);
						}
					} else {
						// Unticking any row clears the select-all box but leaves checkedStateflag
						// as it was.
						itemChecked[position] = false;
						chkSelectAll.setChecked(false);
					}

				}
			});

			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the database helper opened in onCreate when the screen is destroyed.
		db.closeDB();
	}
}
