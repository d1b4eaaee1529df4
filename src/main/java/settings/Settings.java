/*
 * Shows a settings screen whose rows either open other screens or flip on/off switches that are
 * stored as 0/1 ints in the "MyPreference" shared preferences. onCreate inflates the layout, binds
 * views through assignIDs, and hides the remove-ads row unless the main activity's flag is 1. Each
 * onResume first reloads the stored switches into static flags, counters and tick icons, then
 * attaches every click listener. A click on a switch row bumps its counter, and the counter's
 * parity picks the new state. Several rows open child screens through the parent tab-group
 * activity, so this screen has to be hosted inside one.
 */
package settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.remixdownloader.R;

import tabs.Mp3DownloaderAndPlayerActivity;
import tabs.TabGroupActivity;

public class Settings extends Activity {
	LinearLayout linearBasicShortTutorial, linearCarModeHelp,
			linearCarModeTutorial, linearContactSupport, linearLimitSettings,
			linearMobileShake, linearPasscode, linearRateApp,
			linearRemoveAds, linearSocialNetworking, linearTellAFriend,
			linearUI;
	LinearLayout linearTipAds;
	LinearLayout btnBack;
	ImageView ivMobileShake, ivPasscode, ivCarModeTutorial, ivTipAds;
	/**
	 * Static mirrors of the stored switches, 1 for on and 0 for off; being static, they are shared
	 * across instances and last for the life of the process.
	 */
	public static int toggleshakeenabled, togglecarenabled,
			togglePasscodeenabled, toggleTipsEnabled;
	/**
	 * Click counters for the switches: an odd value after a click means on and an even value means
	 * off, and setCheckedValuesAndShowCorrectIcons reseeds them from the stored flags.
	 */
	public static int toggleivPasscode, toggleivShake, toggleivCarTutorial,
			toggleivTipAds;
	TextView tvPlayer;
	View viewlineRemoveads;
	TextView tvback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.settings_new_screen);
		// Makes the hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // Has to run before the visibility calls below, because the view fields stay null until
        // assignIDs fills them.
        assignIDs();
        /******************* SHOWING REMOVE ADS OPTION ******************/
        if (Mp3DownloaderAndPlayerActivity.flagRemoveAds == 1) {
			linearRemoveAds.setVisibility(View.VISIBLE);
			viewlineRemoveads.setVisibility(View.VISIBLE);
		} else {
			linearRemoveAds.setVisibility(View.GONE);
			viewlineRemoveads.setVisibility(View.GONE);
		}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	 // Runs before the listeners are attached, and again on each return to this screen, so
    	 // counters and icons reflect changes a child screen such as Passcode may have stored.
    	 setCheckedValuesAndShowCorrectIcons();
    
    	 /***************** NOW_PLAYING BUTTON ***********************/
    	 tvPlayer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Switches the shared tab host of the main activity to the tab at index 3.
					Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);
				}
			});
    	 
    	 tvback.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
    	 
    	 btnBack.setOnClickListener(new OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				finish();
 			}
 		});
    	 
    	 
    	 linearBasicShortTutorial.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Started directly from this activity rather than through the tab group, with a
				// "key" extra of "2".
				Intent in = new Intent (Settings.this,TutorialGUI.class);
				in.putExtra("key", "2");
				startActivity (in);
			}
		});
    	 
    	 
    	 linearCarModeHelp.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the screen inside the tab group under the id "carmodehelp"; the cast
				// requires the parent activity to be a TabGroupActivity.
				Intent in = new Intent(Settings.this
						.getParent(), carmodehelp.class);
				((TabGroupActivity) Settings.this.getParent())
						.startChildActivity("carmodehelp", in);
			}
		});
    	 
    	 linearCarModeTutorial.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Example: with "carflag" stored as 1 the counter is seeded to 1, a click
					// makes it 2, which is even, so the tick is cleared and 0 is stored; the next
					// click makes 3 and turns it back on.
					toggleivCarTutorial++;
					if (toggleivCarTutorial % 2 != 0) {

						ivCarModeTutorial.setBackgroundResource(R.drawable.tick);
						togglecarenabled = 1;
						SharedPreferences preference = getApplicationContext()
								.getSharedPreferences("MyPreference", 0);
						SharedPreferences.Editor MyEdit = preference.edit();
						MyEdit.putInt("carflag", togglecarenabled);
						// commit writes synchronously, so the new value is on disk before the
						// handler returns.
						MyEdit.commit();
					} else {

						ivCarModeTutorial
								.setBackgroundResource(R.drawable.tick_disable);
						togglecarenabled = 0;
						SharedPreferences preference = getApplicationContext()
								.getSharedPreferences("MyPreference", 0);
						SharedPreferences.Editor MyEdit = preference.edit();
						MyEdit.putInt("carflag", togglecarenabled);
						MyEdit.commit();
					}
				}
			});
    	 
    	 linearContactSupport.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Composes a support email whose body appends the device model, manufacturer,
					// Android release and SDK level, so replies carry the device details.
					Intent email = new Intent(android.content.Intent.ACTION_SEND);
					email.putExtra(android.content.Intent.EXTRA_EMAIL,
							new String[] { "support@musicapp.example" });
					email.putExtra(android.content.Intent.EXTRA_SUBJECT,
							"[Android Help]");
					email.putExtra(
							android.content.Intent.EXTRA_TEXT,
							"Text field here"
									+ "\n\n\n\n\n\n\n\n\n"
									+ "Sent from my Android device\n\n"
									+ "DJ Mix Downloader Free"
									+ "\n"
									+ android.os.Build.MODEL
									+ " "
									+ android.os.Build.MANUFACTURER
									+ "\nRunning on Android Version "
									+ android.os.Build.VERSION.RELEASE
									+ "\nUsing SDK API level "
									+ android.os.Build.VERSION.SDK_INT);
					// The message/rfc822 type steers the chooser toward mail apps.
					email.setType("message/rfc822");
					startActivity(Intent.createChooser(email,
							"Choose an Email client :"));
				}
			});
    	 
    	 linearLimitSettings.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(Settings.this
							.getParent(), LimitSettings.class);
					((TabGroupActivity) Settings.this.getParent())
							.startChildActivity("LimitSettings", in);
				}
			});
    	 
    	 linearTipAds.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same parity scheme as the car-mode row, persisted under "tipflag".
					toggleivTipAds++;
					if (toggleivTipAds % 2 != 0) {

						ivTipAds.setBackgroundResource(R.drawable.tick);
						toggleTipsEnabled = 1;
						SharedPreferences preference = getApplicationContext()
								.getSharedPreferences("MyPreference", 0);
						SharedPreferences.Editor MyEdit = preference.edit();
						MyEdit.putInt("tipflag", toggleTipsEnabled);
						MyEdit.commit();
					} else {
						ivTipAds.setBackgroundResource(R.drawable.tick_disable);
						toggleTipsEnabled = 0;
						SharedPreferences preference = getApplicationContext()
								.getSharedPreferences("MyPreference", 0);
						SharedPreferences.Editor MyEdit = preference.edit();
						MyEdit.putInt("tipflag", toggleTipsEnabled);
						MyEdit.commit();
					}
				}
			});
    	 linearMobileShake.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same parity scheme, persisted under "shakeflag".
					toggleivShake++;

					if (toggleivShake % 2 != 0) {

						ivMobileShake.setBackgroundResource(R.drawable.tick);
						toggleshakeenabled = 1;
						SharedPreferences preference = getApplicationContext()
								.getSharedPreferences("MyPreference", 0);
						SharedPreferences.Editor MyEdit = preference.edit();
						MyEdit.putInt("shakeflag", toggleshakeenabled);
						MyEdit.commit();
					} else {
						ivMobileShake
								.setBackgroundResource(R.drawable.tick_disable);
						toggleshakeenabled = 0;
						SharedPreferences preference = getApplicationContext()
								.getSharedPreferences("MyPreference", 0);
						SharedPreferences.Editor MyEdit = preference.edit();
						MyEdit.putInt("shakeflag", toggleshakeenabled);
						MyEdit.commit();
					}
				}
			});
    	 
    	 linearPasscode.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Turning on stores the flag and opens the Passcode screen. Turning off only
					// takes effect when the passcode flag is currently 1; otherwise the click just
					// advances the counter.
					toggleivPasscode++;
					if (toggleivPasscode % 2 != 0) {
						ivPasscode.setBackgroundResource(R.drawable.tick);
						togglePasscodeenabled = 1;
						SharedPreferences preference = getApplicationContext()
								.getSharedPreferences("MyPreference", 0);
						SharedPreferences.Editor MyEdit = preference
								.edit();
						MyEdit.putInt("passcodeflag", togglePasscodeenabled);
						MyEdit.commit();
						Intent in = new Intent(Settings.this
								.getParent(), Passcode.class);
						((TabGroupActivity) Settings.this.getParent())
								.startChildActivity("Passcode", in);

					} else if (togglePasscodeenabled == 1) {
						// Reads the confirmation state fresh from preferences, since a child
						// screen may have changed it after this screen was resumed.
						Passcode.passcodeChecker = getApplicationContext()
								.getSharedPreferences("MyPreference", 0)
								.getInt("passcodechecker", 0);
						if (Passcode.passcodeChecker == 3) {
							// A confirmed passcode (checker 3) cannot be switched off here: the
							// counter is reset to 1 so the next click lands on this even branch
							// again, and the recovery screen is opened instead.
							toggleivPasscode = 1;
							Intent in = new Intent(Settings.this
									.getParent(),
									PasscodeRecovery.class);
							((TabGroupActivity) Settings.this.getParent())
									.startChildActivity("PasscodeRecovery", in);
						} else {
							// With no confirmed passcode the switch is simply cleared and 0 is
							// stored.
							ivPasscode.setBackgroundResource(R.drawable.tick_disable);
							togglePasscodeenabled = 0;
							SharedPreferences preference = getApplicationContext()
									.getSharedPreferences("MyPreference", 0);
							SharedPreferences.Editor MyEdit = preference
									.edit();
							MyEdit.putInt("passcodeflag", togglePasscodeenabled);
							MyEdit.commit();
						}
					}

				}
			});
    	 linearRateApp.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if ("google".equalsIgnoreCase("samsung")) {
						try {
							Intent myIntent = new Intent(Intent.ACTION_VIEW);
							myIntent.setData(Uri
									.parse("samsungapps://ProductDetail/"
											+ Settings.this.getPackageName()));
							Log.e("myerror", Settings.this.getPackageName());
							startActivity(myIntent);

						} catch (Exception e) {
							Log.e("myerror", e.toString());

						}
					} else {
						// Builds a store details URI from this app's package name; startActivity
						// is wrapped so a device with no handler for the URI logs the exception
						// instead of crashing.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id="
										+ Settings.this.getPackageName()));
						Log
								.e("myerror", Settings.this
										.getPackageName());
						try {
							startActivity(intent);
						} catch (Exception e) {
							Log.e("myerror", e.toString());
						}
					}
				}
			});
    	 
    	 linearRemoveAds.setOnClickListener( new OnClickListener() {
				public void onClick(View v) {
					// Rechecks the flag at click time, so the row does nothing even if it were
					// shown while the flag is not 1.
					if (Mp3DownloaderAndPlayerActivity.flagRemoveAds == 1) {
						Intent myIntent = new Intent(Settings.this,
								RemoveAds.class);
						myIntent.putExtra("key", "2");
						startActivity(myIntent);
					}
				}
			});
    	 linearSocialNetworking.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(Settings.this
							.getParent(), SocialNetworking.class);
					((TabGroupActivity) Settings.this.getParent())
							.startChildActivity("SocialNetworking", in);
				}
			});
    	 
    	 linearTellAFriend.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent email = new Intent(android.content.Intent.ACTION_SEND);
					email.putExtra(
							android.content.Intent.EXTRA_SUBJECT,
							"Check out this amazing music downloading APP!");
					// Html.fromHtml turns the markup into styled text, so the line breaks and the
					// link show up formatted in mail apps that render it.
					email.putExtra(
							android.content.Intent.EXTRA_TEXT,
							Html.fromHtml("<html><head>Hi <br/><br/> Check out this amazing DJ Mix Downloader Free application. It is among the only completely free applications which allow you to download UNLIMITED songs on your phone."
									+"Here\u00eds the link to the App Store."+"<br/><br/>"+"<a href=\"https://play.google.com/store/apps/details?id=com.example.musicapp\">"
									+"DJ Mix Downloader Free"+"</a>"
									+"<br/> Cheers!!  "+ "</html>"));
					email.setType("message/rfc822");
					startActivity(Intent.createChooser(email,
							"Choose an Email client :"));
				}
			});
    	 
    	 // Opens the interface guide directly from this activity, outside the tab group.
    	 linearUI.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent (Settings.this,UnderstandingGUI.class);
					startActivity(in);
				}
			});
    }
    
    /**
     * Binds every view field from the inflated layout; it has to be called after setContentView,
     * and each later handler relies on these fields being set.
     */
    public void assignIDs() {
    	linearBasicShortTutorial = (LinearLayout) findViewById(R.id.linearShort_Tutorial);
		linearCarModeHelp = (LinearLayout) findViewById(R.id.linearCarModeHelp);
		linearCarModeTutorial = (LinearLayout) findViewById(R.id.linearCarModeTutorial);
		linearContactSupport = (LinearLayout) findViewById(R.id.linearContactSupport);
		linearLimitSettings = (LinearLayout) findViewById(R.id.linearLimits_Setting);
		linearMobileShake = (LinearLayout) findViewById(R.id.linearMobileShake);
		linearPasscode = (LinearLayout) findViewById(R.id.linearPasscode);
		linearRateApp = (LinearLayout) findViewById(R.id.linearRateApp);
		linearRemoveAds = (LinearLayout) findViewById(R.id.linearRemoveAds);
		linearSocialNetworking = (LinearLayout) findViewById(R.id.linearSocial_Networking);
		linearTellAFriend = (LinearLayout) findViewById(R.id.linearTellAFriend);
		linearUI = (LinearLayout) findViewById(R.id.linearUser_Interface);
		linearTipAds = (LinearLayout) findViewById(R.id.linearTipAds);
		ivMobileShake = (ImageView) findViewById(R.id.ivShake);
		ivPasscode = (ImageView) findViewById(R.id.ivPasscode);
		ivCarModeTutorial = (ImageView) findViewById(R.id.ivCarModeTutorial);
		ivTipAds = (ImageView) findViewById(R.id.ivTipAds);
		btnBack = (LinearLayout) findViewById(R.id.btnBacktoMore);
		tvPlayer = (TextView) findViewById(R.id.btnNowPlaying);
		viewlineRemoveads = (View) findViewById(R.id.viewRemoveAds);
		tvback = (TextView) findViewById (R.id.toplabelbar);
    }
    
    /**
     * Rebuilds in-memory state from preferences and paints the four tick icons, so the click
     * counters always start from the stored 0/1 values.
     */
    public void setCheckedValuesAndShowCorrectIcons() {
    	SharedPreferences preference = getApplicationContext()
				.getSharedPreferences("MyPreference", 0);
		// A confirmed passcode ("passcodechecker" 3) outlives the process; the static flag does not.
		if (preference.getInt("passcodechecker", 0) == 3)
			Passcode.flagIsPasscodeSet = true;
		// With no passcode set, the passcode switch is forced off and persisted before the flags
		// are read below. That way passcodeflag reads 0 and the icon cannot show a tick for a passcode
		// that does not exist.
		if (!Passcode.flagIsPasscodeSet) {
			togglePasscodeenabled = 0;
			SharedPreferences.Editor MyEdit = preference.edit();
			MyEdit.putInt("passcodeflag", togglePasscodeenabled);
			MyEdit.commit();
			toggleivPasscode = 0;
			// Resets both in-memory passcode fields and the stored "password" entry to the same
			// literal string.
			Passcode.password = "null";
			Passcode.Repassword = "null";
			MyEdit.putString("password", Passcode.Repassword);
			MyEdit.commit();
		}
		// The defaults differ: shake and passcode read as off when never stored, while car mode
		// and tips read as on.
		toggleshakeenabled = preference.getInt("shakeflag", 0);
		togglecarenabled = preference.getInt("carflag", 1);
		togglePasscodeenabled = preference.getInt("passcodeflag", 0);
		toggleTipsEnabled = preference.getInt("tipflag", 1);
		// Seeding the counters with the 0/1 flags makes the next click flip the state, because 0
		// becomes odd and 1 becomes even.
		toggleivPasscode = togglePasscodeenabled;
		toggleivCarTutorial = togglecarenabled;
		toggleivShake = toggleshakeenabled;
		toggleivTipAds = toggleTipsEnabled;
		if (toggleshakeenabled == 1) {
			ivMobileShake.setBackgroundResource(R.drawable.tick);
		} else {
			ivMobileShake.setBackgroundResource(R.drawable.tick_disable);
		}
		if (togglecarenabled == 1) {
			ivCarModeTutorial.setBackgroundResource(R.drawable.tick);
		} else {
			ivCarModeTutorial.setBackgroundResource(R.drawable.tick_disable);
		}

		// Because an unset passcode forced "passcodeflag" to 0 above, the tick appears only when a
		// passcode exists and was switched on.
		if (togglePasscodeenabled == 1) {
			ivPasscode.setBackgroundResource(R.drawable.tick);
		} else {
			ivPasscode.setBackgroundResource(R.drawable.tick_disable);
		}
		if (toggleTipsEnabled == 1) {
			ivTipAds.setBackgroundResource(R.drawable.tick);
		} else {
			ivTipAds.setBackgroundResource(R.drawable.tick_disable);
		}
    }
}
