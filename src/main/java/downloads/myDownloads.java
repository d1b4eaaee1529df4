/*
 * Shows the downloads library as a single list of folders, downloaded songs and songs still
 * downloading, merged from three database tables into the static myarrayList that DataAdapter
 * renders by each row's kind in column 2. On a fresh start it removes leftover partial downloads
 * and creates the adapter. If the downloaded-folder table is empty it then rebuilds the database
 * by reading the audio tags of every file under the Downloads folder in a background task;
 * otherwise it restores the player's saved playlist. Rows drive the shared AudioPlayer state
 * (myPlayerPlaylist, mycurrentsongpath, mycurrentlist_src) when tapped, and onResume and onPause
 * keep that playlist in step with the files on disk. Search text replaces the list with matching
 * songs from every folder. The adapter exists only once onCreate has run with startflag at 1, and
 * the later list refreshes go through it.
 */
package downloads;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.landavel.remixdownloader.R;

import database.ApplicationDatabase;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import melmetia.SoundCloudActivity;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;
import org.jaudiotagger.tag.datatype.Artwork;

import player.AudioPlayer;

import playlists.ImageLoader;

import settings.Settings;

import tabs.AudioPlayerCompletion;
import tabs.Mp3DownloaderAndPlayerActivity;
import tabs.SaveList;
import tabs.TabGroupActivity;
import tabs.myPasscode;

import twitter.ConnectionDetector;

public class myDownloads extends Activity implements AdapterView.OnItemClickListener,TextWatcher
{
		
	/**
	 * Database helper behind every table read and write in this activity, including those made by
	 * the background insertion tasks.
	 */
	ApplicationDatabase db;
  ListView lv;
  /**
   * Counts taps on the Edit button; an odd count turns delete mode on, an even count turns it off.
   */
  int counter_del=0;
  public MediaPlayer mp1;
  /**
   * True while the search box holds text. It decides whether playing a song hands the player the
   * whole Downloads list or a one-song list.
   */
  public static boolean searchMode=false;
  LinearLayout btnAddFolder,btnEdit,btnRename,btnMove;
  /**
   * delflag is 1 in delete mode, where rows show delete icons instead of play icons; renameflag is
   * reset to 0 here and only read by the Options toggle.
   */
  static int renameflag,delflag;
  String strFolderName;
  /**
   * myfoldername carries the tapped folder's name to the sub-folder screen; myMovesourceName tells
   * the move screen which list it came from.
   */
  public static String myfoldername,myMovesourceName;
  /**
   * Its parity picks which bar is shown: even shows the search bar, odd shows the options bar.
   */
  public static int myDownloadingflag=0,Options_Search_flag;
  LinearLayout adscontainer;
	AdView adView;
	DatabaseInsertion dinsertion;
	DatabaseInsertionPlayerPlaylist dinsertionPlayerPlaylist;
	LinearLayout llOptions,llSearch,linearLabelOptionsDone;
	TextView tvOptionsDone;
	EditText etSearch;
	DataAdapter dataAdapter;
	/**
	 * Songs sitting directly in the Downloads folder (not in sub-folders), re-read from the
	 * database on resume and whenever a song starts from this list.
	 */
	public static ArrayList<ArrayList<Object>> arrayList_downloaded=new ArrayList<ArrayList<Object>>();
	/**
	 * The list the adapter renders. Normally it holds directories first, then downloaded songs,
	 * then downloads in progress; in search mode it holds only the matching songs.
	 */
	public static ArrayList<ArrayList<Object>> myarrayList=new ArrayList<ArrayList<Object>>();
	ImageView ivEditDownload;
	TextView tvEditDownload;
	
	public ImageLoader imageLoader; 
	com.nostra13.universalimageloader.core.ImageLoader imageLoaderss;
	
	/**
	 * Audio file and tag most recently read by the tag readers below; both methods overwrite these
	 * fields for every file they scan.
	 */
	public AudioFile f = null;
    public Tag tag = null;
    public Tag newTag = null;
    /**
     * Created on the thread that builds the activity, so the progress runnables it posts run on
     * the UI thread and may touch views.
     */
    Handler handler=new Handler();
	/**
	 * Set while the full rescan task runs, so that onResume does not rebuild the list from
	 * half-filled tables.
	 */
	public boolean ClearDataFlag=false;
	public boolean FlagPlayerPlaylistInsertion=false;
	public ArrayList<ArrayList<Object>> arrayList_directory=new ArrayList<ArrayList<Object>>();
	public ArrayList<ArrayList<Object>> arrayList_downloading=new ArrayList<ArrayList<Object>>();
	
