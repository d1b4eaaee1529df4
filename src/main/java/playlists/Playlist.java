/*
 * Lists the playlists stored in the database, lets the user add one through a name dialog, opens a
 * playlist's songs in a child screen of the tab group, and deletes a playlist on long press.
 * myplaylist holds the rows, with element 0 as the id and element 1 as the name; the adapter reads
 * that field on every call, so each handler refreshes the list by reassigning it and calling
 * notifyDataSetChanged. Tapping a row stores its id and name in static fields before starting
 * subPlaylist, and getMyPID and getMyPName hand them on. Adverts are shown only when the stored
 * premium flag is false and a connection exists.
 */
package playlists;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.landavel.remixdownloader.R;

import database.ApplicationDatabase;

import java.util.ArrayList;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.tag.Tag;

import player.AudioPlayer;

import settings.Settings;

import tabs.TabGroupActivity;
import tabs.myPasscode;

import twitter.ConnectionDetector;

public class Playlist extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{

	ListView lv;
	/**
	 * Rows of tbl_Playlist; element 0 is the playlist id and element 1 its name.
	 */
	ArrayList<ArrayList<Object>> myplaylist = new ArrayList<ArrayList<Object>>();
	playlistAdapter listAdapter;
	public AudioFile f = null;
	public Tag tag = null;
	ApplicationDatabase db;
	
