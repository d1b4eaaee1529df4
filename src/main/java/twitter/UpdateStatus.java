/*
 * Posts a status message to Twitter using the access token that TwitterLogIn passes in the intent.
 * Creating the screen records the user as logged in. Each resume either closes the screen when
 * offline, or fills an editable message with the current track label and shows the screen name.
 * update starts an AsyncTask that shows a blocking progress dialog, posts the text in the
 * background and reports the outcome in a toast.
 */
package twitter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.landavel.remixdownloader.R;

import player.AudioPlayer;

import settings.SocialNetworking;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class UpdateStatus extends Activity {
	Button btnUpdate;
	ProgressDialog pDialog;
	/**
	 * Set from the intent extra each time a post runs, not when the screen opens.
	 */
	public static AccessToken accessToken = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_status);
		// Same logged-in markers TwitterLogIn writes on its non-player path, so both routes leave
		// the same state.
		SocialNetworking.twitterloggedin = 1;
		SharedPreferences preference = this.getApplicationContext().getSharedPreferences("MyPreference",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor MyEdit = preference.edit();
		MyEdit.putInt("twlogout", 1);
		MyEdit.commit();
		
		btnUpdate = (Button)findViewById(R.id.btn_update);
	}

	protected void onResume() {
		super.onResume();
		ConnectionDetector cd = new ConnectionDetector(UpdateStatus.this);
		boolean isConnected = cd.isConnectingToInternet();
		Log.e("myerror", isConnected + "...");
		// Checked on every resume, so a connection lost while away closes the screen on return.
		if (!isConnected) {
			finish();
			Toast.makeText(this.getApplicationContext(), "Connection error",
					100).show();
		} else {
			EditText tv = (EditText) findViewById(R.id.textView1);
			String text = "I am listening to the Song: '"
					+ AudioPlayer.mymp3label
					+ "' and it is on my android application - DJ Mix Downloader Free.";
			// Rewritten on every resume, which replaces any edits the user made before leaving the
			// screen.
			tv.setText(text);

			TextView label = (TextView) findViewById(R.id.tvLabel);
			// Shows whatever TwitterLogIn stored last, or its default text if no exchange has
			// succeeded yet.
			label.setText(TwitterLogIn.Screen_Name);
		}

	}

	/**
	 * Button click to update status
	 * */
	public void update(View v) {
		// The argument is ignored; doInBackground reads the message from the text field.
		new updateTwitterStatus().execute("");
	}

	class updateTwitterStatus extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(UpdateStatus.this);
			pDialog.setMessage("Updating to twitter...");
			pDialog.setIndeterminate(false);
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		protected String doInBackground(String... args) {

			TextView tv = (TextView) findViewById(R.id.textView1);

			String status = tv.getText().toString();

			try {
				ConfigurationBuilder builder = new ConfigurationBuilder();

				builder.setOAuthConsumerKey(TwitterLogIn.TWITTER_CONSUMER_KEY);
				builder.setOAuthConsumerSecret(TwitterLogIn.TWITTER_CONSUMER_SECRET);
			
     				
				// Expects the AccessToken that TwitterLogIn put under "access_token"; the consumer
				// key and secret also come from that class, so both must belong to the app the
				// token was issued for.
				accessToken = (AccessToken)getIntent().getExtras().get("access_token");
	
				Configuration configuration = builder.build();
				TwitterFactory factory = new TwitterFactory(configuration);

				Twitter twitter = factory.getInstance(accessToken);

				twitter4j.Status response = twitter.updateStatus(status);

				Log.e("Error", "> " + response.getText());

			} catch (TwitterException e) {

				Log.d("Error", e.getMessage() + "...........");
				// The exception text is returned only to mark failure; onPostExecute shows a
				// generic message instead.
				return e.toString();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String error) {

			// doInBackground returns null only when updateStatus succeeded.
			pDialog.dismiss();
			final boolean tweeted = error == null;
			runOnUiThread(new Runnable() {

				public void run() {

					Toast.makeText(getApplicationContext(),
							tweeted ? "Status tweeted successfully" : "Status could not be tweeted", Toast.LENGTH_SHORT)
							.show();
				}
			});
		}

	}

	/**
	 * Closes this screen, returning to whatever started it.
	 */
	public void setting(View view) {
		finish();
	}

	public void backToPlayer(View view) {

		finish();
	}

}
