/*
 * Searches SoundCloud tracks, offers query suggestions while the user types, and downloads
 * downloadable tracks into an MP3 folder on external storage, with pause and resume. Typed text
 * goes to Utils, whose listener callbacks refresh either the suggestion list or the filtered
 * results list; both adapters read the activity's suggestionList and songList fields directly. A
 * result's popup or download icon goes through Download_procedure, which stops if the file is
 * already downloaded, and then through DownloadTheSongfunction. That method records the download
 * in the database, the static al_pause_resume list and the downloads screen's list, then starts a
 * DownloadFileFromURL task. cancelled and resumed swap the task held in an al_pause_resume entry,
 * and a resumed task continues the partial file with a Range request. When a task ends, it either
 * catalogues the MP3's tags and updates the player's playlist, or deletes the partial file and its
 * records.
 */
package melmetia;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import browser.TipsList;

import com.androidquery.AQuery;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.soundcloud.model.SoundCloudAudio;
import com.landavel.remixdownloader.R;

import database.ApplicationDatabase;

import downloads.myDownloads;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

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

import settings.TutorialGUI;

import tabs.Mp3DownloaderAndPlayerActivity;

import twitter.ConnectionDetector;

/**
 * Runs inside a parent activity: the tip, rating and progress dialogs and the static mContext all
 * use getParent() as their context.
 */
public class SoundCloudActivity extends Activity {

	/**
	 * Unit id given to the tip dialog's ad view; the banner at R.id.ad is taken from the layout as
	 * it is.
	 */
	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	ProgressDialog progressDialog;
	/**
	 * Downloadable subset of the last response; ListAdpter draws it and mAudioClickListener and
	 * showStreamFunc index it, so all three positions match.
	 */
	ArrayList<SoundCloudAudio> songList = null;
	//playback_count // streamable // comment_count // favoriting_count // download_url 
	ArrayList<SoundCloudAudio> soundcloudResposeList = null;
	/**
	 * Static so download tasks, cancelled and resumed share one instance; resumed replaces it and
	 * onDestroy closes it.
	 */
	public static ApplicationDatabase mydb;
	/**
	 * Written by each finished task's onPostExecute from a fresh connectivity check; if that check
	 * throws, the previous task's value is used.
	 */
	public boolean internet_checker_flag = true;
	/**
	 * Set by process_Song_Metadata_And_Add_To_database on every call, so it always holds the last
	 * file read.
	 */
	public AudioFile f = null;
	public Tag tag = null;
	/**
	 * Read by SuggestionListAdpter and by mSuggestionClickListener, which shifts positions by one
	 * for the header row.
	 */
	String[] suggestionList = null;
	ListAdpter listAdpter = null;
	SuggestionListAdpter suggestionListAdpter = null;
	View suggestionHeaderView = null;
	/**
	 * Holds only the most recently created task; the task for each title lives in its
	 * al_pause_resume entry.
	 */
	DownloadFileFromURL downloadTask;
	public String songTitle;
	/**
	 * Content length from the last registration, -1 when the server sends none; it is stored in
	 * the downloading row.
	 */
	long lenghtOfFile;
	/**
	 * One map per registered download, keyed "mytitle", "myobject" (the task) and "mytag"
	 * ("running" or "pause"); entries are found by title, ignoring case.
	 */
	public static ArrayList<HashMap<String, Object>> al_pause_resume;
	/**
	 * Parent activity set in onResume; download notices, toasts and task dialogs are shown on it.
	 */
	public static Context mContext;
	/**
	 * Static count of download tasks that reached onPostExecute in this process, success or not;
	 * the rating prompt waits until it is at least 1.
	 */
	public static int flag_mp3count;
	Utils utils;
	AdView adView;
	AdView adView_tip_interface;
	LinearLayout adscontainer, linearHelp;
	AQuery mAquery;
	
	/**
	 * Callback Utils is built with in initObjects; a search response first closes the progress
	 * dialog opened by fetchData, then rebuilds the list.
	 */
	SoundCloudListener mSoundCloudListener = new SoundCloudListener() {

		@Override
		public void onResponseReceived(ArrayList<SoundCloudAudio> soundCloudAudioList) {
			dissmissProgressDialog();
			refreshAudioList(soundCloudAudioList);
		}
		
		@Override
		public void onSuggestionsReceieved(String[] suggestions) {
			// A null result leaves the previous suggestions on screen.
			if(suggestions !=null) {
				refreshSuggestionsList(suggestions);
			}
		}
	};
	
