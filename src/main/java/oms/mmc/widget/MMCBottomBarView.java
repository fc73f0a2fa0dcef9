/*
 * A frame whose single child is the view last passed to addBarView, stretched to the bar's width
 * at its own height.
 */
package oms.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Bottom bar holding one view that the screen supplies.
 */
public class MMCBottomBarView extends FrameLayout {

	public MMCBottomBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces the bar's content with the given view.
	 */
	public void addBarView(View view) {
		// Without this, repeated calls would stack views on top of each other in the frame.
		removeAllViews();
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
