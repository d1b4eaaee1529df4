/*
 * Wraps one SQLite file of six tables behind named insert, delete, update and query methods, all
 * of which pass their values as bound text arguments through a few private helpers that build
 * ContentValues and copy cursor cells into lists. The three song tables share one column list, so
 * a row from any of them can be read by position, and the playlist and save-list queries select
 * their extra id first so their rows line up with a downloaded song's. Library songs are read
 * through a subquery that keeps one row per file path. The settings-screen queries come in pairs,
 * one on downloaded songs and one on those library rows.
 */
package database;

import java.util.ArrayList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite store: folders, downloaded songs, songs in playlists, the saved play queue, playlists and
 * downloads in progress. Every instance shares one open helper per application; closeDB() only lets go of this
 * instance's hold, and the database closes once no instance holds it (a later call opens it again).
 * Every cell comes back as a String; a song row has 19 cells in the order of SONG, after the id.
 */
public class ApplicationDatabase {
	/**
	 * These names are joined into SQL text rather than bound as arguments, so they must stay plain
	 * identifiers.
	 */
	private static final String DIRECTORY = "tbl_directory", DOWNLOADED = "tbl_DownloadedSongs",
			IN_PLAYLIST = "tbl_songs_in_playlist", SAVELIST = "tbl_savelist", PLAYLIST = "tbl_playlist",
			DOWNLOADING = "tbl_DownloadingSongs";
	/**
	 * Order matters everywhere: onCreate types columns by index (12 to 14 become INTEGER),
	 * values() pairs names with insert arguments by position, and query rows return cells in this
	 * order after their first cell, so an entry added or moved changes all of these at once.
	 */
	private static final String[] SONG = { "title", "type", "artwork_path", "song_file_path", "artist",
			"album_artist", "album", "track", "year", "lyrics", "genre", "parent_dir", "rating", "bookmark",
			"played_times", "last_played", "date_added", "duration" };
	/**
	 * The comma-joined list "title, type, artwork_path, ..." used in every SELECT that names song
	 * columns.
	 */
	private static final String S = String.join(", ", SONG);
	/**
	 * Callers append a condition and an ordering; playlist_id comes first so each row has the same
	 * 19-cell shape as a downloaded song, with playlist_id where the id would be.
	 */
	private static final String PLAYLIST_ROWS = "SELECT playlist_id, " + S + " FROM " + IN_PLAYLIST + " WHERE ";
	/** The library songs of all playlists, one row per file, as the settings screens list them beside T2. */
	private static final String LIBRARY = "(SELECT playlist_id, " + S + " FROM " + IN_PLAYLIST
			+ " WHERE _id IN (SELECT MIN(_id) FROM " + IN_PLAYLIST + " WHERE type = 'library' GROUP BY song_file_path))";

	/**
	 * Replaced only when a different application context arrives; users counts the instances of
	 * this class that have not yet called closeDB() on it.
	 */
	private static Helper helper;
	/**
	 * The helper this instance counted itself on, kept so closeDB() decrements that one even if
	 * the static helper has since been replaced.
	 */
	private final Helper mine;
	/**
	 * Guards closeDB() so a second call on the same instance does not decrement users again.
	 */
	private boolean open = true;

	public ApplicationDatabase(Context context) {
		// Comparing application contexts rather than the passed one lets activities and services
		// share one helper.
		Context app = context.getApplicationContext();
		synchronized (ApplicationDatabase.class) {
			// The check, the increment and the assignment sit under the class lock so two threads
			// cannot build two helpers or lose a count.
			if (helper == null || helper.app != app)
				helper = new Helper(app);
			helper.users++;
			mine = helper;
		}
	}

	public void closeDB() {
		synchronized (ApplicationDatabase.class) {
			// Example: two instances give users 2; the first close makes it 1 and leaves the
			// database open, the second makes it 0 and closes it.
			if (open && --mine.users == 0)
				mine.close();
			open = false;
		}
	}

	private static class Helper extends SQLiteOpenHelper {
		final Context app;
		int users;

