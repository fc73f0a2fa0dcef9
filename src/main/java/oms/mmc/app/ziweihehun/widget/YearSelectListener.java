/*
 * Callback implemented by code that reacts to a tap on a TenYearView column.
 */
package oms.mmc.app.ziweihehun.widget;

/**
 * Receives a tapped year of the ten-year view (the calendar year, then its index 0-9).
 */
public interface YearSelectListener {

	void onYearSelected(int year, int index);
	
}
