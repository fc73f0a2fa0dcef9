package oms.mmc.app.ziweihehun.widget;

/**
 * Receives the time confirmed in a {@link TimePickerPopup}.
 */
public interface DayTimeListener {

	/**
	 * @param view the picker the time comes from
	 * @param hourOfDay 0-23
	 * @param minute 0-59
	 */
	void onTimeChanged(DayTimeView view, int hourOfDay, int minute);
}
