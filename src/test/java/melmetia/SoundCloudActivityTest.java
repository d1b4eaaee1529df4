package melmetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landavel.remixdownloader.R;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import host.App;
import tabs.Mp3DownloaderAndPlayerActivity;

/** The Search tab (J3, J9-J15) against the replacement search service on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class SoundCloudActivityTest {
	Mp3DownloaderAndPlayerActivity host;
	SoundCloudActivity search;

	private void open() throws Exception {
		host = App.start();
		search = (SoundCloudActivity) App.screen(host, 0);
	}

	/** Types the text in the focused search box (the host's window tells no focus) and presses Search. */
	private void search(String text) {
		EditText edit = (EditText) search.findViewById(R.id.edit_search_text);
		edit.requestFocus();
		shadowOf(search).setCurrentFocus(edit);
		edit.setText(text);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		assertTrue(done.call());
	}

	private ListView results() {
		return (ListView) search.findViewById(R.id.listAudio);
	}

	private String row(int position, int id) {
		View row = results().getAdapter().getView(position, null, results());
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void searchShowsTheMatchingTracks() throws Exception {
		open();
		search("MIX");
		until(() -> results().getAdapter() != null);
		assertEquals(2, results().getAdapter().getCount());
		assertEquals("Bass Line Remix", row(0, R.id.title));
		assertEquals("Low End", row(0, R.id.user_name));
		assertEquals("Summer Mix", row(1, R.id.title));
		assertEquals("DJ Coast", row(1, R.id.user_name));
		assertEquals("0", row(1, R.id.playback_count));
		assertEquals(View.VISIBLE, results().getVisibility());
	}
}
