package com.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Stand-in for the in-app billing helper IabHelper over Google Play's billing service (no Play Store
 * can be had here). Nothing is bound or asked: setup succeeds; the inventory query answers after it
 * returns with each asked product's details and price, and no purchase; the purchase flow answers
 * unpaid, as if the user cancelled. Only a test's own call to setPaid(true) makes it answer paid.
 * Each answer is posted to the main looper, as the store's would come back later.
 */
public class IabHelper {

	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	/** The price the stand-in store gives every product. */
	static final String PRICE = "$0.99";

	private static boolean paid = false;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean debugLogging = false;
	private boolean disposed = false;
	private int purchaseRequestCode;
	private String purchaseSku;
	private OnIabPurchaseFinishedListener purchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	/** The key would check the store's signatures; the stand-in store signs nothing. */
	public IabHelper(Context context, String base64PublicKey) {
	}

	/**
	 * Only tests call this: whether the stand-in store answers that the products are bought. It
	 * starts false and stays as set for the process, so a test that sets it true sets it back.
	 */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void enableDebugLogging(boolean enable) {
		debugLogging = enable;
	}

	/**
	 * Setup always succeeds in this stub, unlike the library's, which binds to the Play billing
	 * service and reports failure when that is missing.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		post(new Runnable() {
			public void run() {
				log("Setup successful.");
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		post(new Runnable() {
			public void run() {
				Inventory inv = new Inventory();
				for (String sku : moreSkus) {
					if (querySkuDetails)
						inv.skuDetails.put(sku, new SkuDetails(PRICE));
					if (paid)
						inv.purchases.put(sku, new Purchase(sku));
				}
				log("Inventory refresh successful.");
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK,
						"Inventory refresh successful."), inv);
			}
		});
	}

	/**
	 * No store screen opens: its answer comes back at once through the activity's
	 * onActivityResult, which hands it to handleActivityResult as the store's result would.
	 */
	public void launchPurchaseFlow(final Activity act, String sku, final int requestCode,
			OnIabPurchaseFinishedListener listener) {
		purchaseSku = sku;
		purchaseRequestCode = requestCode;
		purchaseListener = listener;
		log("Launching purchase flow for " + sku);
		final int resultCode = paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
		post(new Runnable() {
			public void run() {
				try {
					Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
							int.class, int.class, Intent.class);
					onActivityResult.setAccessible(true);
					onActivityResult.invoke(act, requestCode, resultCode, null);
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	/** Returns true when the result is the pending purchase's, after telling its listener. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// data is ignored here, while the library reads the purchase and its signature from it.
		if (purchaseListener == null || requestCode != purchaseRequestCode)
			return false;
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		if (paid && resultCode == Activity.RESULT_OK) {
			log("Purchase successful.");
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
					new Purchase(purchaseSku));
		} else {
			log("Purchase canceled.");
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
					"User canceled."), null);
		}
		return true;
	}

	/** After this, answers still on their way are dropped. */
	public void dispose() {
		disposed = true;
		purchaseListener = null;
	}

	private void post(final Runnable answer) {
		handler.post(new Runnable() {
			public void run() {
				if (!disposed)
					answer.run();
			}
		});
	}

	private void log(String message) {
		if (debugLogging)
			Log.d("IabHelper", message);
	}
}