	OnItemClickListener mSuggestionClickListener = new OnItemClickListener() {

        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // Position 0 is the header view added in initObjects, so positions are shifted by one:
            // position 3 picks suggestionList[2], and tapping the header does nothing.
            if(arg2 !=0) {
               fetchData(suggestionList[arg2-1]); 
            }
        }
    };
	
	OnItemClickListener mAudioClickListener = new OnItemClickListener() {

        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
           SoundCloudAudio cloudAudio = songList.get(arg2);
           // The client id is appended as a query parameter to the track's download URL before the
           // popup sees it.
           ShowPopUpWindow(arg2, "" + cloudAudio.getId(), cloudAudio.getTitle(), cloudAudio.getDownload_url() + "?client_id=" + "YOUR_SOUNDCLOUD_CLIENT_ID");
        }
    };
	
    OnCheckedChangeListener mCheckedChangeListener = new OnCheckedChangeListener() {
	
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		// Runs filterList again over the stored unfiltered response instead of searching again.
		refreshAudioList(soundcloudResposeList);
	}
};
	
	OnEditorActionListener mActionSearchListener = new OnEditorActionListener() {
	    
	    @Override
	    public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
	        boolean handled = false;
	        // Only the keyboard's search action starts a search; returning false for other actions
	        // leaves them to the platform.
	        if (arg1 == EditorInfo.IME_ACTION_SEARCH) {
	            fetchData(mAquery.id(R.id.edit_search_text).getEditText().getText().toString());
	            handled= true;
	        }
	        return handled;
	    }
	};

	
	TextWatcher mTextWatcherSuggestions =  new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        // For example typing "hou" fetches at length 3, "hous" and "house" do not, and "housed"
        // fetches again; clearing the field goes back to the results list.
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // fetch suggestions on every third character
            if((s.length()%3 == 0) && (s.length() != 0)) {
               fetchSuggestions("" + s);
            } else if (s.length() == 0) {
                // showing the respective content view
                showAudioList();
            }
            
        }
    };

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Must follow setContentView, because it looks up the views of activity_main.
		initObjects();
		
		// permit network access on the main thread
		try {
			// Lets network calls run on the UI thread, which DownloadTheSongfunction needs because
			// it reads the response code and content length straight from a click handler. A
			// failure here is ignored.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();

			StrictMode.setThreadPolicy(policy);
		} catch (Exception e) {

		}
		
		// Mode 0 is private; the same "MyPreference" file also holds the tip counter, first-run
		// flag, run count, rating flag and premium flag used below.
		SharedPreferences myPreference = getApplicationContext().getSharedPreferences("MyPreference", 0);
        try {
            // A missing key counts as 1, so the tip dialog shows until "tipflag" is stored with
            // another value.
            int tipEnabledCheckerFlag = myPreference.getInt("tipflag", 1);
            if (tipEnabledCheckerFlag == 1) {
                showTipAdvertisement();
            }
        } catch(Exception e) {
            
        }
	}
	
	
	/**
	 * Shows a non-cancelable dialog with the next tip and a medium rectangle ad, whose close
	 * control appears only after four seconds; the first close also opens the tutorial. Small
	 * displays are skipped, and any exception leaves the screen without the dialog.
	 */
	public void showTipAdvertisement() {
	    try {
	        boolean flagLDPI = isDeviceLDPI();
	        if (!(flagLDPI)) {
	            SharedPreferences preference = getApplicationContext().getSharedPreferences("MyPreference", 0);
	            // Index of the tip to show now; it is saved already advanced, so the next launch
	            // shows the following tip.
	            int index_counter = preference.getInt("tipCounter", 0);
	            final Dialog dialog = new Dialog(getParent());
	            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	            dialog.setContentView(R.layout.dialog_ad_tip_interface);
	            dialog.setCancelable(false);
	            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	            dialog.show();

	            adView_tip_interface = new AdView(getParent());
	            adView_tip_interface.setAdSize(AdSize.MEDIUM_RECTANGLE);
	            adView_tip_interface.setAdUnitId(AD_UNIT_ID);

	            final LinearLayout closeAdv = (LinearLayout) dialog.findViewById(R.id.linearCloseAdv);
	            TextView tipHeading = (TextView) dialog.findViewById(R.id.tvHeadingTip);
	            final TextView tipMessage = (TextView) dialog.findViewById(R.id.txtTipOfDay);
	            Typeface font1 = Typeface.createFromAsset(getAssets(), "Bellerose.ttf");
	            Typeface font2 = Typeface.createFromAsset(getAssets(), "Pacifico.ttf");
	            tipHeading.setTypeface(font2, Typeface.NORMAL);
	            tipHeading.setPadding(0, 0, 0, 0);
	            tipMessage.setTypeface(font1, Typeface.NORMAL);
	            tipMessage.setPadding(0, 0, 0, 0);
	            try {
	                TipsList tips = new TipsList(getParent());
	                // If the tip list has no entry at index_counter, the message keeps whatever
	                // text the layout gives it.
	                tipMessage.setText(tips.TipsArrayList.get(index_counter));
	            } catch (Exception e) {
	                
	            }
	            try {
	                SharedPreferences.Editor MyEdit = preference.edit();
	                // Tips cycle through indexes 0 to 14: a stored 14 shows tip 14 and saves 0.
	                // The counter still advances when the tip text could not be set.
	                index_counter += 1;
	                if (index_counter == 15)
	                    index_counter = 0;
	                MyEdit.putInt("tipCounter", index_counter);
	                MyEdit.commit();
	            } catch (Exception e) {
	                
	            }
	            LinearLayout adlayout = (LinearLayout) dialog.findViewById(R.id.layout_tip_adv);
	            adlayout.addView(adView_tip_interface);
	            AdRequest adRequest = new AdRequest.Builder().build();
	            adView_tip_interface.loadAd(adRequest);

	            // The close control stays hidden for 4000 ms, so the ad is on screen for at least
	            // that long before the dialog can go away.
	            Timer t = new Timer();
	            t.schedule(new TimerTask() {
	                @Override
	                public void run() {
	                    // Timer runs on a background thread, so showing the view has to go through
	                    // the UI thread. Its one task done, the timer's thread ends.
	                    t.cancel();
	                    getParent().runOnUiThread(new Runnable() {
	                        @Override
	                        public void run() {
	                            closeAdv.setVisibility(View.VISIBLE);
	                        }
	                    });
	                }
	            }, 4000);
	            closeAdv.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    dialog.dismiss();
	                    SharedPreferences settings = getApplicationContext().getSharedPreferences("MyPreference", 0);
	                    // A value of 0 means the tutorial has not been opened from here; it is set
	                    // to 1 right after starting it, so later closes only dismiss the dialog.
	                    int hCount = settings.getInt("firsttimeflag", 0);

	                    if (hCount == 0) {
	                        Intent in = new Intent(SoundCloudActivity.this, TutorialGUI.class);
	                        in.putExtra("key", "1");
	                        startActivity(in);
	                        SharedPreferences MyPreference1 = getApplicationContext().getSharedPreferences("MyPreference",
	                                0);
	                        SharedPreferences.Editor MyEdit1 = MyPreference1.edit();
	                        MyEdit1.putInt("firsttimeflag", 1);
	                        MyEdit1.commit();
	                    }
	                }
	            });
	        }
	    } catch (Exception e) {
	        
	    }
	}
	
	
	
	/**
	 * True only when heightPixels is at most 320 and widthPixels at most 480 in the orientation
	 * the metrics are read in; for example 480 wide by 320 high gives true, and 320 wide by 480
	 * high gives false.
	 */
	private boolean isDeviceLDPI() {
	    // 320 x 480
	    DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    int height = metrics.heightPixels;
	    int width = metrics.widthPixels;
	    if (height <= 320 && width <= 480)
	        return true;
	    else
	        return false;
	}
	
	
	
	private void showProgressDialog() {
		// No title, not indeterminate, and cancelable with back; kept in the field so the response
		// callback can close it.
		progressDialog  = ProgressDialog.show(getParent(), null, "Loading...", false, true);
	}
	
	private void dissmissProgressDialog() {
		// progressDialog is null until the first search.
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Creates the static database used by the download tasks and resets the static al_pause_resume
	 * list each time the activity is created; setListeners comes last because it needs the same
	 * views.
	 */
	private void initObjects() {
		mAquery = new AQuery(this);
		utils = new Utils(mAquery, mSoundCloudListener);
		songList = new ArrayList<SoundCloudAudio>();
		al_pause_resume = new ArrayList<HashMap<String, Object>>();
		adView = (AdView) findViewById(R.id.ad);
		adscontainer = (LinearLayout) findViewById(R.id.layout_ad);
		linearHelp = (LinearLayout) findViewById(R.id.linearHelp);
		mydb = new ApplicationDatabase(getApplicationContext());
		
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vi.inflate(R.layout.list_header_suggestion, null);
		// The header is added before refreshSuggestionsList sets any adapter, which older platform
		// versions require; it is also why suggestion clicks subtract one.
		mAquery.id(R.id.listSuggestion).getListView().addHeaderView(v);
		
		setListeners();
	}
	
	private void setListeners() {
		mAquery.id(R.id.edit_search_text).getEditText().addTextChangedListener(mTextWatcherSuggestions);
		mAquery.id(R.id.edit_search_text).getEditText().setOnEditorActionListener(mActionSearchListener);
		mAquery.id(R.id.listSuggestion).getListView().setOnItemClickListener(mSuggestionClickListener);
		mAquery.id(R.id.listAudio).getListView().setOnItemClickListener(mAudioClickListener);
		
	}
	
	private void showAudioList() {
		// With no results the background image shows in place of an empty list; a null songList
		// leaves the image as it is.
		if(songList != null) {
			if(songList.size() != 0) {
				mAquery.id(R.id.activity_backround_image).visibility(View.GONE);
			} else {
				mAquery.id(R.id.activity_backround_image).visibility(View.VISIBLE);
			}
		}
		mAquery.id(R.id.listSuggestion).getListView().setVisibility(View.GONE);
		mAquery.id(R.id.listAudio).getListView().setVisibility(View.VISIBLE);
		// bringToFront raises the visible list above its siblings in the parent.
		mAquery.id(R.id.listAudio).getListView().bringToFront();
	}
	
	private void showSuggestionList() {
		mAquery.id(R.id.activity_backround_image).visibility(View.GONE);		
		mAquery.id(R.id.listAudio).getListView().setVisibility(View.GONE);
		mAquery.id(R.id.listSuggestion).getListView().setVisibility(View.VISIBLE);
		mAquery.id(R.id.listSuggestion).getListView().bringToFront();
	}
	
	private void fetchData(String searchString) {
		// Setting the text fires mTextWatcherSuggestions, which may switch to the suggestion list
		// when the length is a multiple of three; showAudioList below switches back so the results
		// view stays up.
		mAquery.id(R.id.edit_search_text).getEditText().setText(searchString);
		hideKeyboard();
		showProgressDialog();
		showAudioList();
		// The result arrives through mSoundCloudListener.onResponseReceived, which closes the
		// dialog opened above.
		utils.getSoundCloudResponse(searchString);
	}
	
	private void fetchSuggestions(String searchString) {
		// Switches to the suggestion view at once; the list fills when onSuggestionsReceieved
		// fires.
		showSuggestionList();
		utils.getSuggestionsFromGoogle(searchString);
	}
	
	private void refreshSuggestionsList(String[] suggList) {
		// The adapter reads the suggestionList field directly, so once it exists, replacing the
		// field and notifying is enough; it is created only with the first non-null list.
		suggestionList = suggList;
		if (suggestionList != null && suggestionListAdpter == null) {
			suggestionListAdpter = new SuggestionListAdpter();
			mAquery.id(R.id.listSuggestion).getListView().setAdapter(suggestionListAdpter);
		}
		else if (suggestionList != null && suggestionListAdpter != null) {
			suggestionListAdpter.notifyDataSetChanged();
		}
	}
	
	private void refreshAudioList(ArrayList<SoundCloudAudio> soundCloudAudioList) {
		if (soundCloudAudioList != null) {
			// songList gets the downloadable subset, which both ListAdpter and mAudioClickListener
			// index; the full list is kept for mCheckedChangeListener.
			soundcloudResposeList = soundCloudAudioList;
			songList = filterList(soundcloudResposeList);
			if (listAdpter == null && songList != null) {
				listAdpter = new ListAdpter();
				mAquery.id(R.id.listAudio).getListView().setAdapter(listAdpter);
				
			}
			else if (listAdpter != null && songList != null) {
				listAdpter.notifyDataSetChanged();
			}
			showAudioList();
		}
	}
	
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}
	
	/**
	 * Filters out the objects which are not downloadable.
	 */
	private ArrayList<SoundCloudAudio> filterList(ArrayList<SoundCloudAudio> listToBeFiltered) {
		// Keeps the response order; an empty input gives an empty list, which shows the background
		// image.
		ArrayList<SoundCloudAudio> filteredList = new ArrayList<SoundCloudAudio>();
		for(SoundCloudAudio audio : listToBeFiltered) {
			if(audio.getDownloadable()) {
				filteredList.add(audio);
			}
		}
		return filteredList;
	}
	
	
	/**
	 * Slides a popup up from the bottom with Cancel, Download and Preview for one result; position
	 * indexes songList for the preview, and the other values feed the download.
	 */
	public void ShowPopUpWindow( final int position, final String id , final String title,final String download_url) {

	    try {
	        View popUpView = getLayoutInflater().inflate(R.layout.pop_up_preview, null); // inflating popup
	                                                                                    // layout
	        final PopupWindow pwindow = new PopupWindow(popUpView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
	                true);

	        pwindow.setAnimationStyle(R.raw.slide_in_up);
	        pwindow.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);

	        // Clicklistener for cross button in popup
	        Button btnCancel = (Button) popUpView.findViewById(R.id.btnCancel);
	        btnCancel.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                pwindow.setAnimationStyle(R.raw.slide_out_up);
	                pwindow.dismiss();

	            }
	        });

	        // Clicklistener for Download button in popup
	        Button btnDownload = (Button) popUpView.findViewById(R.id.btnDialogDownload);
	        btnDownload.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                pwindow.setAnimationStyle(R.raw.slide_out_up);
	                pwindow.dismiss();

	                try {
	                    // Apostrophes are stripped from the title before it is stored: "Don't
	                    // Stop" becomes "Dont Stop".
	                    Pattern apostrophe = Pattern.compile("'");
	                    String myTitle = apostrophe.matcher(title)
	                            .replaceAll("");

	                    // mContext, the parent activity set in onResume, is where any notice from
	                    // the download is shown.
	                    Download_procedure(mContext, id, myTitle,
	                            download_url);

	                } 
	                catch (Exception e) 
	                {
	                    Log.e("myerror", e.toString());
	                }

	            }
	        });

	        // Clicklistener for Preview button in popup
	        Button btnPreview = (Button) popUpView.findViewById(R.id.btnDialogPreview);
	        btnPreview.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                pwindow.setAnimationStyle(R.raw.slide_out_up);
	                pwindow.dismiss();
	                
	               showStreamFunc(position);

	            }
	        });
	    } catch (Exception e) {
	        Log.e("myerror", e.toString());
	    }
	}
	
	
	/**
	 * Registers and starts one download. If a downloading row already exists for id it only shows
	 * a notice; otherwise it records the download in the database, al_pause_resume and the
	 * downloads screen's list, then runs a DownloadFileFromURL task on id, title and the final
	 * URL.
	 */
	public void DownloadTheSongfunction(String id,final String title,String download_url) {
	    try {
	        HttpURLConnection conection = null;
	        final URL url = new URL(download_url);
	        // openConnection sends nothing yet; the request goes out at getContentLength below, on
	        // the UI thread.
	        conection = (HttpURLConnection) url.openConnection();
	        songTitle = title;
	        // to check if the songs is in progress to download or not.
	        ArrayList<Object> check = new ArrayList<Object>();
	        check = mydb.tbl_DownloadingSongs_getRowAsArray_by_file_path_id(id);
	        // A non-empty row means this id is already registered as downloading or queued.
	        if (check.size() != 0) {
	            final Dialog dialog = new Dialog(mContext);
	            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	            dialog.setContentView(R.layout.dialog_alert_message);
	            dialog.setCancelable(true);
	            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	            dialog.show();
	            TextView tvMessage = (TextView) dialog.findViewById(R.id.tvDialogLabel);
	            Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
	            tvMessage.setText("Song is already downloading or added to the Queue.");
	            btnOK.setOnClickListener(new OnClickListener() {

	                @Override
	                public void onClick(View v) {
	                    dialog.dismiss();

	                }
	            });
	         
	        } else {
	            try {
	                downloadTask = new DownloadFileFromURL();
	                // Pause and resume entry, found later by title; cancelled sets "mytag" to
	                // "pause" and resumed sets it back to "running".
	                HashMap<String, Object> hm = new HashMap<String, Object>();
	                hm.put("mytitle", title);
	                hm.put("myobject", downloadTask);
	                hm.put("mytag", "running");
	                // getting size of file
	                lenghtOfFile = conection.getContentLength();
	                int status = conection.getResponseCode();
	                // HttpURLConnection follows same-protocol redirects itself, so a 302 seen here
	                // is one it did not follow, such as a change between http and https. It is
	                // followed once by hand, and the final URL replaces download_url, so the
	                // stored row and the task both use it.
	                if(status==HttpURLConnection.HTTP_MOVED_TEMP)
	                   {
	                    String myRedirectedUrl = conection.getHeaderField("Location");
	                    download_url = myRedirectedUrl;
	                    
	                    final URL url2 = new URL(myRedirectedUrl);
	                    conection = (HttpURLConnection) url2.openConnection();
	                    lenghtOfFile = conection.getContentLength();
	                    
	                }
	                
	                
	                Log.e("myerrorlength", Long.toString(lenghtOfFile));
	                
	                
	                
	                // The database row is written before the pause entry; if the insert throws,
	                // the catch returns before al_pause_resume is touched.
	                mydb.add_tbl_DownloadingSongs(title, "downloading", download_url, id, lenghtOfFile);
	                al_pause_resume.add(hm);
	            } catch (Exception e2) {
	                Log.e("myerror!!", e2.toString());
	                // If registering fails, no pause entry is added and no task is started.
	                Toast.makeText(mContext, "Downloading error occured.", Toast.LENGTH_SHORT).show();
	                return;
	            }

	            try {
	                ArrayList<Object> al = new ArrayList<Object>();
	                // Reads back the row just inserted so the downloads screen can list it at
	                // once; in search mode that list is left alone.
	                al = mydb.tbl_DownloadingSongs_getRowAsArray_by_file_path_id(id);
	                if (myDownloads.searchMode == false) {

	                    myDownloads.myarrayList.add(al);
	                }
	            } catch (Exception error) {
	                Log.e("myerr", error.toString());
	            }

	            try {
	                // From API 11 on, execute runs tasks one after another, so executeOnExecutor
	                // with the thread pool lets several downloads run in parallel; on older
	                // versions execute already used a pool.
	                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
	                    downloadTask.execute(id, title, download_url);
	                }

	                else {
	                    downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id, title, download_url);
	                }
	            } catch (Exception e) {
	                Log.e("myerror!!", e.toString());
	            }
	        }
	    } catch (Exception e) {
	        // the download is not started
	        Toast.makeText(mContext, "Downloading error occured.", Toast.LENGTH_SHORT).show();
	    }
	}
	
	
	
	public void showStreamFunc(final int position) {
        
        // The static field is how StreamingAudioPlayer receives the track, so it has to be set
        // before the activity starts.
        SoundCloudAudio cloudAudio = songList.get(position);
        StreamingAudioPlayer.currentSongStreamObject = cloudAudio;
        Intent in = new Intent(getApplicationContext(), StreamingAudioPlayer.class);
        startActivity(in);
    }
	
	/**
	 * Pauses a download: cancels the task of the first entry whose title matches, ignoring case,
	 * and marks that entry "pause" in the same slot. A cancelled AsyncTask gets onCancelled
	 * instead of onPostExecute, so its partial file and downloading row remain for resumed.
	 */
	public void cancelled(Context ctx, String title) {

        try {
            DownloadFileFromURL dwn = new DownloadFileFromURL();
            for (int y = 0; y < al_pause_resume.size(); y++) {
                if (al_pause_resume.get(y).get("mytitle").toString().equalsIgnoreCase(title)) {

                    dwn = (DownloadFileFromURL) al_pause_resume.get(y).get("myobject");
                    // true interrupts the worker; doInBackground also checks isCancelled after
                    // each chunk, so at most one more 1024-byte chunk is written.
                    dwn.cancel(true);
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap = al_pause_resume.get(y);
                    // Removing the map and inserting it again at y keeps the same object in the
                    // same slot.
                    al_pause_resume.remove(y);
                    hashMap.put("mytag", "pause");
                    hashMap.put("myobject", dwn);
                    hashMap.put("mytitle", title);
                    al_pause_resume.add(y, hashMap);
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("myerror...", e.toString());
        }

    }

    /**
     * Resumes a paused download with a new task, since an AsyncTask can run only once; the partial
     * file on disk makes doInBackground ask only for the rest. With no matching title, nothing
     * starts.
     */
    public void resumed(Context ctx, String id, String title, String durl) {

        Log.e("myerrorurl", durl);
        try {
            // Reopens the shared database with the caller's context, closing the previous instance
            // first.
            if (mydb != null) mydb.closeDB();
            mydb = new ApplicationDatabase(ctx);
        } catch (Exception e) {
            Log.e("myerrorctx", e.toString());
        }
        DownloadFileFromURL dwn = new DownloadFileFromURL();
        for (int y = 0; y < al_pause_resume.size(); y++) {
            if (al_pause_resume.get(y).get("mytitle").toString().equalsIgnoreCase(title)) {

                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap = al_pause_resume.get(y);
                al_pause_resume.remove(y);
                hashMap.put("mytag", "running");
                hashMap.put("myobject", dwn);
                hashMap.put("mytitle", title);
                al_pause_resume.add(y, hashMap);
                songTitle = title;

                // Same executor choice as in DownloadTheSongfunction.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                    dwn.execute(id, title, durl);
                }

                else {
                    dwn.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id, title, durl);
                }

                break;

            }

        }

    }

    
    /**
     * Removes every trace of a failed download: result is the title, which matches the downloading
     * row, the pause entries and the downloads screen's rows, while id names the partial file to
     * delete.
     */
    public void perform_post_execute_internet_absent(String id, String result) {
        // performing default operations on cancellation of item
        try {
            mydb.deleteRow_tbl_Downloading(result);
        } catch (Exception error1) {
            Log.e("myerror_post_execute", error1.toString());
        }

        try {
            for (int y = 0; y < al_pause_resume.size(); y++) {
                if (al_pause_resume.get(y).get("mytitle").toString().equalsIgnoreCase(result)) {
                    al_pause_resume.remove(y);
                    // Stepping y back checks the entry that shifted into this index: with matches
                    // at 2 and 3, removing 2 moves the other to 2, and y goes to 1 and then to 2.
                    y = y - 1;
                }
            }

        } catch (Exception error3) {
            Log.e("myerror@", error3.toString());
        }

        try {
            if (myDownloads.searchMode == false) {
                // As in the loop above, d steps back after a removal.
                for (int d = 0; d < myDownloads.myarrayList.size(); d++) {
                    if (myDownloads.myarrayList.get(d).get(1).toString().equalsIgnoreCase(result)) {
                        myDownloads.myarrayList.remove(d);
                        d = d - 1;

                    }
                }

            }
        } catch (Exception error2) {
            Log.e("myerror@@", error2.toString());
        }

        try {
            File f = new File(Environment.getExternalStorageDirectory() + "/DJMixDownloader/Downloads/" + id + ".mp3");
            // delete returns false when the file is absent, so a download that never wrote
            // anything passes through without error.
            f.delete();

        } catch (Exception error4) {
            Log.e("myerr,", error4.toString());
        }
        // Refreshes the tab badge after the lists have changed.
        Mp3DownloaderAndPlayerActivity.getmybadgetextlabel();

    }
	
	

    /**
     * Reads the finished MP3's tags with jaudiotagger, saves embedded artwork as a thumbnail, and
     * inserts one downloaded-songs row, with stitle as the fallback title. Any read error returns
     * before the insert, so the song gets no row.
     */
    public void process_Song_Metadata_And_Add_To_database(String id, String stitle) {
        String title, artist, album_artist, album, lyrics, genre, track, year, song_file_path, parent_dir, date_added, last_played, duration_tbl, artworkpath;
        title = artist = album_artist = album = lyrics = genre = track = year = song_file_path = parent_dir = date_added = last_played = duration_tbl = "";
        // The literal text "null" marks missing artwork and is what the database receives when no
        // thumbnail is written.
        artworkpath = "null";
        int rating = 0, played_times = 0, bookmark = 0;

        File file = new File(Environment.getExternalStorageDirectory() + "/DJMixDownloader/Downloads/" + id + ".mp3");

        try {
           // f and tag are activity fields, replaced on each call; the caller, onPostExecute, runs
           // on the UI thread, so calls do not overlap.
           f = AudioFileIO.read(file);
            tag = f.getTag();

            if (tag != null) {

                // Artwork code

                Artwork artwork = tag.getFirstArtwork();

                if (artwork != null) {
                    byte[] firstImage = artwork.getBinaryData();
                    try {
                        String name = Environment.getExternalStorageDirectory() + "/DJMixDownloader/Thumbnails/" + id
                                + ".jpg";
                        File imageFile = new File(name);
                        // An existing thumbnail file is not written again.
                        if (!imageFile.exists()) {
                            artworkpath = name;
                            OutputStream out = new BufferedOutputStream(new FileOutputStream(artworkpath));
                            try {
                                out.write(firstImage);
                            } finally {
                                out.close();
                            }

                        }

                    } catch (Exception e) {
                        Log.e("myerror", e.toString());
                    }

                } else {
                    artworkpath = "null";
                }

                // Each empty field is replaced by readable placeholder text; only the title falls
                // back to the name the track had in the search results.
                if ((tag.getFirst(FieldKey.TITLE)).isEmpty()) {

                    title = stitle;
                } else {
                    title = tag.getFirst(FieldKey.TITLE);
                }

                if ((tag.getFirst(FieldKey.ARTIST)).isEmpty()) {
                    artist = "Artist Not available";
                } else {
                    artist = tag.getFirst(FieldKey.ARTIST);
                }

                if ((tag.getFirst(FieldKey.ALBUM_ARTIST)).isEmpty()) {
                    album_artist = "Album Artist Not available";
                } else {
                    album_artist = tag.getFirst(FieldKey.ALBUM_ARTIST);
                }

                if ((tag.getFirst(FieldKey.ALBUM)).isEmpty()) {
                    album = "Album Not available";
                } else {
                    album = tag.getFirst(FieldKey.ALBUM);
                }

                if ((tag.getFirst(FieldKey.LYRICS)).isEmpty()) {
                    lyrics = "Lyrics Not available";
                } else {
                    lyrics = tag.getFirst(FieldKey.LYRICS);
                }

                if ((tag.getFirst(FieldKey.GENRE)).isEmpty()) {
                    genre = "Genre Not available";
                } else {
                    genre = tag.getFirst(FieldKey.GENRE);
                }
                if ((tag.getFirst(FieldKey.TRACK)).isEmpty()) {
                    track = "Track not available";
                } else {
                    track = tag.getFirst(FieldKey.TRACK);
                }

                if ((tag.getFirst(FieldKey.YEAR)).isEmpty()) {
                    year = "Year not available";
                } else {
                    year = tag.getFirst(FieldKey.YEAR);
                }
            } else {
                artworkpath = "null";
                title = stitle;
                artist = "Artist not available";
                album_artist = "Album Artist Not available";
                album = "Album Not available";
                lyrics = "Lyrics Not available";
                genre = "Genre Not available";
                track = "Track not available";
                year = "Year not available";

            }
            // Default used when the header gives no length. Minutes are not folded into hours: 245
            // seconds gives "04:05", and 3725 seconds gives "62:05".
            duration_tbl = "00:00";
            try {
                int duration = f.getAudioHeader().getTrackLength();
                int minutes = duration / 60;
                int seconds = duration % 60;
                duration_tbl = String.format("%02d", minutes) + ":" + String.format("%02d", seconds);

            } catch (Exception e) {
            }
        } catch (CannotReadException e) {
            e.printStackTrace();
            Log.e("myerror_process_block",e.toString());
            return;

        } catch (IOException e) {
            Log.e("myerror_process_block",e.toString());
            return;
        } catch (TagException e) {
            Log.e("myerror_process_block",e.toString());
            return;
        } catch (ReadOnlyFileException e) {
            Log.e("myerror_process_block",e.toString());
            return;
        } catch (InvalidAudioFrameException e) {
            Log.e("myerror_process_block",e.toString());
            return;
        }
        // New rows start unrated, unplayed and without a bookmark; last_played uses the same
        // "null" text marker as the artwork path.
        rating = played_times = bookmark = 0;
        song_file_path = Environment.getExternalStorageDirectory() + "/DJMixDownloader/Downloads/" + id + ".mp3";
        parent_dir = Environment.getExternalStorageDirectory() + "/DJMixDownloader/Downloads/";
        Calendar c = Calendar.getInstance();
        // Local time, written as year-month-day followed by hours:minutes:seconds.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        date_added = df.format(c.getTime());
        last_played = "null";
        try {
            mydb.add_tbl_DownloadedSongs_Row(title, "downloaded", artworkpath, song_file_path, artist, album_artist,
                    album, track, year, lyrics, genre, parent_dir, rating, bookmark, played_times, last_played,
                    date_added, duration_tbl);
        } catch (Exception e3) {
            Log.e(tag != null ? "myerror!!!" : "myerror123", e3.toString());
        }

    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the shared static database; resumed opens a new one when a download restarts.
		mydb.closeDB();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The parent activity becomes the context for download dialogs and toasts; it is set on
		// every resume, before the user can start a download.
		mContext = this.getParent();
		  
		showAdvertisements();
        // Runs on every resume, so each return to the screen counts toward the rating prompt.
        showRatingReviewDialog();
        
        linearHelp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent in = new Intent(SoundCloudActivity.this, WebViewHelp.class);
                startActivity(in);
            }
        });
        
	}
	
	/**
	 * Counts resumes only after at least one download task has finished in this process; RUN_COUNT
	 * values 5, 10, 15 and so on show the prompt until the user taps Review. For example, a stored
	 * 4 shows nothing and saves 5, then the next resume shows the dialog and saves 6.
	 */
	public void showRatingReviewDialog() {
        try {

            // Show a review dialog if the counter (RUN_COUNT) is a multiple of
            // 5...
            SharedPreferences MyPreference = getApplicationContext().getSharedPreferences("MyPreference", 0);
            if (flag_mp3count < 1) {
              //do nothing
            }
            else {
                int counter = MyPreference.getInt("RUN_COUNT", 0);

                // Zero is skipped because 0 % 5 is also 0.
                if (counter > 0) {
                    if (counter % 5 == 0) {

                        final boolean rated = MyPreference.getBoolean("ALREADY_RATED", false);

                        if (!rated) {
                            final Dialog dialog = new Dialog(this.getParent());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_rate_review);
                            dialog.setCancelable(false);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.show();

                            Button btnNoThanks = (Button)dialog.findViewById(R.id.btnNoThanks);
                            Button btnReview = (Button)dialog.findViewById(R.id.btnReview);
                            btnNoThanks.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // No thanks leaves ALREADY_RATED false, so the prompt returns
                                    // at the next multiple of five.
                                    dialog.dismiss();
                                }
                            });

                            btnReview.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    dialog.dismiss();
                                    SharedPreferences.Editor RatedEditor = MyPreference.edit();
                                    RatedEditor.putBoolean("ALREADY_RATED", true);
                                    RatedEditor.commit();
                                    // The selector is fixed, so the comparison below is false and
                                    // the else branch opens the market details page for this
                                    // package.
                                    String appStoreSelector = "samsung";
                                    if ("google".equalsIgnoreCase(appStoreSelector)) {
                                        try {

                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse("samsungapps://ProductDetail/" + getPackageName()));
                                            Log.e("myerror", getPackageName());
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            Log.e("myerror", e.toString());
                                        }
                                    } else {

                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    }
                }

                counter += 1;
                Editor MyEditor = MyPreference.edit();
                MyEditor.putInt("RUN_COUNT", counter);
                MyEditor.commit();

            }
            
        } catch (Exception error) {
            Log.e("myerror", error.toString());
        }

    }
	
	/**
	 * Premium users lose the banner; others get a banner request only while connected, with the
	 * emulator registered as a test device. The listener only logs ad events.
	 */
	public void showAdvertisements() {
        try {
            SharedPreferences SM = this.getApplicationContext().getSharedPreferences("MyPreference", 0);
            boolean ispremium = SM.getBoolean("isPremium", false);
            if (ispremium) {

                View admobAds = (View) this.findViewById(R.id.ad);
                if (adscontainer != null && admobAds != null) {
                    // Removing the view from its container leaves the adView field pointing at it,
                    // so setAdListener below still works.
                    removeAds(adscontainer, admobAds);
                    adscontainer.setVisibility(View.GONE);
                }
            }

            else {
                if (adView != null) {
                    ConnectionDetector cd = new ConnectionDetector(this);
                    Boolean flag = false;
                    flag = cd.isConnectingToInternet();
                    Log.e("myerror_player", flag + "...");

                    if (!(flag)) {
                        adscontainer.setVisibility(View.GONE);
                    } else {
                        adscontainer.setVisibility(View.VISIBLE);
                        AdRequest adRequest = new AdRequest.Builder()
                                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
                        adView.loadAd(adRequest);

                    }
                }
            }
            // Set on every resume, replacing the previous listener.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Log.e("myerror", "onadclosed");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.e("myerror", "onadfailedtoLoad.." + errorCode);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("myerror", "onadloaded");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    Log.e("myerror", "onadopened");
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    Log.e("myerror", "onadleftapp");
                }

            });
        } catch (Exception error) {
            Log.e("myerror", error.toString());
        }

    }
	
	/**
	 * Detaches adView from adContainer; a null argument only logs.
	 */
	public static void removeAds(LinearLayout adContainer, View adView) {
        if (adContainer != null && adView != null) {
            adContainer.removeView(adView);
        } else {
            Log.e("Error", "Not able to remove the adview");

        }

    }
	
	/**
	 * Shows a notice when the downloaded-songs list already has a path ending in id plus ".mp3",
	 * for example ".../Downloads/12345.mp3" for id 12345; otherwise hands on to
	 * DownloadTheSongfunction. context is used only for that notice.
	 */
	public void Download_procedure(final Context context, final String id, final String title,
            final String download_url) {
        ArrayList<String> mydlist = new ArrayList<String>();
        mydlist = mydb.getAllRows_tbl_DownloadedSongs_for_Dialog();

        int k;
        int flag_mydialog = 0;
        for (k = 0; k < mydlist.size(); k++) {

            if (mydlist.get(k).endsWith(id + ".mp3")) {
                flag_mydialog = 1;
                break;
            }

        }

        if (flag_mydialog == 1) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_alert_message);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            TextView tvMessage = (TextView) dialog.findViewById(R.id.tvDialogLabel);
            Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
            tvMessage.setText("Song selected already exists in your downloads.");
            btnOK.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

        } else {

        	DownloadTheSongfunction(id,title,download_url);

        }
    }
	
	/**
	 * Downloads one track to Downloads/<id>.mp3, taking params [0] id, [1] title and [2] URL.
	 * doInBackground returns the same array so onPostExecute knows which track ended.
	 */
	public class DownloadFileFromURL extends AsyncTask<String, String, String[]> {
        /**
         * Bytes read in this run, not counting a part already on disk.
         */
        long total = 0;
        int count;
        File file;
        /**
         * Content length of this response; after a Range request it covers only the remaining
         * part.
         */
        long file_length;
        // Each task's own: it stays set unless the whole body is read.
        boolean download_err_flag = true;

        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Badge refresh on the UI thread before the worker starts.
            Mp3DownloaderAndPlayerActivity.getmybadgetextlabel();
        }

        @Override
        protected String[] doInBackground(String... params) {
            Log.e("myerror", "downloading will start" + songTitle);
            // creating the file and downloading it in background
            OutputStream output = null;
            try {
                URL url = new URL(params[2]);
                HttpURLConnection conection = null;
                conection = (HttpURLConnection) url.openConnection();
                file = new File(Environment.getExternalStorageDirectory() + "/DJMixDownloader/Downloads/" + params[0]
                        + ".mp3");
                // check if file already exists
                if (file.exists()) {
                    // Append to existing file
                    conection.setRequestProperty("Range", "bytes=" + file.length() + "-");

                }
                
                
                conection.connect();
                int status = conection.getResponseCode();
                

                Log.e("myerr", Integer.toString(conection.getResponseCode()));

                // For error statuses getInputStream throws: a 404 arrives as FileNotFoundException
                // and shows the "couldn't be found" dialog, while other failures reach the generic
                // catch and are only logged.
                InputStream input = new BufferedInputStream(conection.getInputStream());
                // A 200 reply carries the whole file, so the file is rewritten from the start; a
                // 206 reply is appended to the partial file. For any other status output stays
                // null, and the first write, if any, throws into the error dialog below.
                if (status == HttpURLConnection.HTTP_OK) {
                    output = new FileOutputStream(Environment.getExternalStorageDirectory()
                            + "/DJMixDownloader/Downloads/" + params[0] + ".mp3");
                    total = 0;
                    
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "Download started, You can continue search.", 10).show();

                        }
                    });

                } else if (status == HttpURLConnection.HTTP_PARTIAL) {

                    // append the resumed version of file
                    try {
                        output = new FileOutputStream(Environment.getExternalStorageDirectory()
                                + "/DJMixDownloader/Downloads/" + params[0] + ".mp3", true);

                    } catch (Exception e) {
                        Log.e("myerror", e.toString());
                    }

                }
                byte data[] = new byte[1024];
                try {
                    file_length = (conection.getContentLength());
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // writing data to file
                        output.write(data, 0, count);
                        // Checked after writing, so a pause keeps the chunk just read.
                        if (isCancelled()) {
                            Log.e("myError", songTitle + "is paused  " + Long.toString(total));
                            break;
                        }

                    }
                    download_err_flag = false;

                } catch (Exception lengtherror) {

                    // Dialogs cannot be shown from the worker thread, so the error notice goes
                    // through the UI thread; the flag stays true, so onPostExecute treats the
                    // download as failed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final Dialog dialog = new Dialog(mContext);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_alert_message);
                            dialog.setCancelable(false);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.show();
                            TextView tvMessage = (TextView) dialog.findViewById(R.id.tvDialogLabel);
                            Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
                            tvMessage.setText("Downloading error occured.");
                            btnOK.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    download_err_flag = true;
                                }
                            });

                        }
                    });

                }
                // Flushing output
                if (output != null) {
                    output.flush();

                    // Closing streams
                    output.close();
                }
                input.close();

            } catch (FileNotFoundException e) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        final Dialog dialog = new Dialog(mContext);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_alert_message);
                        dialog.setCancelable(false);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();
                        TextView tvMessage = (TextView) dialog.findViewById(R.id.tvDialogLabel);
                        Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
                        tvMessage.setText("MP3 file couldn't be found.");
                        btnOK.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                download_err_flag = true;
                            }
                        });

                    }
                });

            }

            catch (Exception e) {
                Log.e("myerror", e.toString());
            }

            // Returns the input array so onPostExecute gets the id and title back.
            return params;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // after completion it will perform this function
            super.onPostExecute(result);
            String updated_path = "null";
            Log.e("myerror", "download finished" + result[1]);
            ConnectionDetector cd = null;
            
            
            try {
                cd = new ConnectionDetector(getBaseContext());
                Boolean flag = false;
                flag = cd.isConnectingToInternet();
                Log.e("myerror!", flag + "...");

                if (flag == false) {
                    internet_checker_flag = false;
                } else {
                    internet_checker_flag = true;
                }
            } catch (Exception error1) {
                Log.e("myerror!", error1.toString());
            }

            if ((internet_checker_flag == true) && (download_err_flag != true)) {
                updated_path = Environment.getExternalStorageDirectory()
                        + "/DJMixDownloader/Downloads/" + result[0] + ".mp3";
                Log.e("myerror", "completed download");

                try {
                    process_Song_Metadata_And_Add_To_database(result[0], result[1]);
                } catch (Exception e) {
                    Log.e("myerror_process", e.toString());
                }

                try {
                    // The downloading row is matched by title here.
                    mydb.deleteRow_tbl_Downloading(result[1]);
                } catch (Exception error1) {
                    Log.e("myerror_post_execute", error1.toString());
                }

                try {
                    for (int y = 0; y < al_pause_resume.size(); y++) {
                        if (al_pause_resume.get(y).get("mytitle").toString().equalsIgnoreCase(result[1])) {
                            al_pause_resume.remove(y);
                            y = y - 1;
                        }
                    }
                } catch (Exception error3) {
                    Log.e("myerror@", error3.toString());
                }

                try {
                    if (myDownloads.searchMode == false) {
                        for (int d = 0; d < myDownloads.myarrayList.size(); d++) {
                            if (myDownloads.myarrayList.get(d).get(1).toString().equalsIgnoreCase(result[1])) {
                                myDownloads.myarrayList.remove(d);
                                // The row is replaced in place by the downloaded-songs row looked
                                // up by file path, so the downloads screen keeps its order.
                                myDownloads.myarrayList.add(d,
                                        mydb.tbl_DownloadedSongs_getRowAsArray_by_name(updated_path));
                            }
                        }

                    }
                } catch (Exception error2) {
                    Log.e("myerror@@", error2.toString());
                }
                Mp3DownloaderAndPlayerActivity.getmybadgetextlabel();
                
                // Only when the player is playing from the downloads list: entries whose files are
                // gone are dropped, then every downloaded song not yet queued is appended.
                if ((myDownloads.searchMode == false) && AudioPlayer.mycurrentlist_src.equalsIgnoreCase("downloads")) {
                    
                    for(int k = 0;k<AudioPlayer.myPlayerPlaylist.size();k++) {
                        
                        // Column 4 of a playlist row holds the file path.
                        File file = new File(AudioPlayer.myPlayerPlaylist.get(k).get(4).toString());
                        if(file.exists()==false){
                            AudioPlayer.myPlayerPlaylist.remove(AudioPlayer.myPlayerPlaylist.get(k));
                            // Stepping k back checks the entry that shifted into this index.
                            k = k - 1;
                        }
                    }
                    
                    myDownloads.arrayList_downloaded = mydb
                            .getAllRows_tbl_DownloadedSongs_for_subdownloads(Environment.getExternalStorageDirectory()
                                    + "/DJMixDownloader/Downloads/");
                    for (int g = 0; g < myDownloads.arrayList_downloaded.size(); g++) {

                        if (myDownloads.queued(myDownloads.arrayList_downloaded.get(g).get(4)) == false) {

                            AudioPlayer.myPlayerPlaylist.add(myDownloads.arrayList_downloaded.get(g));
                        }

                    }
                }

            }
            // performing default operations on cancellation of item
            else {

                // Also reached after a read error or a lost connection; the partial file is
                // deleted there, so such a download starts over.
                perform_post_execute_internet_absent(result[0], result[1]);

            }

            // Static, so it counts tasks finished in this process across activity instances.
            flag_mp3count+=1;
            
        }

    }

	/**
	 * Draws songList rows; getItem returns the position rather than the track, and each getView
	 * reads songList at the moment it runs.
	 */
	class ListAdpter extends BaseAdapter {

		private LayoutInflater inflater=null;
		Bitmap icon = null;

		public ListAdpter() {
			super();
			inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			// Placeholder decoded once per adapter and shared by every row without artwork.
			icon = BitmapFactory.decodeResource(getResources(), R.drawable.placehlder);
		}

		@Override
		public int getCount() {
			return songList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			// Rows are recycled; every view in the row is set again below, including the click
			// listener.
			if (convertView == null) {
				vi = inflater.inflate(R.layout.song_list_item, null);
			}

			AQuery aQuery = new AQuery(vi);
			final SoundCloudAudio song = songList.get(position);

			if(song.getArtwork_url() == null) {
				aQuery.id(R.id.song_image).image(icon);
			} else {
				// Caches in memory and on file, uses no target width, shows the launcher icon on
				// failure and the placeholder while loading, and fades the image in.
				aQuery.id(R.id.song_image).image(utils.getLargeArtWork(song.getArtwork_url()), true, true, 0, R.drawable.ic_launcher, icon, AQuery.FADE_IN);
			}

			if(song.getDownloadable()) {
				aQuery.id(R.id.image_download).visibility(View.VISIBLE);
			} else {
				aQuery.id(R.id.image_download).visibility(View.GONE);
			}

			aQuery.id(R.id.image_download).getImageView().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Looks the track up again at click time, so the click follows any songList
					// change since the row was drawn.
					final SoundCloudAudio cloudAudio = songList.get(position);
					// Kept if stripping fails; for example, a null title makes the matcher throw.
					String myTitle = "Title Not Available";
	                try {
	                    Pattern apostrophe = Pattern.compile("'");
	                    myTitle = apostrophe.matcher(cloudAudio.getTitle()).replaceAll("");

	                } catch (Exception e) {
	                    Log.e("myerror", e.toString());
	                }
	                
					// Same URL shape as in mAudioClickListener, with the client id appended.
					Download_procedure(mContext, "" + cloudAudio.getId(), myTitle, cloudAudio.getDownload_url() + "?client_id=" + "YOUR_SOUNDCLOUD_CLIENT_ID");
				}
			});

			aQuery.id(R.id.user_name).text(song.getUser().getUsername());
			aQuery.id(R.id.title).text(song.getTitle());
			aQuery.id(R.id.playback_count).text(""+song.getPlayback_count());
			aQuery.id(R.id.comment_count).text(""+song.getComment_count());
			aQuery.id(R.id.favourite_count).text(""+song.getFavoritings_count());

			return vi;
		}
	}
	
	
	/**
	 * Adapter over suggestionList; the ListView wraps it together with the header, so position 0
	 * here is the first suggestion.
	 */
	class SuggestionListAdpter extends BaseAdapter {

		private LayoutInflater inflater=null;
		
		public SuggestionListAdpter() {
			super();
			inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Set as adapter only once suggestionList is non-null, and the field is replaced only
			// by non-null lists after that.
			return suggestionList.length;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			if (convertView == null) {
				vi = inflater.inflate(R.layout.list_item_suggestion, null);
			}

			AQuery aQuery = new AQuery(vi);
			
			String suggestionValue = suggestionList[position];
			
			aQuery.id(R.id.title).text(suggestionValue);

			return vi;
		}
	}

	

}
