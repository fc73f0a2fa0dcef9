/*
 * Immutable snapshot of one Solar moment. The package-private constructor reads the solar fields
 * and gets the lunar date and the year, month and day pillars from the library. Static helpers
 * turn pillar indexes, lunar months and days, and birth-time indexes into stem and branch numbers,
 * or into display strings through the library's tables and I18n.
 */
package oms.mmc.numerology;

import android.content.Context;

import com.nlf.calendar.I18n;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.nlf.calendar.util.LunarUtil;

/**
 * One moment in both calendars: the solar date and clock time, the lunar date, and the
 * sexagenary (干支) indexes of its year, month and day (0-59, 甲子 = 0; index % 10 is the stem and
 * index % 12 the branch). The arithmetic is done by cn.6tail lunar.
 */
public final class DateFormatter {

	private final int solarYear;
	private final int solarMonth;
	private final int solarDay;
	private final int hour;
	private final int minute;
	private final int lunarYear;
	private final int lunarMonth;
	private final int lunarDay;
	private final int yearGanZhi;
	private final int monthGanZhi;
	private final int dayGanZhi;

	DateFormatter(Solar solar) {
		Lunar lunar = solar.getLunar();
		solarYear = solar.getYear();
		// The library counts months from 1; subtracting 1 gives the 0-based Calendar month, so
		// March is 2.
		solarMonth = solar.getMonth() - 1;
		solarDay = solar.getDay();
		hour = solar.getHour();
		minute = solar.getMinute();
		lunarYear = lunar.getYear();
		// the library gives a leap month as a negative number
		lunarMonth = lunar.getMonth() < 0 ? 12 - lunar.getMonth() : lunar.getMonth();
		lunarDay = lunar.getDay();
		// Each pillar is rebuilt from the library's separate stem (0-9) and branch (0-11) indexes.
		yearGanZhi = toGanZhi(lunar.getYearGanIndex(), lunar.getYearZhiIndex());
		monthGanZhi = toGanZhi(lunar.getMonthGanIndex(), lunar.getMonthZhiIndex());
		dayGanZhi = toGanZhi(lunar.getDayGanIndex(), lunar.getDayZhiIndex());
	}

	/** The sexagenary index whose stem is stem and whose branch is branch (same parity). */
	static int toGanZhi(int stem, int branch) {
		// Solves n % 10 = stem and n % 12 = branch: when stem and branch have the same parity, 6 *
		// stem - 5 * branch matches stem mod 10 and branch mod 12, and the double modulo keeps it
		// in 0-59. Example: stem 0 and branch 2 give -10, then 50, and 50 % 10 = 0, 50 % 12 = 2.
		return ((6 * stem - 5 * branch) % 60 + 60) % 60;
	}

	public int getYear() {
		return solarYear;
	}

	/** Solar month, 0-based as in Calendar. */
	public int getMonth() {
		return solarMonth;
	}

	public int getDay() {
		return solarDay;
	}

	/** Clock hour 0-23. */
	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public int getLunarYear() {
		return lunarYear;
	}

	/** Lunar month 1-12; a leap month N is N + 12. */
	public int getLunarMonth() {
		// Example: a leap second month comes from the library as -2 and is stored as 12 - (-2) =
		// 14.
		return lunarMonth;
	}

	public int getLunarDay() {
		return lunarDay;
	}

	/** The lunar year's pillar (the year turns at the lunar new year). */
	public int getYearGanZhi() {
		return yearGanZhi;
	}

	/** The month's pillar (the month turns at each 节 solar term). */
	public int getMonthGanZhi() {
		return monthGanZhi;
	}

	public int getDayGanZhi() {
		return dayGanZhi;
	}

	/** Birth time index 0-12: 子 0 (00:00-00:59), 丑 1 … 亥 11, and 12 for the late 子 from 23:00. */
	public int getStartPalaceValue() {
		// Hour 0 gives 0, hours 1 and 2 give 1, hours 21 and 22 give 11, and hour 23 gives 12.
		return hour == 23 ? 12 : (hour + 1) / 2;
	}

	/** The lunar month, encoded as getLunarMonth. */
	public int getStartOffsetValue() {
		return lunarMonth;
	}

	/** Stem 0-9 of a sexagenary index, -1 when it is not one. */
	public static int getStemIndex(int ganZhi) {
		// Example: 50 gives stem 0; 60 or -1 give -1.
		return ganZhi < 0 || ganZhi >= 60 ? -1 : ganZhi % 10;
	}

	/** Branch 0-11 of a sexagenary index, -1 when it is not one. */
	public static int getBranchIndex(int ganZhi) {
		return ganZhi < 0 || ganZhi >= 60 ? -1 : ganZhi % 12;
	}

	/** The pillar of a lunar year given by its number (1984 is 甲子). */
	public static int getYearGanZhi(int year) {
		// Example: 2023 gives 39. 1983 gives -1, which adding 60 lifts to 59.
		return ((year - 1984) % 60 + 60) % 60;
	}

	/**
	 * The pillar of the birth hour timeIndex (0-12) on the day of date. The late 子 (12) takes the
	 * stem of the next day's 子 hour.
	 */
	public static int getHourGanZhi(DateFormatter date, int timeIndex) {
		// The stem of the 子 hour follows the day stem on a five-day cycle, (day stem % 5) * 2,
		// then moves one step per time index. Example: day 0 with index 0 gives stem 0, while
		// index 12 gives stem 2, the same as index 0 on day 1.
		int stem = (date.getDayGanZhi() % 5 * 2 + timeIndex) % 10;
		// Index 12 wraps to branch 0, the 子 branch.
		return toGanZhi(stem, timeIndex % 12);
	}

	/** Two characters, e.g. 甲子. */
	public static String toGanZhiString(Context context, int ganZhi) {
		// ganZhi must be 0-59 to index the table; I18n translates the entry it finds.
		return I18n.getMessage(LunarUtil.JIA_ZI[ganZhi]);
	}

	/** The lunar date, e.g. 癸卯年闰二月初一. */
	public static String format(Context context, DateFormatter date) {
		return toGanZhiString(context, date.getYearGanZhi()) + "年" + getLunarMonthString(context, date.getLunarMonth())
				+ getLunarDayString(context, date.getLunarDay());
	}

	/** 正月 … 腊月, with 闰 before a leap month (above 12). */
	public static String getLunarMonthString(Context context, int lunarMonth) {
		// A leap month above 12 looks up its base month: 14 reads entry 2 and then gets the 闰
		// prefix.
		String name = I18n.getMessage(LunarUtil.MONTH[lunarMonth > 12 ? lunarMonth - 12 : lunarMonth]) + "月";
		return lunarMonth > 12 ? "闰" + name : name;
	}

	/** 初一 … 三十. */
	public static String getLunarDayString(Context context, int lunarDay) {
		// lunarDay indexes the table directly.
		return I18n.getMessage(LunarUtil.DAY[lunarDay]);
	}

	/** 子时 … 亥时 for time index 0-12 (12, the late 子, is 子时 too). */
	public static String getTimeString(Context context, int timeIndex) {
		// % 12 folds the late 子 (12) onto 0 before the table lookup.
		return I18n.getMessage(LunarUtil.ZHI[timeIndex % 12 + 1]) + "时";
	}
}
