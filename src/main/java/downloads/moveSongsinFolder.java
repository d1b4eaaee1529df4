/*
 * Lets the user pick one destination folder for the songs held in moveSongs.mycheckedlist, then
 * moves them there. The folder rows come from the database's directory table, with an added
 * Downloads row at index 0. The adapter's checkboxes record the single choice in the static
 * checkedpos. Submitting starts DatabaseInsertion, whose background step process_updations renames
 * each file, rewrites its rows in the downloaded-songs and playlist tables, patches
 * AudioPlayer.myPlayerPlaylist and rescans both paths before the activity finishes. The
 * destination depends on myDownloads.myMovesourceName: in MP3MusicDownloads mode the folder name
 * is joined to each song's column 12, otherwise to a fixed Downloads directory on external
 * storage.
 */
package downloads;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.landavel.remixdownloader.R;

import database.ApplicationDatabase;

import java.io.File;
import java.util.ArrayList;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.tag.Tag;

import player.AudioPlayer;

public class moveSongsinFolder extends Activity implements  AdapterView.OnItemClickListener {
    ListView lv;
    LinearLayout btnBack, btnSubmit;
    /**
     * Each row is a list whose index 0 is an id and index 1 the folder name; row 0 is the added
     * Downloads row with id "-1", so checkedpos indexes straight into this list.
     */
    ArrayList<ArrayList<Object>> myfolders = new ArrayList<ArrayList<Object>>();
    /**
     * Static and sized in onCreate to myfolders.size(); once a checkbox has been touched, getView
     * rewrites it so that only index checkedpos is true.
     */
    static boolean itemChecked[];
    ApplicationDatabase db;
    /**
     * Set to 1 whenever the screen is left by the back button, the heading or submit; nothing in
     * this class reads it.
     */
    public static int backflag=0;
    public static int checkedStateflag=0;
    /**
     * Index into myfolders of the chosen destination. onCreate resets it to 0, the Downloads row,
     * which the submit handler treats as no choice in MP3MusicDownloads mode.
     */
    public static int checkedpos=0;
    /**
     * Zero until the first checkbox change, and while it is zero getView leaves checkbox states as
     * inflated. Nothing here sets it back to 0, so on later openings rows are drawn with row 0
     * (checkedpos 0) checked.
     */
    public  static int myfirsttimeadapterflag=0;

    public AudioFile f = null;
    public Tag tag = null;
    DatabaseInsertion insertion;
    TextView tvback;
    DataAdapter dataAdapter;
    /**
     * Row clicks do nothing; the destination is chosen only through the row checkboxes.
     */
    @Override
    public void onItemClick(AdapterView<?> av, View arg1, int position, long id) {
    }

