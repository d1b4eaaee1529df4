/*
 * Gives one tutorial page its fixed title and text, inflated by ViewPagerAdapter.inflatePage like
 * the guide pages.
 */
package settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tutorial page 3 of 5: the downloads.
 */
public class layoutPageViewerTutorial1 extends Fragment {

	/**
	 * The context is ignored; every call makes a new fragment, which carries no arguments.
	 */
	public static layoutPageViewerTutorial1 newInstance(Context context) {
		return new layoutPageViewerTutorial1();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return ViewPagerAdapter.inflatePage(inflater, container, "Your downloads",
				"The Downloads tab shows the songs you saved and those still coming. Tap a song to play it; Options lets you make folders, rename, move and delete.");
	}
}
