package wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter for the wheel view.
 */
public interface WheelViewAdapter {
    /**
     * Gets the view for the wheel.
     *
     * @param index
     *          the item index
     * @param cachedView
     *          the old view from cache, or {@code null} if there is no suitable view
     * @param parent
     *          the parent view. Use it as parent for new view.
     *
     * @return the wheel view, or null if there is no item
     */
    public View getItem(int index, View cachedView, ViewGroup parent);
    
    /**
     * Gets the view for an empty wheel position.
     */
    public View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * Gets the total number of elements.
     *
     * @return the total number of elements.
     */
    public int getItemsCount();

    /**
     * Registers an {@link DataSetObserver} to listen for changes of the underlying data.
     *
     * @param observer
     *          the {@link DataSetObserver}
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregisters an {@link DataSetObserver}
     *
     * @param observer
     *          the {@link DataSetObserver}
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
