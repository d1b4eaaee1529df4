package downloads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * A count in a red badge at the top right of one tab of a TabWidget: on the Downloads tab, the
 * number of downloads still running. It puts the tab's indicator and itself in a FrameLayout that
 * takes the indicator's place, and starts hidden.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, TabWidget target, int tabIndex) {
		super(context);
		// Dimensions below are in dp, scaled by the screen density.
		float dp = getResources().getDisplayMetrics().density;
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(8 * dp);
		setBackground(background);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		// Size is in sp.
		setTextSize(12);
		setGravity(Gravity.CENTER);
		setPadding((int) (5 * dp), 0, (int) (5 * dp), 0);
		// Hidden until show() is called.
		setVisibility(View.GONE);

		View tab = target.getChildTabViewAt(tabIndex);
		// With no tab at that index the badge is never attached, and show() makes nothing visible.
		if (tab != null) {
			// The frame goes in at the tab's index with its layout params, so tab order and sizing
			// stay the same.
			int index = target.indexOfChild(tab);
			ViewGroup.LayoutParams params = tab.getLayoutParams();
			target.removeView(tab);
			FrameLayout frame = new FrameLayout(context);
			// The frame is now the tab's view in the widget, so it takes the tab's background,
			// which the host recolours.
			frame.setBackground(tab.getBackground());
			frame.setPadding(0, 0, 0, 0);
			// Cleared so the background is not drawn twice, once by the frame and once by the tab.
			tab.setBackground(null);
			frame.addView(tab, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
			target.addView(frame, index, params);
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
