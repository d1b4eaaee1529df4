/*
 * Lists the downloaded songs stored under one folder, whose name is read from the static
 * myDownloads.myfoldername, and lets the user play, delete, rename or move them. Rows come from
 * the database, filtered by the folder's path prefix, into mysubdownloadlist, and the inner
 * DataAdapter renders that list. Index 1 of each row holds the title, 3 the artwork path, 4 the
 * file path and 5 the artist. Playback is handed over through AudioPlayer's static fields and tab
 * 3 of the host tab host. The btnEdit tag, "deleteoff" or "deleteon", switches between play mode
 * and delete mode.
 */
package downloads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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

import settings.Settings;

import tabs.AudioPlayerCompletion;
import tabs.Mp3DownloaderAndPlayerActivity;
import tabs.SaveList;
import tabs.TabGroupActivity;
import tabs.myPasscode;

public class SubDownloads extends Activity implements AdapterView.OnItemClickListener{

	LinearLayout btnbackDownloads;
	TextView btnNowPlaying;
	ApplicationDatabase db;
	/**
	 * Rows for the current folder; replaced by a fresh database query in onCreate, onResume and
	 * after each delete, so other holders of the old list keep the old contents.
	 */
	ArrayList<ArrayList<Object>> mysubdownloadlist=new ArrayList<ArrayList<Object>>();
	ListView lv;
	LinearLayout btnEdit;
	LinearLayout btnMove;
	LinearLayout btnRename;
	public MediaPlayer mp1;
	TextView tvTitle,tvEditLabel;
	// Imageloader
	public ImageLoader imageLoader;
	DataAdapter dataAdapter;
	ImageView ivEditSubDownloads;
	/**
	 * Counts taps on the edit button; odd counts mean delete mode and even counts mean play mode.
	 */
	int counter_del=0;
	/**
	 * Universal Image Loader singleton used for row artwork; assigned and initialised in the
	 * DataAdapter constructor, so it is null until the adapter exists.
	 */
	com.nostra13.universalimageloader.core.ImageLoader imageLoaderss;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.subdownloads);

        // Makes the hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        //imageloader
        imageLoader = new ImageLoader(getApplicationContext());
        db=new ApplicationDatabase(getApplicationContext());

        btnbackDownloads=(LinearLayout) this.findViewById(R.id.btnBackDownloads);
        btnNowPlaying = (TextView) this.findViewById(R.id.btnNowPlaying);
        btnEdit=(LinearLayout) this.findViewById(R.id.btnEditsubDownload);
        btnRename= (LinearLayout) this.findViewById(R.id.btnRenamesubDownload);
        btnMove= (LinearLayout) this.findViewById(R.id.btnMovesubDownload);
        tvTitle = (TextView) this.findViewById(R.id.tvTitleFolder);
        lv= (ListView) this.findViewById(R.id.listDataSubDownloads);
        ivEditSubDownloads= (ImageView) this.findViewById(R.id.ivEditsubDownload);
        tvEditLabel=(TextView) this.findViewById(R.id.txtEditLabel);


        lv.setFastScrollEnabled(true);
        lv.setOnScrollListener(new AbsListView.OnScrollListener(){
            public void onScrollStateChanged(AbsListView view, int scrollState){
                switch (scrollState){
                    case SCROLL_STATE_IDLE:
                        // Redraws the visible rows once scrolling stops, so rows reflect the
                        // current song and edit state.
                        lv.invalidateViews();
                        break;
                    default:
                        break;
                }

            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){

            }
        });

        // Songs are matched by path prefix, so only files directly or indirectly under this
        // folder's directory are returned.
        String pathFilter= Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/"+myDownloads.myfoldername+"/";
        mysubdownloadlist=db.getAllRows_tbl_DownloadedSongs_for_subdownloads(pathFilter);
        // An empty folder still gets an adapter below; the toast is only a notice.
        if(mysubdownloadlist.size()==0){
        	Toast.makeText(this, "Empty List", 10).show();
        }
        dataAdapter= new DataAdapter(getApplicationContext());
        lv.setAdapter(dataAdapter);

		lv.setFastScrollEnabled(true);

        dataAdapter.notifyDataSetChanged();
        lv.setOnItemClickListener(this);

	}
    @Override
	protected void onPause() {
		super.onPause();
		
			// Prunes the player's playlist only when that playlist was started from this screen
			// for this same folder; other playlists are left alone.
			if(AudioPlayer.mycurrentlist_src.equalsIgnoreCase("subdownloads") && AudioPlayer.temp_parent.equalsIgnoreCase(myDownloads.myfoldername))
			 {	String pathFilter= Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/"+myDownloads.myfoldername+"/";			
				for(int k=0;k<AudioPlayer.myPlayerPlaylist.size();k++)
				{
					// Only entries inside this folder are candidates; songs from elsewhere in the
					// playlist are kept.
					if(AudioPlayer.myPlayerPlaylist.get(k).get(4).toString().contains(pathFilter))
					 {
					// ArrayList.contains compares rows element by element, so an entry survives
					// only if an equal row is still in the current folder list.
					if(!mysubdownloadlist.contains(AudioPlayer.myPlayerPlaylist.get(k)))
					 {
						AudioPlayer.myPlayerPlaylist.remove(AudioPlayer.myPlayerPlaylist.get(k));
						// Steps the index back after a removal so the element that shifted into
						// slot k is not skipped.
						--k;
					 }	 
					}
					
				}
			}				
	}

	protected void onResume() {
		super.onResume();
		// Keeps a handle on the shared player so a completion listener can be attached below and
		// swapped out in onDestroy.
		mp1=AudioPlayer.mp;
        //Get MP3 Song List On Resume
        String pathFilter= Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/"+myDownloads.myfoldername+"/";
        // Reloads on every resume so renames, moves and deletes done on child screens show up when
        // returning.
        mysubdownloadlist=db.getAllRows_tbl_DownloadedSongs_for_subdownloads(pathFilter);
		dataAdapter.notifyDataSetChanged();

        //** Remove Deleted File From Playlist If exists on Resume
		if(AudioPlayer.mycurrentlist_src.equalsIgnoreCase("subdownloads") && AudioPlayer.temp_parent.equalsIgnoreCase(myDownloads.myfoldername))
		  {	String p= Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/"+myDownloads.myfoldername+"/";			
          	// Same pruning as in onPause, run again after the reload so entries whose rows
          	// vanished meanwhile are dropped from the player.
          	for(int k=0;k<AudioPlayer.myPlayerPlaylist.size();k++)
          	{
          		if(AudioPlayer.myPlayerPlaylist.get(k).get(4).toString().contains(p))
          		 {
          			if(!mysubdownloadlist.contains(AudioPlayer.myPlayerPlaylist.get(k)))
          			 {
          				AudioPlayer.myPlayerPlaylist.remove(AudioPlayer.myPlayerPlaylist.get(k));
          				--k;
          			 }	 
          		}
          		
          	}         	          	
          }

		tvTitle.setText(myDownloads.myfoldername);
		btnRename.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
                // The screen runs inside a TabGroupActivity, so the rename screen is started
                // through the parent to stay inside the same tab.
                Intent in= new Intent(SubDownloads.this.getParent(),renameClassSub.class );
                ((TabGroupActivity)(SubDownloads.this.getParent())).startChildActivity("renameClassSub", in);

			}
		});

        // Now Playing
        btnNowPlaying.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tab 3 of the host is the player tab; onItemClick uses the same index.
                Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);
            }
        });

        btnMove.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Records the source folder before opening the move screen, which reads it from
				// this static field.
				myDownloads.myMovesourceName=myDownloads.myfoldername;
				Intent in= new Intent(SubDownloads.this.getParent(),moveSongs.class );
				((TabGroupActivity)(SubDownloads.this.getParent())).startChildActivity("moveSongs", in);
				
			}
		});
		
        // Back button
        btnbackDownloads.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            SubDownloads.this.finish();

            }
        });

        //** Title 
        tvTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            SubDownloads.this.finish();

            }
        });
        
        
        //** Enable Disable Edit Delete Button
        btnEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            	// Example: first tap gives 1, odd, so delete mode is switched on; second tap gives
            	// 2, even, back to play mode.
            	counter_del++;
            	if(counter_del%2==0)
            	{
        	    	btnEdit.setTag("deleteoff");
        	    	ivEditSubDownloads.setBackgroundResource(R.drawable.edit);
        	    	tvEditLabel.setTextColor(getResources().getColor(R.color.list_textHeading));
            	}
            	else
            	{
        	    	btnEdit.setTag("deleteon");
        	    	ivEditSubDownloads.setBackgroundResource(R.drawable.edit_select);
        	    	tvEditLabel.setTextColor(getResources().getColor(R.color.tab_selected));        	        	
            	}

            // Forces every row to be rebuilt so delete icons appear or disappear with the new tag.
            dataAdapter.notifyDataSetChanged();

            }
        });
        
        
        if(mp1!=null)
        {
    	// Each resume installs a listener that advances the playlist through AudioPlayerCompletion
    	// and then refreshes the rows so the now-playing icon moves.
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
           
        
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps only start playback in play mode; in delete mode rows react only through their
		// delete icons.
		if(btnEdit.getTag().toString().equalsIgnoreCase("deleteoff"))
		{	  	
         	//Try If File Exist In Storage
        	
        	File songFile=new File(mysubdownloadlist.get(position).get(4).toString());
        	if(songFile.exists())
        	{
        		AudioPlayer.mycurrentlist_src="subdownloads";
        		// Shares this list object with the player rather than a copy; the temp_parent and
        		// source tag set here are what onPause and onResume test before pruning.
        		AudioPlayer.myPlayerPlaylist=mysubdownloadlist;
        		AudioPlayer.temp_parent=myDownloads.myfoldername;
        		// A playlist id of -1 is assigned here for songs opened from a downloads folder.
        		AudioPlayer.temp_pid=-1;
        		AudioPlayer.mycurrentsongpath=mysubdownloadlist.get(position).get(4).toString();
            	Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);
            	try
                {
                   // Persists the queue and the current song path so the selection can be restored
                   // later; any failure is swallowed, and the player switch has already happened.
                   new SaveList(getApplicationContext());
                   SharedPreferences preference =getApplicationContext().getSharedPreferences("MyPreference",Context.MODE_PRIVATE);
      	           SharedPreferences.Editor MyEdit = preference.edit();
      	           MyEdit.putString("mySavedCurrentPath", AudioPlayer.mycurrentsongpath);
      	           MyEdit.commit();
                }catch(Exception e){}
        	}
        	else 
        	{
    	        Toast.makeText(getApplicationContext(), "Sorry, unable to open media file",10).show();
        	}
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Replaces the listener set in onResume, whose closure refers to this activity and its
        // adapter, with a listener that just continues to the next song.
        if (mp1 != null) mp1.setOnCompletionListener(AudioPlayerCompletion.nextSongListener(getApplicationContext()));
        //Close Database Instance.
        db.closeDB();
    }

	
	// //////////////////Adapter Custom Adapter
	public class DataAdapter extends BaseAdapter{

		private Context mContext;
		/**
		 * Shared by every row: the same placeholder thumbnail is shown while loading, for an empty
		 * URI and on failure, with caching in memory and on disk.
		 */
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.thumbnail_1)          
        .showImageForEmptyUri(R.drawable.thumbnail_1)
        .showImageOnFail(R.drawable.thumbnail_1) 
        .cacheInMemory()
        .cacheOnDisc()
        .build();  
		
		
		public DataAdapter(Context mContext) {
			super();
			this.mContext = mContext;

			// Get singletone instances
			imageLoaderss = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
			// Create configuration for ImageLoader (all options are optional)		
			imageLoaderss.init(ImageLoaderConfiguration.createDefault(mContext));
			
		}

		@Override
		public int getCount() {
			// Reads the outer field on each call, so reassigning mysubdownloadlist followed by
			// notifyDataSetChanged is enough to show a new list.
			return mysubdownloadlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mysubdownloadlist.get(position);
			
		}

		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View vi = convertView;
			// Recycles the row view when the list supplies one; every widget state below is set
			// explicitly because a recycled view keeps whatever an earlier row left.
			if (convertView == null) {
				vi = inflater.inflate(R.layout.subdownloadcolumn, null);
			}

			ImageView ivArtwork = (ImageView) vi.findViewById(R.id.ivartwork);
			TextView tvTitle = (TextView) vi.findViewById(R.id.txtSTitle);
			TextView tvArtist = (TextView) vi.findViewById(R.id.txtSArtist);
			ImageView ivCurrSong = (ImageView) vi.findViewById(R.id.ivcursonggicon);
			ImageView ivDelete=(ImageView)vi.findViewById(R.id.ivDelete);
			ImageView ivRename=(ImageView)vi.findViewById(R.id.ivRename);
        	// Base visibility for the delete icon from the edit tag; the current-song check
        	// further down can still hide it.
        	if(btnEdit.getTag().toString().equalsIgnoreCase("deleteoff"))
        	{
        		ivDelete.setVisibility(View.GONE);
        	}
			
        	if(btnEdit.getTag().toString().equalsIgnoreCase("deleteon"))
        	{
        		ivDelete.setVisibility(View.VISIBLE);
        		ivCurrSong.setVisibility(View.GONE);
        	}
        	
        	//** Delete Sub Downloads 
            ivDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	try{
    				SharedPreferences sp_auth=getApplicationContext().getSharedPreferences("MyPreference",Context.MODE_PRIVATE);
    				// A passcode flag of 0 means no passcode is set, so deletion proceeds at once;
    				// any other value opens the passcode screen instead.
    				Settings.togglePasscodeenabled=sp_auth.getInt("passcodeflag", 0);
    				if(Settings.togglePasscodeenabled==0)
    				{
                    	// The song now playing cannot be deleted; comparison is by file path,
                    	// ignoring case.
                    	if(!mysubdownloadlist.get(position).get(4).toString().equalsIgnoreCase(AudioPlayer.mycurrentsongpath))
                    	{
                    	// Removes the song from both the downloads table and any saved playlists
                    	// before touching files.
                    	db.deleteRow_tbl_downloaded(mysubdownloadlist.get(position).get(4).toString());
                    	db.deleteRow_tbl_songs_playlist(mysubdownloadlist.get(position).get(4).toString());
                		for(int f=0;f<AudioPlayer.myPlayerPlaylist.size();f++)
                		{
                			// Drops every entry with this path from the player's queue; the index
                			// steps back after each removal so neighbours are not skipped.
                			if(AudioPlayer.myPlayerPlaylist.get(f).get(4).toString().equalsIgnoreCase(mysubdownloadlist.get(position).get(4).toString()))
                			{
                				AudioPlayer.myPlayerPlaylist.remove(f);
                				--f;
                			}
                		}
                    	//** delete the song file
                		File f=new File(mysubdownloadlist.get(position).get(4).toString());
                		f.delete();
                		//** delete related album arts
                		File thumbnail= new File(mysubdownloadlist.get(position).get(3).toString());
                		thumbnail.delete();
                		                		
                    	String pathFilter= Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/"+myDownloads.myfoldername+"/";
                        // Re-queries the folder rather than editing the list in place, so
                        // positions match the database after the delete.
                        mysubdownloadlist=db.getAllRows_tbl_DownloadedSongs_for_subdownloads(pathFilter);
                        dataAdapter.notifyDataSetChanged();
                    
                    	}
                    	else
                		{
                        // Uses the tab host's parent activity as the dialog context, since this
                        // screen is hosted inside it.
                        final Dialog dialog=new Dialog(SubDownloads.this.getParent());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
                        dialog.setContentView(R.layout.dialog_alert_message);
                        // Not cancelable, so only the OK button closes the notice.
                        dialog.setCancelable(false);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        dialog.show();
                        TextView tvMessage=(TextView)dialog.findViewById(R.id.tvDialogLabel);
                        Button btnOK=(Button)dialog.findViewById(R.id.btnOK);
                        tvMessage.setText("Song can't be deleted.");
                        btnOK.setOnClickListener(new View.OnClickListener() 
                        {

                          @Override
                          public void onClick(View v) 
                          {
                     	 dialog.dismiss();                     	 
                          }
                      });		                          	
                		}	
    			}	
    			else
    			{	
    	        	try
    	        	{
    					final Intent in=new Intent(SubDownloads.this,myPasscode.class);
    					SubDownloads.this.startActivity(in);
    				}
    	        	catch(Exception e)
    	        	{
    	        		Log.e("myerrorintentpass", e.toString());
    	        	}
    			}

    				}catch(Exception e){Log.e("myerror", e.toString());}

                }
            });
			
        	
			tvTitle.setText(mysubdownloadlist.get(position).get(1).toString());
			tvArtist.setText(mysubdownloadlist.get(position).get(5).toString());
			

       	 // A row is marked as playing only when its path matches the current song and the player's
       	 // list came from a downloads folder.
       	 if(mysubdownloadlist.get(position).get(4).toString().equalsIgnoreCase(AudioPlayer.mycurrentsongpath) && AudioPlayer.mycurrentlist_src.equalsIgnoreCase("subdownloads"))
       	 {
      		 ivCurrSong.setVisibility(View.VISIBLE);
             ivCurrSong.setBackgroundDrawable(null);
             ivCurrSong.setImageResource(R.drawable.play_song);
         	 
         	// The playing song cannot be deleted, so its delete icon stays hidden even in delete
         	// mode.
         	if(btnEdit.getTag().toString().equalsIgnoreCase("deleteon"))
         	{
         		ivDelete.setVisibility(View.GONE);
         	}
       	 }
       	 else
       	 {
        	if(btnEdit.getTag().toString().equalsIgnoreCase("deleteon"))
        	{
        		ivCurrSong.setVisibility(View.GONE);
        	}
        	else
        	{
	       		  // Outside delete mode every other row shows a play button; in delete mode the
	       		  // icon is hidden to make room for the delete icon.
	       		  ivCurrSong.setVisibility(View.VISIBLE);
	              ivCurrSong.setBackgroundDrawable(null);
	              ivCurrSong.setImageResource(R.drawable.play_button);
        	}
       	 }
    
			
			ivArtwork.setBackgroundDrawable(null);
			// Cancels any pending load for this recycled ImageView so an earlier row's artwork
			// cannot arrive late and overwrite this row.
			imageLoaderss.cancelDisplayTask(ivArtwork);
			// The database yields the text "null" when a song has no artwork, so it is compared as
			// a string.
			if(!mysubdownloadlist.get(position).get(3).toString().equalsIgnoreCase("null"))
			{
	          	File artpath= new File(mysubdownloadlist.get(position).get(3).toString());
				if(artpath.exists())
		        {
					imageLoaderss.displayImage("file://"+mysubdownloadlist.get(position).get(3).toString(), ivArtwork, options);
		        }
		        else
		        {
		        	ivArtwork.setBackgroundDrawable(null);
		        	// Artwork path recorded but the file is gone, so the placeholder is shown
		        	// directly.
		        	ivArtwork.setImageResource(R.drawable.thumbnail_1);
		        }
			}
			else
			{
				ivArtwork.setBackgroundDrawable(null);
				ivArtwork.setImageResource(R.drawable.thumbnail_1);
			}
			
			notifyDataSetChanged();
			return vi;
		}
	}

}
