/*
 * Computes the year, month and day pillars of a moment once, in the constructor, with the
 * com.nlf.calendar EightChar. Each getter returns its pillar as an index in the sixty-term cycle
 * through LunarUtil.getJiaZiIndex.
 */
package oms.mmc.numerology;

import com.nlf.calendar.EightChar;
import com.nlf.calendar.Solar;
import com.nlf.calendar.util.LunarUtil;

/**
 * The BaZi (八字) pillars of a moment: the year turns at 立春 and the month at each 节, to the
 * minute; the day turns at midnight.
 */
public final class FourPillars {

	private final EightChar eightChar;

	public FourPillars(DateFormatter date) {
		// getMonth() is raised by one to the 1-12 month that Solar takes. Seconds are fixed at 0,
		// so only the minute decides which side of a term boundary the moment falls on.
		eightChar = Solar.fromYmdHms(date.getYear(), date.getMonth() + 1, date.getDay(), date.getHour(),
				date.getMinute(), 0).getLunar().getEightChar();
	}

	public int getYearPillar() {
		return LunarUtil.getJiaZiIndex(eightChar.getYear());
	}

	public int getMonthPillar() {
		return LunarUtil.getJiaZiIndex(eightChar.getMonth());
	}

	public int getDayPillar() {
		return LunarUtil.getJiaZiIndex(eightChar.getDay());
	}
}
