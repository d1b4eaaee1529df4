/*
 * Makes the opening tutorial page from a fixed title and text, using the layout that
 * ViewPagerAdapter.inflatePage inflates.
 */
package settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tutorial page 1 of 5: what the app does.
 */
public class layoutPageViewerTutorial_begin extends Fragment {

	/**
	 * The context is unused; a new fragment with no arguments comes back on each call.
	 */
	public static layoutPageViewerTutorial_begin newInstance(Context context) {
		return new layoutPageViewerTutorial_begin();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return ViewPagerAdapter.inflatePage(inflater, container, "Welcome",
				"Remix Downloader finds remixes and mixes, downloads them as MP3 files and plays them. Swipe to the next page.");
	}
}
