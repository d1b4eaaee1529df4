/*
 * Shows the songs of one artist and album, sorted by title, with a search box that filters them,
 * and starts playback of a tapped song. onCreate reads downloaded rows and playlist rows from the
 * database, joins them, and builds two sorted copies: myartistsongs_list, which the adapter shows
 * and clicks index, and myfinallocallist, which search filters and which becomes the player's
 * playlist. A tap writes the chosen song and list into AudioPlayer's static fields, switches to
 * the player tab and saves the path to preferences. onResume and onDestroy swap the shared
 * MediaPlayer's completion listener, so the list redraws its playing marker only while this screen
 * exists.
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

public class ArtistsSongs extends Activity implements AdapterView.OnItemClickListener,TextWatcher{
	LinearLayout btnBack;
	TextView btnPlayer,tvArtistName,tvalbumnameinDesc,tvdescindesc;
	ListView lv;
	    
	/**
	 * Stays empty when the database query below throws, since that exception is swallowed.
	 */
	ArrayList<ArrayList<Object>> mydownload_list=new ArrayList<ArrayList<Object>>();
	ArrayList<ArrayList<Object>> myplaylist_list=new ArrayList<ArrayList<Object>>();
	/**
	 * Rows currently on screen; the adapter and onItemClick both index this list, and the sort and
	 * the search each clear and refill it.
	 */
	ArrayList<ArrayList<Object>> myartistsongs_list=new ArrayList<ArrayList<Object>>();
	/**
	 * Downloads first, then playlist rows, unsorted; both sorting methods read from this list.
	 */
	ArrayList<ArrayList<Object>> mylocallist=new ArrayList<ArrayList<Object>>();
	/**
	 * Full title-sorted list, independent of the search text; search filters it and a tap hands it
	 * to the player.
	 */
	ArrayList<ArrayList<Object>> myfinallocallist=new ArrayList<ArrayList<Object>>();
	
	
	
	public ImageLoader imageLoader;
	/**
	 * Taken from AudioPlayer.mp on each onResume, so it is null until the player has created one.
	 */
	public MediaPlayer mp1;
	DataAdapter dataAdapter;
	
	EditText etSearchSongsAlbum;
	ApplicationDatabase db;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.albumscreenforartists);
 // Control the max volume of "MUSIC" channel     
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        btnBack=(LinearLayout)findViewById(R.id.btnBackAlbums);
        btnPlayer=(TextView)findViewById(R.id.btnPlayer);

        
        tvArtistName=(TextView)findViewById(R.id.tvArtistName);
        etSearchSongsAlbum=(EditText)findViewById(R.id.etSearchAlbumSongs);
       
        lv=(ListView)findViewById(R.id.lvAlbums);
       tvalbumnameinDesc=(TextView)findViewById(R.id.tvAlbumNameinDesc);
       tvdescindesc=(TextView)findViewById(R.id.tvDescinDesc);
        
      
        
        
        
        /*********setting artist and album names here********************/
        tvArtistName.setText(Artists.myartistname);
        tvalbumnameinDesc.setText(Albums.myalbumname);
        
        db=new ApplicationDatabase(ArtistsSongs.this);     
        dataAdapter=new DataAdapter(ArtistsSongs.this);
         
        imageLoader=new ImageLoader(getApplicationContext());
		
		/***************** Your downloads************************/
        
        try{
        	// Column 1 of each row is the title, column 4 the file path and column 2 a source tag,
        	// as used below.
        	mydownload_list=db.getAllRows_tbl_DownloadedSongs_orderbyalbuumsongsforartistssongs(Artists.myartistname,Albums.myalbumname);
        }
        catch(Exception e){}
		
		/******** Playlist***********************/
        
        try{
        	myplaylist_list=db.getAllRows_tbl_songs_in_playlist_orderbyalbumsongsforartistssongs(Artists.myartistname,Albums.myalbumname);
        	
        }
        catch(Exception e){}
       
        
        // Order matters only for ties: rows with equal titles keep this downloads-before-playlist
        // order after the stable sort.
        mylocallist.addAll(mydownload_list);
        mylocallist.addAll(myplaylist_list);
        
        /*************** Setting description*************************/
        int count=mylocallist.size();
       
    // Example: 1 row shows "1 Song", 3 rows show "3 Songs", and an empty result shows "0 Song".
    if(count>1)	
    {    	
    	tvdescindesc.setText(Integer.toString(count)+" Songs");
    }
    else
    {
    	tvdescindesc.setText(Integer.toString(count)+" Song");
    }
    
    etSearchSongsAlbum.addTextChangedListener(ArtistsSongs.this);
  
    /*****************processing work***************************/
    
    processAddingAndOrderingofSongs();
     // getfinalsortedlist appends to this same field and returns it, so this assignment stores the
     // list back into itself.
     myfinallocallist=getfinalsortedlist();
  
    
    lv.setOnScrollListener(new AbsListView.OnScrollListener() {

	    @Override
	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	    }

	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	        // refresh the list view if the scroll is idle
	        if (scrollState == SCROLL_STATE_IDLE)
	            lv.invalidateViews();
	    }
	});
    
    lv.setAdapter(dataAdapter);
    lv.setOnItemClickListener(ArtistsSongs.this);
    dataAdapter.notifyDataSetChanged();

    }
    
    @Override
    protected void onResume() 
    {
    	super.onResume();   
    	
    	mp1=AudioPlayer.mp;

 
    	dataAdapter.notifyDataSetChanged();
   	  
     	if(mp1!=null)
     	{
    	// Replaces the player's completion listener so the marker moves with the next song;
    	// onDestroy puts a next-song listener back.
    	mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
     	    @Override
     	    public void onCompletion(MediaPlayer mp) {

     	            new AudioPlayerCompletion(getApplicationContext(),mp1);	
     	              			
     		dataAdapter.notifyDataSetChanged();			
     	               
     	    }
     	    
     	    
     	});
    
     	}
   
  btnBack.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
			
		}
	});
  
 tvArtistName.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
			
		}
	});
 
 
 btnPlayer.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		// Tab index 3 is the tab the player button and a song tap both open.
		Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);
		
	}
});
    	
   }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
		long arg3) 
    {
    	 // arg2 indexes the displayed, possibly filtered list, so a filtered position picks the
    	 // matching row rather than its position in the full list.
    	 File f=new File(myartistsongs_list.get(arg2).get(4).toString());
         if(f.exists())
         {
        	 // Rows tagged "library" play only if both their playlist row and their
        	 // song-in-playlist row still exist in the database; other rows need only the file.
        	 if(myartistsongs_list.get(arg2).get(2).toString().equalsIgnoreCase("library"))
        	 {
        		 ArrayList<ArrayList<Object>> playlistRow=new ArrayList<ArrayList<Object>>();
        			
        		 // Column 0 is parsed as an int; a non-numeric value throws here, outside any try
        		 // block.
        		 playlistRow=db.tbl_playlist_getaRow_by_id(Integer.parseInt(myartistsongs_list.get(arg2).get(0).toString()));
        	      
        		if(playlistRow.size()==0)
        		{
        			Toast.makeText(getApplicationContext(), "Sorry, unable to open media file", 10).show();
        		}
        		 else
        		 {
        			 ArrayList<ArrayList<Object>> songRow=new ArrayList<ArrayList<Object>>();
        			
        			 songRow=db.tbl_songs_in_playlist_row(Integer.parseInt(myartistsongs_list.get(arg2).get(0).toString()),"library",myartistsongs_list.get(arg2).get(4).toString());

          	        if(songRow.size()==0)
          	        {
          	        	Toast.makeText(getApplicationContext(), "Sorry, unable to open media file", 10).show(); 
          	        }
          	        else
          	        {
          	        	AudioPlayer.mycurrentlist_src="artists" ;
          	        	// The player gets the full sorted list, not the filtered one, so next and
          	        	// previous move through every song of the album.
          	        	AudioPlayer.myPlayerPlaylist=myfinallocallist;
          				AudioPlayer.mycurrentsongpath=myartistsongs_list.get(arg2).get(4).toString();
          				AudioPlayer.temp_pid=-1;
          				AudioPlayer.temp_parent="null";
          				
          				
          				Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);
          				
          				
          				try {
          					
          		    		new SaveList(getApplicationContext());
          		    		// Keeps the chosen path under "mySavedCurrentPath"; the try block
          		    		// means a failure here still leaves playback started.
          		    		SharedPreferences preference = getApplicationContext().getSharedPreferences("MyPreference", 0);
          		    		
          		    		final SharedPreferences.Editor MyEdit = preference.edit();
          		    		
          		    		MyEdit.putString("mySavedCurrentPath", AudioPlayer.mycurrentsongpath);	
          		    	   	MyEdit.commit();	
          		    	   	 
          		    		
          		    	} catch (Exception e) 
          		    	{
          		    		
          		    	}
          				
          	        }
        		}   

        	 }
        	 else
        	 {
       	     	 AudioPlayer.mycurrentlist_src="artists" ;
       	     	 AudioPlayer.myPlayerPlaylist=myfinallocallist;
					AudioPlayer.mycurrentsongpath=myartistsongs_list.get(arg2).get(4).toString();
					AudioPlayer.temp_pid=-1;
					AudioPlayer.temp_parent="null";
					
				
					Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);
					
					
					try {
						
			    		new SaveList(getApplicationContext());
			    		SharedPreferences preference = getApplicationContext().getSharedPreferences("MyPreference", 0);
			    		
			    		final SharedPreferences.Editor MyEdit = preference.edit();
			    		
			    		MyEdit.putString("mySavedCurrentPath", AudioPlayer.mycurrentsongpath);	
			    	   	MyEdit.commit();	
			    	   	 
			    		
			    	} catch (Exception e) {
			    		
			    	}
					
				
        	 }
         }
         else
         {
        	 Toast.makeText(getApplicationContext(), "Sorry, unable to open media file", 10).show();
         }
	}
    
    
    
    /**
     * Rebuilds myartistsongs_list from mylocallist in case-insensitive title order. Example:
     * titles "beta", "Alpha", "alpha" sort to "Alpha", "alpha", "beta"; the first "Alpha" takes
     * the first unused matching row, "alpha" the next, so rows with equal titles each appear once.
     * The nested scan costs about n squared comparisons.
     */
    public void processAddingAndOrderingofSongs()
    {
    	
    	/*************sorting the whole list************/
	 
	 
	    	ArrayList<String> titles=new ArrayList<String>();
	    	for(int i=0;i<mylocallist.size();i++)
	    	{
	    		titles.add(mylocallist.get(i).get(1).toString());
	    	}
	    	
	    	// CASE_INSENSITIVE_ORDER with a stable sort keeps titles that differ only in case in
	    	// their original order.
	    	Collections.sort(titles,String.CASE_INSENSITIVE_ORDER);
	    	
	    	for(int i=0;i<titles.size();i++)
	    	{
	    	   for(int j=0;j<mylocallist.size();j++)
	    	   {
	    		  if(titles.get(i).equalsIgnoreCase(mylocallist.get(j).get(1).toString()))
	    		  {
	    			// contains compares rows element by element, so a row whose every column
	    			// equals an already added row is treated as added.
	    			if(!myartistsongs_list.contains(mylocallist.get(j)))
	    			{
	    				myartistsongs_list.add(mylocallist.get(j));
	    				// The break makes each sorted title place exactly one row.
	    				break;
	    			}
	    			
	    		  }
	    	   }
	    	}
    	
    }
    
    public void afterTextChanged(Editable s) 
 {
	 
	 
	    // onTextChanged runs first; when the box becomes empty this rebuilds the whole list again
	    // from mylocallist in the same order.
	    if(etSearchSongsAlbum.getText().length() ==0)
	    {
	    	if(myartistsongs_list.size()!=0)
			{
				myartistsongs_list.clear();
			}
	    	processAddingAndOrderingofSongs();
	    	// A fresh adapter is set because the list was rebuilt in place.
	    	dataAdapter=new DataAdapter(getApplicationContext());
			lv.setAdapter(dataAdapter);
			lv.setOnItemClickListener(ArtistsSongs.this);
			dataAdapter.notifyDataSetChanged();
	    	
	    }
	 }
 
 public void beforeTextChanged(CharSequence s, int start, int count, int after) 
 {
	 
	 
 }
 
 
  public void onTextChanged(CharSequence s, int start, int before, int count) 
 {
	
	 // Filtering always starts from the full sorted list, so deleting characters widens the result
	 // again.
	 myartistsongs_list.clear();
	 
	 String val=etSearchSongsAlbum.getText().toString();
	 int len=val.length();
	 
	 String name;
	    
	 
	 for(int k=0;k<myfinallocallist.size();k++)
	 {
		 name=myfinallocallist.get(k).get(1).toString();
		 
		 // Titles shorter than the search text cannot contain it and are skipped.
		 if(len<=name.length())
		 {
		
		// An empty search string matches every title, because every string contains the empty
		// string.
		if(containsString(name, val, false))
		{
			
			myartistsongs_list.add(myfinallocallist.get(k));
			
			// The adapter is recreated and reset on each match, so the list updates row by row
			// while the loop runs.
			dataAdapter=new DataAdapter(getApplicationContext());
			lv.setAdapter(dataAdapter);
			dataAdapter.notifyDataSetChanged();
			
			 
		}
		
		 }
		
	 }
	 
	 
	 // With no match the list is set to an empty adapter so old rows do not remain visible.
	 if(myartistsongs_list.size()==0)
		{
			myartistsongs_list.clear();
			dataAdapter=new DataAdapter(getApplicationContext());
			lv.setAdapter(dataAdapter);
			dataAdapter.notifyDataSetChanged();
		}
	 
 }
  /**
   * With caseSensitive false both strings are lower-cased first; "Love" matches "lo".
   */
  public static boolean containsString( String original, String tobeChecked, boolean caseSensitive ) 
  {
	   
	    return caseSensitive ? original.contains( tobeChecked ) :
	      original.toLowerCase().contains( tobeChecked.toLowerCase( ) );

  }

  /**
   * Same title sort as processAddingAndOrderingofSongs, but into myfinallocallist; it appends, so
   * it expects that list to be empty on entry.
   */
  public  ArrayList<ArrayList<Object>> getfinalsortedlist()
  {
	  
	   /*********** sorting list ***************************/
	    	ArrayList<String> titles=new ArrayList<String>();
	    	for(int i=0;i<mylocallist.size();i++)
	    	{
	    		titles.add(mylocallist.get(i).get(1).toString());
	    	}
	    	
	    	Collections.sort(titles,String.CASE_INSENSITIVE_ORDER);
	    	
	    	for(int i=0;i<titles.size();i++)
	    	{
	    	   for(int j=0;j<mylocallist.size();j++)
	    	   {
	    		  if(titles.get(i).equalsIgnoreCase(mylocallist.get(j).get(1).toString()))
	    		  {
	    			if(!myfinallocallist.contains(mylocallist.get(j)))
	    			{
	    				myfinallocallist.add(mylocallist.get(j));
	    				break;
	    			}
	    			
	    		  }
	    	   }
	    	}
	    	
	    	return myfinallocallist;
  }
 
  @Override
	protected void onDestroy() {
		super.onDestroy();
		// Restores a next-song listener so playback keeps advancing after this screen, whose
		// listener references it, is gone.
		if (mp1 != null) mp1.setOnCompletionListener(AudioPlayerCompletion.nextSongListener(getApplicationContext()));
		
		// The database opened in onCreate is closed here, so no query may run after onDestroy.
		db.closeDB();
	}
 
 
 
	/****************************listview work*************************************/
 class DataAdapter extends BaseAdapter
	{
		private Context mContext;
		
		
		public DataAdapter(Context context)
		{
			mContext=context;
		}
		
		/**
		 * Follows myartistsongs_list, so the row count changes with every search.
		 */
		public int getCount() 
		{
			return myartistsongs_list.size();
		}
		
		public Object getItem(int arg0) 
		{
			return myartistsongs_list.get(arg0);
		}
		
		public void notifyDataSetChanged() 
		{
			super.notifyDataSetChanged();
		}
		
		public long getItemId(int position) 
		{
			return position;
		}
		
		@SuppressWarnings("deprecation")
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			if(convertView==null)
			{
				convertView = inflater.inflate(R.layout.album_songs_screen_column,null);
			}
			

			TextView tvSerialnum=(TextView)convertView.findViewById(R.id.tvSerialNum);
			ImageView ivcursongicon=(ImageView)convertView.findViewById(R.id.ivCurimageicon);
			TextView tvtitle=(TextView)convertView.findViewById(R.id.tvTitleSong);
			TextView tvartist=(TextView)convertView.findViewById(R.id.tvArtistSong);
			TextView tvduration=(TextView)convertView.findViewById(R.id.tvDuration);
			
			// Numbers are positions in the shown list, so a filtered view renumbers from 1.
			tvSerialnum.setText(Integer.toString(position+1)+".");
			
			tvtitle.setText(myartistsongs_list.get(position).get(1).toString());
			tvartist.setText(myartistsongs_list.get(position).get(5).toString());
			// Column 5 fills the artist field and column 18 the duration field.
			tvduration.setText(myartistsongs_list.get(position).get(18).toString());
			
			// The marker shows only when this row's path is the current song and playback was
			// started from this screen, since onItemClick sets the source to "artists".
			if(myartistsongs_list.get(position).get(4).toString().equalsIgnoreCase(AudioPlayer.mycurrentsongpath) &&
					AudioPlayer.mycurrentlist_src.equalsIgnoreCase("artists"))
			{
				
				ivcursongicon.setVisibility(View.VISIBLE);
				ivcursongicon.setBackgroundDrawable(null);
				ivcursongicon.setImageResource(R.drawable.play_icon);
				
			}
			else
			{
				ivcursongicon.setVisibility(View.GONE);
				ivcursongicon.setBackgroundDrawable(null);
			}
			
		return convertView;
			
		}
		
	}
	
	/******************end listview work***************************************/


}