		Helper(Context app) {
			// onCreate runs only when the file has no schema yet; with version 1 and an empty
			// onUpgrade, an existing file keeps the tables it was made with.
			super(app, "ApplicationDatabase.db", null, 1);
			this.app = app;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Builds the shared column list, e.g. "title TEXT, type TEXT, ..., rating INTEGER,
			// bookmark INTEGER, played_times INTEGER, last_played TEXT, ...".
			String song = "";
			for (int i = 0; i < SONG.length; i++) // rating, bookmark and played_times sort as numbers
				song += (i == 0 ? "" : ", ") + SONG[i] + (i >= 12 && i <= 14 ? " INTEGER" : " TEXT");
			db.execSQL("CREATE TABLE " + DIRECTORY + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, type TEXT)");
			db.execSQL("CREATE TABLE " + DOWNLOADED + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " + song + ")");
			db.execSQL("CREATE TABLE " + IN_PLAYLIST + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER, " + song + ")");
			db.execSQL("CREATE TABLE " + SAVELIST + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, song_id INTEGER, " + song + ")");
			db.execSQL("CREATE TABLE " + PLAYLIST + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
			db.execSQL("CREATE TABLE " + DOWNLOADING + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, type TEXT, url TEXT, file_path_id TEXT, length INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Every helper method goes through here; the helper opens the connection on first use and
	 * returns the same one while it stays open.
	 */
	private SQLiteDatabase db() {
		return mine.getWritableDatabase();
	}

	/** Every value as text; a Java null is stored as "null". */
	private static String[] args(Object... values) {
		// Numbers become decimal text, e.g. 3 becomes "3"; SQLite's INTEGER affinity turns such
		// text back into a number when it is stored in an INTEGER column.
		String[] a = new String[values.length];
		for (int i = 0; i < values.length; i++)
			a[i] = String.valueOf(values[i]);
		return a;
	}

	/**
	 * Pairs names and values by position: values shorter than columns throws
	 * ArrayIndexOutOfBoundsException and extra values are ignored; every value is put as text.
	 */
	private static ContentValues values(String[] columns, Object... values) {
		ContentValues cv = new ContentValues();
		String[] a = args(values);
		for (int i = 0; i < columns.length; i++)
			cv.put(columns[i], a[i]);
		return cv;
	}

	/**
	 * Prepends one column name, e.g. with("playlist_id", SONG) gives 19 names with playlist_id
	 * first, matching insert arguments that start with that id.
	 */
	private static String[] with(String first, String[] columns) {
		String[] all = new String[columns.length + 1];
		all[0] = first;
		System.arraycopy(columns, 0, all, 1, columns.length);
		return all;
	}

	/**
	 * Each cell is copied through String.valueOf(getString), so a SQL NULL comes back as the text
	 * "null" and numbers as their text; the finally closes the cursor even when reading fails.
	 */
	private ArrayList<ArrayList<Object>> rows(String sql, Object... a) {
		ArrayList<ArrayList<Object>> rows = new ArrayList<ArrayList<Object>>();
		Cursor c = db().rawQuery(sql, args(a));
		try {
			while (c.moveToNext()) {
				ArrayList<Object> row = new ArrayList<Object>();
				for (int i = 0; i < c.getColumnCount(); i++)
					row.add(String.valueOf(c.getString(i)));
				rows.add(row);
			}
		} finally {
			c.close();
		}
		return rows;
	}

	private ArrayList<Object> row(String sql, Object... a) {
		// LIMIT 1 is appended to whatever SQL arrives, so the SQL passed in must not end in its
		// own LIMIT; no match gives an empty list, not null.
		ArrayList<ArrayList<Object>> rows = rows(sql + " LIMIT 1", a);
		return rows.isEmpty() ? new ArrayList<Object>() : rows.get(0);
	}

	/** The first cell of each row. */
	private ArrayList<String> column(String sql, Object... a) {
		ArrayList<String> cells = new ArrayList<String>();
		for (ArrayList<Object> row : rows(sql, a))
			cells.add(row.get(0).toString());
		return cells;
	}

	private int count(String sql, Object... a) {
		// Reads the first cell of the first row; every caller passes a COUNT query, which always
		// yields exactly one row, so the list is never empty here.
		return Integer.parseInt(rows(sql, a).get(0).get(0).toString());
	}

	private void update(String table, String where, String[] whereArgs, String[] columns, Object... values) {
		// The where arguments are bound as given, and the new values go through values(), so they
		// too are stored as text.
		db().update(table, values(columns, values), where, whereArgs);
	}

	private void delete(String table, String where, Object... a) {
		// A null where, as delete_complete_tbl_saveList passes, deletes every row; with no values,
		// args gives an empty array.
		db().delete(table, where, args(a));
	}

	// Inserts

	public void add_tbl_Directories_Row(String name, String type) {
		db().insert(DIRECTORY, null, values(new String[] { "name", "type" }, name, type));
	}

	public void add_tbl_DownloadedSongs_Row(String title, String type, String artworkPath, String songFilePath,
			String artist, String albumArtist, String album, String track, String year, String lyrics, String genre,
			String parentDir, int rating, int bookmark, int playedTimes, String lastPlayed, String dateAdded,
			String duration) {
		// Arguments follow SONG's order exactly; rating, bookmark and playedTimes land in INTEGER
		// columns, the rest as text.
		db().insert(DOWNLOADED, null, values(SONG, title, type, artworkPath, songFilePath, artist, albumArtist, album,
				track, year, lyrics, genre, parentDir, rating, bookmark, playedTimes, lastPlayed, dateAdded, duration));
	}

	public void add_tbl_DownloadingSongs(String name, String type, String url, String filePathId, long length) {
		// file_path_id is the key tbl_DownloadingSongs_getRowAsArray_by_file_path_id looks up
		// later; length goes into an INTEGER column.
		db().insert(DOWNLOADING, null, values(new String[] { "name", "type", "url", "file_path_id", "length" }, name,
				type, url, filePathId, length));
	}

	public void add_tbl_Playlist_Row(String name) {
		db().insert(PLAYLIST, null, values(new String[] { "name" }, name));
	}

	public void add_tbl_songs_in_playlist_Row(int playlistId, String title, String type, String artworkPath,
			String songFilePath, String artist, String albumArtist, String album, String track, String year,
			String lyrics, String genre, String parentDir, int rating, int bookmark, int playedTimes, String lastPlayed,
			String dateAdded, String duration) {
		// with() puts playlist_id first so the 19 values line up with the 19 column names.
		db().insert(IN_PLAYLIST, null, values(with("playlist_id", SONG), playlistId, title, type, artworkPath,
				songFilePath, artist, albumArtist, album, track, year, lyrics, genre, parentDir, rating, bookmark,
				playedTimes, lastPlayed, dateAdded, duration));
	}

	public void add_tbl_songs_in_SaveList(int songId, String title, String type, String artworkPath,
			String songFilePath, String artist, String albumArtist, String album, String track, String year,
			String lyrics, String genre, String parentDir, int rating, int bookmark, int playedTimes, String lastPlayed,
			String dateAdded, String duration) {
		db().insert(SAVELIST, null, values(with("song_id", SONG), songId, title, type, artworkPath, songFilePath,
				artist, albumArtist, album, track, year, lyrics, genre, parentDir, rating, bookmark, playedTimes,
				lastPlayed, dateAdded, duration));
	}

	// Deletes

	public void deleteRow_tbl_Downloading(String name) {
		// Removes every row carrying this name, so two downloads with the same name are removed
		// together.
		delete(DOWNLOADING, "name = ?", name);
	}

	public void deleteRow_tbl_directory(String name) {
		delete(DIRECTORY, "name = ?", name);
	}

	public void deleteRow_tbl_downloaded(String path) {
		delete(DOWNLOADED, "song_file_path = ?", path);
	}

	public void deleteRow_tbl_songs_playlist(String path) {
		// Matches the path alone, so the song leaves every playlist at once, not just one.
		delete(IN_PLAYLIST, "song_file_path = ?", path);
	}

	public void deleteRow_tbl_downloaded_for_directory_deletion(String dir) {
		delete(DOWNLOADED, "parent_dir = ?", dir);
	}

	public void deleteRow_tbl_songs_playlist_for_directory_deletion(String dir) {
		delete(IN_PLAYLIST, "parent_dir = ?", dir);
	}

	public void deleteRow_tbl_songs_in_playlist(int playlistId, String type, String path) {
		// Narrower than deleteRow_tbl_songs_playlist: only this playlist and type, yet still every
		// copy of the path inside it.
		delete(IN_PLAYLIST, "playlist_id = ? AND type = ? AND song_file_path = ?", playlistId, type, path);
	}

	public void delete_complete_tbl_songs_in_playlist(int playlistId) {
		delete(IN_PLAYLIST, "playlist_id = ?", playlistId);
	}

	public void deleteRow_tbl_playlist(String name) {
		delete(PLAYLIST, "name = ?", name);
	}

	public void delete_complete_tbl_saveList() {
		delete(SAVELIST, null);
	}

	// Per-song updates, keyed by path, on the downloaded songs and on every playlist's rows

	private static final String[] META = { "title", "artwork_path", "artist", "album_artist", "album", "track",
			"year", "lyrics" };

	/**
	 * Every row with that path changes; in tbl_songs_in_playlist that is the same song in every
	 * playlist, and a change made on one table only leaves the other table's copy out of step.
	 */
	private void updateByPath(String table, String path, String[] columns, Object... values) {
		update(table, "song_file_path = ?", args(path), columns, values);
	}

	public void update_tbl_Downloaded_Row_for_rename(String path, String title) {
		updateByPath(DOWNLOADED, path, new String[] { "title" }, title);
	}

	public void update_tbl_songs_in_playlist_for_rename(String path, String title) {
		updateByPath(IN_PLAYLIST, path, new String[] { "title" }, title);
	}

	public void update_tbl_Downloaded_Row_for_rename_meta_edit(String path, String title, String artworkPath,
			String artist, String albumArtist, String album, String track, String year, String lyrics) {
		// Values follow META's order, not SONG's: type, which sits between title and artwork_path
		// in SONG, is absent here.
		updateByPath(DOWNLOADED, path, META, title, artworkPath, artist, albumArtist, album, track, year, lyrics);
	}

	public void update_tbl_songs_in_playlist_for_rename_meta_edit(String path, String title, String artworkPath,
			String artist, String albumArtist, String album, String track, String year, String lyrics) {
		updateByPath(IN_PLAYLIST, path, META, title, artworkPath, artist, albumArtist, album, track, year, lyrics);
	}

	public void update_tbl_Downloaded_Row_for_bookmark(String path, int bookmark) {
		updateByPath(DOWNLOADED, path, new String[] { "bookmark" }, bookmark);
	}

	public void update_tbl_songs_in_playlist_for_bookmark(String path, int bookmark) {
		updateByPath(IN_PLAYLIST, path, new String[] { "bookmark" }, bookmark);
	}

	public void update_tbl_Downloaded_Row_for_playedTimesAndlast_played(String path, int playedTimes,
			String lastPlayed) {
		updateByPath(DOWNLOADED, path, new String[] { "played_times", "last_played" }, playedTimes, lastPlayed);
	}

	public void update_tbl_songs_in_playlist_for_playedTimesAndlast_played(String path, int playedTimes,
			String lastPlayed) {
		updateByPath(IN_PLAYLIST, path, new String[] { "played_times", "last_played" }, playedTimes, lastPlayed);
	}

	public void update_tbl_Downloaded_Row_for_rating(String path, int rating) {
		updateByPath(DOWNLOADED, path, new String[] { "rating" }, rating);
	}

	public void update_tbl_songs_in_playlist_for_rating(String path, int rating) {
		updateByPath(IN_PLAYLIST, path, new String[] { "rating" }, rating);
	}

	// Moving songs and renaming folders

	private static final String[] DIR_AND_PATH = { "parent_dir", "song_file_path" };

	/**
	 * Matches on the old folder and the old path together, so a row whose parent_dir already
	 * differs is left alone.
	 */
	public void update_tbl_Downloaded_Row(String oldDir, String oldPath, String newDir, String newPath) {
		update(DOWNLOADED, "parent_dir = ? AND song_file_path = ?", args(oldDir, oldPath), DIR_AND_PATH, newDir,
				newPath);
	}

	public void update_tbl_songs_in_playlist_Row(String oldDir, String oldPath, String newDir, String newPath) {
		update(IN_PLAYLIST, "parent_dir = ? AND song_file_path = ?", args(oldDir, oldPath), DIR_AND_PATH, newDir,
				newPath);
	}

	/**
	 * Only the folder row changes; songs keep the old parent_dir until the via_dir update runs on
	 * each song table.
	 */
	public void update_Row_tbl_directory_for_rename(String oldName, String newName) {
		update(DIRECTORY, "name = ?", args(oldName), new String[] { "name" }, newName);
	}

	public void update_Row_tbl_downloaded_songs_for_rename_via_dir(String oldDir, String newDir) {
		update(DOWNLOADED, "parent_dir = ?", args(oldDir), new String[] { "parent_dir" }, newDir);
	}

	public void update_Row_tbl_songs_playlist_for_rename_via_dir(String oldDir, String newDir) {
		update(IN_PLAYLIST, "parent_dir = ?", args(oldDir), new String[] { "parent_dir" }, newDir);
	}

	public void rename_songs_of_tbl_downloaded(String oldPath, String newPath) {
		updateByPath(DOWNLOADED, oldPath, new String[] { "song_file_path" }, newPath);
	}

	public void rename_songs_of_tbl_songs_in_playlist_Row(String oldPath, String newPath) {
		updateByPath(IN_PLAYLIST, oldPath, new String[] { "song_file_path" }, newPath);
	}

	// Row lists

	public ArrayList<ArrayList<Object>> getAllRows_tbl_Directories() {
		return rows("SELECT * FROM " + DIRECTORY + " ORDER BY id");
	}

	public ArrayList<ArrayList<Object>> getAllRows_tbl_DownloadedSongs() {
		// Each row is id followed by the 18 song columns, oldest first.
		return rows("SELECT * FROM " + DOWNLOADED + " ORDER BY id");
	}

	public ArrayList<String> getAllRows_tbl_DownloadedSongs_for_Dialog() {
		return column("SELECT song_file_path FROM " + DOWNLOADED + " ORDER BY id");
	}

	public ArrayList<ArrayList<Object>> getAllRows_tbl_DownloadedSongs_for_subdownloads(String dir) {
		return rows("SELECT * FROM " + DOWNLOADED + " WHERE parent_dir = ? ORDER BY id", dir);
	}

	public ArrayList<ArrayList<Object>> getAllRows_tbl_DownloadingSongs() {
		return rows("SELECT * FROM " + DOWNLOADING + " ORDER BY id");
	}

	public ArrayList<ArrayList<Object>> getAllRows_tbl_Playlist() {
		return rows("SELECT * FROM " + PLAYLIST + " ORDER BY id");
	}

	public ArrayList<ArrayList<Object>> getAllRows_tbl_savelist() {
		// song_id comes first and _id is left out, so a saved row has the same 19-cell shape as a
		// downloaded one; ORDER BY _id returns the queue in the order it was saved.
		return rows("SELECT song_id, " + S + " FROM " + SAVELIST + " ORDER BY _id");
	}

	public ArrayList<ArrayList<Object>> getAllRows_tbl_songs_in_playlist(int playlistId) {
		return rows(PLAYLIST_ROWS + "playlist_id = ? ORDER BY _id", playlistId);
	}

	public ArrayList<ArrayList<Object>> getAllRows_tbl_songs_in_playlist_for_rename_dir(String dir) {
		return rows(PLAYLIST_ROWS + "parent_dir = ? ORDER BY _id", dir);
	}

	// Single rows and counts

	public ArrayList<Object> tbl_DownloadedSongs_getRowAsArray_by_name(String path) {
		// The oldest row for the path, or an empty list when there is none.
		return row("SELECT * FROM " + DOWNLOADED + " WHERE song_file_path = ? ORDER BY id", path);
	}

	@SuppressWarnings("rawtypes")
	public ArrayList tbl_songs_in_playlist_row(int playlistId, String type, String path) {
		return row(PLAYLIST_ROWS + "playlist_id = ? AND type = ? AND song_file_path = ? ORDER BY _id", playlistId,
				type, path);
	}

	public ArrayList<Object> tbl_songs_in_playlist_row_for_lib(String path) {
		// SELECT * here returns _id and playlist_id before the song columns: 20 cells, one more
		// than the other playlist queries.
		return row("SELECT * FROM " + IN_PLAYLIST + " WHERE song_file_path = ? ORDER BY _id", path);
	}

	public ArrayList<Object> tbl_DownloadingSongs_getRowAsArray_by_file_path_id(String fileId) {
		return row("SELECT * FROM " + DOWNLOADING + " WHERE file_path_id = ? ORDER BY id", fileId);
	}

	@SuppressWarnings("rawtypes")
	public ArrayList tbl_playlist_getaRow_by_id(int playlistId) {
		// No ORDER BY: id is the primary key, so at most one row matches.
		return row("SELECT * FROM " + PLAYLIST + " WHERE id = ?", playlistId);
	}

	public ArrayList<ArrayList<Object>> tbl_playlist_getaRow_by_name(String name) {
		// A list because the table does not make names unique; empty when no playlist has the
		// name.
		return rows("SELECT * FROM " + PLAYLIST + " WHERE name = ? ORDER BY id", name);
	}

	/** Folders and downloaded songs together: 0 only when the library has never been built. */
	public int get_number_of_rows_in_downloadfolder() {
		return count("SELECT (SELECT COUNT(*) FROM " + DIRECTORY + ") + (SELECT COUNT(*) FROM " + DOWNLOADED + ")");
	}

	public int get_number_of_rows_in_subdownloadfolder(String dir) {
		return count("SELECT COUNT(*) FROM " + DOWNLOADED + " WHERE parent_dir = ?", dir);
	}

	public int get_number_of_rows_in_subplaylist(int playlistId) {
		return count("SELECT COUNT(*) FROM " + IN_PLAYLIST + " WHERE playlist_id = ?", playlistId);
	}

	public int get_number_of_rows_in_tbl_downloading() {
		return count("SELECT COUNT(*) FROM " + DOWNLOADING);
	}

	// Settings screens: each query runs on the downloaded songs or on the playlists' library songs

	private ArrayList<Object> names(String from, String column) {
		// column is joined into the SQL, so only the fixed names album and artist are passed;
		// DISTINCT and ORDER BY give each name once, sorted, with a NULL cell as the text "null".
		return new ArrayList<Object>(column("SELECT DISTINCT " + column + " FROM " + from + " ORDER BY " + column));
	}

	private ArrayList<String> albumsOf(String from, String artist) {
		return column("SELECT DISTINCT album FROM " + from + " WHERE artist = ? ORDER BY album", artist);
	}

	private ArrayList<ArrayList<Object>> songsWhere(String from, String where, Object... a) {
		// No ORDER BY, so rows come in whatever order SQLite reads them.
		return rows("SELECT * FROM " + from + " WHERE " + where, a);
	}

	private ArrayList<ArrayList<Object>> top(String from, String where, String order, int limit) {
		// Example: top(DOWNLOADED, "1", "rating", 10) gives at most 10 downloads, highest rating
		// first; a where of "1" keeps every row.
		return rows("SELECT * FROM " + from + " WHERE " + where + " ORDER BY " + order + " DESC LIMIT ?", limit);
	}

	/**
	 * A Java null passed for last_played is stored as the text "null" by args(), so this filter
	 * drops never-played songs before ordering by last_played.
	 */
	private static final String PLAYED = "last_played <> 'null'";

	public ArrayList<Object> getAllRows_tbl_DownloadedSongs_orderbyalbumnames() {
		return names(DOWNLOADED, "album");
	}

	public ArrayList<Object> getAllRows_tbl_songs_in_playlist_orderbyalbumnames() {
		return names(LIBRARY, "album");
	}

	public ArrayList<Object> getAllRows_tbl_DownloadedSongs_orderbyartistames() {
		return names(DOWNLOADED, "artist");
	}

	public ArrayList<Object> getAllRows_tbl_songs_in_playlist_orderbyartistnames() {
		return names(LIBRARY, "artist");
	}

	public ArrayList<String> getAllRows_tbl_DownloadedSongs_orderbyalbumnamesforartists(String artist) {
		return albumsOf(DOWNLOADED, artist);
	}

	public ArrayList<String> getAllRows_tbl_songs_in_playlist_orderbyalbumnamesforartists(String artist) {
		return albumsOf(LIBRARY, artist);
	}

	public ArrayList<ArrayList<Object>> getAllRows_tbl_DownloadedSongs_orderbyalbuumsongs(String album) {
		return songsWhere(DOWNLOADED, "album = ?", album);
	}

	public ArrayList<ArrayList<Object>> getAllRows_tbl_songs_in_playlist_orderbyalbumsongs(String album) {
		return songsWhere(LIBRARY, "album = ?", album);
	}

	public ArrayList<ArrayList<Object>> getAllRows_tbl_DownloadedSongs_orderbyalbuumsongsforartistssongs(
			String artist, String album) {
		return songsWhere(DOWNLOADED, "artist = ? AND album = ?", artist, album);
	}

	public ArrayList<ArrayList<Object>> getAllRows_tbl_songs_in_playlist_orderbyalbumsongsforartistssongs(
			String artist, String album) {
		return songsWhere(LIBRARY, "artist = ? AND album = ?", artist, album);
	}

	public ArrayList<ArrayList<Object>> getAllRows_tbl_DownloadedSongs_orderbymostplayed(int limit) {
		// played_times is an INTEGER column, so 10 sorts above 9.
		return top(DOWNLOADED, "1", "played_times", limit);
	}

	public ArrayList<ArrayList<Object>> getAllRows_tbl_songs_in_playlist_orderbymostplayed(int limit) {
		return top(LIBRARY, "1", "played_times", limit);
	}

	public ArrayList<ArrayList<Object>> getAllRows_tbl_DownloadedSongs_orderbyrating(int limit) {
		return top(DOWNLOADED, "1", "rating", limit);
	}

	public ArrayList<ArrayList<Object>> getAllRows_tbl_songs_in_playlist_orderbyrating(int limit) {
		return top(LIBRARY, "1", "rating", limit);
	}

	public ArrayList<ArrayList<Object>> getAllRows_tbl_DownloadedSongs_orderbyrecentadded(int limit) {
		// date_added is a TEXT column, so this orders by the stored text, character by character.
		return top(DOWNLOADED, "1", "date_added", limit);
	}

	public ArrayList<ArrayList<Object>> getAllRows_tbl_songs_in_playlist_orderbyrecentadded(int limit) {
		return top(LIBRARY, "1", "date_added", limit);
	}

	public ArrayList<ArrayList<Object>> getAllRows_tbl_DownloadedSongs_orderbyrecentplayed(int limit) {
		return top(DOWNLOADED, PLAYED, "last_played", limit);
	}

	public ArrayList<ArrayList<Object>> getAllRows_tbl_songs_in_playlist_orderbyrecentplayed(int limit) {
		return top(LIBRARY, PLAYED, "last_played", limit);
	}

	public int get_number_of_rows_downloaded_table_for_album(String album) {
		return count("SELECT COUNT(*) FROM " + DOWNLOADED + " WHERE album = ?", album);
	}

	public int get_number_of_rows_playlist_table_for_album(String album) {
		// Counts against LIBRARY, so a file in several playlists counts once.
		return count("SELECT COUNT(*) FROM " + LIBRARY + " WHERE album = ?", album);
	}

	public int get_number_of_rows_downloaded_table_for_album_and_artist(String artist, String album) {
		return count("SELECT COUNT(*) FROM " + DOWNLOADED + " WHERE artist = ? AND album = ?", artist, album);
	}

	public int get_number_of_rows_playlist_table_for_album_and_artist(String artist, String album) {
		// Both conditions are bound; an album of the same name under another artist is not
		// counted.
		return count("SELECT COUNT(*) FROM " + LIBRARY + " WHERE artist = ? AND album = ?", artist, album);
	}
}
