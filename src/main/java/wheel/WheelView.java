package wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker: the adapter's items in a column, the current one in the middle between
 * two lines. A drag or a fling turns it, and it always comes to rest on an item. Changing
 * listeners hear each new current item; scrolling listeners hear when a turn starts and when it
 * has come to rest.
 */
public class WheelView extends View {

	/** Time, in ms, that the wheel takes to settle on the nearest item. */
	private static final int SETTLE_TIME = 300;
	/** Time, in ms, between two steps of a turn. */
	private static final int FRAME_TIME = 16;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private boolean cyclic = false;
	private int itemHeight = 0;
	/** How far, in pixels, the items are drawn below their resting place. */
	private int scrollingOffset = 0;
	private boolean isScrollingPerformed = false;
	/** The scroller's, or the finger's, last position, in pixels from where it started. */
	private int lastScrollY;
	private float touchStartY;

	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Paint centerPaint = new Paint();
	private final List<View> itemViews = new ArrayList<View>();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	/** One step of a fling, a settle or scroll(int, int); settles when the scroller is done. */
	private final Runnable animation = new Runnable() {
		public void run() {
			boolean running = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			// The scroller's position counts from the start of the run, so only the change since
			// the last step is applied.
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0)
				doScroll(delta);
			// isFinished is checked as well, because doScroll finishes the scroller when a
			// non-cyclic wheel reaches an end.
			if (running && !scroller.isFinished())
				handler.postDelayed(this, FRAME_TIME);
			else
				settle();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				stopAnimation();
				touchStartY = e.getY();
				lastScrollY = 0;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The drag uses the finger's distance from where it went down, so each step
				// applies only the change since the last one.
				int y = (int) (e2.getY() - touchStartY);
				doScroll(y - lastScrollY);
				lastScrollY = y;
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// The fling starts at 0 with very wide bounds, so only its velocity matters.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				handler.postDelayed(animation, FRAME_TIME);
				return true;
			}
		});
		// With long press on, the detector stops reporting scrolls once the finger rests, and a
		// slow drag would stall.
		gestureDetector.setIsLongpressEnabled(false);
		centerPaint.setColor(0xFF3070C0);
		centerPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Zero makes getItemHeight measure the new adapter's first item. The cached views belong
		// to the old adapter.
		itemHeight = 0;
		itemViews.clear();
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Makes the item current at once, wrapping the index round on a cyclic wheel. */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0)
			return;
		int count = viewAdapter.getItemsCount();
		// The double modulo also maps negative indexes into range: -1 with 5 items gives 4.
		if (cyclic)
			index = ((index % count) + count) % count;
		else if (index < 0 || index >= count)
			return;
		scrollingOffset = 0;
		changeItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/** Turns the wheel by the given number of items (a positive number goes to later items). */
	public void scroll(int itemsToScroll, int time) {
		stopAnimation();
		lastScrollY = 0;
		// The current offset is taken off as well, so the turn ends exactly on an item. Two items
		// of 40 px from offset 10 is -90 px.
		scroller.startScroll(0, 0, 0, -itemsToScroll * getItemHeight() - scrollingOffset, time);
		handler.postDelayed(animation, FRAME_TIME);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0)
			return true;
		gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// Without a fling running, the wheel settles as soon as the finger is lifted.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& scroller.isFinished())
			settle();
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getItemHeight();
		// With no adapter or no items the height is 0. Nothing is drawn, and the divisions below
		// never divide by zero.
		if (h == 0)
			return;
		int count = viewAdapter.getItemsCount();
		int width = getWidth();
		int top = getHeight() / 2 - h / 2;
		// The rows above and below the middle that cover half the height, plus one that scrolls
		// in. A 200 px view with 40 px items draws 3 each way.
		int reach = getHeight() / 2 / h + 1;
		// Views are reused by drawing slot, not by item index.
		int slot = 0;
		for (int i = -reach; i <= reach; i++) {
			int index = currentItem + i;
			if (cyclic)
				index = ((index % count) + count) % count;
			else if (index < 0 || index >= count)
				continue;
			View view = viewAdapter.getItem(index, slot < itemViews.size() ? itemViews.get(slot) : null, null);
			if (slot < itemViews.size())
				itemViews.set(slot, view);
			else
				itemViews.add(view);
			slot++;
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			view.layout(0, 0, width, h);
			canvas.save();
			canvas.translate(0, top + i * h + scrollingOffset);
			view.draw(canvas);
			canvas.restore();
		}
		canvas.drawLine(0, top, width, top, centerPaint);
		canvas.drawLine(0, top + h, width, top + h, centerPaint);
	}

	/** The natural height of an item, measured once per adapter; 0 without items. */
	private int getItemHeight() {
		if (itemHeight == 0 && viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			View view = viewAdapter.getItem(0, null, null);
			view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			itemHeight = view.getMeasuredHeight();
		}
		return itemHeight;
	}

	/**
	 * Moves the items by delta pixels (down when positive). Each whole item height passed makes
	 * the item above or below current; a wheel that is not cyclic stops at its ends.
	 */
	private void doScroll(int delta) {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners)
				listener.onScrollingStarted(this);
		}
		int h = getItemHeight();
		int count = viewAdapter.getItemsCount();
		scrollingOffset += delta;
		// Division truncates toward zero, so the current item changes only after a whole item
		// height. Offset 95 with 40 px items passes 2 and keeps 15.
		int passed = scrollingOffset / h;
		int index = currentItem - passed;
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			// At an end the offset drops to 0 and any fling stops, so the wheel rests on its first
			// or last item.
			index = index < 0 ? 0 : count - 1;
			passed = currentItem - index;
			scrollingOffset = passed * h;
			scroller.forceFinished(true);
		}
		scrollingOffset -= passed * h;
		changeItem(index);
		invalidate();
	}

	/** Turns to the nearest item, or tells the scrolling listeners that the wheel is at rest. */
	private void settle() {
		int h = getItemHeight();
		if (scrollingOffset == 0 || h == 0) {
			if (isScrollingPerformed) {
				isScrollingPerformed = false;
				for (OnWheelScrollListener listener : scrollingListeners)
					listener.onScrollingFinished(this);
			}
			return;
		}
		int distance = -scrollingOffset;
		// Under half an item the wheel goes back. Past half it goes on, and doScroll makes the
		// next item current. Offset 25 with 40 px items moves 15 more.
		if (2 * scrollingOffset > h)
			distance = h - scrollingOffset;
		else if (2 * scrollingOffset < -h)
			distance = -h - scrollingOffset;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, SETTLE_TIME);
		handler.postDelayed(animation, FRAME_TIME);
	}

	/**
	 * Removing the posted step and finishing the scroller together keeps an old step from moving
	 * the wheel after a new touch.
	 */
	private void stopAnimation() {
		handler.removeCallbacks(animation);
		scroller.forceFinished(true);
	}

	private void changeItem(int index) {
		if (index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners)
			listener.onChanged(this, old, index);
	}
}
