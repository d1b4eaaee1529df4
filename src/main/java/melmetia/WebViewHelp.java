package melmetia;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.landavel.remixdownloader.R;

/**
 * Shows the app's help page, shipped in the assets as help.html.
 */
public class WebViewHelp extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_help);
		WebView wv = (WebView) findViewById(R.id.wv);
		// The page is read from the app's assets folder, so it needs no network.
		wv.loadUrl("file:///android_asset/help.html");
	}
}
