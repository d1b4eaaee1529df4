/*
 * Shows the splash layout, records the app's version once, makes sure the storage folders exist
 * and after two seconds hands over to the tab activity. The version name and code go into the
 * shared MyPreference file only while versionInfoFlag is unset.
 */
package tabs;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.landavel.remixdownloader.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class Splash extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				"MyPreference", 0); // 0 - for private mode

		int flagfirsttime = pref.getInt("firsttimeflag", 0); 
		
		boolean flagrun1 = pref.getBoolean("versionInfoFlag", false);

		// The version step runs only on a launch where versionInfoFlag is still false.
		if (!flagrun1) {
			SharedPreferences.Editor MyEdit1 = pref.edit();
			PackageManager manager = getApplicationContext()
					.getPackageManager();
			
			try {
				PackageInfo info = manager.getPackageInfo(
						getApplicationContext().getPackageName(), 0);
				int versionCode = info.versionCode;
				String versionName = info.versionName;
				
				MyEdit1.putString("myAppVersionName", versionName);
				MyEdit1.putInt("myAppVersionCode", versionCode);
				MyEdit1.commit();
				
				Log.e("myerror_version_name", versionName);
			

			} catch (PackageManager.NameNotFoundException e) {
				
			}
			catch (Exception e) {
				
			}
			
			// Set outside the try, so a failed package lookup still marks the step as done and it
			// is never retried.
			MyEdit1.putBoolean("versionInfoFlag", true);
			MyEdit1.commit();

		}
		
		// The parent folder is made first because mkdir creates a single level; the Downloads and
		// Thumbnails folders below need it to exist.
		File directory = new File(Environment.getExternalStorageDirectory()
				+ "/DJMixDownloader");

		if (!directory.exists()) {
			directory.mkdir();
		}

		File downloads = new File(Environment.getExternalStorageDirectory()
				+ "/DJMixDownloader/" + "Downloads");

		if (!downloads.exists()) {
			downloads.mkdir();
		}
		
		File thumbnails = new File(Environment.getExternalStorageDirectory()
				+ "/DJMixDownloader/" + "Thumbnails");

		if (!thumbnails.exists()) {
			thumbnails.mkdir();
		}

		

	

		// After 2000 ms the main tab activity opens and the splash is finished so Back does not
		// return to it. This runs on the Timer thread, not the UI thread, which then ends.
		final Timer timer = new Timer();

		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Intent in = new Intent(Splash.this,
						Mp3DownloaderAndPlayerActivity.class);
				startActivity(in);
				finish();
				timer.cancel();

				

			}
		}, 2000);

	}
	
}
