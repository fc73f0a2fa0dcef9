/*
 * Popup built in code: a DayTimeView above a row holding OK and Cancel, both handled by this
 * object's onClick. show places it at the bottom of the parent's window. OK reports the picked
 * hour and minute to the listener, and either button closes the popup.
 */
package oms.mmc.app.ziweihehun.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * A popup at the bottom of the window holding a {@link DayTimeView}; confirming hands the picked
 * time to the listener and closes the popup.
 */
public class TimePickerPopup implements View.OnClickListener {

	private final DayTimeListener listener;
	private final PopupWindow popupWindow;
	private final DayTimeView timeView;
	private final Button okButton;

	public TimePickerPopup(Context context, DayTimeListener listener) {
		this.listener = listener;
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		timeView = new DayTimeView(context);
		content.addView(timeView);
		LinearLayout buttons = new LinearLayout(context);
		// Only the OK button is kept in a field, because onClick tells the two buttons apart by
		// identity.
		okButton = addButton(context, buttons, android.R.string.ok);
		addButton(context, buttons, android.R.string.cancel);
		content.addView(buttons);
		// The last argument makes the popup focusable, so it receives touches and keys. Together
		// with setOutsideTouchable, a touch outside closes it.
		popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
	}

	private Button addButton(Context context, LinearLayout row, int textId) {
		Button button = new Button(context);
		button.setText(textId);
		button.setOnClickListener(this);
		// Width 0 with weight 1 gives both buttons half the row.
		row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	public void show(View parent) {
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// Any other click, which can only be Cancel, just dismisses without calling the listener.
		if (v == okButton) {
			listener.onTimeChanged(timeView, timeView.getHour(), timeView.getMinute());
		}
		popupWindow.dismiss();
	}
}
