package wheel;

/**
 * Wheel scrolled listener interface.
 * <p>
 * This listener can be used to perform some actions when wheel have beed scrolled
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
	public void onScrollingStarted(WheelView wheel);
	
	/**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
	public void onScrollingFinished(WheelView wheel);
}
