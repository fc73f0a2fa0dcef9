/*
 * Holds one person's profile and birth moment. The constructor derives a two-hour period index
 * from the hour and converts the Gregorian birth time to a lunar DateFormatter. Equality compares
 * name, avatar path, gender, type code and birth year, month, day and hour, and ignores the id,
 * the timestamps and dateStr.
 */
package oms.mmc.app.ziweihehun.provider;

import java.util.Calendar;

import oms.mmc.numerology.DateFormatter;
import oms.mmc.numerology.LunarCalendarConverter;

public final class Person {
	int gender;
	int timeIndex;
	long updateTime;
	long createTime;
	DateFormatter numerology;
	String name;
	String avatarPath;
	String dateStr;
	Integer personId;
	int typeCode;
	int year;
	int monthOfYear;
	int dayOfMonth;
	int hourOfDay;

	public Person(Integer personId, String name, String avatarPath, int gender, int typeCode, int year, int monthOfYear, int dayOfMonth, 
			int hourOfDay, String dateStr, long createTime, long updateTime) {
		Calendar calendar = Calendar.getInstance();
		// Two-hour period index; 23 o'clock maps to 12.
		int index = (hourOfDay == 23) ? 12 : ((hourOfDay % 2 == 0) ? hourOfDay / 2 : (hourOfDay + 1) / 2);
		// Calendar months are zero-based, so March is passed in as 3 and set as 2.
		calendar.set(year, monthOfYear - 1, dayOfMonth, hourOfDay, 0, 0);
		this.personId = personId;
		this.name = name;
		this.avatarPath = avatarPath;
		this.gender = gender;
		this.numerology = LunarCalendarConverter.convert(calendar);
		this.typeCode = typeCode;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.timeIndex = index;
		this.dateStr = dateStr;
		this.year = year;
		this.monthOfYear = monthOfYear;
		this.dayOfMonth = dayOfMonth;
		this.hourOfDay = hourOfDay;
	}

	public final String getName() {
		return name;
	}

	public final int getGender() {
		return gender;
	}

	public final int getTypeCode() {
		return typeCode;
	}

	public final int getTimeIndex() {
		return timeIndex;
	}

	public final String getDateStr() {
		return dateStr;
	}

	@Override
	public final boolean equals(Object o) {
		boolean result = false;
		if (o instanceof Person) {
			Person other = (Person) o;
			// A null name or avatar path matches only another null.
			if ((name != null && other.name != null && name.equals(other.name) || name == null && other.name == null) &&
					(avatarPath != null && other.avatarPath != null && avatarPath.equals(other.avatarPath) || avatarPath == null && other.avatarPath == null) &&
						gender == other.gender && typeCode == other.typeCode &&
							year == other.year && monthOfYear == other.monthOfYear && dayOfMonth == other.dayOfMonth && hourOfDay == other.hourOfDay) {
				result = true;
			}
		}
		return result;
	}

	public final int getYear() {
		return year;
	}

	public final int getMonthOfYear() {
		return monthOfYear;
	}

	public final int getDayOfMonth() {
		return dayOfMonth;
	}

	public final int getHourOfDay() {
		return hourOfDay;
	}

	@Override
	public final String toString() {
		return "Person [id=" + personId + ", name=" + name + ", dateStr=" + dateStr + ", time=" + timeIndex + ", year=" + year + ", monthOfYear="
				+ monthOfYear + ", dayOfMonth=" + dayOfMonth + ", hourOfDay=" + hourOfDay + "]";
	}
}
