/*
 * Returns one tutorial page with a fixed title and text, made by the shared
 * ViewPagerAdapter.inflatePage.
 */
package settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tutorial page 5 of 5: the player.
 */
public class layoutPageViewerTutorial3 extends Fragment {

	/**
	 * The context parameter is not used; each call builds a new fragment without arguments.
	 */
	public static layoutPageViewerTutorial3 newInstance(Context context) {
		return new layoutPageViewerTutorial3();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return ViewPagerAdapter.inflatePage(inflater, container, "The player",
				"The Player tab plays your songs with shuffle, repeat, bookmarks, the equalizer and a sleep timer. Car mode plays them with big gestures on the whole screen.");
	}
}
