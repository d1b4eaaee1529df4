/*
 * Runs the music player screen. It plays rows of the shared static queue myPlayerPlaylist through
 * one static MediaPlayer, and keeps the current index and path in static fields that other classes
 * can also read and set. onCreate builds the player and, when the queue is empty, loads the saved
 * queue in the background. onResume reattaches every control and starts a song only when the
 * source or path differs from what onPause recorded. Each song change runs in the same order: pick
 * index and path, update labels and art, bump the play count, then reset, prepare, apply any
 * bookmark seek and start.
 */
package player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.landavel.remixdownloader.R;

import database.ApplicationDatabase;

import facebook.facebookActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagOptionSingleton;
import org.jaudiotagger.tag.datatype.Artwork;

import playlists.ImageLoader;

import settings.LimitForSettings;

import tabs.TabGroupActivity;

import twitter.ConnectionDetector;
import twitter.TwitterLogIn;

import wheel.SleepTimer;
import wheel.StopSleepTimer;

/**
 * Implements the progress bar's SeekBar listener and the older SensorListener for shake detection.
 * Much of its state is static, so it outlives any single instance of the activity and other
 * classes can reach it.
 */
public class AudioPlayer extends Activity implements
		SeekBar.OnSeekBarChangeListener, SensorListener {

	/**
	 * Static so other classes can reach the volume bar. Its progress mirrors the STREAM_MUSIC
	 * volume, and its secondary progress holds max minus current.
	 */
	public static SeekBar volControl;
	/**
	 * Built in onCreate with priority 0 on audio session 0. In the Android API, session 0 stands
	 * for the global output mix rather than this player's own session.
	 */
	public static Equalizer eq = null;
	TextView songCurrentDurationLabel;
	public static boolean flag_equalize_flat_decider_flag = false;
	/**
	 * The play queue shared across screens; each row is a list read by position. Column 0 is an id
	 * parsed as int, 1 the title, 2 the source ('downloaded' or another value), 3 the artwork path
	 * or 'null', and 4 the song path. Columns 5 to 10 are artist, album artist, album, track, year
	 * and lyrics, 14 the bookmark in milliseconds ('0' for none), and 15 the play count.
	 */
	public static ArrayList<ArrayList<Object>> myPlayerPlaylist = new ArrayList<ArrayList<Object>>();
	/**
	 * The text 'null' marks that no list has been started. While it holds, onResume skips both
	 * progress polling and autoplay, and playpause prepares the saved path before its first start.
	 */
	public static String mycurrentlist_src = "null";
	/**
	 * Path of the song now loaded. processCurrentIndex finds its row by comparing this against
	 * column 4, ignoring case.
	 */
	public static String mycurrentsongpath = "null";
	/**
	 * Index of the current row. playNextSong and playPreviousSong wrap it around both ends of the
	 * queue.
	 */
	public static int mycurrent_song_index = 0;
	/**
	 * Set in onPause to temp_pid when the source is 'playlist', and to -1 otherwise.
	 */
	public static int tempPlaylistId;
	/**
	 * One MediaPlayer shared by every instance of this activity. onCreate releases the previous
	 * player before creating a new one.
	 */
	public static MediaPlayer mp = null;
	int current_volume;
	/**
	 * Next state of the repeat button cycle in repeatfunc: 1 turns on repeat all, 2 turns on
	 * repeat one, and 0 turns repeat off.
	 */
	public static int repeatingflag = 1;
	/**
	 * Mode read by completeSongFunc when shuffle is off: 0 stops after the last row, 1 wraps to
	 * the start of the queue, 2 replays the same song.
	 */
	public static int myrepeattemp = 0;
	ApplicationDatabase db;
	LinearLayout bottom_layout_to_be_hidden;
	LinearLayout top_layout_to_hidden;
	ScrollView scrollviewMetaSong;
	/**
	 * When true, next, previous and song completion all pick a random row instead of stepping
	 * through the queue.
	 */
	public static boolean isShuffle = false;
	public static boolean isRepeat = false;
	/**
	 * True while a sleep timer runs. onResume then shows the countdown label and hides the sleep
	 * timer button.
	 */
	public static boolean isTimerSet = false;
	TextView tvLabelMetaLyrics;

	public Uri mCapturedImageURI;
	/**
	 * Its parity decides the bars: an odd count hides the top and bottom layouts, an even count
	 * shows them.
	 */
	public static int counterHiddenLayouts = 0;
	public static AudioManager audioManager;

	// Temp Usage Of Variables
	public static String tempSource;
	/**
	 * tempSource and tempPath hold the source and path recorded at the last onPause or song
	 * change. onResume loads and starts a song only when the current values differ from these,
	 * which happens when another screen has chosen one.
	 */
	public static String tempPath;

	TextView songArtist;
	TextView songTitle;
	TextView tvCurTotalLabel;
	TextView tvTimer;
	ImageView btnPlay;
	ImageView btnNext;
	ImageView btnPrevious;
	ImageView btnEqualizer;
	ImageView btnTwitterLogin;
	ImageView btnfbLogin;
	ImageView btnPlaylist;
	ImageView btnSleepTimer;
	ImageView btnCarMode;
	ImageView btnShuffle;
	ImageView btnBookmark;
	ImageView btnMetaDataEdit;
	ImageView btnMetadata;
	ImageView btnAB;
	ImageView btnRepeat;
	ImageView ivBookmarkArrow;
	ImageView ivmymetaimage;
	ImageView iv_for_metaeditdialog;
	LinearLayout linearEqualizer;
	LinearLayout linearTwitterLogin;
	LinearLayout linearfbLogin;
	LinearLayout linearShare;
	LinearLayout linearprevious;
	LinearLayout linearnext;
	LinearLayout linearplay;
	LinearLayout linearPlaylist;
	LinearLayout linearSleepTimer;
	LinearLayout linearCarMode;
	LinearLayout linearBookmark;
	LinearLayout linearMetadataEdit;
	LinearLayout linearMetadata;
	LinearLayout linearAB;
	LinearLayout linearRepeat;
	LinearLayout linearShuffle;
	LinearLayout linearMetadataImage;
	LinearLayout svSongLyrics;
	LinearLayout adscontainer;

	public AudioFile f = null;
	/**
	 * Created on the activity's thread. It runs mUpdateTimeTask and abloop there, so both may
	 * touch views directly.
	 */
	public Handler mHandler = new Handler();

	public static SeekBar songProgressBar;
	private Utilities utils;

	/**
	 * Compared with the scaled speed in onSensorChanged; any reading above it plays the next song.
	 */
	private static final int SHAKE_THRESHOLD = 3000;// shake

	/**
	 * Starts at -1, so the first sample's time difference is about the whole clock value. That
	 * makes the first speed tiny, and the first sample can never count as a shake.
	 */
	private long lastUpdate = -1;
	private float x, y, z;
	/**
	 * The reading from the previous sample, starting at zero, used to measure the change between
	 * samples.
	 */
	private float last_x, last_y, last_z;
	private SensorManager sensorMgr;
	/**
	 * Title of the current song, copied from the title label before the Facebook or Twitter login
	 * screen opens.
	 */
	public static String mymp3label;
	// Meta Data Edit Variables

	public static int countermetalyrics = 0;
	/**
	 * Row shown in the metadata edit dialog. It starts at the playing song, then moves with the
	 * dialog's previous and next buttons without touching playback.
	 */
	public static int metacurrentindex;
	/**
	 * File path of the row being edited. The save steps write tags into this file and store
	 * metaimagepath as the row's artwork.
	 */
	public static String metasongpath;
	public static String metaimagepath;
	public Tag tag = null;
	/**
	 * The tag being filled by the metadata save steps; f holds the matching AudioFile read from
	 * metasongpath.
	 */
	public Tag newTag = null;
	// Checking Resume or flag
	public boolean resumeFlag = false;

	// Timer related
	public CountDownTimer timerPlayer;
	// The sleep timer label's poll; each onResume starts a new one in place of the last.
	Timer timerLabel;
	/**
	 * Milliseconds left on the sleep timer. The label poll in showTimewithTimer treats 0 as
	 * expiry.
	 */
	public static long totalTimeinmillisec;
	AdView adView;
	public static String temp_parent;
	public static int temp_pid;

	/**
	 * A-B loop state: 0 means off, 1 means point A is set, and 2 means both points are set and
	 * abloop is running.
	 */
	public static int a_b = 0;
	/**
	 * Loop bounds in milliseconds, taken from mp.getCurrentPosition; both are -1 before any point
	 * is taken.
	 */
	public static int setA = -1;
	public static int setB = -1;
	ImageLoader iloader;

	/**
	 * Keeps playback between A and B. It seeks back to A whenever the position reaches B or falls
	 * before A, then reposts itself with no delay, so it runs on every pass of the handler.
	 */
	final Runnable abloop = new Runnable() {

		@Override
		public void run() {
			// When a_b is 0 the runnable returns without reposting. Setting a_b to 0 is how
			// showABloop and setIconsImages stop the loop.
			if (a_b != 0) {
				if (mp.getCurrentPosition() >= setB) {
					mp.seekTo(setA);
				}
				if (mp.getCurrentPosition() < setA) {
					mp.seekTo(setA);
				}
				mHandler.postDelayed(this, 0);
			}
		}
	};

	/**
	 * The universal image loader singleton, initialised in onCreate. getImagePath clears its disc
	 * and memory caches after replacing a thumbnail, so the old picture is not served from cache.
	 */
	com.nostra13.universalimageloader.core.ImageLoader imageLoaderss;

	/**
	 * Builds this instance: it replaces the shared MediaPlayer, finds the views, sets up both bars
	 * and the image loader, loads the saved queue when the shared one is empty, and attaches the
	 * swipe handlers. Click handlers and the completion listener are attached in onResume instead.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myaudioplayer);
		// While this screen is in front, the hardware volume keys adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// mp is static, so the previous instance's player is released before a new one is made.
		// Errors from a player in a bad state are ignored.
		try {
			if (mp != null) {
				mp.release();
			}
		} catch (Exception e) {
		}

		// A fresh player for this instance; onResume attaches the completion listener to it.
		mp = new MediaPlayer();

		// The database handle lives as long as this instance and is closed in onDestroy.
		db = new ApplicationDatabase(getApplicationContext());
		adView = (AdView) findViewById(R.id.ad);
		adView.setVisibility(View.VISIBLE);
		eq = new Equalizer(0, 0);

		tvLabelMetaLyrics = (TextView) findViewById(R.id.tvmetalyricsshow);
		tvCurTotalLabel = (TextView) findViewById(R.id.tvCurTotalratio);

		tvTimer = (TextView) findViewById(R.id.txtTimer);

		songArtist = (TextView) findViewById(R.id.tvArtist);
		songTitle = (TextView) findViewById(R.id.tvTitle);
		songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
		songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
		btnPrevious = (ImageView) findViewById(R.id.btnPrevious);
		btnNext = (ImageView) findViewById(R.id.btnNext);
		btnPlay = (ImageView) findViewById(R.id.btnPlay);
		btnRepeat = (ImageView) findViewById(R.id.btnRepeat);
		btnShuffle = (ImageView) findViewById(R.id.btnShuffle);

		btnMetadata = (ImageView) findViewById(R.id.btnMetadata);
		btnAB = (ImageView) findViewById(R.id.btnAB);
		btnBookmark = (ImageView) findViewById(R.id.btnBookmark);
		btnMetaDataEdit = (ImageView) findViewById(R.id.btnMetadataEdit);
		btnCarMode = (ImageView) findViewById(R.id.btnCarmode);

		btnSleepTimer = (ImageView) findViewById(R.id.btnTimer);
		btnPlaylist = (ImageView) findViewById(R.id.btnPlaylist);
		btnfbLogin = (ImageView) findViewById(R.id.btnFBlogin);
		btnTwitterLogin = (ImageView) findViewById(R.id.btnTwitterlogin);
		btnEqualizer = (ImageView) findViewById(R.id.btnEqualizer);

		linearnext = (LinearLayout) findViewById(R.id.linearNext);
		linearprevious = (LinearLayout) findViewById(R.id.linearPrevious);
		linearplay = (LinearLayout) findViewById(R.id.linearPlay);

		linearRepeat = (LinearLayout) findViewById(R.id.linearRepeat);
		linearShuffle = (LinearLayout) findViewById(R.id.linearShuffle);

		linearMetadata = (LinearLayout) findViewById(R.id.linearMetadata);
		linearAB = (LinearLayout) findViewById(R.id.linearAB);
		linearBookmark = (LinearLayout) findViewById(R.id.LinearBookmark);
		linearMetadataEdit = (LinearLayout) findViewById(R.id.linearMetadataEdit);

		linearCarMode = (LinearLayout) findViewById(R.id.linearCarMode);
		linearSleepTimer = (LinearLayout) findViewById(R.id.linearTimer);
		linearPlaylist = (LinearLayout) findViewById(R.id.linearPlaylist);
		linearfbLogin = (LinearLayout) findViewById(R.id.linearFBlogin);

		linearTwitterLogin = (LinearLayout) findViewById(R.id.linearTwitterlogin);
		linearEqualizer = (LinearLayout) findViewById(R.id.LinearEqualizer);

		linearMetadataImage = (LinearLayout) findViewById(R.id.linearmetadataimage);

		svSongLyrics = (LinearLayout) findViewById(R.id.SCROLLER_ID);

		top_layout_to_hidden = (LinearLayout) findViewById(R.id.player_top_layout_to_be_hidden);
		bottom_layout_to_be_hidden = (LinearLayout) findViewById(R.id.player_bottom_layout_to_be_hidden);
		linearShare = (LinearLayout) findViewById(R.id.linearShare);

		ivBookmarkArrow = (ImageView) findViewById(R.id.ivBookmarkArrow);
		ivmymetaimage = (ImageView) findViewById(R.id.ivmetadataimage);

		songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);

		volControl = (SeekBar) findViewById(R.id.volumeProgressBar);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		adscontainer = (LinearLayout) this.findViewById(R.id.layout_ad);
		scrollviewMetaSong = (ScrollView) findViewById(R.id.scrollViewMetaSong);

		// The bar works in percent, with a max of 100. Its secondary progress is kept at 100 minus
		// the primary, so the two together fill the bar.
		songProgressBar.setProgress(0);
		songProgressBar.setSecondaryProgress(100);
		songProgressBar.setMax(100);
		// This activity's own onProgressChanged, onStartTrackingTouch and onStopTrackingTouch
		// handle seeks on the song bar.
		songProgressBar.setOnSeekBarChangeListener(this);

		// Set Volume Control Values.
		int maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The volume bar mirrors the stream. Its max is the stream's max, and its secondary
		// progress shows what remains: a max of 15 and a current of 9 give progress 9 and
		// secondary 6.
		int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volControl.setMax(maxVolume);
		volControl.setProgress(curVolume);
		volControl.setSecondaryProgress(maxVolume - curVolume);

		// Image loader setup; any failure is swallowed, and getImagePath wraps its own cache
		// clearing the same way.
		try {
			imageLoaderss = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
			imageLoaderss.init(ImageLoaderConfiguration
					.createDefault(getApplicationContext()));
		} catch (Exception e) {
		}

		try {
			// The queue is static, so it is loaded from the database only when it is empty.
			// DatabaseInsertion fills it off the UI thread.
			if (myPlayerPlaylist.size() == 0)
			{
				dinsertion = new DatabaseInsertion();
				dinsertion.execute();
			}
		} catch (Exception e) {

		}

		// On the metadata scroll view, a left swipe plays the next song, a right swipe plays the
		// previous one, and a tap toggles the top and bottom bars. Each gesture shows the
		// empty-playlist dialog instead when the queue is empty.
		scrollviewMetaSong.setOnTouchListener(new onSwipeTouchListener() {
			@Override
			public void onSwipeLeft() {
				super.onSwipeLeft();

				if (myPlayerPlaylist.size() != 0)
					playNextSong();
				else
					showPlaylistEmptydialog();
			}

			@Override
			public void onClickView() {
				super.onClickView();
				if (myPlayerPlaylist.size() != 0)
					HideLayoutsfunc();
				else
					showPlaylistEmptydialog();
			}

			@Override
			public void onSwipeRight() {
				super.onSwipeRight();
				if (myPlayerPlaylist.size() != 0)
					playPreviousSong();
				else
					showPlaylistEmptydialog();
			}

		});

		// The lyrics label gets the same three gestures with the same empty-queue fallback.
		tvLabelMetaLyrics.setOnTouchListener(new onSwipeTouchListener() {
			@Override
			public void onSwipeLeft() {
				super.onSwipeLeft();

				if (myPlayerPlaylist.size() != 0)
					playNextSong();
				else
					showPlaylistEmptydialog();

			}

			@Override
			public void onClickView() {
				super.onClickView();
				if (myPlayerPlaylist.size() != 0)
					HideLayoutsfunc();
				else
					showPlaylistEmptydialog();

			}

			@Override
			public void onSwipeRight() {
				super.onSwipeRight();
				if (myPlayerPlaylist.size() != 0)
					playPreviousSong();
				else
					showPlaylistEmptydialog();

			}

		});

		// On the album art, up and down swipes also seek forward and back by the configured step
		// through swipe_top and swipe_bottom. Those two methods do their own empty-queue check.
		ivmymetaimage.setOnTouchListener(new onSwipeTouchListener() {
			@Override
			public void onSwipeLeft() {
				super.onSwipeLeft();

				if (myPlayerPlaylist.size() != 0) 
					{
					playNextSong();
					}
				else
					showPlaylistEmptydialog();

			}

			@Override
			public void onClickView() {
				super.onClickView();
				if (myPlayerPlaylist.size() != 0)
					HideLayoutsfunc();
				else
					showPlaylistEmptydialog();

			}

			@Override
			public void onSwipeRight() {
				super.onSwipeRight();
				if (myPlayerPlaylist.size() != 0)
					playPreviousSong();
				else
					showPlaylistEmptydialog();

			}

			@Override
			public void onSwipeTop() {
				super.onSwipeTop();
				swipe_top();
			}

			@Override
			public void onSwipeBottom() {
				super.onSwipeBottom();
				swipe_bottom();
			}

		});

		// The art's container gets the same five gestures as the image itself.
		linearMetadataImage.setOnTouchListener(new onSwipeTouchListener() {
			@Override
			public void onSwipeLeft() {
				super.onSwipeLeft();
				if (myPlayerPlaylist.size() != 0) 
					playNextSong();
				
				else
					showPlaylistEmptydialog();

			}

			@Override
			public void onSwipeRight() {
				super.onSwipeRight();
				if (myPlayerPlaylist.size() != 0) {
					playPreviousSong();
				} else
					showPlaylistEmptydialog();

			}

			@Override
			public void onClickView() {
				super.onClickView();
				if (myPlayerPlaylist.size() != 0)
					HideLayoutsfunc();
				else
					showPlaylistEmptydialog();

			}

			@Override
			public void onSwipeTop() {
				super.onSwipeTop();
				swipe_top();
			}

			@Override
			public void onSwipeBottom() {
				super.onSwipeBottom();
				swipe_bottom();
			}

		});

	}

	/**
	 * Toggles the top and bottom bars by counter parity. The first tap makes the count 1 and hides
	 * them; the second makes it 2 and shows them again.
	 */
	public void HideLayoutsfunc() {
		if (myPlayerPlaylist.size() == 0) {
			showPlaylistEmptydialog();
		} else {
			counterHiddenLayouts++;

			if (counterHiddenLayouts % 2 != 0) {
				top_layout_to_hidden.setVisibility(View.INVISIBLE);
				bottom_layout_to_be_hidden.setVisibility(View.INVISIBLE);
			} else {
				top_layout_to_hidden.setVisibility(View.VISIBLE);
				bottom_layout_to_be_hidden.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Refreshes whatever may have changed while other screens were in front: orientation, progress
	 * polling, ads, share icons, the sleep timer label, the shake sensor and the volume bar. With
	 * a non-empty queue it shows the current song and starts a new one when source or path differ.
	 * Every click handler and the completion listener are reattached here on each resume,
	 * replacing the previous ones.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		Log.e("myerror", "onplayerresume");
		setOrientation();
		// Polling starts only after a list has been started. onPause removes the task, so repeated
		// resumes do not stack copies of it.
		if (myPlayerPlaylist.size() != 0 && !mycurrentlist_src.equalsIgnoreCase("null")) {
			updateProgressBar();
		}
		songTitle.setSelected(true);

		showAdvertisements();
		setFB_Twittericons();
		// The progress task posted above runs 10 ms later on this same thread, after this method
		// returns, so it finds utils already set. utils is replaced on every resume.
		utils = new Utilities();
		if (isTimerSet) {
			showTimewithTimer();
		} else {
			tvTimer.setText(" ");
		}
		// The sleep button shows only when the label is blank, that is, when no timer is running.
		if (tvTimer.getText().toString().equalsIgnoreCase(" ")) {
			btnSleepTimer.setVisibility(View.VISIBLE);
		} else {
			btnSleepTimer.setVisibility(View.GONE);
		}

		// The accelerometer is registered on each resume and unregistered in onPause. If
		// registration fails, the listener is removed again.
		sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
		boolean accelSupported = sensorMgr.registerListener(this,
				SensorManager.SENSOR_ACCELEROMETER,
				SensorManager.SENSOR_DELAY_GAME);
		if (!accelSupported) {
			// no accelerometer on this device
			sensorMgr.unregisterListener(this,
					SensorManager.SENSOR_ACCELEROMETER);
		}

		// Set Volume Control Values.
		int maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		current_volume = curVolume;
		volControl.setMax(maxVolume);
		volControl.setProgress(curVolume);
		volControl.setSecondaryProgress(maxVolume - curVolume);

		if (myPlayerPlaylist.size() != 0) {

			showCurrentSong();

			try {
				// A differing source or path means another screen chose a song while this one was
				// away, so that song is loaded and started here. Equal values leave the current
				// playback untouched. With source 'null' nothing starts, but the play count is
				// still updated.
				if ((!mycurrentlist_src.equalsIgnoreCase(tempSource))
						|| (!mycurrentsongpath.equalsIgnoreCase(tempPath))) {
					if (!mycurrentlist_src.equalsIgnoreCase("null")) {
						mp.reset();
						mp.setDataSource(mycurrentsongpath);
						mp.prepare();
						mp.start();

					}
					updationsForCounterAndLastplayed();
				}
			} catch (Exception e) {
				Log.e("myerror", e.toString());
			}
			// Runs after any new song has been prepared, because it may seek to that song's
			// bookmark.
			setResumeIconimages();

		} else {
			// An empty queue shows zero of zero.
			tvCurTotalLabel.setText("0 / 0");
		}

		linearShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (myPlayerPlaylist.size() == 0) {
					showPlaylistEmptydialog();
				} else {
					try {
						File f = new File(myPlayerPlaylist.get(
								mycurrent_song_index).get(4).toString());
						Intent intent = new Intent();
						intent.setAction("android.intent.action.SEND");
						intent.setType("audio/*");
						intent.putExtra("android.intent.extra.STREAM",
								Uri.fromFile(f));
						startActivity(intent);
					} catch (Exception e) {
						Log.e("myerror", e.toString());
					}

				}
			}
		});

		/************************************* Current Playlist ************************************/
		btnPlaylist.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showCurrentPlaylist();
			}
		});

		linearPlaylist.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showCurrentPlaylist();
			}
		});

		/************************************* FaceBook Login ************************************/
		btnfbLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				showfblogging();
			}
		});
		linearfbLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showfblogging();

			}
		});
		/************************************* Equalizer ************************************/
		btnEqualizer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showEqualizer();

			}
		});
		linearEqualizer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showEqualizer();
			}
		});
		/************************************* Twitter Login ************************************/
		btnTwitterLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTwitterlogging();
			}
		});

		linearTwitterLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTwitterlogging();
			}
		});

		// car Mode*************************************************************//

		btnCarMode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showCarMode();
			}
		});
		linearCarMode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showCarMode();
			}
		});
		/************************************* AB Loop ************************************/
		btnAB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (myPlayerPlaylist.size() != 0)
					showABloop();
				else
					showPlaylistEmptydialog();
			}
		});
		linearAB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (myPlayerPlaylist.size() != 0)
					showABloop();
				else
					showPlaylistEmptydialog();
			}
		});
		btnPrevious.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (myPlayerPlaylist.size() != 0) {
					playPreviousSong();
				} else {
					showPlaylistEmptydialog();
				}

			}
		});
		btnNext.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (myPlayerPlaylist.size() != 0)
					playNextSong();
				else
					showPlaylistEmptydialog();

			}
		});

		linearprevious.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (myPlayerPlaylist.size() != 0) {
					playPreviousSong();
				} else {
					showPlaylistEmptydialog();
				}

			}
		});
		linearnext.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (myPlayerPlaylist.size() != 0)
					playNextSong();
				else
					showPlaylistEmptydialog();

			}
		});
		btnPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playpause();

			}
		});
		linearplay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playpause();
			}
		});
		btnRepeat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (myPlayerPlaylist.size() != 0)
					repeatfunc();
				else
					showPlaylistEmptydialog();
			}
		});
		linearRepeat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (myPlayerPlaylist.size() != 0)
					repeatfunc();
				else
					showPlaylistEmptydialog();
			}
		});
		btnMetaDataEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showMetaDataEdit();

			}
		});
		linearMetadataEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showMetaDataEdit();
			}
		});
		btnShuffle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (myPlayerPlaylist.size() != 0)
					shufflefunc();
				else
					showPlaylistEmptydialog();

			}
		});
		linearShuffle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (myPlayerPlaylist.size() != 0)
					shufflefunc();
				else
					showPlaylistEmptydialog();
			}
		});
		btnSleepTimer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showSleepTimer();

			}
		});
		linearSleepTimer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showSleepTimer();
			}
		});
		tvTimer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showSleepTimer();
			}
		});
		btnMetadata.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				showMetaData();
			}
		});

		linearMetadata.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				showMetaData();
			}
		});
		linearBookmark.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				showBookmark();

			}
		});
		btnBookmark.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				showBookmark();

			}
		});
		/******************************** On Complete Listener *************************/
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			// When a song ends, completeSongFunc chooses what plays next from the shuffle and
			// repeat modes.
			public void onCompletion(MediaPlayer mp) {
				completeSongFunc();
			}
		});
		// Dragging the volume bar sets STREAM_MUSIC at once. Flags 0 means no system volume panel
		// is requested. The start and end of a drag apply the bar's current value as well.
		volControl
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) {
						int curVolume = volControl.getProgress();
						audioManager.setStreamVolume(
								AudioManager.STREAM_MUSIC, curVolume, 0);
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
						int curVolume = volControl.getProgress();
						audioManager.setStreamVolume(
								AudioManager.STREAM_MUSIC, curVolume, 0);
					}

					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
								progress, 0);
						volControl.setProgress(progress);

						volControl.setSecondaryProgress(seekBar.getMax()
								- progress);
					}
				});

	}

	/**
	 * Opens PlayerEqualizer only when the queue has songs.
	 */
	public void showEqualizer() {

		if (myPlayerPlaylist.size() == 0) {
			showPlaylistEmptydialog();
		} else {
			Intent in = new Intent(AudioPlayer.this, PlayerEqualizer.class);
			startActivity(in);
		}
	}

	/**
	 * Checks connectivity first and shows the error dialog when offline. Otherwise it copies the
	 * shown title into mymp3label, commits 'player' under the twsource preference and opens
	 * TwitterLogIn. commit writes synchronously, so the value is stored before the new screen
	 * starts.
	 */
	public void showTwitterlogging() {
		boolean isConnected = new ConnectionDetector(AudioPlayer.this)
				.isConnectingToInternet();
		Log.e("myerror", new StringBuilder(String.valueOf(isConnected)).append(
				"...").toString());
		if (!isConnected) {
			showInternetConnectionErrorDialog();
		} else {
			mymp3label = songTitle.getText().toString();

			// Twitter Source send.
			SharedPreferences preference = getApplicationContext()
					.getSharedPreferences("MyPreference", 0);
			SharedPreferences.Editor MyEdit = preference.edit();
			MyEdit.putString("twsource", "player");
			MyEdit.commit();

			Intent in = new Intent(getApplicationContext(), TwitterLogIn.class);
			startActivity(in);
		}
	}

	/**
	 * Same flow as showTwitterlogging, but it writes the fbsource preference and opens
	 * facebookActivity.
	 */
	public void showfblogging() {

		boolean isConnected = new ConnectionDetector(AudioPlayer.this)
				.isConnectingToInternet();
		Log.e("myerror", new StringBuilder(String.valueOf(isConnected)).append(
				"...").toString());
		if (!isConnected) {
			showInternetConnectionErrorDialog();
		} else {
			mymp3label = songTitle.getText().toString();
			// Facebook Source Send
			SharedPreferences preference = getApplicationContext()
					.getSharedPreferences("MyPreference", 0);
			SharedPreferences.Editor MyEdit = preference.edit();
			MyEdit.putString("fbsource", "player");
			MyEdit.commit();
			Intent in = new Intent(getApplicationContext(),
					facebookActivity.class);
			startActivity(in);
		}
	}

	/**
	 * Chooses the Facebook and Twitter icons from the fblogout and twlogout integers. A value of 1
	 * shows the enabled icon, and 0, which is also the default when the key is missing, shows the
	 * disabled one. Any other value leaves the icon as it was.
	 */
	public void setFB_Twittericons() {

		SharedPreferences preference_log = getApplicationContext()
				.getSharedPreferences("MyPreference", 0);
		int fblogin = preference_log.getInt("fblogout", 0);
		int twlogin = preference_log.getInt("twlogout", 0);

		if (twlogin == 1) {
			btnTwitterLogin.setBackgroundResource(R.drawable.twitter_enable);
		}
		if (twlogin == 0) {
			btnTwitterLogin.setBackgroundResource(R.drawable.twitter_disable);
		}
		if (fblogin == 1) {
			btnfbLogin.setBackgroundResource(R.drawable.fb_enable);
		}
		if (fblogin == 0) {
			btnfbLogin.setBackgroundResource(R.drawable.fb_disable);
		}
	}

	/**
	 * Opens CurrentPlaylist as a child inside the parent tab group. The parent must be a
	 * TabGroupActivity, or the cast throws.
	 */
	public void showCurrentPlaylist() {
		if (myPlayerPlaylist.size() != 0) {
			Intent in = new Intent(getParent(), CurrentPlaylist.class);
			((TabGroupActivity) getParent()).startChildActivity(
					"CurrentPlaylist.class", in);
		} else {
			showPlaylistEmptydialog();
		}
	}

	/**
	 * The label reads the countdown fields owned by StopSleepTimer once per second. When
	 * totalTimeinmillisec reaches 0, the timer cancels itself, pauses playback and restores the
	 * sleep button. A timer that is stopped restores the button without pausing.
	 */
	public void showTimewithTimer() {
		// The label is filled at once, because the first poll only comes after one second.
		tvTimer.setText(new StringBuilder(String.format("%02d",
				StopSleepTimer.myhours)).append(":")
				.append(String.format("%02d", StopSleepTimer.myminutes))
				.append(":")
				.append(String.format("%02d", StopSleepTimer.myseconds))
				.toString());

		// The poll goes on while the Player is away, as it pauses the music at zero; one at a time.
		if (timerLabel != null)
			timerLabel.cancel();
		// t is final so the task can cancel its own timer. timerLabel keeps a handle so the next
		// call can cancel this timer.
		final Timer t = timerLabel = new Timer();
		t.schedule(new TimerTask() {

			public void run() {
				// TimerTask runs on the timer's background thread, so the view updates go through
				// runOnUiThread.
				runOnUiThread(new Runnable() {

					public void run() {
						tvTimer.setText(new StringBuilder(String.format("%02d",
								StopSleepTimer.myhours)).append(":")
								.append(String.format("%02d",
										StopSleepTimer.myminutes))
								.append(":")
								.append(String.format("%02d",
										StopSleepTimer.myseconds)).toString());
						// Expiry is checked before the stopped flag. At 0 the poll also clears
						// isTimerSet, pauses a playing song and shows the play icon.
						if (totalTimeinmillisec == 0) {
							t.cancel();
							tvTimer.setText(" ");
							isTimerSet = false;
							if (mp.isPlaying()) {
								mp.pause();
							}
							btnSleepTimer.setVisibility(View.VISIBLE);
							btnPlay.setBackgroundResource(R.drawable.play);
						} else if (!isTimerSet) {
							t.cancel();
							tvTimer.setText(" ");
							btnSleepTimer.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}, 1000, 1000);

	}

	/**
	 * With no timer running it opens SleepTimer to set one. With a timer running it resets
	 * SleepTimer.flagIntentStarttimer to 0 and opens StopSleepTimer.
	 */
	public void showSleepTimer() {

		if (myPlayerPlaylist.size() == 0) {
			showPlaylistEmptydialog();
		} else {
			if (!isTimerSet) {
				Intent i = new Intent(AudioPlayer.this, SleepTimer.class);
				startActivity(i);
			} else {
				SleepTimer.flagIntentStarttimer = 0;
				Intent i = new Intent(AudioPlayer.this, StopSleepTimer.class);
				startActivity(i);
			}
		}

	}

	/**
	 * The carflag preference defaults to 1, so the tutorial opens until another value is stored;
	 * after that CarMode opens directly.
	 */
	public void showCarMode() {

		if (myPlayerPlaylist.size() == 0) {
			showPlaylistEmptydialog();
		} else {
			SharedPreferences pref = getApplicationContext()
					.getSharedPreferences("MyPreference", 0);
			if (pref.getInt("carflag", 1) == 1) {
				Intent i = new Intent(AudioPlayer.this, CarmodeTutorial.class);
				startActivity(i);
			} else {
				Intent i = new Intent(AudioPlayer.this, CarMode.class);
				startActivity(i);
			}
		}
	}

	public void showMetaDataEdit() {
		if (myPlayerPlaylist.size() == 0) {
			showPlaylistEmptydialog();
		} else {

			showMetaDataEditDialog();
		}
	}

	/**
	 * Opens a full-screen dialog over the parent for editing one queue row at a time. Previous,
	 * next and save all run the same write sequence for the row on show. Blank fields get
	 * placeholders, both tables are updated, and the row is reloaded into the queue at its index.
	 * The tags and artwork are then written into the audio file, which is rescanned. Previous and
	 * next then move to the neighbouring row; save refreshes the main screen and closes.
	 */
	public void showMetaDataEditDialog() {
		final Dialog dialog = new Dialog(getParent(),
				android.R.style.Theme_Light_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.metadata_edit_screen_new);
		// A transparent window background lets the layout's own background show through.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();

		final TextView tvLabelMeta = (TextView) dialog
				.findViewById(R.id.tvLabelMetadata);
		final EditText tvTitle = (EditText) dialog
				.findViewById(R.id.tvTitleMeta);

		final EditText tvArtist = (EditText) dialog
				.findViewById(R.id.tvArtistMeta);

		final EditText tvAlbumArtist = (EditText) dialog
				.findViewById(R.id.tvAlbumArtist);

		final EditText tvAlbum = (EditText) dialog
				.findViewById(R.id.tvAlbumMeta);

		final EditText tvTrack = (EditText) dialog.findViewById(R.id.tvTrack);

		final EditText tvYear = (EditText) dialog.findViewById(R.id.tvYear);

		final EditText tvLyrics = (EditText) dialog.findViewById(R.id.tvLyrics);

		final TextView btnSave = (TextView) dialog
				.findViewById(R.id.btnsavefrommeta);

		final LinearLayout btnNowPlaying = (LinearLayout) dialog
				.findViewById(R.id.btncancelfrommeta);
		
		final Button btncloseTitle = (Button) dialog.findViewById(R.id.closetitle);
		final LinearLayout linearcloseTitle = (LinearLayout) dialog.findViewById(R.id.linearclosetitle);
		
		final Button btncloseArtist = (Button) dialog.findViewById(R.id.closeartist);
		final LinearLayout linearcloseArtist = (LinearLayout) dialog.findViewById(R.id.linearcloseartist);
		
		final Button btncloseAlbumArtist = (Button) dialog.findViewById(R.id.closealbumartist);
		final LinearLayout linearcloseAlbumArtist = (LinearLayout) dialog.findViewById(R.id.linearclosealbumartist);
		
		final Button btncloseAlbum = (Button) dialog.findViewById(R.id.closealbum);
		final LinearLayout linearcloseAlbum = (LinearLayout) dialog.findViewById(R.id.linearclosealbum);
		
		final Button btncloseTrack = (Button) dialog.findViewById(R.id.closetrack);
		final LinearLayout linearcloseTrack = (LinearLayout) dialog.findViewById(R.id.linearclosetrack);
		
		final Button btncloseYear = (Button) dialog.findViewById(R.id.closeyear);
		final LinearLayout linearcloseYear = (LinearLayout) dialog.findViewById(R.id.linearcloseyear);
		
		final Button btncloseLyrics = (Button) dialog.findViewById(R.id.closelyrics);
		final LinearLayout linearcloseLyrics = (LinearLayout) dialog.findViewById(R.id.linearcloselyrics);
		
		final LinearLayout llpreviousmetaimage = (LinearLayout) dialog
				.findViewById(R.id.linearpreviousMetaImage);

		final LinearLayout llnextmetaimage = (LinearLayout) dialog
				.findViewById(R.id.linearnextMetaImage);

		iv_for_metaeditdialog = (ImageView) dialog
				.findViewById(R.id.ivMetaImage);

		final ImageView ivpreviousmetaimage = (ImageView) dialog
				.findViewById(R.id.ivpreviousMetaImage);

		final ImageView ivnextmetaimage = (ImageView) dialog
				.findViewById(R.id.ivnextMetaImage);

		// The dialog starts on the playing song but keeps its own index, so browsing rows here
		// never changes playback.
		metacurrentindex = mycurrent_song_index;

		// The arrows are greyed at the ends: index 0 disables previous and the last index disables
		// next. A one-row queue disables both.
		if (metacurrentindex == 0) {

			ivpreviousmetaimage.setBackgroundDrawable(null);
			ivpreviousmetaimage.setImageResource(R.drawable.slide_previous_disable);
		} else {

			ivpreviousmetaimage.setBackgroundDrawable(null);
			ivpreviousmetaimage.setImageResource(R.drawable.slide_previous);
		}
		if (metacurrentindex == (myPlayerPlaylist.size() - 1)) {

			ivnextmetaimage.setBackgroundDrawable(null);
			ivnextmetaimage.setImageResource(R.drawable.slide_next_disable);
		} else {

			ivnextmetaimage.setBackgroundDrawable(null);
			ivnextmetaimage.setImageResource(R.drawable.slide_next);
		}

		if (myPlayerPlaylist.size() == 0) {
			tvLabelMeta.setText("0/0");
			tvTitle.setText("Title Not Available");
			tvArtist.setText("Artist Not Available");
			tvAlbumArtist.setText("Album Artist Not Available");
			tvAlbum.setText("Album Not Available");
			tvTrack.setText("Track Not Available");
			tvYear.setText("Year Not Available");
			tvLyrics.setText("Lyrics Not Available");

		} else {
			// The position label is one-based: index 2 in a queue of 7 reads '3/7'.
			tvLabelMeta.setText(new StringBuilder(Integer
					.toString(mycurrent_song_index + 1)).append("/")
					.append(Integer.toString(myPlayerPlaylist.size()))
					.toString());

			// The paths come from the playing row here; the arrow handlers replace them as the
			// index moves.
			metasongpath = myPlayerPlaylist.get(mycurrent_song_index).get(4)
					.toString();
			metaimagepath = myPlayerPlaylist.get(mycurrent_song_index).get(3)
					.toString();

			tvTitle.setText(myPlayerPlaylist.get(mycurrent_song_index).get(1)
					.toString());
			tvArtist.setText(myPlayerPlaylist.get(mycurrent_song_index).get(5)
					.toString());
			tvAlbumArtist.setText(myPlayerPlaylist.get(mycurrent_song_index)
					.get(6).toString());
			tvAlbum.setText(myPlayerPlaylist.get(mycurrent_song_index).get(7)
					.toString());
			tvTrack.setText(myPlayerPlaylist.get(mycurrent_song_index).get(8)
					.toString());
			tvYear.setText(myPlayerPlaylist.get(mycurrent_song_index).get(9)
					.toString());
			tvLyrics.setText(myPlayerPlaylist.get(mycurrent_song_index).get(10)
					.toString());

			// An artwork path of 'null', or one whose file is missing, falls back to the music
			// note. Otherwise decodeFile decodes the file at reduced size.
			if (!myPlayerPlaylist.get(mycurrent_song_index).get(3).toString()
					.equals("null")) {
				if (new File(myPlayerPlaylist.get(mycurrent_song_index).get(3)
						.toString()).exists()) {
					Bitmap bmp = decodeFile(myPlayerPlaylist
							.get(mycurrent_song_index).get(3).toString());
					iv_for_metaeditdialog.setImageBitmap(bmp);
				} else {
					iv_for_metaeditdialog.setBackgroundDrawable(null);
					iv_for_metaeditdialog.setImageResource(R.drawable.music_note);
				}
			} else {
				iv_for_metaeditdialog.setBackgroundDrawable(null);
				iv_for_metaeditdialog.setImageResource(R.drawable.music_note);
			}
		}

		// Saves the row on show, then steps back one row.
		llpreviousmetaimage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String updated_title = tvTitle.getText().toString();
				String updated_artist = tvArtist.getText().toString();
				String updated_albumartist = tvAlbumArtist.getText().toString();
				String updated_album = tvAlbum.getText().toString();
				String updated_track = tvTrack.getText().toString();
				String updated_year = tvYear.getText().toString();
				String updated_lyrics = tvLyrics.getText().toString();
				// Update Database - For Empty Test
				try {
					// Blank fields get placeholder text before anything is stored, so the database
					// never receives an empty value from this dialog.
					if (updated_title.equalsIgnoreCase("")) {
						updated_title = "Title not available";
					}
					if (updated_artist.equalsIgnoreCase("")) {
						updated_artist = "Artist not available";
					}
					if (updated_albumartist.equalsIgnoreCase("")) {
						updated_albumartist = "Album Artist not available";
					}
					if (updated_album.equalsIgnoreCase("")) {
						updated_album = "Album not available";
					}
					if (updated_track.equalsIgnoreCase("")) {
						updated_track = "Track not available";
					}
					if (updated_year.equalsIgnoreCase("")) {
						updated_year = "Year not available";
					}
					if (updated_lyrics.equalsIgnoreCase("")) {
						updated_lyrics = "Lyrics not available";
					}

					// The stored artwork is metaimagepath, which a gallery pick or a camera shot
					// may have replaced since the row was shown.
					String updated_artwork = metaimagepath;
					db.update_tbl_Downloaded_Row_for_rename_meta_edit(
							metasongpath, updated_title, updated_artwork,
							updated_artist, updated_albumartist, updated_album,
							updated_track, updated_year, updated_lyrics);
					db.update_tbl_songs_in_playlist_for_rename_meta_edit(
							metasongpath, updated_title, updated_artwork,
							updated_artist, updated_albumartist, updated_album,
							updated_track, updated_year, updated_lyrics);

				} catch (Exception e) {
					Log.e("myerror", e.toString());
				}

				// Update in the array list also.
				ArrayList<Object> al = new ArrayList<Object>();
				// The row is read back from the table it came from. Downloaded rows are found by
				// path; others by column 0 as an int, the source and the path. Putting it back at
				// the same index keeps the queue in step with the database.
				if (myPlayerPlaylist.get(metacurrentindex).get(2).toString()
						.equalsIgnoreCase("downloaded")) {
					al = db.tbl_DownloadedSongs_getRowAsArray_by_name(metasongpath);
				} else {
					al = db.tbl_songs_in_playlist_row(Integer
							.parseInt(myPlayerPlaylist.get(metacurrentindex)
									.get(0).toString()),
							myPlayerPlaylist.get(metacurrentindex).get(2)
									.toString(), metasongpath);
				}
				// Delete the existing row
				myPlayerPlaylist.remove(metacurrentindex);
				// Insert the updated row In the array List.
				myPlayerPlaylist.add(metacurrentindex, al);

				// Save to storage.
				try {
					// Writes the same values into the file's own tag. A file without a tag gets a
					// default one from getTagOrCreateAndSetDefault; apart from that, the two
					// branches match.
					File mp3 = new File(metasongpath);
					f = AudioFileIO.read(mp3);
					newTag = f.getTag();

					if (newTag != null) {
						newTag.setField(FieldKey.TITLE, updated_title);
						newTag.setField(FieldKey.ARTIST, updated_artist);
						newTag.setField(FieldKey.ALBUM_ARTIST,
								updated_albumartist);
						newTag.setField(FieldKey.ALBUM, updated_album);
						// The track reaches the tag only when it is all digits. '7' is written,
						// while the 'Track not available' placeholder is left out.
						if (updated_track.matches("\\d+"))
							newTag.setField(FieldKey.TRACK, updated_track);
						newTag.setField(FieldKey.YEAR, updated_year);
						newTag.setField(FieldKey.LYRICS, updated_lyrics);

						try {
							// The image shown in the dialog is encoded as PNG and stored as the
							// new artwork. PNG is lossless, so Android ignores the quality
							// argument 0. Any failure here skips only the artwork step.
							Artwork art = new Artwork();
							if (newTag.getArtworkList() != null) {
								try {
									// Existing artwork is deleted before the new one is set. A
									// failed delete is logged and the rest goes on.
									newTag.deleteArtworkField();
								} catch (Exception e) {
									Log.e("myerror_delete_artwork", e.toString());
								}
							}
							Bitmap bm = ((BitmapDrawable) iv_for_metaeditdialog
									.getDrawable()).getBitmap();
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							bm.compress(Bitmap.CompressFormat.PNG, 0, stream);
							byte[] byteArrays = stream.toByteArray();
							art.setBinaryData(byteArrays);
							newTag.setField(art);
						} catch (Exception e) {
							Log.e("myerror_artwork", e.toString());
						}

						// These options are set just before commit, so they apply to this write.
						TagOptionSingleton.getInstance().setAndroid(true);
						TagOptionSingleton.getInstance()
								.setFilenameTagSave(true);
						f.setTag(newTag);
						f.commit();
					} else {
						newTag = f.getTagOrCreateAndSetDefault();
						newTag.setField(FieldKey.TITLE, updated_title);
						newTag.setField(FieldKey.ARTIST, updated_artist);
						newTag.setField(FieldKey.ALBUM_ARTIST,
								updated_albumartist);
						newTag.setField(FieldKey.ALBUM, updated_album);
						if (updated_track.matches("\\d+"))
							newTag.setField(FieldKey.TRACK, updated_track);
						newTag.setField(FieldKey.YEAR, updated_year);
						newTag.setField(FieldKey.LYRICS, updated_lyrics);

						try {
							Artwork art = new Artwork();
							if (newTag.getArtworkList() != null) {
								try {
									newTag.deleteArtworkField();
								} catch (Exception e) {
									Log.e("myerror_delete_artwork", e.toString());
								}
							}

							Bitmap bm = ((BitmapDrawable) iv_for_metaeditdialog
									.getDrawable()).getBitmap();
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							bm.compress(Bitmap.CompressFormat.PNG, 0, stream);
							byte[] byteArrays = stream.toByteArray();
							art.setBinaryData(byteArrays);
							newTag.setField(art);

						} catch (Exception e) {
							Log.e("myerror_artwork", e.toString());
						}

						TagOptionSingleton.getInstance().setAndroid(true);
						TagOptionSingleton.getInstance()
								.setFilenameTagSave(true);
						f.setTag(newTag);
						f.commit();
					}
				} catch (Exception e) {
					Log.e("myerror", e.toString());
				}
				try {
					// A scan of the edited file makes its tags and art show up in other apps.
					MediaScannerConnection.scanFile(AudioPlayer.this, new String[] { metasongpath }, null, null);
				} catch (Exception e) {
					Log.e("myerror", e.toString());
				}
				// After saving, the index moves back one. At -1 it is clamped to 0 and the fields
				// keep showing the row just saved.
				metacurrentindex--;
				if (metacurrentindex >= 0) {

					if (metacurrentindex == 0) {
						ivpreviousmetaimage.setBackgroundDrawable(null);
						ivpreviousmetaimage.setImageResource(R.drawable.slide_previous_disable);
					} else {
						ivpreviousmetaimage.setBackgroundDrawable(null);
						ivpreviousmetaimage.setImageResource(R.drawable.slide_previous);
					}
					ivnextmetaimage.setBackgroundDrawable(null);
					ivnextmetaimage.setImageResource(R.drawable.slide_next);

					tvLabelMeta.setText(new StringBuilder(Integer
							.toString(metacurrentindex + 1)).append("/")
							.append(Integer.toString(myPlayerPlaylist.size()))
							.toString());

					metasongpath = myPlayerPlaylist.get(metacurrentindex)
							.get(4).toString();
					metaimagepath = myPlayerPlaylist.get(metacurrentindex)
							.get(3).toString();

					tvTitle.setText(myPlayerPlaylist.get(metacurrentindex).get(
							1).toString());
					tvArtist.setText(myPlayerPlaylist.get(metacurrentindex).get(
							5).toString());
					tvAlbumArtist.setText(myPlayerPlaylist
							.get(metacurrentindex).get(6).toString());
					tvAlbum.setText(myPlayerPlaylist.get(metacurrentindex).get(
							7).toString());
					tvTrack.setText(myPlayerPlaylist.get(metacurrentindex).get(
							8).toString());
					tvYear.setText(myPlayerPlaylist.get(metacurrentindex).get(9)
							.toString());
					tvLyrics.setText(myPlayerPlaylist.get(metacurrentindex)
							.get(10).toString());

					if (!myPlayerPlaylist.get(metacurrentindex).get(3)
							.toString().equals("null")) {
						if (new File(myPlayerPlaylist.get(metacurrentindex)
								.get(3).toString()).exists()) {
							Bitmap bmp = decodeFile(myPlayerPlaylist.get(
									metacurrentindex).get(3).toString());
							iv_for_metaeditdialog.setImageBitmap(bmp);
						} else {
							iv_for_metaeditdialog.setBackgroundDrawable(null);
							iv_for_metaeditdialog
									.setImageResource(R.drawable.music_note);
						}
					} else {
						iv_for_metaeditdialog.setBackgroundDrawable(null);
						iv_for_metaeditdialog
								.setImageResource(R.drawable.music_note);
					}
				} else {
					metacurrentindex = 0;

					ivpreviousmetaimage.setBackgroundDrawable(null);
					ivpreviousmetaimage.setImageResource(R.drawable.slide_previous_disable);

					ivnextmetaimage.setBackgroundDrawable(null);
					ivnextmetaimage.setImageResource(R.drawable.slide_next);
				}

			}
		});

		// Runs the same save sequence as previous, then steps forward one row.
		llnextmetaimage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String updated_title = tvTitle.getText().toString();
				String updated_artist = tvArtist.getText().toString();
				String updated_albumartist = tvAlbumArtist.getText().toString();
				String updated_album = tvAlbum.getText().toString();
				String updated_track = tvTrack.getText().toString();
				String updated_year = tvYear.getText().toString();
				String updated_lyrics = tvLyrics.getText().toString();
				// update Database - For Empty Test.
				try {
					if (updated_title.equalsIgnoreCase("")) {
						updated_title = "Title not available";
					}
					if (updated_artist.equalsIgnoreCase("")) {
						updated_artist = "Artist not available";
					}
					if (updated_albumartist.equalsIgnoreCase("")) {
						updated_albumartist = "Album Artist not available";
					}
					if (updated_album.equalsIgnoreCase("")) {
						updated_album = "Album not available";
					}
					try {
						if (updated_track.equalsIgnoreCase("")) {
							updated_track = "Track not available";
						}
					} catch (Exception e) {
						Log.e("myerror..track", e.toString());
					}
					if (updated_year.equalsIgnoreCase("")) {
						updated_year = "Year not available";
					}
					if (updated_lyrics.equalsIgnoreCase("")) {
						updated_lyrics = "Lyrics not available";
					}

					String updated_artwork = metaimagepath;
					db.update_tbl_Downloaded_Row_for_rename_meta_edit(
							metasongpath, updated_title, updated_artwork,
							updated_artist, updated_albumartist, updated_album,
							updated_track, updated_year, updated_lyrics);
					db.update_tbl_songs_in_playlist_for_rename_meta_edit(
							metasongpath, updated_title, updated_artwork,
							updated_artist, updated_albumartist, updated_album,
							updated_track, updated_year, updated_lyrics);

				} catch (Exception e) {
					Log.e("myerror", e.toString());
				}

				// Update in the array list also.
				ArrayList<Object> al = new ArrayList<Object>();
				if (myPlayerPlaylist.get(metacurrentindex).get(2).toString()
						.equalsIgnoreCase("downloaded")) {
					al = db.tbl_DownloadedSongs_getRowAsArray_by_name(metasongpath);
				} else {
					al = db.tbl_songs_in_playlist_row(Integer
							.parseInt(myPlayerPlaylist.get(metacurrentindex)
									.get(0).toString()),
							myPlayerPlaylist.get(metacurrentindex).get(2)
									.toString(), metasongpath);
				}
				// Delete the existing row
				myPlayerPlaylist.remove(metacurrentindex);
				// Insert the updated row In the array List.
				myPlayerPlaylist.add(metacurrentindex, al);

				// New Meta Data Save to storage.
				try {

					File mp3 = new File(metasongpath);
					f = AudioFileIO.read(mp3);
					newTag = f.getTag();
					if (newTag != null) {
						newTag.setField(FieldKey.TITLE, updated_title);
						newTag.setField(FieldKey.ARTIST, updated_artist);
						newTag.setField(FieldKey.ALBUM_ARTIST,
								updated_albumartist);
						newTag.setField(FieldKey.ALBUM, updated_album);
						if (updated_track.matches("\\d+"))
							newTag.setField(FieldKey.TRACK, updated_track);
						newTag.setField(FieldKey.YEAR, updated_year);
						newTag.setField(FieldKey.LYRICS, updated_lyrics);

						try {
							Artwork art = new Artwork();
							if (newTag.getArtworkList() != null) {
								try {
									newTag.deleteArtworkField();
								} catch (Exception e) {
									Log.e("myerror_delete_artwork", e.toString());
								}
							}
							Bitmap bm = ((BitmapDrawable) iv_for_metaeditdialog
									.getDrawable()).getBitmap();
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							bm.compress(Bitmap.CompressFormat.PNG, 0, stream);
							byte[] byteArrays = stream.toByteArray();
							art.setBinaryData(byteArrays);
							newTag.setField(art);
						} catch (Exception e) {
							Log.e("myerror_artwork", e.toString());
						}

						TagOptionSingleton.getInstance().setAndroid(true);
						TagOptionSingleton.getInstance()
								.setFilenameTagSave(true);
						f.setTag(newTag);
						f.commit();
					} else {
						newTag = f.getTagOrCreateAndSetDefault();
						newTag.setField(FieldKey.TITLE, updated_title);
						newTag.setField(FieldKey.ARTIST, updated_artist);
						newTag.setField(FieldKey.ALBUM_ARTIST,
								updated_albumartist);
						newTag.setField(FieldKey.ALBUM, updated_album);
						if (updated_track.matches("\\d+"))
							newTag.setField(FieldKey.TRACK, updated_track);
						newTag.setField(FieldKey.YEAR, updated_year);
						newTag.setField(FieldKey.LYRICS, updated_lyrics);

						try {
							Artwork art = new Artwork();
							if (newTag.getArtworkList() != null) {
								try {
									newTag.deleteArtworkField();
								} catch (Exception e) {
									Log.e("myerror_delete_artwork", e.toString());
								}
							}
							Bitmap bm = ((BitmapDrawable) iv_for_metaeditdialog
									.getDrawable()).getBitmap();
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							bm.compress(Bitmap.CompressFormat.PNG, 0, stream);
							byte[] byteArrays = stream.toByteArray();
							art.setBinaryData(byteArrays);
							newTag.setField(art);
						} catch (Exception e) {
							Log.e("myerror_artwork", e.toString());
						}
						TagOptionSingleton.getInstance().setAndroid(true);
						TagOptionSingleton.getInstance()
								.setFilenameTagSave(true);
						f.setTag(newTag);
						f.commit();
					}
				} catch (Exception e) {
					Log.e("myerror", e.toString());
				}
				try {
					MediaScannerConnection.scanFile(AudioPlayer.this, new String[] { metasongpath }, null, null);
				} catch (Exception e) {
					Log.e("myerror", e.toString());
				}
				// Moving past the last row clamps the index to size - 1 and leaves the fields on
				// the row just saved. With 5 rows, index 4 becomes 5 and is set back to 4.
				metacurrentindex++;
				if (metacurrentindex <= myPlayerPlaylist.size() - 1) {

					// Next is greyed when the new index is the last one. After a forward step,
					// previous is always enabled.
					if (metacurrentindex == myPlayerPlaylist.size() - 1) {

						ivnextmetaimage.setBackgroundDrawable(null);
						ivnextmetaimage.setImageResource(R.drawable.slide_next_disable);
					} else {

						ivnextmetaimage.setBackgroundDrawable(null);
						ivnextmetaimage.setImageResource(R.drawable.slide_next);
					}
					ivpreviousmetaimage.setBackgroundDrawable(null);
					ivpreviousmetaimage.setImageResource(R.drawable.slide_previous);

					tvLabelMeta.setText(new StringBuilder(Integer
							.toString(metacurrentindex + 1)).append("/")
							.append(Integer.toString(myPlayerPlaylist.size()))
							.toString());

					metasongpath = myPlayerPlaylist.get(metacurrentindex)
							.get(4).toString();
					metaimagepath = myPlayerPlaylist.get(metacurrentindex)
							.get(3).toString();

					tvTitle.setText(myPlayerPlaylist.get(metacurrentindex).get(
							1).toString());
					tvArtist.setText(myPlayerPlaylist.get(metacurrentindex).get(
							5).toString());
					tvAlbumArtist.setText(myPlayerPlaylist
							.get(metacurrentindex).get(6).toString());
					tvAlbum.setText(myPlayerPlaylist.get(metacurrentindex).get(
							7).toString());
					tvTrack.setText(myPlayerPlaylist.get(metacurrentindex).get(
							8).toString());
					tvYear.setText(myPlayerPlaylist.get(metacurrentindex).get(9)
							.toString());
					tvLyrics.setText(myPlayerPlaylist.get(metacurrentindex)
							.get(10).toString());

					if (!myPlayerPlaylist.get(metacurrentindex).get(3)
							.toString().equals("null")) {
						if (new File(myPlayerPlaylist.get(metacurrentindex)
								.get(3).toString()).exists()) {
							Bitmap bmp = decodeFile(myPlayerPlaylist.get(
									metacurrentindex).get(3).toString());
							iv_for_metaeditdialog.setImageBitmap(bmp);
						} else {
							iv_for_metaeditdialog.setBackgroundDrawable(null);
							iv_for_metaeditdialog
									.setImageResource(R.drawable.music_note);
						}
					} else {
						iv_for_metaeditdialog.setBackgroundDrawable(null);
						iv_for_metaeditdialog
								.setImageResource(R.drawable.music_note);
					}

				} else {
					metacurrentindex = myPlayerPlaylist.size() - 1;

					ivnextmetaimage.setBackgroundDrawable(null);
					ivnextmetaimage.setImageResource(R.drawable.slide_next_disable);

					ivpreviousmetaimage.setBackgroundDrawable(null);
					ivpreviousmetaimage.setImageResource(R.drawable.slide_previous);

				}
			}
		});

		// Tapping the artwork first broadcasts MEDIA_MOUNTED for the external storage root, then
		// offers gallery or camera. Both requests start from the parent activity with codes 1500
		// and 2500, which handleActivityResult handles.
		iv_for_metaeditdialog.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
							Uri.parse("file://"
									+ Environment.getExternalStorageDirectory())));
				} catch (Exception e) {
					Log.e("myerror", e.toString());
				}

				if (v == iv_for_metaeditdialog) {
					final CharSequence[] items = { "Take from Gallery",
							"Camera" };
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getParent());

					builder.setTitle("Edit Album Art");
					builder.setItems(items,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									if (items[which].equals("Take from Gallery")) {

										// Take from gallery.
										Intent photoPickerIntent = new Intent(
												Intent.ACTION_PICK);

										photoPickerIntent.setType("image/*");
										photoPickerIntent.putExtra(
												"android.intent.extra.screenOrientation",
												ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
										getParent().startActivityForResult(
												photoPickerIntent, 1500);

									} else {

										// Before the camera opens, the song path is committed
										// under SongPathForImage. getImagePath reads that key to
										// name the saved thumbnail after the song.
										try {
											// Camera Intent.
											Intent intentPicture = new Intent(
													"android.media.action.IMAGE_CAPTURE");
											intentPicture
													.putExtra(
															"android.intent.extra.screenOrientation",
															ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

											// Remember the song path for the
											// captured image.
											SharedPreferences preferences = getApplicationContext()
													.getSharedPreferences(
															"MyPreference", 0);
											SharedPreferences.Editor MyEdit1 = preferences
													.edit();
											MyEdit1.putString(
													"SongPathForImage",
													metasongpath);
											MyEdit1.commit();
											getParent()
													.startActivityForResult(
															intentPicture, 2500);
											Log.e("myerror",
													"start_act_for_res");

										} catch (Exception e) {
											Toast.makeText(
													getApplicationContext(),
													e.toString(), 2000).show();
										}
									}

								}

								private File getOutputMediaFile(int type) {
									File mediaStorageDir = new File(
											Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
											"MyCameraApp");

									// Create the storage directory if it does
									// not exist
									if (!mediaStorageDir.exists()) {
										if (!mediaStorageDir.mkdirs()) {
											Log.d("MyCameraApp",
													"failed to create directory");
										}
									}

									return null;
								}
							});
					AlertDialog alert = builder.create();
					alert.show();

				}
			}
		});

		// Runs the same save sequence as the arrows, except that here the database updates and the
		// queue reload share one try block. It then refreshes the main screen and closes the
		// dialog.
		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					String updated_title = tvTitle.getText().toString();
					String updated_artist = tvArtist.getText().toString();
					String updated_albumartist = tvAlbumArtist.getText()
							.toString();
					String updated_album = tvAlbum.getText().toString();
					String updated_track = tvTrack.getText().toString();
					String updated_year = tvYear.getText().toString();
					String updated_lyrics = tvLyrics.getText().toString();
					try {
						if (updated_title.equalsIgnoreCase("")) {
							updated_title = "Title not available";
						}
						if (updated_artist.equalsIgnoreCase("")) {
							updated_artist = "Artist not available";
						}
						if (updated_albumartist.equalsIgnoreCase("")) {
							updated_albumartist = "Album Artist not available";
						}
						if (updated_album.equalsIgnoreCase("")) {
							updated_album = "Album not available";
						}
						if (updated_track.equalsIgnoreCase("")) {
							updated_track = "Track not available";
						}
						if (updated_year.equalsIgnoreCase("")) {
							updated_year = "Year not available";
						}
						if (updated_lyrics.equalsIgnoreCase("")) {
							updated_lyrics = "Lyrics not available";
						}

						String updated_artwork = metaimagepath;

						db.update_tbl_Downloaded_Row_for_rename_meta_edit(
								metasongpath, updated_title, updated_artwork,
								updated_artist, updated_albumartist,
								updated_album, updated_track, updated_year,
								updated_lyrics);
						db.update_tbl_songs_in_playlist_for_rename_meta_edit(
								metasongpath, updated_title, updated_artwork,
								updated_artist, updated_albumartist,
								updated_album, updated_track, updated_year,
								updated_lyrics);

						// Update in the array list also.
						ArrayList<Object> al = new ArrayList<Object>();
						if (myPlayerPlaylist.get(metacurrentindex).get(2)
								.toString().equalsIgnoreCase("downloaded")) {
							al = db.tbl_DownloadedSongs_getRowAsArray_by_name(metasongpath);
						} else {
							al = db.tbl_songs_in_playlist_row(Integer
									.parseInt(myPlayerPlaylist
											.get(metacurrentindex).get(0)
											.toString()), myPlayerPlaylist
									.get(metacurrentindex).get(2).toString(),
									metasongpath);
						}
						// Delete the existing row
						myPlayerPlaylist.remove(metacurrentindex);
						// Insert the updated row In the array List.
						myPlayerPlaylist.add(metacurrentindex, al);

					} catch (Exception e) {
						Log.e("myerror", e.toString());
					}
					// New Meta Data Save to storage.
					try {
						File mp3 = new File(metasongpath);
						f = AudioFileIO.read(mp3);
						newTag = f.getTag();
						if (newTag != null) {
							newTag.setField(FieldKey.TITLE, updated_title);
							newTag.setField(FieldKey.ARTIST, updated_artist);
							newTag.setField(FieldKey.ALBUM_ARTIST,
									updated_albumartist);
							newTag.setField(FieldKey.ALBUM, updated_album);
							if (updated_track.matches("\\d+"))
								newTag.setField(FieldKey.TRACK, updated_track);
							newTag.setField(FieldKey.YEAR, updated_year);
							newTag.setField(FieldKey.LYRICS, updated_lyrics);

							try {
								Artwork art = new Artwork();
								if (newTag.getArtworkList() != null) {
									try {
										newTag.deleteArtworkField();
									} catch (Exception e) {
										Log.e("myerror_delete_artwork", e.toString());
									}
								}
								Bitmap bm = ((BitmapDrawable) iv_for_metaeditdialog
										.getDrawable()).getBitmap();
								ByteArrayOutputStream stream = new ByteArrayOutputStream();
								bm.compress(Bitmap.CompressFormat.PNG, 0, stream);
								byte[] byteArrays = stream.toByteArray();
								art.setBinaryData(byteArrays);
								newTag.setField(art);
							} catch (Exception e) {
								Log.e("myerror_artwork", e.toString());
							}

							TagOptionSingleton.getInstance().setAndroid(true);
							TagOptionSingleton.getInstance()
									.setFilenameTagSave(true);
							f.setTag(newTag);
							f.commit();
						} else {
							newTag = f.getTagOrCreateAndSetDefault();
							newTag.setField(FieldKey.TITLE, updated_title);
							newTag.setField(FieldKey.ARTIST, updated_artist);
							newTag.setField(FieldKey.ALBUM_ARTIST,
									updated_albumartist);
							newTag.setField(FieldKey.ALBUM, updated_album);
							if (updated_track.matches("\\d+"))
								newTag.setField(FieldKey.TRACK, updated_track);
							newTag.setField(FieldKey.YEAR, updated_year);
							newTag.setField(FieldKey.LYRICS, updated_lyrics);

							try {
								Artwork art = new Artwork();
								if (newTag.getArtworkList() != null) {
									try {
										newTag.deleteArtworkField();
									} catch (Exception e) {
										Log.e("myerror_delete_artwork", e.toString());
									}
								}
								Bitmap bm = ((BitmapDrawable) iv_for_metaeditdialog
										.getDrawable()).getBitmap();
								ByteArrayOutputStream stream = new ByteArrayOutputStream();
								bm.compress(Bitmap.CompressFormat.PNG, 0, stream);
								byte[] byteArrays = stream.toByteArray();
								art.setBinaryData(byteArrays);
								newTag.setField(art);
							} catch (Exception e) {
								Log.e("myerror_artwork", e.toString());
							}
							TagOptionSingleton.getInstance().setAndroid(true);
							TagOptionSingleton.getInstance()
									.setFilenameTagSave(true);
							f.setTag(newTag);
							f.commit();
						}
					} catch (Exception e) {
						Log.e("myerror", e.toString());
					}
					try {
						MediaScannerConnection.scanFile(AudioPlayer.this, new String[] { metasongpath }, null, null);
					} catch (Exception e) {
						Log.e("myerror", e.toString());
					}

					// The main screen is refreshed from the playing row, which may be the row just
					// edited.
					try {
						songTitle
								.setText(myPlayerPlaylist
										.get(mycurrent_song_index).get(1)
										.toString());
						songArtist
								.setText(myPlayerPlaylist
										.get(mycurrent_song_index).get(5)
										.toString());
						tvLabelMetaLyrics.setText(myPlayerPlaylist
								.get(mycurrent_song_index).get(10).toString());
						if (!myPlayerPlaylist.get(mycurrent_song_index).get(3)
								.toString().equals("null")) {
							if (new File(myPlayerPlaylist
									.get(mycurrent_song_index).get(3)
									.toString()).exists()) {
								Bitmap bmp = decodeFile(myPlayerPlaylist
										.get(mycurrent_song_index).get(3)
										.toString());
								ivmymetaimage.setImageBitmap(bmp);
							} else {
								ivmymetaimage.setBackgroundDrawable(null);
								ivmymetaimage.setImageResource(R.drawable.music_note);
							}
						} else {
							ivmymetaimage.setBackgroundDrawable(null);
							ivmymetaimage.setImageResource(R.drawable.music_note);
						}

					} catch (Exception e) {
					}
					dialog.dismiss();
				} catch (Exception e) {
					Log.e("myerror", e.toString());
				}
			}
		});
		// Both the now-playing control and the position label close the dialog without saving.
		btnNowPlaying.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tvLabelMeta.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// The clear buttons and their containers empty a field. Track is set to '0' instead of
		// blank, so it still passes the digits test and reaches the tag.
		btncloseTitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvTitle.setText("");
			}
		});
		
		linearcloseTitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvTitle.setText("");
			}
		});
		
		btncloseArtist.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvArtist.setText("");
			}
		});

		linearcloseArtist.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvArtist.setText("");
			}
		});
		
		btncloseAlbumArtist.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvAlbumArtist.setText("");
			}
		});

		linearcloseAlbumArtist.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvAlbumArtist.setText("");
			}
		});
		
		btncloseAlbum.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvAlbum.setText("");
			}
		});

		linearcloseAlbum.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvAlbum.setText("");
			}
		});
		
		btncloseTrack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvTrack.setText("0");
			}
		});

		linearcloseTrack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvTrack.setText("0");
			}
		});
		
		btncloseYear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvYear.setText("");
			}
		});

		linearcloseYear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvYear.setText("");
			}
		});
		
		btncloseLyrics.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvLyrics.setText("");
			}
		});

		linearcloseLyrics.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvLyrics.setText("");
			}
		});
		
	}

	/**
	 * The button's tag text holds the state. 'off' stores the current position as the song's
	 * bookmark and becomes 'on'; 'on' clears the bookmark to 0. The play paths set the tag for
	 * each song from column 14.
	 */
	public void showBookmark() {
		if (myPlayerPlaylist.size() == 0) {
			showPlaylistEmptydialog();
		} else {
			if (btnBookmark.getTag().toString().equalsIgnoreCase("off")) {
				updationForBookmark();
				btnBookmark.setTag("on");
				btnBookmark.setBackgroundResource(R.drawable.bookmark_enable);
			} else {
				reverse_updationForBookmark();
				btnBookmark.setTag("off");
				btnBookmark.setBackgroundResource(R.drawable.bookmark_disable);
			}
		}
	}

	/**
	 * Three taps step through the loop: the first stores A, the second stores B and starts abloop
	 * after seeking to A, and the third turns it off. If B comes before A, say A at 40000 ms and B
	 * taken at 30000 ms after seeking back, the loop is cancelled instead of started.
	 */
	public void showABloop() {
		if (a_b == 0) {
			btnAB.setBackgroundResource(R.drawable.ab_half);
			// Point A is the position at the first tap, in milliseconds.
			setA = mp.getCurrentPosition();
			a_b = 1;
		} else if (a_b == 1) {
			btnAB.setBackgroundResource(R.drawable.ab_full);
			setB = mp.getCurrentPosition();
			if (setB < setA) {
				mp.seekTo(setA);
				a_b = 0;
				btnAB.setBackgroundResource(R.drawable.ab_blank);
			} else {
				mp.seekTo(setA);
				a_b = 2;
				// Posting with no delay starts abloop on the main thread right away.
				mHandler.postDelayed(abloop, 0);

			}

		} else if (a_b == 2) {
			a_b = 0;
			btnAB.setBackgroundResource(R.drawable.ab_blank);

		}
	}

	/**
	 * Switches between album art and lyrics by counter parity. An odd count shows the lyrics from
	 * column 10 with the enabled icon.
	 */
	public void showMetaData() {
		if (myPlayerPlaylist.size() == 0) {
			showPlaylistEmptydialog();
		} else {
			countermetalyrics++;
			if (countermetalyrics % 2 != 0) {
				btnMetadata.setBackgroundResource(R.drawable.playlist_player_enable);
				linearMetadataImage.setVisibility(View.GONE);
				svSongLyrics.setVisibility(View.VISIBLE);
				tvLabelMetaLyrics.setText(myPlayerPlaylist.get(
						mycurrent_song_index).get(10).toString());
			} else {
				btnMetadata.setBackgroundResource(R.drawable.playlist_player);
				linearMetadataImage.setVisibility(View.VISIBLE);
				svSongLyrics.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Called by the completion listener to choose the next song from the modes. With repeat off it
	 * stops at the end: in a 5-row queue, index 3 moves on to 4, while index 4 shows the finished
	 * toast and the play icon.
	 */
	public void completeSongFunc() {
		// Rows may have left the queue since this song started: its place is found again.
		processCurrentIndex();
		if (myPlayerPlaylist.size() != 0) {
			if (isShuffle) {
				// Random Function calling.
				playShuffledSong();

			} else {
				if (myrepeattemp == 1) { // repeat all
					playNextSong();
				}
				if (myrepeattemp == 2) { // repeat one
					playSameSong();
				}
				if (myrepeattemp == 0) { // none
					if (mycurrent_song_index < myPlayerPlaylist.size() - 1) {
						playNextSong();
					} else {
						// At the end only the toast and the play icon change; the player stays on
						// the finished song.
						Toast.makeText(getApplicationContext(),
								"Current Playlist is finished.", 10).show();
						btnPlay.setBackgroundResource(R.drawable.play);
					}
				}
			}
		} else {
			showPlaylistEmptydialog();
		}

	}

	/**
	 * Picks any row, possibly the current one, since nextInt covers 0 to size - 1. The path is
	 * committed to preferences before its file is checked. A missing file leads to another pick
	 * through completeSongFunc, unless no file in the queue exists, which ends the chain.
	 */
	public void playShuffledSong() {
		// Select
		Random rand = new Random();
		mycurrent_song_index = rand.nextInt(myPlayerPlaylist.size());
		mycurrentsongpath = myPlayerPlaylist.get(mycurrent_song_index).get(4)
				.toString(); // Current Path Set.

		// Current Song Path Save through sharedPreferences.
		SharedPreferences preference = getApplicationContext()
				.getSharedPreferences("MyPreference", 0);
		SharedPreferences.Editor MyEdit = preference.edit();
		// DatabaseInsertion reads mySavedCurrentPath to restore the current song on the next load.
		MyEdit.putString("mySavedCurrentPath", mycurrentsongpath);
		MyEdit.commit();
		File file = new File(mycurrentsongpath);
		if (file.exists()) {
		} else {
			if (!noSongOnStorage())
				completeSongFunc();
			return;
		}
		tvCurTotalLabel.setText(new StringBuilder(Integer
				.toString(mycurrent_song_index + 1)).append(" / ").append(
				Integer.toString(myPlayerPlaylist.size())).toString());

		// Recording source and path here stops the next onResume from restarting this song.
		tempSource = mycurrentlist_src;
		tempPath = mycurrentsongpath;

		// Song Title display.
		// Label Set.
		songTitle.setText(myPlayerPlaylist.get(mycurrent_song_index).get(1)
				.toString());
		songArtist.setText(myPlayerPlaylist.get(mycurrent_song_index).get(5)
				.toString());
		tvLabelMetaLyrics.setText(myPlayerPlaylist.get(mycurrent_song_index)
				.get(10).toString());
		if (!myPlayerPlaylist.get(mycurrent_song_index).get(3).toString()
				.equals("null")) {
			file = new File(myPlayerPlaylist.get(mycurrent_song_index).get(3)
					.toString());
			if (file.exists()) {
				Bitmap bmp = decodeFile(myPlayerPlaylist
						.get(mycurrent_song_index).get(3).toString());
				ivmymetaimage.setImageBitmap(bmp);
			} else {
				ivmymetaimage.setBackgroundDrawable(null);
				ivmymetaimage.setImageResource(R.drawable.music_note);
			}
		} else {
			ivmymetaimage.setBackgroundDrawable(null);
			ivmymetaimage.setImageResource(R.drawable.music_note);
		}
		// Bookmark icon.
		if (myPlayerPlaylist.get(mycurrent_song_index).get(14).toString()
				.equalsIgnoreCase("0")) {
			btnBookmark.setTag("off");
			btnBookmark.setBackgroundResource(R.drawable.bookmark_disable);
			ivBookmarkArrow.setVisibility(View.GONE);
		} else {
			btnBookmark.setTag("on");
			btnBookmark.setBackgroundResource(R.drawable.bookmark_enable);
		}
		// The play count is updated before the player is reset.
		updationsForCounterAndLastplayed();
		// Player Set.
		try {
			// MediaPlayer needs reset, setDataSource and prepare before start. setIconsImages runs
			// between prepare and start, so any bookmark seek applies before playback begins.
			mp.reset();
			mp.setDataSource(mycurrentsongpath);
			mp.prepare();
			setIconsImages();
			mp.start();
			btnPlay.setBackgroundResource(R.drawable.pause);

		} catch (Exception e) {
			Log.e("myerror", e.toString());
		}

	}

	/**
	 * Replays the current row from the start, or from its bookmark through setIconsImages. A
	 * missing file hands off to playNextSong instead.
	 */
	public void playSameSong() {

		// Song Path Set.
		mycurrentsongpath = myPlayerPlaylist.get(mycurrent_song_index).get(4)
				.toString(); // Current Path Set.
		File file = new File(mycurrentsongpath);
		if (file.exists()) {
		} else {
			playNextSong();
			return;
		}
		tvCurTotalLabel.setText(new StringBuilder(Integer
				.toString(mycurrent_song_index + 1)).append(" / ").append(
				Integer.toString(myPlayerPlaylist.size())).toString());

		// Song Title display.
		songTitle.setText(myPlayerPlaylist.get(mycurrent_song_index).get(1)
				.toString());
		songArtist.setText(myPlayerPlaylist.get(mycurrent_song_index).get(5)
				.toString());
		tvLabelMetaLyrics.setText(myPlayerPlaylist.get(mycurrent_song_index)
				.get(10).toString());
		if (!myPlayerPlaylist.get(mycurrent_song_index).get(3).toString()
				.equals("null")) {
			file = new File(myPlayerPlaylist.get(mycurrent_song_index).get(3)
					.toString());
			if (file.exists()) {
				Bitmap bmp = decodeFile(myPlayerPlaylist
						.get(mycurrent_song_index).get(3).toString());
				ivmymetaimage.setImageBitmap(bmp);
			} else {
				ivmymetaimage.setBackgroundDrawable(null);
				ivmymetaimage.setImageResource(R.drawable.music_note);
			}
		} else {
			ivmymetaimage.setBackgroundDrawable(null);
			ivmymetaimage.setImageResource(R.drawable.music_note);
		}
		// for bookmark icon.
		if (myPlayerPlaylist.get(mycurrent_song_index).get(14).toString()
				.equalsIgnoreCase("0")) {
			btnBookmark.setTag("off");
			btnBookmark.setBackgroundResource(R.drawable.bookmark_disable);
			ivBookmarkArrow.setVisibility(View.GONE);
		} else {
			btnBookmark.setTag("on");
			btnBookmark.setBackgroundResource(R.drawable.bookmark_enable);
		}

		updationsForCounterAndLastplayed();
		// for player set.
		try {
			mp.reset();
			mp.setDataSource(mycurrentsongpath);
			mp.prepare();
			setIconsImages();
			mp.start();
			btnPlay.setBackgroundResource(R.drawable.pause);
		} catch (Exception e) {
			Log.e("myerror", e.toString());
		}

	}

	/**
	 * Clears repeat first if it is on, resetting the cycle so the next repeat tap lands on repeat
	 * all, then toggles shuffle. When this ends, shuffle and repeat are never both on.
	 */
	public void shufflefunc() {
		if (isRepeat) {
			isRepeat = false;
			btnRepeat.setBackgroundResource(R.drawable.repeat);
			repeatingflag = 1;
			myrepeattemp = 0;
		}
		if (isShuffle) {
			isShuffle = false;
			btnShuffle.setBackgroundResource(R.drawable.shuffle);
		} else {
			isShuffle = true;
			isRepeat = false;
			btnShuffle.setBackgroundResource(R.drawable.shuffle_enable);
			btnRepeat.setBackgroundResource(R.drawable.repeat);
		}

	}

	/**
	 * Steps the repeat cycle: off, all, one, off. If shuffle is on it is cleared and the cycle
	 * reset to 1 first, so that tap always gives repeat all. From off, flag 1 turns on all and
	 * becomes 2; the next tap turns on one and sets 0; the next turns repeat off and sets 1.
	 */
	public void repeatfunc() {

		if (isShuffle) {
			isShuffle = false;
			btnShuffle.setBackgroundResource(R.drawable.shuffle);

			repeatingflag = 1;
			myrepeattemp = 0;

		}

		if (repeatingflag == 0) {
			btnRepeat.setBackgroundResource(R.drawable.repeat);
			isRepeat = false;
			repeatingflag = 1;
			myrepeattemp = 0;
		} else if (repeatingflag == 1) {
			isShuffle = false;
			isRepeat = true;
			btnRepeat.setBackgroundResource(R.drawable.repeat_enable);
			btnShuffle.setBackgroundResource(R.drawable.shuffle);
			repeatingflag = 2;
			myrepeattemp = 1;
		} else if (repeatingflag == 2) {
			isShuffle = false;
			isRepeat = true;
			btnRepeat.setBackgroundResource(R.drawable.repeat_one);
			btnShuffle.setBackgroundResource(R.drawable.shuffle);
			repeatingflag = 0;
			myrepeattemp = 2;
		}
	}

	/** Shows the current song of a non-empty queue: its place, title, artist and lyrics. */
	private void showCurrentSong() {
		// The index is found again from the path, because rows may have moved since it was last
		// set.
		mycurrent_song_index = processCurrentIndex();
		tvCurTotalLabel.setText(new StringBuilder(Integer
				.toString(mycurrent_song_index + 1)).append(" / ")
				.append(Integer.toString(myPlayerPlaylist.size()))
				.toString());

		songTitle.setText(myPlayerPlaylist.get(mycurrent_song_index).get(1)
				.toString());
		songArtist.setText(myPlayerPlaylist.get(mycurrent_song_index)
				.get(5).toString());
		tvLabelMetaLyrics.setText(myPlayerPlaylist.get(mycurrent_song_index)
				.get(10).toString());
	}

	/**
	 * Brings the icons in line with the player after a resume or a background load. It sets play
	 * or pause from isPlaying, the equalizer icon from the button's tag, the art and the bookmark.
	 * Any failure, such as an index out of range, falls back to the music note.
	 */
	public void setResumeIconimages() {
		try {
			if (myPlayerPlaylist.size() != 0) {
				if (mp.isPlaying()) {
					btnPlay.setBackgroundResource(R.drawable.pause);
				} else {
					btnPlay.setBackgroundResource(R.drawable.play);
				}
			}
			// A tag text of 'eqOff' selects the plain equalizer icon; any other tag selects the
			// enabled one.
			if (btnEqualizer.getTag().toString().equalsIgnoreCase("eqOff")) {
				btnEqualizer.setBackgroundResource(R.drawable.equalizer);
			} else {
				btnEqualizer.setBackgroundResource(R.drawable.equalizer_enable);
			}

			ivmymetaimage.setVisibility(View.VISIBLE);

			if (!myPlayerPlaylist.get(mycurrent_song_index).get(3).toString()
					.equals("null")) {
				File file = new File(myPlayerPlaylist
						.get(mycurrent_song_index).get(3).toString());
				if (file.exists()) {
					Bitmap bmp = decodeFile(myPlayerPlaylist
							.get(mycurrent_song_index).get(3).toString());
					ivmymetaimage.setImageBitmap(bmp);
				} else {
					ivmymetaimage.setBackgroundDrawable(null);
					ivmymetaimage.setImageResource(R.drawable.music_note);
				}
			} else {
				ivmymetaimage.setBackgroundDrawable(null);
				ivmymetaimage.setImageResource(R.drawable.music_note);
			}

			// bookmark icon here, for red or blue .
			if (myPlayerPlaylist.size() != 0) {

				// A column 14 value of '0' means no bookmark: the button reads off and the arrow
				// is hidden.
				if (myPlayerPlaylist.get(mycurrent_song_index).get(14)
						.toString().equalsIgnoreCase("0")) {
					btnBookmark.setTag("off");
					btnBookmark.setBackgroundResource(R.drawable.bookmark_disable);
					ivBookmarkArrow.setVisibility(View.GONE);
				} else {
					btnBookmark.setTag("on");
					btnBookmark.setBackgroundResource(R.drawable.bookmark_enable);

					// The bookmark seek happens only for a song chosen elsewhere, so coming back
					// to a song that was already playing does not jump.
					if ((!mycurrentlist_src.equalsIgnoreCase(tempSource))
							|| (!mycurrentsongpath
									.equalsIgnoreCase(tempPath))) {
						mp.seekTo(Integer.parseInt(myPlayerPlaylist.get(
								mycurrent_song_index).get(14).toString()));
						ivBookmarkArrow.setVisibility(View.VISIBLE);
						show_bookmark_icon_seekTo(Integer
								.parseInt(myPlayerPlaylist
										.get(mycurrent_song_index).get(14)
										.toString()));
					}
				}
			}
		} catch (Exception e) {
			Log.e("myerror!@#", e.toString());
			ivmymetaimage.setBackgroundDrawable(null);
			ivmymetaimage.setImageResource(R.drawable.music_note);
		}
		// A MEDIA_MOUNTED broadcast for the storage root is sent after each refresh; failures are
		// only logged.
		try {
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
					.parse("file://" + Environment.getExternalStorageDirectory())));
		} catch (Exception e) {
			Log.e("myerror", e.toString());
		}
	}

	/**
	 * Runs between prepare and start on every song change. It resets any A-B loop, because its
	 * points belong to the previous song. When column 14 is non-zero it seeks to that bookmark and
	 * places the arrow over the progress bar.
	 */
	public void setIconsImages() {
		if (myPlayerPlaylist.size() != 0) {
			if (mp.isPlaying()) {
				btnPlay.setBackgroundResource(R.drawable.pause);
			} else {
				btnPlay.setBackgroundResource(R.drawable.play);
			}
		}
		// For AB Loop Is on or off.
		if (a_b == 1 || a_b == 2) {
			a_b = 0;
			btnAB.setBackgroundResource(R.drawable.ab_blank);
		}

		ivmymetaimage.setVisibility(View.VISIBLE);
		// bookmark icon here.
		if (myPlayerPlaylist.size() != 0) {

			if (myPlayerPlaylist.get(mycurrent_song_index).get(14).toString()
					.equalsIgnoreCase("0")) {
				btnBookmark.setTag("off");
				btnBookmark.setBackgroundResource(R.drawable.bookmark_disable);
				ivBookmarkArrow.setVisibility(View.GONE);
			} else {
				btnBookmark.setTag("on");
				btnBookmark.setBackgroundResource(R.drawable.bookmark_enable);
				mp.seekTo(Integer.parseInt(myPlayerPlaylist.get(
						mycurrent_song_index).get(14).toString()));
				ivBookmarkArrow.setVisibility(View.VISIBLE);
				show_bookmark_icon_seekTo(Integer.parseInt(myPlayerPlaylist.get(mycurrent_song_index).get(14).toString()));
			}

		}

	}

	/**
	 * Toggles playback. While the source is still 'null' nothing has been prepared yet. The first
	 * tap therefore loads mycurrentsongpath, starts polling, marks the source 'NotNull' and starts
	 * playback; later taps only pause or resume. Errors on that first load are ignored.
	 */
	public void playpause() {
		if (myPlayerPlaylist.size() != 0) {
			if (!mycurrentlist_src.equalsIgnoreCase("null")) {
				if (mp.isPlaying()) {
					mp.pause();
					btnPlay.setBackgroundResource(R.drawable.play);

				} else {
					mp.start();
					btnPlay.setBackgroundResource(R.drawable.pause);

				}
			} else {
				try {
					mp.reset();
					mp.setDataSource(mycurrentsongpath);
					mp.prepare();
					updateProgressBar();
					mycurrentlist_src = "NotNull";
					if (mp.isPlaying()) {
						mp.pause();
						btnPlay.setBackgroundResource(R.drawable.play);
					} else {
						mp.start();
						btnPlay.setBackgroundResource(R.drawable.pause);
					}

				} catch (Exception e) {

				}

			}
		} else {
			showPlaylistEmptydialog();
		}
	}

	/**
	 * Finds the row whose column 4 equals mycurrentsongpath, ignoring case, then stores and
	 * returns its index. With no match, including an empty queue, the old index is kept: 3 stays
	 * 3.
	 */
	public static int processCurrentIndex() {

		int k;
		for (k = 0; k < myPlayerPlaylist.size(); k++) {
			if (myPlayerPlaylist.get(k).get(4).toString()
					.equalsIgnoreCase(mycurrentsongpath)) {
				mycurrent_song_index = k;
				break;
			}
		}
		return mycurrent_song_index;

	}

	/** True when no song of the queue is on storage, so a skip past missing files has to stop. */
	public static boolean noSongOnStorage() {
		// An empty queue counts as having no song on storage and returns true.
		for (ArrayList<Object> row : myPlayerPlaylist)
			if (new File(row.get(4).toString()).exists())
				return false;
		return true;
	}

	/**
	 * Steps forward with wrap-around: in a 5-row queue, index 4 becomes 5 and then 0. Missing
	 * files are skipped by recursion, and noSongOnStorage stops the recursion when every file is
	 * gone. With shuffle on it hands off to playShuffledSong.
	 */
	public void playNextSong() {
		if (myPlayerPlaylist.size() != 0) {
			if (isShuffle) {
				// Random Function calling.
				playShuffledSong();
			} else {
				// Index Increase
				mycurrent_song_index++;
				// Check
				if (mycurrent_song_index == myPlayerPlaylist.size()) {
					mycurrent_song_index = 0;
				}

				mycurrentsongpath = myPlayerPlaylist.get(mycurrent_song_index)
						.get(4).toString(); // Current Path Set.

				// Current Song Path Save through sharedPreferences.
				SharedPreferences preference = getApplicationContext()
						.getSharedPreferences("MyPreference", 0);
				SharedPreferences.Editor MyEdit = preference.edit();
				MyEdit.putString("mySavedCurrentPath", mycurrentsongpath);
				MyEdit.commit();
				File file = new File(mycurrentsongpath);
				// Missing files are skipped by recursing to the next song, unless none is on storage.
				if (file.exists()) {
				} else {
					if (!noSongOnStorage())
						playNextSong();
					return;
				}

				tvCurTotalLabel.setText(new StringBuilder(Integer
						.toString(mycurrent_song_index + 1)).append(" / ")
						.append(Integer.toString(myPlayerPlaylist.size()))
						.toString());
				tempSource = mycurrentlist_src;
				tempPath = mycurrentsongpath;
				songTitle.setText(myPlayerPlaylist.get(mycurrent_song_index)
						.get(1).toString());
				songArtist.setText(myPlayerPlaylist.get(mycurrent_song_index)
						.get(5).toString());
				tvLabelMetaLyrics.setText(myPlayerPlaylist
						.get(mycurrent_song_index).get(10).toString());
				if (!myPlayerPlaylist.get(mycurrent_song_index).get(3)
						.toString().equals("null")) {
					file = new File(myPlayerPlaylist.get(mycurrent_song_index)
							.get(3).toString());
					if (file.exists()) {
						Bitmap bmp = decodeFile(myPlayerPlaylist
								.get(mycurrent_song_index).get(3).toString());
						ivmymetaimage.setImageBitmap(bmp);
					} else {
						ivmymetaimage.setBackgroundDrawable(null);
						ivmymetaimage.setImageResource(R.drawable.music_note);
					}
				} else {
					ivmymetaimage.setBackgroundDrawable(null);
					ivmymetaimage.setImageResource(R.drawable.music_note);
				}

				if (myPlayerPlaylist.get(mycurrent_song_index).get(14)
						.toString().equalsIgnoreCase("0")) {
					btnBookmark.setTag("off");
					btnBookmark
							.setBackgroundResource(R.drawable.bookmark_disable);
					ivBookmarkArrow.setVisibility(View.GONE);
				} else {
					btnBookmark.setTag("on");
					btnBookmark
							.setBackgroundResource(R.drawable.bookmark_enable);
				}

				// Swipe right_to_left
				try {
					// The slide-in distance comes from a string resource parsed as a float; any
					// failure only skips the animation.
					String s = getResources().getString(
							R.string.anim_dist_right_to_leftt);
					Float f = Float.parseFloat(s);
					TranslateAnimation left = new TranslateAnimation(f, 0, 0, 0);
					left.setDuration(1000);
					left.setRepeatCount(0);
					ivmymetaimage.startAnimation(left);
				} catch (Exception e) {
				}

				// song Change.
				updationsForCounterAndLastplayed();
				try {
					mp.reset();
					mp.setDataSource(mycurrentsongpath);
					mp.prepare();
					setIconsImages();
					mp.start();
					btnPlay.setBackgroundResource(R.drawable.pause);

				} catch (Exception e) {
					Log.e("myerror", e.toString());
				}
			}
		} else {
			showPlaylistEmptydialog();
		}
	}

	/**
	 * Mirrors playNextSong going backward: index 0 wraps to size - 1, which is 4 in a 5-row queue.
	 * Here the missing-file case uses if/else instead of an early return, with the same recursion
	 * and stop rule.
	 */
	public void playPreviousSong() {
		if (myPlayerPlaylist.size() != 0) {
			if (isShuffle) {
				// Random Calling Function.
				playShuffledSong();
			} else {
				// Index Decrease.
				mycurrent_song_index--;
				// Check.
				if (mycurrent_song_index == -1) {
					mycurrent_song_index = myPlayerPlaylist.size() - 1;
				}

				mycurrentsongpath = myPlayerPlaylist.get(mycurrent_song_index)
						.get(4).toString(); // Current Path Set.

				// Current Song Path Save through sharedPreferences.
				SharedPreferences preference = getApplicationContext()
						.getSharedPreferences("MyPreference", 0);
				SharedPreferences.Editor MyEdit = preference.edit();
				MyEdit.putString("mySavedCurrentPath", mycurrentsongpath);
				MyEdit.commit();
				File file = new File(mycurrentsongpath);
				if (!file.exists()) {
					if (!noSongOnStorage())
						playPreviousSong();
				} else {
					tvCurTotalLabel.setText(new StringBuilder(Integer
							.toString(mycurrent_song_index + 1)).append(" / ")
							.append(Integer.toString(myPlayerPlaylist.size()))
							.toString());

					tempSource = mycurrentlist_src;
					tempPath = mycurrentsongpath;

					songTitle.setText(myPlayerPlaylist.get(mycurrent_song_index)
							.get(1).toString());
					songArtist.setText(myPlayerPlaylist.get(mycurrent_song_index)
							.get(5).toString());
					tvLabelMetaLyrics.setText(myPlayerPlaylist
							.get(mycurrent_song_index).get(10).toString());

					if (!myPlayerPlaylist.get(mycurrent_song_index).get(3)
							.toString().equals("null")) {
						file = new File(myPlayerPlaylist.get(mycurrent_song_index)
								.get(3).toString());
						if (file.exists()) {
							Bitmap bmp = decodeFile(myPlayerPlaylist
									.get(mycurrent_song_index).get(3).toString());
							ivmymetaimage.setImageBitmap(bmp);
						} else {
							ivmymetaimage.setBackgroundDrawable(null);
							ivmymetaimage.setImageResource(R.drawable.music_note);
						}
					} else {
						ivmymetaimage.setBackgroundDrawable(null);
						ivmymetaimage.setImageResource(R.drawable.music_note);
					}

					if (myPlayerPlaylist.get(mycurrent_song_index).get(14)
							.toString().equalsIgnoreCase("0")) {
						btnBookmark.setTag("off");
						btnBookmark
								.setBackgroundResource(R.drawable.bookmark_disable);
						ivBookmarkArrow.setVisibility(View.GONE);
					} else {
						btnBookmark.setTag("on");
						btnBookmark
								.setBackgroundResource(R.drawable.bookmark_enable);
					}

					// Swipe left_to_right

					try {
						String s = getResources().getString(
								R.string.anim_dist_left_to_right);
						Float f = Float.parseFloat(s);
						TranslateAnimation right = new TranslateAnimation(f, 0, 0,
								0);
						right.setDuration(1000);
						right.setRepeatCount(0);
						ivmymetaimage.startAnimation(right);
					} catch (Exception e) {
					}

					// song Change.
					updationsForCounterAndLastplayed();
					try {
						mp.reset();
						mp.setDataSource(mycurrentsongpath);
						mp.prepare();
						setIconsImages();
						mp.start();
						btnPlay.setBackgroundResource(R.drawable.pause);

					} catch (Exception e) {
						Log.e("myerror", e.toString());
					}
				}
			}
		} else {
			showPlaylistEmptydialog();
		}
	}

	/**
	 * Records source and path in tempSource and tempPath, so onResume can tell whether another
	 * screen picked a new song. It then releases the accelerometer and stops progress polling;
	 * playback itself carries on.
	 */
	@Override
	protected void onPause() {

		super.onPause();
		Log.e("myerr", "onPauseAudioPlayer");

		// Temp Usage of Variables, For Resume , checking.
		tempSource = mycurrentlist_src;
		tempPath = mycurrentsongpath;

		// Only a 'playlist' source keeps an id; every other source stores -1.
		if (tempSource.equalsIgnoreCase("playlist")) {
			tempPlaylistId = temp_pid;
		} else {
			tempPlaylistId = -1;
		}
		try {
			if (sensorMgr != null) {
				sensorMgr.unregisterListener(this,
						SensorManager.SENSOR_ACCELEROMETER);
				sensorMgr = null;
			}
		} catch (Exception e) {
		}
		// Stops the 10 ms task while away; onResume posts it again.
		mHandler.removeCallbacks(mUpdateTimeTask);

	}

	/**
	 * Starts the progress loop. The task reposts itself every 10 ms until removeCallbacks drops
	 * it.
	 */
	public void updateProgressBar() {
		mHandler.postDelayed(mUpdateTimeTask, 10);
	}

	/**
	 * Reads duration and position from mp, sets the bar's percentage through utils, and shows the
	 * elapsed and remaining time. Remaining time is duration minus position, with a '-' in front.
	 */
	Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			long totalDuration = mp.getDuration();
			long currentDuration = mp.getCurrentPosition();

			// Updating progress bar
			int progress = utils.getProgressPercentage(currentDuration,
					totalDuration);

			songProgressBar.setProgress(progress);
			songProgressBar.setSecondaryProgress(100 - progress);
			// Displaying time completed playing
			songCurrentDurationLabel.setText(""
					+ utils.milliSecondsToTimer(currentDuration));

			// Displaying remaining time
			songTotalDurationLabel.setText("-"
					+ utils.milliSecondsToTimer(totalDuration - currentDuration));
			// Running this thread after 10 milliseconds
			mHandler.postDelayed(this, 10);
		}
	};
	TextView songTotalDurationLabel;
	DatabaseInsertion dinsertion;

	/**
	 * Called for user drags and for the task's own setProgress calls. Removing callbacks here
	 * drops any pending update; when the task itself is the caller, it reposts right afterwards.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		songProgressBar.setProgress(progress);
		songProgressBar.setSecondaryProgress(100 - progress);
		// remove message Handler from updating progress bar
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	/**
	 * When user starts moving the progress handler
	 * */
	public void onStartTrackingTouch(SeekBar seekBar) {
		// remove message Handler from updating progress bar
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	/**
	 * When user stops moving the progress handler
	 * */
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Converts the released 0 to 100 position into milliseconds with utils.progressToTimer and
		// seeks there. It restarts polling only when the queue has songs.
		mHandler.removeCallbacks(mUpdateTimeTask);
		int totalDuration = mp.getDuration();
		int currentPosition = utils.progressToTimer(seekBar.getProgress(),
				totalDuration);

		// forward or backward to certain seconds
		mp.seekTo(currentPosition);
		if (myPlayerPlaylist.size() != 0)
			// update timer progress again
			updateProgressBar();
	}

	/**
	 * Decodes an image scaled down so its longest side is about 1280 px. When either side is over
	 * 1280, scale is 2 raised to the rounded value of log(1280/longest)/log(0.5). For 4000x3000,
	 * 1280/4000 is 0.32, and log(0.32)/log(0.5) is about 1.64, which rounds to 2, so scale 4 gives
	 * roughly 1000x750. For 2000 px the exponent rounds to 1, giving scale 2. Returns null on any
	 * failure.
	 */
	private Bitmap decodeFile(String f) {
		Bitmap b = null;

		int IMAGE_MAX_SIZE = 1280;

		File file = new File(f);

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);

			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// inJustDecodeBounds fills outWidth and outHeight without allocating pixels. The
			// stream is then opened again, since this first pass has read it.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();

			int scale = 1;
			// Images no larger than 1280 px on both sides decode at full size, with scale 1.
			if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
				scale = (int) Math.pow(
						2,
						Math.round(Math.log(IMAGE_MAX_SIZE
								/ (double) Math.max(o.outHeight, o.outWidth))
								/ Math.log(0.5)));
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// BitmapFactory rounds inSampleSize down to a power of two, so building the scale as
			// one keeps the chosen value.
			o2.inSampleSize = scale;
			fis = new FileInputStream(file);
			b = BitmapFactory.decodeStream(fis, null, o2);
			fis.close();
		} catch (Exception e) {
			Log.v("Exception in decodeFile() ", e.toString());
		}

		return b;
	}

	/**
	 * Stores mp's current position as the bookmark through both update calls, keyed by the song
	 * path. It then reloads the row, by path for downloaded rows and by id, source and path
	 * otherwise, and puts it back at the same index so column 14 holds the new value. The arrow is
	 * placed from the live position.
	 */
	public void updationForBookmark() {
		if (myPlayerPlaylist.get(mycurrent_song_index).get(2).toString()
				.equalsIgnoreCase("downloaded")) {
			ArrayList<Object> al = new ArrayList<Object>();
			try {
				// The bookmark is the position in milliseconds at the moment of the tap.
				int updated_bookmark = mp.getCurrentPosition();
				db.update_tbl_Downloaded_Row_for_bookmark(myPlayerPlaylist.get(
						mycurrent_song_index).get(4).toString(),
						updated_bookmark);
				db.update_tbl_songs_in_playlist_for_bookmark(myPlayerPlaylist
						.get(mycurrent_song_index).get(4).toString(),
						updated_bookmark);
				al = db.tbl_DownloadedSongs_getRowAsArray_by_name(myPlayerPlaylist
						.get(mycurrent_song_index).get(4).toString());
				// Delete the existing row
				myPlayerPlaylist.remove(mycurrent_song_index);
				// Insert the updated row In the array List.
				myPlayerPlaylist.add(mycurrent_song_index, al);
			} catch (Exception e) {
				Log.e("myerror", e.toString());
			}
		} else {
			ArrayList<Object> al = new ArrayList<Object>();
			try {
				int updated_bookmark = mp.getCurrentPosition();
				db.update_tbl_Downloaded_Row_for_bookmark(myPlayerPlaylist.get(
						mycurrent_song_index).get(4).toString(),
						updated_bookmark);
				db.update_tbl_songs_in_playlist_for_bookmark(myPlayerPlaylist
						.get(mycurrent_song_index).get(4).toString(),
						updated_bookmark);
				al = db.tbl_songs_in_playlist_row(Integer
						.parseInt(myPlayerPlaylist.get(mycurrent_song_index)
								.get(0).toString()), myPlayerPlaylist.get(
						mycurrent_song_index).get(2).toString(),
						myPlayerPlaylist.get(mycurrent_song_index).get(4)
								.toString());
				// Delete the existing row
				myPlayerPlaylist.remove(mycurrent_song_index);
				// Insert the updated row In the array List.
				myPlayerPlaylist.add(mycurrent_song_index, al);
			} catch (Exception e) {
				Log.e("myerror", e.toString());
			}

		}
		try {

			show_bookmark_icon();
		} catch (Exception e) {
		}

	}

	/**
	 * Follows the same path with 0 as the bookmark, which the play paths read as no bookmark, then
	 * hides the arrow.
	 */
	public void reverse_updationForBookmark() {
		if (myPlayerPlaylist.get(mycurrent_song_index).get(2).toString()
				.equalsIgnoreCase("downloaded")) {
			ArrayList<Object> al = new ArrayList<Object>();

			int updated_bookmark = 0;
			try {
				db.update_tbl_Downloaded_Row_for_bookmark(myPlayerPlaylist.get(
						mycurrent_song_index).get(4).toString(),
						updated_bookmark);
				db.update_tbl_songs_in_playlist_for_bookmark(myPlayerPlaylist
						.get(mycurrent_song_index).get(4).toString(),
						updated_bookmark);

				al = db.tbl_DownloadedSongs_getRowAsArray_by_name(myPlayerPlaylist
						.get(mycurrent_song_index).get(4).toString());
				// Delete the existing row
				myPlayerPlaylist.remove(mycurrent_song_index);
				// Insert the updated row In the array List.
				myPlayerPlaylist.add(mycurrent_song_index, al);
			} catch (Exception e) {
				Log.e("myerror", e.toString());
			}
		} else {
			ArrayList<Object> al = new ArrayList<Object>();

			int updated_bookmark = 0;
			try {
				db.update_tbl_Downloaded_Row_for_bookmark(myPlayerPlaylist.get(
						mycurrent_song_index).get(4).toString(),
						updated_bookmark);
				db.update_tbl_songs_in_playlist_for_bookmark(myPlayerPlaylist
						.get(mycurrent_song_index).get(4).toString(),
						updated_bookmark);

				al = db.tbl_songs_in_playlist_row(Integer
						.parseInt(myPlayerPlaylist.get(mycurrent_song_index)
								.get(0).toString()), myPlayerPlaylist.get(
						mycurrent_song_index).get(2).toString(),
						myPlayerPlaylist.get(mycurrent_song_index).get(4)
								.toString());
				// Delete the existing row
				myPlayerPlaylist.remove(mycurrent_song_index);
				// Insert the updated row In the array List.
				myPlayerPlaylist.add(mycurrent_song_index, al);
			} catch (Exception e) {
				Log.e("myerror", e.toString());
			}
		}
		try {

			ivBookmarkArrow.setVisibility(View.GONE);

		} catch (Exception e) {
		}

	}

	/**
	 * Adds one to the play count from column 15 and stamps the local time as 'yyyy-MM-dd
	 * HH:mm:ss'; a count of 4 becomes 5. Both values go through the two update calls, then the
	 * reloaded row replaces the old one at the same index. A non-numeric count throws, is logged,
	 * and leaves the row as it was.
	 */
	public void updationsForCounterAndLastplayed() {
		if (myPlayerPlaylist.get(mycurrent_song_index).get(2).toString()
				.equalsIgnoreCase("downloaded")) {
			ArrayList<Object> al = new ArrayList<Object>();
			try {
				int count = Integer.parseInt(myPlayerPlaylist.get(
						mycurrent_song_index).get(15).toString());
				int updated_count = count + 1;

				Calendar c = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String date = df.format(c.getTime());

				db.update_tbl_Downloaded_Row_for_playedTimesAndlast_played(
						myPlayerPlaylist.get(mycurrent_song_index).get(4)
								.toString(), updated_count, date);
				db.update_tbl_songs_in_playlist_for_playedTimesAndlast_played(
						myPlayerPlaylist.get(mycurrent_song_index).get(4)
								.toString(), updated_count, date);

				al = db.tbl_DownloadedSongs_getRowAsArray_by_name(myPlayerPlaylist
						.get(mycurrent_song_index).get(4).toString());
				// Delete the existing row
				myPlayerPlaylist.remove(mycurrent_song_index);
				// Insert the updated row In the array List.
				myPlayerPlaylist.add(mycurrent_song_index, al);

			} catch (Exception e) {
				Log.e("myerror", e.toString());
			}
		} else {
			ArrayList<Object> al = new ArrayList<Object>();
			try {
				int count = Integer.parseInt(myPlayerPlaylist.get(
						mycurrent_song_index).get(15).toString());
				int updated_count = count + 1;

				Calendar c = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String date = df.format(c.getTime());

				db.update_tbl_Downloaded_Row_for_playedTimesAndlast_played(
						myPlayerPlaylist.get(mycurrent_song_index).get(4)
								.toString(), updated_count, date);
				db.update_tbl_songs_in_playlist_for_playedTimesAndlast_played(
						myPlayerPlaylist.get(mycurrent_song_index).get(4)
								.toString(), updated_count, date);
				al = db.tbl_songs_in_playlist_row(Integer
						.parseInt(myPlayerPlaylist.get(mycurrent_song_index)
								.get(0).toString()), myPlayerPlaylist.get(
						mycurrent_song_index).get(2).toString(),
						myPlayerPlaylist.get(mycurrent_song_index).get(4)
								.toString());
				// Delete the existing row
				myPlayerPlaylist.remove(mycurrent_song_index);
				// Insert the updated row In the array List.
				myPlayerPlaylist.add(mycurrent_song_index, al);
			} catch (Exception e) {
				Log.e("myerror", e.toString());
			}
		}
	}

	/**
	 * Handles the album art picked from the gallery (1500) or taken with the
	 * camera (2500).
	 */
	public void handleActivityResult(int requestCode, int resultCode,Intent intent) {
		Log.e("myerror", "handleactivity_started");
		Log.e("myerror", "intent found " + intent);
		setOrientation();
		// For a gallery pick, the content Uri is resolved to a file path through the DATA column
		// of the first row. That path becomes metaimagepath and is decoded into the dialog's
		// image. A null intent means the pick was cancelled.
		if (requestCode == 1500) {
			try {
				if (intent != null) {
					Uri uri = intent.getData();
					Cursor cursor1 = getContentResolver().query(uri, null,null, null, null);
					cursor1.moveToFirst();
					int idx = cursor1.getColumnIndex(ImageColumns.DATA);
					String path = cursor1.getString(idx);
					cursor1.close();
					Log.d("path", path);
					Bitmap bit = decodeFile(path);
					metaimagepath = path;
					iv_for_metaeditdialog.setImageBitmap(bit);
				} else {
					Log.d("myerror", "idButSelPic Photopicker canceled");
				}
			} catch (Exception e) {
				Log.e("myerror....", e.toString());
			}
		}
		// For the camera, the bitmap in the 'data' extra is saved as a JPEG by getImagePath, and
		// the returned path becomes metaimagepath and is decoded into the view. Without a bitmap,
		// metaimagepath is unchanged and its image is decoded again.
		if (requestCode == 2500) {
			Bitmap bit = null;
			try {
				try {
					bit = (Bitmap) intent.getExtras().get("data");
				} catch (Exception e) {
					Log.e("myerror..", e.toString());
				}
				try {
					if (bit != null)
						metaimagepath = getImagePath(AudioPlayer.this.getApplicationContext(), bit) ;
				} catch (Exception e) {
					Log.e("myerr", e.toString());
				}

				try {
					Bitmap bmp = decodeFile(metaimagepath);
					iv_for_metaeditdialog.setImageBitmap(bmp);
				} catch (Exception e) {
					Log.e("myerror...bitmap", e.toString());
				}
			} catch (Exception e) {
				Log.e("myerror", e.toString());
			}

		}
	}

	/**
	 * Writes the captured bitmap as a JPEG named after the song stored under SongPathForImage, in
	 * a Thumbnails folder on external storage, and returns its path. The name drops the last four
	 * characters, so '/music/Song A.mp3' gives 'Song A.jpg'. An existing file of that name is
	 * deleted and the image loader's caches cleared first.
	 */
	public String getImagePath(Context inContext, Bitmap inImage)
			throws IOException {
		SharedPreferences pref = getApplicationContext()
				.getSharedPreferences("MyPreference", 0);
		String songPath = pref.getString("SongPathForImage", "null");
		String songFileName = songPath.substring(songPath.lastIndexOf('/') + 1, 
				songPath.length());
		String imagePath = "null";

		// With no stored song path there is no name to use, so nothing is written and 'null' is
		// returned.
		if (!songPath.equalsIgnoreCase("null")) {
			imagePath = Environment.getExternalStorageDirectory()
					+ "/DJMixDownloader/Thumbnails/"
					+ songFileName.substring(0, songFileName.length() - 4) + ".jpg";

			File file = new File(Environment.getExternalStorageDirectory()
					+ "/DJMixDownloader/Thumbnails",
					new StringBuilder(String.valueOf(songFileName.substring(0,songFileName.length() - 4))).append(".jpg").toString());
			if (file.exists()) {
				file.delete();
				try {
					imageLoaderss.clearDiscCache();
					imageLoaderss.clearMemoryCache();
				} catch (Exception e) {
				}
			}

			OutputStream fOut = null;
			fOut = new FileOutputStream(file);
			// JPEG at quality 100. The stream is flushed and closed before the media scanner is
			// asked to index the file.
			inImage.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();

			try {
				MediaScannerConnection.scanFile(this, new String[] { imagePath }, null, null);
			} catch (Exception e) {
				Log.e("myerror", e.toString());
			}

		}

		return imagePath;
	}

	/**
	 * Resolves a content Uri to a file path through the DATA column of the cursor's first row.
	 */
	public String getRealPathFromURI(Uri uri) {
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		cursor.moveToFirst();
		int idx = cursor.getColumnIndex(ImageColumns.DATA);
		return cursor.getString(idx);
	}

	/**
	 * Closes this instance's database handle. The static MediaPlayer is not touched here; the next
	 * onCreate releases it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("myerr", "audioplayer_destroy");
		db.closeDB();

	}

	public void onAccuracyChanged(int sensor, int accuracy) {
	}

	/**
	 * Shake detection, active only when the shakeflag preference is 1. Speed is the change in
	 * x+y+z divided by the elapsed milliseconds, times 10000. A change of 40 over 120 ms gives 40
	 * / 120 x 10000, about 3333, which is above 3000, so the next song plays.
	 */
	public void onSensorChanged(int sensor, float[] values) {
		SharedPreferences pref = getApplicationContext()
				.getSharedPreferences("MyPreference", 0);
		if ((pref.getInt("shakeflag", 0) == 1)
				&& (sensor == SensorManager.SENSOR_ACCELEROMETER)) {

			long curTime = System.currentTimeMillis();
			// Readings within 100 ms of the last accepted one are ignored and leave last_x, last_y
			// and last_z unchanged.
			if ((curTime - this.lastUpdate) > 100) {

				long diffTime = (curTime - this.lastUpdate);
				this.lastUpdate = curTime;
				this.x = values[SensorManager.DATA_X];
				this.y = values[SensorManager.DATA_Y];
				this.z = values[SensorManager.DATA_Z];
				float speed = Math.abs(this.x + this.y + this.z - this.last_x
						- this.last_y - this.last_z)
						/ diffTime * 10000;
				if (speed > SHAKE_THRESHOLD) {
					// Shake detected: play the next song.
					playNextSong();
				}
				// The stored reading updates on every accepted sample, whether or not it counted
				// as a shake.
				last_x = x;
				last_y = y;
				last_z = z;
			}

		}
	}

	/**
	 * Detaches the ad view from its container; when either argument is null it only logs.
	 */
	public static void removeAds(LinearLayout adContainer, View adView) {
		if (adContainer != null && adView != null) {

			adContainer.removeView(adView);
		} else {
			Log.e("Error", "Not able to remove the adview");
		}
	}

	/**
	 * With the isPremium preference set, the ad container is hidden and the AdView removed.
	 * Otherwise ads load only when online, from a request that marks the emulator as a test
	 * device; offline, the container is hidden.
	 */
	public void showAdvertisements() {

		try {
			SharedPreferences pref = getApplicationContext()
					.getSharedPreferences("MyPreference", 0);
			boolean ispremium = pref.getBoolean("isPremium", false);

			if (ispremium) {
				View admobAds = findViewById(R.id.ad);

				if (adscontainer != null && admobAds != null) {
					adscontainer.setVisibility(View.GONE);
					removeAds(adscontainer, admobAds);
				}
			} else {

				if (adView != null) {
					boolean isConnected = new ConnectionDetector(
							AudioPlayer.this).isConnectingToInternet();
					Log.e("myerror_player", new StringBuilder(String
							.valueOf(isConnected)).append("...").toString());
					if (!isConnected) {
						adscontainer.setVisibility(View.GONE);
					} else {
						adscontainer.setVisibility(View.VISIBLE);
						AdRequest adRequest = new AdRequest.Builder().addTestDevice(
								AdRequest.DEVICE_ID_EMULATOR).build();
						adView.loadAd(adRequest);
					}
				}
			}
		} catch (Exception e) {
			Log.e("myerror", e.toString());
		}

	}

	/**
	 * The dialog is built on the parent activity and cannot be cancelled; only OK closes it.
	 */
	public void showInternetConnectionErrorDialog() {

		final Dialog dialog = new Dialog(getParent());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_message_alerts);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		TextView tvHeading = (TextView) dialog
				.findViewById(R.id.dialogHeadingtext);
		TextView tvMessage = (TextView) dialog.findViewById(R.id.dialogMessage);
		Button btnOK = (Button) dialog.findViewById(R.id.btnOKAppp);
		tvHeading.setText("Internet Connection Error");
		tvMessage.setText(" No Internet Connection found.");
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Non-cancellable dialog on the parent activity, shown by every control that needs a non-empty
	 * queue.
	 */
	public void showPlaylistEmptydialog() {

		final Dialog dialog = new Dialog(getParent());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_alert_message);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		TextView tvMessage = (TextView) dialog.findViewById(R.id.tvDialogLabel);
		Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
		tvMessage.setText("Playlist is Empty.");
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	public void playOnRecievedBroadcast() {
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.start();
			}
		}
	}

	/**
	 * Pauses only when something is playing; a null or idle player is left alone.
	 */
	public void pausedOnRecievedBroadcast() {
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.pause();
			}
		}
	}

	/**
	 * Seeks forward by the step in seconds from the 'mylimitForward/Rewind' preference, defaulting
	 * to LimitForSettings.def_value_limit. It acts only when the new position would stay before
	 * the end: a step of 10 at 200000 ms of a 205000 ms song is refused. A small dialog shows the
	 * amount; after 500 ms a one-shot Timer closes it and seeks.
	 */
	public void swipe_top() {

		if (myPlayerPlaylist.size() != 0) {

			int totalDuration = mp.getDuration();
			int currentPosition = mp.getCurrentPosition();

			SharedPreferences preference = getApplicationContext()
					.getSharedPreferences("MyPreference", 0);
			final int mySwipeLimitTop = preference.getInt(
					"mylimitForward/Rewind", LimitForSettings.def_value_limit);
			// The bound is checked against the position now, while the seek itself uses the
			// position 500 ms later.
			if (((mySwipeLimitTop * 1000) + currentPosition) < totalDuration) {

				final Dialog dialog = new Dialog(getParent());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialogcarblank);
				Button btnLabel = (Button) dialog.findViewById(R.id.btnvolstatus);
				// A step of 5 is written as '+00:05'; any other value is appended as it is, so 10
				// gives '+00:10'.
				if (mySwipeLimitTop == 5) {
					btnLabel.setText("+00:05");
				} else {
					btnLabel.setText("+00:" + mySwipeLimitTop);
				}
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.show();

				// Each swipe gets a fresh Timer, which cancels itself after its single run.
				final Timer t = new Timer();
				t.schedule(new TimerTask() {
					public void run() {
						dialog.dismiss();
						int curpos = mp.getCurrentPosition();
						mp.seekTo(curpos + (mySwipeLimitTop * 1000));
						t.cancel();
					}
				}, 500);
			}
		} else {
			showPlaylistEmptydialog();
		}
	}

	/**
	 * The backward mirror of swipe_top. It acts only if the position minus the step stays at or
	 * above 0, so a step of 10 at 8000 ms is refused. The seek also uses the position at the 500
	 * ms mark.
	 */
	public void swipe_bottom() {

		if (myPlayerPlaylist.size() != 0) {

			int totalDuration = mp.getDuration();
			int currentPosition = mp.getCurrentPosition();

			SharedPreferences preference = getApplicationContext()
					.getSharedPreferences("MyPreference", 0);
			final int mySwipeLimitBottom = preference.getInt(
					"mylimitForward/Rewind", LimitForSettings.def_value_limit);

			if (currentPosition - (mySwipeLimitBottom * 1000) >= 0) {

				final Dialog dialog = new Dialog(getParent());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialogcarblank);
				Button btnLabel = (Button) dialog.findViewById(R.id.btnvolstatus);
				if (mySwipeLimitBottom == 5) {
					btnLabel.setText("-00:05");
				} else {
					btnLabel.setText("-00:" + mySwipeLimitBottom);
				}
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.show();

				final Timer t = new Timer();
				t.schedule(new TimerTask() {
					public void run() {
						dialog.dismiss();
						int curpos = mp.getCurrentPosition();
						mp.seekTo(curpos - (mySwipeLimitBottom * 1000));
						t.cancel();
					}
				}, 500);

			}
		} else {
			showPlaylistEmptydialog();
		}

	}

	public void doNothingFunc(View v) {
		// Intentionally empty.
	}

	/**
	 * Moves the volume bar one step per key press, before the default key handling runs, with a
	 * jump near each end. With a max of 15, up moves 10 to 11 but 13 straight to 15, and down
	 * moves 3 to 2 but 2 straight to 0. setProgress fires the bar's listener, which sets the
	 * stream volume to match.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			int progress = volControl.getProgress();
			if (progress < volControl.getMax()
					&& progress != (volControl.getMax() - 2)) {
				volControl.setProgress(progress + 1);
				volControl.setSecondaryProgress(volControl.getMax()
						- (progress + 1));
			}
			if (progress == (volControl.getMax() - 2)) {
				volControl.setProgress(volControl.getMax());
				volControl.setSecondaryProgress(0);
			}
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			int progress = volControl.getProgress();
			if (progress > 0 && progress != 2) {
				volControl.setProgress(progress - 1);
				volControl.setSecondaryProgress(volControl.getMax()
						- (progress - 1));
			}
			if (progress == 2) {
				volControl.setProgress(0);
				volControl.setSecondaryProgress(volControl.getMax());
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Bookmark Icon in player
	 */
	public void show_bookmark_icon() {
		// Places the arrow at the live position. The percentage times a width from a string
		// resource gives a left margin, shifted by quarter of the width: +12 up to a quarter, +6
		// below half, none at exactly half, -6 up to three quarters, -12 beyond that. With width
		// 400 at 30%, 120 lies above 100 and below 200, so the margin is 126.
		ivBookmarkArrow.setVisibility(View.VISIBLE);
		long totalDurationBook = mp.getDuration();
		long currentDurationBook = mp.getCurrentPosition();
		int progress = utils.getProgressPercentage(currentDurationBook,
				totalDurationBook);

		String s = getResources().getString(
				R.string.audio_player_song_progress_bar_width_string);
		int f = Integer.parseInt(s);

		float margin_left = ((float) progress / 100) * f;

		int margin = (int) margin_left;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		if (margin <= (f / 4)) {
			layoutParams.setMargins(margin + 12, 8, 0, 0);
		} else if (margin > (f / 4) && margin < (f / 2)) {
			layoutParams.setMargins(margin + 6, 8, 0, 0);
		} else if (margin == (f / 2)) {
			layoutParams.setMargins(margin, 8, 0, 0);
		} else if (margin > (f / 2) && margin <= f * 0.75f) {
			layoutParams.setMargins(margin - 6, 8, 0, 0);
		} else {
			layoutParams.setMargins(margin - 12, 8, 0, 0);
		}

		ivBookmarkArrow.setLayoutParams(layoutParams);

	}

	/**
	 * Bookmark Icon in player
	 */
	public void show_bookmark_icon_seekTo(long curPos) {
		// Same placement as show_bookmark_icon, but for a given position; the play paths use it
		// when seeking to a stored bookmark. With width 400 at 80%, 320 lies beyond 300, so the
		// margin is 308.
		ivBookmarkArrow.setVisibility(View.VISIBLE);
		long totalDurationBook = mp.getDuration();
		int progress = utils.getProgressPercentage(curPos,
				totalDurationBook);

		String s = getResources().getString(
				R.string.audio_player_song_progress_bar_width_string);
		int f = Integer.parseInt(s);

		float margin_left = ((float) progress / 100) * f;
		int margin = (int) margin_left;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		if (margin <= (f / 4)) {
			layoutParams.setMargins(margin + 12, 8, 0, 0);
		} else if (margin > (f / 4) && margin < (f / 2)) {
			layoutParams.setMargins(margin + 6, 8, 0, 0);
		} else if (margin == (f / 2)) {
			layoutParams.setMargins(margin, 8, 0, 0);
		} else if (margin > (f / 2) && margin <= f * 0.75f) {
			layoutParams.setMargins(margin - 6, 8, 0, 0);
		} else {
			layoutParams.setMargins(margin - 12, 8, 0, 0);
		}

		ivBookmarkArrow.setLayoutParams(layoutParams);

	}

	/**
	 * Requests portrait only when another orientation is currently requested.
	 */
	protected void setOrientation() {
		int current = getRequestedOrientation();
		if (current != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Asks the system AudioManager whether any music is active, not only this player's.
	 */
	public boolean isMusicActive() {
		AudioManager manager = (AudioManager) getSystemService(AUDIO_SERVICE);
		return manager.isMusicActive();
	}

	/**
	 * Loads the saved queue off the UI thread behind a non-cancellable progress dialog on the
	 * parent. resumeFlag stays true from onPreExecute until onPostExecute.
	 */
	private class DatabaseInsertion extends AsyncTask<Void, Void, Void> {
		private final ProgressDialog dialog = new ProgressDialog(
				AudioPlayer.this.getParent());

		@Override
		protected void onPreExecute() {
			this.dialog.setMessage("Please wait for loading playlist.");
			resumeFlag = true;
			this.dialog.setCancelable(false);
			this.dialog.show();

		}

		/**
		 * Runs on the UI thread after loading. It closes the dialog, clears resumeFlag and, when
		 * the queue is non-empty, shows the current song and refreshes the icons.
		 */
		@Override
		protected void onPostExecute(final Void success) {
			super.onPostExecute(success);
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
			}
			resumeFlag = false;
			if (myPlayerPlaylist.size() != 0) {
				showCurrentSong();
				setResumeIconimages();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The list is trimmed before the UI thread, which may be resuming, can see it.
				ArrayList<ArrayList<Object>> saved = db.getAllRows_tbl_savelist();
				// Rows whose files are gone are dropped. y steps back after each removal so the
				// row that slides into that slot is checked too; when the first two rows are
				// missing, both are removed at y = 0 in turn.
				for (int y = 0; y < saved.size(); y++) {
					File file = new File(saved.get(y).get(4)
							.toString());
					if (!file.exists()) {
						saved.remove(y);
						y--;
					}
				}
				// The saved current song decides whether the queue is kept. If its file is gone,
				// the whole list is cleared, the saved table emptied and the path reset to 'null'.
				mycurrentsongpath = getApplicationContext()
						.getSharedPreferences("MyPreference", 0).getString(
								"mySavedCurrentPath", "null");
				File file = new File(mycurrentsongpath);
				if (!file.exists()) {
					saved.clear();
					db.delete_complete_tbl_saveList();
					mycurrentsongpath = "null";
				}
				myPlayerPlaylist = saved;
			} catch (Exception e) {
			}
			return null;
		}
	}

}
