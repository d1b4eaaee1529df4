package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' AdView (no ad service can be had here): a plain grey box of its
 * size with the word "Ad". loadAd makes no network call; it reports onAdLoaded to the listener.
 */
public class AdView extends View {

	/** The box's size in dp when neither setAdSize nor the layout gives one: a phone banner's. */
	private static final int BANNER_WIDTH = 320;
	private static final int BANNER_HEIGHT = 50;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private AdSize adSize;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
		requestLayout();
	}

	/** No ad server is asked, so the unit id is not used. */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** Reports onAdLoaded after it returns, as a served ad would, to the listener set by then. */
	public void loadAd(AdRequest request) {
		// No check that the size and unit id were set, unlike the library's loadAd, which throws
		// IllegalStateException without them.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (adListener != null)
					adListener.onAdLoaded();
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float dp = getResources().getDisplayMetrics().density;
		int width = adSize != null ? adSize.width : BANNER_WIDTH;
		int height = adSize != null ? adSize.height : BANNER_HEIGHT;
		setMeasuredDimension(resolveSize((int) (width * dp), widthMeasureSpec),
				resolveSize((int) (height * dp), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(Color.LTGRAY);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(20 * getResources().getDisplayMetrics().density);
		canvas.drawText("Ad", getWidth() / 2f,
				(getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
	}
}
