/*
 * Feeds hand-built touch sequences straight to an onSwipeTouchListener. Its callbacks each append
 * a word to a shared log, and the tests compare that log. gesture() sends a down, one midway move
 * and an up, starting each gesture 10 s after the previous one.
 */
package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player's swipes: left and right change the song, up and down skip within it, a tap shows or hides the bars. */
@RunWith(RobolectricTestRunner.class)
public class onSwipeTouchListenerTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final StringBuilder calls = new StringBuilder();
	private long time = 0;
	private final onSwipeTouchListener listener = new onSwipeTouchListener() {
		public void onSwipeLeft() { calls.append("left "); }
		public void onSwipeRight() { calls.append("right "); }
		public void onSwipeTop() { calls.append("top "); }
		public void onSwipeBottom() { calls.append("bottom "); }
		public void onClickView() { calls.append("tap "); }
	};

	/** Moves the finger by (dx, dy) in the given time; answers what onTouch said to the first event. */
	private boolean gesture(View view, float dx, float dy, long ms) {
		// The shared clock moves 10 s per gesture, so the timing of one gesture never overlaps
		// another.
		long down = time += 10000;
		boolean taken = listener.onTouch(view, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 300, 0));
		listener.onTouch(view, MotionEvent.obtain(down, down + ms / 2, MotionEvent.ACTION_MOVE, 300 + dx / 2, 300 + dy / 2, 0));
		listener.onTouch(view, MotionEvent.obtain(down, down + ms, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
		return taken;
	}

	@Test
	public void directionAndTapOnTheArtwork() {
		View art = new ImageView(context);
		// The move of −200 px across and 40 px down is mostly horizontal and reports left; on an
		// image view, onTouch takes the down event.
		assertTrue(gesture(art, -200, 40, 100));
		gesture(art, 200, -40, 100);
		gesture(art, 40, -200, 100);
		gesture(art, -40, 200, 100);
		// No movement within 50 ms counts as a tap.
		gesture(art, 0, 0, 50);
		// A 60 px move in 100 ms and a 200 px move over 20 s call nothing, so seven gestures leave
		// five words.
		gesture(art, -60, 0, 100);
		gesture(art, 0, 200, 20000);
		assertEquals("left right top bottom tap ", calls.toString());
	}

	@Test
	public void lyricsScrollViewKeepsItsEvents() {
		// On a ScrollView, onTouch does not take the down event, leaving the scroll to the view,
		// yet the swipe is still reported.
		assertFalse(gesture(new ScrollView(context), -200, 0, 100));
		assertEquals("left ", calls.toString());
	}
}
