/*
 * Lets the user rename download folders and downloaded song titles in one editable list, then
 * applies every change when Done is pressed. onCreate loads folder rows and then song rows from
 * the database into mydownloadlist, and copies each display name into the parallel array
 * myupdatedArray, which the list rows edit. Folder rows always come first, so indexes below
 * arrayList_directory.size() are folders. On submit, changed song titles go to the database, the
 * in-memory player playlist and the file's audio tag. Changed folders are renamed on disk, and the
 * stored file paths under them are rewritten.
 */
package downloads;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.landavel.remixdownloader.R;

import database.ApplicationDatabase;

import java.util.ArrayList;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagOptionSingleton;

import player.AudioPlayer;

import playlists.ImageLoader;

public class RenameClassDownloads extends Activity implements OnItemClickListener{
	ListView lv;LinearLayout btnback;TextView btnSubmit,tvback;
	DataAdapter dataAdapter;
	/**
	 * Edited names, one per entry of mydownloadlist and at the same index; the rows write into it
	 * and submit compares it with index 1 of each row.
	 */
	public String myupdatedArray[];
	ApplicationDatabase db;com.nostra13.universalimageloader.core.ImageLoader imageLoaderss;ImageLoader imageLoader;
	public AudioFile f=null;
	public Tag tag = null;
	public Tag newTag = null;
	/**
	 * Folder rows, song rows and their concatenation; in each row, index 1 is the name, 2 the type
	 * ("directory" for folders), 3 an artwork path or "null", and 4 the file path.
	 */
	ArrayList<ArrayList<Object>> arrayList_directory = new ArrayList<ArrayList<Object>>();
	ArrayList<ArrayList<Object>> arrayList_downloaded = new ArrayList<ArrayList<Object>>();
	ArrayList<ArrayList<Object>> mydownloadlist = new ArrayList<ArrayList<Object>>();
	/**
	 * Counts submit loop passes so the activity finishes on the last one; several handlers reset
	 * it to zero.
	 */
	int local_counter=0;
	public int renameFolderposition=-1;
	public String renameFolderString="null";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rename_subdownloads);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		btnback=(LinearLayout)findViewById(R.id.btnBackFromRenameScreen);tvback=(TextView)findViewById(R.id.tvback);
		lv=(ListView)findViewById(R.id.listDataRename);btnSubmit=(TextView)findViewById(R.id.btnDone);
		
		/* The following is the ImageLoader from Playlists for rendering images */
		imageLoader=new ImageLoader(getApplicationContext());
		/*****************************************/
		
		db=new ApplicationDatabase(getApplicationContext());//Creating an object of DB
		// Folders are added before songs, and the folder-only loops in this class rely on that
		// order.
		arrayList_directory=db.getAllRows_tbl_Directories();//getting all rows from tbl_directory
		arrayList_downloaded=db.getAllRows_tbl_DownloadedSongs_for_subdownloads(Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/");//getting all rows from this path from tbl_downloaded_songs
		mydownloadlist.addAll(arrayList_directory);
		mydownloadlist.addAll(arrayList_downloaded);
		
		
		// Starts with the current names, so an untouched row compares equal on submit and nothing
		// is done for it.
		myupdatedArray=new String[mydownloadlist.size()];
		for(int g=0; g<myupdatedArray.length; g++){
			myupdatedArray[g]=mydownloadlist.get(g).get(1).toString(); //showing content
		}
		dataAdapter=new DataAdapter(getApplicationContext());
		lv.setAdapter(dataAdapter);
		lv.setOnItemClickListener(this);lv.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Rebinding the visible rows during and after a scroll rewrites each recycled
				// EditText from myupdatedArray, so a reused row never shows another entry's text.
				if(scrollState==SCROLL_STATE_IDLE || scrollState==SCROLL_STATE_TOUCH_SCROLL){
					dataAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		dataAdapter.notifyDataSetChanged();
		btnback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back layout and the back label both close the screen without saving; edits
				// only live in myupdatedArray.
				finish();
			}
		});
		tvback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSubmit.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the click listener below still
				// fires after this early refresh.
				if(v==btnSubmit && event.getAction()==MotionEvent.ACTION_DOWN){
					dataAdapter.notifyDataSetChanged();
				}
				return false;
			}
		});
		btnSubmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The rows are refreshed before submit reads myupdatedArray, and a failure inside
				// submit is only logged, so the screen stays open.
				dataAdapter.notifyDataSetChanged();
				try {
					ShowSubmitAction();
				} catch (Exception e) {
					Log.e("myerror",e.toString());
				}
				
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The database stays open for the whole life of the activity because submit and its
		// helpers write to it.
		db.closeDB();//close the database
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	/**
	 * This method is called when the submit button is pressed and we need to update the database and the audio tags also
	 */
	public void ShowSubmitAction(){
		// Checking all folder names before any update means a blank name stops the whole submit,
		// and nothing is written.
		local_counter=0;
		// Every folder name is checked before processDataBaseUpdations renames any folder.
		for(int g=0; g<arrayList_directory.size(); g++){
			// Only folder indexes are checked here; a blank song title is allowed and replaced
			// further down.
			if(myupdatedArray[g].length()==0){//Don't allow to make the folder name blank
				showBlankFolderNameDialog();
				return;
			}
		}
		for(int g=0; g<mydownloadlist.size(); g++){
			// The counter reaches mydownloadlist.size() on the final pass; that is the point where
			// finish() closes the screen.
			local_counter++;
			if(mydownloadlist.get(g).get(2).toString().equalsIgnoreCase("directory")){
				if(!(mydownloadlist.get(g).get(1).toString().equalsIgnoreCase(myupdatedArray[g]))){//a change has been done
					// Any changed folder triggers a pass over all folder rows, not only this one;
					// that pass is described at processDataBaseUpdations.
					processDataBaseUpdations();
				}
			}
			else{
				if(!(mydownloadlist.get(g).get(1).toString().equalsIgnoreCase(myupdatedArray[g]))){//a change has been done
					//changes made to database with local_updated_values
					try {
						// An emptied title is stored as "Title not available" in the array, the
						// tables, the player and the tag alike.
						if(myupdatedArray[g].equalsIgnoreCase("")){
							myupdatedArray[g]="Title not available";
						}
						// Both tables are keyed by the song's file path (row index 4), and any
						// exception here is silently ignored before the tag step runs.
						db.update_tbl_Downloaded_Row_for_rename(mydownloadlist.get(g).get(4).toString(), myupdatedArray[g]);
						db.update_tbl_songs_in_playlist_for_rename(mydownloadlist.get(g).get(4).toString(), myupdatedArray[g]);
						//update this in the player playlist as well
						for(int j=0; j<AudioPlayer.myPlayerPlaylist.size(); j++){
							// Player playlist rows use the same layout, so the entry with a
							// matching path gets its displayed title at index 1 replaced.
							if(AudioPlayer.myPlayerPlaylist.get(j).get(4).toString().equalsIgnoreCase(mydownloadlist.get(g).get(4).toString())){
								AudioPlayer.myPlayerPlaylist.get(j).set(1, myupdatedArray[g]);
							}
						}
					} catch (Exception e) {
					}
					
					try {
						java.io.File mp3=new java.io.File(mydownloadlist.get(g).get(4).toString());
						// The file's audio tag is read. When it has no tag,
						// getTagOrCreateAndSetDefault adds one, so the new title is written either
						// way.
						f=AudioFileIO.read(mp3);
						newTag=f.getTag();
						if(newTag!=null){
							newTag.setField(FieldKey.TITLE, myupdatedArray[g]);
							// These jaudiotagger options are set before commit() writes the tag
							// back to the file.
							TagOptionSingleton.getInstance().setAndroid(true);
							TagOptionSingleton.getInstance().setFilenameTagSave(true);
							f.commit();
						}
						else{
							newTag = f.getTagOrCreateAndSetDefault();
							newTag.setField(FieldKey.TITLE, myupdatedArray[g]);
							TagOptionSingleton.getInstance().setAndroid(true);
							TagOptionSingleton.getInstance().setFilenameTagSave(true);
							f.commit();
						}
						//ADDING a media scanner for rescanning our SDCARD.
						try {
							// A scan of the file lets other apps see the new title.
							MediaScannerConnection.scanFile(this, new String[] { mp3.getPath() }, null, null);
						} catch (Exception e) {
							Log.e("myerror",e.toString());
						}
					} catch (Exception e) {
						Log.e("myerror",e.toString());
					}
				}
			}
			//Closing this activity
			if(local_counter==mydownloadlist.size()){
				//This activity is finishing
				finish();
			}
		}
	}
	
	/* Shows an alert that a folder name can't be left blank */
	public void showBlankFolderNameDialog(){
		// The dialog is built on getParent(), the activity that embeds this one, and cannot be
		// cancelled, so OK is the only way out.
		final Dialog dialog1=new Dialog(this.getParent());
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.dialog_alert_message);
		dialog1.setCancelable(false);
		dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog1.show();
		
		TextView tvMessage=(TextView)dialog1.findViewById(R.id.tvDialogLabel);
		Button btnOK=(Button)dialog1.findViewById(R.id.btnOK);
		tvMessage.setText("No Folder name can't be left blank.");
		btnOK.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				// On OK, each blank folder name is put back to its stored name (index 1) and the
				// rows are redrawn. For example, a folder "Mix" cleared to "" shows "Mix" again.
				local_counter=0;
				for(int d=0; d<arrayList_directory.size(); d++){
					if(myupdatedArray[d].equalsIgnoreCase("")){
						myupdatedArray[d]=mydownloadlist.get(d).get(1).toString();
						
					}
					
				}
				dataAdapter.notifyDataSetChanged();
			}
		});				
	}
	
	/**
	 * This method is called for Database updations of folder rename
	 */
	public void processDataBaseUpdations(){
		// One try covers every folder, so an exception stops the remaining folders from being
		// processed; it is only logged.
		try {
			//now we need to update this new file path in 1) tbl_downloaded_songs and 2) tbl_songs_in_playlist
			//myupdatedArray[g] is the new foldername
			for(int g=0; g<arrayList_directory.size(); g++){
				//Now we rename the original folder in the path also
				java.io.File file1=new java.io.File(Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/"+mydownloadlist.get(g).get(1).toString());
				// Old and new folders sit under the same Downloads root. A folder whose renameTo
				// fails is skipped, so its database rows keep the old paths.
				java.io.File file2=new java.io.File(Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/"+myupdatedArray[g]);
				// A folder that can't be renamed on disk keeps its name and paths in the database.
				if(!file1.renameTo(file2))
					continue;
				//Update the tbl_directory
				db.update_Row_tbl_directory_for_rename(mydownloadlist.get(g).get(1).toString(), myupdatedArray[g]);
				// The trailing slashes make these folder prefixes. For example, renaming "Mix" to
				// "Club" turns <storage>/DJMixDownloader/Downloads/Mix/ into
				// <storage>/DJMixDownloader/Downloads/Club/ for all songs and playlist entries.
				String oldDir_Path=Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/"+mydownloadlist.get(g).get(1).toString()+"/";
				String newDir_Path=Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/"+myupdatedArray[g]+"/";
				//Now update all its songs and their corresponding playlist path with newDir_Path
				db.update_Row_tbl_downloaded_songs_for_rename_via_dir(oldDir_Path, newDir_Path);
				db.update_Row_tbl_songs_playlist_for_rename_via_dir(oldDir_Path, newDir_Path);
				
				String new_file_path="";
				String old_file_path="";
				ArrayList<ArrayList<Object>> temp_downloaded_from_particular_directory=new ArrayList<ArrayList<Object>>();
				// The rows are queried by the new folder path, after the prefix update above has
				// already moved them there.
				temp_downloaded_from_particular_directory=db.getAllRows_tbl_DownloadedSongs_for_subdownloads(newDir_Path);//getting all rows from this particular directory only
				//Now we will change the <rename_folderName> dir files path too
				for(int k=0; k<temp_downloaded_from_particular_directory.size(); k++){
					old_file_path=temp_downloaded_from_particular_directory.get(k).get(4).toString();
					// This keeps only the file name after the last '/'. ".../Mix/a.mp3" gives
					// "a.mp3", and the new path becomes ".../Club/a.mp3".
					String temp_rename_subdownload_path=old_file_path.substring(old_file_path.lastIndexOf('/')+1, old_file_path.length());
					new_file_path=Environment.getExternalStorageDirectory() + "/DJMixDownloader/Downloads/"+myupdatedArray[g]+"/"+temp_rename_subdownload_path;
					db.rename_songs_of_tbl_downloaded(old_file_path,new_file_path);
					// Scanning both paths lets the media store drop the old entry and index the
					// file at its new location.
					MediaScannerConnection.scanFile(this, new String[] { old_file_path, new_file_path }, null, null);
					//Now update the sliding panel
					for(int f=0; f<AudioPlayer.myPlayerPlaylist.size(); f++){
						// Player entries that still hold the old file path get the new path at
						// index 4 and the new folder path at index 12.
						if(AudioPlayer.myPlayerPlaylist.get(f).get(4).toString().equalsIgnoreCase(old_file_path)){
							AudioPlayer.myPlayerPlaylist.get(f).set(4, new_file_path);
							AudioPlayer.myPlayerPlaylist.get(f).set(12, Environment.getExternalStorageDirectory() + "/DJMixDownloader/Downloads/"+myupdatedArray[g]+"/");
						}
					}
				}
				
				/*Now update tbl_songs_in_playlist*/
				temp_downloaded_from_particular_directory=new ArrayList<ArrayList<Object>>();old_file_path="";new_file_path="";
				// The same rewrite is repeated for playlist rows stored under the new folder, with
				// the player entries updated to match.
				temp_downloaded_from_particular_directory=db.getAllRows_tbl_songs_in_playlist_for_rename_dir(Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/"+myupdatedArray[g]+"/");
				//now we need to change this to proper new path
				for(int k=0; k<temp_downloaded_from_particular_directory.size(); k++){
					old_file_path=temp_downloaded_from_particular_directory.get(k).get(4).toString();
					String temp_rename_subdownload_path=old_file_path.substring(old_file_path.lastIndexOf('/')+1, old_file_path.length());
					new_file_path=Environment.getExternalStorageDirectory() + "/DJMixDownloader/Downloads/"+myupdatedArray[g]+"/"+temp_rename_subdownload_path;
					db.rename_songs_of_tbl_songs_in_playlist_Row(old_file_path,new_file_path);
					//Now update the sliding panel
					for(int f=0; f<AudioPlayer.myPlayerPlaylist.size(); f++){
						if(AudioPlayer.myPlayerPlaylist.get(f).get(4).toString().equalsIgnoreCase(old_file_path)){
							AudioPlayer.myPlayerPlaylist.get(f).set(4, new_file_path);
							AudioPlayer.myPlayerPlaylist.get(f).set(12, Environment.getExternalStorageDirectory() + "/DJMixDownloader/Downloads/"+myupdatedArray[g]+"/");
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("myerror",e.toString());
		}
	
	}
	/*class DataAdapter extends from BaseAdapter class for event handling of ListView elements*/
	public class DataAdapter extends BaseAdapter{
		/**
		 * This context is used to inflate rows and to set up the image loader.
		 */
		private Context mContext;
		/* The following codes initializes the DisplayImageOptions class which has few options which we want to be enabled of
		 * this library
		 */
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.thumbnail_1)
        .showImageForEmptyUri(R.drawable.thumbnail_1)
        .showImageOnFail(R.drawable.thumbnail_1)
        .cacheInMemory()
        .cacheOnDisc()
        .build();
		/*******************************************************************************************************************/
		
		public DataAdapter(Context context) {
			super();
			mContext=context;
			 // The shared image loader singleton is initialised with its default configuration on
			 // the application context when the adapter is built.
			 imageLoaderss=com.nostra13.universalimageloader.core.ImageLoader.getInstance();
			 imageLoaderss.init(ImageLoaderConfiguration.createDefault(mContext));
		}
		@Override
		public int getCount() {
			// The list length follows the edit array, which has exactly one slot per row of
			// mydownloadlist.
			return myupdatedArray.length;
		}

		@Override
		public Object getItem(int position) {
			return myupdatedArray[position];
		}
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
			if(convertView==null){
				// Row views are recycled, so every field set below must be set again on each bind,
				// not only when the row is first inflated.
				convertView=inflater.inflate(R.layout.rename_new_column, null);
			}
			final EditText etTitle = (EditText)convertView.findViewById(R.id.etTitle);
			ImageView ivArtwork = (ImageView) convertView.findViewById(R.id.ivArtwork);
			final LinearLayout linearClear=(LinearLayout)convertView.findViewById(R.id.linearclear);
			// The row text always comes from myupdatedArray, which keeps edits across scrolling
			// and refreshes.
			local_counter=0;etTitle.setText(myupdatedArray[position]);
									
			// Folder rows get a fixed folder icon. The width and height are read as string
			// resources and parsed, so they must hold plain integers.
			if(mydownloadlist.get(position).get(2).toString().equalsIgnoreCase("directory")){
				String thumb_width = getResources().getString(R.string.folder_width);
				String thumb_height = getResources().getString(R.string.folder_height);
				//Integer.parseInt is used to convert string to int
				int w = Integer.parseInt(thumb_width);int h = Integer.parseInt(thumb_height);
				ivArtwork.getLayoutParams().width=w;ivArtwork.getLayoutParams().height=h;
				ivArtwork.setBackgroundDrawable(null); ivArtwork.setImageResource(R.drawable.folder);
			}
			else{
				String thumb_width = getResources().getString(R.string.album_thumb_width);
				String thumb_height = getResources().getString(R.string.album_thumb_height);
				//Integer.parseInt is used to convert string to int
				int w = Integer.parseInt(thumb_width);int h = Integer.parseInt(thumb_height);
				ivArtwork.getLayoutParams().width=w;ivArtwork.getLayoutParams().height=h;
				
				// Any pending load on this recycled ImageView is cancelled, so a slower image for
				// an earlier row cannot land here.
				imageLoaderss.cancelDisplayTask(ivArtwork);
				if(!(mydownloadlist.get(position).get(3).toString().equalsIgnoreCase("null"))){
					java.io.File file = new java.io.File(mydownloadlist.get(position).get(3).toString());
					if(file.exists()){
						imageLoaderss.displayImage("file://"+mydownloadlist.get(position).get(3).toString(), ivArtwork, options);
					}
					else{
						ivArtwork.setBackgroundDrawable(null); ivArtwork.setImageResource(R.drawable.thumbnail_1);
					}
				}
				else{
					ivArtwork.setBackgroundDrawable(null); ivArtwork.setImageResource(R.drawable.thumbnail_1);
				}
			}
			  	
			linearClear.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clearing only empties the edit; a folder left blank is caught on submit, and
					// a blank song title becomes "Title not available".
					etTitle.setText("");
					myupdatedArray[position]=etTitle.getText().toString();
					dataAdapter.notifyDataSetChanged();
				}
			});
			etTitle.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// position is final and captured per bind, so each listener writes to the slot
					// of the entry this view showed when it was bound.
					final int itemPosition = position;
					if(mydownloadlist.get(position).get(2).toString().equalsIgnoreCase("directory")){
						if(hasFocus==true){
							
						}
						else{
							final EditText etTitlelocal = (EditText) v;
							if(etTitlelocal.getText().toString().length()!=0){
								boolean duplicate=false;
								// When a folder field loses focus, its text is compared, ignoring
								// case, with every other folder's edited name. With folders "Rock"
								// and "Jazz", typing "rock" into the second triggers the dialog.
								for(int f=0; f<arrayList_directory.size(); f++){
									if(f==itemPosition){
										continue;
									}else{
										if((etTitlelocal.getText().toString()).equalsIgnoreCase(myupdatedArray[f])){
											duplicate=true;
											final Dialog dialog1=new Dialog(RenameClassDownloads.this.getParent());
											dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
											dialog1.setContentView(R.layout.dialog_alert_message);
											dialog1.setCancelable(false);
											dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
											dialog1.show();
											
											TextView tvMessage=(TextView)dialog1.findViewById(R.id.tvDialogLabel);
											Button btnOK=(Button)dialog1.findViewById(R.id.btnOK);
											tvMessage.setText("Duplicate Folder names are not permissible.");
											btnOK.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													dialog1.dismiss();
													local_counter=0;
													// On OK, the duplicate is reverted in both the array
													// and the field to the stored name, "Jazz" in that
													// example.
													myupdatedArray[position]=mydownloadlist.get(position).get(1).toString();
													etTitlelocal.setText(mydownloadlist.get(position).get(1).toString());
												}
											});
											break;
										}
									}
								}
								// An empty folder field leaves the array unchanged here; only a
								// non-empty, unique name is stored.
								if(duplicate==false){
									myupdatedArray[position]=etTitlelocal.getText().toString();	
									etTitlelocal.setText(etTitlelocal.getText().toString());
								}							
							}
						}
					}
					else{
						// For song rows the text is saved on both gaining and losing focus, so the
						// array holds the typed title once focus moves away.
						if(hasFocus==true){
							final EditText Caption = (EditText) v;
							myupdatedArray[itemPosition]=Caption.getText().toString();
						}
						else{
							final EditText Caption = (EditText) v;
							myupdatedArray[itemPosition]=Caption.getText().toString();
						}
					}
				}
			});
			
			etTitle.setOnEditorActionListener(new OnEditorActionListener() {
		        @Override
		        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        	boolean handled=false;
		            // On Done, a folder row returns false and the keyboard's default action goes
		            // ahead. A song row saves its title, redraws the rows and consumes the action.
		            if (actionId == EditorInfo.IME_ACTION_DONE) {
			    	   if(mydownloadlist.get(position).get(2).toString().equalsIgnoreCase("directory")){
			    		   handled=false;
			    	   }
			    	   else{
							myupdatedArray[position]=etTitle.getText().toString();
							dataAdapter.notifyDataSetChanged();
							handled=true;
			    	   }
		            }
		            return handled;
		        }
		    });	

			
			return convertView;
		}
		
		/**
		 * Shows the duplicate-name alert for one row. Its OK restores that row's stored name at
		 * index 1 and redraws the list, for example putting "Jazz" back after a clash.
		 */
		public void showDialogRenameFailure(final int position){
			final Dialog dialog1=new Dialog(RenameClassDownloads.this.getParent());
			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog1.setContentView(R.layout.dialog_alert_message);
			dialog1.setCancelable(false);
			dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog1.show();
			
			TextView tvMessage=(TextView)dialog1.findViewById(R.id.tvDialogLabel);
			Button btnOK=(Button)dialog1.findViewById(R.id.btnOK);
			tvMessage.setText("Duplicate Folder names are not permissible.");
			btnOK.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
					local_counter=0;
					myupdatedArray[position]=mydownloadlist.get(position).get(1).toString();
					dataAdapter.notifyDataSetChanged();
				}
			});				
		}
	}	/*End of Class DataAdapter*/
}
