package com.soundcloud.model;

/**
 * One track of a SoundCloud search result, with the fields of the track JSON that the search
 * screen shows and the download and preview use. The setters are for the parser.
 */
public class SoundCloudAudio {

	/** The uploader of a track. */
	public static class User {
		private String username;

		public User(String username) {
			this.username = username;
		}

		public String getUsername() {
			return username;
		}
	}

	/**
	 * The fields use the JSON key names, underscores included, so each setter matches the key the
	 * parser reads.
	 */
	private long id;
	private String title;
	/**
	 * False when the JSON has no "downloadable" key, because the parser reads it with optBoolean.
	 */
	private boolean downloadable;
	/**
	 * The download, stream and artwork URLs are null when the key is missing or JSON null.
	 */
	private String download_url;
	private String stream_url;
	private String artwork_url;
	private User user;
	/**
	 * The counts are 0 when the JSON lacks them.
	 */
	private int playback_count;
	private int comment_count;
	private int favoritings_count;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean getDownloadable() {
		return downloadable;
	}

	public void setDownloadable(boolean downloadable) {
		this.downloadable = downloadable;
	}

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public String getStream_url() {
		return stream_url;
	}

	public void setStream_url(String stream_url) {
		this.stream_url = stream_url;
	}

	/** Null when the track has no artwork. */
	public String getArtwork_url() {
		return artwork_url;
	}

	public void setArtwork_url(String artwork_url) {
		this.artwork_url = artwork_url;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public int getPlayback_count() {
		return playback_count;
	}

	public void setPlayback_count(int playback_count) {
		this.playback_count = playback_count;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public int getFavoritings_count() {
		return favoritings_count;
	}

	public void setFavoritings_count(int favoritings_count) {
		this.favoritings_count = favoritings_count;
	}
}
