package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.jaudiotagger.audio.AudioFileIO;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import tabs.Mp3DownloaderAndPlayerActivity;
import tabs.Splash;

/** Starts the app as the launcher does, and gives the host what a device would. */
public class App {
	/** The MP3 files of stubs/music. */
	public static final File MUSIC = new File("stubs/music");

	/** The host's MediaPlayer plays a file for its real length, as a device would. */
	public static void media() {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// DataSource keeps its string in the private field "dataSource", so it is read by
				// reflection.
				String path = ReflectionHelpers.getField(source, "dataSource");
				// A stream is fetched first because its length can only be read from a local file.
				path = path.startsWith("http://") ? fetched(path) : path;
				try {
					// The track length is in seconds, so 185 s gives a duration of 185000 ms.
					int ms = (int) (AudioFileIO.read(new File(path)).getAudioHeader().getTrackLength() * 1000);
					return new ShadowMediaPlayer.MediaInfo(ms, 0);
				} catch (Exception e) {
					// An unreadable file, or a failed fetch whose path is "", gives no media info.
					return null;
				}
			}
		});
	}

	/** A stream's body in a temporary file (or "" when it can't be had), so that its length is read as a device would. */
	static String fetched(String url) {
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			File file = File.createTempFile("stream", ".mp3");
			// The temporary file goes when the JVM exits.
			file.deleteOnExit();
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return file.getPath();
		} catch (Exception e) {
			return "";
		}
	}

	/** tabs.Splash, its 2 s timer, then the tab host it opens. */
	public static Mp3DownloaderAndPlayerActivity start() throws Exception {
		// The servers and the media stubs are set up before Splash, so the first requests and
		// plays find them.
		soundcloud.SearchServer.start();
		media();
		media.AudioStore.register();
		// The Downloads tab's lists, as a new process has them.
		downloads.myDownloads.myarrayList = new java.util.ArrayList<java.util.ArrayList<Object>>();
		downloads.myDownloads.arrayList_downloaded = new java.util.ArrayList<java.util.ArrayList<Object>>();
		Robolectric.buildActivity(Splash.class).setup();
		// A real sleep 300 ms past Splash's 2 s timer, then the main looper runs what it posted.
		Thread.sleep(2300);
		ShadowLooper.idleMainLooper();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Mp3DownloaderAndPlayerActivity host = (Mp3DownloaderAndPlayerActivity) Robolectric.buildActivity(
				Mp3DownloaderAndPlayerActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		twitterstub.TwitterServer.start();
		return host;
	}

	/** The tab group of tab 0..4. */
	public static ActivityGroup group(Mp3DownloaderAndPlayerActivity host, int tab) {
		// The host names its tabs "tab 1" to "tab 5", one above the index.
		return (ActivityGroup) host.getLocalActivityManager().getActivity("tab " + (tab + 1));
	}

	/** The screen on top of tab 0..4. */
	public static Activity screen(Mp3DownloaderAndPlayerActivity host, int tab) {
		return group(host, tab).getLocalActivityManager().getCurrentActivity();
	}

	/** A copy of stubs/music/name in external storage, at DJMixDownloader/path. */
	public static File song(String name, String path) throws Exception {
		File to = new File(Environment.getExternalStorageDirectory(), "DJMixDownloader/" + path);
		to.getParentFile().mkdirs();
		// REPLACE_EXISTING lets a rerun overwrite an earlier copy.
		Files.copy(new File(MUSIC, name).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return to;
	}
}
