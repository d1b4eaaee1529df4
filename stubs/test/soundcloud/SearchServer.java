// Stand-in for the SoundCloud search API, its download, stream and artwork hosts, and the search suggestion
// service: a small HTTP server on 127.0.0.1:18765 (the app's search_service_url) that indexes the MP3 files of
// stubs/music by their ID3 tags and serves them.
package soundcloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.datatype.Artwork;

import twitter4j.JSONObject;

/**
 * GET /tracks?q=text: a JSON array of the tracks whose title or artist contains the text, ignoring case (400
 * without a text); GET /suggest?q=prefix: ["prefix", [titles that start with the prefix, or have a word that
 * does]]; GET /tracks/ID/download and /tracks/ID/stream: the file, with Content-Length, and 206 with the rest
 * for "Range: bytes=N-"; GET /tracks/ID/artwork-SIZE: the art of the file's tag. Each connection has its own
 * thread.
 */
public class SearchServer {
	public static final int PORT = 18765;
	public static final String BASE = "http://127.0.0.1:" + PORT;

	private final List<Track> tracks = new ArrayList<Track>();
	private final HttpServer server;

	static class Track {
		long id;
		File file;
		String title, artist, artType;
		long duration;
		byte[] art;
		int playbackCount;
	}

	/**
	 * Starts the server on the files of stubs/music, once in this JVM. While another process holds the port (it
	 * serves the same files), a thread keeps trying, so that this one serves itself once that one ends.
	 */
	public static synchronized void start() throws IOException {
		if (System.getProperty(SearchServer.class.getName()) != null)
			return;
		System.setProperty(SearchServer.class.getName(), BASE);
		try {
			new SearchServer(new File("stubs/music"));
		} catch (BindException portTaken) {
			Thread retry = new Thread() {
				public void run() {
					for (boolean started = false; !started;)
						try {
							Thread.sleep(200);
							new SearchServer(new File("stubs/music"));
							started = true;
						} catch (Exception e) {
						}
				}
			};
			retry.setDaemon(true);
			retry.start();
		}
	}

	SearchServer(File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		File[] files = folder.listFiles();
		Arrays.sort(files);
		for (File file : files)
			if (file.getName().endsWith(".mp3"))
				tracks.add(index(file, 1001 + tracks.size()));
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
	}

	private static Track index(File file, long id) {
		Track track = new Track();
		track.id = id;
		track.file = file;
		track.title = file.getName().replace(".mp3", "");
		track.artist = "Unknown";
		try {
			AudioFile audio = AudioFileIO.read(file);
			track.duration = audio.getAudioHeader().getTrackLength() * 1000L;
			Tag tag = audio.getTag();
			if (tag != null) {
				if (tag.getFirst(FieldKey.TITLE).length() > 0)
					track.title = tag.getFirst(FieldKey.TITLE);
				if (tag.getFirst(FieldKey.ARTIST).length() > 0)
					track.artist = tag.getFirst(FieldKey.ARTIST);
				Artwork artwork = tag.getFirstArtwork();
				if (artwork != null) {
					track.art = artwork.getBinaryData();
					track.artType = artwork.getMimeType();
				}
			}
		} catch (Exception e) {
		}
		return track;
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String q = param(exchange.getRequestURI().getRawQuery(), "q");
		if (path.equals("/tracks")) {
			if (q == null || q.trim().length() == 0) {
				send(exchange, 400, "text/plain", "No query".getBytes("UTF-8"));
				return;
			}
			StringBuilder json = new StringBuilder("[");
			for (Track track : tracks)
				if (lower(track.title).contains(lower(q)) || lower(track.artist).contains(lower(q)))
					json.append(json.length() > 1 ? "," : "").append(json(track));
			send(exchange, 200, "application/json", json.append("]").toString().getBytes("UTF-8"));
		} else if (path.equals("/suggest")) {
			StringBuilder json = new StringBuilder("[" + JSONObject.quote(q == null ? "" : q) + ",[");
			String prefix = lower(q == null ? "" : q);
			for (Track track : tracks)
				if (prefix.length() > 0 && (lower(track.title).startsWith(prefix) || lower(track.title).contains(" " + prefix)))
					json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append(JSONObject.quote(track.title));
			send(exchange, 200, "application/json", json.append("]]").toString().getBytes("UTF-8"));
		} else {
			String[] parts = path.split("/");
			Track track = parts.length == 4 && parts[1].equals("tracks") ? find(parts[2]) : null;
			if (track == null)
				send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
			else if (parts[3].equals("download") || parts[3].equals("stream"))
				file(exchange, track);
			else if (parts[3].startsWith("artwork-") && track.art != null)
				send(exchange, 200, track.artType, track.art);
			else
				send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
		}
	}

	private void file(HttpExchange exchange, Track track) throws IOException {
		long length = track.file.length(), from = 0;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.matches("bytes=\\d+-"))
			from = Long.parseLong(range.substring(6, range.length() - 1));
		exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (from >= length && from > 0) {
			exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
			exchange.sendResponseHeaders(416, -1);
			return;
		}
		if (from > 0)
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
		else
			synchronized (this) {
				track.playbackCount++;
			}
		exchange.sendResponseHeaders(from > 0 ? 206 : 200, length - from);
		RandomAccessFile in = new RandomAccessFile(track.file, "r");
		try {
			in.seek(from);
			OutputStream out = exchange.getResponseBody();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
		} finally {
			in.close();
		}
	}

	private Track find(String id) {
		for (Track track : tracks)
			if (String.valueOf(track.id).equals(id))
				return track;
		return null;
	}

	private synchronized String json(Track track) {
		String url = BASE + "/tracks/" + track.id;
		// Every track is sent with "downloadable" and "streamable" set to true and with
		// comment_count and favoritings_count fixed at 0, unlike SoundCloud, which reports these
		// per track; playback_count here counts only the requests for a whole file (no Range
		// offset) that this server has answered since it started.
		return "{\"id\":" + track.id + ",\"title\":" + JSONObject.quote(track.title) + ",\"duration\":" + track.duration
				+ ",\"downloadable\":true,\"streamable\":true,\"download_url\":" + JSONObject.quote(url + "/download")
				+ ",\"stream_url\":" + JSONObject.quote(url + "/stream") + ",\"artwork_url\":"
				+ (track.art == null ? "null" : JSONObject.quote(url + "/artwork-large")) + ",\"user\":{\"username\":"
				+ JSONObject.quote(track.artist) + "},\"playback_count\":" + track.playbackCount
				+ ",\"comment_count\":0,\"favoritings_count\":0}";
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
	}

	private static String param(String query, String name) throws IOException {
		if (query != null)
			for (String pair : query.split("&"))
				if (pair.startsWith(name + "="))
					return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
		return null;
	}

	private static String lower(String s) {
		return s.toLowerCase(Locale.ROOT);
	}
}
