/*
 * Shows the list-size limits stored in the "MyPreference" shared preferences and opens an editor
 * screen for one of them. onCreate binds the rows and value labels, and onResume reloads the five
 * values through setLimitsText before wiring the clicks, so a value changed in LimitForSettings
 * appears on return. Each limit row stores its label in the static
 * LimitForSettings.Label_Source_Limit and starts LimitForSettings inside the parent
 * TabGroupActivity. The back row and the title finish this screen, and the now-playing label jumps
 * to tab 3.
 */
package settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.remixdownloader.R;

import tabs.Mp3DownloaderAndPlayerActivity;
import tabs.TabGroupActivity;

public class LimitSettings extends Activity {
	
	LinearLayout linearback,linearForwardRewind, linearMostPlayed, linearRecentAdded,linearRecentPlayed,linearTopRated;
	/**
	 * tvFwdRwd through tvRecentPlayed show stored limits, while tvBack and tvPlayer act only as
	 * buttons.
	 */
	TextView tvBack, tvFwdRwd,tvPlayer,tvTopRated,tvMostPlayed,tvRecentadded,tvRecentPlayed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.limitsettings);
		// Hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC); 
		
		linearback =(LinearLayout) findViewById(R.id.linearBack);
		linearForwardRewind =(LinearLayout) findViewById(R.id.linearForwardRewind);
		linearMostPlayed =(LinearLayout) findViewById(R.id.linearMostPlayed);
		linearRecentAdded =(LinearLayout) findViewById(R.id.linearRecentAdded);
		linearRecentPlayed =(LinearLayout) findViewById(R.id.linearRecentPlayed);
		linearTopRated =(LinearLayout) findViewById(R.id.linearTopRated);
		tvPlayer=(TextView) findViewById(R.id.tvNowPlaying);
		tvBack = (TextView) findViewById(R.id.toplabelbar);
		tvFwdRwd = (TextView) findViewById(R.id.tvFwdRwd);
		tvTopRated =(TextView) findViewById(R.id.tvTopRated);
		tvMostPlayed =(TextView) findViewById(R.id.tvMostPlayed);
		tvRecentadded =(TextView) findViewById(R.id.tvRecentAdded);
		tvRecentPlayed =(TextView) findViewById(R.id.tvRecentPlayed);
	}

	
	/**
	 * Listeners are attached here rather than in onCreate, so each resume replaces them with fresh
	 * instances; the texts are reloaded first so they match any limit saved in the meantime.
	 */
	protected void onResume() {
		super.onResume();
		setLimitsText();
		
		tvPlayer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// Switches the app-wide tab host to the tab at index 3, the same tab the list screens
			// switch to after starting playback.
			Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);
				
			}
		});
	
		linearback.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				finish();
			}
		});
		tvBack.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
			finish();	
			}
		});
		
		linearForwardRewind.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
			// The static label is assigned before the start, so it is already set when
			// LimitForSettings is created; the parent must be a TabGroupActivity or the cast
			// throws ClassCastException.
			LimitForSettings.Label_Source_Limit ="Forward/Rewind";
			Intent in = new Intent(getParent(),LimitForSettings.class);
			TabGroupActivity parentActivity = (TabGroupActivity) getParent();
			parentActivity.startChildActivity("LimitForSettings", in);	
			}
		});
		
		linearMostPlayed.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
			LimitForSettings.Label_Source_Limit ="Most Played";
			Intent in = new Intent(getParent(),LimitForSettings.class);
			TabGroupActivity parentActivity = (TabGroupActivity) getParent();
			parentActivity.startChildActivity("LimitForSettings", in);
			}
		});
		
		linearRecentAdded.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
			// Labels use spaced names such as "Recently Added", while setLimitsText reads keys
			// with joined suffixes such as "mylimitRecentAdded".
			LimitForSettings.Label_Source_Limit ="Recently Added";
			Intent in = new Intent(getParent(),LimitForSettings.class);
			TabGroupActivity parentActivity = (TabGroupActivity) getParent();
			parentActivity.startChildActivity("LimitForSettings", in);	
			}
		});
		
		linearRecentPlayed.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
			LimitForSettings.Label_Source_Limit ="Recently Played";
			Intent in = new Intent(getParent(),LimitForSettings.class);
			TabGroupActivity parentActivity = (TabGroupActivity) getParent();
			parentActivity.startChildActivity("LimitForSettings", in);
			}
		});
		
		linearTopRated.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
			LimitForSettings.Label_Source_Limit ="Top Rated";
			Intent in = new Intent(getParent(),LimitForSettings.class);
			TabGroupActivity parentActivity = (TabGroupActivity) getParent();
			parentActivity.startChildActivity("LimitForSettings", in);	
			}
		});
	}
	/**
	 * Reads each limit as "mylimit" plus a suffix, e.g. "mylimitMostPlayed", the same key
	 * MostPlayed reads to cap its list; it falls back to LimitForSettings.def_value_limit when the
	 * key is absent and shows the value as a decimal string.
	 */
	@SuppressWarnings("static-access")
	public void setLimitsText(){
		int forwardRewindLimit;
		int topRatedLimit;
		int mostPlayedLimit;
		int recentPlayedLimit;
		int recentAddedLimit;
		SharedPreferences myPreference = getApplicationContext().getSharedPreferences("MyPreference", MODE_PRIVATE);
		forwardRewindLimit=myPreference.getInt("mylimit"+"Forward/Rewind", LimitForSettings.def_value_limit);
		topRatedLimit=myPreference.getInt("mylimit"+"TopRated",LimitForSettings.def_value_limit);
		mostPlayedLimit=myPreference.getInt("mylimit"+"MostPlayed", LimitForSettings.def_value_limit);
		recentPlayedLimit=myPreference.getInt("mylimit"+"RecentPlayed", LimitForSettings.def_value_limit);
		recentAddedLimit=myPreference.getInt("mylimit"+"RecentAdded", LimitForSettings.def_value_limit);
		
		tvFwdRwd.setText(Integer.toString(forwardRewindLimit));
		tvTopRated.setText(Integer.toString(topRatedLimit));
		tvMostPlayed.setText(Integer.toString(mostPlayedLimit));
		tvRecentPlayed.setText(Integer.toString(recentPlayedLimit));
		tvRecentadded.setText(Integer.toString(recentAddedLimit));
		
	}

}
