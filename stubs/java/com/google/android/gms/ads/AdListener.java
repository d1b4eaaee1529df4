package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener (no ad service can be had here): the events an AdView
 * reports. Each does nothing unless overridden; the stand-in AdView only reports onAdLoaded.
 */
public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}

	public void onAdLeftApplication() {
	}
}