	/**
	 * Every downloaded row from the database, re-read on each search keystroke.
	 */
	ArrayList<ArrayList<Object>> myuniversalList=new ArrayList<ArrayList<Object>>();
	/**
	 * Matches found by the current search; an empty list makes the search handlers blank the
	 * visible list.
	 */
	ArrayList<ArrayList<Object>> myuniversalList_forplayer=new ArrayList<ArrayList<Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.downloads);
       // Makes the hardware volume keys adjust music volume while this screen is shown.
       setVolumeControlStream(AudioManager.STREAM_MUSIC);
       db=new ApplicationDatabase(getApplicationContext());
       imageLoader=new ImageLoader(getApplicationContext());
       // Flags are static, so they are reset on each create to avoid keeping delete mode from an
       // earlier instance.
       renameflag=0;
       delflag=0;
       
       Options_Search_flag=0;
       	
       	lv=(ListView)findViewById(R.id.listDataDownloads);
       	llOptions=(LinearLayout)findViewById(R.id.lloptionsdownload);
   		llSearch=(LinearLayout)findViewById(R.id.llsearchdownload);
   		btnEdit=(LinearLayout)findViewById(R.id.btnEditDownload);
        btnRename=(LinearLayout)findViewById(R.id.btnRenameDownload);
        btnMove=(LinearLayout)findViewById(R.id.btnMoveDownload);
        btnAddFolder=(LinearLayout)findViewById(R.id.btnAddFolderDownload);
		
		linearLabelOptionsDone=(LinearLayout)findViewById(R.id.linearOptions);
		tvOptionsDone=(TextView)findViewById(R.id.tvOptions);
		
		ivEditDownload=(ImageView)findViewById(R.id.ivEditDownload);
		tvEditDownload=(TextView)findViewById(R.id.txtEditLabel);
		
		adscontainer=(LinearLayout)findViewById(R.id.layout_ad);
		etSearch=(EditText)findViewById(R.id.etSearchDownloads);
		
		// This activity is its own TextWatcher, so every edit of the search box runs onTextChanged
		// and afterTextChanged below.
		etSearch.addTextChangedListener(this);
		
	    
	    adView = (AdView) findViewById(R.id.ad);
	    adView.setVisibility(View.VISIBLE);
		
        // On a fresh start, leftover partial downloads are dropped from both the table and the
        // disk before the library is rebuilt and the list is built.
        if(Mp3DownloaderAndPlayerActivity.startflag==1)
       {
       	
       	ArrayList<ArrayList<Object>> al=new ArrayList<ArrayList<Object>>();
       	al=db.getAllRows_tbl_DownloadingSongs();
       	for(int k=0;k<al.size();k++)
       	{
       		// The partial download's row is deleted by its title (column 1), and its file is named
       		// from column 4 plus ".mp3" in the Downloads folder.
       		db.deleteRow_tbl_Downloading(al.get(k).get(1).toString());
       		File f=new File(Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/"+al.get(k).get(4).toString()+".mp3");
       		f.delete();
       	}
       	// Creates the adapter and binds it to the list; the other list refreshes use the adapter
       	// made here.
       	makeResultantAdapterList();
       }//if
       
		try
		{
			// Any failure of the rescan or playlist restore is swallowed so that the screen still
			// opens.
			doDBinsertionsifClearedData();
		}
		catch(Exception ex)
		{}
       
        
        
        lv.setOnScrollListener(new AbsListView.OnScrollListener()
        {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
				 // Redraws the visible rows once scrolling stops, which re-runs getView and
				 // refreshes their play and progress icons.
				 if (scrollState == SCROLL_STATE_IDLE) 
	      	 		{
			            lv.invalidateViews();
			        }
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		 });
	
    }
    
    
    /**
     * Picks one of two start-up jobs: an empty downloaded-folder table starts a full rescan of the
     * disk; otherwise the saved player playlist is restored, but only if the player has none in
     * memory.
     */
    public void doDBinsertionsifClearedData()
    {
    	// A count of 0 is read as the database being empty, for example after the app's data was
    	// cleared.
    	int count_to_check_for_first_time=db.get_number_of_rows_in_downloadfolder();
		 if(count_to_check_for_first_time==0)
			{
		 		
		 		try
		 		{
		 			dinsertion = new DatabaseInsertion();
					dinsertion.execute();
		 		 }
		 		 catch(Exception ex)
		 		 {}
			 }
		 	 else
			 {
			 	try
		       	{     
			 		if(AudioPlayer.myPlayerPlaylist.size()==0)
			    	{
			 			try
				 		{
			 				// Reloads the saved playlist from the savelist table in the background
			 				// while a progress dialog is shown.
			 				dinsertionPlayerPlaylist=new DatabaseInsertionPlayerPlaylist();
			 				dinsertionPlayerPlaylist.execute();
			    		 }//try
				 		 catch(Exception ex)
				 		 { Log.e("myerror",ex.toString()); }
				 		 
			    	}//if playerplaylist size==0
		        }//try
		       catch(Exception ex)
		       {}
			}//else
    }
    
    
   /**
    * Refills the shared list from the three tables in display order (directories, then songs
    * directly in Downloads, then downloads in progress) and redraws. When the player is playing
    * from this list and no search is active, it also syncs the player's playlist with the disk.
    */
   public void makeResultantAdapterListForResume()
   {
	   	// Cleared and refilled in place, since getCount and getItem read this same static list.
	   	if(myarrayList.size()!=0)
   			myarrayList.clear();
   			
   	    arrayList_directory=db.getAllRows_tbl_Directories();
		// Only rows whose parent folder is exactly the Downloads folder come back, so songs inside
		// sub-folders are not listed here.
		arrayList_downloaded=db.getAllRows_tbl_DownloadedSongs_for_subdownloads(Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/");
	   	
		arrayList_downloading=db.getAllRows_tbl_DownloadingSongs();
		
		myarrayList.addAll(arrayList_directory);
		myarrayList.addAll(arrayList_downloaded);
		myarrayList.addAll(arrayList_downloading);
    	dataAdapter.notifyDataSetChanged();
		
		if(!searchMode && AudioPlayer.mycurrentlist_src.equalsIgnoreCase("downloads"))
    	{
    	// Drops playlist rows whose file path (column 4) no longer exists on disk, for example
    	// after a file was deleted elsewhere.
    	for(int k=0;k<AudioPlayer.myPlayerPlaylist.size();k++)
    	 {
    		 File file = new File(AudioPlayer.myPlayerPlaylist.get(k).get(4).toString());
    			if(!file.exists())
    			{
    				AudioPlayer.myPlayerPlaylist.remove(AudioPlayer.myPlayerPlaylist.get(k));
    			}//if
    	 }//for removing missing files from playerplaylist
    	 
    	 // A row is appended only if no row with its path is already in the playlist. This keeps
    	 // the playlist in step with newly downloaded files.
    	 for(int g=0;g<arrayList_downloaded.size();g++)
    	 {
    		 // queued compares column 4, the song's file path, against each playlist row.
    		 if(!queued(arrayList_downloaded.get(g).get(4)))
    			 AudioPlayer.myPlayerPlaylist.add(arrayList_downloaded.get(g));
    	 }//for adding new downloaded files to playerplaylist
    	}//if
   }//function
   
   
    
    
   /**
    * Creates the adapter, binds it to the list and routes row taps to onItemClick. It runs only
    * from onCreate on a fresh start.
    */
   public void makeResultantAdapterList()
   {
		dataAdapter = new DataAdapter(getApplicationContext());
    // Assign adapter to ListView
		lv.setAdapter(dataAdapter);
		
		lv.setOnItemClickListener(this);
		
		dataAdapter.notifyDataSetChanged();
   }
  
    
	/**
	 * Renders each row of myarrayList by its kind in column 2: "directory" rows show a folder and
	 * song count, "downloading" rows show a live progress bar, and the rest show a song with its
	 * artist and thumbnail. It also wires each row's delete and play buttons.
	 */
	public class DataAdapter extends BaseAdapter 
    {
        private Context mContext;
        /**
         * Thumbnails fall back to the stub image while loading, for an empty URI and on failure,
         * and are cached in memory and on disk.
         */
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
			 			.showStubImage(R.drawable.thumbnail_1)
			 			.showImageForEmptyUri(R.drawable.thumbnail_1)
			 			.showImageOnFail(R.drawable.thumbnail_1)
			 			.cacheInMemory(true)
			 			.cacheOnDisc(true)
			 			.build();
        
        public DataAdapter(Context context) 
        {
           mContext = context;
           
           
           //Initialization for Universal Image Loader
    		imageLoaderss=com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    		// Initialises the image loader singleton with a default configuration each time an
    		// adapter is built.
    		imageLoaderss.init(ImageLoaderConfiguration.createDefault(mContext));//Universal Image Loader Configuration
           
        }
        
        @Override
        public int getCount() 
        {
           // The count follows the static list, so every change to it must be followed by
           // notifyDataSetChanged before the list next lays out.
           return myarrayList.size();
        }
        
        @Override
        public Object getItem(int arg0) 
        {
           return myarrayList.get(arg0);
        }
        
        public void notifyDataSetChanged()
    	{
    		super.notifyDataSetChanged();
    	}
        
        @Override
        public long getItemId(int arg0) 
        {
           // Row ids are simply positions.
           return arg0;
        }
        
        /**
         * Reuses a recycled row view when one is given. Position arg0 is captured final, so the
         * click listeners and progress runnable set here always read the row at that position in
         * the current list.
         */
        @SuppressWarnings("deprecation")
		public View getView(final int arg0, View arg1, ViewGroup arg2) 
        {
        	  
        	final View v;
            // No view to recycle, so a new row is inflated; v keeps the view for the progress
            // runnable.
            if (arg1==null)
            {
                LayoutInflater inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                
                arg1=inflater.inflate(R.layout.downloadcolumn, null); //inflate single row
                v=arg1;
          }
            else
            	v=arg1;
            
            ImageView ivThumb=(ImageView) arg1.findViewById(R.id.ivDrawableIcon);
         	TextView txtTitle = (TextView) arg1.findViewById(R.id.tvDownloadSongTitle);
         	TextView txtSongArtist=(TextView) arg1.findViewById(R.id.tvSongArtist);
    		TextView txtSongStatus=(TextView) arg1.findViewById(R.id.tvSongStatus);
    		final ImageView ivPlay_pause=(ImageView) arg1.findViewById(R.id.ivPlay_Pause);
    		ImageView ivDelete=(ImageView) arg1.findViewById(R.id.ivDelete);
    		ImageView ivRename=(ImageView) arg1.findViewById(R.id.ivRename);
    		final ProgressBar progress=(ProgressBar)arg1.findViewById(R.id.progressBar);
    		// With a maximum of 100, the percentage computed by the progress runnable is set
    		// directly.
    		progress.setMax(100);
    	
            // Delete mode. A downloaded song that is the current song of a "downloads" playback
            // keeps its playing marker and gets no delete icon; every other song, folder or
            // download shows the delete icon.
            if(delflag==1)
            {
	         	if(myarrayList.get(arg0).get(2).toString().equalsIgnoreCase("downloaded"))
	         	{
	         		if(myarrayList.get(arg0).get(4).toString().equalsIgnoreCase(AudioPlayer.mycurrentsongpath) && AudioPlayer.mycurrentlist_src.equalsIgnoreCase("downloads"))
	         		{
	         			ivPlay_pause.setVisibility(View.VISIBLE);
	         			ivPlay_pause.setBackgroundDrawable(null);
	 		    		ivPlay_pause.setImageResource(R.drawable.play_song);
	 		    		ivDelete.setVisibility(View.GONE);
	         			ivRename.setVisibility(View.GONE);
	         		}
	         		else
	         		{
	         			ivPlay_pause.setVisibility(View.GONE);
	         			ivPlay_pause.setBackgroundDrawable(null);
	 		    		
	         			ivDelete.setVisibility(View.VISIBLE);
	         			ivDelete.setBackgroundDrawable(null);
	 		        		
	         			ivDelete.setImageResource(R.drawable.delete_folder);
	         			ivRename.setVisibility(View.GONE);
	         		
	         		}
	         	}
	         	else
	         	{
        			ivRename.setVisibility(View.GONE);
	        		
	         		ivPlay_pause.setVisibility(View.GONE);
	         		ivDelete.setVisibility(View.VISIBLE);
	         		ivDelete.setBackgroundDrawable(null);
	        		ivDelete.setImageResource(R.drawable.delete_folder);
	        	
	         	}
            }
            else
            {
            	// Normal mode: delete is hidden and the play button is shown.
            	ivDelete.setVisibility(View.GONE);
		        		
        		ivPlay_pause.setVisibility(View.VISIBLE);
        		ivPlay_pause.setBackgroundDrawable(null);
        		
        		ivPlay_pause.setImageResource(R.drawable.play_button);
            }
            
            
         	// The delete handler acts on the row kind of position arg0: folders are removed with
         	// their files, database rows and playlist entries; partial downloads lose their row
         	// and file; and a downloaded song is removed unless it is the current song.
         	ivDelete.setOnClickListener(new View.OnClickListener()
      		{
      			@Override
      			public void onClick(View v) 
      			{
      					try
      					{
      						
      						// The passcode setting is re-read on every tap, so a change made on
      						// the settings screen applies at once.
      						SharedPreferences preference=getApplicationContext().getSharedPreferences("MyPreference",Context.MODE_PRIVATE);
      						 Settings.togglePasscodeenabled=preference.getInt("passcodeflag", 0);
      						 
      						
      						 // With a passcode enabled, the passcode screen opens and nothing is
      						 // deleted.
      						 if(Settings.togglePasscodeenabled==0)
				      	      {
						      		if(myarrayList.get(arg0).get(2).toString().equalsIgnoreCase("directory"))
						      		{
						      			// s is the folder's path, Downloads/<name>; the database
						      			// keys the folder's songs by this path plus a trailing
						      			// slash.
						      			String s=Environment.getExternalStorageDirectory()+"/"+"DJMixDownloader/Downloads"+"/"+myarrayList.get(arg0).get(1).toString();
						      			
						      			try
						  				{
						  				// Database rows go first: the folder's songs, their
						  				// playlist entries, then the directory row itself.
						  				db.deleteRow_tbl_downloaded_for_directory_deletion(s+"/");
						  				db.deleteRow_tbl_songs_playlist_for_directory_deletion(s+"/");
						      			db.deleteRow_tbl_directory(myarrayList.get(arg0).get(1).toString());
						      			}
						  				catch(Exception ex)
						  				{Log.e("myerror",ex.toString());}
						      			
						      			
						      			
						      			File file = new File(s+"/");
						      			// Files are deleted before the folder, since File.delete
						      			// removes only empty directories. If the folder is
						      			// missing, listFiles returns null and the outer catch
						      			// takes over before the list row is removed.
						      			File[] list = file.listFiles();
						      			for (int i = 0; i < list.length; i++) 
						      			{
						      			    list[i].delete();
						      			}
						      			
						      			File file1 = new File(s);
						      			file1.delete();
						      			try
						      			{
						      				// Each thumbnail is named after its song file with the
						      				// extension swapped, so "track.mp3" maps to
						      				// Thumbnails/track.jpg. A name with no dot makes
						      				// substring throw, which ends this loop.
						      				for(int y=0;y<list.length;y++)
						      				{
						      					String st=list[y].getName();
						      				
						      					String str=st.substring(0,st.lastIndexOf('.'));
						      					String str_final=str+".jpg";
						      					
						      					File f=new File(Environment.getExternalStorageDirectory()+"/"+"DJMixDownloader/Thumbnails"+"/"+str_final);
						      				    f.delete();
						      			    	
						      				}
						      				
						      			}
						      			catch(Exception ex)
						      			{
						      				Log.e("myerror",ex.toString());
						      			}
						      			
						      			
						      			
						      			// Column 12 holds a row's parent folder path; stepping d
						      			// back after a removal keeps the next row from being
						      			// skipped.
						      			for(int d=0;d<AudioPlayer.myPlayerPlaylist.size();d++)
						    			{
						    				if(AudioPlayer.myPlayerPlaylist.get(d).get(12).toString().equalsIgnoreCase(s+"/"))
						    				{
						    					AudioPlayer.myPlayerPlaylist.remove(d);
						    					d--;
						    				}
						    			}
						      			// Removes the row by position and redraws, so the list no
						      			// longer shows the folder.
						      			myarrayList.remove(arg0);
						      			dataAdapter.notifyDataSetChanged();
						      			
				      				}
						      		else if(myarrayList.get(arg0).get(2).toString().equalsIgnoreCase("downloading"))
						      		{
						      			// A partial download is keyed by its title in column 1,
						      			// and its file on disk is column 4 plus ".mp3".
						      			db.deleteRow_tbl_Downloading(myarrayList.get(arg0).get(1).toString());
						      			File file = new File(Environment.getExternalStorageDirectory()+"/"+"DJMixDownloader/Downloads"+"/"+myarrayList.get(arg0).get(4).toString()+".mp3");
						      			file.delete();
						      			myarrayList.remove(arg0);
						      			dataAdapter.notifyDataSetChanged();
				      				}
				      				else
					  				{
				      					
				      					try
				      					{
				      						// The current song cannot be deleted, since the player
				      						// may be using its file; that case shows the alert
				      						// below instead.
				      						if(!myarrayList.get(arg0).get(4).toString().equalsIgnoreCase(AudioPlayer.mycurrentsongpath))
				      				   	 { 
				      						// Removes the song from the downloaded table and from
				      						// saved playlists, keyed by its file path in column 4.
				      						db.deleteRow_tbl_downloaded(myarrayList.get(arg0).get(4).toString());
				      						db.deleteRow_tbl_songs_playlist(myarrayList.get(arg0).get(4).toString());
					      					
					      					// Matching playlist rows are removed and f is stepped
					      					// back so that adjacent duplicates are caught as well.
					      					for(int f=0;f<AudioPlayer.myPlayerPlaylist.size();f++)
					      					{
					      						if(AudioPlayer.myPlayerPlaylist.get(f).get(4).toString().equalsIgnoreCase(myarrayList.get(arg0).get(4).toString()))
					      						{
					      							AudioPlayer.myPlayerPlaylist.remove(f);
					      							f--;
					      						}
					      					}
					      					// Also drops it from the cached root-folder list,
					      					// which onPause and the add-folder handler reuse
					      					// without re-reading the database.
					      					for(int d=0;d<arrayList_downloaded.size();d++)
					      					{
					      						if(arrayList_downloaded.get(d).get(4).toString().equals(myarrayList.get(arg0).get(4).toString()))
					      						{
					      							arrayList_downloaded.remove(d);
					      							d--;
					      						}
					      					}
					      					
					      					File file = new File(myarrayList.get(arg0).get(4).toString());
					      					file.delete();
							      			
					      					// Column 3 holds the thumbnail path.
					      					File file_thumb = new File(myarrayList.get(arg0).get(3).toString());
					      					file_thumb.delete();
						      					
						      					myarrayList.remove(arg0);
								      			dataAdapter.notifyDataSetChanged();
					      				   	 }
				      						else
				      						{
				      							// Built on the parent activity, which hosts this
				      							// screen as a tab child, like the other dialogs
				      							// here.
				      							final Dialog dialog1 = new Dialog(myDownloads.this.getParent());
				      							dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
				      						       dialog1.setContentView(R.layout.dialog_alert_message);
				      						       dialog1.setCancelable(false);
				      						       dialog1.getWindow().setBackgroundDrawable(
				      						               new ColorDrawable(android.graphics.Color.TRANSPARENT));
				      						       dialog1.show();
				      						       TextView tvMessage=(TextView)dialog1.findViewById(R.id.tvDialogLabel);
				      						       Button btnOK=(Button)dialog1.findViewById(R.id.btnOK);
				      						       tvMessage.setText("Song can't be deleted.");
				      						       btnOK.setOnClickListener(new View.OnClickListener()
				      						       {
													@Override
													public void onClick(View v) 
													{
														dialog1.dismiss();
													}
				      						       });
				      						}
					  				}
				      					
				      					catch(Exception ex)
				      					{
				      						Log.e("myerror",ex.toString());
				      					}
						     					
					      			}//else
      	      				}//if
						      
      
      	      				else
      	      				{
      	      					try
      	      					{
      	      						Intent in=new Intent(myDownloads.this,myPasscode.class);
      	      						myDownloads.this.startActivity(in);
      	      					}
      	      					catch(Exception ex)
      	      					{
      	      						Log.e("myerrorintentpass",ex.toString());
      	      					}
		      	      		}
					   	}//try
      					catch(Exception ex)
      					{
      						Log.e("myerror",ex.toString());	
      					}//catch exception
      					
      					
      					// Runs after every delete attempt, including refused or failed ones, so
      					// the tab host can refresh its badge label.
      					Mp3DownloaderAndPlayerActivity.getmybadgetextlabel();
      			}//onclick
      		});
            
         	if(myarrayList.get(arg0).get(2).toString().equalsIgnoreCase("directory"))
         	{
         		// The count comes from the downloaded table for that folder path; for example a
         		// folder "Mix" holding 3 songs shows "Mix (3) ".
         		txtTitle.setText(myarrayList.get(arg0).get(1).toString()+" ("+Integer.toString(db.get_number_of_rows_in_subdownloadfolder(Environment.getExternalStorageDirectory()+"/"+"DJMixDownloader/Downloads"+"/"+myarrayList.get(arg0).get(1).toString()+"/"))+") ");
         		ivThumb.setVisibility(View.VISIBLE);
         		
         		// The icon size is stored as string resources and parsed to pixels; a non-numeric
         		// value would throw here.
         		String width=getResources().getString(R.string.folder_width);
     			String height=getResources().getString(R.string.folder_height);
     			int mywidth=Integer.parseInt(width);
     			int myheight=Integer.parseInt(height);
     			ivThumb.getLayoutParams().width = mywidth;
     			ivThumb.getLayoutParams().height = myheight;
     			
         		ivThumb.setBackgroundDrawable(null);
         		ivThumb.setImageResource(R.drawable.folder);
         		
         		ivPlay_pause.setBackgroundDrawable(null);
         		ivPlay_pause.setImageDrawable(null);
                progress.setVisibility(View.GONE);
                txtSongStatus.setVisibility(View.GONE);
                txtSongArtist.setVisibility(View.GONE);
         		
         		notifyDataSetChanged();
         	}//if
         	else if(myarrayList.get(arg0).get(2).toString().equalsIgnoreCase("downloading"))
         	{
         		// A downloading row stores the bare title, which is shown as it is.
         		txtTitle.setText(myarrayList.get(arg0).get(1).toString());
         		ivThumb.setVisibility(View.VISIBLE);
         		
         		String width=getResources().getString(R.string.folder_width);
     			String height=getResources().getString(R.string.folder_height);
     			int mywidth=Integer.parseInt(width);
     			int myheight=Integer.parseInt(height);
     			ivThumb.getLayoutParams().width = mywidth;
     			ivThumb.getLayoutParams().height = myheight;
                 				
         		ivThumb.setBackgroundDrawable(null);
         		ivThumb.setImageResource(R.drawable.download2);
          		progress.setVisibility(View.VISIBLE);
          		txtSongArtist.setVisibility(View.GONE);
          		txtSongStatus.setVisibility(View.VISIBLE);
                
         		// The pause/resume icon follows the shared download state matched by title:
         		// "running" shows pause, anything else shows the resume icon.
         		for(int k=0;k<SoundCloudActivity.al_pause_resume.size();k++)
         		{
         			
         			if(myarrayList.get(arg0).get(1).toString().equalsIgnoreCase(SoundCloudActivity.al_pause_resume.get(k).get("mytitle").toString()))
         			{
         				if(SoundCloudActivity.al_pause_resume.get(k).get("mytag").toString().equalsIgnoreCase("running"))
         				{
         					ivPlay_pause.setBackgroundDrawable(null);
         					ivPlay_pause.setImageResource(R.drawable.pause_button);
         				}
         				else
         				{
         					ivPlay_pause.setBackgroundDrawable(null);
         					ivPlay_pause.setImageResource(R.drawable.download_list);
         				}
         				
         			}
         		}
         		
         		 // Polls the partial file on disk to show download progress for this row.
         		 Runnable r = new Runnable() 
 				{
 		            boolean stopped=false;
 		            File f;
 		            
 					public void run() 
 					{  
 						try
 						{
 				            // Looks the bar and label up again on the captured row view v each
 				            // tick.
 				            ProgressBar progress=(ProgressBar)v.findViewById(R.id.progressBar);
 	                        TextView txtSongStatus=(TextView)v.findViewById(R.id.tvSongStatus);
 	                        // A download being written lives at Downloads/<column 4>.mp3.
 	                        String path=Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/"+myarrayList.get(arg0).get(4).toString() +".mp3";
 				    		f = new File(path);
 				    		
 				    		
 				    		//Get the FileLengthLoaded
 				    		long total = f.length();
 				    		
 				    		// Column 5 of a downloading row holds the expected size in bytes; a
 				    		// non-numeric value ends the polling through the NumberFormatException
 				    		// catch.
 				    		long lenghtOfFile=Long.parseLong(myarrayList.get(arg0).get(5).toString());
 				    		
 				    		if(lenghtOfFile!=-1 && lenghtOfFile!=0)
 				    		{
 				    		// Multiplied before dividing so integer division does not round to 0.
 				    		// For example 2,500,000 of 5,000,000 bytes gives 250,000,000 /
 				    		// 5,000,000 = 50, shown as "50 % completed".
 				    		long progres = (100 * total)/lenghtOfFile;
 				       
 		                    final int Status = (int)progres;
 		                    progress.setProgress(Status);
 		                    txtSongStatus.setText(Integer.toString(Status)+" % completed");
 				    		}
 				    		else
 				    		{
 				    			// An expected size of -1 or 0 means it is unknown, so no
 				    			// percentage can be computed.
 				    			progress.setProgress(0);
 	 		                    txtSongStatus.setText("unknown % completed");
 				    		}
 		                    // The runnable reposts itself every 500 ms until one of the catches
 		                    // sets stopped, which happens once the row index no longer exists or the
 		                    // stored length is not a number.
 		                    if(!stopped)
 		                    handler.postDelayed(this,500);
 					
 						}
 					catch(IndexOutOfBoundsException ax)
 					{
 						// The row at arg0 is gone, for example after the download finished or was
 						// deleted, so polling stops and the list is redrawn.
 						Log.e("myerrorInnerindexoutofbound",ax.toString());
 						stopped=true;
 						handler.removeCallbacks(this);
 						notifyDataSetChanged();
 					}
 					
 					catch(NumberFormatException ax)
 					{
 						Log.e("myerrorInnernumberformat",ax.toString());
 						stopped=true;
 						handler.removeCallbacks(this);
 						notifyDataSetChanged();
 					}
 					catch(Exception ax)
 					{
 						Log.e("myerrorInnerexception",ax.toString());
 						stopped=true;
 						handler.removeCallbacks(this);
 						notifyDataSetChanged();
 					}
 						
 						
 					}
 		        }; //runnable
 		        
         try
		 		{
         		// The first poll runs 500 ms after binding; each poll then schedules the next.
         		handler.postDelayed(r,500);
         		notifyDataSetChanged();
		 		}
         	catch(Exception ex)
         	{
         		Log.e("myerror_timer",ex.toString());	
         		
         		notifyDataSetChanged();
         	}
         	
         	}
         	else
         	{
         		// Downloaded rows show the title from column 1 and the artist from column 5.
         		txtTitle.setText(myarrayList.get(arg0).get(1).toString());
         		String width=getResources().getString(R.string.album_thumb_width);
    			String height=getResources().getString(R.string.album_thumb_height);
    			int mywidth=Integer.parseInt(width);
    			int myheight=Integer.parseInt(height);
    			ivThumb.getLayoutParams().width = mywidth;
    			ivThumb.getLayoutParams().height = myheight;
    			
         		ivThumb.setVisibility(View.VISIBLE);
         		
         		ivPlay_pause.setBackgroundDrawable(null);
         		ivPlay_pause.setImageResource(R.drawable.play_button);
         		
         		txtSongStatus.setVisibility(View.GONE);
         		progress.setVisibility(View.GONE);
         		txtSongArtist.setVisibility(View.VISIBLE);
         		
         		txtSongArtist.setText(myarrayList.get(arg0).get(5).toString());
         		ivThumb.setBackgroundDrawable(null);
         		
         		// The playing marker goes on the row whose file path equals the player's current
         		// song, whether playback came from the full list ("downloads") or from a search
         		// ("universal_list").
         		if(myarrayList.get(arg0).get(4).toString().equalsIgnoreCase(AudioPlayer.mycurrentsongpath) && AudioPlayer.mycurrentlist_src.equalsIgnoreCase("downloads"))
         		{
         			ivPlay_pause.setVisibility(View.VISIBLE);
         			ivPlay_pause.setBackgroundDrawable(null);
 		    		ivPlay_pause.setImageResource(R.drawable.play_song);
         		}
         		else if(AudioPlayer.mycurrentlist_src.equalsIgnoreCase("universal_list"))
         		{
         			if(myarrayList.get(arg0).get(4).toString().equalsIgnoreCase(AudioPlayer.mycurrentsongpath))
     				{
     					ivPlay_pause.setVisibility(View.VISIBLE);
         	            ivPlay_pause.setBackgroundDrawable(null);
         			    ivPlay_pause.setImageResource(R.drawable.play_song);
     				}//if
         			else
 	         		{
 	         			ivPlay_pause.setBackgroundDrawable(null);
 	         			ivPlay_pause.setImageResource(R.drawable.play_button);
 	 		         }//else
         		}//else if
         		
         		
         			
         		// Column 3 holds the thumbnail path, or the text "null" when the song has none.
         		String firstImage = myarrayList.get(arg0).get(3).toString();
           		// Cancels any load still pending for this recycled ImageView, so an older row's
           		// image cannot land on this row.
           		imageLoaderss.cancelDisplayTask(ivThumb);
           		if(!firstImage.equalsIgnoreCase("null"))
           		{
           			File f = new File(myarrayList.get(arg0).get(3).toString()); 
           			if(f.exists())
           			{
           				imageLoaderss.displayImage("file://"+myarrayList.get(arg0).get(3).toString(),ivThumb,options);
             		}//if
           			else
           			{
         				ivThumb.setBackgroundDrawable(null);
         				ivThumb.setImageResource(R.drawable.thumbnail_1);
           			}//else
             	}//if
             	else
             	{
             		
             		ivThumb.setBackgroundDrawable(null);
         			ivThumb.setImageResource(R.drawable.thumbnail_1);
         			
             	}//else
         		
         		
         		
         		notifyDataSetChanged();
         	}   
            
          	
            // On a downloading row, the button pauses or resumes the transfer; on a downloaded row
            // it starts playback and switches to the player tab.
            ivPlay_pause.setOnClickListener(new View.OnClickListener() 
            {
				
				@Override
				public void onClick(View v) 
				{
					if(myarrayList.get(arg0).get(2).toString().equalsIgnoreCase("downloading"))
	         		{
	         			for(int k=0;k<SoundCloudActivity.al_pause_resume.size();k++)
	     	        	{
	         				if(myarrayList.get(arg0).get(1).toString().equalsIgnoreCase(SoundCloudActivity.al_pause_resume.get(k).get("mytitle").toString()))
	         				{
	         					if(SoundCloudActivity.al_pause_resume.get(k).get("mytag").toString().equalsIgnoreCase("running"))
	         					{
	         						// A running download is cancelled by title and its icon
	         						// becomes resume; the shared state list is changed by
	         						// cancelled, not here.
	         						SoundCloudActivity downloader= new SoundCloudActivity();
	         						downloader.cancelled(getApplicationContext(),myarrayList.get(arg0).get(1).toString());
	     	         			    ivPlay_pause.setBackgroundDrawable(null);
	     			         		ivPlay_pause.setImageResource(R.drawable.download_list);
	         					}//if
	         					else
	         					{
	         						// Resuming passes columns 4, 1 and 3 of the row, and the icon
	         						// becomes pause.
	         						SoundCloudActivity downloader= new SoundCloudActivity();
	         						downloader.resumed(getApplicationContext(),myarrayList.get(arg0).get(4).toString(),myarrayList.get(arg0).get(1).toString(),myarrayList.get(arg0).get(3).toString());
	         						
	         						ivPlay_pause.setBackgroundDrawable(null);
	     			         		ivPlay_pause.setImageResource(R.drawable.pause_button);
	         					}//else
	         				}
	     	        	}
	         		}//if
					if(myarrayList.get(arg0).get(2).toString().equalsIgnoreCase("downloaded"))
					 {
						File file = new File(myarrayList.get(arg0).get(4).toString());
						if(file.exists())
						 {
							// Outside search, the player gets every song in the Downloads root so
							// that next and previous move through this list.
							if(!searchMode)
	  		            	{
							AudioPlayer.mycurrentlist_src="downloads";
							arrayList_downloaded=db.getAllRows_tbl_DownloadedSongs_for_subdownloads(Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/");
							// The player takes this list object itself, not a copy, so later
							// changes to arrayList_downloaded's contents reach the player's
							// playlist.
							AudioPlayer.myPlayerPlaylist=arrayList_downloaded;
							AudioPlayer.mycurrentsongpath=myarrayList.get(arg0).get(4).toString();
							AudioPlayer.temp_pid=-1;
			        		AudioPlayer.temp_parent="null";
			        		Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);
	  		            	}//if
	  		            	
	  		            	else
	  		            	{
	  		            		// During a search the player gets a one-song list, marked
	  		            		// "universal_list" so the resume logic can match it.
	  		            		AudioPlayer.mycurrentlist_src="universal_list";
		  		            	ArrayList<ArrayList<Object>> myUniList=new ArrayList<ArrayList<Object>>();
		  		            	myUniList.add(myarrayList.get(arg0));
		  		            	AudioPlayer.myPlayerPlaylist=myUniList;
		  		            	AudioPlayer.mycurrentsongpath=myarrayList.get(arg0).get(4).toString();
		  		            	AudioPlayer.temp_pid=-1;
		  		            	AudioPlayer.temp_parent="null";
		  		            	Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);
	  		            	}//else
			        		
						 }//if
						else
						{
      						Toast.makeText(getApplicationContext(), "Sorry, unable to open media file", 10).show();
						}//else
					 }//if
					
				}//onclick
			});//listener
          	
            
        
            return v;
        }
    }
   
	/**
	 * Refreshes the list and re-attaches the button and completion listeners each time the screen
	 * comes back, since the player and other screens may have changed the shared state.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// Keeps the player's current MediaPlayer so its completion listener can be replaced below.
		mp1=AudioPlayer.mp;
		showAdvertisements();
		
		if(etSearch.getText().length()==0)
		{
			// Skipped while the full rescan is running; that task rebuilds the list when it
			// finishes.
			if(!ClearDataFlag)
				makeResultantAdapterListForResume();
		}//if
		
		else
		{
        	if(AudioPlayer.mycurrentlist_src.equalsIgnoreCase("universal_list"))
            {
            	for(int f=0;f<myarrayList.size();f++)
            	{
            	 // In search playback the player holds its own row object for the song. That
            	 // object is swapped into the visible list at the same position, so the list shows
            	 // the player's copy of the row.
            	 if(myarrayList.get(f).get(4).toString().equalsIgnoreCase(AudioPlayer.mycurrentsongpath) && myarrayList.get(f)!=AudioPlayer.myPlayerPlaylist.get(0))
            	 {
            	    myarrayList.remove(f);
            		myarrayList.add(f, AudioPlayer.myPlayerPlaylist.get(0));
    			    dataAdapter.notifyDataSetChanged();

            	 }//if
            	}//for
            }//if
          }//else
		
		dataAdapter.notifyDataSetChanged();
		
		
		
		Mp3DownloaderAndPlayerActivity.getmybadgetextlabel();
		
		// startflag marks the first resume after launch; clearing it makes the cleanup in onCreate
		// and this tab switch happen only once.
		if(Mp3DownloaderAndPlayerActivity.startflag==1)
		{
			Mp3DownloaderAndPlayerActivity.startflag=0;
			// Posted, so that the switch comes once the tab host has finished resuming this tab.
			Mp3DownloaderAndPlayerActivity.tabHost.post(new Runnable()
			{
				public void run()
				{
					Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(0);
				}
			});
		}
		
		
		// Restores the Edit button's look to match delete mode, which is static and outlives a
		// single pause.
		if(delflag==1)
		{
			ivEditDownload.setBackgroundResource(R.drawable.edit_select);
			tvEditDownload.setTextColor(getResources().getColor(R.color.tab_selected));
		}
		else
		{
			ivEditDownload.setBackgroundResource(R.drawable.edit);
			tvEditDownload.setTextColor(getResources().getColor(R.color.list_textHeading));
		}
		
		
		
		
		
		btnMove.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				
				// Tells the move screen its songs come from this list.
				myMovesourceName="MP3MusicDownloads";
				Intent in=new Intent(myDownloads.this.getParent(),moveSongs.class);
				((TabGroupActivity) myDownloads.this.getParent()).startChildActivity("moveSongs",in);
				
			}
		});
		
		
		
		
		btnEdit.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// Toggles on parity: the first tap gives 1 (odd) and turns delete mode on, the
				// second gives 2 and turns it off.
				counter_del=counter_del+1;
				
				if(counter_del%2!=0)
				{
					delflag=1;
					
					ivEditDownload.setBackgroundResource(R.drawable.edit_select);
					tvEditDownload.setTextColor(getResources().getColor(R.color.tab_selected));
					
				}
				else
				{	
					delflag=0;
					ivEditDownload.setBackgroundResource(R.drawable.edit);
					tvEditDownload.setTextColor(getResources().getColor(R.color.list_textHeading));
				}
				
				
				
				dataAdapter.notifyDataSetChanged();
				
			}
			
		});
		
		
		
		linearLabelOptionsDone.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Toggling is allowed only with an empty search box and with neither delete nor
				// rename mode on.
				if(etSearch.getText().length()==0 && delflag!=1 && renameflag!=1)
				{
				Options_Search_flag++;
				
				// Starting from 0, the first tap makes the flag 1 and shows the options bar with a
				// "Done" label; the next tap shows the search bar again.
				if(Options_Search_flag%2==0)
				{
					llSearch.setVisibility(View.VISIBLE);
					llOptions.setVisibility(View.GONE);
					tvOptionsDone.setText("Options");
				}
				
				else
				{
					llSearch.setVisibility(View.GONE);
					llOptions.setVisibility(View.VISIBLE);
					tvOptionsDone.setText("Done");
				}
				}
			}
		});
		
		 
		
		if(mp1!=null)
		{
		
		// Replaces the player's completion listener so that the next song is started by
		// AudioPlayerCompletion and the playing marker in this list moves with it.
		mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
         {
			@Override
			public void onCompletion(MediaPlayer mp) 
			{
				new AudioPlayerCompletion(getApplicationContext(),mp1);
				dataAdapter.notifyDataSetChanged();
			}
        });
		}
		
		
		// Asks for a folder name: a blank name or an existing folder shows an alert; otherwise it
		// creates the folder, adds its directory row and rebuilds the list.
		btnAddFolder.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
				final Dialog dialog = new Dialog(myDownloads.this.getParent());
				
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_cancel_ok);
				dialog.setCancelable(false);
				 dialog.getWindow().setBackgroundDrawable(
		                 new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.show();
				
				TextView tvHeading=(TextView) dialog.findViewById(R.id.tv_dialog_Heading);
				TextView tvMessage=(TextView) dialog.findViewById(R.id.tvDialogMessage);
				final EditText etText=(EditText) dialog.findViewById(R.id.etdialogUserInput);
				Button btnOK=(Button) dialog.findViewById(R.id.btnOKDialog);
				Button btnCancel=(Button) dialog.findViewById(R.id.btnCancelDialog);
				tvHeading.setText("Folder Dialog");
				tvMessage.setText("Enter Folder name:");
				
				btnCancel.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{	
					  dialog.dismiss();
					}
				});
				
				
				
				btnOK.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{	
					  
					  dialog.dismiss();
					  // The dialog is dismissed before validation, so errors appear in a new alert
					  // dialog.
					  strFolderName=etText.getText().toString();
					  
					  if(etText.getText().toString().isEmpty())
					  {
						  	final Dialog dialog1 = new Dialog(myDownloads.this.getParent());
					         dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
					         dialog1.setContentView(R.layout.dialog_alert_message);
					         dialog1.setCancelable(false);
					         dialog1.getWindow().setBackgroundDrawable(
				                     new ColorDrawable(android.graphics.Color.TRANSPARENT));
					         dialog1.show();
					         TextView tvMessage=(TextView)dialog1.findViewById(R.id.tvDialogLabel);
					         Button btnOK=(Button)dialog1.findViewById(R.id.btnOK);
					         tvMessage.setText("Folder name can't be left blank.");
					         btnOK.setOnClickListener(new View.OnClickListener()
				             {
								@Override
								public void onClick(View v) 
								{
									dialog1.dismiss();
								}
				             });
					  }//if
						
					 
						else
						{					
					 
					  
							// The name is used as typed, relative to the Downloads folder.
							File direct = new File(Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/"+strFolderName);
							if(!direct.exists())
							{
								direct.mkdir();
								db.add_tbl_Directories_Row(strFolderName, "directory");
								
								try
								{
								// Only directories are re-read from the database; the song lists
								// are the cached ones from the last refresh.
								myarrayList.clear();
							    arrayList_directory=db.getAllRows_tbl_Directories();
								myarrayList.addAll(arrayList_directory);
								myarrayList.addAll(arrayList_downloaded);
								myarrayList.addAll(arrayList_downloading);
								dataAdapter.notifyDataSetChanged();
								}//try
								catch(IllegalStateException ax)
								{
									Log.e("myerror","Illegal state exception");
								}
								catch(Exception ax)
								{
									Log.e("myerror",ax.toString());	
								}
							}//if
							else
							{
								final Dialog dialog1 = new Dialog(myDownloads.this.getParent());
						         dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
						      dialog1.setContentView(R.layout.dialog_alert_message);
						         dialog1.setCancelable(false);
						         dialog1.getWindow().setBackgroundDrawable(
					                     new ColorDrawable(android.graphics.Color.TRANSPARENT));
						         dialog1.show();
						         TextView tvMessage=(TextView)dialog1.findViewById(R.id.tvDialogLabel);
						         Button btnOK=(Button)dialog1.findViewById(R.id.btnOK);
						         tvMessage.setText("Folder with this name already exists.");
						         btnOK.setOnClickListener(new View.OnClickListener()
					             {
									@Override
									public void onClick(View v) 
									{
										dialog1.dismiss();
									}
					             });
							}//else
					  
						}//else
					}//onclick
				});//listener
				}//try
				catch(Exception ex)
				{
					Log.e("myerror",ex.toString());
				}
				
			}//onclick
		});
		
		
		
		
		// Opens the rename screen as a child inside the parent tab group.
		btnRename.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent in=new Intent(myDownloads.this.getParent(),RenameClassDownloads.class);
				((TabGroupActivity) myDownloads.this.getParent()).startChildActivity("RenameClassDownloads",in);
				
			} //onClick
			
			
		});
		
	}//function
	
 
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Same sync as in makeResultantAdapterListForResume, run when the screen is left so the
		// player's playlist matches the files on disk.
		if(!searchMode && AudioPlayer.mycurrentlist_src.equalsIgnoreCase("downloads"))
    	{
    	for(int k=0;k<AudioPlayer.myPlayerPlaylist.size();k++)
    	 {
    		 File file = new File(AudioPlayer.myPlayerPlaylist.get(k).get(4).toString());
    			if(!file.exists())
    			{
    				AudioPlayer.myPlayerPlaylist.remove(AudioPlayer.myPlayerPlaylist.get(k));
    				// Steps k back after a removal so the row moved into slot k is also checked.
    				k--;
    			}//if
    	 }//for removing missing files from playerplaylist
    	 
    	 // Appends root-folder songs the playlist lacks. Each call to queued scans the whole
    	 // playlist, so 50 songs against 200 playlist rows can take up to 10,000 comparisons.
    	 for(int g=0;g<arrayList_downloaded.size();g++)
    	 {
    		 if(!queued(arrayList_downloaded.get(g).get(4)))
    			 AudioPlayer.myPlayerPlaylist.add(arrayList_downloaded.get(g));
    	 }//for adding new downloaded files to playerplaylist
    	}//if
		
	}//function
	
	
	/** Whether the player's playlist holds a row with this path (column 4). */
	public static boolean queued(Object path)
	{
		// Compares with equals, so two rows match only when their column 4 path strings are equal,
		// case included.
		for(ArrayList<Object> row : AudioPlayer.myPlayerPlaylist)
			if(row.get(4).equals(path))
				return true;
		return false;
	}


