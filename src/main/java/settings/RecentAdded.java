/*
 * Builds a "Recently Added" screen by merging rows from two database queries, downloaded songs and
 * songs in playlists, each capped by a limit from shared preferences, into one list ordered by the
 * date string in column 17. The list is then trimmed to that limit. The inner adapter draws rows
 * straight from that shared list. A tap hands the whole list and the chosen path to static fields
 * of AudioPlayer and switches tabs. onCreate builds the list once, onResume rebinds the player's
 * completion listener and click handlers, and onDestroy restores the next-song listener and closes
 * the database.
 */
package settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import player.AudioPlayer;

import playlists.ImageLoader;

import tabs.AudioPlayerCompletion;
import tabs.Mp3DownloaderAndPlayerActivity;
import tabs.SaveList;

/**
 * This class is used to show list of recently added items
 */
public class RecentAdded extends Activity implements
		android.widget.AdapterView.OnItemClickListener {

	ListView lv;
	DataAdapter dataAdapter;
	public MediaPlayer mp1;

	public ImageLoader imageLoader;

	ApplicationDatabase db;

	/**
	 * Each row is a list of Objects read by index: 0 id, 1 title, 2 source tag compared with
	 * "library", 3 artwork path or the string "null", 4 media file path, 5 artist, 17 date in
	 * "yyyy-MM-dd HH:mm:ss" form.
	 */
	ArrayList<ArrayList<Object>> mydownload_list = new ArrayList<ArrayList<Object>>();
	ArrayList<ArrayList<Object>> myplaylist_list = new ArrayList<ArrayList<Object>>();
	ArrayList<ArrayList<Object>> myrecentadded_list = new ArrayList<ArrayList<Object>>();

	com.nostra13.universalimageloader.core.ImageLoader imageLoaderss;
	LinearLayout btnBack;
	TextView btnNowPlaying, tvLabel;

	/**
	 * Maximum number of rows shown, read once in onCreate; it falls back to 10 when the preference
	 * key is absent.
	 */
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
		tvLabel.setText("Recently Added");

		SharedPreferences share = getApplicationContext()
				.getSharedPreferences("MyPreference",
						Context.MODE_PRIVATE);
		limit = share.getInt("mylimitRecentAdded", 10);

		
		// A failed query is swallowed, so the list keeps its empty initial value and the merge
		// simply has fewer rows.
		try {
			mydownload_list = db.getAllRows_tbl_DownloadedSongs_orderbyrecentadded(limit);
		} catch (Exception e) {}

		// tbl_songs_in_playlist
		try {
			myplaylist_list = db.getAllRows_tbl_songs_in_playlist_orderbyrecentadded(limit);
		} catch (Exception e) {}

		
		if(myrecentadded_list.size()>0){myrecentadded_list.clear();}

		// Must run after both queries, because the merge consumes myplaylist_list by removing rows
		// as it inserts them.
		processListOrdering();

		// Removing at index limit and then decrementing g keeps g at limit while later rows shift
		// down. For example, with 13 rows and a limit of 10, index 10 is removed three times,
		// leaving 10 rows.
		if (myrecentadded_list.size() > limit) {
			for (int g = limit; g < myrecentadded_list.size(); g++) {
				myrecentadded_list.remove(g);
				g--;
			}
		}

		imageLoader = new ImageLoader(getApplicationContext());

		// When scrolling stops, the visible rows are redrawn so the artwork and current-song icons
		// match the data again.
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					
					lv.invalidateViews();
					break;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		lv.setAdapter(dataAdapter);
		lv.setOnItemClickListener(this);
		dataAdapter.notifyDataSetChanged();
		
		
	}

	protected void onResume() {
		super.onResume();

		// The player is fetched again on each resume because AudioPlayer.mp is a static that other
		// screens may replace.
		mp1 = AudioPlayer.mp;
		dataAdapter.notifyDataSetChanged();

		if (mp1 != null) {
			// While this screen is shown, completion runs AudioPlayerCompletion and then refreshes
			// the rows so the playing-song icon moves to the new track.
			mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					new AudioPlayerCompletion(getApplicationContext(), mp1);

					dataAdapter.notifyDataSetChanged();
				}
			});
		}

		btnNowPlaying.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);
			}
		});

		tvLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Merges in place, assuming both lists come newest first. For each row r, playlist rows newer
	 * than it are inserted before it. After each insert, g-- restarts at the new head of the
	 * playlist list, and r++ keeps r on the same download row. Example: downloads [10:00, 08:00]
	 * and playlist [09:00, 07:00]. At r=0, 09:00 is not later, so the loop breaks. At r=1, 09:00
	 * is inserted, giving [10,09,08]. Then 07:00 is not later than 08:00. The leftover 07:00 is
	 * appended, giving [10,09,08,07].
	 */
	public void processListOrdering() {
		myrecentadded_list.addAll(mydownload_list);

		for (int r = 0; r < myrecentadded_list.size(); r++) {
			for (int g = 0; g < myplaylist_list.size(); g++) {
				try {
					String ddate = myrecentadded_list.get(r).get(17).toString();
					String ldate = myplaylist_list.get(g).get(17).toString();

					SimpleDateFormat df = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

					Date drecentdate = df.parse(ddate);
					Date lrecentdate = df.parse(ldate);

					if (lrecentdate.compareTo(drecentdate) > 0) {
						myrecentadded_list.add(r, myplaylist_list.get(g));
						myplaylist_list.remove(g);
						g--;
						r++;
					} else {
						// Stops scanning the playlist rows for this r; any later playlist row is
						// assumed no newer than this one.
						break;
					}

				} catch (ParseException e) {
					Log.e("myerror", e.toString());
				} catch (Exception e) {
					Log.e("myerror", e.toString());
				}
			}
		}

		// Playlist rows older than every download remain here and are appended in their existing
		// order. If there are no downloads at all, every playlist row ends up here.
		for (int g = 0; g < myplaylist_list.size(); g++) {
			myrecentadded_list.add(myplaylist_list.get(g));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		// Column 4 holds the media path; a missing file stops the tap with a toast before any
		// player state changes.
		File file = new File(myrecentadded_list.get(position).get(4).toString());
		if (file.exists()) {
			// do nothing
		} else {

			Toast.makeText(getApplicationContext(),
					"Sorry, unable to open media file", 10).show();
			return;
		}

		// Library rows need two further lookups: a playlist row with the id in column 0, and a
		// songs-in-playlist row matching that id, "library" and the path. A failed lookup leaves
		// an empty list, which triggers the toast.
		if (myrecentadded_list.get(position).get(2).toString()
				.equalsIgnoreCase("library")) {

			// check in playlist table
			ArrayList<Object> playlistRow = new ArrayList<Object>();
			try {
				playlistRow = db.tbl_playlist_getaRow_by_id(Integer.parseInt(myrecentadded_list.get(position).get(0).toString()));
			} catch (Exception e) {}

			if (playlistRow.size() == 0) {
				Toast.makeText(getApplicationContext(),
						"Sorry, unable to open media file", 10).show();
			} else {

				// checking it into tbl_songs_in_pl
				ArrayList<Object> songRow = new ArrayList<Object>();
				try {
					songRow = db.tbl_songs_in_playlist_row(Integer.parseInt(myrecentadded_list.get(position).get(0).toString()), "library", myrecentadded_list.get(position).get(4).toString());
				} catch (Exception e) {}

				if (songRow.size() == 0) {
					Toast.makeText(getApplicationContext(),
							"Sorry, unable to open media file", 10).show();
				} else {

					// The player receives this very list object, not a copy. The "recent_added"
					// tag is what getView compares against to mark the current song.
					AudioPlayer.mycurrentlist_src = "recent_added";
					AudioPlayer.myPlayerPlaylist = myrecentadded_list;
					AudioPlayer.mycurrentsongpath = myrecentadded_list.get(
							position).get(4).toString();
					AudioPlayer.temp_pid = -1;
					AudioPlayer.temp_parent = "null";
					Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);

					// After constructing SaveList, the chosen path is committed under
					// "mySavedCurrentPath" in the same preference file the limit comes from.
					// Failures are ignored, because playback has already been switched.
					try {
						new SaveList(getApplicationContext());
						SharedPreferences preference = getApplicationContext().getSharedPreferences("MyPreference", Context.MODE_PRIVATE);
						SharedPreferences.Editor MyEdit = preference.edit();

						MyEdit.putString("mySavedCurrentPath",AudioPlayer.mycurrentsongpath);
						MyEdit.commit();

					} catch (Exception e) {}
				}
			}
		} else {

			// Rows from other sources skip the library lookups and set the same player state as
			// the library branch.
			AudioPlayer.mycurrentlist_src = "recent_added";
			AudioPlayer.myPlayerPlaylist = myrecentadded_list;
			AudioPlayer.mycurrentsongpath = myrecentadded_list.get(position)
					.get(4).toString();
			AudioPlayer.temp_pid = -1;
			AudioPlayer.temp_parent = "null";
			Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);

			try {
				new SaveList(getApplicationContext());
				SharedPreferences preference = getApplicationContext()
						.getSharedPreferences("MyPreference",
								Context.MODE_PRIVATE);
				SharedPreferences.Editor MyEdit = preference.edit();

				MyEdit.putString("mySavedCurrentPath",
						AudioPlayer.mycurrentsongpath);
				MyEdit.commit();

			} catch (Exception e) {}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Replaces this screen's completion listener, which refreshes this adapter, with the
		// shared next-song listener before the database closes.
		if (mp1 != null) mp1.setOnCompletionListener(AudioPlayerCompletion.nextSongListener(getApplicationContext()));
		db.closeDB();
		
	}

	
	/**
	 * Reads myrecentadded_list of the enclosing activity directly, so any change to that list
	 * shows up on the next notifyDataSetChanged.
	 */
	@SuppressWarnings("deprecation")
	class DataAdapter extends BaseAdapter {

		private Context mContext;

		/**
		 * thumbnail_1 is shown while loading, for an empty URI, and on failure; loaded images are
		 * cached in memory and on disk.
		 */
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.thumbnail_1)
				.showImageForEmptyUri(R.drawable.thumbnail_1)
				.showImageOnFail(R.drawable.thumbnail_1).cacheInMemory()
				.cacheOnDisc().build();

		public DataAdapter(Context context) {
			mContext = context;
			// Stores the global loader singleton in the activity field that getView uses.
			imageLoaderss = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
			imageLoaderss.init(ImageLoaderConfiguration.createDefault(mContext));
		}

		public int getCount() {
			return myrecentadded_list.size();
		}

		public Object getItem(int position) {
			return myrecentadded_list.get(position);
		}

		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A recycled row view is reused as is; a view is inflated only when none is supplied.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.column_settings,
						null);
			}

			ImageView ivArtwork;
			TextView tvTitle, tvArtist;
			ImageView ivCurrSong;

			ivArtwork = (ImageView) convertView.findViewById(R.id.ivartwork);
			tvTitle = (TextView) convertView.findViewById(R.id.txtSTitle);
			tvArtist = (TextView) convertView.findViewById(R.id.txtSArtist);
			ivCurrSong = (ImageView) convertView
					.findViewById(R.id.ivcursonggicon);

			tvTitle.setText(myrecentadded_list.get(position).get(1).toString());
			tvArtist.setText(myrecentadded_list.get(position).get(5).toString());
			// Cancels any pending load for this recycled ImageView so an earlier row's artwork
			// cannot land on it later.
			imageLoaderss.cancelDisplayTask(ivArtwork);

			// An artwork path of "null" or a file that no longer exists both fall back to the
			// placeholder thumbnail.
			if (!myrecentadded_list.get(position).get(3).toString()
					.equalsIgnoreCase("null")) {
				File file = new File(myrecentadded_list.get(position).get(3)
						.toString());

				if (file.exists()) {
					imageLoaderss.displayImage(
							"file://"+myrecentadded_list.get(position).get(3).toString(), ivArtwork, options);
					
					
				} else {
					
					ivArtwork.setBackgroundDrawable(null);
					ivArtwork.setImageResource(R.drawable.thumbnail_1);
					
				}

			} else {
				ivArtwork.setBackgroundDrawable(null);
				ivArtwork.setImageResource(R.drawable.thumbnail_1);
			}

			// A row is marked as playing only when its path matches the current path, ignoring
			// case, and the player's source is this screen. Every other row shows the plain play
			// button, so the icon is visible in both branches.
			if (myrecentadded_list.get(position).get(4).toString()
					.equalsIgnoreCase(AudioPlayer.mycurrentsongpath)
					&& AudioPlayer.mycurrentlist_src
							.equalsIgnoreCase("recent_added")) {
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
	}// end of adapter
}
