/*
 * Lists the album names of the artist held in Artists.myartistname and lets the user filter them
 * by typing. The albums come from both downloaded songs and playlist songs. myalbumslist feeds
 * DataAdapter and is what the screen shows, while mylocallist keeps the full merged list that
 * onTextChanged filters from; emptying the search box reloads myalbumslist from the database. Each
 * row shows a song count summed from both tables. Tapping a row stores the album in
 * Albums.myalbumname before opening ArtistsSongs in the hosting tab group. The database opened in
 * onCreate is closed in onDestroy.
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
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

public class AlbumForSpecificArtist extends Activity implements AdapterView.OnItemClickListener, TextWatcher{

	TextView tvmyLabel;
	TextView btnPlayer;
	LinearLayout btnback;
	EditText etSearchAlbum;
	ListView lv;
	DataAdapter dataAdapter ;
	ApplicationDatabase db;
	public ArrayList<String> myalbumslist = new ArrayList<String>();
	public ArrayList<String> mylocallist = new ArrayList<String>();
	 public ImageLoader imageLoader; 
	
	 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.albumscreen_artist);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		btnback = (LinearLayout)findViewById(R.id.btnBackMore);
		btnPlayer = (TextView)findViewById(R.id.btnPlayer);
		etSearchAlbum = (EditText)findViewById(R.id.etSearchAlbums);
		lv = (ListView)findViewById(R.id.lvAlbums);
		tvmyLabel = (TextView)findViewById(R.id.tvArtistName);
		db = new ApplicationDatabase(AlbumForSpecificArtist.this);
		// The first list shown is the one Artists left in myartistalbumlist; mylocallist is rebuilt
		// from the database and is what the search filters against.
		myalbumslist = Artists.myartistalbumlist;
		mylocallist = getMyList();
		dataAdapter = new DataAdapter(AlbumForSpecificArtist.this);
		imageLoader=new ImageLoader(getApplicationContext());
		etSearchAlbum.addTextChangedListener(this);
		
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
    		@Override
    			public void onScrollStateChanged(AbsListView view, int scrollState) {
    			    // Redrawing the visible rows once scrolling stops calls getView again, so
    			    // their text, including the song counts read from the database, is refreshed.
    			    if (scrollState == SCROLL_STATE_IDLE) {
    			       AlbumForSpecificArtist.this.lv.invalidateViews();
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
	protected void onResume() {
		super.onResume();
		dataAdapter.notifyDataSetChanged();
		// Click handlers are set again on every resume; the back button and the artist label both
		// just finish this activity.
		btnback.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				 AlbumForSpecificArtist.this.finish();
				 
			}
		});
		tvmyLabel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				 AlbumForSpecificArtist.this.finish();
				 
			}
		});
        btnPlayer.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// The player screen is tab index 3 of the static tabHost, so
				// Mp3DownloaderAndPlayerActivity must have set tabHost before this is tapped.
				Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);
				 
			}
		});
	}
	/**
	 * Reads the outer myalbumslist directly, so after that list changes the ListView only shows it
	 * once notifyDataSetChanged is called or a new adapter is attached.
	 */
	class DataAdapter extends BaseAdapter{
    	private Context mContext;
		public DataAdapter(Context context) {
    		mContext = context;
    	}
		public int getCount() {
			 
			return myalbumslist.size();
		}

		public  String getItem(int position) {
			 
			return myalbumslist.get(position);
		}
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		public long getItemId(int position) {
			 
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
			convertView = inflater.inflate(R.layout.album_screen_column, null);  
			}
			 TextView tvAlbum = (TextView)convertView.findViewById(R.id.txtAlbumName);
			 TextView tvDescription = (TextView)convertView.findViewById(R.id.txtDescription);
			 TextView tvbuttontext = (TextView)convertView.findViewById(R.id.tvButtonText);

			 // Start and end angles are both -45 degrees around the view's top-left corner, with
			 // zero duration and fill-after, so the label is simply held tilted rather than
			 // animated.
			 RotateAnimation anim = new RotateAnimation(-45f, -45f,0f,0f);
			 anim.setFillAfter(true);
			 anim.setDuration(0);
			 tvbuttontext.setAnimation(anim);

			 tvbuttontext.setText(myalbumslist.get(position));
			 tvAlbum.setText(myalbumslist.get(position));
			 try{
			// The count is downloaded rows plus playlist rows for this artist and album; for
			// example 2 plus 1 gives "3 Songs", while a total of 0 or 1 takes the singular, as in
			// "0 Song". If a query throws, the text is left as it was, which on a recycled row is
			// the previous album's count.
			int totalSongs = db.get_number_of_rows_downloaded_table_for_album_and_artist(Artists.myartistname,myalbumslist.get(position))+
			          db.get_number_of_rows_playlist_table_for_album_and_artist(Artists.myartistname, myalbumslist.get(position));
			
			if(totalSongs>1){
			tvDescription.setText(""+Integer.toString(totalSongs)+" Songs");
			}
			else{
				tvDescription.setText(""+Integer.toString(totalSongs)+" Song");
				
			}
			 }
			 catch(Exception e){}
			
			 
			 
			 return convertView;
		}
    }
    
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The album is passed on through the static Albums.myalbumname rather than in the Intent,
		// so it must be set before the child starts; getParent() must be a TabGroupActivity or the
		// cast throws.
		Albums.myalbumname = myalbumslist.get(position);
		Intent intent = new Intent(getParent(),ArtistsSongs.class);
						((TabGroupActivity)getParent()).startChildActivity("ArtistsSongs.class", intent);
		
		
	}
