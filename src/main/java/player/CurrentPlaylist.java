/*
 * Shows the shared playlist kept in AudioPlayer's static fields as a scrolling list, with the
 * current song's title, artist, album art and rating above it, and lets the user pick another
 * song, rate the current one, or open Facebook or Twitter sharing. onCreate snapshots the playlist
 * source and song path into static flags, onPause refreshes that snapshot, and onResume restarts
 * the shared MediaPlayer only when AudioPlayer's values no longer match it. Starting a song seeks
 * to its bookmark, then raises its play count and last-played time in the database and swaps in
 * the freshly read playlist row. Each row is a list read by index: 0 id, 1 title, 2 source type, 3
 * art path, 4 file path, 5 artist, 13 rating, 14 bookmark, 15 play count, 18 duration. On a back
 * press or thumbnail tap, onDestroy copies the snapshot into AudioPlayer.tempSource and tempPath.
 */
package player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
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
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.landavel.remixdownloader.R;

import database.ApplicationDatabase;

import facebook.facebookActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import playlists.ImageLoader;

import tabs.AudioPlayerCompletion;

import twitter.ConnectionDetector;
import twitter.TwitterLogIn;

public class CurrentPlaylist extends Activity implements AdapterView.OnItemClickListener {

	ListView lv;
	DataAdapter dataAdapter;
	TextView tvTitle,tvArtist;
	ImageView ivAlbumThumb;
	/**
	 * Path of the song this screen last started; onItemClick compares against it so tapping the
	 * song already playing does nothing.
	 */
	String mycurrent_playing_song;
	ApplicationDatabase db;
	/**
	 * Copy of AudioPlayer.mp taken on each resume, so the completion listener attaches to the
	 * player AudioPlayer holds at that moment.
	 */
	public MediaPlayer mp1;
public ImageLoader imageLoader;
/**
 * Snapshot of the playlist source and song path, compared in onResume to decide whether playback
 * must restart.
 */
public static String flagsource;
/**
 * Set by a back press or a thumbnail tap; onDestroy publishes the snapshot only when this is true,
 * then clears it.
 */
public static boolean flagintent = false;
public static String  flagpath;
 RatingBar ratingbar;
 ImageView ivfb, ivTwitter;
    LinearLayout llfb, lltwitter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audioplayercurrentplaylist);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		imageLoader = new ImageLoader(getApplicationContext());
		

        ratingbar = (RatingBar)findViewById(R.id.ratingbar);
	 	 ivAlbumThumb = (ImageView)findViewById(R.id.ivAlbumThumb);
		lv = (ListView)findViewById(R.id.lvCurrentPlaylist);
		
		tvTitle =(TextView) findViewById(R.id.tvmyTitle);
		tvArtist =(TextView) findViewById(R.id.tvmyArtist);

        llfb=(LinearLayout)findViewById(R.id.linearmyFBlogin);
        lltwitter=(LinearLayout)findViewById(R.id.linearmyTwitterlogin);

        ivfb=(ImageView) findViewById(R.id.btnmyFBlogin);
        ivTwitter=(ImageView)findViewById(R.id.btnmyTwitterlogin);

		 db = new ApplicationDatabase(getApplicationContext());

      // Cleared on every create so a flag left over from an earlier instance of this screen cannot
      // trigger publishing in onDestroy.
      flagintent = false;

    // Taking the snapshot here means the first onResume after creation finds no change and leaves
    // the current playback alone.
    flagsource=AudioPlayer.mycurrentlist_src;
    flagpath=AudioPlayer.mycurrentsongpath;

	    dataAdapter = new DataAdapter(getApplicationContext());
		lv.setAdapter(dataAdapter);
		
		lv.setOnItemClickListener(this);
		
		dataAdapter.notifyDataSetChanged();  
		lv.setOnScrollListener(new AbsListView.OnScrollListener() 
		{
			
		    public void onScrollStateChanged(AbsListView view, int scrollState) 
		    {
		    
		    	// Redraws every visible row once scrolling stops, so recycled rows are rebuilt
		    	// from the current playlist and current-song marker.
		    	if (scrollState == SCROLL_STATE_IDLE) 
		    	{
		    		lv.invalidateViews();
		    	}
		    }

		    
		    public void onScroll(AbsListView view, int firstVisibleItem,
				    int visibleItemCount, int totalItemCount) {}
		});

	}

	@Override
	protected void onResume() 
	{
		super.onResume();

		mp1 = AudioPlayer.mp;

		refreshGallery();
		
	    dataAdapter.notifyDataSetChanged(); 
	    // The index is recomputed from the song path before the header, rating and counter code
	    // read the playlist at that index.
	    AudioPlayer.mycurrent_song_index=processCurrentIndex();
		mycurrent_playing_song=AudioPlayer.mycurrentsongpath;
		
		setAlbumArtontop();
		 setFB_Twittericons() ;

         setRatingForCurrentSong();

         llfb.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
	    	showfblogging();
	    } 
	    
	    });
        
	    lltwitter.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
	    	showTwitterlogging();
	    	} 
	    
	    });
        
		// Restart playback only when the playlist or song changed since this screen was last shown
		if(!AudioPlayer.mycurrentlist_src.equalsIgnoreCase(flagsource)||!AudioPlayer.mycurrentsongpath.equalsIgnoreCase(flagpath))
		{
		// MediaPlayer must be reset to idle before a new data source is set; prepare is
		// synchronous, and the bookmark seek has to come after prepare and before start.
		try
		{
			AudioPlayer.mp.reset();
			AudioPlayer.mp.setDataSource(AudioPlayer.mycurrentsongpath);
			AudioPlayer.mp.prepare();

    		seekToBookmark();
			
			AudioPlayer.mp.start();
			
		}
		catch(Exception e1)
		{
			  Log.e("myerror", e1.toString());
		}
		      // Runs outside the try, so the play counter is raised even when starting playback
		      // failed.
		      updationsForCounterAndLastplayed();

		}
		// Tapping the album art hands the snapshot to AudioPlayer's temp fields and marks
		// flagintent so onDestroy repeats the hand-off before clearing the flag.
		ivAlbumThumb.setOnClickListener(new View.OnClickListener() 
		{
			
			public void onClick(View v) 
			{

                    AudioPlayer.tempSource=flagsource;
                    AudioPlayer.tempPath=flagpath;


                flagintent=true;

				finish();
				
			}
		});
        // Writes the new star rating to both the downloaded-songs table and the playlist table by
        // file path, then re-reads the row so the in-memory playlist shows the new rating.
        ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                ratingbar.setRating(rating);
                // The cast truncates, so a rating of 3.5 stars is stored as 3.
                int myrating = (int) rating;

                // Rows whose source type is "downloaded" are re-read by path from the downloaded
                // table; any other row is re-read from the playlist table by id, source type and
                // path.
                if (AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(2).toString().equalsIgnoreCase("downloaded")) {
                    ArrayList<Object> al = new ArrayList<Object>();
                    try {
                        db.update_tbl_Downloaded_Row_for_rating(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(4).toString(),
                                myrating);
                        db.update_tbl_songs_in_playlist_for_rating(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(4).toString(),
                                myrating);
                        al = db.tbl_DownloadedSongs_getRowAsArray_by_name(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(4).toString());

                        // Remove then add at the same index replaces the row in place; if any
                        // database call throws first, the old row stays untouched.
                        AudioPlayer.myPlayerPlaylist.remove(AudioPlayer.mycurrent_song_index);
                        AudioPlayer.myPlayerPlaylist.add(AudioPlayer.mycurrent_song_index, al);
                    } catch (Exception e) {
                        Log.e("myerror", e.toString());
                    }

                } else {
                    ArrayList<Object> al = new ArrayList<Object>();
                    try {

                        db.update_tbl_Downloaded_Row_for_rating(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(4).toString(),
                                myrating);
                        db.update_tbl_songs_in_playlist_for_rating(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(4).toString(),
                                myrating);

                        al = db.tbl_songs_in_playlist_row(Integer.parseInt(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(0).toString()),
                                AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(2).toString(), AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(4).toString());
                        AudioPlayer.myPlayerPlaylist.remove(AudioPlayer.mycurrent_song_index);
                        AudioPlayer.myPlayerPlaylist.add(AudioPlayer.mycurrent_song_index, al);
                    } catch (Exception e) {
                        Log.e("myerror", e.toString());
                    }

                }
            }
        });
        // Replaces any earlier completion listener; after AudioPlayerCompletion is constructed
        // with the player, the list, header and rating are refreshed for the song now current.
        if (mp1 != null) {

            mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                public void onCompletion(MediaPlayer mp) {

                    new AudioPlayerCompletion(
                            getApplicationContext(), mp1);
                    dataAdapter.notifyDataSetChanged();
                    setAlbumArtontop();
                    setRatingForCurrentSong();

                }
            });

        }

	}
	/**
	 * Broadcasts a media-mounted intent for the external storage root to request a media rescan;
	 * any exception from sending it is logged instead of thrown.
	 */
	public void refreshGallery()
	{
		try
		{
			sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED",Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		}

		catch(Exception e)
		{
			Log.e("myerror", e.toString());
		}
	}
	
	 /**
	  * Element 13 holds the rating as text; a value that is not a number makes parseFloat throw,
	  * and nothing here catches it.
	  */
	 public void setRatingForCurrentSong()
	    {
		 AudioPlayer.mycurrent_song_index=processCurrentIndex();
		 String cursongRating=AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(13).toString();
		 final Float f = Float.parseFloat(cursongRating);
		 ratingbar.setRating(f);
		 
	    	
	    }
	 
	/**
	 * Element 3 holds the art path, where the literal text "null" means no art; no art or a
	 * missing file both fall back to the default thumbnail.
	 */
	public void setAlbumArtontop() 
	{
		AudioPlayer.mycurrent_song_index=processCurrentIndex();	
		tvTitle.setText(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(1).toString());
		tvArtist.setText(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(5).toString());
	   	// Selecting the title view lets a marquee-style TextView scroll long titles.
	   	tvTitle.setSelected(true);
		
		if(!AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(3).toString().equalsIgnoreCase("null"))
		{
			File file = new File(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(3).toString());

	         if(file.exists()) 
	         {
	           	
	       	  Bitmap bmp = imageLoader.decodeFile(file);
	       	  ivAlbumThumb.setImageBitmap(bmp);

	         }
	         else
	         {	
	        	 ivAlbumThumb.setBackgroundDrawable(null);
	        	 ivAlbumThumb.setImageResource(R.drawable.thumbnail_1);
	         }
		}
		else
		{
			ivAlbumThumb.setBackgroundDrawable(null);
			ivAlbumThumb.setImageResource(R.drawable.thumbnail_1);

		}
	}
	
	
	
	/**
	 * The list position is used directly as the playlist index, matching the adapter, whose item
	 * id is the position.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) 
	{
		File f = new File(AudioPlayer.myPlayerPlaylist.get(position).get(4).toString());

    	if(f.exists())
    	{
    		 // A case-insensitive path match means the tapped song is already playing, and the tap
    		 // is ignored.
    		 if(!mycurrent_playing_song.equalsIgnoreCase(AudioPlayer.myPlayerPlaylist.get(position).get(4).toString()))
    	   		{
    	   			AudioPlayer.mycurrentsongpath=AudioPlayer.myPlayerPlaylist.get(position).get(4).toString();
    	   			// The index is set before seekToBookmark, which reads the bookmark from the
    	   			// row at this index.
    	   			AudioPlayer.mycurrent_song_index=position;

         		// The chosen path is saved to preferences under "mySavedCurrentPath"; commit
         		// writes it synchronously.
         		SharedPreferences preference = getApplicationContext().getSharedPreferences("MyPreference",MODE_PRIVATE);
    			SharedPreferences.Editor MyEdit = preference.edit();
    			MyEdit.putString("mySavedCurrentPath", AudioPlayer.mycurrentsongpath);
    			MyEdit.commit();

    				
    			try
    			{
    				AudioPlayer.mp.reset();
    				AudioPlayer.mp.setDataSource(AudioPlayer.mycurrentsongpath);
    				AudioPlayer.mp.prepare();	
    				seekToBookmark();
    				
    				AudioPlayer.mp.start();
    				
                    // Updated only after start succeeds, so a failed start leaves the previous
                    // song as the one compared against.
                    mycurrent_playing_song=AudioPlayer.mycurrentsongpath;
    			}
    			catch(Exception e)
    			{
    				Log.e("myerror", e.toString());
    			}
    			updationsForCounterAndLastplayed();
    			
    			dataAdapter.notifyDataSetChanged(); 
    			setAlbumArtontop();
    			setRatingForCurrentSong();
    			
    	   		}

    	}
    	else
    	{
    		Toast.makeText(getApplicationContext(), "Sorry, unable to open media file", 10).show();
 		}
 	   	
	}
	
	

	/**
	 * Reads AudioPlayer.myPlayerPlaylist directly rather than keeping its own copy, so any change
	 * to that list must be followed by notifyDataSetChanged.
	 */
	class DataAdapter extends BaseAdapter 
	{
	    
		private Context mContext;
	

		public DataAdapter(Context context) {
		    mContext = context;
		}

		 public int getCount() 
		 {

		    	return AudioPlayer.myPlayerPlaylist.size();
		 }

		public Object getItem(int position) 
		{
			return AudioPlayer.myPlayerPlaylist.get(position);

		}
	

		public void notifyDataSetChanged()
		{
			super.notifyDataSetChanged();
			
		}
		
		public long getItemId(int position) {
		    return position;

		}

		 /**
		  * Reuses convertView when given; a fresh row is inflated without a parent.
		  */
		 public View getView(int position, View convertView, ViewGroup parent) 
		 {
		 	LayoutInflater inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        	
		    if (convertView == null)
		    {
		    	convertView = inflater.inflate(R.layout.audioplayercurrentplaylistcolumn, null);
		    }

		    TextView tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
		    TextView tvSerialNum = (TextView)convertView.findViewById(R.id.tvSerialNum);
		    TextView tvDuration = (TextView)convertView.findViewById(R.id.tvDuration);
	 ImageView ivcurrsongicon=(ImageView)convertView.findViewById(R.id.ivCurimageicon);
		    
		    try
		    {
                // The play icon shows only on the row whose path matches the current song;
                // recycled views need the else branch to hide an icon left over from an earlier
                // row.
                if(AudioPlayer.myPlayerPlaylist.get(position).get(4).toString().equalsIgnoreCase(AudioPlayer.mycurrentsongpath))
                {

                    ivcurrsongicon.setVisibility(View.VISIBLE);
                    ivcurrsongicon.setBackgroundDrawable(null);

                    ivcurrsongicon.setImageResource(R.drawable.play_icon);
                }
                else
                {
                    ivcurrsongicon.setVisibility(View.GONE);
                    ivcurrsongicon.setBackgroundDrawable(null);
                }
		    	tvTitle.setText(AudioPlayer.myPlayerPlaylist.get(position).get(1).toString());
		    	tvDuration.setText(AudioPlayer.myPlayerPlaylist.get(position).get(18).toString());
		    	// Numbers rows from one, so position 0 shows "1.".
		    	tvSerialNum.setText(Integer.toString(position+1)+".");
		    
		    }
		    catch(Exception e)
		    {
		    	// A failure in any setter is logged and the partly filled row is still returned.
		    	Log.e("myerror....", e.toString());
		    }
		    return convertView;
		    
		}
	}
	
	/**
	 * Scans for the first row whose path equals the current song path, ignoring case; with no
	 * match the previous index is returned unchanged, for example an old index of 5 stays 5.
	 */
	public int processCurrentIndex()
	{

		for(int k=0;k<AudioPlayer.myPlayerPlaylist.size();k++)
		{
			if(AudioPlayer.myPlayerPlaylist.get(k).get(4).toString().equalsIgnoreCase(AudioPlayer.mycurrentsongpath))
			{
				AudioPlayer.mycurrent_song_index=k;

				break;
			}
			
		}
		return AudioPlayer.mycurrent_song_index;

	}
	
	
	 /**
	  * Element 14 holds the bookmark; the text "0" means none, and any other value is parsed as a
	  * MediaPlayer seek position in milliseconds.
	  */
	 public void seekToBookmark()
	 {
		
		 if(!AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(14).toString().equalsIgnoreCase("0"))
		 {
				AudioPlayer.mp.seekTo(Integer.parseInt(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(14).toString()));

		 }

	 }

	 public void updationsForCurrentSongRating()
	{


	}
	 
	 /**
	  * Raises the play count in element 15 by one, for example 7 to 8, stamps the local time as
	  * "yyyy-MM-dd HH:mm:ss", writes both to the two tables by path, and re-reads the row; the
	  * branches differ only in which table is re-read.
	  */
	 public void updationsForCounterAndLastplayed()
	 {
		 if (AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(2).toString().equalsIgnoreCase("downloaded")) 
			{
				 ArrayList<Object> al = new ArrayList<Object>();

					try
					{
						int count=Integer.parseInt(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(15).toString());
						int updated_count=count+1;
						
						Calendar c = Calendar.getInstance();
		                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		                String date = df.format(c.getTime());

						db.update_tbl_Downloaded_Row_for_playedTimesAndlast_played(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(4).toString(), updated_count, date);
						db.update_tbl_songs_in_playlist_for_playedTimesAndlast_played(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(4).toString(), updated_count, date);

						al=db.tbl_DownloadedSongs_getRowAsArray_by_name(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(4).toString());	
						
						AudioPlayer.myPlayerPlaylist.remove(AudioPlayer.mycurrent_song_index);
						AudioPlayer.myPlayerPlaylist.add(AudioPlayer.mycurrent_song_index, al);
					}
					catch(Exception e)
					{
						Log.e("myerror", e.toString());
					}

			}
			else
			{
				ArrayList<Object> al = new ArrayList<Object>();
				try
				{

					int count=Integer.parseInt(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(15).toString());

					int updated_count=count+1;
					
					Calendar c = Calendar.getInstance();
	                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	                String date = df.format(c.getTime());

					db.update_tbl_Downloaded_Row_for_playedTimesAndlast_played(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(4).toString(), updated_count, date);
					db.update_tbl_songs_in_playlist_for_playedTimesAndlast_played(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(4).toString(), updated_count, date);

					al=db.tbl_songs_in_playlist_row(Integer.parseInt(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(0).toString()),
                            AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(2).toString(), AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(4).toString());
					AudioPlayer.myPlayerPlaylist.remove(AudioPlayer.mycurrent_song_index);
					AudioPlayer.myPlayerPlaylist.add(AudioPlayer.mycurrent_song_index, al);
				}
				catch(Exception e)
				{
					Log.e("myerror", e.toString());
				}


			}
		
	 }
	 

	/**
	 * Refreshing the snapshot here means the next onResume restarts playback only if source or
	 * path changed while this screen was away.
	 */
	protected void onPause() {

		super.onPause();
        flagsource=AudioPlayer.mycurrentlist_src;
        flagpath=AudioPlayer.mycurrentsongpath;

        Log.e("myerror", "onpausecurrent");
		
	}
	
	/**
	 * A back press marks flagintent, and returning the superclass result keeps the normal back
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	  if (keyCode == KeyEvent.KEYCODE_BACK)
	  {
		  Log.e("myerror", "onbackcurrent");
          flagintent=true;

		  
	  }
	  return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The database is closed first; the snapshot reaches AudioPlayer's temp fields only when a
	 * back press or thumbnail tap set flagintent.
	 */
	protected void onDestroy() {

		super.onDestroy();
		db.closeDB();

		Log.e("myerror", "ondestroycurrent");
		
		if(flagintent)
		{

            AudioPlayer.tempSource=flagsource;
            AudioPlayer.tempPath=flagpath;

            flagintent=false;
		}

	}
	/**
	 * With a connection, the current title goes into AudioPlayer.mymp3label and "fbsource" is set
	 * to "player" before the Facebook screen opens; without one, an error dialog is shown.
	 */
	public void showfblogging()
	{
		boolean isConnected = new ConnectionDetector(this).isConnectingToInternet();
		Log.e("myerror", isConnected+"...");

		if (!isConnected) 
		{
			showInternetConnectionErrorDialog();
		}

		else
		{
	   
			AudioPlayer.mymp3label =tvTitle.getText().toString();

			SharedPreferences preference = getApplicationContext().getSharedPreferences("MyPreference",MODE_PRIVATE);
			SharedPreferences.Editor MyEdit = preference.edit();
			MyEdit.putString("fbsource", "player");
			MyEdit.commit();
			Intent in = new Intent(getApplicationContext(),facebookActivity.class);	
			startActivity(in);
	
		}

	}
	/**
	 * Same flow as the Facebook path, but it writes "twsource" and opens the Twitter login screen.
	 */
	public void showTwitterlogging()
	{
		boolean isConnected = new ConnectionDetector(this).isConnectingToInternet();
		Log.e("myerror", isConnected+"...");

		if (!isConnected) 
		{
			showInternetConnectionErrorDialog();
		}

		else
		{

			AudioPlayer.mymp3label =tvTitle.getText().toString();

			SharedPreferences preference = getApplicationContext().getSharedPreferences("MyPreference",MODE_PRIVATE);
			SharedPreferences.Editor MyEdit = preference.edit();
			MyEdit.putString("twsource", "player");
			MyEdit.commit();
			Intent in = new Intent(getApplicationContext(),TwitterLogIn.class);	
			startActivity(in);
		}
	}
	/**
	 * The dialog is built on the context from getParent(); it cannot be cancelled, so only the OK
	 * button dismisses it.
	 */
	public void showInternetConnectionErrorDialog()
	{
		final Dialog dialog = new Dialog(getParent()); 
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		dialog.setContentView(R.layout.dialog_message_alerts);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();

		TextView tvHeading = (TextView)dialog.findViewById(R.id.dialogHeadingtext);
		TextView tvMessage = (TextView)dialog.findViewById(R.id.dialogMessage);
		Button btnOK = (Button)dialog.findViewById(R.id.btnOKAppp);

		tvHeading.setText("Internet Connection Error");
		tvMessage.setText(" No Internet Connection found.");
		btnOK.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
	}
	
	
	
	
	
/**
 * Preference ints "fblogout" and "twlogout" default to 0; 1 selects the enabled icon, 0 the
 * disabled one, and any other value leaves the background as it was.
 */
public void setFB_Twittericons() 
{
	SharedPreferences preference_log = getApplicationContext().getSharedPreferences("MyPreference",MODE_PRIVATE);
	int fblogin=preference_log.getInt("fblogout", 0);
	int twlogin=preference_log.getInt("twlogout", 0);
	
	if(twlogin==1)
	{
		ivTwitter.setBackgroundResource(R.drawable.twitter_enable);
	}
	if(twlogin==0)
	{
		ivTwitter.setBackgroundResource(R.drawable.twitter_disable);
	}
	
	if(fblogin==1)
	{
		ivfb.setBackgroundResource(R.drawable.fb_enable);

	}
	if(fblogin==0)
	{
		ivfb.setBackgroundResource(R.drawable.fb_disable);

	}


	
}

	
}
