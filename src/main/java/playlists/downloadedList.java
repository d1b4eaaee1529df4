/*
 * Shows the download folder as one list, with directory rows from the database first and then the
 * song rows found directly under the Downloads path. The user can check songs and add them to the
 * playlist whose id Playlist.getMyPID() returns. onResume rebuilds mydownloadlist and a fresh
 * itemChecked array indexed by song only, so list row p maps to itemChecked[p -
 * arrayList_directory.size()]. Tapping a directory row stores its name in myDirectoryName and
 * opens downloadedListDirectory inside the parent TabGroupActivity; on return,
 * downloadedListDirectory.backflag decides whether an insertion starts. DatabaseInsertion runs the
 * inserts off the main thread behind a progress dialog, then finishes this activity.
 */
package playlists;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.landavel.remixdownloader.R;

import database.ApplicationDatabase;

import java.io.File;
import java.util.ArrayList;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.tag.Tag;

import tabs.TabGroupActivity;

/**
 * Must run as a child of a TabGroupActivity, because the dialogs, the progress dialog and child
 * navigation all go through getParent().
 */
public class downloadedList extends Activity implements AdapterView.OnItemClickListener{
ListView lv ;
/**
 * Rows from the directories table; its size is the offset of the first song row in mydownloadlist.
 */
ArrayList<ArrayList<Object>> arrayList_directory = new ArrayList<ArrayList<Object>>(); 
/**
 * Song rows for the Downloads root; its size equals itemChecked's length after onResume.
 */
ArrayList<ArrayList<Object>> arrayList_downloaded = new ArrayList<ArrayList<Object>>();
DataAdapter dataAdapter ;
com.nostra13.universalimageloader.core.ImageLoader imageLoaderss;
/**
 * Set to 1 or 0 by the select-all click to mirror the box's state.
 */
public static int checkedStateflag;
LinearLayout btnBack;
TextView btnSubmit,tvHeading;
CheckBox chkSelectAll;
ApplicationDatabase db;
/**
 * Adapter data with directories first, then songs; each row is a list read by index (1 name or
 * title, 2 row kind, 3 artwork path, 4 file path, 5 artist and so on).
 */
ArrayList<ArrayList<Object>> mydownloadlist = new ArrayList<ArrayList<Object>>(); 
/**
 * Static so downloadedListDirectory can read which folder was tapped.
 */
public static String myDirectoryName;
public ImageLoader imageLoader;
/**
 * Kept so onResume can tell whether an insertion is still running.
 */
DatabaseInsertion insertTask;
public AudioFile f = null;
public Tag tag = null;
/**
 * One flag per song row, not per list row; it is replaced on every onResume, so individual checks
 * made before leaving the screen are dropped.
 */
boolean[] itemChecked;

	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.librarylist);
	        // Hardware volume keys adjust music volume while this screen is in front.
	        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	        lv = (ListView)findViewById(R.id.listLibrary);
	        btnBack = (LinearLayout)findViewById(R.id.btnBack);
	        btnSubmit = (TextView)findViewById(R.id.btnSubmit);
	        chkSelectAll = (CheckBox) findViewById(R.id.checkboxselectAll); 
	        tvHeading = (TextView)findViewById(R.id.tvHeading);
	        imageLoader = new ImageLoader(getApplicationContext());
	        dataAdapter = new DataAdapter(this.getApplicationContext());
	        tvHeading.setText("Downloads");
	        db = new ApplicationDatabase(this.getApplicationContext());
	        lv.setAdapter(dataAdapter);
	        lv.setOnItemClickListener(this) ;
	        
	        // When scrolling stops, every visible row is rebound from mydownloadlist and
	        // itemChecked.
	        lv.setOnScrollListener(new AbsListView.OnScrollListener(){
	        	@Override
	        	public void onScrollStateChanged(AbsListView view, int scrollState) {
	        		if(scrollState == SCROLL_STATE_IDLE)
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
	
	@Override
	protected void onResume(){
		super.onResume();
		// The running insertion reads the list and itemChecked, and closes the screen when done.
		if(insertTask != null && insertTask.getStatus() == AsyncTask.Status.RUNNING)
			return;
		// Rebuilt from the database on each resume; clearing first keeps rows from being appended
		// twice.
		if(mydownloadlist.size() != 0)
            mydownloadlist.clear();
		arrayList_directory = db.getAllRows_tbl_Directories();//table_directories
		arrayList_downloaded = db.getAllRows_tbl_DownloadedSongs_for_subdownloads(Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/");
		mydownloadlist.addAll(arrayList_directory);
		mydownloadlist.addAll(arrayList_downloaded);
		// Example: 3 songs give flags [false, false, false], or all true if select-all is still
		// checked.
		itemChecked = new boolean[arrayList_downloaded.size()];
		if(chkSelectAll.isChecked())
		{
			for(int k = 0; k < arrayList_downloaded.size(); k++)
	        itemChecked[k] = true;
		}
		dataAdapter.notifyDataSetChanged();
		// backflag is set by downloadedListDirectory. The value 2 starts an insertion using the
		// itemChecked just built, where only select-all can have set any flags, and the task then
		// closes this screen. Both handled values are reset to 0 so each acts once.
		if(downloadedListDirectory.backflag == 2 )
		{
			downloadedListDirectory.backflag = 0;
			insertTask = new DatabaseInsertion();
   			insertTask.execute(new Void[0]);
		}
		if(downloadedListDirectory.backflag == 1)
		{
			downloadedListDirectory.backflag = 0;
		}
		
		// Listeners are reassigned on every resume; each call replaces the previous listener, so
		// no handler runs twice.
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
		tvHeading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Submit runs the insertion only if at least one song flag is set; otherwise it shows a
		// non-cancelable message dialog built on the parent activity.
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int counter=0;
                // The loop stops at the first set flag; counter only records that one exists.
                for(int k= 0; k< itemChecked.length; k++)
                {
                    if(itemChecked[k])
                    {
                            counter=1;
                            break;     
                    }
                }
                if(counter == 1)
                {
                	insertTask = new DatabaseInsertion();
        			insertTask.execute(new Void[0]);
                }
                else{
                	final Dialog dialog = new Dialog(getParent());					
    					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    					dialog.setContentView(R.layout.dialog_alert_message);
    					dialog.setCancelable(false);
    					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    					dialog.show();
    					TextView tvMessage = (TextView)dialog.findViewById(R.id.tvDialogLabel);
    					Button btnOK = (Button)dialog.findViewById(R.id.btnOK);
    			
    					tvMessage.setText("No Song selected.");
    					
    					btnOK.setOnClickListener(new View.OnClickListener() {
    					@Override
    					public void onClick(View v) {
    						dialog.dismiss();
    						}
    					});
                }
			}
		});
		
		// setChecked calls made elsewhere don't reach this click listener, so only a user tap
		// rewrites every flag.
		chkSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
	         public void onClick(View v) {
	              if(chkSelectAll.isChecked()){
	                 downloadedList.checkedStateflag=1;
	                 for(int k=0; k< arrayList_downloaded.size(); k++)
	                         itemChecked[k]=true;
	                 dataAdapter.notifyDataSetChanged();
	                 
	                 
	              } 
	              else{
	                 downloadedList.checkedStateflag=0;
	                 for(int k=0; k< arrayList_downloaded.size(); k++)
	                         itemChecked[k]=false;
	                 dataAdapter.notifyDataSetChanged();
	                 
	              }
	         
	         } 
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id){
		if(mydownloadlist.get(position).get(2).toString().equalsIgnoreCase("directory"))
		{
			myDirectoryName=mydownloadlist.get(position).get(1).toString();
			Intent in = new Intent(getParent(), downloadedListDirectory.class);
            TabGroupActivity parentActivity = (TabGroupActivity)getParent();
            parentActivity.startChildActivity("downloadedListDirectory", in);
		}
	}
	/**
	 * Runs on DatabaseInsertion's background thread. For each set flag k, the song row is
	 * mydownloadlist[arrayList_directory.size() + k]; for example, with 2 directories, k = 0 reads
	 * list row 2. Columns are read by fixed index and passed to add_tbl_songs_in_playlist_Row with
	 * the type "nonlibrary" and the Downloads root as parent directory.
	 */
	public void process_and_add_to_playlist_table() {
        for(int k = 0 ; k< itemChecked.length ; k++)
        {

                if(itemChecked[k] == true)
                {
                        // A parse failure in the playlist id or in a numeric column logs "myerror"
                        // and skips only this song; later songs are still tried.
                        try {
                                
                                String pid = Playlist.getMyPID();
                                int playlist_id = Integer.parseInt(pid);
                                String artworkpath = mydownloadlist.get(arrayList_directory.size() + k).get(3).toString();
                                String title = mydownloadlist.get(arrayList_directory.size() + k).get(1).toString();
                                String artist = mydownloadlist.get(arrayList_directory.size() + k).get(5).toString();
                                String album_artist = mydownloadlist.get(arrayList_directory.size() + k).get(6).toString();
                                String album = mydownloadlist.get(arrayList_directory.size() + k).get(7).toString();
                                String track = mydownloadlist.get(arrayList_directory.size() + k).get(8).toString();
                                String year = mydownloadlist.get(arrayList_directory.size() + k).get(9).toString();
                                String lyrics = mydownloadlist.get(arrayList_directory.size() + k).get(10).toString();
                                String genre = mydownloadlist.get(arrayList_directory.size() + k).get(11).toString();
                                int rating = Integer.parseInt(mydownloadlist.get(arrayList_directory.size() + k).get(13).toString());
                                int bookmark = Integer.parseInt(mydownloadlist.get(arrayList_directory.size() + k).get(14).toString());
                                int played_times = Integer.parseInt(mydownloadlist.get(arrayList_directory.size() + k).get(15).toString());
                                String last_played = mydownloadlist.get(arrayList_directory.size() + k).get(16).toString();
                                String date_added = mydownloadlist.get(arrayList_directory.size() + k).get(17).toString();
                                String duration_tbl = mydownloadlist.get(arrayList_directory.size() + k).get(18).toString();
                                String song_file_path = mydownloadlist.get(arrayList_directory.size() + k).get(4).toString();
                                String parent_dir=Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/";
                               
                                // Database errors are caught separately and logged under their own
                                // tag, also without stopping the loop.
                                try{
                                db.add_tbl_songs_in_playlist_Row(playlist_id, title, "nonlibrary", artworkpath, song_file_path, artist, album_artist, album, track, year, lyrics, genre, parent_dir, rating, bookmark, played_times, last_played, date_added, duration_tbl);
                                }
                                
                                catch(Exception e)
                                {
                                	Log.e("myerror_db_insertion", e.toString());
                                }
                        } catch (Exception e) {
                            Log.e("myerror",e.toString());
                           
                        }
                }

        }

}
	@Override
	protected void onDestroy() {

		super.onDestroy();
        // Closes the database opened in onCreate, which the adapter's folder counts and the
        // insertion also use.
        db.closeDB();
        
	}
	/**
	 * Binds mydownloadlist rows to the addsongcolumn layout, drawing directory and song rows
	 * differently within the same recycled views.
	 */
	public class DataAdapter extends BaseAdapter{
	private Context mContext;
		
		/**
		 * The placeholder thumbnail is shown while loading, for an empty URI and on failure;
		 * loaded images are cached in memory and on disk.
		 */
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.thumbnail_1)
		.showImageForEmptyUri(R.drawable.thumbnail_1)
        .showImageOnFail(R.drawable.thumbnail_1)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		
		public DataAdapter(Context context)
	    {
	        this.mContext = context;
	        // Initializes the shared Universal Image Loader singleton with a default configuration
	        // before any row requests an image.
	        imageLoaderss = com.nostra13.universalimageloader.core.ImageLoader
					.getInstance();
			imageLoaderss.init(ImageLoaderConfiguration
					.createDefault(mContext));
	    }
	    
		
		
		public int getCount() 
		{
			return mydownloadlist.size();			
		}

		public Object getItem(int position) 
		{
			return mydownloadlist.get(position) ;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		public long getItemId(int position) 
		{
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) 
		{


			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new view is inflated only when none is offered for reuse; each branch below then
			// resets visibility, size and image, because a reused view may have shown the other
			// row kind.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.addsongcolumn, null);

			final ImageView ivArtwork = (ImageView) convertView.findViewById(R.id.ivartwork);
			final TextView tvTitle=(TextView)convertView.findViewById(R.id.txtSTitle);
			final TextView tvArtist=(TextView)convertView.findViewById(R.id.txtSArtist);
			final CheckBox chkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			// A recycled row's pending load of an earlier song's artwork must not replace this row's image.
			imageLoaderss.cancelDisplayTask(ivArtwork);
			// Folder size comes from string resources parsed as integers, so those resources must
			// hold plain numbers.
			if(mydownloadlist.get(position).get(2).toString().equalsIgnoreCase("directory"))
            {
                  String width=getResources().getString(R.string.folder_width);
                  String height=getResources().getString(R.string.folder_height);
                  int mywidth=Integer.parseInt(width);
                  int myheight=Integer.parseInt(height);
                  ivArtwork.getLayoutParams().width=mywidth;
                  ivArtwork.getLayoutParams().height=myheight;
                  tvArtist.setVisibility(View.GONE);
                  chkbox.setVisibility(View.GONE);
                  ivArtwork.setBackgroundDrawable(null);
                  ivArtwork.setImageResource(R.drawable.folder);
                  try{
                  // The title shows the folder name and its song count, such as "Mixes (4)"; if
                  // the count lookup throws, the exception is ignored and the title is not set.
                  tvTitle.setText( mydownloadlist.get(position).get(1).toString()+" ("+Integer.toString(db.get_number_of_rows_in_subdownloadfolder(Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/"+mydownloadlist.get(position).get(1).toString()+"/"))+")");
                  }
                  catch(Exception e){}

            }
			 if(mydownloadlist.get(position).get(2).toString().equalsIgnoreCase("downloaded"))
			 {
				  tvArtist.setVisibility(View.VISIBLE);
				  chkbox.setVisibility(View.VISIBLE);
				  tvArtist.setText( mydownloadlist.get(position).get(5).toString() );
				  tvTitle.setText( mydownloadlist.get(position).get(1).toString() );
				  String width=getResources().getString(R.string.album_thumb_width);
                  String height=getResources().getString(R.string.album_thumb_height);
                  int mywidth=Integer.parseInt(width);
                  int myheight=Integer.parseInt(height);
                  ivArtwork.getLayoutParams().width=mywidth;
                  ivArtwork.getLayoutParams().height=myheight;
                  // Song row p uses flag p minus the directory count; for example, with 3
                  // directories, row 5 reads itemChecked[2].
                  if(itemChecked[position-arrayList_directory.size()])
                      chkbox.setChecked(true);
              else
                      chkbox.setChecked(false);
				  // A new listener is attached on each bind and captures this position, so a
				  // recycled checkbox updates the flag of the row it now shows.
				  chkbox.setOnClickListener(new View.OnClickListener(){
					@Override
			          public void onClick(View v) {
                          int countCheckedStates=0;
                          if(chkbox.isChecked()){
                                  itemChecked[position-arrayList_directory.size()]=true;
                                  // Counts only the leading run of set flags and stops at the
                                  // first unset one, so the count reaches the song total only when
                                  // every song is checked; select-all is then ticked.
                                  for(int y=0;y< arrayList_downloaded.size();y++)
                                  {
                                      if(itemChecked[y])
                                         countCheckedStates++;
                                      else
                                         break;
                                  }
                                  if(countCheckedStates == arrayList_downloaded.size())
                                      chkSelectAll.setChecked(true);
                          }
                          else{
                                  itemChecked[position-arrayList_directory.size()]= false;
                                  // Any unchecked song clears select-all; setChecked doesn't fire
                                  // that box's click listener, so the other flags stay as they
                                  // are.
                                  chkSelectAll.setChecked(false);
                          }
                  }
			  
			  });
				  if (!mydownloadlist.get(position).get(3).toString().equalsIgnoreCase("null")) 
				  {
					  
					  File file_artwork_check_exists = new File(mydownloadlist.get(position).get(3).toString());
					  if(file_artwork_check_exists.exists())
					  {
						  imageLoaderss.displayImage("file://"+mydownloadlist.get(position).get(3).toString(), ivArtwork, options);
					  }
					  else
					  {
						  ivArtwork.setBackgroundDrawable(null);
							ivArtwork.setImageResource(R.drawable.thumbnail_1);
					  }
					 
				  }
				  else
				  {
					  ivArtwork.setBackgroundDrawable(null);
						ivArtwork.setImageResource(R.drawable.thumbnail_1);
				  }
		  }
		     
			
			return convertView;
		}

	}
	/**
	 * Runs process_and_add_to_playlist_table off the main thread; the dialog and finish() run on
	 * the main thread before and after it.
	 */
	private class DatabaseInsertion extends AsyncTask<Void, Void, Void> {

		/**
		 * Built on the parent activity, like the other dialogs in this screen.
		 */
		private final ProgressDialog dialog = new ProgressDialog(getParent());
		@Override
		protected void onPreExecute() {
			dialog.setMessage("Inserting data...");
			// Non-cancelable, so the dialog stays up until the background work completes.
			dialog.setCancelable(false);
			dialog.show();
		}
	    

		@Override
		protected void onPostExecute(final Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
	             dialog.dismiss();
	         }
			// The screen closes once the task completes, whether or not individual songs failed,
			// since failures are only logged.
			finish();
		}

		@Override
		protected Void doInBackground(final Void... params) {
			process_and_add_to_playlist_table();
			return null;
		}
	}
}
