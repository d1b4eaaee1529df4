/*
 * Shows a "Recently Played" list built from two database queries: downloaded songs and playlist
 * songs. Each query is capped at a limit stored in shared preferences. processListOrdering merges
 * the two results by the timestamp in column 16, and onCreate trims the merged list back to the
 * limit before binding it to DataAdapter. Tapping a row checks that the file still exists, and for
 * library rows that its playlist and song rows exist, then hands this same list to the static
 * AudioPlayer state and switches to the player tab. onResume and onDestroy swap the shared
 * MediaPlayer's completion listener so the now-playing marker refreshes while this screen is
 * alive.
 */
package settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.ParseException;
import android.os.Bundle;
import android.util.Log;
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
 * Each row is an ArrayList<Object> read by position: 0 playlist id, 1 title, 2 source, 3 artwork
 * path, 4 audio file path, 5 artist, 16 last-played time as "yyyy-MM-dd HH:mm:ss".
 */
public class RecentPlayed extends Activity implements OnItemClickListener {

	ArrayList<ArrayList<Object>> mydownload_list = new ArrayList<ArrayList<Object>>();
	/**
	 * processListOrdering removes merged rows from this list, so afterwards it holds only rows
	 * that were appended at the end or not yet merged.
	 */
	ArrayList<ArrayList<Object>> myplaylist_list = new ArrayList<ArrayList<Object>>();
	/**
	 * The merged and trimmed list the adapter shows; onItemClick assigns this same object to
	 * AudioPlayer.myPlayerPlaylist, so later changes to it are seen by the player too.
	 */
	ArrayList<ArrayList<Object>> myrecentplayed_list = new ArrayList<ArrayList<Object>>();

	ApplicationDatabase db;
	DataAdapter dataAdapter;
	ListView lv;

	TextView btnNowPlaying;
	LinearLayout btnBack;
	TextView tvLabel;
	public MediaPlayer mp1;
	com.nostra13.universalimageloader.core.ImageLoader imageLoaderss;
	public ImageLoader imageLoader;

	/**
	 * Read from "mylimitRecentPlayed" with a default of 10; applied to each query and again to the
	 * merged list, since up to twice this many rows can come back.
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
		tvLabel.setText("Recently Played");
		
		SharedPreferences prf= getApplicationContext().getSharedPreferences("MyPreference", 0);
		limit = prf.getInt("mylimitRecentPlayed", 10);

		// A failed query leaves its list empty instead of aborting the screen, and the merge then
		// works with whatever did load.
		try {
			mydownload_list = db
					.getAllRows_tbl_DownloadedSongs_orderbyrecentplayed(limit);
		} catch (Exception e) {
		}

		try {
			myplaylist_list = db
					.getAllRows_tbl_songs_in_playlist_orderbyrecentplayed(limit);
		} catch (Exception e) {
		}

		// processListOrdering appends to myrecentplayed_list, so it must start empty.
		if (myrecentplayed_list.size() > 0) {
			myrecentplayed_list.clear();
		}
		processListOrdering();

		// Trims to limit by always removing the element at index limit; the g-- and g++ cancel
		// out, so g stays at limit while the list shrinks. With 14 rows and a limit of 10, index
		// 10 is removed four times, leaving rows 0 to 9.
		if (myrecentplayed_list.size() > limit) {
			for (int g = limit; g < myrecentplayed_list.size();) {
				myrecentplayed_list.remove(g);
				g--;
				g++;
			}
		}

		imageLoader = new ImageLoader(getApplicationContext());

		// Redraws the visible rows once scrolling stops, refreshing their artwork and now-playing
		// icons.
		lv.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					lv.invalidateViews();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		lv.setAdapter(dataAdapter);
		lv.setOnItemClickListener(this);

		dataAdapter.notifyDataSetChanged();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reads the shared player on every resume, so the listener below is attached to whatever
		// player AudioPlayer holds now.
		mp1 = AudioPlayer.mp;

		dataAdapter.notifyDataSetChanged();

		// The completion listener runs AudioPlayerCompletion for the finished track and then
		// refreshes rows so the marker follows the next song; onDestroy replaces it because it
		// refers to this activity's adapter.
		if (mp1 != null)
			mp1.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {

					new AudioPlayerCompletion(getApplicationContext(), mp1);

					dataAdapter.notifyDataSetChanged();
				}

			});

		btnNowPlaying.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Index 3 of the shared tab host is the same tab onItemClick opens after starting
				// a song.
				Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);
			}
		});

		tvLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Merges downloads and playlist rows by last-played time, newest first. For each download at
	 * r, later playlist rows taken from the front are inserted before it and removed from
	 * myplaylist_list; the first row that is not later ends the scan for that r. Only the front
	 * playlist row is compared, so the order holds only if both inputs already come newest first.
	 * Downloads D1 10:00 and D2 08:00 with playlist rows P1 11:00, P2 09:00 and P3 07:00 give P1,
	 * D1, P2, D2, and the leftover P3 is appended.
	 */
	public void processListOrdering() {

		myrecentplayed_list.addAll(mydownload_list);

		// merge playlist songs in front of downloaded songs that were played earlier
		for (int r = 0; r < myrecentplayed_list.size(); r++) {
			for (int g = 0; g < myplaylist_list.size(); g++) {
				try {
					String ddate = myrecentplayed_list.get(r).get(16)
							.toString();
					String ldate = myplaylist_list.get(g).get(16).toString();

					SimpleDateFormat df = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
					Date drecentdate = df.parse(ddate);
					Date lrecentdate = df.parse(ldate);

					// After inserting at r, r++ points back at the same download, and g-- with the
					// loop's g++ keeps g at the same index, which now holds the next playlist row.
					if (lrecentdate.compareTo(drecentdate) > 0) {
						myrecentplayed_list.add(r, myplaylist_list.get(g));
						myplaylist_list.remove(g);
						r++;
						g--;
						
					} else
						break;
				} catch (ParseException e) {
					Log.e("myerror", e.toString());
				} catch (Exception e) {
					// A row whose timestamp cannot be parsed is logged and passed over without
					// ending the scan for this r; it stays in myplaylist_list and is appended at
					// the end.
					Log.e("myerror", e.toString());
				}

			}
		}
		// Playlist rows older than every download, or passed over above, are appended in their
		// current order.
		for (int g = 0; g < myplaylist_list.size(); g++) {
			myrecentplayed_list.add(myplaylist_list.get(g));
		}

	}

