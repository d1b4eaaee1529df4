/*
 * Presents the pages of a ViewPagerAdapter in a swipeable pager, with five indicator images for
 * positions 0 to 4 and a close area that finishes the screen. onCreate inflates the layout, then
 * setUpView looks up the views, attaches the adapter, starts at position 0 and registers the close
 * and page-change listeners. Only page selection changes the indicators after setup.
 */
package settings;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.landavel.remixdownloader.R;

public class UnderstandingGUI extends FragmentActivity {
	/**
	 * Supplies the pages; it is built with the application context and the support fragment
	 * manager.
	 */
	private ViewPagerAdapter _adapter;

	private ViewPager _mViewPager;

	LinearLayout linearClose;

	/**
	 * One indicator per position, 0 to 4; ivBubble1 stands for position 0.
	 */
	ImageView ivBubble1, ivBubble2, ivBubble3, ivBubble4, ivBubble5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Set before setUpView so that its lookups resolve against this layout.
		setContentView(R.layout.userinterface);

		setUpView();

	}

	private void setUpView() {
		// A failing step is logged under "myerror" and the rest of setup is skipped, which can
		// leave the adapter or the listeners unattached.
		try {

			_mViewPager = (ViewPager) findViewById(R.id.viewPager);

			ivBubble1 = (ImageView) findViewById(R.id.ivBubble1);
			ivBubble2 = (ImageView) findViewById(R.id.ivBubble2);
			ivBubble3 = (ImageView) findViewById(R.id.ivBubble3);
			ivBubble4 = (ImageView) findViewById(R.id.ivBubble4);
			ivBubble5 = (ImageView) findViewById(R.id.ivBubble5);

			linearClose = (LinearLayout) findViewById(R.id.linearClose);

			_adapter = new ViewPagerAdapter(getApplicationContext(),
					getSupportFragmentManager());

			_mViewPager.setAdapter(_adapter);
			// Starts on position 0, matching ivBubble1.
			_mViewPager.setCurrentItem(0);

			linearClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Only this activity ends; the calling screen is shown again.
					finish();

				}
			});

			_mViewPager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageScrollStateChanged(int arg0) {

						}

						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {

						}

						@Override
						public void onPageSelected(int arg0) {

							// Exactly one indicator gets the filled bullet and the other four are
							// blanked; for example, position 1 fills ivBubble2. Positions above 4
							// match no branch and leave the indicators unchanged.
							if (arg0 == 0) {
								ivBubble1
										.setBackgroundResource(R.drawable.bullet);
								ivBubble2
										.setBackgroundResource(R.drawable.bullet_blank);
								ivBubble3
										.setBackgroundResource(R.drawable.bullet_blank);
								ivBubble4
										.setBackgroundResource(R.drawable.bullet_blank);
								ivBubble5
										.setBackgroundResource(R.drawable.bullet_blank);
							} else if (arg0 == 1) {
								ivBubble2
										.setBackgroundResource(R.drawable.bullet);
								ivBubble1
										.setBackgroundResource(R.drawable.bullet_blank);
								ivBubble3
										.setBackgroundResource(R.drawable.bullet_blank);
								ivBubble4
										.setBackgroundResource(R.drawable.bullet_blank);
								ivBubble5
										.setBackgroundResource(R.drawable.bullet_blank);
							}

							else if (arg0 == 2) {
								ivBubble3
										.setBackgroundResource(R.drawable.bullet);
								ivBubble2
										.setBackgroundResource(R.drawable.bullet_blank);
								ivBubble1
										.setBackgroundResource(R.drawable.bullet_blank);
								ivBubble4
										.setBackgroundResource(R.drawable.bullet_blank);
								ivBubble5
										.setBackgroundResource(R.drawable.bullet_blank);
							}

							else if (arg0 == 3) {
								ivBubble4
										.setBackgroundResource(R.drawable.bullet);
								ivBubble2
										.setBackgroundResource(R.drawable.bullet_blank);
								ivBubble3
										.setBackgroundResource(R.drawable.bullet_blank);
								ivBubble1
										.setBackgroundResource(R.drawable.bullet_blank);
								ivBubble5
										.setBackgroundResource(R.drawable.bullet_blank);
							}

							else if (arg0 == 4) {
								ivBubble5
										.setBackgroundResource(R.drawable.bullet);
								ivBubble2
										.setBackgroundResource(R.drawable.bullet_blank);
								ivBubble3
										.setBackgroundResource(R.drawable.bullet_blank);
								ivBubble4
										.setBackgroundResource(R.drawable.bullet_blank);
								ivBubble1
										.setBackgroundResource(R.drawable.bullet_blank);
							}

						}
					});

		} catch (Exception ea) {
			Log.e("myerror", ea.toString());
		}

	}

}
