/*
 * Shows a tutorial in a swipeable pager, with five indicator images that mark the visible page and
 * a close area that ends the screen. onCreate inflates the layout and then calls setUpView.
 * setUpView looks up the views, attaches a ViewPagerAdapterTutorial built on the support fragment
 * manager, and registers the close and page-change listeners. The lookups come first because both
 * listeners write to the views they find.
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

public class TutorialGUI extends FragmentActivity {
	/**
	 * Supplies the five tutorial fragments; it is built in setUpView with the application context.
	 */
	private ViewPagerAdapterTutorial _adapter;

	private ViewPager _mViewPager;

	LinearLayout linearClose;

	/**
	 * One indicator per page, 0 to 4 in order; onPageSelected gives exactly one of them the filled
	 * bullet.
	 */
	ImageView ivBubble1, ivBubble2, ivBubble3, ivBubble4, ivBubble5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The content view must be set before setUpView, because every findViewById there searches
		// this layout.
		setContentView(R.layout.tutorial_ui);

		setUpView();

	}

	private void setUpView() {
		// Any exception thrown during setup is logged under the tag "myerror" and the remaining
		// steps are skipped, so a failure part way leaves the adapter or the listeners unattached.
		try {

			_mViewPager = (ViewPager) findViewById(R.id.viewPagertutorial);

			ivBubble1 = (ImageView) findViewById(R.id.ivBubble1);
			ivBubble2 = (ImageView) findViewById(R.id.ivBubble2);
			ivBubble3 = (ImageView) findViewById(R.id.ivBubble3);
			ivBubble4 = (ImageView) findViewById(R.id.ivBubble4);
			ivBubble5 = (ImageView) findViewById(R.id.ivBubble5);

			linearClose = (LinearLayout) findViewById(R.id.linearClose);

			getIntent().getExtras().getString("key");

			_adapter = new ViewPagerAdapterTutorial(getApplicationContext(),
					getSupportFragmentManager());

			_mViewPager.setAdapter(_adapter);
			// The pager opens on page 0, which ivBubble1 stands for.
			_mViewPager.setCurrentItem(0);

			linearClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Closing only finishes this activity, so the screen beneath it comes back.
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

							// Each branch fills one bullet and blanks the other four, so only the
							// selected page's indicator stands out; for example, selecting page 3
							// fills ivBubble4. A position outside 0 to 4 matches no branch and
							// leaves the indicators as they were.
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
