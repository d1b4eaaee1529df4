/*
 * Shows the downloaded songs of one folder as a checkbox list so the user can pick songs to move.
 * onCreate loads the rows from the database, either for the downloads root or for the subfolder
 * named by myDownloads.myfoldername, and drops the song that is currently playing. onResume wires
 * the buttons. Submit copies the checked rows into the static mycheckedlist and opens
 * moveSongsinFolder as a child of the parent TabGroupActivity. When moveSongsinFolder.backflag is
 * 1 on resume, the flag is cleared and this screen closes through backbuttontask.
 */
package downloads;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

import player.AudioPlayer;

import playlists.ImageLoader;

import tabs.TabGroupActivity;

public class moveSongs extends Activity implements OnItemClickListener {

	// Data Members
	public static int checkedStateflag;
	public AudioFile f = null;
	public Tag tag = null;
	ListView lv;
	ImageLoader imageLoader;
	com.nostra13.universalimageloader.core.ImageLoader imageLoaderss;
	/**
	 * Parallel to myselecteddownloadlist by index, so entry k holds the checked state of row k.
	 */
	boolean[] itemChecked;
	TextView tvback;
	LinearLayout btnBack, btnSubmit;
	CheckBox chkSelectAll;
	/**
	 * Each row is read by index: 1 is the title, 3 the artwork path, 4 the song file path and 5
	 * the artist.
	 */
	ArrayList<ArrayList<Object>> myselecteddownloadlist = new ArrayList<ArrayList<Object>>();
	DataAdapter dataAdapter;
	ApplicationDatabase db;
	/**
	 * Static, so it is shared by every instance and keeps the last submitted selection until the
	 * next submit replaces it.
	 */
	public static ArrayList<ArrayList<Object>> mycheckedlist;
	backbuttontask backing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movesongs);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		lv = (ListView) findViewById(R.id.listLibrary);
		btnBack = (LinearLayout) findViewById(R.id.btnBack);
		btnSubmit = (LinearLayout) findViewById(R.id.btnSubmit);
		tvback = (TextView) findViewById(R.id.tvHeading);
		chkSelectAll = (CheckBox) findViewById(R.id.checkboxselectAll);
		db = new ApplicationDatabase(getApplicationContext());

		// The source name is compared ignoring case; any other value lists the subfolder below the
		// downloads directory instead of the root.
		if (myDownloads.myMovesourceName
				.equalsIgnoreCase("MP3MusicDownloads")) {
			myselecteddownloadlist = db
					.getAllRows_tbl_DownloadedSongs_for_subdownloads(Environment
							.getExternalStorageDirectory()
							+ "/DJMixDownloader/Downloads/");

		} else {
			myselecteddownloadlist = db
					.getAllRows_tbl_DownloadedSongs_for_subdownloads(Environment
							.getExternalStorageDirectory()
							+ "/DJMixDownloader/Downloads/"
							+ myDownloads.myfoldername + "/");

		}

		// Leave out the song that is currently playing
		for (int g = 0; g < myselecteddownloadlist.size(); g++) {
			// Only the first row whose path matches is removed. The break also stops the loop
			// before the index shift caused by remove() can skip the next row.
			if (myselecteddownloadlist.get(g).get(4).toString()
					.equalsIgnoreCase(AudioPlayer.mycurrentsongpath)) {
				myselecteddownloadlist.remove(g);
				break;
			}
		}
		// Sized after the removal, so its length always equals the number of listed rows.
		itemChecked = new boolean[myselecteddownloadlist.size()];
		imageLoader = new ImageLoader(getApplicationContext());
		dataAdapter = new DataAdapter(getApplicationContext());
		lv.setAdapter(dataAdapter);
		lv.setOnItemClickListener(this);

		dataAdapter.notifyDataSetChanged();
		lv.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Redraws the visible rows once scrolling stops.
				if (scrollState == SCROLL_STATE_IDLE)
					lv.invalidateViews();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		dataAdapter.notifyDataSetChanged();
		// The flag is reset before the task starts, so a later resume does not close this screen
		// again.
		if (moveSongsinFolder.backflag == 1) {
			moveSongsinFolder.backflag = 0;
			backing = new backbuttontask();
			backing.execute();
		}

		// The listeners are set on every resume; each call replaces the previous listener rather
		// than adding another.
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				moveSongs.this.finish();
			}
		});
		tvback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				moveSongs.this.finish();
			}
		});

		chkSelectAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checking select-all marks every row and clearing it unmarks every row;
				// notifyDataSetChanged then redraws the checkboxes from itemChecked.
				if (chkSelectAll.isChecked()) {
					checkedStateflag = 1;
					for (int k = 0; k < myselecteddownloadlist.size(); k++) {
						itemChecked[k] = true;
					}

					dataAdapter.notifyDataSetChanged();
				} else {
					checkedStateflag = 0;
					for (int k = 0; k < myselecteddownloadlist.size(); k++) {
						itemChecked[k] = false;
					}
					dataAdapter.notifyDataSetChanged();
				}
			}
		});

		btnSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mycheckedlist = new ArrayList<ArrayList<Object>>();
				// The selection is rebuilt from itemChecked in list order. For example, [true,
				// false, true] gives rows 0 and 2.
				for (int k = 0; k < itemChecked.length; k++) {
					if (itemChecked[k]) {
						mycheckedlist.add(myselecteddownloadlist.get(k));
					}
				}
				if (mycheckedlist.size() == 0) {
					// The dialog is built on the parent activity because this screen runs inside a
					// tab group.
					final Dialog dialog = new Dialog(getParent());
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_alert_message);
					dialog.setCancelable(false);
					dialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(android.graphics.Color.TRANSPARENT));
					dialog.show();
					TextView tvMessage = (TextView) dialog
							.findViewById(R.id.tvDialogLabel);
					Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
					tvMessage.setText("No Song selected.");
					btnOK.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				} else {
					Intent in = new Intent(getParent(), moveSongsinFolder.class);
					((TabGroupActivity) (getParent())).startChildActivity(
							"moveSongsinFolder", in);

				}
			}
		});

	}

	public void processBack() {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	public class DataAdapter extends BaseAdapter {

		private Context mContext;

		/**
		 * The same placeholder thumbnail is shown while an image loads, for an empty URI and on
		 * failure. Loaded images are cached in memory and on disc.
		 */
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.thumbnail_1)
				.showImageForEmptyUri(R.drawable.thumbnail_1)
				.showImageOnFail(R.drawable.thumbnail_1).cacheInMemory()
				.cacheOnDisc().build();

		public DataAdapter(Context c) {
			mContext = c;

			// The global loader singleton is initialised each time an adapter is built.
			imageLoaderss = com.nostra13.universalimageloader.core.ImageLoader
					.getInstance();
			imageLoaderss.init(ImageLoaderConfiguration
					.createDefault(mContext));

		}

		@Override
		public int getCount() {
			return myselecteddownloadlist.size();
		}

		@Override
		public Object getItem(int position) {
			return myselecteddownloadlist.get(position);
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Recycled row views are reused. Views, text and the checkbox listener are set again
			// on every call, so they match the current position.
			if (convertView == null)
				convertView = vi.inflate(R.layout.addsongcolumn, null);

			ImageView ivArtwork = (ImageView) convertView
					.findViewById(R.id.ivartwork);
			TextView tvTitle = (TextView) convertView
					.findViewById(R.id.txtSTitle);
			TextView tvArtist = (TextView) convertView
					.findViewById(R.id.txtSArtist);
			final CheckBox chkbox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			tvTitle.setText(myselecteddownloadlist.get(position).get(1)
					.toString());
			tvArtist.setText(myselecteddownloadlist.get(position).get(5)
					.toString());

			// The checkbox state comes from itemChecked, not from the recycled view.
			if (itemChecked[position]) {
				chkbox.setChecked(true);
			} else {
				chkbox.setChecked(false);
			}

			chkbox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Counts checked rows from the start and stops at the first unchecked one, so
					// select-all turns on only when every row is checked. For example, with [true,
					// true, false] the count is 2, which is less than 3.
					int countCheckedStates = 0;
					if (chkbox.isChecked()) {
						itemChecked[position] = true;
						for (int y = 0; y < myselecteddownloadlist.size(); y++) {
							if (itemChecked[y]) {
								countCheckedStates++;
							} else {
								break;
							}
						}
						if (countCheckedStates == myselecteddownloadlist.size()) {
							chkSelectAll.setChecked(true);
						}
					} else {
						itemChecked[position] = false;
						// Unchecking any row always clears select-all.
						chkSelectAll.setChecked(false);
					}
				}
			});

			// Cancels any pending load for this recycled view, so an older row's image cannot
			// arrive in it later.
			imageLoaderss.cancelDisplayTask(ivArtwork);
			// A stored text of "null" means the row has no artwork path. That case, and a missing
			// file, both show the placeholder.
			if (!myselecteddownloadlist.get(position).get(3).toString()
					.equalsIgnoreCase("null")) {
				File file = new File(myselecteddownloadlist.get(position)
						.get(3).toString());
				if (file.exists()) {
					imageLoaderss.displayImage(
							"file://"
									+ myselecteddownloadlist.get(position)
											.get(3).toString(), ivArtwork,
							options);
				} else {
					ivArtwork.setBackgroundDrawable(null);
					ivArtwork.setImageResource(R.drawable.thumbnail_1);
				}

			} else {

				ivArtwork.setBackgroundDrawable(null);
				ivArtwork.setImageResource(R.drawable.thumbnail_1);
			}
			return convertView;
		}
	}

	@Override
	// Destroying the activity
	protected void onDestroy() {
		super.onDestroy();
		// The database opened in onCreate is closed here.
		db.closeDB();
	}

	/**
	 * Does no work in the background. Its purpose is to call finish from onPostExecute, which runs
	 * on the UI thread after doInBackground returns.
	 */
	private class backbuttontask extends AsyncTask<Void, Void, Void> {
		private final ProgressDialog dialog = new ProgressDialog(getParent());

		@Override
		protected void onPreExecute() {
			Log.e("mylog", "onpreexecute");
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			moveSongs.this.finish();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			Log.e("mylog", "ondoinbackground");
			return null;
		}

	}

}
