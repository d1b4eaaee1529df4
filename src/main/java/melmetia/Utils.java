/*
 * Both public requests start a new thread each, build a path under baseUrl with the text
 * URL-encoded as UTF-8, read the whole reply as text, parse it with org.json and post the result
 * through a main-looper Handler. Any exception while fetching or parsing turns the whole result
 * into null, never a partial list. track() maps one JSON object to a SoundCloudAudio, where id,
 * title and user.username are required and the other fields fall back to null, false or 0.
 */
package melmetia;

import android.os.Handler;
import android.os.Looper;

import com.androidquery.AQuery;
import com.landavel.remixdownloader.R;
import com.soundcloud.model.SoundCloudAudio;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Searches tracks and fetches search suggestions over HTTP from the service at the string resource
 * search_service_url, on a worker thread, and always calls the listener back on the UI thread: with null
 * when a request fails.
 */
public class Utils {
	private final SoundCloudListener listener;
	private final String baseUrl;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Utils(AQuery aquery, SoundCloudListener listener) {
		this.listener = listener;
		this.baseUrl = aquery.getContext().getString(R.string.search_service_url);
	}

	public void getSoundCloudResponse(final String query) {
		new Thread() {
			public void run() {
				ArrayList<SoundCloudAudio> tracks = null;
				try {
					// Example: the query "a b" becomes "/tracks?q=a+b".
					JSONArray array = new JSONArray(get("/tracks?q=" + URLEncoder.encode(query, "UTF-8")));
					tracks = new ArrayList<SoundCloudAudio>();
					for (int i = 0; i < array.length(); i++)
						tracks.add(track(array.getJSONObject(i)));
				} catch (Exception e) {
					tracks = null;
				}
				final ArrayList<SoundCloudAudio> result = tracks;
				// Posting keeps the listener on the UI thread; requests started close together may
				// answer in any order.
				handler.post(new Runnable() {
					public void run() {
						listener.onResponseReceived(result);
					}
				});
			}
		}.start();
	}

	/** The reply is ["prefix", ["suggestion", ...]]. */
	public void getSuggestionsFromGoogle(final String prefix) {
		new Thread() {
			public void run() {
				String[] suggestions = null;
				try {
					// Only the second element is read; the echoed prefix at index 0 is ignored.
					JSONArray array = new JSONArray(get("/suggest?q=" + URLEncoder.encode(prefix, "UTF-8"))).getJSONArray(1);
					suggestions = new String[array.length()];
					for (int i = 0; i < array.length(); i++)
						suggestions[i] = array.getString(i);
				} catch (Exception e) {
					suggestions = null;
				}
				final String[] result = suggestions;
				handler.post(new Runnable() {
					public void run() {
						listener.onSuggestionsReceieved(result);
					}
				});
			}
		}.start();
	}

	/** The larger image of a track's artwork: "-large" becomes "-t500x500" in its name. */
	public String getLargeArtWork(String artworkUrl) {
		return artworkUrl.replace("-large", "-t500x500");
	}

	private String get(String path) throws Exception {
		// getInputStream throws for HTTP status codes of 400 and above, which the callers treat as
		// a failed request.
		HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	private static SoundCloudAudio track(JSONObject json) throws Exception {
		SoundCloudAudio track = new SoundCloudAudio();
		// getLong, getString and getJSONObject throw when a key is missing, failing the whole
		// search; optBoolean and optInt give false and 0 instead.
		track.setId(json.getLong("id"));
		track.setTitle(json.getString("title"));
		track.setDownloadable(json.optBoolean("downloadable"));
		track.setDownload_url(json.isNull("download_url") ? null : json.getString("download_url"));
		track.setStream_url(json.isNull("stream_url") ? null : json.getString("stream_url"));
		track.setArtwork_url(json.isNull("artwork_url") ? null : json.getString("artwork_url"));
		track.setUser(new SoundCloudAudio.User(json.getJSONObject("user").getString("username")));
		track.setPlayback_count(json.optInt("playback_count"));
		track.setComment_count(json.optInt("comment_count"));
		track.setFavoritings_count(json.optInt("favoritings_count"));
		return track;
	}
}
