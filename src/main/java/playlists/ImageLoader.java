package playlists;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

/**
 * Decodes album art from a thumbnail file for the song screens. Making one costs nothing, so every
 * screen may build it in onCreate.
 */
public class ImageLoader {

	/** Longest side, in pixels, that a decoded picture keeps. */
	private static final int IMAGE_MAX_SIZE = 1280;

	/**
	 * The context is not kept; the constructor does nothing.
	 */
	public ImageLoader(Context context) {
	}

	/**
	 * Returns the picture down-sampled by a power of two to at most about 1280 px a side, or null
	 * when the file cannot be opened or decoded.
	 */
	public Bitmap decodeFile(File file) {
		try {
			// The first pass reads only the size, so the stream is opened again for the pixels.
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream fis = new FileInputStream(file);
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();

			int scale = 1;
			// Example: a 5000 px side gives 1280 / 5000 = 0.256, about 1.97 halvings, rounded to
			// 2, so scale 4 and 1250 px. Rounding can leave a side above 1280: 3000 px gives scale
			// 2 and 1500 px.
			if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
				scale = (int) Math.pow(2, Math.round(Math.log(IMAGE_MAX_SIZE
						/ (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			fis = new FileInputStream(file);
			Bitmap b = BitmapFactory.decodeStream(fis, null, o2);
			fis.close();
			return b;
		} catch (Exception e) {
			Log.v("Exception in decodeFile() ", e.toString());
			return null;
		}
	}
}
