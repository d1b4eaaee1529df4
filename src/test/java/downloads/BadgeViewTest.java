/*
 * Checks that a BadgeView for tab index 1 sits inside that tab's own view and starts hidden. It
 * shows and hides its text on demand, and the tab count and the tab's click handling stay as they
 * were. The TabHost is built by hand in a bare Robolectric activity, with three tabs so that index
 * 1 is Downloads.
 */
package downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The count of running downloads on tab 1 of the tab host. */
@RunWith(RobolectricTestRunner.class)
public class BadgeViewTest {

	@Test
	public void countShowsOnTheDownloadsTabWhichStillWorks() {
		// TabHost.setup() finds its TabWidget and FrameLayout by the platform ids
		// android.R.id.tabs and android.R.id.tabcontent, so both ids are set before setup runs.
		Activity activity = Robolectric.setupActivity(Activity.class);
		TabHost host = new TabHost(activity, null);
		LinearLayout column = new LinearLayout(activity);
		column.setOrientation(LinearLayout.VERTICAL);
		TabWidget tabs = new TabWidget(activity);
		tabs.setId(android.R.id.tabs);
		FrameLayout content = new FrameLayout(activity);
		content.setId(android.R.id.tabcontent);
		column.addView(tabs);
		column.addView(content);
		host.addView(column);
		activity.setContentView(host);
		// setup() must run before any addTab call. Each tab's content is an empty View because
		// only the indicators matter here.
		host.setup();
		for (String name : new String[] { "Search", "Downloads", "Playlists" })
			host.addTab(host.newTabSpec(name).setIndicator(name).setContent(tag -> new View(activity)));

		BadgeView badge = new BadgeView(activity.getApplicationContext(), tabs, 1);
		assertEquals(View.GONE, badge.getVisibility());
		badge.setText("2");
		badge.show();
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());

		// The badge's parent is the tab's own view group, not a new tab, which is why the tab
		// count stays 3.
		ViewGroup tab = (ViewGroup) tabs.getChildTabViewAt(1);
		assertSame(tab, badge.getParent());
		assertEquals(3, tabs.getTabCount());
		assertEquals("Downloads", ((TextView) tab.findViewById(android.R.id.title)).getText().toString());
		// A click on the tab's first child still reaches the TabHost and selects tab 1, so the
		// badge does not swallow clicks.
		tab.getChildAt(0).performClick();
		assertEquals(1, host.getCurrentTab());

		badge.hide();
		assertEquals(View.GONE, badge.getVisibility());
		// Index 7 is past the three tabs: building a badge there must not throw and must not add a
		// tab.
		new BadgeView(activity, tabs, 7);
		assertEquals(3, tabs.getTabCount());
	}
}
