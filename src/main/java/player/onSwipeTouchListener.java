package player;

import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ScrollView;

/**
 * Turns the touches on a player view into swipes and taps. A fling that goes mostly sideways is a
 * left or right swipe, one that goes mostly up or down is a top or bottom swipe, and a single tap
 * is a click. The player overrides the calls it uses.
 */
public class onSwipeTouchListener implements OnTouchListener {

	/** The shortest fling, in pixels, and the slowest, in pixels a second, that make a swipe. */
	private static final int SWIPE_DISTANCE = 100;
	private static final int SWIPE_VELOCITY = 100;

	private GestureDetector gestureDetector;

	/**
	 * The detector is made on the first touch, because only then is a view with a context at hand.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (gestureDetector == null)
			gestureDetector = new GestureDetector(v.getContext(), new GestureListener());
		boolean handled = gestureDetector.onTouchEvent(event);
		// A ScrollView still gets every event, so the lyrics scroll as usual.
		return handled && !(v instanceof ScrollView);
	}

	/**
	 * Empty hooks for the player to override; any it leaves alone do nothing.
	 */
	public void onSwipeLeft() {
	}

	public void onSwipeRight() {
	}

	public void onSwipeTop() {
	}

	public void onSwipeBottom() {
	}

	public void onClickView() {
	}

	private final class GestureListener extends SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Taking the first event makes the view send the rest of the gesture here.
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			onClickView();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Without a first event there is no distance to measure, so the fling is not a swipe.
			if (e1 == null)
				return false;
			float diffX = e2.getX() - e1.getX();
			float diffY = e2.getY() - e1.getY();
			// The larger movement decides the direction; a fling as tall as it is wide counts as
			// vertical.
			if (Math.abs(diffX) > Math.abs(diffY)) {
				if (Math.abs(diffX) < SWIPE_DISTANCE || Math.abs(velocityX) < SWIPE_VELOCITY)
					return false;
				if (diffX > 0)
					onSwipeRight();
				else
					onSwipeLeft();
			} else {
				if (Math.abs(diffY) < SWIPE_DISTANCE || Math.abs(velocityY) < SWIPE_VELOCITY)
					return false;
				// Screen y grows downward, so a positive difference is a swipe to the bottom.
				if (diffY > 0)
					onSwipeBottom();
				else
					onSwipeTop();
			}
			return true;
		}
	}
}
