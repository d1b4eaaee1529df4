/*
 * Shows a searchable list of artist names merged from downloaded-song and playlist-song queries,
 * filtering an unfiltered copy as the user types, in the same way as the album screen. Tapping an
 * artist gathers that artist's album names from two more queries and merges them. With exactly one
 * album it puts that name in Albums.myalbumname and opens ArtistsSongs. Otherwise it sorts the
 * albums into the static myartistalbumlist and opens AlbumForSpecificArtist. The inner adapter
 * draws only the artist name, and search reuses that single adapter, only notifying it of changes.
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

import tabs.Mp3DownloaderAndPlayerActivity;
import tabs.TabGroupActivity;

public class Artists extends Activity implements OnItemClickListener, TextWatcher
{
	DataAdapter dataAdapter;
	ApplicationDatabase db;
	/**
	 * Set on each tap to the chosen artist's name before a child screen starts.
	 */
	public static String  myartistname;
	EditText etSearchArtist;
	ListView lv;
	/**
	 * Raw query results turned into names with toString; a query that throws leaves the previous
	 * contents.
	 */
	ArrayList<Object> mydownload_list = new ArrayList<Object>();
	ArrayList<Object> myplaylist_list = new ArrayList<Object>();
	/**
	 * The list the adapter reads directly; it is refilled and filtered in place.
	 */
	ArrayList<String> myartistlist = new ArrayList<String>();
	
	/**
	 * Full name list used only as the search source.
	 */
	ArrayList<String> myLocallist = new ArrayList<String>();
	TextView tvLabelHeading;
	LinearLayout btnback;
	
	TextView btnPlayer;
	
	/**
	 * Replaced, not copied, with the sorted album list whenever the tapped artist does not have
	 * exactly one album.
	 */
	public static ArrayList<String> myartistalbumlist = new ArrayList<String>();
 
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.artist_screen);
	    // Volume keys adjust the music stream while this screen is in front.
	    this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    
	    btnback=(LinearLayout)findViewById(R.id.btnBackMore);
		btnPlayer = (TextView)findViewById(R.id.btnPlayer);

	   
	    etSearchArtist=(EditText)findViewById(R.id.etSearchArtists);

	    lv=(ListView) findViewById(R.id.lvArtists);	
	    tvLabelHeading= (TextView)findViewById(R.id.tvLabelHeading);

	    // The database must exist before the two list builders below query it.
	    db = new ApplicationDatabase(this); 
	    dataAdapter = new DataAdapter(this);

	    // Both calls run the same queries, but the shown list is sorted ignoring case and the
	    // search source in plain String order.
	    myartistlist = getresultant_list();
	    myLocallist =  getresultant_locallist();
	    
	    etSearchArtist.addTextChangedListener(this);
	    lv.setOnScrollListener(new OnScrollListener()
	    {
	    	 @Override
	         public void onScrollStateChanged(AbsListView view, int scrollState)
	         {
	             // Once scrolling stops, every visible row is redrawn.
	             if(scrollState == OnScrollListener.SCROLL_STATE_IDLE)
	             {
	                 lv.invalidateViews();
	             }    
	         }

	         @Override
	         public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount)
	         {
	      
	         }
	     }); 
	    lv.setAdapter(dataAdapter);
		lv.setOnItemClickListener(this);
	    dataAdapter.notifyDataSetChanged();


	}


	
	@Override
	protected void onResume()
	{
	    super.onResume();
	    dataAdapter.notifyDataSetChanged();
	    
	    // Listeners are set on each resume; each set replaces the previous one.
	    btnback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			finish();
				
			}
		});
	    
	    tvLabelHeading.setOnClickListener(new OnClickListener() {
			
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
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
		// arg2 indexes the list the adapter shows, so filtered results map to the right name.
		myartistname = myartistlist.get(arg2);	
		
		// These locals hide the fields of the same names and hold only this artist's album names.
		ArrayList<String> myAlbumListForArtist = new ArrayList<String>();
		ArrayList<String> mydownload_list = new ArrayList<String>();
		ArrayList<String> myplaylist_list = new ArrayList<String>();
		
		  try
		    {
		   // A query that throws leaves its list empty, and merging continues with the other.
		   mydownload_list = db.getAllRows_tbl_DownloadedSongs_orderbyalbumnamesforartists(myartistname);
		    }
		    catch(Exception e)
		    {
		    	
		    } 
		    
		   
		    try
		    {
		   myplaylist_list = db.getAllRows_tbl_songs_in_playlist_orderbyalbumnamesforartists(myartistname);
		    }
		    catch(Exception e)
		    {
		    }
		    
		    
		    for(int f=0;f<mydownload_list.size();f++)
			{
		    	myAlbumListForArtist.add(mydownload_list.get(f));
			}

			// Playlist album names are added only when absent: downloads ["X","Y"] and playlist
			// ["Y","Z"] give ["X","Y","Z"].
			for(int g=0;g<myplaylist_list.size();g++)
			{
				if(myAlbumListForArtist.contains(myplaylist_list.get(g))==false)
				{
					myAlbumListForArtist.add(myplaylist_list.get(g));
				}
			}
		    

		
		
		// Exactly one album skips the album picker; zero albums takes the else branch and passes
		// an empty list.
		if (myAlbumListForArtist.size() == 1) {
			// Reuses the album screen's static field to name the album for the songs screen.
			Albums.myalbumname = myAlbumListForArtist.get(0);
			Intent intent = new Intent(getParent(), ArtistsSongs.class);
			((TabGroupActivity) getParent()).startChildActivity("ArtistsSongs.class", intent);
		} else {
			// Plain String order, so uppercase initials come before lowercase ones.
			Collections.sort( myAlbumListForArtist);
			myartistalbumlist = myAlbumListForArtist;
			Intent intent = new Intent(getParent(), AlbumForSpecificArtist.class);
			((TabGroupActivity) getParent()).startChildActivity(
					"AlbumForSpecificArtist.class", intent);
		}
		
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// getresultant_list refills the same list object the adapter reads, so notifying the
		// existing adapter is enough to show the full list again.
		if (etSearchArtist.getText().length() == 0) {

			myartistlist = getresultant_list();
			dataAdapter.notifyDataSetChanged();
		}
		

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Clears the shown list in place and refills it with search-source names containing the
		// typed text, ignoring case; "be" keeps "Beatles" and drops "Queen".
		myartistlist.clear();
		String val=etSearchArtist.getText().toString();
		int textLength=val.length();
		
		for(int k=0;k<myLocallist.size();k++)
		{
		    String name= myLocallist.get(k);
		    // A name shorter than the query cannot contain it, so it is skipped.
		    if(textLength <= name.length())
		    {
		    	 if(containsString(name, val, false))
		    	 {
		    	    	myartistlist.add(name);
		    	    	
		    	    	// Notifying after each match redraws from the shared list, which by the
		    	    	// end holds every match.
		    	    	dataAdapter.notifyDataSetChanged();
		        } 	 
		    }
		}
		
		 // With no matches the list is already empty; the notification redraws zero rows.
		 if(myartistlist.size()==0)
		 {
			 myartistlist.clear();
			 dataAdapter.notifyDataSetChanged();
		 }
		
	}
	
	/**
	 * Without case sensitivity both strings are lowercased, so ("ABBA", "bb", false) returns true.
	 */
	public  static boolean containsString(String original, String tobeChecked, boolean caseSensitive) 
	{

		if (caseSensitive)
			return original.contains(tobeChecked);
		else
			return original.toLowerCase().contains(tobeChecked.toLowerCase());
	}
	
	public  ArrayList<String>getresultant_list()
	{
		    try
		    {
		    	mydownload_list = db.getAllRows_tbl_DownloadedSongs_orderbyartistames();
		    	
		    }
		    catch(Exception e)
		    {
		    	
		    } 
		    
		    try
		    {
		    	myplaylist_list = db.getAllRows_tbl_songs_in_playlist_orderbyartistnames();
		    	
		    }
		    catch(Exception e)
		    {
		    	
		    }
		    
		    
			// Refills the field object itself and returns it, so the adapter's list and the
			// returned list are one object.
			if(myartistlist.size()!=0)
			{
				myartistlist.clear();
			}
			for(int f=0;f<mydownload_list.size();f++)
			{
				myartistlist.add(mydownload_list.get(f).toString());
			}
			
			for(int g=0;g<myplaylist_list.size();g++)
			{
				// A playlist artist already taken from the downloads is not added twice.
				if(myartistlist.contains(myplaylist_list.get(g).toString())==false)
				{
					myartistlist.add(myplaylist_list.get(g).toString());
				}
			}
			
			
			// Sorting ignores case, so "abba" comes before "Zed".
			Collections.sort( myartistlist, String.CASE_INSENSITIVE_ORDER);
			
			return myartistlist;
	}
	
	public  ArrayList<String>getresultant_locallist()
	{
		    try
		    {
		    	mydownload_list = db.getAllRows_tbl_DownloadedSongs_orderbyartistames();
		    	
		    }
		    catch(Exception e)
		    {
		    	
		    } 
		    
		    try
		    {
		    	myplaylist_list = db.getAllRows_tbl_songs_in_playlist_orderbyartistnames();
		    	
		    }
		    catch(Exception e)
		    {
		    	
		    }
		    
		    
			if(myLocallist.size()!=0)
			{
				myLocallist.clear();
			}
			for(int f=0;f<mydownload_list.size();f++)
			{
				myLocallist.add(mydownload_list.get(f).toString());
			}
			
			for(int g=0;g<myplaylist_list.size();g++)
			{
				if(myLocallist.contains(myplaylist_list.get(g).toString())==false)
				{
					myLocallist.add(myplaylist_list.get(g).toString());
				}
			}
			
			
			// Plain String order, unlike the shown list.
			Collections.sort( myLocallist);
			
			return myLocallist;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the database opened in onCreate.
		db.closeDB();
	}
/**
 * Draws rows straight from the outer myartistlist; the context is used only to get a layout
 * inflater.
 */
class DataAdapter extends BaseAdapter
	{
			private Context mContext;
				
				public DataAdapter(Context c){
				mContext = c;
			}
		
			public int getCount() {       	     
				return myartistlist.size();
			}
	
			public String getItem(int position) {
				return myartistlist.get(position);
			}

			@Override
			public void notifyDataSetChanged()
			{
				super.notifyDataSetChanged();
			}
			
			public long getItemId(int position) {
				return position;
			}
	
			public View getView(int position, View convertView, ViewGroup parent) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A recycled row is reused; a new one is inflated only when none is passed in.
				if(convertView==null) convertView = inflater.inflate(R.layout.artists_screen_column, null);
				
			    TextView  tvArtist=(TextView)convertView.findViewById(R.id.txtArtist);
			    
			    
			    // Rows show only the artist name, with no per-row database query.
			    tvArtist.setText(myartistlist.get(position));
			    
			    return convertView;
			}
	}

}
