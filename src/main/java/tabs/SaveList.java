/*
 * Persists the player's current playlist into the database's save-list table without blocking the
 * caller. The constructor copies every row of AudioPlayer.myPlayerPlaylist, opens its own database
 * handle and starts a background task. The task replaces the table's contents with the copy and,
 * once done, closes the handle from onPostExecute. Constructing the object is all a caller does.
 */
package tabs;

import android.content.Context;
import android.os.AsyncTask;

import database.ApplicationDatabase;

import java.util.ArrayList;

import player.AudioPlayer;

public class SaveList {
	public Context mContext;
	DatabaseSaveList saveTask;
	ApplicationDatabase db;
	// The player's rows as they are when the save is asked for, copied on the caller's thread.
	ArrayList<ArrayList<Object>> myPlayerPlaylist = new ArrayList<ArrayList<Object>>();

	public SaveList(Context context) {
		mContext = context;
		db = new ApplicationDatabase(mContext);
		for (ArrayList<Object> row : AudioPlayer.myPlayerPlaylist)
			myPlayerPlaylist.add(new ArrayList<Object>(row));
		saveTask = new DatabaseSaveList();
		saveTask.execute();
	}

    /**
     * Each row needs at least 19 entries, and entries 0, 13, 14 and 15 must parse as integers; a
     * row that breaks this throws out of the loop, leaving the rows before it written after the
     * table was cleared.
     */
    public void SaveListMethod(){
    	
    	 
    	// An empty copy leaves the saved table untouched rather than clearing it.
    	if (myPlayerPlaylist.size() != 0) {
    		try {
    		// Clears the old saved list before inserting; a failed delete is ignored and the
    		// inserts still run.
    		db.delete_complete_tbl_saveList();
    		}
    		
    		catch (Exception e) {
			}

			for (int d = 0; d < myPlayerPlaylist.size(); d++) {
				// Entries 0, 13, 14 and 15 are stored as ints; every other entry is stored as the
				// toString of whatever object the row holds.
				int f0 = Integer.parseInt(myPlayerPlaylist.get(d)
						.get(0).toString());
				String f1 = myPlayerPlaylist.get(d).get(1)
						.toString();
				String f2 = myPlayerPlaylist.get(d).get(2)
						.toString();
				String f3 = myPlayerPlaylist.get(d).get(3)
						.toString();
				String f4 = myPlayerPlaylist.get(d).get(4)
						.toString();
				String f5 = myPlayerPlaylist.get(d).get(5)
						.toString();
				String f6 = myPlayerPlaylist.get(d).get(6)
						.toString();
				String f7 = myPlayerPlaylist.get(d).get(7)
						.toString();
				String f8 = myPlayerPlaylist.get(d).get(8)
						.toString();
				String f9 = myPlayerPlaylist.get(d).get(9)
						.toString();
				String f10 = myPlayerPlaylist.get(d).get(10)
						.toString();
				String f11 = myPlayerPlaylist.get(d).get(11)
						.toString();
				String f12 = myPlayerPlaylist.get(d).get(12)
						.toString();
				int f13 = Integer.parseInt(myPlayerPlaylist.get(d)
						.get(13).toString());
				int f14 = Integer.parseInt(myPlayerPlaylist.get(d)
						.get(14).toString());
				int f15 = Integer.parseInt(myPlayerPlaylist.get(d)
						.get(15).toString());
				String f16 = myPlayerPlaylist.get(d).get(16)
						.toString();
				String f17 = myPlayerPlaylist.get(d).get(17)
						.toString();
				String f18 = myPlayerPlaylist.get(d).get(18)
						.toString();
				

				db.add_tbl_songs_in_SaveList(
						f0, f1, f2, f3, f4, f5, f6,
						f7, f8, f9, f10, f11, f12, f13, f14, f15,
						f16, f17, f18);

			}
		}
    	
    }
	
		/**
		 * Saves the copy taken by the constructor, so changes to the player's list while it runs
		 * don't reach it.
		 */
		private class DatabaseSaveList extends AsyncTask<Void, Void, Void> {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Runs only after doInBackground returns, so the handle opened in the constructor
				// is closed once all writes are done.
				db.closeDB();

			}

			@Override
			protected Void doInBackground(Void... params) {
				SaveListMethod();
				return null;

			}

		}

	}