public void afterTextChanged(Editable s) {
		 
		
		// onTextChanged runs first and, for an empty query, already matches every name; this then
		// replaces that result with a fresh database load and a new adapter.
		if(etSearchAlbum.getText().length()==0){
			
			myalbumslist = getMyList();
			dataAdapter = new DataAdapter(AlbumForSpecificArtist.this.getApplicationContext());
		    lv.setAdapter(dataAdapter);
			  
			lv.setOnItemClickListener(this);
			dataAdapter.notifyDataSetChanged();	
		}
	}

	
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Clearing is done in place, so while myalbumslist is still the list object taken from
		// Artists.myartistalbumlist in onCreate, that shared list is emptied as well.
		myalbumslist.clear();
		String val = etSearchAlbum.getText().toString();
		
		int textlength = val.length();
		 
		
	     
	    // A name shorter than the query cannot contain it, so the length test only skips work; the
	    // adapter is recreated and attached after every match, not once after the loop.
	    for (int k=0;k<mylocallist.size();k++){
	    	String name = mylocallist.get(k);
	    	if (textlength <= name.length()) {
	    	if(containsString(name,val, false)) {
	    		
	    		myalbumslist.add(name);
	    		
	    		AlbumForSpecificArtist.this.dataAdapter = new DataAdapter(getApplicationContext());
	    		lv.setAdapter(dataAdapter);
	    		dataAdapter.notifyDataSetChanged();
	    	}
	    	}
	    	

}
	      // With no match an empty adapter is attached so the list shows nothing; otherwise the
	      // last adapter made in the loop stays.
	      if(myalbumslist.size()==0){
	    	myalbumslist.clear();
			dataAdapter = new DataAdapter(AlbumForSpecificArtist.this.getApplicationContext());
			lv.setAdapter(dataAdapter);
			dataAdapter.notifyDataSetChanged();
	    	
	    }
	}

	public static boolean containsString(String original ,String tobeChecked, boolean caseSensitive){
         // The case-insensitive branch lowercases both strings in the default locale, so for
         // example "Live" contains "LI" because "live" contains "li".
         return caseSensitive? original.contains(tobeChecked):original.toLowerCase().contains(tobeChecked.toLowerCase());
         }               
	/**
	 * A failing read is swallowed and leaves that source empty. Downloaded album names are copied
	 * as they come, duplicates included, while playlist names are added only if not already
	 * present. The result is sorted in natural, case-sensitive String order. Example: downloads
	 * ["B","A"] and playlists ["A","C"] give ["A","B","C"].
	 */
	public ArrayList<String> getMyList() {
		
		 ArrayList<String> myAlbumListForArtist = new ArrayList<String>();
		 ArrayList<String> mydownload_list = new ArrayList<String>();
		 ArrayList<String> myplaylist_list = new ArrayList<String>();
		 
		 try{
		 mydownload_list = db.getAllRows_tbl_DownloadedSongs_orderbyalbumnamesforartists(Artists.myartistname);	
		 }
		 catch(Exception e){}
		 try{
		 myplaylist_list = db.getAllRows_tbl_songs_in_playlist_orderbyalbumnamesforartists(Artists.myartistname);	
		 }
		 catch(Exception e){}
		  
		 for(int f=0;f<mydownload_list.size();f++){
				
				myAlbumListForArtist.add(mydownload_list.get(f));
		 }
		 for(int g=0;g<myplaylist_list.size();g++){
				if(myAlbumListForArtist.contains(myplaylist_list.get(g))){}
				else{ 
					myAlbumListForArtist.add(myplaylist_list.get(g));
			
				}
		 }
		  
		 Collections.sort(myAlbumListForArtist);
		 
		 return   myAlbumListForArtist;
	}
	
	protected void onDestroy() {
		super.onDestroy();
		db.closeDB();
	}
}
