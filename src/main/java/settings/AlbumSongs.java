/*
 * Shows the songs of the album named in Albums.myalbumname, drawn from both downloaded songs and
 * playlist songs. The songs are sorted by title, can be filtered with a search box, and a tapped
 * song starts playback. Each song is a row list read by index: 0 an id, 1 the title, 2 a source
 * tag, 4 the file path, 5 the artist and 18 the duration text. mylocallist holds the unsorted
 * union, myfinallocallist the title-sorted list handed to the player, and myalbumsongs_list the
 * sorted or filtered subset the adapter shows. While resumed, the shared MediaPlayer's completion
 * listener also refreshes this list; onDestroy hands it back to
 * AudioPlayerCompletion.nextSongListener.
 */
package settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.landavel.remixdownloader.R;

import database.ApplicationDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import player.AudioPlayer;

import playlists.ImageLoader;

import tabs.AudioPlayerCompletion;
import tabs.Mp3DownloaderAndPlayerActivity;
import tabs.SaveList;

public class AlbumSongs extends Activity implements AdapterView.OnItemClickListener,TextWatcher {
	LinearLayout btnBack;
	ListView lv;
	DataAdapter dataAdapter;
	ApplicationDatabase db;
	EditText etSearchSongsAlbum;
	TextView tvAlbumName;
	TextView btnPlayer;
	TextView tvalbumnameinDesc;
	TextView tvdescindesc;
	public ImageLoader imageLoader; 
	/**
	 * Rows for the album from the downloaded-songs and playlist-song tables; each stays empty if
	 * its query throws.
	 */
	ArrayList<ArrayList<Object>> mydownload_list = new ArrayList<ArrayList<Object>>();
	ArrayList<ArrayList<Object>> myplaylist_list = new ArrayList<ArrayList<Object>>();
	ArrayList<ArrayList<Object>>  myalbumsongs_list = new ArrayList<ArrayList<Object>>();
	ArrayList<ArrayList<Object>>  mylocallist = new ArrayList<ArrayList<Object>>();
	/**
	 * Passed by reference to AudioPlayer.myPlayerPlaylist on playback; the search never changes
	 * it, so the player always gets the album's whole sorted list.
	 */
	ArrayList<ArrayList<Object>>  myfinallocallist = new ArrayList<ArrayList<Object>>();
	/**
	 * Handle on the static AudioPlayer.mp taken in onResume, so onDestroy resets the listener on
	 * that same player.
	 */
	public MediaPlayer mp1; 
	 
	 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_songs_screen);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		btnBack = (LinearLayout)findViewById(R.id.btnBackAlbums);
		btnPlayer = (TextView)findViewById(R.id.btnPlayer);
		tvAlbumName = (TextView)findViewById(R.id.tvAlbumName);
		etSearchSongsAlbum = (EditText)findViewById(R.id.etSearchAlbumSongs);
		lv = (ListView)findViewById(R.id.lvAlbums);
		tvalbumnameinDesc = (TextView)findViewById(R.id.tvAlbumNameinDesc); 
		
		tvdescindesc = (TextView)findViewById(R.id.tvDescinDesc);

		tvAlbumName.setText(Albums.myalbumname);
		tvalbumnameinDesc.setText(Albums.myalbumname);
		db = new ApplicationDatabase(AlbumSongs.this);
		dataAdapter = new DataAdapter(this);
		imageLoader=new ImageLoader(getApplicationContext());
		 
		try{
		   mydownload_list = db.getAllRows_tbl_DownloadedSongs_orderbyalbuumsongs(Albums.myalbumname);
		}
		catch(Exception e){}
		try{
		   myplaylist_list = db.getAllRows_tbl_songs_in_playlist_orderbyalbumsongs(Albums.myalbumname);
		 
		}
		catch(Exception e){}
		mylocallist.addAll(mydownload_list);
		mylocallist.addAll(myplaylist_list);
		 
		// Counts every row from both tables before sorting, so it can exceed the rows shown when
		// rows with identical contents are dropped while sorting; 0 and 1 take the singular
		// "Song".
		int totalSongs = mylocallist.size();
		if(totalSongs>1){
			tvdescindesc.setText(""+Integer.toString(totalSongs)+" Songs");
			}
			else{
				tvdescindesc.setText(""+Integer.toString(totalSongs)+" Song");	
			}
			
		etSearchSongsAlbum.addTextChangedListener(this);
		// Both calls read mylocallist, so it must be filled first; the first fills
		// myalbumsongs_list for display and the second builds the same order into
		// myfinallocallist.
		processAddingAndOrderingofSongs();
		myfinallocallist = getfinalsortedlist();
		
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
    		@Override
    			public void onScrollStateChanged(AbsListView view, int scrollState) {
    			    // Redrawing the visible rows when scrolling stops moves the play icon to the
    			    // current song.
    			    if (scrollState == SCROLL_STATE_IDLE) {
    			       AlbumSongs.this.lv.invalidateViews();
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
		mp1 = AudioPlayer.mp;
		dataAdapter.notifyDataSetChanged();
		
		// When AudioPlayer.mp is null, no completion listener is installed.
		if(mp1!=null){
			 mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		          
		          // While this screen is resumed, a finished song is handed to
		          // AudioPlayerCompletion and the rows are redrawn so the play icon follows the
		          // next song.
		          public void onCompletion(MediaPlayer mp) {
		        	  new AudioPlayerCompletion(getApplicationContext(),mp1);
		        	  dataAdapter.notifyDataSetChanged();
		          } 
		      }); 
		}		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
			
				 AlbumSongs.this.finish();
				 
			}
		});
		tvAlbumName.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				 AlbumSongs.this.finish();
				 
			}
		});
        btnPlayer.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);
				 
			}
		});
	}
	/**
	 * Reads myalbumsongs_list directly; a new adapter or notifyDataSetChanged is needed after that
	 * list changes.
	 */
	class DataAdapter extends BaseAdapter{
    	private Context mContext;
		public DataAdapter(Context context) {
    		mContext = context;
    	}
		public int getCount() {
			 
			return myalbumsongs_list.size();
		}

		public Object  getItem(int position) {
			 
			return myalbumsongs_list.get(position);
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
			convertView = inflater.inflate(R.layout.album_songs_screen_column, null);  
			}
			 TextView tvSerialnum = (TextView)convertView.findViewById(R.id.tvSerialNum);
			 ImageView ivcursongicon = (ImageView)convertView.findViewById(R.id.ivCurimageicon);
			 TextView tvtitle = (TextView)convertView.findViewById(R.id.tvTitleSong);
			 TextView tvartist = (TextView)convertView.findViewById(R.id.tvArtistSong);
			 TextView tvduration = (TextView)convertView.findViewById(R.id.tvDuration);
			  
			 // Serial numbers follow the displayed position, so they start again from 1 when the
			 // list is filtered.
			 tvSerialnum.setText(Integer.toString(position+1)+".");
			 tvtitle.setText(myalbumsongs_list.get(position).get(1).toString());
			 tvartist.setText(myalbumsongs_list.get(position).get(5).toString());
			 tvduration.setText(myalbumsongs_list.get(position).get(18).toString());
			 
			 // The play icon shows only for the row whose path matches
			 // AudioPlayer.mycurrentsongpath ignoring case, and only when playback came from this
			 // screen (source "albums"). Both branches set visibility because rows are recycled.
			 if(myalbumsongs_list.get(position).get(4).toString().equalsIgnoreCase(AudioPlayer.mycurrentsongpath)&&
					 AudioPlayer.mycurrentlist_src.equalsIgnoreCase("albums")){
				 ivcursongicon.setVisibility(View.VISIBLE);
				 ivcursongicon.setBackgroundDrawable(null);
			 ivcursongicon.setImageResource(R.drawable.play_icon);
			  
			 }
			 else{
				 ivcursongicon.setVisibility(View.GONE);
				 ivcursongicon.setBackgroundDrawable(null);
			  
			 }
			 return convertView;
		}
    }
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// If no file exists at the row's path, nothing plays and the else branch shows a toast.
		File file = new File(myalbumsongs_list.get(position).get(4).toString());
		if (file.exists()){	
		// For rows tagged "library" the playlist row for the row's id and the song row for that
		// id, "library" and path must both exist. A parse or query failure leaves the row empty
		// and shows the toast. Other rows play straight away.
		if(myalbumsongs_list.get(position).get(2).toString().equalsIgnoreCase("library")){
		
		ArrayList<Object> playlistRow = new ArrayList<Object>(); 
	      try{
	       playlistRow = db.tbl_playlist_getaRow_by_id(Integer.parseInt(myalbumsongs_list.get(position).get(0).toString()));
   	   }catch(Exception e){} 
	      if(playlistRow.size()==0){ 	  
	    	  Toast.makeText(getApplicationContext(), "Sorry, unable to open media file", 10).show();}
	      else{
	    	  ArrayList<Object> songRow = new ArrayList<Object>(); 
	    	  try{
	    	   songRow = db.tbl_songs_in_playlist_row(Integer.parseInt(myalbumsongs_list.get(position).get(0).toString()),"library",myalbumsongs_list.get(position).get(4).toString());
	    	  }catch(Exception e){} 
	    	  if(songRow.size()==0){
	    		  Toast.makeText(getApplicationContext(), "Sorry, unable to open media file", 10).show();}
	    	  else{
					// Playback is handed over through AudioPlayer's static fields. The source
					// "albums" drives the play icon in getView, and the player gets the full
					// sorted myfinallocallist rather than the filtered view. temp_pid -1 and
					// temp_parent "null" are set before switching to player tab 3.
					AudioPlayer.mycurrentlist_src = "albums";
				     AudioPlayer.myPlayerPlaylist = myfinallocallist;		
					     AudioPlayer.mycurrentsongpath = myalbumsongs_list.get(position).get(4).toString();
			             AudioPlayer.temp_pid = -1;
			             AudioPlayer.temp_parent = "null";
			             Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);
					     try{
			                   // SaveList is built only for what its constructor does, then the
			                   // current path is stored under mySavedCurrentPath in MyPreference;
			                   // any failure is ignored and playback still proceeds.
			                   new SaveList(getApplicationContext());
			                   SharedPreferences preference2 = getApplicationContext().getSharedPreferences("MyPreference", MODE_PRIVATE);
					           SharedPreferences.Editor MyEdit2 = preference2.edit();
					           MyEdit2.putString("mySavedCurrentPath", AudioPlayer.mycurrentsongpath); 
					           MyEdit2.commit();}catch(Exception e){}
					     }
			      }
			 }
			 else{
				    // Same handover as the "library" branch, without the database checks.
				    AudioPlayer.mycurrentlist_src = "albums";
				     AudioPlayer.myPlayerPlaylist = myfinallocallist;		
					     AudioPlayer.mycurrentsongpath = myalbumsongs_list.get(position).get(4).toString();
			             AudioPlayer.temp_pid = -1;
			             AudioPlayer.temp_parent = "null";
			             Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);
			           try{
		                   new SaveList(getApplicationContext());
		                   SharedPreferences preference2 = getApplicationContext().getSharedPreferences("MyPreference", MODE_PRIVATE);
				           SharedPreferences.Editor MyEdit2 = preference2.edit();
				           MyEdit2.putString("mySavedCurrentPath", AudioPlayer.mycurrentsongpath); 
				           MyEdit2.commit();}catch(Exception e){}
			     }
			 }
		 else{
		 Toast.makeText(getApplicationContext(), "Sorry, unable to open media file", 10).show();}

		
	}
	/**
	 * Rebuilds myalbumsongs_list in case-insensitive title order: it sorts the titles, then for
	 * each title appends the first row with that title not yet present. contains compares rows by
	 * content, so the list must be empty first or existing rows are skipped. Example: titles b, A,
	 * a sort stably to A, a, b; "A" takes the A row, then "a" passes over the A row as present and
	 * takes the a row.
	 */
	public void processAddingAndOrderingofSongs() {
	 	  ArrayList<String> titles=new ArrayList<String>();
			 
		  for(int f=0;f<mylocallist.size();f++) {
		   
		  titles.add(mylocallist.get(f).get(1).toString());	 
		  	 
		  }
		  //sort them a-z
		  Collections.sort(titles,String.CASE_INSENSITIVE_ORDER);
		 
		 for(int f=0;f<titles.size();f++) {
					  for(int c=0;c<mylocallist.size();c++){
				   	
				   if (titles.get(f).equalsIgnoreCase(mylocallist.get(c).get(1).toString())){
					
						if(myalbumsongs_list.contains(mylocallist.get(c))){}
						else {
					    myalbumsongs_list.add(mylocallist.get(c));
				            break;
				       	}
				   	
				   	
				    }
					   
					   }
		        	  
		          	
		   }
		 
		   
		    

		}
	/**
	 * Same ordering as processAddingAndOrderingofSongs, but it appends to myfinallocallist and
	 * returns that same object; a second call without clearing adds nothing, since every row is
	 * already present.
	 */
	public ArrayList<ArrayList<Object>> getfinalsortedlist() {
	 	  ArrayList<String> titles=new ArrayList<String>();
			 
		  for(int f=0;f<mylocallist.size();f++) {
		   
		  titles.add(mylocallist.get(f).get(1).toString());	 
		  	 
		  }
		  //sort them a-z
		  Collections.sort(titles,String.CASE_INSENSITIVE_ORDER);
		 
		 for(int f=0;f<titles.size();f++) {
					  for(int c=0;c<mylocallist.size();c++){
				   	
				   if (titles.get(f).equalsIgnoreCase(mylocallist.get(c).get(1).toString())){
					
						if(myfinallocallist.contains(mylocallist.get(c))){}
						else {
					    myfinallocallist.add(mylocallist.get(c));
				            break;
				       	}
				   	
				   	
				    }
					   
					   }
		        	  
		          	
		   }
		 
		   
		    
		 return myfinallocallist;
		}
	
	
	/**
	 * For an empty box, onTextChanged has already put every row back in sorted order; this clears
	 * that result and rebuilds it from mylocallist with a new adapter.
	 */
	public void afterTextChanged(Editable s) {
		if(etSearchSongsAlbum.getText().length()==0){	
			if(myalbumsongs_list.size() != 0){
			myalbumsongs_list.clear();
			}
			processAddingAndOrderingofSongs();
			dataAdapter = new DataAdapter(AlbumSongs.this.getApplicationContext());
		    lv.setAdapter(dataAdapter);
			lv.setOnItemClickListener(this);
			dataAdapter.notifyDataSetChanged();	
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		myalbumsongs_list.clear();
		String val = etSearchSongsAlbum.getText().toString();	
		int textlength = val.length();
		    // Filters the sorted list by case-insensitive substring of the title, so matches keep
		    // title order; the length test only skips titles too short to match, and a new adapter
		    // is attached after each match.
		    for (int k=0;k<myfinallocallist.size();k++){
	    	String name = myfinallocallist.get(k).get(1).toString();
	    	if (textlength <= name.length()) {
	    	if(containsString(name,val, false)) {
	    		
	    		myalbumsongs_list.add(myfinallocallist.get(k));
	    		
	    		dataAdapter = new DataAdapter(AlbumSongs.this.getApplicationContext());
	    		lv.setAdapter(dataAdapter);
	    		dataAdapter.notifyDataSetChanged();
	    	}
	    	}
	    	  

	      }
		     // With no match the list stays empty, and a fresh adapter is attached so the view
		     // shows nothing.
		     if(myalbumsongs_list.size()==0){
	    	myalbumsongs_list.clear();
			dataAdapter = new DataAdapter(AlbumSongs.this.getApplicationContext());
			lv.setAdapter(dataAdapter);
			dataAdapter.notifyDataSetChanged();
	    	
	    }
	}

	public static boolean containsString(String original ,String tobeChecked, boolean caseSensitive){
    return caseSensitive? original.contains(tobeChecked):original.toLowerCase().contains(tobeChecked.toLowerCase());
    }               

	
	protected void onDestroy() {
		super.onDestroy();
		// Hands the player's completion handling back to AudioPlayerCompletion.nextSongListener so
		// it no longer refreshes this destroyed screen's adapter; mp1 is the player taken in the
		// last onResume.
		if (mp1 != null) mp1.setOnCompletionListener(AudioPlayerCompletion.nextSongListener(getApplicationContext()));
		db.closeDB();
	}

}
