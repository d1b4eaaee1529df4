/*
 * Builds the five guide pages of a fragment pager from the PAGES table. Each page is a Page
 * fragment that gets its row through its argument bundle and reads it back when its view is made.
 * inflatePage is shared with the five tutorial fragments, so guide and tutorial pages use one
 * layout.
 */
package settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landavel.remixdownloader.R;

/**
 * The user interface guide of UnderstandingGUI: one page for each of the five tabs.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Each row is {title, text}: Page reads index 0 as the title and index 1 as the text, so every
	 * row needs both. getCount returns the row count, so adding a row adds a page.
	 */
	static final String[][] PAGES = {
			{ "Search", "Type an artist, a track or a mix; suggestions show while you type. Each result can be previewed (streamed) or downloaded as an MP3 file." },
			{ "Downloads", "Your downloaded songs and folders, and the downloads still running, which you can pause and resume. Options lets you rename, move or delete songs and make folders." },
			{ "Playlists", "Make playlists of your downloads and of the songs in the music library of your device." },
			{ "Player", "Play, pause, next and previous, shuffle, repeat, an A-B loop, bookmarks, the song's tags, the equalizer, a sleep timer and car mode." },
			{ "More", "Albums, artists, top rated, most played, recently played and recently added songs, and the settings: passcode, shake, tips, tutorials and sharing." } };

	public ViewPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// The row goes through the arguments, not a constructor, so the fragment can read it again
		// when the system rebuilds it. A position of 2 gives the Playlists row.
		Page page = new Page();
		Bundle args = new Bundle();
		args.putStringArray("page", PAGES[position]);
		page.setArguments(args);
		return page;
	}

	@Override
	public int getCount() {
		return PAGES.length;
	}

	/** One guide page; its title and text come in the arguments. */
	public static class Page extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			String[] page = getArguments().getStringArray("page");
			return inflatePage(inflater, container, page[0], page[1]);
		}
	}

	/** Inflates a guide or tutorial page with the given title and text. */
	static View inflatePage(LayoutInflater inflater, ViewGroup container,
			String title, String text) {
		// attachToRoot is false, so the pager, not the inflater, adds the returned view to the
		// container.
		View v = inflater.inflate(R.layout.layoutpageviewertutorial, container, false);
		((TextView) v.findViewById(R.id.tvPageTitle)).setText(title);
		((TextView) v.findViewById(R.id.tvPageText)).setText(text);
		return v;
	}
}