/**
 * Hides ads for premium users by removing the ad view; otherwise shows and loads an ad when online
 * and hides the container when offline.
 */
public void showAdvertisements()
{
	try
	{
		SharedPreferences preferences = getApplicationContext().getSharedPreferences("MyPreference",Context.MODE_PRIVATE);
		boolean ispremium = preferences.getBoolean("isPremium", false);
		
		if(ispremium)
		{
			
			 View admobAds = this.findViewById(R.id.ad); 
			
		     if(adscontainer!=null && admobAds!=null)
		     {
		    	 // The ad view is removed from its container, not just hidden.
		    	 removeAds(adscontainer, admobAds);
		    	 adscontainer.setVisibility(View.GONE);
		     }//if
		} 
		else
		{
			if(adView!=null)
			{
				Boolean isConnected = new ConnectionDetector(myDownloads.this).isConnectingToInternet();
				Log.e("myerror_player", isConnected+"...");
				if(!isConnected)
				 {
					adscontainer.setVisibility(View.GONE);
					
				 }
				else
				{
					adscontainer.setVisibility(View.VISIBLE);
				// Requests are built to mark the emulator as a test device.
				AdRequest adRequest=new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.build();
				adView.loadAd(adRequest);
				}//else
			}//if

		}//else
	   }
	   catch(Exception ex)
	   {
		   Log.e("myerror",ex.toString());
	   }

}

