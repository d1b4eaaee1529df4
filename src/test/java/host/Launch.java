/*
 * Starts the app through App.start and, for each of the five tabs, selects it and lets the main
 * looper run 600 ms of delayed work. It then lays the window out at a fixed 320x470, draws it into
 * a bitmap and saves it as a PNG. NATIVE graphics mode makes the drawing produce real pixels. Each
 * tab also prints its top screen's class and the visible texts found by walking the view tree.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import tabs.Mp3DownloaderAndPlayerActivity;

/** The start: `mvn -B test -Dtest=Launch` runs the app from tabs.Splash and saves each tab under target/screens/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceEqualizer.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		Mp3DownloaderAndPlayerActivity host = App.start();
		File screens = new File("target/screens");
		screens.mkdirs();
		for (int tab = 0; tab < 5; tab++) {
			host.getTabHost().setCurrentTab(tab);
			ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
			View root = host.getWindow().getDecorView();
			// EXACTLY specs force the decor view to 320x470 regardless of the host's display, so
			// every PNG has the same size.
			root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 320, 470);
			Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File(screens, "tab" + (tab + 1) + ".png");
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			StringBuilder texts = new StringBuilder();
			// Only the current tab's content is walked, not the tab bar.
			texts(host.getTabHost().getCurrentView(), texts);
			System.out.println("tab " + (tab + 1) + ": " + App.screen(host, tab).getClass().getName() + " |" + texts
					+ " -> " + png);
		}
	}

	/**
	 * Walks depth-first and stops at any view not VISIBLE, so children of a GONE or INVISIBLE
	 * parent are skipped; each non-empty text is appended as " text |".
	 */
	private static void texts(View view, StringBuilder out) {
		if (view == null || view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(' ').append(((TextView) view).getText()).append(" |");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}
}
