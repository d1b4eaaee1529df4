/*
 * Builds a cyclic wheel of 60 minute labels, lays it out 200 px wide with 7 visible items, and
 * logs each value change and each scroll start and finish into events. A slow drag must step one
 * item at a time to the nearest item and wrap between 0 and 59; a fast fling must keep turning
 * after the finger lifts and report finished exactly once.
 */
package wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The wheels of the sleep timer: SleepTimer reads a wheel's value only when it reports that it has come to rest. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {
	/**
	 * Each change is logged as "old>new", so a test compares the whole sequence as one string.
	 */
	private final List<String> events = new ArrayList<String>();
	private WheelView wheel;
	private int itemHeight;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		String[] minutes = new String[60];
		for (int i = 0; i < 60; i++)
			minutes[i] = Integer.toString(i);
		wheel = new WheelView(context);
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(context, minutes));
		wheel.setVisibleItems(7);
		wheel.setCyclic(true);
		wheel.addChangingListener((w, oldValue, newValue) -> events.add(oldValue + ">" + newValue));
		wheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView w) {
				events.add("started");
			}

			public void onScrollingFinished(WheelView w) {
				events.add("finished at " + w.getCurrentItem());
			}
		});
		wheel.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
		wheel.layout(0, 0, 200, wheel.getMeasuredHeight());
		// One item's height is the measured height shared by the 7 visible items; it must be above
		// 0, or every drag would move 0 px.
		itemHeight = wheel.getMeasuredHeight() / 7;
		assertTrue(itemHeight > 0);
	}

	private void touch(int action, long time, float y) {
		// Down time is 0 and x is 100, the middle of the 200 px width; only the event time and y
		// change between calls.
		wheel.onTouchEvent(MotionEvent.obtain(0, time, action, 100, y, 0));
	}

	/** A slow drag, held still before the finger lifts, so that nothing flings. */
	private void drag(float items) {
		float y = 4 * itemHeight;
		touch(MotionEvent.ACTION_DOWN, 0, y);
		// Ten moves 100 ms apart each cover a tenth of the distance, so drag(2.6f) moves 0.26
		// items per step; the last move repeats the end point 1000 ms later so the finger is at
		// rest when it lifts.
		for (int step = 1; step <= 10; step++)
			touch(MotionEvent.ACTION_MOVE, step * 100, y - items * itemHeight * step / 10);
		touch(MotionEvent.ACTION_MOVE, 2000, y - items * itemHeight);
		touch(MotionEvent.ACTION_UP, 2100, y - items * itemHeight);
		// Two seconds of looper time let the wheel finish settling and report finished.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	@Test
	public void dragSettlesOnTheNearestItemAndWrapsRound() {
		// 2.6 items rounds to 3, reached in three single steps from 0.
		drag(2.6f);
		assertEquals("[started, 0>1, 1>2, 2>3, finished at 3]", events.toString());
		assertEquals(3, wheel.getCurrentItem());

		events.clear();
		// From 3, a drag back of 4.3 items lands at -1.3, nearest -1, which wraps to 59.
		drag(-4.3f);
		assertEquals("[started, 3>2, 2>1, 1>0, 0>59, finished at 59]", events.toString());
	}

	@Test
	public void flingTurnsOnPastTheFingerThenComesToRest() {
		float y = 6 * itemHeight;
		// Four moves of a full item each, 10 ms apart, then a lift at 50 ms, make a fast upward
		// swipe.
		touch(MotionEvent.ACTION_DOWN, 0, y);
		for (int step = 1; step <= 4; step++)
			touch(MotionEvent.ACTION_MOVE, step * 10, y - step * itemHeight);
		touch(MotionEvent.ACTION_UP, 50, y - 4 * itemHeight);
		assertEquals("started", events.get(0));
		// Before the looper runs, the log holds at most "started" and the four changes from the
		// finger.
		assertTrue(events.size() < 7);

		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		int last = events.size() - 1;
		assertEquals("finished at " + wheel.getCurrentItem(), events.get(last));
		// Entries between "started" and the last one are changes, so more than 5 means the wheel
		// turned past the 4 items dragged.
		assertTrue("turned " + events, last - 1 > 5);
		assertEquals(1, events.stream().filter(e -> e.startsWith("finished")).count());
	}
}
