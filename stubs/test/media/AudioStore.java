package media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.robolectric.Robolectric;

/**
 * Stand-in for the device's media store (MediaStore.Audio.Media, authority "media"), which Robolectric lacks.
 * Each query reads the audio files under external storage (title, artist, album and length from their ID3
 * tags, as the media scanner does) into an audio table and answers the query's projection, selection and
 * sort order from it. Read only.
 */
public class AudioStore extends ContentProvider {

	/** Registers this store as the media provider of the app under test. */
	public static void register() {
		Robolectric.setupContentProvider(AudioStore.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
				+ " artist TEXT, album TEXT, duration INTEGER, size INTEGER, mime_type TEXT, is_music INTEGER)");
		scan(db, Environment.getExternalStorageDirectory());
		// The uri is ignored, so an item uri such as .../audio/media/5 gives every row here, where
		// MediaStore gives only that one.
		return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
	}

	private static void scan(SQLiteDatabase db, File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (file.isDirectory()) {
				scan(db, file);
				continue;
			}
			String name = file.getName();
			if (!name.toLowerCase().endsWith(".mp3"))
				continue;
			ContentValues row = new ContentValues();
			row.put("_data", file.getAbsolutePath());
			row.put("_display_name", name);
			row.put("title", name.substring(0, name.lastIndexOf('.')));
			row.put("artist", "<unknown>");
			row.put("album", file.getParentFile().getName());
			row.put("size", file.length());
			row.put("mime_type", "audio/mpeg");
			row.put("is_music", 1);
			try {
				AudioFile audio = AudioFileIO.read(file);
				row.put("duration", audio.getAudioHeader().getTrackLength() * 1000);
				Tag tag = audio.getTag();
				if (tag != null) {
					put(row, "title", tag.getFirst(FieldKey.TITLE));
					put(row, "artist", tag.getFirst(FieldKey.ARTIST));
					put(row, "album", tag.getFirst(FieldKey.ALBUM));
				}
			} catch (Exception e) {
				row.put("duration", 0);
			}
			db.insert("audio", null, row);
		}
	}

	private static void put(ContentValues row, String column, String value) {
		if (value != null && !value.isEmpty())
			row.put(column, value);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/audio";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// MediaStore accepts inserts, deletes and updates; this stub refuses them all.
		throw new UnsupportedOperationException("read only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read only");
	}
}