/**
 * Removes adView from adContainer when both are present; otherwise only logs.
 */
public static void removeAds(LinearLayout adContainer,View adView)
{
	if(adContainer!=null && adView!=null)
			adContainer.removeView(adView);
	else
		Log.e("Error","Not able to remove the adview");
}
	
	
	



@Override
public void afterTextChanged(Editable arg0) 
{
	 // An emptied box restores the normal list and leaves search mode; otherwise an empty result
	 // set blanks the list. It repeats the end checks of onTextChanged.
	 if(etSearch.getText().length()==0)
	 {
		 myarrayList.clear();
		 makeResultantAdapterListForResume();
		 searchMode=false;
	 }//if
	  
	else
	{
	
		searchMode=true;
		if(myuniversalList_forplayer.size()==0)
		{
			myarrayList.clear();
			dataAdapter.notifyDataSetChanged();
			
		}//if
		
	}//else
	
	 
}//afterTextChanged


@Override
public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) 
{
	
}//beforeTextChanged


/**
 * Re-runs the search on every edit: all downloaded rows are read from the database, in every
 * folder, and those whose title contains the text, ignoring case, become the visible list.
 */
@Override
public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) 
{
	// The visible list is emptied first, so it holds only this keystroke's matches.
	myarrayList.clear();
	
	searchMode=true;
	 if(myuniversalList.size()!=0)
	   	myuniversalList.clear();
	 
	 if(myuniversalList_forplayer.size()!=0)
		 	myuniversalList_forplayer.clear();
	 
	 String val=etSearch.getText().toString();
	 myuniversalList=db.getAllRows_tbl_DownloadedSongs();
	 String name;
	 int textLength = val.length();
	 for (int k=0;k<myuniversalList.size();k++)
	    {
			 name = myuniversalList.get(k).get(1).toString();
			 
				 // A title shorter than the search text cannot contain it, so it is skipped
				 // without calling containsString.
				 if(textLength <= name.length())
				  {
					    //case-insensitive match of the search text against the song name
					    if(containsString(name,val,false))
					    {
					    	myarrayList.add(myuniversalList.get(k));
					    	myuniversalList_forplayer.add(myuniversalList.get(k));
				    	dataAdapter.notifyDataSetChanged();
					    }//if
				  	 }//if
			 
	    }//for
	   
	
	 // Deleting the last character returns to the normal list and leaves search mode.
	 if(etSearch.getText().length()==0)
	 {
		 myarrayList.clear();
		 makeResultantAdapterListForResume();
		 searchMode=false;
	 }//if
	
	else
	 {
		 searchMode=true;
		 if(myuniversalList_forplayer.size()==0)
		 {
			myarrayList.clear();
			dataAdapter.notifyDataSetChanged();
			
		 }//if
		
	 }//else
	
}//function


