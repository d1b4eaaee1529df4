/*
 * Presents the ad-removal offer and runs an in-app purchase for a single product through
 * IabHelper. onCreate picks the explanation text from the "key" extra and starts billing setup.
 * The setup callback queries inventory for the product behind a non-cancelable progress dialog,
 * and the inventory callback shows the price and records an existing purchase. Buy either shows
 * the already-purchased dialog again or launches the purchase flow, whose result returns through
 * onActivityResult to the helper. Ownership is kept both in the static mIsPremium and in the
 * "isPremium" preference.
 */
package settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.utils.IabHelper;
import com.android.utils.IabResult;
import com.android.utils.Inventory;
import com.android.utils.Purchase;
import com.android.utils.SkuDetails;
import com.android.vending.billing.IInAppBillingService;
import com.landavel.remixdownloader.R;

import java.util.ArrayList;

public class RemoveAds extends Activity {

	IabHelper mHelper;
	/**
	 * Static, so a true value carries over to later instances of this screen and makes buyThisApp
	 * show the already-purchased dialog instead of starting a purchase.
	 */
	public static boolean mIsPremium = false;
	public static IInAppBillingService connection;
	TextView tvText;
	TextView tvback;
	String status;
	Bundle skuDetails;
	SkuDetails MyMap;
	Dialog pDialog;

