/*
 * Lists the device's music from the MediaStore and lets the user tick songs to copy into the
 * current playlist. Files that no longer exist, and files under the app's own download folder, are
 * left out of the list. Three parallel lists (titles, artists, paths) and the itemChecked array
 * share one index per song, and the adapter, the select-all box and the insertion loop all read
 * them by that index. Submit starts a background task that shows a progress dialog, runs
 * process_and_add_to_playlist_tables and then finishes the activity. For each ticked song, stored
 * details are reused when its path is already in a playlist; otherwise tags, artwork and duration
 * are read from the file with jaudiotagger, and placeholder text fills whatever is missing.
 */
package playlists;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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

import com.landavel.remixdownloader.R;

import database.ApplicationDatabase;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.datatype.Artwork;

public class libraryList extends Activity implements AdapterView.OnItemClickListener{
	//variables
	public AudioFile f = null;
	/**
	 * f and tag are shared across iterations of the insertion loop and hold whatever file was read
	 * last.
	 */
	public Tag tag = null;
	
	//controls
	LinearLayout btnBack;

	//song list variables
	ArrayList<String> stitles = new ArrayList<String>();
	/**
	 * These lists are filled together in onCreate and nothing here changes them afterwards, so
	 * index i in each one refers to the same song.
	 */
	ArrayList<String> sartists = new ArrayList<String>();
	ArrayList<String> spaths = new ArrayList<String>();
	TextView tvHeading;
	CheckBox chkSelectAll;
	DataAdapter dataAdapter;
	/**
	 * Written only by the select-all listener in this class; being static, its value outlives this
	 * activity instance.
	 */
	public static int checkedStateflag;
	ListView lv;
	/**
	 * One tick per song index, false by default; sized once in onCreate after filtering.
	 */
	boolean[] itemChecked;

	//AsyncTask
	DatabaseInsertion insertTask;

	//db
	ApplicationDatabase db;		
	TextView btnSubmit;

