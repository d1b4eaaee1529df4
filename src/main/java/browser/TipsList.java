/*
 * Holds the fixed tip texts in a public list that callers read by index; the constructor fills it
 * in one order, and nothing in this class removes or changes an entry afterwards.
 */
package browser;

import android.content.Context;

import java.util.ArrayList;

/**
 * The tips of the day that the search screen shows in turn, one each time it opens the tip dialog.
 */
public class TipsList {

	/**
	 * The order of the add calls below is the order of the tips, so index 0 is the search tip and
	 * index 17 the passcode tip; an index kept by a caller points at the same text only while this
	 * order stays as it is.
	 */
	public ArrayList<String> TipsArrayList = new ArrayList<String>();

	/**
	 * Each new instance builds its own list of 18 entries, and adding a tip as one more add call
	 * at the end moves no existing index.
	 */
	public TipsList(Context context) {
		TipsArrayList.add("Type a song, artist or DJ name and press Search to find remixes and mixes. Suggestions appear as you type.");
		TipsArrayList.add("Tap a search result and choose Preview to listen to it before you download it.");
		TipsArrayList.add("Tap the download icon of a result to save it as an MP3. The badge on the Downloads tab counts the downloads still running.");
		TipsArrayList.add("Pause a download in the Downloads tab and resume it later: it goes on from where it stopped.");
		TipsArrayList.add("Use Options in the Downloads tab to add folders, rename songs and folders, or move songs into a folder.");
		TipsArrayList.add("The search box at the top of the Downloads tab finds a downloaded song by its title, in every folder.");
		TipsArrayList.add("Make playlists in the Playlists tab, with your downloads and with songs from your phone's music library.");
		TipsArrayList.add("In the player, swipe left on the artwork for the next song and right for the previous one.");
		TipsArrayList.add("Swipe up on the artwork to skip forward and down to skip back. Set how many seconds in Settings.");
		TipsArrayList.add("Tap the artwork to hide the player's bars and tap again to bring them back.");
		TipsArrayList.add("Press AB once to mark the start and again to mark the end: that part plays in a loop until you press AB a third time.");
		TipsArrayList.add("Bookmark a moment in a song, and the next time the song plays it starts there.");
		TipsArrayList.add("Set the sleep timer in the player, and the music pauses when the time is up.");
		TipsArrayList.add("Car mode has big controls: tap to play or pause, and draw gestures for next, previous, repeat and shuffle.");
		TipsArrayList.add("Turn on shake to skip in Settings, then shake your phone for the next song.");
		TipsArrayList.add("Edit a song's title, artist, album, lyrics and artwork with the player's Edit button.");
		TipsArrayList.add("Rate songs in the current playlist, then find your favourites under Top Rated in the More tab.");
		TipsArrayList.add("Set a passcode in Settings, and nothing can be deleted without it.");
	}
}
