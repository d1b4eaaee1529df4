/*
 * Signs the user in to Twitter with OAuth inside an embedded WebView, then passes the access token
 * on. onCreate first checks connectivity. If offline, a dialog closes the screen; otherwise it
 * installs a WebViewClient that watches for the callback URL and then calls openUrl. openUrl sets
 * up the shared Twitter client and request token and loads the authorization page. It must run
 * before any callback arrives, because the callback handler reuses both static fields. After the
 * token exchange, the screen either opens UpdateStatus with the token or records the logged-in
 * state in preferences, and then closes.
 */
package twitter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.landavel.remixdownloader.R;

import settings.SocialNetworking;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterLogIn extends Activity {

	static String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY"; // place
	// your
	// cosumer
	// key
	static String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET"; // place
	// your
	// consumer
	// secret

	// Preference Constants
	static String PREFERENCE_NAME = "twitter_oauth";
	static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
	static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
	static final String PREF_KEY_TWITTER_LOGIN = "isTwitterLogedIn";

	/**
	 * Used twice: passed when requesting the token so Twitter redirects here after authorization,
	 * and matched as a prefix in shouldOverrideUrlLoading to catch that redirect.
	 */
	static final String TWITTER_CALLBACK_URL = "oauth://t4jsample";

	// Twitter oauth urls
	static final String URL_TWITTER_AUTH = "auth_url";
	static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
	static final String URL_TWITTER_OAUTH_TOKEN = "oauth_token";

	// Twitter
	private static Twitter twitter;
	/**
	 * Static so the value set in openUrl is still there when the WebViewClient sees the redirect;
	 * the access token exchange needs this exact request token.
	 */
	private static RequestToken requestToken;

	WebView webView;
	/**
	 * Keeps this default until a token exchange succeeds; UpdateStatus shows it as its label.
	 */
	public static String Screen_Name = "Tweet to Wall";
	/**
	 * Doubles as the return value of shouldOverrideUrlLoading: true only for the callback URL.
	 */
	boolean callbackHandled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_log_in);
		webView = (WebView) findViewById(R.id.webview_twitter_log_in);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectNetwork().build();
		StrictMode.setThreadPolicy(policy);
		webView.getSettings().setJavaScriptEnabled(true);
		try {
			ConnectionDetector cd = new ConnectionDetector(TwitterLogIn.this);
			boolean isConnected = cd.isConnectingToInternet();
			// With no connection nothing is loaded, and the OK button is the only way out; it
			// closes this screen.
			if (!isConnected) {
				AlertDialog alert = new AlertDialog.Builder(TwitterLogIn.this)
						.create();
				alert.setCancelable(false); // This blocks the 'BACK' button
				alert.setMessage("Unable to connect due to network problem!!!");
				alert.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
				alert.show();
			} else {
				webView.setWebViewClient(new WebViewClient() {
					Dialog dialog;

					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						dialog = new Dialog(TwitterLogIn.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.progressdialogtwitter);
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// The callback scheme is not a real web page, so it is caught here instead
						// of being loaded.
						if (url.startsWith(TWITTER_CALLBACK_URL)) {
							callbackHandled = true;
							// Takes everything after the last '=', so the verifier must be the
							// final query parameter; for example
							// '...?oauth_token=abc&oauth_verifier=xyz' yields 'xyz'.
							int splitIndex = url.lastIndexOf("=");
							String verifier = url.substring(splitIndex + 1);
							try {
								AccessToken accessToken = twitter
										.getOAuthAccessToken(requestToken,
												verifier);
								 
								Screen_Name = accessToken.getScreenName();
		
								SharedPreferences sp = getApplicationContext()
										.getSharedPreferences("MyPreference",
												Context.MODE_PRIVATE);
								// A missing key yields the string "null", which falls through to
								// the else branch.
								String source = sp.getString("twsource", "null");
								// Coming from the player, the token travels as an intent extra so
								// UpdateStatus can post with it.
								if (source.equalsIgnoreCase("player")) {
									Intent in = new Intent(TwitterLogIn.this,
											UpdateStatus.class);
									
									in.putExtra("access_token", accessToken);									
									startActivity(in);
									TwitterLogIn.this.finish();
								} else {
									// Otherwise only the login state is recorded, in a static flag
									// and as twlogout = 1 under MyPreference, before the screen
									// closes.
									SocialNetworking.twitterloggedin = 1;
									
									SharedPreferences preference_TWITTER = TwitterLogIn.this.getApplicationContext().getSharedPreferences("MyPreference",
											Context.MODE_PRIVATE);
									SharedPreferences.Editor MyEdit = preference_TWITTER.edit();
									MyEdit.putInt("twlogout", 1);
									MyEdit.commit();
									
									
									TwitterLogIn.this.finish();
								}
							} catch (TwitterException e) {
								e.printStackTrace();
								failed();
							}

						} else {
							// Any other URL stays inside this WebView rather than going to an
							// external browser.
							view.loadUrl(url);
							callbackHandled = false;
						}
						return callbackHandled;
					}

				});
				openUrl();
			}
		} catch (Exception e) {

			e.toString();
		}
	}

	/** Tells the user the login failed and closes the screen. */
	void failed() {
		Toast.makeText(getApplicationContext(), "Unable to log in to Twitter", Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * Builds a new Twitter client, fetches a request token tied to the callback URL and opens the
	 * authorization page; on failure the screen closes with a message.
	 */
	public void openUrl() {
		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(TWITTER_CONSUMER_KEY);
		builder.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);

		Configuration configuration = builder.build();
		TwitterFactory factory = new TwitterFactory(configuration);
		// A fresh client is built on every call and replaces the static one.
		twitter = factory.getInstance();

		try {

			requestToken = twitter.getOAuthRequestToken(TWITTER_CALLBACK_URL);

			String authURL = requestToken.getAuthenticationURL().toString();
			webView.loadUrl(authURL);

		} catch (TwitterException e) {

			e.printStackTrace();
			Log.e("myerror", e.toString());
			// Request-token failures end the same way as a failed exchange: a toast, then finish.
			failed();
		} catch (Exception e) {
			e.toString();
		}
	}

}
