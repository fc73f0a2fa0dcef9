/*
 * Date helpers: the weekday name for a Gregorian date, and today's and tomorrow's dates run
 * through LunarCalendarConverter.
 */
package oms.mmc.app.ziweihehun.date;

import android.content.Context;

import java.util.Calendar;

import oms.mmc.app.ziweihehun.R;
import oms.mmc.numerology.DateFormatter;
import oms.mmc.numerology.LunarCalendarConverter;

public final class DateHelper {

	public static String getWeekday(Context context, int year, int month, int day) {
		// January and February count as months 13 and 14 of the previous year, so a leap day falls
		// at the end of the counted year. For example, month 2 of year Y becomes month 14 of Y-1.
		if (month == 1 || month == 2) {
			month += 12;
			year--;
		}
		// The sum mod 7 gives 0 to 6 with 0 for Monday, and that value indexes the weekday string
		// array directly.
		int weekday = (day + 2 * month + 3 * (month + 1) / 5 + year + year / 4 - year / 100 + year / 400) % 7;
		return context.getResources().getStringArray(R.array.mmc_weekdays)[weekday];
	}
	
	public static DateFormatter getToday(){
		Calendar c = Calendar.getInstance();
		//得到今天的日期
		DateFormatter df =	LunarCalendarConverter.convert(c.get(Calendar.YEAR), c.get(Calendar.MONTH)+1, c.get(Calendar.DATE));
		return df;
	}

	public static DateFormatter getTomorrow(){
		DateFormatter today = getToday();
		Calendar cal = Calendar.getInstance();
        // A day + 1 past the end of the month rolls over, because Calendar is lenient by default.
        cal.set(today.getYear(), today.getMonth(), today.getDay() + 1, today.getHour(), today.getMinute());
        DateFormatter df =	LunarCalendarConverter.convert(cal);
		return df;
	}

}
