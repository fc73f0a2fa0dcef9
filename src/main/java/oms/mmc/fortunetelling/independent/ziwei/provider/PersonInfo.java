/*
 * Holds one person's birth data and purchase state. The constructor turns year, month, day and a
 * two-hour time index into a Calendar and its lunar-calendar form, then seeds every pay item as
 * unpaid. PersonStore reads the package-private fields directly to build the stored key.
 */
package oms.mmc.fortunetelling.independent.ziwei.provider;

import java.util.Calendar;
import java.util.HashMap;

import oms.mmc.numerology.DateFormatter;
import oms.mmc.numerology.LunarCalendarConverter;

public final class PersonInfo {
	HashMap<String, PayData> payItems;
	Calendar calendar;
	Integer personId;
	boolean sample;
	String name;
	int gender;
	int type;
	int time;
	DateFormatter numerologyDate;
	long updateTime;
	long createTime;

	public PersonInfo(Integer personId, boolean sample, String name, int gender, int type, int year, int month, int day, int time,
			long createTime, long updateTime) {
		Calendar c = Calendar.getInstance();
		// Each time index covers two hours; index 12 maps to 23:00
		c.set(year, month - 1, day, (time == 12) ? 23 : time * 2, 0, 0);
		this.calendar = c;
		this.personId = personId;
		this.sample = sample;
		this.name = name;
		this.gender = gender;
		// The lunar conversion uses the Calendar just built, so the hour picked for the time index
		// feeds into it.
		this.numerologyDate = LunarCalendarConverter.convert(c);
		this.type = type;
		this.updateTime = updateTime;
		this.createTime = createTime;
		this.time = time;

		// putPayData later replaces these entries; a key outside PAY_KEY_ITEMS just adds another
		// entry.
		initPayItems();
	}

	private void initPayItems() {
		payItems = new HashMap<String, PayData>();

		for (int i = 0; i < PayData.PAY_KEY_ITEMS.length; i++) {
			// A separate PayData per item, so marking one item paid leaves the others unpaid.
			payItems.put(PayData.PAY_KEY_ITEMS[i], new PayData(false)); 
		}
	} 
 
	public final String getName() {
		return this.name;
	}

	public final void putPayData(String key, PayData value) {
		payItems.put(key, value);
	}

	public final int getGender() {
		return gender;
	}

	public final DateFormatter getNumerologyDate() {
		return numerologyDate;
	}

	public final Calendar getCalendar() {
		return calendar;
	}

	public final int getTime() {
		return this.time;
	}
}
