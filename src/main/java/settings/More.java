/*
 * Shows a fixed menu of seven entries, each with an icon, and opens the matching screen as a child
 * of the parent TabGroupActivity when one is tapped. onCreate fills the parallel Headings and
 * drawables arrays and binds DataAdapter to the list. The list position alone links a row to its
 * text, its icon and its destination in onItemClick. On every resume, showAdvertisements hides the
 * ad banner for premium users or when offline, and otherwise requests an ad.
 */
package settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.landavel.remixdownloader.R;

import tabs.TabGroupActivity;

import twitter.ConnectionDetector;

public class More extends Activity implements OnItemClickListener {

	DataAdapter dataAdapter;
	ListView lv;
	/**
	 * Headings and drawables are read by the same position, so both must keep the same length and
	 * order; getCount uses only Headings.length, so a shorter drawables array would throw in
	 * getView.
	 */
	public String[] Headings;
	public int[] drawables;
	LinearLayout adscontainer;
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.morescreen);
		setVolumeControlStream(AudioManager.STREAM_MUSIC); 
		adView = (AdView) findViewById(R.id.ad);
		adscontainer = (LinearLayout) findViewById(R.id.layout_ad);
		dataAdapter = new DataAdapter(getApplicationContext());
		lv = (ListView) findViewById(R.id.listMore);

		Headings = new String[] { "Settings", "Albums", "Artists", "Top Rated",
				"Most Played", "Recently Played", "Recently Added" };
		drawables = new int[] { R.drawable.setting, R.drawable.album,
				R.drawable.artist, R.drawable.rate, R.drawable.most_played,
				R.drawable.recently_played, R.drawable.recently_added };

		lv.setAdapter(dataAdapter);
		lv.setOnItemClickListener(this);
		dataAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showAdvertisements();
	}

	/**
	 * Declared as an inner class so it reads the activity's Headings and drawables directly.
	 */
	class DataAdapter extends BaseAdapter {

		private Context mContext;

		public DataAdapter(Context mContext) {
			this.mContext = mContext;

		}

		public int getCount() {
			return Headings.length;
		}

		public Object getItem(int position) {
			return Headings[position];
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			// Reuses a recycled row when one is offered; the text and icon are set below for every
			// position so old content never carries over.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.columnmore, null);
			}
			ImageView ivMoreArtwork = (ImageView) convertView
					.findViewById(R.id.ivMoreArtwork);
			TextView tvLabel = (TextView) convertView
					.findViewById(R.id.txtLabel);

			tvLabel.setText(Headings[position]);

			ivMoreArtwork.setBackgroundDrawable(null);
			ivMoreArtwork.setImageResource(drawables[position]);

			return convertView;
		}

	}

	/**
	 * Position maps directly to Headings: 0 opens Settings and 6 opens RecentAdded. The string
	 * passed to startChildActivity tags the child in the tab group, and any other position does
	 * nothing.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {

		case 0:
			Intent in0 = new Intent(getParent(), Settings.class);
			TabGroupActivity parentActivity0 = (TabGroupActivity) getParent();
			parentActivity0.startChildActivity("Settings.class", in0);
			break;

		case 1:
			Intent in1 = new Intent(getParent(), Albums.class);
			TabGroupActivity parentActivity1 = (TabGroupActivity) getParent();
			parentActivity1.startChildActivity("Albums.class", in1);
			break;

		case 2:
			Intent in2 = new Intent(getParent(), Artists.class);
			TabGroupActivity parentActivity2 = (TabGroupActivity) getParent();
			parentActivity2.startChildActivity("Artists.class", in2);
			break;

		case 3:
			Intent in3 = new Intent(getParent(), TopRated.class);
			TabGroupActivity parentActivity3 = (TabGroupActivity) getParent();
			parentActivity3.startChildActivity("TopRated.class", in3);
			break;

		case 4:
			Intent in4 = new Intent(getParent(), MostPlayed.class);
			TabGroupActivity parentActivity4 = (TabGroupActivity) getParent();
			parentActivity4.startChildActivity("MostPlayed.class", in4);
			break;

		case 5:
			Intent in5 = new Intent(getParent(), RecentPlayed.class);
			TabGroupActivity parentActivity5 = (TabGroupActivity) getParent();
			parentActivity5.startChildActivity("RecentPlayed.class", in5);
			break;

		case 6:
			Intent in6 = new Intent(getParent(), RecentAdded.class);
			TabGroupActivity parentActivity6 = (TabGroupActivity) getParent();
			parentActivity6.startChildActivity("RecentAdded.class", in6);
			break;

		default:
			break;
		}

	}

	/**
	 * Detaches the ad view from its container; if either argument is null it only logs an error.
	 */
	public static void removeAds(LinearLayout adContainer, View adView) {

		if (adContainer != null && adView != null) {
			adContainer.removeView(adView);
		} else {
			Log.e("Error", "Not able to remove the adview");
		}
	}

	public void showAdvertisements() {
		try {
			// 0x0000 equals MODE_PRIVATE, so this reads the same "MyPreference" file the settings
			// screens use; a missing "isPremium" key counts as not premium.
			boolean ispremium = getApplicationContext()
					.getSharedPreferences("MyPreference", 0x0000).getBoolean(
							"isPremium", false);
			if (ispremium) {
				// On a later resume the view has already been removed, so findViewById returns
				// null and this branch does nothing more.
				View admobAds = (View) findViewById(R.id.ad);
				if (adscontainer != null && admobAds != null) {
					removeAds(adscontainer, admobAds);
					adscontainer.setVisibility(View.GONE);
				}

			} else {
				if (adView != null) {
					// Connectivity decides visibility: offline, the container is hidden and no
					// request is made.
					ConnectionDetector cd = new ConnectionDetector(this);
					boolean isConnected = cd.isConnectingToInternet();
					Log.e("myerror_player", isConnected + "...");
					if (!isConnected) {
						adscontainer.setVisibility(View.GONE);
					} else {
						adscontainer.setVisibility(View.VISIBLE);

						// Initiate a generic request
						AdRequest adRequest = new AdRequest.Builder()
								.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
								.build();

						// Load the ad with the request
						adView.loadAd(adRequest);
					}

				}
			}

			// The listener only logs each ad event; any exception in this method, including one
			// from a null view, is caught by the handler below and logged, so a failing ad never
			// stops the resume.
			adView.setAdListener(new AdListener() {

				public void onAdClosed() {
					super.onAdClosed();
					Log.e("myerror", "onadclosed");
				}

				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					Log.e("myerror", "onadfailedtoLoad.." + errorCode);

				}

				public void onAdLoaded() {
					super.onAdLoaded();
					Log.e("myerror", "onadloaded");
				}

				public void onAdOpened() {
					super.onAdOpened();
					Log.e("myerror", "onadopened");
				}

				public void onAdLeftApplication() {
					super.onAdLeftApplication();
					Log.e("myerror", "onadleftapp");
				}

			});
		} catch (Exception e) {
			Log.e("myerror", e.toString());
		}
	}

}
