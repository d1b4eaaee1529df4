/*
 * Lets a WheelView show an array: each index becomes a centred TextView holding the element's
 * toString. The view the wheel hands back is reused when it is a TextView. Observers are only kept
 * in the DataSetObservable.
 */
package wheel;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows each element of an array as a line of centred text on a WheelView.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private final Context context;
	private final T[] items;
	private final DataSetObservable observers = new DataSetObservable();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public View getItem(int index, View cachedView, ViewGroup parent) {
		// An index outside 0 to length - 1 gives null instead of throwing.
		if (index < 0 || index >= items.length)
			return null;
		TextView view = textView(cachedView);
		view.setText(items[index].toString());
		return view;
	}

	/**
	 * Used for blank slots: the same styled view, with empty text.
	 */
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		TextView view = textView(cachedView);
		view.setText("");
		return view;
	}

	public int getItemsCount() {
		return items.length;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		observers.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.unregisterObserver(observer);
	}

	/**
	 * A reused TextView keeps its earlier styling and only gets new text; any other view, or null,
	 * is replaced by a new TextView styled here.
	 */
	private TextView textView(View cachedView) {
		if (cachedView instanceof TextView)
			return (TextView) cachedView;
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(24);
		view.setTextColor(0xFFECEFF1);
		view.setPadding(0, 6, 0, 6);
		return view;
	}
}
