/*
 * Plain JUnit tests of LunarCalendarConverter and DateFormatter. Solar dates are converted, and
 * the tests check the lunar year, month and day, the numbering of a leap month, and the sexagenary
 * year, month and day indexes, where 0 is 甲子 and the range runs to 59. The last test checks which
 * start palace an hour maps to around midnight and the hour stem that follows from it.
 */
package oms.mmc.numerology;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

/**
 * The calendar rules the charts rest on: solar to lunar dates, sexagenary indexes, the birth hour.
 */
public class CalendarTest {

	/**
	 * month is 1-based here and shifted for Calendar. Seconds are set to 0, but milliseconds keep
	 * the current time's value.
	 */
	private static DateFormatter at(int year, int month, int day, int hour, int minute) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, day, hour, minute, 0);
		return LunarCalendarConverter.convert(cal);
	}

	@Test
	public void aDateInALeapMonthCountsTheMonthAsNPlus12() {
		// 2023 has a leap second month from 22 March
		DateFormatter date = LunarCalendarConverter.convert(2023, 3, 22);
		assertEquals(2023, date.getLunarYear());
		// Leap month n is reported as n + 12, so the leap second month gives 14. The day before,
		// 21 March, is the 30th of the ordinary second month.
		assertEquals(14, date.getLunarMonth());
		assertEquals(1, date.getLunarDay());
		assertEquals("癸卯年闰二月初一", DateFormatter.format(null, date));
		DateFormatter dayBefore = LunarCalendarConverter.convert(2023, 3, 21);
		assertEquals(2, dayBefore.getLunarMonth());
		assertEquals(30, dayBefore.getLunarDay());
	}

	@Test
	public void sexagenaryIndexesOfAKnownDay() {
		// 2000-01-01: lunar 己卯 year, 丙子 month, 戊午 day
		DateFormatter date = LunarCalendarConverter.convert(2000, 1, 1);
		// Index 15 gives stem 15 % 10 = 5 (己) and branch 15 % 12 = 3 (卯). Index 12 gives 2 (丙) and
		// 0 (子). Index 54 gives 4 (戊) and 6 (午), matching the two assertions below.
		assertEquals(15, date.getYearGanZhi());
		assertEquals(12, date.getMonthGanZhi());
		assertEquals(54, date.getDayGanZhi());
		assertEquals(4, DateFormatter.getStemIndex(date.getDayGanZhi()));
		assertEquals(6, DateFormatter.getBranchIndex(date.getDayGanZhi()));
		// 60 lies outside 0–59, so no branch is found.
		assertEquals(-1, DateFormatter.getBranchIndex(60));
		// the lunar year still is 己卯 on the solar new year; 1984 is 甲子
		assertEquals(15, new Numerology(date).getYearGanZhi());
		assertEquals(0, DateFormatter.getYearGanZhi(1984));
	}

	@Test
	public void elevenPmIsTheLateZiHourWithTheNextDaysStem() {
		// 2023-04-20 is 戊申; its 子 hour is 壬子, the next day's (己酉) is 甲子
		DateFormatter late = at(2023, 4, 20, 23, 30);
		// 23:30 maps to start palace 12, 00:30 to 0 and 01:00 to 1, so the hour before midnight is
		// counted apart from the early 子 hour. getHourGanZhi with 12 gives the next day's 子 stem.
		assertEquals(12, late.getStartPalaceValue());
		assertEquals("甲子", DateFormatter.toGanZhiString(null, DateFormatter.getHourGanZhi(late, 12)));
		DateFormatter early = at(2023, 4, 20, 0, 30);
		assertEquals(0, early.getStartPalaceValue());
		assertEquals("壬子", DateFormatter.toGanZhiString(null, DateFormatter.getHourGanZhi(early, 0)));
		assertEquals(1, at(2023, 4, 20, 1, 0).getStartPalaceValue());
	}
}
