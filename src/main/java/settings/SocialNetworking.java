/*
 * Shows Twitter and Facebook sign-in toggles and switches each one between logging in and logging
 * out. The preference file "MyPreference" holds the state in the int keys "twlogout" and
 * "fblogout", where 1 means signed in. setIcons copies those keys into the static flags and
 * redraws the icons and labels. onResume refreshes the icons before installing the click handlers,
 * so coming back from a login screen shows whatever that screen stored. Each toggle checks
 * connectivity first and shows an error dialog when offline.
 */
package settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landavel.remixdownloader.R;

import facebook.SessionEvents;
import facebook.SessionStore;
import facebook.facebookActivity;

import twitter.ConnectionDetector;
import twitter.TwitterLogIn;
import twitter.UpdateStatus;

public class SocialNetworking extends Activity {

	
	/**
	 * Copies of the "fblogout" and "twlogout" preferences. setIcons overwrites them on every
	 * refresh, so a value written only to these fields does not survive the next resume.
	 */
	public static int fbloggedin=0;
	public static int twitterloggedin=0;
	
	LinearLayout lltwitter,llfb,btnBacksettings;
	ImageView ivfb,ivtwitter;
	TextView tvfblabel,tvtwitterlabel,tvback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.socialnetwork);
		
		lltwitter=(LinearLayout)findViewById(R.id.lltwitter);
		llfb=(LinearLayout)findViewById(R.id.llfacebook);
		btnBacksettings=(LinearLayout)findViewById(R.id.backSettings);
		ivfb=(ImageView)findViewById(R.id.iv_fb_icon);
		ivtwitter=(ImageView)findViewById(R.id.iv_twitter_icon);
		
		tvfblabel=(TextView)findViewById(R.id.LabelFacebook);
		tvtwitterlabel=(TextView)findViewById(R.id.LabelTwitter);
		tvback=(TextView)findViewById(R.id.toplabelbar);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.e("MyError","onresumesocial");
		// Icons are refreshed on every resume so that a state change made by the Twitter or
		// Facebook login screen appears when the user returns.
		setIcons();
		
		btnBacksettings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				//go to previous activity
				finish();
			}
		});
		tvback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				//go back to previous activity
				finish();
			}
		});
		
		
		//enable or disable the twitter functionality from here
		lltwitter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// An offline tap never changes state: the dialog is shown and the flag and
				// preferences stay as they were.
				ConnectionDetector cd=new ConnectionDetector(SocialNetworking.this);
				boolean isConnected=cd.isConnectingToInternet();
				Log.e("myerror",isConnected+"...");
				if(!isConnected){
					//if no internet connection
					showInternetConnectionDialog();
				}
				else{
					// When signed in, the token and session cookies are cleared and 0 is stored.
					// The redraw then reads 0 back, so the row shows "Sign in with Twitter".
					if (twitterloggedin==1) { 
						
						try {
								lltwitter.setEnabled(true);
								UpdateStatus.accessToken=null;
							     // removeSessionCookie discards the session cookies held in the
							     // app's WebView cookie store.
							     CookieManager cookieManager = CookieManager.getInstance();
						         cookieManager.removeSessionCookie();
								twitterloggedin=0;
								SharedPreferences preference = getApplicationContext().getSharedPreferences("MyPreference",MODE_PRIVATE);
								SharedPreferences.Editor MyEdit = preference.edit();
								MyEdit.putInt("twlogout", 0);
								MyEdit.commit();
								Toast.makeText(getApplicationContext(), "You have been successfully logged out from Twitter.", 100).show();
								setIcons();
								
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						
					}else {
						// When signed out, 0 is stored and "twsource" records this screen as the
						// caller before TwitterLogIn starts. This class never writes 1, and
						// setIcons shows the signed-in state only once the key holds 1.
						lltwitter.setEnabled(true);
						twitterloggedin=0;
						SharedPreferences preference = getApplicationContext().getSharedPreferences("MyPreference",MODE_PRIVATE);
						SharedPreferences.Editor MyEdit = preference.edit();
						MyEdit.putInt("twlogout", 0);
						MyEdit.putString("twsource", "socialnetworking");
						MyEdit.commit();
						Intent in = new Intent(getApplicationContext(), TwitterLogIn.class);
						startActivity(in);
					}
					
				}
				
				
			}
		});
		
		
		//enable or disable the facebook functionality from here
		llfb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				ConnectionDetector cd=new ConnectionDetector(SocialNetworking.this);
				boolean isConnected=cd.isConnectingToInternet();
				Log.e("myerror",isConnected+"...");
				if(!isConnected){
					showInternetConnectionDialog();
				}else{
					// The logout calls sit in their own try block, so a failure there is only
					// logged and the flag and preference are still reset to 0.
					if (fbloggedin==1) {
					
						llfb.setEnabled(true);
						new facebookActivity();
						try {
							 Toast.makeText(getApplicationContext(), "You have been successfully logged out from Facebook.", 100).show();
							 fbloggedin=0;
							 try {
								 SessionEvents.onLogoutFinish();
								 SessionStore.clear(getApplicationContext());
								 facebookActivity.facebookConnector.logout();
						       } catch(Exception e){
						    	   Log.e("myerror",e.toString());
						    }
							 SharedPreferences preference =getApplicationContext().getSharedPreferences("MyPreference",MODE_PRIVATE);
								SharedPreferences.Editor MyEdit = preference.edit();
								MyEdit.putInt("fblogout", 0);
								MyEdit.commit();
						    	
								setIcons();
							     
							
						} catch (NullPointerException ne) {
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(getApplicationContext(), "You have been successfully logged out from Facebook.", 100).show();
									fbloggedin=0;
									SharedPreferences preference =getApplicationContext().getSharedPreferences("MyPreference",MODE_PRIVATE);
									SharedPreferences.Editor MyEdit = preference.edit();
									MyEdit.putInt("fblogout", 0);
									MyEdit.commit();
								
									setIcons();	
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							fbloggedin=0;
							SharedPreferences preference = getApplicationContext().getSharedPreferences("MyPreference",MODE_PRIVATE);
							SharedPreferences.Editor MyEdit = preference.edit();
							MyEdit.putInt("fblogout", 0);
							MyEdit.commit();
							setIcons();
							Log.e("myerror",e.toString());
						}
					}else {
						// Stores 0 and records this screen under "fbsource" before starting
						// facebookActivity. The icon is redrawn on the next onResume.
						fbloggedin=0;
						SharedPreferences preference = getApplicationContext().getSharedPreferences("MyPreference",MODE_PRIVATE);
						SharedPreferences.Editor MyEdit = preference.edit();
						MyEdit.putInt("fblogout", 0);
						MyEdit.putString("fbsource", "socialnetworking");
						MyEdit.commit();
						Intent in = new Intent(getApplicationContext(), facebookActivity.class);
						startActivity(in);
					}
					
				}
				
				
			}
		});
	}
	
	/**
	 * Reads both flags back from preferences and chooses the icon and label for each. A value
	 * other than 0 or 1 matches neither branch and leaves the previous icon and text in place. For
	 * example, "fblogout" = 1 gives the enabled Facebook icon and "Sign out with Facebook".
	 */
	public void setIcons(){
		SharedPreferences preference_log = getApplicationContext().getSharedPreferences("MyPreference",MODE_PRIVATE);
		fbloggedin=preference_log.getInt("fblogout", 0);
		twitterloggedin=preference_log.getInt("twlogout", 0);
		
		if(twitterloggedin==1){
			ivtwitter.setBackgroundResource(R.drawable.tw_btn_enabled);
			tvtwitterlabel.setText("Sign out with Twitter");
		}
		if(twitterloggedin==0){
			ivtwitter.setBackgroundResource(R.drawable.tw_btn_disabled);
			tvtwitterlabel.setText("Sign in with Twitter");
		}
		
		if(fbloggedin==1){
			ivfb.setBackgroundResource(R.drawable.fb_btn_enabled);
			tvfblabel.setText("Sign out with Facebook");
		}
		if(fbloggedin==0){
			ivfb.setBackgroundResource(R.drawable.fb_btn_disabled);
			tvfblabel.setText("Sign in with Facebook");
		}
		
		
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("MyError","ondestroysocial");
	}
/**
 * The dialog is built on getParent(), the activity this screen is embedded in, rather than on this
 * activity. It is not cancelable, so only the OK button closes it.
 */
public void showInternetConnectionDialog() {
		
		final Dialog dialog = new Dialog(getParent());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_message_alerts);
		dialog.setCancelable(false);
		// A transparent window background lets the layout's own background show instead of the
		// default dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();
	
		TextView tvHeading=(TextView)dialog.findViewById(R.id.dialogHeadingtext);
		TextView tvMessage=(TextView)dialog.findViewById(R.id.dialogMessage);
		Button btnOK=(Button)dialog.findViewById(R.id.btnOKAppp);
		
		tvHeading.setText("Internet Connection Error");
		tvMessage.setText(" No Internet Connection found.");
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		
	
		
	}
	
}
