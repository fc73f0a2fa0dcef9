/*
 * Fills four NumberPickers with display strings and keeps them consistent with each other. Changes
 * to the year and month pickers rebuild the month and day lists, and the calendar radio group
 * converts the shown date between solar and lunar. monthCodes maps each month index to its month,
 * so a lunar year with a leap month has 13 entries. gregorian() turns the current indices back
 * into a Gregorian date, converting through the com.nlf.calendar Lunar when type is 1, and every
 * public date getter goes through it.
 */
package oms.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;

import java.util.Calendar;

import oms.mmc.R;
import oms.mmc.numerology.DateFormatter;
import oms.mmc.numerology.LunarCalendarConverter;

/**
 * Birth date picker: year, month, day and hour, entered as a solar (type 0) or a lunar (type 1)
 * date. Whatever the input, the getters give the Gregorian date; a lunar date is converted, and
 * switching the calendar converts the date shown. Every picker's value is the index of its entry.
 */
public class LunarDateTimeView extends LinearLayout implements NumberPicker.OnValueChangeListener,
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Year index 0 is 1901 and index 148 is 2049.
	 */
	private static final int MIN_YEAR = 1901;
	private static final int MAX_YEAR = 2049;

	private final NumberPicker yearPicker;
	private final NumberPicker monthPicker;
	private final NumberPicker dayPicker;
	private final NumberPicker hourPicker;
	/** 0 solar, 1 lunar */
	private int type = 0;
	/** the month of each month entry: 1-12, a lunar leap month N as N+12 */
	private int[] monthCodes;

	public LunarDateTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.people_lunar_date_view, this, true);
		yearPicker = (NumberPicker) findViewById(R.id.people_picker_year);
		monthPicker = (NumberPicker) findViewById(R.id.people_picker_month);
		dayPicker = (NumberPicker) findViewById(R.id.people_picker_day);
		hourPicker = (NumberPicker) findViewById(R.id.people_picker_hour);

		String[] years = new String[MAX_YEAR - MIN_YEAR + 1];
		for (int i = 0; i < years.length; i++) {
			years[i] = context.getString(R.string.people_year, MIN_YEAR + i);
		}
		setEntries(yearPicker, years);
		// The picker starts on 1990, which is index 89.
		yearPicker.setValue(1990 - MIN_YEAR);
		String[] hours = new String[24];
		for (int i = 0; i < hours.length; i++) {
			hours[i] = context.getString(R.string.people_hour, i);
		}
		// The hour index equals the hour, 0-23, and getHour returns it unchanged.
		setEntries(hourPicker, hours);
		// fillDays reads monthCodes, so it must run after fillMonths.
		fillMonths(1);
		fillDays();

		// Day and hour changes need no refill, so only the year and month pickers have listeners.
		yearPicker.setOnValueChangedListener(this);
		monthPicker.setOnValueChangedListener(this);
		((RadioGroup) findViewById(R.id.people_type_group)).setOnCheckedChangeListener(this);
	}

	/** Replaces a picker's entries, keeping its index where the new entries allow. */
	private static void setEntries(NumberPicker picker, String[] entries) {
		// Keeps the old index when it fits, otherwise the last entry. For example, day index 30
		// (the 31st) becomes 29 in a 30-day month.
		int value = Math.min(picker.getValue(), entries.length - 1);
		// The displayed values are cleared before the range changes because NumberPicker rejects a
		// max value beyond the length of its displayed array.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(entries.length - 1);
		picker.setDisplayedValues(entries);
		picker.setValue(value);
	}

	private static int lunarMonth(int code) {
		// A leap month becomes the negative month that the Lunar classes take, so code 16 (leap 4)
		// becomes -4.
		return code > 12 ? -(code - 12) : code;
	}

	private int pickedYear() {
		return MIN_YEAR + yearPicker.getValue();
	}

	/** Lists the months of the picked year (a lunar year with its leap month) and picks code. */
	private void fillMonths(int code) {
		int year = pickedYear();
		// A solar list never has a leap month, and getLeapMonth gives 0 for a lunar year without
		// one.
		int leap = type == 1 ? LunarYear.fromYear(year).getLeapMonth() : 0;
		monthCodes = new int[leap == 0 ? 12 : 13];
		String[] names = new String[monthCodes.length];
		int slot = 0;
		for (int m = 1; m <= 12; m++) {
			monthCodes[slot++] = m;
			if (m == leap) {
				// The leap month follows its plain month, so leap 4 gives the codes 1, 2, 3, 4,
				// 16, 5 and on to 12.
				monthCodes[slot++] = m + 12;
			}
		}
		// index stays 0, the first month, when code is not listed. For code 16, plain month 4 is
		// taken first, and the exact 16 then replaces it if the year has that leap month.
		int index = 0;
		for (int i = 0; i < monthCodes.length; i++) {
			names[i] = type == 1 ? DateFormatter.getLunarMonthString(getContext(), monthCodes[i])
					: getContext().getString(R.string.people_month, monthCodes[i]);
			// a leap month the new year lacks falls back to its plain month
			if (monthCodes[i] == code || (index == 0 && monthCodes[i] == code - 12)) {
				index = i;
			}
		}
		setEntries(monthPicker, names);
		// setEntries restores the old index, so the chosen index has to be set after it.
		monthPicker.setValue(index);
	}

	/** Lists the days of the picked month. */
	private void fillDays() {
		int year = pickedYear();
		int code = monthCodes[monthPicker.getValue()];
		int count;
		if (type == 1) {
			// A lunar month has 29 or 30 days.
			count = LunarMonth.fromYm(year, lunarMonth(code)).getDayCount();
		} else {
			Calendar calendar = Calendar.getInstance();
			// The calendar is cleared so that only the year and month set next count.
			// getActualMaximum then gives 28-31, for example 29 for February 2000.
			calendar.clear();
			calendar.set(year, code - 1, 1);
			count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		String[] names = new String[count];
		for (int d = 1; d <= count; d++) {
			names[d - 1] = type == 1 ? DateFormatter.getLunarDayString(getContext(), d)
					: getContext().getString(R.string.people_day, d);
		}
		setEntries(dayPicker, names);
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (picker == yearPicker) {
			// monthCodes is read before fillMonths replaces it, so the same month, or its plain
			// month, stays picked in the new year.
			fillMonths(monthCodes[monthPicker.getValue()]);
		}
		// Runs after both year and month changes, since either one can change the day count.
		fillDays();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int newType = checkedId == R.id.people_type_lunar ? 1 : 0;
		if (newType == type) {
			return;
		}
		// The date is read under the old type, before type changes, because gregorian() interprets
		// the pickers according to type.
		int[] date = gregorian();
		int year = date[0];
		int code = date[1];
		int day = date[2];
		if (newType == 1) {
			// The lunar year, month and day come from DateFormatter, and its lunar month is used
			// as the month code.
			DateFormatter df = LunarCalendarConverter.convert(date[0], date[1], date[2]);
			year = df.getLunarYear();
			code = df.getLunarMonth();
			day = df.getLunarDay();
		}
		// type must be set before fillMonths and fillDays, because they build either lunar or
		// solar lists from it.
		type = newType;
		yearPicker.setValue(year - MIN_YEAR);
		fillMonths(code);
		fillDays();
		// The day is set after fillDays, so the new day list already covers it.
		dayPicker.setValue(day - 1);
	}

	/** The picked date as Gregorian {year, month 1-12, day}. */
	private int[] gregorian() {
		int year = pickedYear();
		int code = monthCodes[monthPicker.getValue()];
		int day = dayPicker.getValue() + 1;
		if (type == 0) {
			return new int[] { year, code, day };
		}
		// For example, code 16 with day 1 is the first day of leap month 4 and is converted with
		// month -4.
		Solar solar = Lunar.fromYmd(year, lunarMonth(code), day).getSolar();
		return new int[] { solar.getYear(), solar.getMonth(), solar.getDay() };
	}

	public int getType() {
		return type;
	}

	public int getYear() {
		// Each getter recomputes the conversion from the current picker values.
		return gregorian()[0];
	}

	public int getMonth() {
		return gregorian()[1];
	}

	public int getDay() {
		return gregorian()[2];
	}

	public int getHour() {
		return hourPicker.getValue();
	}

	/** The date as shown: the solar date, or the lunar date text of the numerology. */
	public String getDateText() {
		int[] date = gregorian();
		if (type == 1) {
			// The lunar text is built by converting the Gregorian date back through DateFormatter,
			// not taken from the picker strings.
			DateFormatter df = LunarCalendarConverter.convert(date[0], date[1], date[2]);
			return getContext().getString(R.string.people_date_lunar, DateFormatter.format(getContext(), df),
					getHour());
		}
		return getContext().getString(R.string.people_date_solar, date[0], date[1], date[2], getHour());
	}
}
