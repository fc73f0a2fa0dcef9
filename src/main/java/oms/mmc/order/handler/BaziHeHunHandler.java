/*
 * Imports paired-person entries from the item data, a JSON array of objects. Each object yields a
 * male PersonMap (gender 1) and a female one (gender 0), with date fields split from epoch
 * milliseconds. A RecordMap pairing the two is saved through UserDataStore, and an OrderMap keyed
 * by the record id is inserted into OrderStore. Returns true only after every entry is stored.
 */
package oms.mmc.order.handler;

import android.content.Context;

import java.util.Calendar;

import oms.mmc.R;
import oms.mmc.app.ziweihehun.tools.PersonTimeHelper;
import oms.mmc.order.OrderMap;
import oms.mmc.order.OrderStore;
import oms.mmc.user.PersonMap;
import oms.mmc.user.RecordMap;
import oms.mmc.user.UserDataStore;
import oms.mmc.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合婚文件导入处理器
 */
public class BaziHeHunHandler extends OrderHandler {
	@Override
	public final boolean handle(final Context context) {
		try {
			JSONArray baziHeHunArray = new JSONArray(orderItem.data);
			try {
				for (int i = 0; i < baziHeHunArray.length(); i++) {
					// A non-object element throws ClassCastException, which only the outer catch
					// handles.
					JSONObject baziHeHunJO = (JSONObject) baziHeHunArray.get(i);
					String maleName = baziHeHunJO.getString("malename");
					long maleDate = baziHeHunJO.getLong("maledate");
					String femaleName = baziHeHunJO.getString("femalename");
					long femaleDate = baziHeHunJO.getLong("femaledate");
					String webData = baziHeHunJO.getString("webdata");
					
					// 男
					PersonMap male = PersonMap.newInstance(maleName, 1, maleDate, 0, "BaZiHeHun");
					// The calendar uses the device's default time zone, so the same milliseconds
					// can give a different day or hour on another device.
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(maleDate);
					int year = cal.get(Calendar.YEAR);
					// Calendar months start at 0, so a March date gives 2 here and 3 is stored.
					int month = cal.get(Calendar.MONTH) + 1;
					int day = cal.get(Calendar.DAY_OF_MONTH);
					int hour = cal.get(Calendar.HOUR_OF_DAY);
					male.putInt("year", year);
					male.putInt("monthofyear", month);
					male.putInt("dayofmonth", day);
					male.putInt("hourofday", hour);
					// Keep this after the four putInt calls above; getHourIndex receives the map
					// itself, not the hour.
					male.putInt("time", PersonTimeHelper.getHourIndex(male));
					male.putString("person_date_str", context.getString(R.string.sample_person_time, year, month, day, hour));
					male.putBoolean("is_saved", true);
					// 女
					PersonMap female = PersonMap.newInstance(femaleName, 0, femaleDate, 0, "BaZiHeHun");
					cal.setTimeInMillis(femaleDate);
					year = cal.get(Calendar.YEAR);
					month = cal.get(Calendar.MONTH) + 1;
					day = cal.get(Calendar.DAY_OF_MONTH);
					hour = cal.get(Calendar.HOUR_OF_DAY);
					female.putInt("year", year);
					female.putInt("monthofyear", month);
					female.putInt("dayofmonth", day);
					female.putInt("hourofday", hour);
					female.putInt("time", PersonTimeHelper.getHourIndex(female));
					female.putString("person_date_str", context.getString(R.string.sample_person_time, year, month, day, hour));
					female.putBoolean("is_saved", true);
					// 合婚信息
					RecordMap record = RecordMap.newInstance(male,female);
					record.putString("webData", webData);
					record.putBoolean("isSaved", true);
					record.putString("VERSION", "250");
					UserDataStore.saveRecord(context, record);
					
	                OrderMap orderMap = OrderMap.newInstance(record.getRecordId(), "BaZiHeHun");
	                OrderStore.insert(context, orderMap);
				}
				// A failure on a later entry returns false, but entries saved before it stay
				// stored.
				return true;
			} catch (JSONException e) {
				Logger.warn(e.getMessage(), e);
			}
		} catch (Exception e) {
			Logger.warn(e.getMessage(), e);
		}
		return false;
	}

}
