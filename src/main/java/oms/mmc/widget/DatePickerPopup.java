/*
 * Inflates the popup layout, finds the date view and the ok and cancel buttons, and handles both
 * clicks itself. The popup is shown at the bottom of the parent's window and closes on either
 * button or on a touch outside it.
 */
package oms.mmc.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import oms.mmc.R;

/**
 * A popup at the bottom of the window holding a {@link LunarDateTimeView}; confirming hands the
 * picked date to the listener and closes the popup.
 */
public class DatePickerPopup implements View.OnClickListener {

	private final DatePickerListener listener;
	private final PopupWindow popupWindow;
	private final LunarDateTimeView dateView;

	public DatePickerPopup(Activity activity, DatePickerListener listener) {
		this.listener = listener;
		View content = LayoutInflater.from(activity).inflate(R.layout.people_date_popup, null);
		dateView = (LunarDateTimeView) content.findViewById(R.id.people_date_view);
		content.findViewById(R.id.people_date_ok).setOnClickListener(this);
		content.findViewById(R.id.people_date_cancel).setOnClickListener(this);
		// The last argument makes the window focusable, so it receives touches and the back key.
		popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is needed for a touch outside to dismiss the window on older
		// platform versions.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public void show(View parent) {
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// Only ok reports the date; cancel goes straight to dismiss.
		if (v.getId() == R.id.people_date_ok) {
			// The date view's getters return the Gregorian date even when a lunar date was
			// entered.
			listener.onDateSet(dateView, dateView.getType(), dateView.getYear(), dateView.getMonth(), dateView.getDay(),
					dateView.getHour(), dateView.getDateText());
		}
		popupWindow.dismiss();
	}
}
