/*
 * Starts the help activity under Robolectric and checks that its view wv last loaded help.html
 * from the assets, and that the bundled page mentions car mode.
 */
package melmetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.landavel.remixdownloader.R;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The help screen loads the page that ships in the assets. */
@RunWith(RobolectricTestRunner.class)
public class WebViewHelpTest {

	@Test
	public void loadsShippedHelpPage() throws Exception {
		WebViewHelp activity = Robolectric.setupActivity(WebViewHelp.class);
		WebView wv = (WebView) activity.findViewById(R.id.wv);
		assertEquals("file:///android_asset/help.html", shadowOf(wv).getLastLoadedUrl());
		try (InputStream in = activity.getAssets().open("help.html")) {
			// The delimiter \A matches only at the start of input, so next() returns the whole
			// asset as one string.
			assertTrue(new Scanner(in).useDelimiter("\\A").next().contains("Car mode"));
		}
	}
}
