/*
 * Copies a date chosen in the lunar date picker into the person-editing screen. It sets the
 * display text, the leap-month type, the year, month, day and hour fields, and a Calendar for the
 * birth moment.
 */
package oms.mmc.app.ziweihehun;

import java.util.Calendar;

import oms.mmc.widget.DatePickerListener;
import oms.mmc.widget.LunarDateTimeView;

/**
 * 紫微斗数之人物清单，农历时间发生变化事件
 * 
 * 
 */
final class LunarDateChangeListener implements DatePickerListener
{
	final ZiWeiHeHunUserActivity activity;
	
	LunarDateChangeListener(ZiWeiHeHunUserActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onDateSet(LunarDateTimeView view, int type,
			int newYear, int newMonth, int newDay, int newHour, String strValue)
	{
		//在修改人员时间信息发生变化时，同步修改相应的存储
		this.activity.dateText.setText(strValue);

		this.activity.dateString = strValue;
		this.activity.leapMonth = type;
		this.activity.year = newYear;
		this.activity.monthOfYear = newMonth;
		this.activity.dayOfMonth = newDay;
		// The picker's hour is kept and used as the hour of day below.
		this.activity.hourOfDay = newHour;
		
		this.activity.birthDate = Calendar.getInstance();
		// Calendar months are zero-based, so the picker's month 3 becomes index 2. Minutes and
		// seconds are set to zero.
		this.activity.birthDate.set(newYear, newMonth - 1, newDay, newHour, 0, 0);
	}
}
