/*
 * Horizontal layout of two NumberPickers built in code, the hour first and the minute second. Each
 * takes an equal share of the width, and the getters read their current values.
 */
package oms.mmc.app.ziweihehun.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * An hour (0-23) and minute (0-59) picker side by side.
 */
public class DayTimeView extends LinearLayout {

	private final NumberPicker hourPicker;
	private final NumberPicker minutePicker;

	public DayTimeView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		hourPicker = addPicker(context, 23);
		minutePicker = addPicker(context, 59);
	}

	private NumberPicker addPicker(Context context, int max) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(0);
		picker.setMaxValue(max);
		// A width of 0 with weight 1 splits the row evenly between the two pickers.
		addView(picker, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	public int getHour() {
		return hourPicker.getValue();
	}

	public int getMinute() {
		return minutePicker.getValue();
	}
}
