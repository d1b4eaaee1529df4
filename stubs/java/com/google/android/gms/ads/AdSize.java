package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdSize (no ad service can be had here): the size, in dp, of the
 * box an AdView shows. Only the size the app names is given.
 */
public final class AdSize {

	/**
	 * The library's AdSize constructor is public; this one is package-private, so the app can only
	 * use MEDIUM_RECTANGLE.
	 */
	public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

	final int width;
	final int height;

	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
