/*
 * Shows the most played songs, drawn from downloaded songs and playlist songs, and starts playback
 * of a tapped row. onCreate reads the limit, fetches up to that many rows from each of two
 * database queries, merges them with processListOrdering into mymostplayed_list and trims the
 * result to the limit. DataAdapter renders that list. onResume links to the shared AudioPlayer.mp
 * so a finished song refreshes the play icons, and onDestroy hands completion back to
 * AudioPlayerCompletion and closes the database. Playback choices are passed on through static
 * fields of AudioPlayer.
 */
package settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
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

import playlists.ImageLoader;

import tabs.AudioPlayerCompletion;
import tabs.Mp3DownloaderAndPlayerActivity;
import tabs.SaveList;

public class MostPlayed extends Activity implements OnItemClickListener {

	DataAdapter dataAdapter;
	ListView lv;
	TextView btnNowPlaying;
	LinearLayout btnBack;
	TextView tvLabel;
	ApplicationDatabase db;
	/**
	 * Rows are lists indexed by column: 0 is an integer id, 1 the title, 2 a source tag compared
	 * with "library", 3 an artwork path or the text "null", 4 the song file path, 5 the artist,
	 * and 15 the integer the ordering compares.
	 */
	ArrayList<ArrayList<Object>> mydownload_list = new ArrayList<ArrayList<Object>>();
	ArrayList<ArrayList<Object>> myplaylist_list = new ArrayList<ArrayList<Object>>();
	public MediaPlayer mp1;
	public ImageLoader imageLoader;
	com.nostra13.universalimageloader.core.ImageLoader imageLoaderss;
	/**
	 * onItemClick hands this same list object to AudioPlayer.myPlayerPlaylist.
	 */
	ArrayList<ArrayList<Object>> mymostplayed_list = new ArrayList<ArrayList<Object>>();
	public int limit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_common_layout);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		db = new ApplicationDatabase(this);

		dataAdapter = new DataAdapter(this);
		lv = (ListView) findViewById(R.id.listData);
		btnNowPlaying = (TextView) findViewById(R.id.btnNowPlaying);
		btnBack = (LinearLayout) findViewById(R.id.btnBackToMore);
		tvLabel = (TextView) findViewById(R.id.tvLabel);
		tvLabel.setText("Most Played");
		
		SharedPreferences myPreference = getApplicationContext()
				.getSharedPreferences("MyPreference", MODE_PRIVATE);
		// Same key that LimitSettings displays; 10 when unset.
		limit = myPreference.getInt("mylimitMostPlayed", 10);

		// A failing query leaves the field as its initial empty list, so the screen still shows
		// rows from the other source.
		try {
			mydownload_list = db
					.getAllRows_tbl_DownloadedSongs_orderbymostplayed(limit);
		} catch (Exception e) {
		}

		try {
			myplaylist_list = db
					.getAllRows_tbl_songs_in_playlist_orderbymostplayed(limit);

		} catch (Exception e) {

		}

		if (mymostplayed_list.size() > 0) {
			mymostplayed_list.clear();
		}

		processListOrdering();

		// Trim the merged list down to the configured limit
		if (mymostplayed_list.size() > limit) {
			// g++ then g-- leaves g at limit, so each pass removes the row at index limit until
			// the size equals limit. Each query returns up to limit rows, so the merge can hold
			// twice as many: with limit 10 and 14 rows, four removals leave rows 0 to 9.
			for (int g = limit; g < mymostplayed_list.size(); g++, g--) {
				mymostplayed_list.remove(g);
			}

		}

		imageLoader = new ImageLoader(getApplicationContext());
		lv.setAdapter(dataAdapter);
		lv.setOnItemClickListener(this);
		dataAdapter.notifyDataSetChanged();

		// When scrolling stops, the visible rows are redrawn so their artwork and play icons are
		// rebuilt.
		lv.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					lv.invalidateViews();
				}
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
		// Rereads the shared player on each resume; with no player yet, no completion listener is
		// set.
		mp1 = AudioPlayer.mp;
		dataAdapter.notifyDataSetChanged();
		if (mp1 != null) {
			// This listener refers to dataAdapter, so onDestroy replaces it; on completion it
			// hands the player to AudioPlayerCompletion and redraws the rows for the new current
			// song.
			mp1.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					new AudioPlayerCompletion(getApplicationContext(), mp1);
					dataAdapter.notifyDataSetChanged();
				}
			});
		}
		btnNowPlaying.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);

			}
		});
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	class DataAdapter extends BaseAdapter {

		/**
		 * Stub, empty-URI and failure images are all thumbnail_1, and decoded images are cached in
		 * memory and on disc.
		 */
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.thumbnail_1)
				.showImageForEmptyUri(R.drawable.thumbnail_1)
				.showImageOnFail(R.drawable.thumbnail_1).cacheInMemory()
				.cacheOnDisc().build();
		private Context mContext;

		public DataAdapter(Context mContext) {
			this.mContext = mContext;
			imageLoaderss = com.nostra13.universalimageloader.core.ImageLoader
					.getInstance();
			imageLoaderss.init(ImageLoaderConfiguration
					.createDefault(mContext));
		}

		public int getCount() {
			return mymostplayed_list.size();
		}

		public Object getItem(int position) {
			return mymostplayed_list.get(position);
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.column_settings, null);
			}
			ImageView ivArtwork = (ImageView) convertView
					.findViewById(R.id.ivartwork);
			TextView tvTitle = (TextView) convertView
					.findViewById(R.id.txtSTitle);
			TextView tvArtist = (TextView) convertView
					.findViewById(R.id.txtSArtist);
			ImageView ivCurrSong = (ImageView) convertView
					.findViewById(R.id.ivcursonggicon);

			tvTitle.setText(mymostplayed_list.get(position).get(1).toString());
			tvArtist.setText(mymostplayed_list.get(position).get(5).toString());
			// Cancels any pending load for a recycled ImageView so a slow earlier image cannot
			// land on this row.
			imageLoaderss.cancelDisplayTask(ivArtwork);
			if (!mymostplayed_list.get(position).get(3).toString()
					.equalsIgnoreCase("null")) {
				File file = new File(mymostplayed_list.get(position).get(3)
						.toString());
				if (file.exists()) {
					imageLoaderss.displayImage(
							"file://"
									+ mymostplayed_list.get(position).get(3)
											.toString(), ivArtwork, options);
				} else {
					ivArtwork.setBackgroundDrawable(null);
					ivArtwork.setImageResource(R.drawable.thumbnail_1);
				}
			} else {
				ivArtwork.setBackgroundDrawable(null);
				ivArtwork.setImageResource(R.drawable.thumbnail_1);
			}
			// play_song marks a row only when its path matches the current song and the list
			// source is "most_played"; the same file playing from another list shows play_button.
			if (mymostplayed_list.get(position).get(4).toString()
					.equalsIgnoreCase(AudioPlayer.mycurrentsongpath)
					&& AudioPlayer.mycurrentlist_src.equalsIgnoreCase("most_played")) {
				ivCurrSong.setVisibility(View.VISIBLE);
				ivCurrSong.setBackgroundDrawable(null);
				ivCurrSong.setImageResource(R.drawable.play_song);
			} else {
				ivCurrSong.setVisibility(View.VISIBLE);
				ivCurrSong.setBackgroundDrawable(null);
				ivCurrSong.setImageResource(R.drawable.play_button);
			}
			return convertView;
		}

	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A missing file stops here with a toast. Library rows also need their playlist row and
		// song entry to exist; a parse failure or lookup exception leaves the row empty and gives
		// the same toast.
		File file = new File(mymostplayed_list.get(position).get(4).toString());
		if (file.exists()) {
			if (mymostplayed_list.get(position).get(2).toString()
					.equalsIgnoreCase("library")) {
				ArrayList<Object> playlistRow = new ArrayList<Object>();
				try {
					playlistRow = db.tbl_playlist_getaRow_by_id(Integer
							.parseInt(mymostplayed_list.get(position).get(0)
									.toString()));
				} catch (Exception e) {
				}
				if (playlistRow.size() == 0) {

					Toast.makeText(getApplicationContext(),
							"Sorry, unable to open media file", 10).show();
				} else {
					ArrayList<Object> songRow = new ArrayList<Object>();
					try {
						songRow = db
								.tbl_songs_in_playlist_row(
										Integer.parseInt(mymostplayed_list
												.get(position).get(0)
												.toString()),
										"library",
										mymostplayed_list.get(position).get(4)
												.toString());
					} catch (Exception e) {
					}
					if (songRow.size() == 0) {

						Toast.makeText(getApplicationContext(),
								"Sorry, unable to open media file", 10).show();
					} else {
						// Publishes the choice through AudioPlayer's static fields, switches to
						// tab 3, then saves the list through SaveList and the path under
						// "mySavedCurrentPath"; save errors are ignored.
						AudioPlayer.mycurrentlist_src = "most_played";
						AudioPlayer.myPlayerPlaylist = mymostplayed_list;
						AudioPlayer.mycurrentsongpath = mymostplayed_list.get(position)
								.get(4).toString();
						AudioPlayer.temp_pid = -1;
						AudioPlayer.temp_parent = "null";
						Mp3DownloaderAndPlayerActivity.tabHost
								.setCurrentTab(3);
						try {
							new SaveList(getApplicationContext());
							SharedPreferences preference = getApplicationContext()
									.getSharedPreferences("MyPreference",
											Activity.MODE_PRIVATE);
							Editor MyEdit = preference.edit();
							MyEdit.putString("mySavedCurrentPath",
									AudioPlayer.mycurrentsongpath);
							MyEdit.commit();
						} catch (Exception e) {
						}
					}
				}

			} else {
				// Rows from other sources skip the database checks and start playback the same
				// way.
				AudioPlayer.mycurrentlist_src = "most_played";
				AudioPlayer.myPlayerPlaylist = mymostplayed_list;
				AudioPlayer.mycurrentsongpath = mymostplayed_list.get(position).get(4)
						.toString();
				AudioPlayer.temp_pid = -1;
				AudioPlayer.temp_parent = "null";
				Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);
				try {
					new SaveList(getApplicationContext());
					SharedPreferences preference = getApplicationContext()
							.getSharedPreferences("MyPreference",
									Activity.MODE_PRIVATE);
					Editor MyEdit = preference.edit();
					MyEdit.putString("mySavedCurrentPath", AudioPlayer.mycurrentsongpath);
					MyEdit.commit();
				} catch (Exception e) {
				}
			}

		} else {
			Toast.makeText(getApplicationContext(),
					"Sorry, unable to open media file", 10).show();
		}
	}

	// Merges playlist songs into the downloaded list by descending play count
	public void processListOrdering() {

		// The result is ordered only if both lists already run in descending order of index 15;
		// myplaylist_list is used up as its rows move over. Each index 15 value must parse as an
		// int, or NumberFormatException escapes into onCreate.
		mymostplayed_list.addAll(mydownload_list);

		for (int r = 0; r < mymostplayed_list.size(); r++) {

			int g = 0;
			// Inserts playlist heads while they outrank the row at r, moving r past each insert; g
			// stays 0 because g-- and g++ cancel. Example: downloads 9,4 and playlist 7,5,1 give
			// 9,7,5,4 here, and 1 is appended below.
			while (myplaylist_list.size() > 0) {
				int dcount = Integer.parseInt(mymostplayed_list.get(r)
						.get(15).toString());
				int lcount = Integer.parseInt(myplaylist_list.get(g).get(15)
						.toString());
				if (lcount > dcount) {

					mymostplayed_list.add(r, myplaylist_list.get(g));
					myplaylist_list.remove(g);
					r++;
					g--;
					g++;
				} else {
					break;
				}
			}

		}
		// Appends what was never inserted, which is every playlist row when there were no
		// downloads.
		for (int g = 0; g < myplaylist_list.size(); g++) {

			mymostplayed_list.add(myplaylist_list.get(g));
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Puts back the next-song listener so the player no longer calls into this screen; the
		// database stays open until now because onItemClick queries it.
		if (mp1 != null) mp1.setOnCompletionListener(AudioPlayerCompletion.nextSongListener(getApplicationContext()));

		db.closeDB();

	}
}
