/*
 * Builds a DateFormatter from a com.nlf.calendar Solar, made either from a java.util.Calendar's
 * local fields or from a plain year, month and day.
 */
package oms.mmc.numerology;

import java.util.Calendar;

import com.nlf.calendar.Solar;

/**
 * Turns a solar date into a DateFormatter, which holds both calendars.
 */
public final class LunarCalendarConverter {

	/** The date and clock time of the calendar's fields. */
	public static DateFormatter convert(Calendar calendar) {
		// Calendar.MONTH counts from 0, hence the +1. Seconds and milliseconds are dropped, so
		// 14:05:59 becomes 14:05:00.
		return new DateFormatter(Solar.fromYmdHms(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 0));
	}

	/** Midnight of a solar date; month runs 1-12. */
	public static DateFormatter convert(int year, int month, int day) {
		return new DateFormatter(Solar.fromYmd(year, month, day));
	}
}
