/*
 * Returns a person's ZiweiChart and keeps it in the shared ObjectCache under "mingpan_" plus
 * PersonTimeHelper's description of the person. On a miss it converts the birth time to a lunar
 * date and builds the chart with the person's gender.
 */
package oms.mmc.app.ziweihehun.analysis;

import android.content.Context;

import java.util.Calendar;

import oms.mmc.fortunetelling.independent.ziwei.chart2.ZiweiChart;
import oms.mmc.fortunetelling.independent.ziwei.chart2.ZiweiChartBuilder;
import oms.mmc.numerology.DateFormatter;
import oms.mmc.numerology.LunarCalendarConverter;
import oms.mmc.app.ziweihehun.tools.PersonTimeHelper;
import oms.mmc.user.PersonMap;

public final class ChartProvider {

	public static ZiweiChart getChart(Context context, PersonMap person) {
		// The returned instance is unused; only the call itself happens before the static
		// describePerson.
		PersonTimeHelper.getInstance(context);
		String mingpanKey = "mingpan_" + PersonTimeHelper.describePerson(person);
		ObjectCache oc = ObjectCache.getInstance();
		Object cachedChart = oc.get(mingpanKey);
		ZiweiChart chart = null;
		// A key that holds something other than a ZiweiChart is treated as a miss, and its entry
		// is overwritten.
		if (cachedChart != null && cachedChart instanceof ZiweiChart) {
			chart = (ZiweiChart) cachedChart;
		} else {
			Calendar cal = Calendar.getInstance();
			// getDateTime is read as epoch milliseconds.
			cal.setTimeInMillis(person.getDateTime());
			DateFormatter df = LunarCalendarConverter.convert(cal);
			int genderInt = person.getGender();
			chart = ZiweiChartBuilder.getInstance(context).buildChart(df, genderInt);
			oc.put(mingpanKey, chart);
		}
		return chart;
	}

}
