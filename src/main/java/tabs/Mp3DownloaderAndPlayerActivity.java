/*
 * Hosts the app's five tabs, each a tab-group activity with its own stack of child screens, and
 * keeps shared UI state in static fields so other classes can reach the tab host and the downloads
 * badge. onCreate opens the database, registers a call-state listener, builds the tabs, selects
 * Downloads and attaches the badge to that tab. Tab changes recolour the indicators and hide the
 * keyboard. Back and finish send the task to the background instead of ending the activity. onStop
 * saves a non-empty player list through SaveList and stores the current song path in preferences.
 */
package tabs;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.landavel.remixdownloader.R;

import database.ApplicationDatabase;

import downloads.BadgeView;

import java.util.ArrayList;

import player.AudioPlayer;
import player.MyPhoneStateListenerForBroadcast;

public class Mp3DownloaderAndPlayerActivity extends TabActivity implements
		TabHost.OnTabChangeListener {

	public static int flagRemoveAds=1;
	public ArrayList<ArrayList<Object>> myRestoredArrayList = new ArrayList<ArrayList<Object>>();
	public static TabHost tabHost;
	public static TabWidget tabs;
	/**
	 * Count badge drawn on the Downloads tab (index 1); created in onCreate, so
	 * getmybadgetextlabel must not run before then.
	 */
	public static BadgeView badge;
	public static String alertcount;
	/**
	 * Opened in onCreate and closed in onDestroy; the static getmybadgetextlabel reads the
	 * downloading table through it.
	 */
	static ApplicationDatabase db1;
	public static int startflag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		if("google".equalsIgnoreCase("samsung")){
			flagRemoveAds=0;
		}
		
		else{
			flagRemoveAds=1;
		}
		
		db1 = new ApplicationDatabase(getApplicationContext());
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(new MyPhoneStateListenerForBroadcast(this),
				PhoneStateListener.LISTEN_CALL_STATE);
		tabHost = getTabHost();
		startflag = 1;
		tabs = (TabWidget) findViewById(android.R.id.tabs);

		TabHost.TabSpec spec1 = tabHost.newTabSpec("tab 1");
		spec1.setIndicator("Search", getResources().getDrawable(R.drawable.tab1));
		
		// Each tab's content is a tab-group activity that starts and stacks its own child screens.
		spec1.setContent(new Intent(this, TabGroup1Activity.class));
		tabHost.addTab(spec1);

		TabHost.TabSpec spec21 = tabHost.newTabSpec("tab 2");
		spec21.setIndicator("Downloads",
				getResources().getDrawable(R.drawable.tab2));
		spec21.setContent(new Intent(this, TabGroup2Activity.class));
		tabHost.addTab(spec21);
	
		TabHost.TabSpec spec31 = tabHost.newTabSpec("tab 3");
		spec31.setIndicator("Playlists",
				getResources().getDrawable(R.drawable.tab3));
		spec31.setContent(new Intent(this, TabGroup3Activity.class));
		
		tabHost.addTab(spec31);

		TabHost.TabSpec spec41 = tabHost.newTabSpec("tab 4");

		spec41.setIndicator("Player",
				getResources().getDrawable(R.drawable.tab4));
		spec41.setContent(new Intent(this, TabGroup4Activity.class));
		tabHost.addTab(spec41);

		TabHost.TabSpec spec51 = tabHost.newTabSpec("tab 5");

		spec51.setIndicator("More",
				getResources().getDrawable(R.drawable.tab5));
		spec51.setContent(new Intent(this, TabGroup5Activity.class));
		tabHost.addTab(spec51);

		// Index 1 is Downloads, the second tab added; the badge below is attached to the same
		// index.
		tabHost.setCurrentTab(1);
		
		 badge = new BadgeView(getApplicationContext(), tabs, 1);
		 
		 tabHost.setOnTabChangedListener(this);
		 
		
		  // Runs once here so the initial tab gets the selected text colour before any tab-change
		  // event fires.
		  setBackgroundColor();
	}

	/**
	 * Shows the row count of the downloading table on the badge, or hides the badge when the count
	 * is zero; with 3 rows the badge reads "3".
	 */
	public static void getmybadgetextlabel() {
		alertcount = Integer.toString(db1
				.get_number_of_rows_in_tbl_downloading());
		if (!alertcount.equals("0")) {
			badge.setText(alertcount);
			badge.show();
		} else {
			badge.hide();
		}

	}

	public static TabHost getTabs() {
		return tabHost;
	}

	/**
	 * Moves the whole task to the background instead of ending this activity, so the tabs and
	 * their child screens keep their state; super.finish is never called.
	 */
	@Override
	public void finish() {

		moveTaskToBack(true);
		Log.e("myerror_finish", "onfinish");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// Capture back-key
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed here and routed through onBackPressed to finish above, so it never
			// reaches the default key handling.
			onBackPressed();
			Log.e("myerror", "tabhost");
			result = true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_HOME) {
				Log.e("myerror", "home1");
			}
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	protected void onDestroy() {

		super.onDestroy();
		
		
		
		Configuration config = getResources().getConfiguration();

		if (config.orientation == Configuration.ORIENTATION_PORTRAIT)

			Log.e("myerr", "portrait");
		else
			Log.e("myerr", "landscape");
		Log.e("myerr", "destapp");
		// Closes the handle opened in onCreate, after the superclass teardown.
		db1.closeDB();

	}

	private void setBackgroundColor() {
		int textColor = getResources().getColor(R.color.tab_unselected);
		int textcolor_current = getResources().getColor(R.color.tab_selected);
		int activeColor = getResources()
				.getColor(R.color.Tab_backgroundcolor);

		// Every indicator gets the same background colour; only the title colour marks the current
		// tab.
		for (int i = 0; i < tabs.getChildCount(); i++) {

			tabs.getChildAt(i).setBackgroundColor(activeColor);
			// Expects each indicator view to contain a TextView with android.R.id.title.
			TextView tv = (TextView) tabs.getChildAt(i).findViewById(
					android.R.id.title);

			if (i == tabHost.getCurrentTab()) {
				tv.setTextColor(textcolor_current);
			} else {
				tv.setTextColor(textColor);
			}
		}

	}

	public void onTabChanged(String tabId) {

		setBackgroundColor();

		// Hides the keyboard of the newly selected tab's activity.
		dismissKeyboard(getCurrentActivity());
	}

	public void dismissKeyboard(Activity activity) {

		// Any failure, such as getCurrentFocus returning null, is swallowed so a tab change never
		// throws.
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(activity
					.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception exception) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("myerror", "stop_tabhost");

		// Only a non-empty player list is saved, so stopping with an empty list leaves the
		// previously saved list and path in place.
		if (AudioPlayer.myPlayerPlaylist.size() != 0) {
			try {
				// The constructor copies the list and starts the background write itself; the
				// object is not kept.
				new SaveList(getApplicationContext());

				SharedPreferences preference = getApplicationContext()
						.getSharedPreferences("MyPreference", 0);
				SharedPreferences.Editor MyEdit = preference.edit();
				MyEdit.putString("mySavedCurrentPath", AudioPlayer.mycurrentsongpath);
				MyEdit.commit();

			}

			catch (Exception e) {
				
				
			}

		}

	}

	
	
}