/**
 * Without case sensitivity both strings are lower-cased first, so ("Night Drive", "DRIVE", false)
 * returns true while ("Night Drive", "DRIVE", true) returns false.
 */
public static boolean containsString(String original, String tobeChecked, boolean caseSensitive)
{	
  return caseSensitive ? original.contains(tobeChecked) :
	  (original.toLowerCase()).contains(tobeChecked.toLowerCase());
}//containsString


/**
 * Row taps are ignored in delete mode. A folder opens its song list, a download in progress shows
 * a message, and a song whose file exists starts playing and switches to the player tab.
 */
@Override
public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
{
	if(delflag!=1)
          {
	          if(myarrayList.get(arg2).get(2).toString().equalsIgnoreCase("directory"))
	          {
	           // SubDownloads reads this static name to know which folder to show.
	           myfoldername=myarrayList.get(arg2).get(1).toString();
	           Intent in=new Intent(getParent(),SubDownloads.class);
	           ((TabGroupActivity) getParent()).startChildActivity("SubDownloads",in);
	          }
	          else if(myarrayList.get(arg2).get(2).toString().equalsIgnoreCase("downloading"))
	          {
      		Toast.makeText(getApplicationContext(), "Downloading in progress.", 10).show();
	          }
	          else
	          {
          		// Column 4 holds the song's file path; a missing file gets a toast instead of
          		// playback.
          		File file = new File(myarrayList.get(arg2).get(4).toString());
    			if(file.exists())
    			 {
    			   if(!searchMode)
		        	{
    				AudioPlayer.mycurrentlist_src="downloads";
    				// Re-read so the player's list includes songs added since the last refresh.
    				arrayList_downloaded=db.getAllRows_tbl_DownloadedSongs_for_subdownloads(Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/");
    				AudioPlayer.myPlayerPlaylist=arrayList_downloaded;
 		            AudioPlayer.mycurrentsongpath=myarrayList.get(arg2).get(4).toString();
 		            AudioPlayer.temp_pid=-1;
 		            AudioPlayer.temp_parent="null";
 		            Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);
 		            try
 		            {
				    	// Saves the new playlist and stores the current path under
				    	// "mySavedCurrentPath", which the playlist restore task reads back on a
				    	// later start.
				    	new SaveList(getApplicationContext());
				    	 SharedPreferences preference=getApplicationContext().getSharedPreferences("MyPreference",Context.MODE_PRIVATE);
						 SharedPreferences.Editor MyEdit = preference.edit();
						 MyEdit.putString("mySavedCurrentPath",AudioPlayer.mycurrentsongpath);
						 
						 MyEdit.commit(); //updates the value of the SharedPreferences
 		            }//try
 		            catch(Exception ex)
 		            {
 		            }//catch
 		            
 		            
		        	}//if
 		            else
 		            {
 		            	// In search mode the player gets a one-song list instead of the whole
 		            	// folder.
 		            	AudioPlayer.mycurrentlist_src="universal_list";
 		            	ArrayList<ArrayList<Object>> myUniList=new ArrayList<ArrayList<Object>>();
 		            	myUniList.add(myarrayList.get(arg2));
 		            	AudioPlayer.myPlayerPlaylist=myUniList;
 			            AudioPlayer.mycurrentsongpath=myarrayList.get(arg2).get(4).toString();
 			            AudioPlayer.temp_pid=-1;
 			            AudioPlayer.temp_parent="null";
 			            Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);
 			            try
 	 		            {
 					    	new SaveList(getApplicationContext());
 					    	 SharedPreferences preference=getApplicationContext().getSharedPreferences("MyPreference",Context.MODE_PRIVATE);
 							 SharedPreferences.Editor MyEdit = preference.edit();
 							 MyEdit.putString("mySavedCurrentPath",AudioPlayer.mycurrentsongpath);
 							 MyEdit.commit(); //updates the value of the SharedPreferences
 	 		            }//try
 	 		            catch(Exception ex)
 	 		            {
 	 		            }//catch
 		            }//else
 		        
    			 }//if
	        	else
		        	Toast.makeText(getApplicationContext(), "Sorry, unable to open media file", 10).show();
	          }//else
	         }//if
	 }//function
	

	/**
	 * Rebuilds the song tables from disk: the Downloads folder's sub-folders become directory rows
	 * and every file becomes a downloaded-song row read from its tags. A missing Downloads folder
	 * makes listFiles return null, and the exception reaches the caller.
	 */
	public void processDBinsertions() throws NullPointerException
	{
	 try
		{
			// Clears old thumbnails so the tag readers write fresh ones; they write a thumbnail
			// only when none exists.
			String str= Environment.getExternalStorageDirectory()+"/DJMixDownloader/Thumbnails";
        	File f=new File(str+"/");
        	File [] files= f.listFiles();
        	for(int i=0;i<files.length;i++)
        		files[i].delete();
        }//try
		catch(Exception ex)
		{
		}
        
		try
        {
			
            // Asks the media store to scan the Downloads folder before the rescan.
            MediaScannerConnection.scanFile(this, new String[] { Environment.getExternalStorageDirectory() + "/DJMixDownloader/Downloads" }, null, null);
        }
        catch(Exception ex)
        {
        	Log.e("myerror",ex.toString());
        }
        
        // Each entry of the Downloads folder is sorted below: folders go to the directory table
        // and have their files scanned, and plain files are scanned as songs of the root folder.
        String root_sd = Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/" ;
		File file = new File(root_sd);
		File[] list = file.listFiles();
		if( list.length > 0)
		{
		for (int i= 0; i < list.length; i++) 
		{
		File ff=new File(Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/"+list[i].getName());         
			    if (ff.isDirectory()) 
				{           	
				try
				{
					// A failed directory insert is logged, and its songs are still scanned.
					db.add_tbl_Directories_Row(list[i].getName(),"directory");
				}
				catch(Exception ex)
				{
					Log.e("myerror",ex.toString());
				}
				addDirectorySongsinDB(list[i].getName());
				}//if directory
				
				else
				{              	
					String songname=list[i].getName();
					addEntryIntoDownloadedTable(songname);
						
				}//else music file outside of directory
				
		
		        
            }//for loop
		}//if
		
		
	}//function
	
	
	
	
	/**
	 * Adds a downloaded-song row for each file one level inside the given sub-folder of Downloads.
	 */
	public void addDirectorySongsinDB(String dirname)
	{
	String root_sd = Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/"+dirname+"/" ;
	File file = new File(root_sd);
	File[] list = file.listFiles();
	// listFiles returns null for a missing folder, so a bad name throws here instead of adding
	// nothing.
	if( list.length > 0) 
	{
	for (int i= 0; i < list.length; i++) 
	{
		
	File ff=new File(Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/"+list[i].getName());         
		    if (ff.isDirectory()) 
			{           	
			//subdirectories are skipped
			}//if subdirectory
			
			else
			{              	
				String songname=list[i].getName();
				addEntryIntoDownloadedTableinsideDirectory(dirname,songname);
					
			}//else music file inside the directory
			
	        
	     }//for
	}//if   	
	
	}//function
	
	
	
	/**
	 * Reads one root-level file's tags and inserts it as a "downloaded" row: title, artist, album
	 * details and lyrics fall back to placeholder text, artwork becomes a thumbnail file, duration
	 * is formatted as mm:ss, and the counters start at 0. Files the tag library rejects are only
	 * logged.
	 */
	public void addEntryIntoDownloadedTable(String songname)
	{
		
		String title;
		String artist;
		String album;
		String album_artist;
		String lyrics;
		String genre;
		String year;
		String track;
		
		int rating;
		int bookmark;
        int played_times;
        String last_played ;
        String date_added ;
        
        String parent_dir;
		String song_file_path;
		
		// Stays "null" unless this call writes the thumbnail itself; if the thumbnail file already
		// exists, the row gets "null".
		String artworkpath="null";

		// Kept when the audio header gives no length.
		String duration_tbl="00:00";
		
		//getting File
		final File file=new File(Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/"+songname);
		try
		{
			// Parses the file's audio header and tag; unreadable or unsupported files throw one of
			// the checked exceptions caught at the end.
			f = AudioFileIO.read(file);
			tag = f.getTag();
			
			if(tag!=null)
		    {
	        Artwork artwork = tag.getFirstArtwork();
	        	if(artwork!=null)
	         {
	        		artworkpath="null";
	        		byte[] firstImage = artwork.getBinaryData();
	        		try
		        	{
		        
		        		// The thumbnail name drops the last 4 characters, assuming an extension
		        		// such as ".mp3": "song.mp3" becomes "song.jpg". Names under 4 characters
		        		// throw, which is caught just below.
		        		String str_final=Environment.getExternalStorageDirectory()+"/DJMixDownloader/Thumbnails/"+songname.substring(0,songname.length()-4)+".jpg";
		        	    File f=new File(str_final);
		        	     if(!f.exists())
		        	     { 
		        	         artworkpath = Environment.getExternalStorageDirectory()+"/DJMixDownloader/Thumbnails/"+songname.substring(0,songname.length()-4)+".jpg";
		    			     OutputStream out = new BufferedOutputStream(new FileOutputStream(artworkpath));
		    			     out.write(firstImage);
		    			     out.close();
		        	     }//if
		        	}//try
		        	catch(Exception ex)
		        	{
		        		Log.e("myerror",ex.toString());
		        	}//catch
	        	        		
	         }//if
	        else
	        {
	        	artworkpath="null";
	        	
	        }//else
	            	            
            // Each empty tag field is replaced by a readable placeholder, so no stored field is
            // empty.
            if(tag.getFirst(FieldKey.TITLE).isEmpty())
            {
            	title="Title not available";
            }//if
            else
            {
               title=tag.getFirst(FieldKey.TITLE);
            }//else
            if(tag.getFirst(FieldKey.ARTIST).isEmpty())
            {
            	artist="Artist Not available";
            }//if
            else
            {
            	artist=tag.getFirst(FieldKey.ARTIST);
            }//else
            
            if(tag.getFirst(FieldKey.ALBUM_ARTIST).isEmpty())
            {
            	album_artist="Album Artist Not available";
            }//if
            else
            {
            	album_artist=tag.getFirst(FieldKey.ALBUM_ARTIST);
            }//else
            
            if(tag.getFirst(FieldKey.ALBUM).isEmpty())
            {
            	album="Album Not available";
            }//if
            else
            {
            	album=tag.getFirst(FieldKey.ALBUM);
            }//else
            
            if(tag.getFirst(FieldKey.LYRICS).isEmpty())
            {
            	lyrics="Lyrics Not available";
            }//if
            else
            {
            	lyrics=tag.getFirst(FieldKey.LYRICS);
            }//else
            
            if(tag.getFirst(FieldKey.GENRE).isEmpty())
            {
            	genre="Genre Not available";
            }
            else
            {
            	genre=tag.getFirst(FieldKey.GENRE);
            }
            
            if(tag.getFirst(FieldKey.TRACK).isEmpty())
            {
            	track="Track not available";
            }
            else
            {
            	track=tag.getFirst(FieldKey.TRACK);
            }
            
            
            if(tag.getFirst(FieldKey.YEAR).isEmpty())
            {
            	year="Year not available";
            }
            else
            {
            	year=tag.getFirst(FieldKey.YEAR);
            }

            
            try
            {
            	  // The track length is in whole seconds: 245 gives 245 / 60 = 4 minutes and 245 %
            	  // 60 = 5 seconds, stored as "04:05".
            	  int length_track = f.getAudioHeader().getTrackLength();
            	  
            	  int minutes = length_track / 60;
      			  int seconds = length_track % 60;
      			  duration_tbl=String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
            }
            catch(Exception ex)
            {
            }
            
            
            // A new song starts unrated, unbookmarked and never played.
            rating=0;
            bookmark=0;
            played_times=0;
            song_file_path=Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/"+songname;
            parent_dir=Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/";
            final Calendar c = Calendar.getInstance();
    		// Stores the time of this scan, not the file's own date, as the date added.
    		final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date_added=df.format(c.getTime());//current date and time
            
            
            last_played="null";
            try
            {
            	// Insert failures are swallowed, so that file is left out of the table.
            	db.add_tbl_DownloadedSongs_Row(title,"downloaded",artworkpath,song_file_path,artist,album_artist,album,track,year,lyrics,genre,parent_dir,rating,bookmark,played_times,last_played,date_added,duration_tbl);
            }
            catch(Exception ex)
            {}
		    }//if
        	else
        	{
        		// No tag at all: every text field gets its placeholder, and only the duration is
        		// read from the header.
        		artworkpath="null";
        		title="Title not available";
                artist="Artsit not available";
                album_artist="Album Artist Not available";
                album="Album Not available";
                lyrics="Lyrics Not available";
                genre="Genre Not available";
                track="Track not available";
                year="Year not available";
                
                
                try
                {
                	  int length_track = f.getAudioHeader().getTrackLength();
                	  
                	  int minutes = length_track / 60;
          			  int seconds = length_track % 60;
          			  duration_tbl=String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
                }
                catch(Exception ex)
                {
                }
                
                rating=0;
                bookmark=0;
                played_times=0;
                song_file_path=Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/"+songname;
                parent_dir=Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/";
                final Calendar c = Calendar.getInstance();
        		final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                date_added=df.format(c.getTime());//current date and time
                
                
                last_played="null";
                try
                {
                	db.add_tbl_DownloadedSongs_Row(title,"downloaded",artworkpath,song_file_path,artist,album_artist,album,track,year,lyrics,genre,parent_dir,rating,bookmark,played_times,last_played,date_added,duration_tbl);
                }
                catch(Exception ex)
                {}
                
        	}//else
		}
		catch(CannotReadException ex)
		{
			// Any of these failures skips this file without adding a row.
			ex.printStackTrace();
			
		}	 
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
		catch(TagException ex)
		{
			ex.printStackTrace();
		}
		catch(ReadOnlyFileException ex)
		{
			ex.printStackTrace();
		}
		catch(InvalidAudioFrameException ex)
		{
		ex.printStackTrace();
		}
		
	}//function addEntryIntoDownloadedTable
	
	
	

	/**
	 * Same as addEntryIntoDownloadedTable, except that the file lives in Downloads/<dirname>/ and
	 * the row's parent folder is that sub-folder.
	 */
	public void addEntryIntoDownloadedTableinsideDirectory(String dirname,String songname)
	{
		
		String title;
		String artist;
		String album;
		String album_artist;
		String lyrics;
		String genre;
		String year;
		String track;
		
		int rating;
		int bookmark;
        int played_times;
        String last_played ;
        String date_added ;
        
        String parent_dir;
		String song_file_path;
		
		String artworkpath="null";

		String duration_tbl="00:00";
		
		//getting File
		final File file=new File(Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/"+dirname+"/"+songname);
		try
		{
			f = AudioFileIO.read(file);
			tag = f.getTag();
			
			if(tag!=null)
		    {
	        Artwork artwork = tag.getFirstArtwork();
	        	if(artwork!=null)
	         {
	        		artworkpath="null";
	        		byte[] firstImage = artwork.getBinaryData();
	        		try
		        	{
		        
		        		// The thumbnail name uses only the song's file name, so the same name in
		        		// two folders maps to one thumbnail; the second song then gets "null" as
		        		// its artwork path.
		        		String str_final=Environment.getExternalStorageDirectory()+"/DJMixDownloader/Thumbnails/"+songname.substring(0,songname.length()-4)+".jpg";
		        	    File f=new File(str_final);
		        	     if(!f.exists())
		        	     { 
		        	         artworkpath = Environment.getExternalStorageDirectory()+"/DJMixDownloader/Thumbnails/"+songname.substring(0,songname.length()-4)+".jpg";
		    			     OutputStream out = new BufferedOutputStream(new FileOutputStream(artworkpath));
		    			     out.write(firstImage);
		    			     out.close();
		        	     }//if
		        	}//try
		        	catch(Exception ex)
		        	{
		        		Log.e("myerror",ex.toString());
		        	}//catch
	        	        		
	         }//if
	        else
	        {
	        	artworkpath="null";
	        	
	        }//else
	            	            
            if(tag.getFirst(FieldKey.TITLE).isEmpty())
            {
            	title="Title not available";
            }//if
            else
            {
               title=tag.getFirst(FieldKey.TITLE);
            }//else
            if(tag.getFirst(FieldKey.ARTIST).isEmpty())
            {
            	artist="Artist Not available";
            }//if
            else
            {
            	artist=tag.getFirst(FieldKey.ARTIST);
            }//else
            
            if(tag.getFirst(FieldKey.ALBUM_ARTIST).isEmpty())
            {
            	album_artist="Album Artist Not available";
            }//if
            else
            {
            	album_artist=tag.getFirst(FieldKey.ALBUM_ARTIST);
            }//else
            
            if(tag.getFirst(FieldKey.ALBUM).isEmpty())
            {
            	album="Album Not available";
            }//if
            else
            {
            	album=tag.getFirst(FieldKey.ALBUM);
            }//else
            
            if(tag.getFirst(FieldKey.LYRICS).isEmpty())
            {
            	lyrics="Lyrics Not available";
            }//if
            else
            {
            	lyrics=tag.getFirst(FieldKey.LYRICS);
            }//else
            
            if(tag.getFirst(FieldKey.GENRE).isEmpty())
            {
            	genre="Genre Not available";
            }
            else
            {
            	genre=tag.getFirst(FieldKey.GENRE);
            }
            
            if(tag.getFirst(FieldKey.TRACK).isEmpty())
            {
            	track="Track not available";
            }
            else
            {
            	track=tag.getFirst(FieldKey.TRACK);
            }
            
            
            if(tag.getFirst(FieldKey.YEAR).isEmpty())
            {
            	year="Year not available";
            }
            else
            {
            	year=tag.getFirst(FieldKey.YEAR);
            }

            
            try
            {
            	  int length_track = f.getAudioHeader().getTrackLength();
            	  
            	  int minutes = length_track / 60;
      			  int seconds = length_track % 60;
      			  duration_tbl=String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
            }
            catch(Exception ex)
            {
            }
            
            
            rating=0;
            bookmark=0;
            played_times=0;
            // The full path and the parent folder with its trailing slash are what the delete and
            // count queries match on.
            song_file_path=Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/"+dirname+"/"+songname;
            parent_dir=Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/"+dirname+"/";
            final Calendar c = Calendar.getInstance();
    		final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date_added=df.format(c.getTime());//current date and time
            
            
            last_played="null";
            try
            {
            	db.add_tbl_DownloadedSongs_Row(title,"downloaded",artworkpath,song_file_path,artist,album_artist,album,track,year,lyrics,genre,parent_dir,rating,bookmark,played_times,last_played,date_added,duration_tbl);
            }
            catch(Exception ex)
            {}
		    }//if
        	else
        	{
        		artworkpath="null";
        		title="Title not available";
                artist="Artsit not available";
                album_artist="Album Artist Not available";
                album="Album Not available";
                lyrics="Lyrics Not available";
                genre="Genre Not available";
                track="Track not available";
                year="Year not available";
                
                
                try
                {
                	  int length_track = f.getAudioHeader().getTrackLength();
                	  
                	  int minutes = length_track / 60;
          			  int seconds = length_track % 60;
          			  duration_tbl=String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
                }
                catch(Exception ex)
                {
                }
                
                rating=0;
                bookmark=0;
                played_times=0;
                song_file_path=Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/"+dirname+"/"+songname;
                parent_dir=Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/"+dirname+"/";
                final Calendar c = Calendar.getInstance();
        		final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                date_added=df.format(c.getTime());//current date and time
                
                
                last_played="null";
                try
                {
                	db.add_tbl_DownloadedSongs_Row(title,"downloaded",artworkpath,song_file_path,artist,album_artist,album,track,year,lyrics,genre,parent_dir,rating,bookmark,played_times,last_played,date_added,duration_tbl);
                }
                catch(Exception ex)
                {}
                
        	}//else
		}
		catch(CannotReadException ex)
		{
			ex.printStackTrace();
			
		}	 
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
		catch(TagException ex)
		{
			ex.printStackTrace();
		}
		catch(ReadOnlyFileException ex)
		{
			ex.printStackTrace();
		}
		catch(InvalidAudioFrameException ex)
		{
		ex.printStackTrace();
		}
		
	}//function addEntryIntoDownloadedTableinsideDirectory
	
	
	
	/**
	 * Runs the full disk rescan off the UI thread behind a non-cancelable progress dialog, then
	 * rebuilds the visible list on the UI thread.
	 */
	private class DatabaseInsertion extends AsyncTask<Void, Void, Void>
	{

		 /**
		  * Attached to the parent activity, which hosts this tab.
		  */
		 private final ProgressDialog dialog = new ProgressDialog(myDownloads.this.getParent());
		 @Override
		 protected void onPreExecute() 
		 {
		    this.dialog.setMessage("Please wait for Songs database to be added.");
		    // Stops onResume from rebuilding the list while the tables are being filled.
		    ClearDataFlag=true;
		    this.dialog.setCancelable(false);
		    this.dialog.show();
		 }//onPreExecute
		     
		 @Override
		 protected void onPostExecute(final Void result) 
		 {	
			 super.onPostExecute(result);
			
			 if (this.dialog.isShowing()) 
			     this.dialog.dismiss();
			 
			 ClearDataFlag=false;
			 
			 // Refreshes the list once the tables are full; this needs the adapter created in
			 // onCreate.
			 makeResultantAdapterListForResume();
		 }//onPostExecute
		
		 @Override
		 protected Void doInBackground(Void... params)
		 {
			 	try
			 	{
			 		// Any failure, including a missing Downloads folder, is swallowed; the dialog
			 		// still closes and the list is rebuilt from whatever was inserted.
			 		processDBinsertions();
			 	}
			 	catch(Exception ex)
			 	{
			 	}
			 
			 return null;
		 }//doInBackground
		
	}//end of DatabaseInsertion
	
	
	
	
	
	/**
	 * Restores the player's last playlist from the savelist table in the background, keeps only
	 * rows whose files still exist, and restores the saved current song path.
	 */
	class DatabaseInsertionPlayerPlaylist extends AsyncTask<Void, Void, Void>
	{

		 private final ProgressDialog dialog = new ProgressDialog(myDownloads.this.getParent());
		 @Override
		 protected void onPreExecute() 
		 {
		    this.dialog.setMessage("Please wait...");
		    this.dialog.setCancelable(false);
		    this.dialog.show();
		 }//onPreExecute
		     
		 @Override
		 protected void onPostExecute(final Void result) 
		 {	
			 super.onPostExecute(result);
			 if (this.dialog.isShowing()) 
			     this.dialog.dismiss();
			 
		 }//onPostExecute
		
		 @Override
		 protected Void doInBackground(Void... params)
		 {
			 	try
			 	{
			 		// The player now holds the list read from the table.
			 		AudioPlayer.myPlayerPlaylist=db.getAllRows_tbl_savelist();
	            
	            // Stepping y back after a removal keeps the next row from being skipped.
	            for(int y=0;y<AudioPlayer.myPlayerPlaylist.size();y++)
	            {
	            	File ff = new File(AudioPlayer.myPlayerPlaylist.get(y).get(4).toString());
	   				if(!ff.exists())
	   				{
	   					AudioPlayer.myPlayerPlaylist.remove(y);
	   					y--;				
	   				}//file exists
   				
	            }//for
	            
	            
	            // Reads the path saved when a song was last started from this screen, defaulting
	            // to the text "null" when none was saved.
	            AudioPlayer.mycurrentsongpath=getApplicationContext().getSharedPreferences("MyPreference",Context.MODE_PRIVATE).getString("mySavedCurrentPath","null");
	    		
	    		File ff = new File(AudioPlayer.mycurrentsongpath);
	    		// A missing current song file discards the whole restored playlist and the saved
	    		// table, and resets the current path to "null".
	    		if(!ff.exists())
	    		{
	    			AudioPlayer.myPlayerPlaylist.clear();
	    			db.delete_complete_tbl_saveList();
	    			AudioPlayer.mycurrentsongpath="null";
	    		}
	            
	            
			 	}
			 	catch(Exception ex)
			 	{
			 	}
			 
			 return null;
		 }//doInBackground
		 
		 
		
	}//end of DatabaseInsertionPlayerPlaylist

	
	
}//class