	LinearLayout btnAddPlaylist;
	String strPlayListName;
	/**
	 * Set by onItemClick just before the child screen starts, and read through getMyPID and
	 * getMyPName.
	 */
	public static String myPlaylistID;
	public static String myPlaylistname;
	
	
	AdView adView;
	LinearLayout adscontainer;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainplaylist);
		
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		lv = (ListView) findViewById(R.id.listDataPlaylist);
		btnAddPlaylist = (LinearLayout) findViewById(R.id.btnAddPlayList);
		adscontainer =(LinearLayout) findViewById(R.id.layout_ad);
		adView =(AdView) findViewById(R.id.ad);
		adView.setVisibility(View.VISIBLE);
		db = new ApplicationDatabase(getApplicationContext());

		myplaylist = db.getAllRows_tbl_Playlist();
		// The adapter owns no data of its own; it reads the outer myplaylist field each time it is
		// asked.
		listAdapter = new playlistAdapter(getApplicationContext());

		lv.setAdapter(listAdapter);

		lv.setOnItemClickListener(this);

		lv.setOnItemLongClickListener(this);

		lv.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Redraws visible rows when scrolling stops, which re-runs getView and its per-row
				// song-count query.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{
					lv.invalidateViews();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{

			}
		});
		
		

	}

	@Override
	protected void onResume()
	{

		super.onResume();
		// Re-binds rows on return, so the song counts queried in getView are read again.
		listAdapter.notifyDataSetChanged();
		
		showAdvertisements();
		
		// Attached on every resume, each time replacing the previous listener.
		btnAddPlaylist.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				try
				{
					// Dialogs use the parent activity as their context, because this screen runs
					// inside a tab group parent.
					final Dialog dialog=new Dialog(Playlist.this.getParent());
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_cancel_ok);
					// Not cancelable, so only the OK or Cancel button closes it.
					dialog.setCancelable(false);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					dialog.show();
					
					TextView tvHeading=(TextView) dialog.findViewById(R.id.tv_dialog_Heading);					
					TextView tvMessage=(TextView) dialog.findViewById(R.id.tvDialogMessage);
					final EditText etText=(EditText) dialog.findViewById(R.id.etdialogUserInput);
					
					Button btnOK=(Button) dialog.findViewById(R.id.btnOKDialog);
					Button btnCancel=(Button) dialog.findViewById(R.id.btnCancelDialog);
					
					tvHeading.setText("Playlist Dialog");
					tvMessage.setText("Enter Playlist name:");
					
					btnCancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						
						}
					});
					
					
					btnOK.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try
							{
								// The input dialog closes first, and each outcome below opens its
								// own alert.
								dialog.dismiss();
								strPlayListName = etText.getText().toString();
								
								// Only an empty name is rejected; a name of spaces passes this
								// check.
								if (etText.getText().toString().isEmpty())
								{
									final Dialog dialog=new Dialog(Playlist.this.getParent());
									dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialog.setContentView(R.layout.dialog_alert_message);
									dialog.setCancelable(false);
									dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
									dialog.show();
									
									TextView tvMessage=(TextView) dialog.findViewById(R.id.tvDialogLabel);		
									Button btnOK=(Button) dialog.findViewById(R.id.btnOK);
									
									tvMessage.setText("Playlist name can't be left blank.");
									
									btnOK.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
								}
								else
								{
									// Looks up the name first so that an existing name is refused
									// instead of inserted again.
									ArrayList<ArrayList<Object>> playlistnamelist = db.tbl_playlist_getaRow_by_name(strPlayListName);
									if (playlistnamelist.size() == 0)
									{
										// Defaults to the success text, which is replaced if the
										// insert or the reload throws.
										String added = "Playlist has been added successfully.";
										try {
											db.add_tbl_Playlist_Row(etText.getText().toString());
											// Reloads after the insert so that the new row appears
											// once the adapter is notified.
											myplaylist = db.getAllRows_tbl_Playlist();
											listAdapter.notifyDataSetChanged();
										} catch (Exception ex) {
											Log.e("myerror", ex.toString());
											added = "Playlist can't be added!";
										}
										
										// display dialog menu
												final Dialog dialog=new Dialog(Playlist.this.getParent());
												dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
												dialog.setContentView(R.layout.dialog_alert_message);
												dialog.setCancelable(false);
												dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
												dialog.show();
												
												TextView tvMessage=(TextView) dialog.findViewById(R.id.tvDialogLabel);		
												Button btnOK=(Button) dialog.findViewById(R.id.btnOK);
												
												
												tvMessage.setText(added);
												
												
												btnOK.setOnClickListener(new View.OnClickListener() {
													
													@Override
													public void onClick(View v) {
														dialog.dismiss();
														
													
													}
												});
								}
									else
									{
										 // display dialog menu
										final Dialog dialog=new Dialog(Playlist.this.getParent());
										dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dialog.setContentView(R.layout.dialog_alert_message);
										dialog.setCancelable(false);
										dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
										dialog.show();
										
										TextView tvMessage=(TextView) dialog.findViewById(R.id.tvDialogLabel);		
										Button btnOK=(Button) dialog.findViewById(R.id.btnOK);
										
										tvMessage.setText("Can't add, Playlist with this name already exists.");
										
										
										btnOK.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												dialog.dismiss();
												
											
											}
										});
									}
								}
							
							} 
							catch (Exception ex)
							{
								Log.e("myerror", ex.toString());
							}

							
						}
					});

				}
				catch (Exception ex)
				{

					Log.e("myerror", ex.toString());
				}
				
			}
		});
	}
	
	
	public void showAdvertisements()
	{
		try {
			
			// The premium flag defaults to false, so ads are shown unless it was stored as true.
			SharedPreferences myPreference=getApplicationContext().getSharedPreferences("MyPreference", Context.MODE_PRIVATE);
			boolean ispremium=myPreference.getBoolean("isPremium", false);
			
			if(ispremium==true)
			{
				View admobAds =findViewById(R.id.ad);
				
				if(adscontainer!=null && admobAds!=null)
				{
					// Premium users get the ad view removed and its container hidden.
					removeAds(adscontainer,admobAds);
					adscontainer.setVisibility(View.GONE);
				}
			}
			else if(adView!=null)
			{
				boolean isConnected = new ConnectionDetector(this).isConnectingToInternet();
				Log.e("myerror_player",isConnected+"..."); 
				// With no connection the container is hidden, so no empty ad space is left.
				if(!isConnected)
				{
					adscontainer.setVisibility(View.GONE);
				}
				else
				{
					adscontainer.setVisibility(View.VISIBLE);
					// Builds the ad request with the emulator registered as a test device.
					AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.build();

			      // Start loading the ad in the background.
				  adView.loadAd(adRequest);
				}
			}

		} catch (Exception ex) {
			Log.e("myerror", ex.toString());
		}
	}
	
	
	/**
	 * Binds each playlist row to a label showing its name and song count.
	 */
	public class playlistAdapter extends BaseAdapter
	{
		private Context mContext;

		public playlistAdapter(Context c)
		{
			mContext = c;

		}

		@Override
		public int getCount()
		{

			return myplaylist.size();
		}

		@Override
		public Object getItem(int position)
		{

			return myplaylist.get(position);
		}

		@Override
		public long getItemId(int position)
		{

			// Row ids are plain positions, not database ids.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Inflates a row only when there is no recycled view to reuse.
			if (convertView == null)
			{

				convertView = inflater.inflate(R.layout.mainplaylistcolumn, null);
			}

			TextView txtName = (TextView) convertView.findViewById(R.id.playlistname);
			// Shows "name (count)", for example "Party (12)"; the count is queried for each row on
			// every bind, and a non-numeric id in element 0 throws NumberFormatException.
			txtName.setText(myplaylist.get(position).get(1).toString()+" ("+db.get_number_of_rows_in_subplaylist(Integer.parseInt(myplaylist.get(position).get(0).toString()))+")");
			
			

			return convertView;
		}

	}



	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
	{
		// Stores the id and name before starting the child, so subPlaylist can read them through
		// the static getters.
		myPlaylistID = myplaylist.get(position).get(0).toString();
		myPlaylistname = myplaylist.get(position).get(1).toString();
		// The child is started through the tab group parent under the tag "subMyPlayList", so it
		// opens inside the same tab.
		Intent in = new Intent(getParent(),subPlaylist.class);
		((TabGroupActivity) getParent()).startChildActivity("subMyPlayList", in);
	}
	
	public static String getMyPID()
	{
		return myPlaylistID;
		
	}
	
	public static String getMyPName()
	{
		return myPlaylistname;
		
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long id)
	{
		try {
			// Confirmation dialog; unlike the others it stays cancelable, so Back also closes it.
			final Dialog dialog=new Dialog(Playlist.this.getParent());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_no_yes);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.show();
			
			TextView tvMessage=(TextView) dialog.findViewById(R.id.tvDialogLabel);		
			Button btnNo=(Button) dialog.findViewById(R.id.btnNoAppp);
			Button btnYes=(Button) dialog.findViewById(R.id.btnYesAppp);
			
			tvMessage.setText("\nAre you sure, you want to delete this Playlist?");
			
			
			btnNo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
				}
			});
			
			btnYes.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					dialog.dismiss();
		
												
													try
													{
				
														//in case if you want to delete the playlist
														int pid = Integer.parseInt(myplaylist.get(position).get(0).toString());
				
														// Refuses to delete the playlist named by
														// AudioPlayer.temp_pid, or the one whose id equals
														// element 0 of the player's current entry (compared
														// as text); an out-of-range current index throws and
														// is logged by the catch below.
														if (AudioPlayer.temp_pid == pid || (AudioPlayer.myPlayerPlaylist.size() != 0 && AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(0).toString().equalsIgnoreCase(myplaylist.get(position).get(0).toString())))
														{
				
															// display dialog menu
																		final Dialog dialog=new Dialog(Playlist.this.getParent());
																		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
																		dialog.setContentView(R.layout.dialog_alert_message);
																		dialog.setCancelable(false);
																		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
																		dialog.show();
																		
																		TextView tvMessage=(TextView) dialog.findViewById(R.id.tvDialogLabel);		
																		Button btnOK=(Button) dialog.findViewById(R.id.btnOK);
																		
																		tvMessage.setText("Playlist can't be deleted!");
																		
																		btnOK.setOnClickListener(new View.OnClickListener() {
																			
																			@Override
																			public void onClick(View v) {
																				dialog.dismiss();
																			
																			}
																		});
																
														}
														else
														{
															try {
																
																SharedPreferences myPreference=getApplicationContext().getSharedPreferences("MyPreference", Context.MODE_PRIVATE);
																// Re-reads the passcode flag into the shared
																// Settings field; 0 deletes at once, any other value
																// opens the passcode screen and deletes nothing
																// here.
																Settings.togglePasscodeenabled  =myPreference.getInt("passcodeflag", 0);
																if(Settings.togglePasscodeenabled==0)
																{
																	// delete playlist body
																	try
																	{
																		//in case if you want to delete the complete playlist songs from: TblSongsinPlaylist
																		db.delete_complete_tbl_songs_in_playlist(Integer.parseInt(myplaylist.get(position).get(0).toString()));
																	}
																	catch (Exception ex)
																	{
																		Log.e("myerror", ex.toString());
																	}
																	try
																	{// in case if you to delete it from the tblPlaylist
																		// The playlist row is deleted by its name, not by
																		// its id.
																		db.deleteRow_tbl_playlist(myplaylist.get(position).get(1).toString());
																	}
																	catch (Exception ex)
																	{
																		Log.e("myerror", ex.toString());
																	}
															
															
																	// Reloads the list, so a row whose delete failed
																	// stays shown.
																	myplaylist = db.getAllRows_tbl_Playlist();
																	listAdapter.notifyDataSetChanged();
																	
																	// Prunes the player's queue: when the current source
																	// is neither "playlist" nor "null", each "library"
																	// entry whose element 0 no longer matches a playlist
																	// id is removed; f-- makes the loop revisit index f,
																	// which now holds the next entry, e.g. removing at 3
																	// checks index 3 again.
																	for (int f = 0; f < AudioPlayer.myPlayerPlaylist.size(); f++)
														            {
														            	if (!AudioPlayer.mycurrentlist_src.equalsIgnoreCase( "playlist" ) && !AudioPlayer.mycurrentlist_src.equalsIgnoreCase("null") && AudioPlayer.myPlayerPlaylist.get(f).get(2).toString().equalsIgnoreCase("library"))
														                {
														                    ArrayList<ArrayList<Object>> mynamelist = db.tbl_playlist_getaRow_by_id(Integer.parseInt(AudioPlayer.myPlayerPlaylist.get(f).get(0).toString()));
														                    if (mynamelist.size() == 0)
														                    {
														                    	AudioPlayer.myPlayerPlaylist.remove(f);
														                        f--;
														                    }
														                }
														            }
																}
																else
																{
																	try
																	{
																		// Started from this activity directly, not through
																		// the tab group.
																		Intent in = new Intent(Playlist.this,myPasscode.class);
												                		startActivity(in);
																	}
		   															catch(Exception err1)
		   															{Log.e("myerrorintentpass",err1.toString());}
																}
															} catch (Exception err3) {
																Log.e("myerror", err3.toString());
															}
														}
					
													}catch (Exception e) {
														Log.e("myerror", e.toString());
													}	
						
				}
			});
			
		} catch (Exception e) {
		}
		// The long press is consumed, so releasing it does not also open the playlist.
		return true;
	}
	
	@Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Closes the database opened in onCreate; the adapter queries it, so no rows may be bound
        // after this.
        db.closeDB();
    }
	
	
	/**
	 * Removes the ad view from its container, and only logs when either view is null.
	 */
	public static void removeAds(LinearLayout adContainer, View adView )
	{

	    if(adContainer != null && adView != null )
	    {
	        adContainer.removeView(adView);
	    }
	    else
	    {
	        Log.e("Error", "Not able to remove the adview");
	    }
	}
}
