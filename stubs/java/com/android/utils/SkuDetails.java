package com.android.utils;

/**
 * Stand-in for the in-app billing helper's SkuDetails (no Play Store can be had here): the price the
 * stand-in store gives a product.
 */
public class SkuDetails {

	private final String price;

	SkuDetails(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}
}
