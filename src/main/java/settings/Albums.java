/*
 * Shows a searchable list of album names drawn from two database queries, one over downloaded
 * songs and one over songs in playlists, merged so a playlist name already present is not added
 * again. Two lists are kept: myalbumlist is what the inner adapter draws, and myLocallist is an
 * unfiltered copy that typing in the search field filters into myalbumlist. Tapping a row stores
 * the album name in the static myalbumname and opens AlbumSongs as a child of the parent
 * TabGroupActivity. Each drawn row also queries the database for that album's song count.
 */
package settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.landavel.remixdownloader.R;

import database.ApplicationDatabase;

import java.util.ArrayList;
import java.util.Collections;

import playlists.ImageLoader;

import tabs.Mp3DownloaderAndPlayerActivity;
import tabs.TabGroupActivity;

public class Albums extends Activity implements OnItemClickListener, TextWatcher {
	
	/**
	 * Raw query results; each entry becomes a name through toString, and a query that throws
	 * leaves the previous contents in place.
	 */
	ArrayList<Object> mydownload_list = new ArrayList<Object>();
	ArrayList<Object> myplaylist_list = new ArrayList<Object>();
	/**
	 * The list the adapter reads directly; it is refilled in place by getresultant_list and
	 * filtered in place by onTextChanged.
	 */
	ArrayList<String> myalbumlist = new ArrayList<String>();
	/**
	 * Full name list used only as the search source.
	 */
	ArrayList<String> myLocallist = new ArrayList<String>();
	
	/**
	 * Set just before AlbumSongs starts; Artists also writes it before opening ArtistsSongs.
	 */
	public static String myalbumname;

