package com.android.utils;

/**
 * Stand-in for the in-app billing helper's Purchase (no Play Store can be had here): a product the
 * stand-in store answers as bought, which it does only after a test's own call to IabHelper.setPaid.
 */
public class Purchase {

	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
