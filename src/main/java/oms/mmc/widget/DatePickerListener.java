package oms.mmc.widget;

/**
 * Receives the date confirmed in a {@link DatePickerPopup}.
 */
public interface DatePickerListener {

	/**
	 * @param view the picker the date comes from
	 * @param type the calendar the user chose: 0 solar, 1 lunar
	 * @param year Gregorian year
	 * @param month Gregorian month, 1-12
	 * @param day Gregorian day of month
	 * @param hour hour of day, 0-23
	 * @param text the date as shown to the user
	 */
	void onDateSet(LunarDateTimeView view, int type, int year, int month, int day, int hour, String text);
}
