/*
 * Wraps a DateFormatter and gives the two gan-zhi indices the chart reads. The year's index comes
 * straight from the formatter; the month's is built from the year stem and the lunar month.
 */
package oms.mmc.numerology;

/**
 * The lunar-calendar pillars of a date that the Zi Wei chart reads: the lunar year's pillar and
 * the pillar of the lunar month (正月 is the 寅 month; a leap month takes its month's pillar).
 */
public final class Numerology {

	private final DateFormatter date;

	public Numerology(DateFormatter date) {
		this.date = date;
	}

	public int getYearGanZhi() {
		return date.getYearGanZhi();
	}

	public int getMonthGanZhi() {
		// A leap month arrives as its month plus 12, so leap 4 comes as 16 and is folded back to
		// 4.
		int month = date.getLunarMonth() > 12 ? date.getLunarMonth() - 12 : date.getLunarMonth();
		// 五虎遁: 甲 and 己 years start 正月 at 丙寅, 乙 and 庚 at 戊寅, and so on
		int stem = (date.getYearGanZhi() % 5 * 2 + 2 + month - 1) % 10;
		// Branch (month+1)%12 puts 正月 on 2 and 腊月 on 1. For example, year index 1 in 正月 gives stem
		// (1*2+2+0)%10 = 4.
		return DateFormatter.toGanZhi(stem, (month + 1) % 12);
	}
}
