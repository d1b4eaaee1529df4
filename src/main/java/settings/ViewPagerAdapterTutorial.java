/*
 * Maps pager positions to tutorial fragments. getItem builds a new fragment for positions 0 to 4
 * from one of five factory classes, passing the stored context, and getCount limits the pager to
 * those five positions.
 */
package settings;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ViewPagerAdapterTutorial extends FragmentPagerAdapter {

	private Context _context;

	public ViewPagerAdapterTutorial(Context context, FragmentManager fm) {
		super(fm);
		_context = context;
	}

	@Override
	public Fragment getItem(int position) {

		// A position outside 0 to 4 falls through the switch and returns this empty Fragment.
		Fragment f = new Fragment();

		switch (position) {

		case 0:
			f = layoutPageViewerTutorial_begin.newInstance(_context);
			break;

		case 1:
			f = layoutPageViewerTutorial.newInstance(_context);
			break;

		case 2:
			f = layoutPageViewerTutorial1.newInstance(_context);
			break;

		case 3:
			f = layoutPageViewerTutorial2.newInstance(_context);
			break;

		case 4:
			f = layoutPageViewerTutorial3.newInstance(_context);
			break;

		}

		return f;
	}

	@Override
	public int getCount() {

		return 5;
	}

}