    /**
     * Loads the folder rows, prepends Downloads and only then sizes itemChecked, so the array has
     * one slot per displayed row, the added one included.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.movesongssinfolder);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        lv = (ListView) findViewById(R.id.listLibrary);
        btnBack = (LinearLayout) findViewById(R.id.btnBack);
        btnSubmit = (LinearLayout) findViewById(R.id.btnSubmit);
        tvback = (TextView) findViewById(R.id.tvHeading);

        // Starting at 0 means a submit in MP3MusicDownloads mode shows the no-folder message until
        // some row is checked.
        checkedpos=0;

        db = new ApplicationDatabase(getApplicationContext());
        myfolders = db.getAllRows_tbl_Directories();
        ArrayList<Object> rowArray=new ArrayList<Object>();
        rowArray.add("-1");
        rowArray.add("Downloads"); // folder name
        rowArray.add("directory");

        myfolders.add(0,rowArray);

        itemChecked = new boolean[myfolders.size()];

        dataAdapter = new DataAdapter(getApplicationContext());
        lv.setAdapter(dataAdapter);
        dataAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the adapter and attaches the click handlers whenever the activity returns to the
     * foreground; setOnClickListener replaces any earlier handler, so repeated resumes do not
     * stack them.
     */
    @Override
    protected void onResume() {
        super.onResume();

        dataAdapter = new DataAdapter(getApplicationContext());
        lv.setAdapter(dataAdapter);
        dataAdapter.notifyDataSetChanged();

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backflag=1;
            finish();
            }
        });
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backflag = 1;
                finish();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In MP3MusicDownloads mode the Downloads row's checkbox is hidden, so checkedpos
                // 0 can only mean nothing was picked; in other modes row 0 is a valid target and
                // the move starts at once.
                if(myDownloads.myMovesourceName.equalsIgnoreCase("MP3MusicDownloads"))
                {
                if (checkedpos==0) {
                    // The dialog is built on getParent(), the activity this one is embedded in;
                    // getParent() returns null when the activity is not embedded in another.
                    final Dialog dialog = new Dialog(getParent());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_alert_message);
                    dialog.setCancelable(false);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                    dialog.show();

                    TextView tvMessage = (TextView) dialog.findViewById(R.id.tvDialogLabel);
                    Button btnOK = (Button) dialog.findViewById(R.id.btnOK);


                    tvMessage.setText("No Folder selected.");


                    btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    insertion = new DatabaseInsertion();
                    insertion.execute();
                    // The move runs asynchronously; the activity finishes from onPostExecute, not
                    // here.
                    backflag=1;
                }
                }
                else{
                    insertion = new DatabaseInsertion();
                    insertion.execute();
                    backflag=1;
                }
            }
        });

    }



    /**
     * Runs on the DatabaseInsertion worker thread. In each selected song row, index 4 holds the
     * file path and index 12 is passed to both update methods, and in MP3MusicDownloads mode it is
     * also the base directory. Every song has its own try block, so an exception stops only that
     * song and the loop goes on.
     */
    public void process_updations(){

            for (int k = 0; k < moveSongs.mycheckedlist.size(); k++)
            {

                    try {
                        if(myDownloads.myMovesourceName.equalsIgnoreCase("MP3MusicDownloads"))
                        {
                            // Column 12 is joined as is, so it needs a trailing slash. For
                            // example, column 12 "/sdcard/Music/" and folder "Party" give
                            // "/sdcard/Music/Party/".
                            String newparent = moveSongs.mycheckedlist.get(k).get(12).toString() + myfolders.get(checkedpos).get(1).toString() + "/";

                            String oldpath = moveSongs.mycheckedlist.get(k).get(4).toString();
                            // lastIndexOf('/') + 1 keeps only the name, so "/sdcard/Music/a.mp3"
                            // gives "a.mp3" and the new path becomes "/sdcard/Music/Party/a.mp3";
                            // a path with no slash gives -1 + 1 = 0, the whole string.
                            String fileName = oldpath.substring(oldpath.lastIndexOf('/') + 1, oldpath.length());

                            String newpath = newparent + fileName;
                            // The file is renamed first, so a song whose file can't be moved
                            // keeps its rows.
                            if (!new File(oldpath).renameTo(new File(newpath)))
                                continue;
                            // Both tables are matched on the old path read again from the song
                            // row, which still holds the pre-rename value.
                            db.update_tbl_Downloaded_Row(moveSongs.mycheckedlist.get(k).get(12).toString(), moveSongs.mycheckedlist.get(k).get(4).toString(), newparent, newpath);
                            db.update_tbl_songs_in_playlist_Row(moveSongs.mycheckedlist.get(k).get(12).toString(), moveSongs.mycheckedlist.get(k).get(4).toString(), newparent, newpath);

                            // When the player's list is a subfolder view of the destination
                            // folder, the moved song is appended to it unless an entry already has
                            // the old path.
                            if (AudioPlayer.mycurrentlist_src.equalsIgnoreCase("subdownloads"))
                                    if (myfolders.get(checkedpos).get(1).toString().equalsIgnoreCase(AudioPlayer.temp_parent)) {
                                        int h;
                                        int counter=0;
                                        // Counts entries whose path differs from the old path;
                                        // with 3 entries and none matching, counter is 3, equal to
                                        // the size, so the row is appended. If one matches,
                                        // counter is 2 and nothing is added. An empty list gives 0
                                        // equal to 0 and the row is appended.
                                        for(h=0;h<AudioPlayer.myPlayerPlaylist.size();h++)
                                        if(AudioPlayer.myPlayerPlaylist.get(h).get(4).toString().equalsIgnoreCase(oldpath) == false)
                                            counter=counter+1;

                                        if(counter==AudioPlayer.myPlayerPlaylist.size()) {

                                            ArrayList<Object> al = new ArrayList<Object>();
                                            al = db.tbl_DownloadedSongs_getRowAsArray_by_name(newpath);
                                            AudioPlayer.myPlayerPlaylist.add(al);
                                        }
                            }

                            // The playlist row for the new path is fetched once, and that same
                            // list replaces every entry whose path equals the old path, at the
                            // same index, so play order is kept.
                            if (AudioPlayer.mycurrentlist_src.equalsIgnoreCase("playlist")){
                                int h;
                                ArrayList<Object> al = new ArrayList<Object>();
                                al = db.tbl_songs_in_playlist_row(AudioPlayer.temp_pid,"nonlibrary",newpath);
                                for(h=0;h<AudioPlayer.myPlayerPlaylist.size();h++)
                                   if(AudioPlayer.myPlayerPlaylist.get(h).get(4).toString().equalsIgnoreCase(oldpath)){
                                       AudioPlayer.myPlayerPlaylist.remove(h);
                                       AudioPlayer.myPlayerPlaylist.add(h,al);
                                   }
                            }

                            // Runs only after a successful rename, so the scanner sees the file
                            // gone from the old path and present at the new one.
                            refreshgallery(oldpath, newpath);

                        }
                    else {


                            // Outside MP3MusicDownloads mode, the Downloads row sends songs into
                            // the fixed Downloads directory itself; any other row sends them into
                            // a subdirectory of it named after the folder.
                            if (myfolders.get(checkedpos).get(1).toString().equalsIgnoreCase("Downloads")) {
                                    String newparent = Environment.getExternalStorageDirectory() + "/DJMixDownloader/Downloads/";

                                    String oldpath = moveSongs.mycheckedlist.get(k).get(4).toString();
                                    String fileName = oldpath.substring(oldpath.lastIndexOf('/') + 1, oldpath.length());

                                    String newpath = newparent + fileName;
                                    if (!new File(oldpath).renameTo(new File(newpath)))
                                        continue;
                                    db.update_tbl_Downloaded_Row(moveSongs.mycheckedlist.get(k).get(12).toString(), moveSongs.mycheckedlist.get(k).get(4).toString(), newparent, newpath);
                                    db.update_tbl_songs_in_playlist_Row(moveSongs.mycheckedlist.get(k).get(12).toString(), moveSongs.mycheckedlist.get(k).get(4).toString(), newparent, newpath);

                                    // Here the player's list counts as showing the destination
                                    // whenever its source is downloads; no parent folder is
                                    // compared.
                                    if (AudioPlayer.mycurrentlist_src.equalsIgnoreCase("downloads")) {
                                        int h;
                                        int counter=0;
                                        for(h=0;h<AudioPlayer.myPlayerPlaylist.size();h++)
                                            if(AudioPlayer.myPlayerPlaylist.get(h).get(4).toString().equalsIgnoreCase(oldpath) == false)
                                                counter=counter+1;

                                        if(counter==AudioPlayer.myPlayerPlaylist.size()) {

                                            ArrayList<Object> al = new ArrayList<Object>();
                                            al = db.tbl_DownloadedSongs_getRowAsArray_by_name(newpath);
                                            AudioPlayer.myPlayerPlaylist.add(al);
                                        }
                                    }

                                    if (AudioPlayer.mycurrentlist_src.equalsIgnoreCase("playlist")){
                                        int h;
                                        ArrayList<Object> al = new ArrayList<Object>();
                                        al = db.tbl_songs_in_playlist_row(AudioPlayer.temp_pid,"nonlibrary",newpath);
                                        for(h=0;h<AudioPlayer.myPlayerPlaylist.size();h++)
                                            if(AudioPlayer.myPlayerPlaylist.get(h).get(4).toString().equalsIgnoreCase(oldpath)){
                                                AudioPlayer.myPlayerPlaylist.remove(h);
                                                AudioPlayer.myPlayerPlaylist.add(h,al);
                                            }
                                    }

                                    refreshgallery(oldpath, newpath);
                            } else {
                                // For folder "Party" this gives the external storage root followed
                                // by the fixed Downloads directory and "Party/", with the file
                                // name appended next.
                                String newparent = Environment.getExternalStorageDirectory() + "/DJMixDownloader/Downloads/"+ myfolders.get(checkedpos).get(1).toString() + "/";
                                String oldpath = moveSongs.mycheckedlist.get(k).get(4).toString();
                                String fileName = oldpath.substring(oldpath.lastIndexOf('/') + 1, oldpath.length());

                                String newpath = newparent + fileName;
                                if (!new File(oldpath).renameTo(new File(newpath)))
                                    continue;
                                db.update_tbl_Downloaded_Row(moveSongs.mycheckedlist.get(k).get(12).toString(), moveSongs.mycheckedlist.get(k).get(4).toString(), newparent, newpath);
                                db.update_tbl_songs_in_playlist_Row(moveSongs.mycheckedlist.get(k).get(12).toString(), moveSongs.mycheckedlist.get(k).get(4).toString(), newparent, newpath);

                                // Playlist entries are patched the same way as in the other
                                // branches; the subfolder append below applies only when the
                                // player's temp_parent matches the chosen folder name, compared
                                // case-insensitively.
                                if (AudioPlayer.mycurrentlist_src.equalsIgnoreCase("playlist")){
                                    int h;
                                    ArrayList<Object> al = new ArrayList<Object>();
                                    al = db.tbl_songs_in_playlist_row(AudioPlayer.temp_pid, "nonlibrary",newpath);
                                    for(h=0;h<AudioPlayer.myPlayerPlaylist.size();h++)
                                        if(AudioPlayer.myPlayerPlaylist.get(h).get(4).toString().equalsIgnoreCase(oldpath)){
                                            AudioPlayer.myPlayerPlaylist.remove(h);
                                            AudioPlayer.myPlayerPlaylist.add(h,al);
                                        }
                                }

                                if (AudioPlayer.mycurrentlist_src.equalsIgnoreCase("subdownloads"))
                                    if (myfolders.get(checkedpos).get(1).toString().equalsIgnoreCase(AudioPlayer.temp_parent)) {
                                        int h;
                                        int counter=0;
                                        for(h=0;h<AudioPlayer.myPlayerPlaylist.size();h++)
                                            if(AudioPlayer.myPlayerPlaylist.get(h).get(4).toString().equalsIgnoreCase(oldpath) == false)
                                                counter=counter+1;

                                        if(counter==AudioPlayer.myPlayerPlaylist.size()) {

                                            ArrayList<Object> al = new ArrayList<Object>();
                                            al = db.tbl_DownloadedSongs_getRowAsArray_by_name(newpath);
                                            AudioPlayer.myPlayerPlaylist.add(al);
                                        }
                                    }

                                refreshgallery(oldpath, newpath);
                            }
                    }
                    }
                    catch (Exception err) {
                        // An exception here aborts the current song part-way. The file may
                        // already be moved while its database rows are not.
                        Log.e("myerror_db_insertion", err.toString());
                    }
            }
    }

    /**
     * Asks the media store to scan a moved song's old and new paths, so it drops the one and picks
     * up the other.
     */
    public void refreshgallery(String oldpath, String newpath){
        //Refresh Gallery
        try {
            // Null MIME types let the scanner infer the types from the file extensions, and with a
            // null callback no completion is reported.
            MediaScannerConnection.scanFile(this, new String[] { oldpath, newpath }, null, null);
        }
        catch (Exception err) {
            Log.e("myerror", err.toString());
        }
    }


    /**
     * Closes the database opened in onCreate; the adapter and process_updations use db until then.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.closeDB();
    }

    /**
     * Lists myfolders by position. Every checkbox change swaps a new adapter onto lv, so all rows
     * redraw with only checkedpos checked.
     */
    public class DataAdapter extends BaseAdapter {
        int selectedIndex; 	//keeps track of the selected index
        int counter = 0;
        private Context mContext;
        public DataAdapter(Context context) {
            this.mContext = context;
        }
        @Override
        public int getCount() {
            return myfolders.size();
        }

        @Override
        public Object getItem(int position) {
            return myfolders.get(position);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setSelectedIndex(int ind)
        {
            selectedIndex = ind;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                // Recycled rows keep whatever checkbox visibility and state they had before; only
                // the cases handled below change them.
                convertView = inflater.inflate(R.layout.addsonginfoldercolumn, null);
            }

            ImageView ivArtwork= (ImageView)convertView.findViewById(R.id.ivartwork);
            final TextView tvTitle= (TextView)convertView.findViewById(R.id.txtSTitle);

            CheckBox cb = (CheckBox)convertView.findViewById(R.id.checkbox);
            try {
                // The row position is kept in the checkbox tag, so the listener below can read
                // back which row was toggled, and a recycled row still finds its checkbox by id.
                cb.setTag(position);
            } catch (Exception err) {
                Log.e("myerror_pos", err.toString());
            }

            // The Downloads row is matched by both its name and its id "-1", so a database folder
            // named Downloads falls to the else branch. In MP3MusicDownloads mode the row's
            // checkbox is hidden, so it cannot be picked there.
            if (myfolders.get(position).get(1).toString().equalsIgnoreCase("Downloads") && (myfolders.get(position).get(0).toString().equalsIgnoreCase("-1")))
            {
                ivArtwork.setBackgroundDrawable(null);
                ivArtwork.setImageResource(R.drawable.folder);
                if(myDownloads.myMovesourceName.equalsIgnoreCase("MP3MusicDownloads"))
                {
                    cb.setEnabled(false);
                    cb.setVisibility(View.GONE);
                }
            }
            else {
                ivArtwork.setBackgroundDrawable(null);
                ivArtwork.setPadding(10,0,0,0);
                ivArtwork.setImageResource(R.drawable.folder_open);
                // A row whose name equals myDownloads.myfoldername has its checkbox hidden outside
                // MP3MusicDownloads mode, so it cannot be chosen as the target there.
                if (myfolders.get(position).get(1).toString().equalsIgnoreCase(myDownloads.myfoldername))
                {
                    if(myDownloads.myMovesourceName.equalsIgnoreCase("MP3MusicDownloads")==false) {
                        cb.setEnabled(false);
                        cb.setVisibility(View.GONE);
                    }
                }
            }



            // After the first change, the whole array is rebuilt for every row drawn, leaving true
            // only at checkedpos. With checkedpos 2 and five rows, itemChecked becomes false,
            // false, true, false, false.
            if(myfirsttimeadapterflag!=0) {
                for (int k = 0; k < myfolders.size(); k++) {
                    if (k == checkedpos)
                        itemChecked[k] = true;
                    else
                        itemChecked[k] = false;
                }

                if (itemChecked[position])
                    cb.setChecked(true);
                else
                    cb.setChecked(false);
            }

            // isChecked is not read: any toggle, unchecking included, makes that row the
            // selection, and the redraw then shows it checked.
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    myfirsttimeadapterflag=1;
                    // The tag set above holds this row's position as an Integer, so the cast gives
                    // the index into myfolders.
                    checkedpos=(Integer) buttonView.getTag();
                    // Setting a fresh adapter makes lv redraw every visible row, and each one sets
                    // its checkbox from checkedpos now that myfirsttimeadapterflag is 1.
                    dataAdapter = new DataAdapter(getApplicationContext());
                    lv.setAdapter(dataAdapter);
                    DataAdapter.this.notifyDataSetChanged();
                }

            });

            tvTitle.setText(myfolders.get(position).get(1).toString());

            return convertView;
        }
    }

    /**
     * Shows a non-cancelable progress dialog, runs process_updations off the UI thread, then
     * dismisses the dialog and finishes the activity on the UI thread.
     */
    private class DatabaseInsertion extends AsyncTask<Void, Void, Void> {

        /**
         * Created along with the task on the UI thread in the submit handler, and, like the alert
         * dialog, attached to getParent().
         */
        private final ProgressDialog dialog = new ProgressDialog(moveSongsinFolder.this.getParent());

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Moving Songs...");
            dialog.setCancelable(false);

            dialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The isShowing check keeps dismiss from running on a dialog that is no longer shown.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // Finishing here, after the background work, is what closes the screen once the move
            // is done.
            finish();


        }

        @Override
        protected Void doInBackground(Void... unused) {
            process_updations();
            return null;


        }

    }
}
