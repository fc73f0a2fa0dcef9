/*
 * Builds a vertical layout whose first child is a horizontal bar made in code. The bar holds a
 * back button, a title that takes all spare width, and a right-hand row that starts with one
 * hidden button. Callers reach each piece through the getters to set text, visibility and
 * listeners. Children the layout gets from XML are added after the bar, so they stack beneath it.
 */
package oms.mmc.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title bar: a back button on the left, the title in the middle and a button row on the right
 * whose first button (the right button) starts hidden. Children declared in XML go below the bar.
 */
public class MMCTopBarView extends LinearLayout {

	private final Button backButton;
	private final TextView titleView;
	private final LinearLayout buttonLayout;
	private final Button rightButton;

	public MMCTopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(Color.rgb(0x8e, 0x1f, 0x2b));
		backButton = new Button(context);
		backButton.setText("返回");
		bar.addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(20);
		// Zero width with weight 1 lets the title take whatever width the back button and the
		// button row leave, which keeps the row at the right edge.
		bar.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		buttonLayout = new LinearLayout(context);
		buttonLayout.setOrientation(HORIZONTAL);
		buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
		rightButton = new Button(context);
		// GONE rather than INVISIBLE, so the hidden button takes no space in the row until a
		// caller shows it.
		rightButton.setVisibility(GONE);
		buttonLayout.addView(rightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		bar.addView(buttonLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public TextView getTitleView() {
		return titleView;
	}

	public Button getBackButton() {
		return backButton;
	}

	public Button getRightButton() {
		return rightButton;
	}

	/**
	 * Buttons added to this row with addView follow the right button, since addView appends.
	 */
	public LinearLayout getButtonLayout() {
		return buttonLayout;
	}
}
