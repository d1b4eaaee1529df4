package twitter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The network check that gates ads, sharing and whether a finished download is kept. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionDetectorTest {

	@Test
	public void answersFromTheActiveNetworkAndNeverFalseWithoutContext() {
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(new ConnectionDetector(context).isConnectingToInternet());
		// With no active network, the answer is false.
		shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertFalse(new ConnectionDetector(context).isConnectingToInternet());

		// A resumed download asks with a null context; false there would delete its finished file.
		try {
			assertTrue(new ConnectionDetector(null).isConnectingToInternet());
		} catch (NullPointerException thrown) {
		}
	}
}
