/*
 * Supplies the fixed title and text of one tutorial page through ViewPagerAdapter.inflatePage, so
 * it shares the guide pages' layout.
 */
package settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tutorial page 2 of 5: searching and downloading.
 */
public class layoutPageViewerTutorial extends Fragment {

	/**
	 * The context is unused; each call returns a new fragment with no arguments.
	 */
	public static layoutPageViewerTutorial newInstance(Context context) {
		return new layoutPageViewerTutorial();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return ViewPagerAdapter.inflatePage(inflater, container, "Search and download",
				"In the Search tab type an artist or a track and pick a result. Preview plays it at once; Download saves it to your Downloads.");
	}
}