	/**
	 * Reads myrecentplayed_list of the enclosing activity directly, so getCount and getView always
	 * reflect the current list.
	 */
	class DataAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * Uses the placeholder thumbnail for pending, empty and failed loads, and caches loaded
		 * images in memory and on disk.
		 */
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.thumbnail_1)
				.showImageForEmptyUri(R.drawable.thumbnail_1)
				.showImageOnFail(R.drawable.thumbnail_1).cacheInMemory()
				.cacheOnDisc().build();

		public DataAdapter(Context context) {

			mContext = context;
			// Stores the library's shared loader instance in the activity field and initializes it
			// with the default configuration each time an adapter is built.
			imageLoaderss = com.nostra13.universalimageloader.core.ImageLoader
					.getInstance();
			imageLoaderss
					.init(ImageLoaderConfiguration.createDefault(mContext));
		}

		@Override
		public int getCount() {
			return myrecentplayed_list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return myrecentplayed_list.get(arg0);
		}

		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {

			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Reuses a recycled row view when the list supplies one and inflates a new one only
			// when none is given.
			if (arg1 == null) {
				arg1 = inflater.inflate(R.layout.column_settings, null);
			}
			ImageView ivArtwork = (ImageView) arg1.findViewById(R.id.ivartwork);
			TextView tvTitle = (TextView) arg1.findViewById(R.id.txtSTitle);
			TextView tvArtist = (TextView) arg1.findViewById(R.id.txtSArtist);
			ImageView ivCurrSong = (ImageView) arg1
					.findViewById(R.id.ivcursonggicon);

			tvTitle.setText(myrecentplayed_list.get(arg0).get(1).toString());
			tvArtist.setText(myrecentplayed_list.get(arg0).get(5).toString());
			// A recycled image view may still have a load in flight for an older position;
			// cancelling it keeps that image from replacing this row's artwork.
			imageLoaderss.cancelDisplayTask(ivArtwork);
			 
			// Column 3 holds the artwork path, with the text "null" meaning none; a path whose
			// file no longer exists also falls back to the placeholder.
			if(!myrecentplayed_list.get(arg0).get(3).toString().equalsIgnoreCase("null"))
			{
				File file = new File(myrecentplayed_list.get(arg0).get(3).toString());
			 
					if (file.exists()) {
						imageLoaderss.displayImage("file://" + myrecentplayed_list
								.get(arg0).get(3).toString(), ivArtwork, options);
					} else {
						ivArtwork.setBackgroundDrawable(null);
						ivArtwork
						.setImageResource(R.drawable.thumbnail_1);
					}
			}
			else
			{
				ivArtwork.setBackgroundDrawable(null);
				ivArtwork
				.setImageResource(R.drawable.thumbnail_1);
			}
			

			// The play_song icon marks a row only when its file path matches the current song and
			// playback was started from this list; every other row shows play_button.
			if (myrecentplayed_list.get(arg0).get(4).toString()
					.equalsIgnoreCase(AudioPlayer.mycurrentsongpath)
					&& AudioPlayer.mycurrentlist_src
							.equalsIgnoreCase("recent_played")) {
				ivCurrSong.setVisibility(View.VISIBLE);
				ivCurrSong.setBackgroundDrawable(null);
				ivCurrSong.setImageResource(R.drawable.play_song);
			} else {
				ivCurrSong.setVisibility(View.VISIBLE);
				ivCurrSong.setBackgroundDrawable(null);
				ivCurrSong.setImageResource(R.drawable.play_button);
			}

			return arg1;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// Column 4 is the audio path; if that file is missing, the error toast is shown and no
		// player state changes.
		File file = new File(myrecentplayed_list.get(arg2).get(4)
				.toString());
		if (file.exists()) {
			// Rows whose source is "library" must still have their playlist row, found by column
			// 0, and their song entry in that playlist; rows from other sources skip these checks.
			if (myrecentplayed_list.get(arg2).get(2).toString()
					.equalsIgnoreCase("library")) {
				ArrayList<Object> playlistRow = new ArrayList<Object>();
				try {
					playlistRow = db
							.tbl_playlist_getaRow_by_id(Integer
									.parseInt(myrecentplayed_list.get(arg2)
											.get(0).toString()));

				} catch (Exception e) {

				}
				// An exception in the lookup leaves the empty list created above, so it is
				// reported the same way as a missing row.
				if (playlistRow.size() == 0) {
					Toast msg = Toast
							.makeText(getApplicationContext(),
									"Sorry, unable to open media file",
									10);
					msg.show();
				} else {
					ArrayList<Object> songRow = new ArrayList<Object>();

					try {
						songRow = db
								.tbl_songs_in_playlist_row(
										Integer.parseInt(myrecentplayed_list
												.get(arg2).get(0).toString()),
										"library", myrecentplayed_list.get(arg2)
												.get(4).toString());

					} catch (Exception e) {

					}
					if (songRow.size() == 0) {
						Toast msg = Toast
								.makeText(getApplicationContext(),
										"Sorry, unable to open media file",
										10);
						msg.show();
					} else {

						// Publishes playback state through AudioPlayer's static fields: the source
						// tag getView checks, this list object as the player's playlist and the
						// chosen path, with temp_pid set to -1 and temp_parent to "null".
						AudioPlayer.mycurrentlist_src = "recent_played";
						AudioPlayer.myPlayerPlaylist = myrecentplayed_list;

						AudioPlayer.mycurrentsongpath = myrecentplayed_list
								.get(arg2).get(4).toString();
						AudioPlayer.temp_pid = -1;
						AudioPlayer.temp_parent = "null";

						// Switches to the player tab, then saves the list through SaveList and the
						// current path under "mySavedCurrentPath"; a failure while saving is
						// ignored after the tab has already switched.
						Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);
						try {
							new SaveList(getApplicationContext());
							SharedPreferences preference = getApplicationContext()
									.getSharedPreferences("MyPreference",
											Context.MODE_PRIVATE);
							SharedPreferences.Editor MyEdit = preference
									.edit();

							MyEdit.putString("mySavedCurrentPath",
									AudioPlayer.mycurrentsongpath);
							MyEdit.commit();
						} catch (Exception e) {

						}
					}
				}
			} else {

				// Same hand-off as the library branch above, without the database checks.
				AudioPlayer.mycurrentlist_src = "recent_played";
				AudioPlayer.myPlayerPlaylist = myrecentplayed_list;

				AudioPlayer.mycurrentsongpath = myrecentplayed_list.get(arg2)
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
				} catch (Exception e) {

				}
			}
		} else {
			Toast msg = Toast.makeText(getApplicationContext(),
					"Sorry, unable to open media file", 10);
			msg.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Gives the player a listener from AudioPlayerCompletion.nextSongListener in place of the
		// one set in onResume, which refers to this screen's adapter, and then closes the
		// database.
		if (mp1 != null) mp1.setOnCompletionListener(AudioPlayerCompletion.nextSongListener(getApplicationContext()));
		db.closeDB();
	}

}
