package settings;

import static org.junit.Assert.assertFalse;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.TextView;

import com.landavel.remixdownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Both pagers give a page for each position, and each page inflates with its text. */
@RunWith(RobolectricTestRunner.class)
public class TutorialPagesTest {

	@Test
	public void everyPageInflates() {
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentPagerAdapter[] adapters = { new ViewPagerAdapterTutorial(activity, fm),
				new ViewPagerAdapter(activity, fm) };
		for (FragmentPagerAdapter adapter : adapters) {
			for (int i = 0; i < adapter.getCount(); i++) {
				android.support.v4.app.Fragment page = adapter.getItem(i);
				fm.beginTransaction().replace(android.R.id.content, page).commit();
				fm.executePendingTransactions();
				TextView title = (TextView) page.getView().findViewById(R.id.tvPageTitle);
				assertFalse(title.getText().toString().isEmpty());
			}
		}
	}
}
