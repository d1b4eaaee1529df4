/*
 * Lists the downloaded songs of one folder with an editable title box per row, then saves changed
 * titles to the database, the in-memory player playlist and each file's audio tag. onCreate loads
 * rows from the database into mydownloadlist and copies each row's title into myupdatedArray. The
 * adapter's edit boxes read from and write back to myupdatedArray. The Done button hides the
 * keyboard and starts RenameSongs. RenameSongs runs ShowSubmitAction in the background, which
 * compares each edited title with the stored one and applies only those that differ, after which
 * the activity finishes.
 */
package downloads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.landavel.remixdownloader.R;

import database.ApplicationDatabase;

import java.io.File;
import java.util.ArrayList;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagOptionSingleton;

import player.AudioPlayer;

import playlists.ImageLoader;

public class renameClassSub extends Activity implements
        AdapterView.OnItemClickListener {

    LinearLayout btnback;
    ApplicationDatabase db;
    TextView btnSubmit;

    ListView lv;
    public static int focussedPos;

    DataAdapter dataAdapter;

    /**
     * Edited title for each row, at the same index as mydownloadlist; its length sets the
     * adapter's row count.
     */
    public String[] myupdatedArray;
    public int[] myclearArray;

    /**
     * Audio file and tag objects that ShowSubmitAction reuses, overwriting them for each song it
     * rewrites.
     */
    public AudioFile f = null;
    public Tag tag = null;
    public Tag newTag = null;
    ImageLoader  imageLoader;
    TextView tvback;
    RenameSongs myrenameSongsObject;

    /**
     * Database rows as lists of objects: index 1 holds the title, index 3 an artwork path or the
     * text "null", and index 4 the song's file path, which serves as the key for database and
     * playlist updates.
     */
    ArrayList<ArrayList<Object>> mydownloadlist = new ArrayList<ArrayList<Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rename_subdownloads);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        db = new ApplicationDatabase(getApplicationContext());

        btnback = (LinearLayout) findViewById(R.id.btnBackFromRenameScreen);
        lv = (ListView) findViewById(R.id.listDataRename);

        btnSubmit = (TextView) findViewById(R.id.btnDone);

        tvback = (TextView) findViewById(R.id.tvback);

        imageLoader = new ImageLoader(getApplicationContext());

        // Folder path is the external storage directory plus the folder name held in
        // myDownloads.myfoldername, ending in a slash.
        mydownloadlist = db
                .getAllRows_tbl_DownloadedSongs_for_subdownloads(Environment
                                .getExternalStorageDirectory()
                                + "/DJMixDownloader/Downloads/"
                                + myDownloads.myfoldername + "/");

        dataAdapter = new DataAdapter(getApplicationContext());
        // Both arrays are sized to the row count, so an empty result gives an empty list.
        myupdatedArray = new String[mydownloadlist.size()];
        myclearArray = new int[mydownloadlist.size()];


        // Seeding with the stored titles makes untouched rows compare equal in ShowSubmitAction,
        // so they are skipped.
        for (int g = 0; g < myupdatedArray.length; g++) {
            myupdatedArray[g] = mydownloadlist.get(g).get(1).toString();
        }

        lv.setAdapter(dataAdapter);
        lv.setOnItemClickListener(this);

        // Rebinds the rows when scrolling stops or a touch scroll starts, so each row shows its
        // current entry from myupdatedArray.
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    dataAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Listeners are set here rather than in onCreate, so each resume replaces them with fresh
     * ones.
     */
    protected void onResume() {
        super.onResume();

        dataAdapter.notifyDataSetChanged();

        btnback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // Returns false so the touch is not consumed and the click listener below still fires.
        btnSubmit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (v == btnSubmit) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        dataAdapter.notifyDataSetChanged();
                    }
                }

                return false;
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dataAdapter.notifyDataSetChanged();

                // Keyboard dismissal is wrapped separately so a failure there still lets the
                // rename task start.
                try {
                    dismissKeyboard(renameClassSub.this);
                } catch (Exception e) {
                    Log.e("myerror", "keypad activity is wrong");
                }

                try {
                    myrenameSongsObject = new RenameSongs();
                    myrenameSongsObject.execute();

                } catch (Exception e) {
                    Log.e("myerror", e.toString());
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.closeDB();
    }

    com.nostra13.universalimageloader.core.ImageLoader imageLoaderss;

    /**
     * Binds one row per entry of myupdatedArray and keeps each edit box's text written back into
     * that array.
     */
    public class DataAdapter extends BaseAdapter {

        private Context mContext;

        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.thumbnail_1)
                .showImageForEmptyUri(R.drawable.thumbnail_1)
                .showImageOnFail(R.drawable.thumbnail_1).cacheInMemory()
                .cacheOnDisc().build();

        public DataAdapter(Context context) {
            mContext = context;
            // Initialises the shared universal-image-loader singleton with a default configuration
            // built from the adapter's context.
            imageLoaderss = com.nostra13.universalimageloader.core.ImageLoader
                    .getInstance();
            imageLoaderss.init(ImageLoaderConfiguration
                    .createDefault(mContext));
        }

        @Override
        public int getCount() {
            return myupdatedArray.length;
        }

        @Override
        public Object getItem(int index) {
            return myupdatedArray[index];
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(final int index, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Recycled row views are reused; a row is inflated only when none is given.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.rename_new_column,
                        null);

            final EditText etTitle = (EditText) convertView
                    .findViewById(R.id.etTitle);
            final ImageView ivArtwork = (ImageView) convertView
                    .findViewById(R.id.ivArtwork);
            LinearLayout linearClear = (LinearLayout) convertView
                    .findViewById(R.id.linearclear);



            // Text comes from myupdatedArray rather than the database rows, so unsaved edits
            // reappear when a recycled row is rebound.
            etTitle.setText(myupdatedArray[index]);

            // Cancels any pending load on a recycled ImageView, so artwork meant for an earlier
            // row does not land in this one.
            imageLoaderss.cancelDisplayTask(ivArtwork);
            // A missing artwork path is stored as the text "null"; then, or when the file does not
            // exist, the placeholder thumbnail is shown.
            if (!mydownloadlist.get(index).get(3).toString().equalsIgnoreCase("null")) {
                File f = new File(mydownloadlist.get(index).get(3).toString());

                if(f.exists()) {
                    imageLoaderss
                            .displayImage("file://"
                                            + mydownloadlist.get(index)
                                            .get(3)
                                            .toString(), ivArtwork,
                                    options
                            );
                }

                else
                {
                    ivArtwork.setBackgroundDrawable(null);
                    ivArtwork.setImageResource(R.drawable.thumbnail_1);


                }

            } else {
                ivArtwork.setBackgroundDrawable(null);
                ivArtwork.setImageResource(R.drawable.thumbnail_1);
            }


            // Clearing stores an empty string; ShowSubmitAction later replaces it with "Title not
            // available".
            linearClear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    etTitle.setText("");
                    myupdatedArray[index] = etTitle.getText().toString();
                    dataAdapter.notifyDataSetChanged();
                }
            });

            // Both branches copy the box's text into the slot for the index captured when the row
            // was bound, so leaving or entering a box saves it.
            etTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (!hasFocus) {
                        final int position = index;
                        final EditText Caption = (EditText) v;
                        myupdatedArray[position] = Caption.getText()
                                .toString();


                    } else {
                        final int position = index;
                        final EditText Caption = (EditText) v;
                        myupdatedArray[position] = Caption.getText()
                                .toString();
                    }
                }
            });

            // Saves the text when the keyboard's Done action fires; returning false leaves the
            // default editor handling in place.
            etTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {

                    if (actionId == EditorInfo.IME_ACTION_DONE) {

                        myupdatedArray[index] = etTitle.getText().toString();
                        dataAdapter.notifyDataSetChanged();
                    }

                    return false;
                }
            });

            return convertView;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    /**
     * Runs on RenameSongs' background thread. Rows are compared case-insensitively: stored "Track
     * 1" and edited "track 1" count as equal, so a change of case alone is never saved. For each
     * differing row it updates the two tables and the player playlist, then writes the title tag
     * into the file.
     */
    public void ShowSubmitAction() {


        for (int g = 0; g < myupdatedArray.length; g++) {
            if (!mydownloadlist.get(g).get(1).toString()
                    .equalsIgnoreCase(myupdatedArray[g]))

            {
                // Database and playlist updates share one try whose failures are ignored; the tag
                // write that follows runs in its own try either way.
                try {
                    // An empty title is stored as "Title not available" in both the database and
                    // the tag.
                    if(myupdatedArray[g].equalsIgnoreCase(""))
                    {
                        myupdatedArray[g] = "Title not available";
                    }
                    // Both tables are updated by file path (index 4) with the new title.
                    db.update_tbl_Downloaded_Row_for_rename(mydownloadlist
                                    .get(g).get(4).toString(),
                            myupdatedArray[g]);
                    db.update_tbl_songs_in_playlist_for_rename(mydownloadlist
                                    .get(g).get(4).toString(),
                            myupdatedArray[g]);

                    // Keeps the currently loaded player playlist in step by setting the title at
                    // index 1 of every entry with the same file path.
                    for (int j = 0; j < AudioPlayer.myPlayerPlaylist.size(); j++) {
                        if (AudioPlayer.myPlayerPlaylist.get(j)
                                .get(4).toString()
                                .equalsIgnoreCase(mydownloadlist
                                        .get(g).get(4)
                                        .toString())) {
                            AudioPlayer.myPlayerPlaylist.get(j)
                                    .set(1, myupdatedArray[g]);
                        }
                    }
                } catch (Exception e) {
                }

                try {
                    File mp3 = new File(mydownloadlist
                            .get(g).get(4)
                            .toString());
                    f = AudioFileIO.read(mp3);

                    newTag = f.getTag();


                    // A file without a tag gets one from getTagOrCreateAndSetDefault; both
                    // branches then set TITLE and commit the file.
                    if (newTag != null) {
                        newTag.setField(FieldKey.TITLE,
                                myupdatedArray[g]);

                        // These options are global to jaudiotagger and are set before each commit.
                        TagOptionSingleton.getInstance().setAndroid(true);
                        TagOptionSingleton.getInstance().setFilenameTagSave(true);


                        f.commit();
                    } else {
                        newTag = f.getTagOrCreateAndSetDefault();
                        newTag.setField(FieldKey.TITLE,
                                myupdatedArray[g]);

                        TagOptionSingleton.getInstance().setAndroid(true);
                        TagOptionSingleton.getInstance().setFilenameTagSave(true);


                        f.commit();

                    }
                    // Scan failures are logged on their own, so they do not count as a failed tag
                    // write.
                    try {
                        // A scan of the file lets other media apps pick up the new title.
                        MediaScannerConnection.scanFile(this, new String[] { mp3.getPath() }, null, null);
                    } catch (Exception e) {
                        Log.e("myerror", e.toString());
                    }
                } catch (Exception e) {
                    Log.e("myerror", e.toString());
                }
            }
        }

    }

    /**
     * Hides the soft keyboard for the activity's focused view; any exception, such as a null
     * getCurrentFocus when nothing has focus, is swallowed.
     */
    public void dismissKeyboard(Activity act) {
        try {
            InputMethodManager mgr = (InputMethodManager) act
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(),
                    0);
        } catch (Exception e)

        {
        }
    }


    /**
     * Shows a non-cancelable progress dialog, runs ShowSubmitAction off the UI thread, then
     * dismisses the dialog and closes the activity.
     */
    private class RenameSongs extends AsyncTask<Void, Void, Void> {

        private final ProgressDialog dialog = new ProgressDialog(getParent());

        @Override
        protected void onPreExecute () {
            dialog.setMessage("Renaming Songs...");
            dialog.setCancelable(false);
            dialog.show();

        }

        @Override
        protected void onPostExecute (Void result){
            super.onPostExecute(result);
            // Dismisses only a dialog that is still showing.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            finish();

        }

        @Override
        protected Void doInBackground (Void...params){

            ShowSubmitAction();
            return null;
        }
    }
}
