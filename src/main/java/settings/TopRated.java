/*
 * Lists the highest-rated songs by merging downloaded songs and playlist songs, each read from
 * ApplicationDatabase already ordered by rating. onCreate loads both lists with a limit taken from
 * preferences, merges them by rating in processListOrdering, trims the result and binds
 * DataAdapter, which draws rows from mytoprated_list. A tap hands that list and the chosen path to
 * static fields on AudioPlayer and switches to tab 3. onResume hooks the player's completion so
 * the play marker refreshes, and onDestroy restores the default next-song listener and closes the
 * database.
 */
package settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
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
import java.util.ArrayList;

import player.AudioPlayer;

import playlists.ImageLoader;

import tabs.AudioPlayerCompletion;
import tabs.Mp3DownloaderAndPlayerActivity;
import tabs.SaveList;

public class TopRated extends Activity  implements AdapterView.OnItemClickListener {
	
	ListView lv;
	ApplicationDatabase db;
	LinearLayout btnBack;
	DataAdapter dataAdapter;
	TextView btnNowPlaying;
	public MediaPlayer mp1;
	
	TextView tvLabel;
	/**
	 * Each row is a list indexed by column, as the code below reads it: 0 id, 1 title, 2 source
	 * type, 3 artwork path, 4 file path, 5 artist, 13 rating.
	 */
	ArrayList<ArrayList<Object>> mydownload_list=new ArrayList<ArrayList<Object>>();
	ArrayList<ArrayList<Object>> myplaylist_list=new ArrayList<ArrayList<Object>>();
	/**
	 * The merged, trimmed list that the adapter, the click handler and AudioPlayer all read.
	 */
	ArrayList<ArrayList<Object>> mytoprated_list=new ArrayList<ArrayList<Object>>();
	public ImageLoader imageLoader;
	com.nostra13.universalimageloader.core.ImageLoader imageLoaderss;
	/**
	 * Row cap taken from the "mylimitTopRated" preference, 10 when the key is unset.
	 */
	public int limit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_common_layout);
		
		
		// Makes the volume keys on this screen adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		db=new ApplicationDatabase(TopRated.this);
		dataAdapter=new DataAdapter(TopRated.this);
		
		lv=(ListView)findViewById(R.id.listData);
		btnNowPlaying=(TextView)findViewById(R.id.btnNowPlaying);
		btnBack=(LinearLayout)findViewById(R.id.btnBackToMore);
		tvLabel=(TextView)findViewById(R.id.tvLabel);
		tvLabel.setText("Top Rated");
		
		SharedPreferences preference_log = getApplicationContext().getSharedPreferences("MyPreference",MODE_PRIVATE);
		limit=preference_log.getInt("mylimitTopRated", 10);
		try {
			// A query failure is swallowed and leaves that list empty, so the merge goes on with
			// the other source alone.
			mydownload_list=db.getAllRows_tbl_DownloadedSongs_orderbyrating(limit);
		} catch (Exception e) {}
		try {
			myplaylist_list=db.getAllRows_tbl_songs_in_playlist_orderbyrating(limit);
		} catch (Exception e) {}
		
		if (mytoprated_list.size()>0) {
			mytoprated_list.clear();
		}
		
		processListOrdering();
		// Removing at index limit shifts the next row into that index, and g-- cancels g++, so g
		// stays at limit until the size falls to limit. For example, with limit 10 and 14 rows,
		// four rows are removed, each at index 10.
		if (mytoprated_list.size()>limit) {
			for (int g = limit; g < mytoprated_list.size(); g++) {
				mytoprated_list.remove(g);
				g--;
			}
		}
		imageLoader=new ImageLoader(getApplicationContext());
		lv.setAdapter(dataAdapter);
		lv.setOnItemClickListener(TopRated.this);
		dataAdapter.notifyDataSetChanged();


		// When scrolling stops, all visible rows are redrawn so their artwork and play markers
		// match their current positions.
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState==SCROLL_STATE_IDLE){
					lv.invalidateViews();
				}
				
			}

			public void onScroll(AbsListView view, int first, int visible,int total) {}
		});
	}
	
	@Override
		protected void onResume() {
		super.onResume();
		// The completion listener is reinstalled on each resume. It runs AudioPlayerCompletion and
		// then refreshes the rows so the marker reflects AudioPlayer's current path.
		mp1 = AudioPlayer.mp;
		dataAdapter.notifyDataSetChanged();
		if(mp1!=null){
			mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer arg0) {
					new AudioPlayerCompletion(getApplicationContext(), mp1);
					dataAdapter.notifyDataSetChanged();
				}
			});
		}
		
		btnNowPlaying.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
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
	 * Merges two rating-ordered lists, highest first, into mytoprated_list. Playlist rows are
	 * removed from myplaylist_list as they are placed, so that list is consumed. Each playlist row
	 * rated higher than download row r is inserted before it, and r advances so it still points at
	 * the same download row. For example, downloads [5,3] and playlist [4,2]: 4 goes before 3, 2
	 * is not higher than 3, and the leftover 2 is appended, giving [5,4,3,2].
	 */
	public void processListOrdering(){
		
		mytoprated_list.addAll(mydownload_list);
		int g=0,r=0;
		for(r=0;r<mytoprated_list.size();r++){
			
			for(g=0;g<myplaylist_list.size();){
				// Column 13 must parse as an integer. A non-numeric rating throws
				// NumberFormatException out of onCreate.
				int drating=Integer.parseInt(mytoprated_list.get(r).get(13).toString());
				int lrating=Integer.parseInt(myplaylist_list.get(g).get(13).toString());
				if(lrating>drating){
					mytoprated_list.add(r, myplaylist_list.get(g));
					// After the removal the next playlist row sits at index 0, and g-- followed by
					// g++ brings g back to 0 to read it.
					myplaylist_list.remove(g);
					r++;
					g--;
				}else{
					break;
				}
				g++;
			}
		}
		// Appends, in their existing order, the playlist rows rated no higher than the last
		// download row, or every playlist row when there were no downloads.
		for(g=0;g<myplaylist_list.size();g++){
			mytoprated_list.add(myplaylist_list.get(g));
		}
		
	}
	
	

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Column 4 holds the song's file path. If that file is missing, the tap only shows a
		// toast.
		File file1=new File(mytoprated_list.get(arg2).get(4).toString());
		if(file1.exists()){
			// A row marked "library" must still exist in the playlist table, looked up by the id
			// in column 0, and as a song of that playlist. If either lookup fails or throws, its
			// list stays empty and a toast is shown instead of playing.
			if(mytoprated_list.get(arg2).get(2).toString().equalsIgnoreCase("library")){
				ArrayList<Object> playlistRow=new ArrayList<Object>();
				try {
					playlistRow=db.tbl_playlist_getaRow_by_id(Integer.parseInt(mytoprated_list.get(arg2).get(0).toString()));
				} catch (Exception e) {}
				if(playlistRow.size()==0){
					Toast.makeText(getApplicationContext(), "Sorry, unable to open media file", 10).show();	
				}else{
					ArrayList<Object> songRow=new ArrayList<Object>();
					try {
						songRow=db.tbl_songs_in_playlist_row(Integer.parseInt(mytoprated_list.get(arg2).get(0).toString()), "library", mytoprated_list.get(arg2).get(4).toString());
					} catch (Exception e) {}
					if(songRow.size()==0){
						Toast.makeText(getApplicationContext(), "Sorry, unable to open media file", 10).show();
					}
					else{
						// The player receives this list object itself, not a copy, so it sees any
						// later change made to mytoprated_list.
						AudioPlayer.mycurrentlist_src="top_rated";
						AudioPlayer.myPlayerPlaylist=mytoprated_list;
						AudioPlayer.mycurrentsongpath=mytoprated_list.get(arg2).get(4).toString();
						//try to save list for playing next time when user finish this song
						AudioPlayer.temp_pid=-1;
						AudioPlayer.temp_parent="null";
						Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);
						try{
							// Saving the list and the path is best effort: any exception is
							// dropped, and the tab has already switched by then.
							new SaveList(getApplicationContext());
							SharedPreferences preference = getApplicationContext().getSharedPreferences("MyPreference",MODE_PRIVATE);
						    SharedPreferences.Editor MyEdit = preference.edit();
							MyEdit.putString("mySavedCurrentPath", AudioPlayer.mycurrentsongpath);
							MyEdit.commit();
						}catch (Exception e) {}
					}
				}
				
			}else{
				AudioPlayer.mycurrentlist_src="top_rated";
				AudioPlayer.myPlayerPlaylist=mytoprated_list;
				AudioPlayer.mycurrentsongpath=mytoprated_list.get(arg2).get(4).toString();
				//try to save list for playing next time when user finish this song
				AudioPlayer.temp_pid=-1;
				AudioPlayer.temp_parent="null";
				Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);
				try{
					new SaveList(getApplicationContext());
					SharedPreferences preference = getApplicationContext().getSharedPreferences("MyPreference",MODE_PRIVATE);
				    SharedPreferences.Editor MyEdit = preference.edit();
					MyEdit.putString("mySavedCurrentPath", AudioPlayer.mycurrentsongpath);
					MyEdit.commit();
				}catch (Exception e) {}
			}
		}
		else{
			Toast.makeText(getApplicationContext(), "Sorry, unable to open media file", 10).show();
		}
		
		
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Replaces this screen's completion listener, which refers to dataAdapter, with the shared
		// next-song listener before the database is closed.
		if (mp1 != null) mp1.setOnCompletionListener(AudioPlayerCompletion.nextSongListener(getApplicationContext()));
		db.closeDB();
	}
	
	class DataAdapter extends BaseAdapter{
		private Context mContext;
		 
		/**
		 * Loading, empty-URI and failed loads all show the same placeholder. Images are cached in
		 * memory and on disc.
		 */
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.thumbnail_1)
		.showImageForEmptyUri(R.drawable.thumbnail_1)
		.showImageOnFail(R.drawable.thumbnail_1)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		
	    public DataAdapter(Context c) {
	        mContext = c;
			// Initialises the library's singleton ImageLoader with its default configuration each
			// time an adapter is constructed.
			imageLoaderss=com.nostra13.universalimageloader.core.ImageLoader.getInstance();
			imageLoaderss.init(ImageLoaderConfiguration.createDefault(mContext));
	    }
	    public int getCount() {
	    	return mytoprated_list.size();
	    }
	
	    public Object getItem(int position) {
	       return mytoprated_list.get(position);
	    }
	    
	    @Override
	    public void notifyDataSetChanged() {
	    	super.notifyDataSetChanged();
	    }
	
	    public long getItemId(int position) {
	        return position;
	    }
	
	    /**
	     * Reuses arg1 when the list passes a recycled view and inflates column_settings only when
	     * there is none.
	     */
	    public View getView(final int index, View arg1, ViewGroup arg2) {
	    	View view = arg1;
	    	LayoutInflater li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (view == null) 
				view = li.inflate(R.layout.column_settings, null);
			ImageView ivArtwork = (ImageView)view.findViewById(R.id.ivartwork);
			TextView tvTitle = (TextView)view.findViewById(R.id.txtSTitle);
			TextView tvArtist = (TextView)view.findViewById(R.id.txtSArtist);
			ImageView ivCurrSong = (ImageView)view.findViewById(R.id.ivcursonggicon);
			
			tvTitle.setText(mytoprated_list.get(index).get(1).toString());
			tvArtist.setText(mytoprated_list.get(index).get(5).toString());
			// Cancels any load still bound to a recycled ImageView, so an earlier row's artwork
			// cannot land in this row.
			imageLoaderss.cancelDisplayTask(ivArtwork);
			// The literal string "null" in column 3 means the row has no artwork. A path to a
			// missing file gets the same placeholder.
			if(!mytoprated_list.get(index).get(3).toString().equalsIgnoreCase("null")){
				File file1 =new File(mytoprated_list.get(index).get(3).toString());
				if(file1.exists()){
					imageLoaderss.displayImage("file://"+mytoprated_list.get(index).get(3).toString() , ivArtwork,options);
				}else{
					ivArtwork.setBackgroundDrawable(null);
					ivArtwork.setImageResource(R.drawable.thumbnail_1);
				}
			}else{
				ivArtwork.setBackgroundDrawable(null);
				ivArtwork.setImageResource(R.drawable.thumbnail_1);
			}
				
			// The row gets play_song only when its path matches AudioPlayer's current path and the
			// player's list came from this screen. Every other row shows play_button, and the icon
			// is visible in both cases.
			if(mytoprated_list.get(index).get(4).toString().equalsIgnoreCase(AudioPlayer.mycurrentsongpath) && AudioPlayer.mycurrentlist_src.equalsIgnoreCase("top_rated")){
				ivCurrSong.setVisibility(View.VISIBLE);
				ivCurrSong.setBackgroundDrawable(null);
				ivCurrSong.setImageResource(R.drawable.play_song);
			}else{
				ivCurrSong.setVisibility(View.VISIBLE);
				ivCurrSong.setBackgroundDrawable(null);
				ivCurrSong.setImageResource(R.drawable.play_button);
			}
			
				
				
	        return view;
	    }
	   }
	
	
}
