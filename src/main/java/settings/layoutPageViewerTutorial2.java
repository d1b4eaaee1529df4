/*
 * Fills one tutorial page with fixed text through the layout shared with the guide pages in
 * ViewPagerAdapter.
 */
package settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tutorial page 4 of 5: playlists.
 */
public class layoutPageViewerTutorial2 extends Fragment {

	/**
	 * The context goes unused, and each call gives a fresh fragment with no arguments.
	 */
	public static layoutPageViewerTutorial2 newInstance(Context context) {
		return new layoutPageViewerTutorial2();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return ViewPagerAdapter.inflatePage(inflater, container, "Playlists",
				"In the Playlists tab make a playlist and add songs from your downloads or from the music on your device.");
	}
}
