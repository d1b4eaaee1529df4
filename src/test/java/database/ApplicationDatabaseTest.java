/*
 * Runs each ApplicationDatabase check on the Robolectric application with a helper opened before
 * every test. The add helpers write a downloaded-song row or a playlist row from the same cells.
 * The tests cover the 19-cell row layout, ordered lists with limits, album and artist names and
 * counts, folder and song changes made once per table, the downloading table across two helpers,
 * and deleting playlists with their songs.
 */
package database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store's rules that the downloads, playlists, player and settings screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationDatabaseTest {
	/**
	 * MIX is a subfolder of ROOT; the folder queries below keep their songs apart.
	 */
	private static final String ROOT = "/sd/DJMixDownloader/Downloads/", MIX = ROOT + "Mix/";
	/**
	 * The last-played value of a song that was never played; such songs stay out of the recently
	 * played lists.
	 */
	private static final String NEVER = "null";
	private ApplicationDatabase db;

	/**
	 * Runs before every test, so each test starts with a new helper.
	 */
	@Before
	public void open() {
		db = new ApplicationDatabase(RuntimeEnvironment.getApplication());
	}

	/** A downloaded song (pid < 0) or a playlist row of file dir + title + ".mp3". */
	private void add(int pid, String type, String dir, String title, String album, String artist, int rating,
			int played, String last, String added) {
		// For add(-1, "downloaded", ROOT, "a") the path is ROOT + "a.mp3" and ROOT goes in the
		// folder cell; the bookmark is always 0.
		String path = dir + title + ".mp3";
		// A negative pid picks the downloaded table; any other pid is the playlist the row joins.
		if (pid < 0)
			db.add_tbl_DownloadedSongs_Row(title, type, "null", path, artist, "AA", album, "1", "2013", "Lyrics",
					"Genre", dir, rating, 0, played, last, added, "3:05");
		else
			db.add_tbl_songs_in_playlist_Row(pid, title, type, "null", path, artist, "AA", album, "1", "2013",
					"Lyrics", "Genre", dir, rating, 0, played, last, added, "3:05");
	}

	/**
	 * Short form: album "Album", artist "Artist", rating and plays 0, never played, one fixed
	 * added time.
	 */
	private void add(int pid, String type, String dir, String title) {
		add(pid, type, dir, title, "Album", "Artist", 0, 0, NEVER, "2014-01-01 10:00:00");
	}

	/**
	 * Cell 1 of each row is the title, so this maps rows to their titles in order.
	 */
	private static List<Object> titles(ArrayList<ArrayList<Object>> rows) {
		List<Object> titles = new ArrayList<Object>();
		for (ArrayList<Object> row : rows)
			titles.add(row.get(1));
		return titles;
	}

	private void save(ArrayList<Object> r) {
		// The cells must all be Strings for toArray; cell 0 and cells 13 to 15 (rating, bookmark,
		// plays) are parsed back to ints.
		String[] c = r.toArray(new String[0]);
		db.add_tbl_songs_in_SaveList(Integer.parseInt(c[0]), c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9],
				c[10], c[11], c[12], Integer.parseInt(c[13]), Integer.parseInt(c[14]), Integer.parseInt(c[15]), c[16],
				c[17], c[18]);
	}

	@Test
	public void rowLayoutIsTheSameInEveryQueryAndTheQueueRoundTrips() {
		add(-1, "downloaded", ROOT, "a");
		String path = ROOT + "a.mp3";
		// Every query that returns downloaded rows must give the same 19 cells, with cell 0 the
		// row id.
		ArrayList<Object> row = db.tbl_DownloadedSongs_getRowAsArray_by_name(path);
		assertEquals(Arrays.asList("1", "a", "downloaded", "null", path, "Artist", "AA", "Album", "1", "2013",
				"Lyrics", "Genre", ROOT, "0", "0", "0", "null", "2014-01-01 10:00:00", "3:05"), row);
		assertEquals(row, db.getAllRows_tbl_DownloadedSongs().get(0));
		assertEquals(row, db.getAllRows_tbl_DownloadedSongs_for_subdownloads(ROOT).get(0));
		assertEquals(row, db.getAllRows_tbl_DownloadedSongs_orderbyalbuumsongs("Album").get(0));
		assertEquals(Arrays.asList(path), db.getAllRows_tbl_DownloadedSongs_for_Dialog());

		add(7, "nonlibrary", ROOT, "a");
		// A playlist row shares cells 3 to 18 with the downloaded row; cell 0 holds the playlist
		// id (7) and cell 2 the type.
		ArrayList<Object> inPlaylist = db.getAllRows_tbl_songs_in_playlist(7).get(0);
		assertEquals("7", inPlaylist.get(0));
		assertEquals("nonlibrary", inPlaylist.get(2));
		assertEquals(row.subList(3, 19), inPlaylist.subList(3, 19));
		assertEquals(inPlaylist, db.tbl_songs_in_playlist_row(7, "nonlibrary", path));
		// The lookup for the library adds one leading cell to the playlist row, 20 cells in all.
		ArrayList<Object> forLib = db.tbl_songs_in_playlist_row_for_lib(path);
		assertEquals(20, forLib.size());
		assertEquals(inPlaylist, forLib.subList(1, 20));
		// Lookups that match no row return an empty list.
		assertTrue(db.tbl_songs_in_playlist_row(7, "library", path).isEmpty());
		assertTrue(db.tbl_DownloadedSongs_getRowAsArray_by_name(ROOT + "b.mp3").isEmpty());

		// The saved queue reads back in the order it was written, equal to the rows it was copied from.
		save(inPlaylist);
		save(row);
		assertEquals(Arrays.asList(inPlaylist, row), db.getAllRows_tbl_savelist());
		// Empties the saved queue in one call.
		db.delete_complete_tbl_saveList();
		assertTrue(db.getAllRows_tbl_savelist().isEmpty());
	}

	@Test
	public void orderedListsAreSortedDescendingAndLimited() {
		for (int pid : new int[] { -1, 3 }) {
			String type = pid < 0 ? "downloaded" : "library";
			// Plays 10, 9 and 1; ratings 2, 5 and 3; b added last, then a, then c; c played after
			// a, b never.
			add(pid, type, ROOT, "a", "X", "P", 2, 10, "2014-02-01 09:00:00", "2014-01-02 00:00:00");
			add(pid, type, ROOT, "b", "X", "P", 5, 9, NEVER, "2014-01-03 00:00:00");
			add(pid, type, ROOT, "c", "X", "P", 3, 1, "2014-02-02 09:00:00", "2014-01-01 00:00:00");
		}
		// Limit 2 keeps a (10 plays) and b (9) and drops c (1).
		assertEquals(Arrays.asList("a", "b"), titles(db.getAllRows_tbl_DownloadedSongs_orderbymostplayed(2)));
		// b (5) and c (3) come first; a (2) falls past the limit.
		assertEquals(Arrays.asList("b", "c"), titles(db.getAllRows_tbl_DownloadedSongs_orderbyrating(2)));
		// b was added last, then a; c, the oldest, is cut.
		assertEquals(Arrays.asList("b", "a"), titles(db.getAllRows_tbl_DownloadedSongs_orderbyrecentadded(2)));
		// A limit of 5 still gives two titles: b was never played and is left out, and c, played
		// later, comes before a.
		assertEquals(Arrays.asList("c", "a"), titles(db.getAllRows_tbl_DownloadedSongs_orderbyrecentplayed(5)));
		// The playlist table's lists follow the same rules over its rows.
		assertEquals(Arrays.asList("a", "b"), titles(db.getAllRows_tbl_songs_in_playlist_orderbymostplayed(2)));
		assertEquals(Arrays.asList("b", "c"), titles(db.getAllRows_tbl_songs_in_playlist_orderbyrating(2)));
		assertEquals(Arrays.asList("b", "a"), titles(db.getAllRows_tbl_songs_in_playlist_orderbyrecentadded(2)));
		assertEquals(Arrays.asList("c", "a"), titles(db.getAllRows_tbl_songs_in_playlist_orderbyrecentplayed(5)));
	}

	@Test
	public void albumAndArtistNamesAreDistinctAndCountsMatchTheSongLists() {
		add(-1, "downloaded", ROOT, "a", "X", "P", 0, 0, NEVER, "");
		add(-1, "downloaded", ROOT, "b", "Y", "P", 0, 0, NEVER, "");
		add(-1, "downloaded", ROOT, "c", "X", "Q", 0, 0, NEVER, "");
		// Each name appears once: album X is on a and c but is listed once.
		assertEquals(Arrays.asList("X", "Y"), db.getAllRows_tbl_DownloadedSongs_orderbyalbumnames());
		assertEquals(Arrays.asList("P", "Q"), db.getAllRows_tbl_DownloadedSongs_orderbyartistames());
		assertEquals(Arrays.asList("X", "Y"), db.getAllRows_tbl_DownloadedSongs_orderbyalbumnamesforartists("P"));
		// The album count equals the length of its song list: 2 for X, from a and c.
		assertEquals(2, db.get_number_of_rows_downloaded_table_for_album("X"));
		assertEquals(2, db.getAllRows_tbl_DownloadedSongs_orderbyalbuumsongs("X").size());
		// Artist P with album X matches only a, so 1.
		assertEquals(1, db.get_number_of_rows_downloaded_table_for_album_and_artist("P", "X"));
		assertEquals(1, db.getAllRows_tbl_DownloadedSongs_orderbyalbuumsongsforartistssongs("P", "X").size());

		// One library song in two playlists counts once; a downloaded song in a playlist is counted above.
		add(1, "library", "/music/", "d", "Z", "R", 0, 0, NEVER, "");
		add(2, "library", "/music/", "d", "Z", "R", 0, 0, NEVER, "");
		add(1, "nonlibrary", ROOT, "a", "X", "P", 0, 0, NEVER, "");
		assertEquals(Arrays.asList("Z"), db.getAllRows_tbl_songs_in_playlist_orderbyalbumnames());
		assertEquals(Arrays.asList("R"), db.getAllRows_tbl_songs_in_playlist_orderbyartistnames());
		assertEquals(Arrays.asList("Z"), db.getAllRows_tbl_songs_in_playlist_orderbyalbumnamesforartists("R"));
		assertEquals(1, db.get_number_of_rows_playlist_table_for_album("Z"));
		assertEquals(1, db.getAllRows_tbl_songs_in_playlist_orderbyalbumsongs("Z").size());
		// X counts 0 here, because its only playlist row is nonlibrary.
		assertEquals(0, db.get_number_of_rows_playlist_table_for_album("X"));
		assertEquals(1, db.get_number_of_rows_playlist_table_for_album_and_artist("R", "Z"));
		assertEquals(1, db.getAllRows_tbl_songs_in_playlist_orderbyalbumsongsforartistssongs("R", "Z").size());
	}

	@Test
	public void foldersRenamesAndMovesChangeBothTables() {
		assertEquals(0, db.get_number_of_rows_in_downloadfolder());
		add(-1, "downloaded", ROOT, "a");
		assertEquals(1, db.get_number_of_rows_in_downloadfolder());
		db.add_tbl_Directories_Row("Mix", "directory");
		add(-1, "downloaded", MIX, "b");
		add(1, "nonlibrary", ROOT, "a");
		add(1, "nonlibrary", MIX, "b");
		assertEquals(3, db.get_number_of_rows_in_downloadfolder());
		// Listing ROOT gives only a, so songs in MIX are not counted as ROOT's.
		assertEquals(Arrays.asList("a"), titles(db.getAllRows_tbl_DownloadedSongs_for_subdownloads(ROOT)));
		// MIX holds one downloaded song, b.
		assertEquals(1, db.get_number_of_rows_in_subdownloadfolder(MIX));

		// A folder rename moves the rows first and their paths after, as the rename screen reads them.
		String party = ROOT + "Party/";
		// Folder rows store the bare name, not the path, and keep their id (1) through a rename.
		db.update_Row_tbl_directory_for_rename("Mix", "Party");
		assertEquals(Arrays.asList(Arrays.asList("1", "Party", "directory")), db.getAllRows_tbl_Directories());
		db.update_Row_tbl_downloaded_songs_for_rename_via_dir(MIX, party);
		db.update_Row_tbl_songs_playlist_for_rename_via_dir(MIX, party);
		// Between the two steps the row is found under party while its path (cell 4) still names
		// MIX.
		assertEquals(MIX + "b.mp3", db.getAllRows_tbl_DownloadedSongs_for_subdownloads(party).get(0).get(4));
		assertEquals(MIX + "b.mp3", db.getAllRows_tbl_songs_in_playlist_for_rename_dir(party).get(0).get(4));
		db.rename_songs_of_tbl_downloaded(MIX + "b.mp3", party + "b.mp3");
		db.rename_songs_of_tbl_songs_in_playlist_Row(MIX + "b.mp3", party + "b.mp3");
		// After the path rename, cell 12 reads party in both tables.
		assertEquals(party, db.tbl_DownloadedSongs_getRowAsArray_by_name(party + "b.mp3").get(12));
		assertEquals(party, db.tbl_songs_in_playlist_row(1, "nonlibrary", party + "b.mp3").get(12));

		// One call per table sets both folder and path, moving a into party, so party holds two
		// songs in each table.
		db.update_tbl_Downloaded_Row(ROOT, ROOT + "a.mp3", party, party + "a.mp3");
		db.update_tbl_songs_in_playlist_Row(ROOT, ROOT + "a.mp3", party, party + "a.mp3");
		assertEquals(2, db.get_number_of_rows_in_subdownloadfolder(party));
		assertEquals(2, db.getAllRows_tbl_songs_in_playlist_for_rename_dir(party).size());

		// A folder delete takes one call per table: the song tables by folder path, the folder
		// table by bare name.
		db.deleteRow_tbl_downloaded_for_directory_deletion(party);
		db.deleteRow_tbl_songs_playlist_for_directory_deletion(party);
		db.deleteRow_tbl_directory("Party");
		// Nothing is left in the download folder, and playlist 1 has lost both its songs.
		assertEquals(0, db.get_number_of_rows_in_downloadfolder());
		assertEquals(0, db.get_number_of_rows_in_subplaylist(1));
	}

	@Test
	public void songUpdatesReachTheDownloadedRowAndEveryPlaylistRow() {
		String path = ROOT + "a.mp3";
		add(-1, "downloaded", ROOT, "a");
		add(1, "nonlibrary", ROOT, "a");
		add(2, "nonlibrary", ROOT, "a");
		// Each change takes one call per table, keyed by path; the playlist call reaches the rows
		// in playlists 1 and 2.
		db.update_tbl_Downloaded_Row_for_bookmark(path, 65000);
		db.update_tbl_songs_in_playlist_for_bookmark(path, 65000);
		db.update_tbl_Downloaded_Row_for_rating(path, 4);
		db.update_tbl_songs_in_playlist_for_rating(path, 4);
		db.update_tbl_Downloaded_Row_for_playedTimesAndlast_played(path, 3, "2014-05-06 07:08:09");
		db.update_tbl_songs_in_playlist_for_playedTimesAndlast_played(path, 3, "2014-05-06 07:08:09");
		// Only the title cell changes and the path stays, so later lookups by path still find the
		// row.
		db.update_tbl_Downloaded_Row_for_rename(path, "Renamed");
		db.update_tbl_songs_in_playlist_for_rename(path, "Renamed");
		assertEquals("Renamed", db.tbl_DownloadedSongs_getRowAsArray_by_name(path).get(1));
		assertEquals("Renamed", db.tbl_songs_in_playlist_row(2, "nonlibrary", path).get(1));
		db.update_tbl_Downloaded_Row_for_rename_meta_edit(path, "T", "/art.png", "Ar", "AAr", "Al", "2", "2015", "L");
		db.update_tbl_songs_in_playlist_for_rename_meta_edit(path, "T", "/art.png", "Ar", "AAr", "Al", "2", "2015",
				"L");
		// Cells 1 and 3 to 16 (title, art, path, tags, folder, rating, bookmark, plays, last played); genre stays.
		List<Object> expected = Arrays.asList("T", "/art.png", path, "Ar", "AAr", "Al", "2", "2015", "L", "Genre",
				ROOT, "4", "65000", "3", "2014-05-06 07:08:09");
		// The downloaded row and both playlist rows must match the same expected cells.
		for (ArrayList<Object> row : Arrays.asList(db.tbl_DownloadedSongs_getRowAsArray_by_name(path),
				(ArrayList<Object>) db.tbl_songs_in_playlist_row(1, "nonlibrary", path),
				(ArrayList<Object>) db.tbl_songs_in_playlist_row(2, "nonlibrary", path))) {
			List<Object> cells = new ArrayList<Object>(row.subList(1, 17));
			// Index 1 of the copy is cell 2, the type, which differs between the tables and so is
			// dropped.
			cells.remove(1);
			assertEquals(expected, cells);
		}
	}

	@Test
	public void downloadingRowsAndTheBadgeOutliveAnotherScreensClose() {
		// A second helper on the same application, reading the same table.
		ApplicationDatabase other = new ApplicationDatabase(RuntimeEnvironment.getApplication());
		// The row is looked up by its fourth value, "123"; the last argument reads back as "-1".
		db.add_tbl_DownloadingSongs("Summer Mix", "downloading", "http://host/track", "123", -1);
		ArrayList<Object> row = other.tbl_DownloadingSongs_getRowAsArray_by_file_path_id("123");
		assertEquals(Arrays.asList("1", "Summer Mix", "downloading", "http://host/track", "123", "-1"), row);
		assertEquals(Arrays.asList(row), db.getAllRows_tbl_DownloadingSongs());

		// Each helper still reads after a close: db answers again after its own closeDB.
		db.closeDB();
		assertEquals(1, other.get_number_of_rows_in_tbl_downloading());
		other.closeDB();
		assertEquals(1, db.get_number_of_rows_in_tbl_downloading());
		// A delete by song name through one helper is seen by the other.
		other.deleteRow_tbl_Downloading("Summer Mix");
		assertEquals(0, db.get_number_of_rows_in_tbl_downloading());
		assertTrue(db.tbl_DownloadingSongs_getRowAsArray_by_file_path_id("123").isEmpty());
	}

	@Test
	public void playlistsAndTheirSongsAreDeletedTogether() {
		// Playlists get ids 1 and 2 in insertion order; song rows refer to these ids.
		db.add_tbl_Playlist_Row("Gym");
		db.add_tbl_Playlist_Row("Run");
		assertEquals(Arrays.asList(Arrays.asList("1", "Gym"), Arrays.asList("2", "Run")), db.getAllRows_tbl_Playlist());
		assertEquals(1, db.tbl_playlist_getaRow_by_name("Gym").size());
		add(1, "nonlibrary", ROOT, "a");
		add(1, "nonlibrary", ROOT, "b");
		add(1, "library", "/music/", "c");
		add(2, "nonlibrary", ROOT, "a");
		assertEquals(3, db.get_number_of_rows_in_subplaylist(1));
		// The first delete is keyed by playlist, type and path; the path-only delete removes a
		// from every playlist, leaving playlist 2 empty and c alone in 1.
		db.deleteRow_tbl_songs_in_playlist(1, "nonlibrary", ROOT + "b.mp3");
		db.deleteRow_tbl_songs_playlist(ROOT + "a.mp3");
		assertEquals(Arrays.asList("c"), titles(db.getAllRows_tbl_songs_in_playlist(1)));
		assertEquals(0, db.get_number_of_rows_in_subplaylist(2));

		// The songs and the playlist row are deleted by separate calls; afterwards id 1 finds
		// nothing and Run keeps id 2.
		db.delete_complete_tbl_songs_in_playlist(1);
		db.deleteRow_tbl_playlist("Gym");
		assertTrue(db.tbl_playlist_getaRow_by_id(1).isEmpty());
		assertEquals(Arrays.asList("2", "Run"), db.tbl_playlist_getaRow_by_id(2));
		assertEquals(0, db.get_number_of_rows_in_subplaylist(1));
	}
}
