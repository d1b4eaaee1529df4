/*
 * Answers media store queries for picked pictures. install keeps the paths and registers this
 * provider under MediaStore.AUTHORITY. query turns a URI's last segment N into a one-row cursor of
 * id N and path PICTURES[N]. Inserts, deletes and updates change nothing.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * The device's media store as the gallery answers a pick: content://media/external/images/media/N
 * is the picture file PICTURES[N].
 */
public class Gallery extends ContentProvider {
	public static String[] PICTURES = {};

	/** Registers the media store with the host. */
	public static void install(String... pictures) {
		// Must run before a pick is queried; an N outside this array makes query throw
		// ArrayIndexOutOfBoundsException.
		PICTURES = pictures;
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
	}

	public static Uri uri(int n) {
		return Uri.parse("content://media/external/images/media/" + n);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.ImageColumns._ID,
				MediaStore.Images.ImageColumns.DATA });
		// A non-numeric last segment throws NumberFormatException; projection, selection and order
		// are ignored.
		int n = Integer.parseInt(uri.getLastPathSegment());
		cursor.addRow(new Object[] { n, PICTURES[n] });
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Every URI is reported as a PNG whatever the file is.
		return "image/png";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