	//oncreate
	@Override protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.librarylist);
		// Makes the hardware volume keys adjust the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		//Control Init
		lv = (ListView) findViewById(R.id.listLibrary);
		btnBack = (LinearLayout) findViewById(R.id.btnBack);
		btnSubmit = (TextView) findViewById(R.id.btnSubmit);
		tvHeading = (TextView) findViewById(R.id.tvHeading);
		chkSelectAll = (CheckBox) findViewById(R.id.checkboxselectAll);
		
		db = new ApplicationDatabase(getApplicationContext());

		tvHeading.setText("Library Songs");

		//Fetching songs
		String selection = MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0";		
		// The column order here fixes the cursor indexes read below: 0 is the title, 1 the artist
		// and 2 the file path.
		String[] projection = {
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media._ID,
		};

		// The cursor's lifecycle is managed by the activity, and rows come back sorted by title,
		// ignoring case.
		final Cursor cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,projection, selection, null, projection[0] + " COLLATE NOCASE");
		while (cursor.moveToNext())
		{
			//only existing files, leaving out the app's own downloads
			File file = new File(cursor.getString(2));
			
			// A plain string prefix test on the external storage root, so only paths written under
			// that exact root are treated as the app's downloads.
			if(file.exists() && !cursor.getString(2).startsWith(Environment.getExternalStorageDirectory()+"/DJMixDownloader/Downloads/")){
				stitles.add(cursor.getString(0));
				sartists.add(cursor.getString(1));
				spaths.add(cursor.getString(2));
			}
		}

		// Sized after the loop so that it matches the filtered lists, not the raw cursor row
		// count.
		itemChecked = new boolean[stitles.size()];

		dataAdapter = new DataAdapter(getApplicationContext());
		lv.setAdapter(dataAdapter);   
		lv.setFastScrollEnabled(true);
		lv.setOnItemClickListener(this);

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops, the visible rows are redrawn so that recycled rows show
				// the ticks stored in itemChecked.
				if(scrollState == SCROLL_STATE_IDLE) {
					lv.invalidateViews();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {}
		});
	}

	@Override protected void onResume(){
		super.onResume();
		
		dataAdapter.notifyDataSetChanged();
		
		// Listeners are set again on every resume; each set call replaces the previous listener,
		// so they do not stack up.
		chkSelectAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Every entry is set and the adapter is notified so that all visible checkboxes
				// redraw to match.
				if (chkSelectAll.isChecked()) {

					//Global flag Used
					checkedStateflag = 1;
					
					for(int i=0; i<stitles.size(); i++)
					{
						itemChecked[i] = true;
					}
					dataAdapter.notifyDataSetChanged();
				}
				else {

					//Global flag Used
					checkedStateflag = 0;
					
					for(int i=0; i<stitles.size(); i++)
					{
						itemChecked[i] = false;
					}
					dataAdapter.notifyDataSetChanged();
				}
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {
				finish();                
			}  
		});   

		// Tapping the heading closes the screen, just like the back button.
		tvHeading.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {
				finish();                
			}  
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Used as a flag: it becomes 1 at the first ticked song, and the loop stops there.
				int counter = 0;

				for (int i = 0; i < itemChecked.length; i++) {
					if(itemChecked[i]){
						counter = 1;
						break;
					}
				}

				if(counter==1){			

					insertTask = new DatabaseInsertion();
					insertTask.execute();
				}
				else{
					// Built with the parent activity's context, as is the progress dialog in
					// DatabaseInsertion.
					final Dialog dialog = new Dialog(getParent());
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_alert_message);
					// Not cancelable, so only the OK button below can dismiss it.
					dialog.setCancelable(false);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); 
					dialog.show();
					
					TextView tvMessage = (TextView) dialog.findViewById(R.id.tvDialogLabel);
					Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
					
					tvMessage.setText("No Song selected.");
					
					btnOK.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();				          
						}
					});
				}
			}
		});
	}

	/**
	 * Shows one row per entry in stitles, with each row's checkbox tied to itemChecked[position].
	 */
	public class DataAdapter extends BaseAdapter{

		private Context mContext;

		public DataAdapter(Context c)
		{
			mContext = c;
		}

		@Override
		public int getCount()
		{
			return stitles.size();
		}

		@Override
		public Object getItem(int position)
		{
			return stitles.get(position);
		}

		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Row views are recycled, so the checkbox state and its listener are both reset on
			// every bind.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.librarylistcolumn, null);
			}

			ImageView ivArtwork = (ImageView) convertView.findViewById(R.id.ivartwork);
			TextView tvTitle = (TextView) convertView.findViewById(R.id.txtSTitle);
			TextView tvArtist = (TextView) convertView.findViewById(R.id.txtSArtist);
			final CheckBox chkbox = (CheckBox) convertView.findViewById(R.id.checkbox);

			// A recycled view may still show another row's tick, so the state is always read back
			// from the array.
			if (itemChecked[position])
			{
				chkbox.setChecked(true);
			}
			else
			{
				chkbox.setChecked(false);
			}

			// Each bind installs a new listener that captures this position and replaces the one
			// left from the view's earlier row.
			chkbox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					int countCheckedStates = 0;

					if (chkbox.isChecked()){

						itemChecked[position] = true;

						// Counts ticks from index 0 and stops at the first unticked entry, so the
						// count reaches getCount only when every entry is ticked. For example,
						// ticks [true, false, true] stop at index 1 with a count of 1, and
						// select-all stays off.
						for (int y = 0 ; y< DataAdapter.this.getCount() ; y++)
						{
							if(itemChecked[y])		
								countCheckedStates++;
							else 
								break;
						}

						if(countCheckedStates == DataAdapter.this.getCount())
							chkSelectAll.setChecked(true);
					}

					else
					{
						// Unticking any single row always clears the select-all box.
						itemChecked[position] = false;
						chkSelectAll.setChecked(false);
					}
				}
			});


			try
			{
				tvTitle.setText(stitles.get(position));
				tvArtist.setText(sartists.get(position));

				// Every row shows the same bundled thumbnail; no artwork is read from the file
				// here.
				ivArtwork.setBackgroundDrawable(null);
				ivArtwork.setImageResource(R.drawable.thumbnail_1);
				
				
			}
			catch(Exception e)
			{
				Log.e("myerror!@@",e.toString());
			}

			return convertView;
		}
	}

	private class DatabaseInsertion extends AsyncTask<Void, Void, Void> 
	{
		/**
		 * Created when the task object is constructed, which happens on the UI thread inside the
		 * submit click.
		 */
		private final ProgressDialog dialog = new ProgressDialog(getParent());

		@Override
		protected void onPreExecute() {
			this.dialog.setMessage("Inserting data...");
			this.dialog.setCancelable(false);
			this.dialog.show();
		}


		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			// The screen closes after the pass ends, even if some songs failed and were only
			// logged.
			finish();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Runs off the UI thread and reads itemChecked, the song lists and db.
			process_and_add_to_playlist_tables();

			return null;
		}
	}

	/**
	 * Goes through the ticked songs one by one. A failure for any single song is caught and
	 * logged, and the loop moves on to the next song.
	 */
	public  void process_and_add_to_playlist_tables(){

		for (int i = 0; i < itemChecked.length; i++) {
			
			if(itemChecked[i]){

				try {
					
					//reuse the stored details when this song is already known in a playlist
					// Returns an empty list when the path is not yet in any playlist. The fixed
					// indexes below (2 title, 4 artwork, 6 to 19 details) must match that row's
					// column order, or wrong fields get copied.
					ArrayList<Object> al_songs_in_pl=db.tbl_songs_in_playlist_row_for_lib(spaths.get(i));
					
					if(al_songs_in_pl.size()!=0){
						
						try{

							// A playlist id that is not numeric throws NumberFormatException,
							// which is caught below, and this song is skipped.
							int playlistid = Integer.parseInt(Playlist.getMyPID());
							String songfile_path = spaths.get(i);
							String title = al_songs_in_pl.get(2).toString();
							String artworkpath = al_songs_in_pl.get(4).toString();
							String artist = al_songs_in_pl.get(6).toString();
							String album_artist = al_songs_in_pl.get(7).toString();
							String album = al_songs_in_pl.get(8).toString();
							String track = al_songs_in_pl.get(9).toString();
							String year = al_songs_in_pl.get(10).toString();
							String lyrics = al_songs_in_pl.get(11).toString();
							String genre = al_songs_in_pl.get(12).toString();
							String parent_dir = al_songs_in_pl.get(13).toString();
							int rating = Integer.parseInt(al_songs_in_pl.get(14).toString());
							int bookmark = Integer.parseInt(al_songs_in_pl.get(15).toString());
							int played_times = Integer.parseInt(al_songs_in_pl.get(16).toString());
							String last_played = al_songs_in_pl.get(17).toString();
							String date_added = al_songs_in_pl.get(18).toString();
							String duration = al_songs_in_pl.get(19).toString();
							
							// The new row takes the current playlist id, the source "library" and
							// the path from spaths; every other field is copied from the stored
							// row.
							db.add_tbl_songs_in_playlist_Row(playlistid, 
									title, 
									"library", 
									artworkpath, 
									songfile_path, 
									artist, 
									album_artist, 
									album, 
									track, 
									year, 
									lyrics, 
									genre, 
									parent_dir, 
									rating, 
									bookmark, 
									played_times, 
									last_played, 
									date_added, 
									duration);
									
						}catch(Exception e){
							
							Log.e("myerror!@",e.toString());

						}
						
					}else{

						String artist;
						String album_artist;
						String album;
						String track ;
						String year ;
						String lyrics ;
						String genre ;
						// Stays "00:00" unless reading the track length succeeds below.
						String duration = "00:00";
						int rating ;
						int bookmark ;
						int playedtimes ;
						String song_file_path;
						String parent_dir;
						String date_addedd ;
						String last_played ;
						String songtitle;
						int playlistid;

						//Artwork
						String songPath = spaths.get(i);
						// For "/sdcard/Music/a.b.mp3", songFileName is "a.b.mp3" and img_name is
						// "a.b_" + the path's hash + ".jpg". A name with no '.' makes lastIndexOf return -1, and substring
						// throws, caught by the outer catch.
						String songFileName = songPath.substring(songPath.lastIndexOf('/')+1, songPath.length());//nameofsong.mp3
						String img_name = songFileName.substring(0, songFileName.lastIndexOf('.'))+"_"+songPath.hashCode()+".jpg";//nameofsong_hash.jpg

						//Artwork Extracting
						File fileArtWork = new File(spaths.get(i));

						Artwork artwork = null;
						// The string "null", not a null reference, is stored when no artwork is
						// written.
						String artworkpath = "null";

						try
						{			
							// f and tag are activity fields, not locals. The duration step later
							// reads f, so it is cleared first: a read that throws leaves no earlier
							// song's file there.
							f = null;
							f  = AudioFileIO.read(fileArtWork);
							tag = f.getTag();

							// A file can have no tag at all, so both the artwork and the detail
							// fields fall back when tag is null.
							if (tag != null) {
								artwork = tag.getFirstArtwork();
							}

							if (artwork != null) {
								byte[] firstImage  = artwork.getBinaryData();

								OutputStream out = null;
								try {

									// Thumbnails share one folder; the name carries the hash of the
									// song's full path, so songs with the same base name in different
									// folders keep their own image.
									artworkpath = Environment.getExternalStorageDirectory()+"/DJMixDownloader/Thumbnails/"+img_name;
									Log.e("myerror",artworkpath);

									// If writing the image throws, for example because the
									// Thumbnails folder is missing, the catch below resets every
									// detail to its placeholder, even when the tag was read.
									out = new BufferedOutputStream(new FileOutputStream(artworkpath));
									out.write(firstImage);

								} finally {
									// Closed in finally so the stream is released even if the
									// write throws.
									if (out != null)
										out.close();
								}
							}

							//Other details    
							playlistid = Integer.parseInt(Playlist.getMyPID());
							songtitle=stitles.get(i);

							artist = sartists.get(i);

							// An empty tag field is replaced with placeholder text, so no detail
							// is stored as an empty string.
							if (tag != null) {
								if(tag.getFirst(FieldKey.ALBUM_ARTIST).isEmpty())
									album_artist = "Album Artist Not available";
								else 
									album_artist = tag.getFirst(FieldKey.ALBUM_ARTIST);

								if(tag.getFirst(FieldKey.ALBUM).isEmpty())
									album= "Album Not available";
								else
									album = tag.getFirst(FieldKey.ALBUM);

								if(tag.getFirst(FieldKey.LYRICS).isEmpty())
									lyrics= "Lyrics Not available";
								else
									lyrics = tag.getFirst(FieldKey.LYRICS);

								if(tag.getFirst(FieldKey.GENRE).isEmpty())
									genre = "Genre Not available";
								else
									genre= tag.getFirst(FieldKey.GENRE);

								if(tag.getFirst(FieldKey.TRACK).isEmpty())
									track= "Track not available";
								else
									track = tag.getFirst(FieldKey.TRACK);

								if(tag.getFirst(FieldKey.YEAR).isEmpty())
									year= "Year not available";
								else
									year= tag.getFirst(FieldKey.YEAR);
							}
							else {
								album_artist = "Album Artist Not available";
								album= "Album Not available";
								lyrics= "Lyrics Not available";
								genre = "Genre Not available";
								track= "Track not available";
								year= "Year not available";
							}
						}catch(Exception e){
							// Any failure in the try above ends up here: reading the file, writing
							// the artwork or reading tag fields. If parsing the playlist id throws
							// again here, the outer catch skips the song.
							Log.e("myerror..",e.toString());

							//fall back to default details
							artworkpath = "null";
							playlistid = Integer.parseInt(Playlist.getMyPID());
							songtitle=stitles.get(i);
							artist = sartists.get(i);
							album_artist = "Album Artist Not available";
							album= "Album Not available";
							lyrics= "Lyrics Not available";
							genre = "Genre Not available";
							track= "Track not available";
							year= "Year not available";
						}					

						//Duration Fetching
						try {

							// f is null when the file read failed, and the resulting exception is
							// swallowed, leaving "00:00". For example, 245 seconds gives min 4 and
							// sec 5, so the duration is "04:05".
							int allSec = f.getAudioHeader().getTrackLength();
							int min = allSec/60;
							int sec = allSec%60;
							duration =  String.format("%02d", min)+":"+String.format("%02d", sec);//mm:ss
						}
						catch(Exception e)
						{
						}

						rating = 0;
						bookmark = 0;
						playedtimes =  0;
						song_file_path = spaths.get(i);
						// parent_dir receives the full file path, the same value as
						// song_file_path.
						parent_dir = spaths.get(i);
						Calendar c = Calendar.getInstance(); 	    
						// Local time in 24-hour form, taken at the moment each song is inserted.
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						date_addedd = df.format(c.getTime());
						// Stored as the text "null" because the song has never been played.
						last_played = "null";

						try{

							db.add_tbl_songs_in_playlist_Row(playlistid, 
									songtitle, 
									"library", 
									artworkpath, 
									song_file_path, 
									artist, 
									album_artist, 
									album, 
									track, 
									year, 
									lyrics, 
									genre, 
									parent_dir, 
									rating, 
									bookmark, 
									playedtimes, 
									last_played, 
									date_addedd, 
									duration);	

						}catch(Exception e){

							Log.e("myerror_db_insertion",e.toString());

						}
					}
				} catch (Exception e) {
					Log.e("myerror..",e.toString());
				}
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Closes the database helper opened in onCreate.
		db.closeDB();
	}
	
}