	final String tag = "error";
	static final String SKU_PREMIUM = "com.landavel.remixdownloader.removeads";
	/**
	 * Request code passed to the purchase flow; onActivityResult hands every result to the helper,
	 * which claims the ones it started.
	 */
	static final int REQUEST_CODE = 202;
	private String MyPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remove_adss);
		tvText = (TextView) findViewById(R.id.textRemoveAds);
		tvback = (TextView) findViewById(R.id.toplabelbar);

		Intent myIntent = getIntent();
		Bundle stuff = myIntent.getExtras();
		// Only "1" and "2" replace the layout's text; any other key leaves it unchanged.
		String key = stuff.getString("key");

		if (key.equalsIgnoreCase("1")) {

			tvText.setText("Enabling the ability to customize the homepage of browser requires removal of all banner ads in the application that would allocate the space used up by the banner ads to the App itself.");

		}
		if (key.equalsIgnoreCase("2")) {

			tvText.setText("Enabling this option would remove all banner ads in the application and would allocate the space used by the banner ads to the App Itself. It would also enable the ability to customize the homepage of browser.");

		}

		tvback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// An exception while creating or starting the helper is only logged, and the screen stays
		// open.
		try {

			mHelper = new IabHelper(this, MyPublicKey);
			mHelper.enableDebugLogging(true);
			mHelper.startSetup(setupFinishedListener);

		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
	}

	public Activity getthisActivity() {
		return this;
	}

	public void Buy(View view) {
		buyThisApp();
	}

	public void Restore(View view) {

	}

	/**
	 * Runs when billing setup completes. On failure, a dialog explains the problem, its OK button
	 * also closes the screen, and the return skips the inventory query.
	 */
	IabHelper.OnIabSetupFinishedListener setupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
		public void onIabSetupFinished(IabResult result) {

			if (!result.isSuccess()) {
				Log.e(tag, "Problem setting up in-app billing== "
						+ result.toString());

				final Dialog dialog = new Dialog(RemoveAds.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_alert_message);

				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));

				dialog.show();
				TextView tvMessage = (TextView) dialog
						.findViewById(R.id.tvDialogLabel);

				Button btnOK = (Button) dialog.findViewById(R.id.btnOK);

				tvMessage
						.setText("Error while setting In App billing. Please make sure you are signed into the Google Play Store and try again later.");

				btnOK.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						finish();
					}
				});

				return;
			}

			ArrayList<String> skuList = new ArrayList<String>();
			skuList.add(SKU_PREMIUM);

			Log.i("RemoveAds", "Service setup. Starting product query");

			// Requests product details as well as owned purchases, for SKU_PREMIUM only; the
			// progress dialog shown next cannot be cancelled and stays open until the inventory
			// callback dismisses it.
			mHelper.queryInventoryAsync(true, skuList,
					queryInventoryFinishedListener);

			pDialog = new Dialog(RemoveAds.this);
			pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			pDialog.setContentView(R.layout.progressdialogui);
			pDialog.setCancelable(false);
			pDialog.show();

		}
	};

	IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {

		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			// Dismissed first, so the dialog closes on both success and failure.
			pDialog.dismiss();

			if (result.isFailure()) {
				// handle error
				Log.e(tag, "Failed to query inventry: " + result.toString());
				return;

			} else {

				// The price comes from the product details requested in this query and is set on
				// the price label through runOnUiThread.
				final String Price = inv.getSkuDetails(SKU_PREMIUM)
						.getPrice().toString();
				Log.i("Info", "Product Price: " + Price);

				// Only a true result is written to preferences; false leaves any stored
				// "isPremium" value unchanged.
				mIsPremium = inv.hasPurchase(SKU_PREMIUM);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						final TextView pText = (TextView) findViewById(R.id.tv_price);
						pText.setText("Price: " + Price);
					}
				});

				if (mIsPremium) {

					SharedPreferences preferences = getApplicationContext()
							.getSharedPreferences("MyPreference",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor MyEditor = preferences.edit();
					MyEditor.putBoolean("isPremium", mIsPremium);

					MyEditor.commit();
					showDialogAlreadyPurchased();

				}

				Log.e(tag,
						"User has "
								+ (mIsPremium ? "Purchased" : "NOT Purchased")
								+ " this app");
				return;
			}
		}
	};

	IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase info) {
			// A failed or cancelled purchase is only logged, and a success for any product other
			// than SKU_PREMIUM does nothing.
			if (result.isFailure()) {
				// handle error
				Log.e(tag, "Error purchasing: " + result);
				return;

			} else if (info.getSku().equals(SKU_PREMIUM)) {
				// give user access to premium content
				Log.i("Info",
						"In App Purchase successfully completed. Congratulating user.");

				Toast msg = Toast.makeText(RemoveAds.this, "congratulations",
						Toast.LENGTH_LONG);
				msg.show();
				// Sets the static flag and saves it, the same way as an owned purchase found by
				// the inventory query.
				mIsPremium = true;
				SharedPreferences preferences = getApplicationContext()
						.getSharedPreferences("MyPreference",
								Context.MODE_PRIVATE);
				SharedPreferences.Editor MyEditor = preferences.edit();
				MyEditor.putBoolean("isPremium", mIsPremium);

				MyEditor.commit();
				return;
			}
		}

	};

	/**
	 * Does nothing unless mIsPremium is true; the dialog cannot be cancelled, so only OK closes
	 * it, and that also finishes the screen.
	 */
	private void showDialogAlreadyPurchased() {
		if (mIsPremium) {
			final Dialog dialog = new Dialog(RemoveAds.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_alert_message);
			dialog.setCancelable(false);

			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));

			dialog.show();
			TextView tvMessage = (TextView) dialog
					.findViewById(R.id.tvDialogLabel);

			Button btnOK = (Button) dialog.findViewById(R.id.btnOK);

			tvMessage
					.setText("You have already purchased this In App. Please click OK to continue.");

			btnOK.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					finish();
				}
			});

		}
	}

	private void buyThisApp() {
		try {
			if (mIsPremium) {
				showDialogAlreadyPurchased();
			} else {

				// Starts the purchase UI, whose outcome arrives in onActivityResult and then in
				// purchaseFinishedListener; any exception from starting it is logged and ignored.
				mHelper.launchPurchaseFlow(this, SKU_PREMIUM, REQUEST_CODE,
						purchaseFinishedListener);

			}

		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(tag, "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);

		// 0 is Activity.RESULT_CANCELED; this branch only logs, and the result still goes to the
		// helper below.
		if (resultCode == 0) {
			Log.e(tag, "You Cancelled this purchase");
		}
		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {

			// not handled by the helper, so pass it on
			super.onActivityResult(requestCode, resultCode, data);

		} else {
			Log.e(tag, "onActivityResult handled by IABUtil.");

		}
	}

	public void BackToSetting(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Disposes the helper when the screen is destroyed and clears the field.
		if (mHelper != null)
			mHelper.dispose();
		mHelper = null;
	}

}