	DataAdapter dataAdapter;
	ApplicationDatabase db;
	EditText etSearchAlbum;
	ListView lv;
	public ImageLoader imageLoader;
	TextView tvmyLabel;
	LinearLayout btnback;
	TextView btnPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_screen);
		// Volume keys adjust the music stream while this screen is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		btnback=(LinearLayout)findViewById(R.id.btnBackMore);
		btnPlayer = (TextView)findViewById(R.id.btnPlayer);

		etSearchAlbum = (EditText) findViewById(R.id.etSearchAlbums);
		lv = (ListView) findViewById(R.id.lvAlbums);

		tvmyLabel = (TextView) findViewById(R.id.mytvLabel);

		// The database must exist before getresultant_list runs; the adapter can be built before
		// the list is filled because it reads myalbumlist only when rows are drawn.
		db = new ApplicationDatabase(this);
		dataAdapter = new DataAdapter(this);

		imageLoader = new ImageLoader(getApplicationContext());
		// Both calls rerun the same two queries, but myalbumlist is sorted ignoring case and
		// myLocallist in plain String order, so "abba" comes before "Zed" in the first and after
		// it in the second.
		myalbumlist = getresultant_list();
		myLocallist =  getresultant_locallist();
		
	  	etSearchAlbum.addTextChangedListener(this);
		lv.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Once scrolling stops, every visible row is redrawn, which reruns the per-row
				// count queries.
				if (scrollState == SCROLL_STATE_IDLE) {
					lv.invalidateViews();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		lv.setAdapter(dataAdapter);
		lv.setOnItemClickListener(this);
		dataAdapter.notifyDataSetChanged();

	}

	@Override
	protected void onResume() {
		super.onResume();
		dataAdapter.notifyDataSetChanged();

		// Listeners are set on each resume; each set replaces the previous one, so handlers do not
		// pile up.
		btnback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tvmyLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		

		btnPlayer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				   // Switches the shared tab host to the tab at index 3.
				   Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);	   
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is the row position, which indexes the list the adapter shows, so a tap on a
		// filtered result picks the matching name.
		myalbumname = myalbumlist.get(arg2);

		Intent intent = new Intent(getParent(), AlbumSongs.class);
		((TabGroupActivity) getParent()).startChildActivity("AlbumSongs.class", intent);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only an emptied field resets the list; TextWatcher calls onTextChanged before this, so
		// non-empty text has already been filtered there.
		if (etSearchAlbum.getText().length() == 0) {

			myalbumlist = getresultant_list();
			dataAdapter = new DataAdapter(getApplicationContext());
			lv.setAdapter(dataAdapter);
			lv.setOnItemClickListener(this);
			dataAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Clears the shown list in place and refills it from myLocallist with names containing the
		// typed text, ignoring case; typing "ro" keeps "Rock Hits" and drops "Jazz".
		myalbumlist.clear();
		String val = etSearchAlbum.getText().toString();
		int textLength = val.length();

		for (int k = 0; k < myLocallist.size(); k++) {
			String name = myLocallist.get(k);
			// A name shorter than the query cannot contain it, so it is skipped before the
			// substring test.
			if (textLength <= name.length()) {
				if (containsString(name, val, false)) {
					myalbumlist.add(name);

					// A new adapter is attached after each match; every adapter reads the same
					// shared list, so the last one shows all matches.
					dataAdapter = new DataAdapter(getApplicationContext());
					lv.setAdapter(dataAdapter);
					dataAdapter.notifyDataSetChanged();
				}
			}
		}

		// With no matches the list is already empty, so the fresh adapter shows zero rows.
		if (myalbumlist.size() == 0) {
			myalbumlist.clear();

			dataAdapter = new DataAdapter(getApplicationContext());
			lv.setAdapter(dataAdapter);
			dataAdapter.notifyDataSetChanged();
		}

	}
	
	/**
	 * Without case sensitivity both strings are lowercased first, so ("Best Of", "of", false)
	 * tests "best of" for "of" and returns true.
	 */
	public static boolean containsString(String original, String tobeChecked, boolean caseSensitive) {

		if (caseSensitive)
			return original.contains(tobeChecked);
		else
			return original.toLowerCase().contains(tobeChecked.toLowerCase());
	}

	public ArrayList<String> getresultant_list() {

		try {
			mydownload_list = db.getAllRows_tbl_DownloadedSongs_orderbyalbumnames();

		} catch (Exception e) {

		}

		try {
			myplaylist_list = db.getAllRows_tbl_songs_in_playlist_orderbyalbumnames();

		} catch (Exception e) {

		}

		// Refills the field object itself and returns it, so assigning the result back to
		// myalbumlist keeps the same list the adapter reads.
		if (myalbumlist.size() != 0) {
			myalbumlist.clear();
		}
		for (int f = 0; f < mydownload_list.size(); f++) {
			myalbumlist.add(mydownload_list.get(f).toString());
		}

		// Playlist names are added only when absent: downloads ["A","B"] and playlist ["B","C"]
		// give ["A","B","C"].
		for (int g = 0; g < myplaylist_list.size(); g++) {
			if (myalbumlist.contains(myplaylist_list.get(g).toString()) == false) {
				myalbumlist.add(myplaylist_list.get(g).toString());
			}
		}

		Collections.sort(myalbumlist, String.CASE_INSENSITIVE_ORDER);

		return myalbumlist;
	}

	public ArrayList<String> getresultant_locallist() {

		try {
			mydownload_list = db.getAllRows_tbl_DownloadedSongs_orderbyalbumnames();

		} catch (Exception e) {

		}

		try {
			myplaylist_list = db.getAllRows_tbl_songs_in_playlist_orderbyalbumnames();

		} catch (Exception e) {

		}

		if (myLocallist.size() != 0) {
			myLocallist.clear();
		}
		for (int f = 0; f < mydownload_list.size(); f++) {
			myLocallist.add(mydownload_list.get(f).toString());
		}

		for (int g = 0; g < myplaylist_list.size(); g++) {
			if (myLocallist.contains(myplaylist_list.get(g).toString()) == false) {
				myLocallist.add(myplaylist_list.get(g).toString());
			}
		}

		// Plain String order puts every uppercase initial before any lowercase one.
		Collections.sort(myLocallist);

		return myLocallist;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the database opened in onCreate.
		db.closeDB();
	}

	/**
	 * Draws rows straight from the outer myalbumlist; the context is used only to get a layout
	 * inflater.
	 */
	class DataAdapter extends BaseAdapter {

		private Context mContext;

		public DataAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return myalbumlist.size();
		}

		public String getItem(int position) {
			return myalbumlist.get(position);
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		/**
		 * The row id is just its position.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A recycled row is reused as is; a new one is inflated only when none is passed in.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.album_screen_column, null);

			TextView tvAlbum = (TextView) convertView.findViewById(R.id.txtAlbumName);
			TextView tvDescription = (TextView) convertView.findViewById(R.id.txtDescription);
			TextView tvbuttontext = (TextView)convertView.findViewById(R.id.tvButtonText);
			
			// Rotating Button Text 
			Animation rotAnim =  new RotateAnimation(-45, -45, 0, 0);
			 // From and to are both -45 degrees around the view's top-left corner with zero
			 // duration, and fill-after keeps that end state, so the label stays tilted.
			 rotAnim.setFillAfter( true );
			 rotAnim.setDuration(0);
			 tvbuttontext.setAnimation(rotAnim);
			
			tvbuttontext.setText(myalbumlist.get(position));
			
			tvAlbum.setText(myalbumlist.get(position));

			try {
				// The count is the album's downloaded rows plus its playlist rows; 2 plus 1 shows
				// "3 Songs", and a total of 1 or less uses the singular word.
				int totalSongs = db
						.get_number_of_rows_downloaded_table_for_album(myalbumlist.get(position))
						+ db.get_number_of_rows_playlist_table_for_album(myalbumlist
								.get(position));

				if (totalSongs > 1) {
					tvDescription.setText(Integer.toString(totalSongs) + " Songs");
				} else {
					tvDescription.setText(Integer.toString(totalSongs) + " Song");
				}

			} catch (Exception e) {

			}
		
			// If either count query throws, the description keeps whatever text the reused row
			// last showed.
			return convertView;
		}
	}

}
