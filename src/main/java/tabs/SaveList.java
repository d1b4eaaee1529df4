package tabs;

import android.content.Context;
import android.os.AsyncTask;

import database.ApplicationDatabase;

import player.AudioPlayer;

/**
 * Copies AudioPlayer.myPlayerPlaylist into the saved-list table on a background thread, starting
 * as soon as it is constructed, and closes its own database afterwards.
 */
public class SaveList {
	public Context mContext;
	DatabaseSaveList downloadTask;
	ApplicationDatabase db;

	public SaveList(Context context) {
		mContext = context;
		db = new ApplicationDatabase(mContext);
		downloadTask = new DatabaseSaveList();
		downloadTask.execute();
	}

    public void SaveListMethod(){
    	
    	 
    	// The table is cleared first so the stored list mirrors the playlist exactly; a failed
    	// delete is ignored, which can leave old rows beside the new ones.
    	if (AudioPlayer.myPlayerPlaylist.size() != 0) {
    		try {
    		db.delete_complete_tbl_saveList();
    		}
    		
    		catch (Exception e) {
			}

			// Each entry must hold at least 19 elements. Elements 0, 13, 14 and 15 must parse as
			// integers, otherwise a NumberFormatException ends the save partway and the rows
			// written so far remain.
			for (int d = 0; d < AudioPlayer.myPlayerPlaylist.size(); d++) {
				int f0 = Integer.parseInt(AudioPlayer.myPlayerPlaylist.get(d)
						.get(0).toString());
				String f1 = AudioPlayer.myPlayerPlaylist.get(d).get(1)
						.toString();
				String f2 = AudioPlayer.myPlayerPlaylist.get(d).get(2)
						.toString();
				String f3 = AudioPlayer.myPlayerPlaylist.get(d).get(3)
						.toString();
				String f4 = AudioPlayer.myPlayerPlaylist.get(d).get(4)
						.toString();
				String f5 = AudioPlayer.myPlayerPlaylist.get(d).get(5)
						.toString();
				String f6 = AudioPlayer.myPlayerPlaylist.get(d).get(6)
						.toString();
				String f7 = AudioPlayer.myPlayerPlaylist.get(d).get(7)
						.toString();
				String f8 = AudioPlayer.myPlayerPlaylist.get(d).get(8)
						.toString();
				String f9 = AudioPlayer.myPlayerPlaylist.get(d).get(9)
						.toString();
				String f10 = AudioPlayer.myPlayerPlaylist.get(d).get(10)
						.toString();
				String f11 = AudioPlayer.myPlayerPlaylist.get(d).get(11)
						.toString();
				String f12 = AudioPlayer.myPlayerPlaylist.get(d).get(12)
						.toString();
				int f13 = Integer.parseInt(AudioPlayer.myPlayerPlaylist.get(d)
						.get(13).toString());
				int f14 = Integer.parseInt(AudioPlayer.myPlayerPlaylist.get(d)
						.get(14).toString());
				int f15 = Integer.parseInt(AudioPlayer.myPlayerPlaylist.get(d)
						.get(15).toString());
				String f16 = AudioPlayer.myPlayerPlaylist.get(d).get(16)
						.toString();
				String f17 = AudioPlayer.myPlayerPlaylist.get(d).get(17)
						.toString();
				String f18 = AudioPlayer.myPlayerPlaylist.get(d).get(18)
						.toString();
				

				db.add_tbl_songs_in_SaveList(
						f0, f1, f2, f3, f4, f5, f6,
						f7, f8, f9, f10, f11, f12, f13, f14, f15,
						f16, f17, f18);

			}
		}
    	
    }
	
		/**
		 * The playlist is read off the UI thread while other code may still change it, so a
		 * shrinking list can cause an index error mid-loop.
		 */
		private class DatabaseSaveList extends AsyncTask<Void, Void, Void> {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Runs on the UI thread after the save, and is the only place this instance's
				// database is closed.
				db.closeDB();

			}

			@Override
			protected Void doInBackground(Void... params) {
				SaveListMethod();
				return null;

			}

		}

	}
