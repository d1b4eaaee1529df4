package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest (no ad service can be had here): a request that no ad
 * server is ever asked for, so the test devices it names change nothing.
 */
public final class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "emulator";

	AdRequest() {
	}

	public static final class Builder {

		/**
		 * The id is ignored here, while the library records it as a test device.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
