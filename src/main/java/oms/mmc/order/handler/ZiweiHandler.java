/*
 * Imports Zi Wei persons from the order item's JSON array. Each element becomes a PersonInfo whose
 * paid items are chosen by the bits of its code, and is then stored through PersonStore.
 */
package oms.mmc.order.handler;

import android.content.Context;

import java.util.Calendar;

import oms.mmc.fortunetelling.independent.ziwei.provider.PayData;
import oms.mmc.fortunetelling.independent.ziwei.provider.PersonInfo;
import oms.mmc.fortunetelling.independent.ziwei.provider.PersonStore;
import oms.mmc.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导入紫微斗数数据
 */
public class ZiweiHandler extends OrderHandler {

	/**
	 * 导入紫微斗数数据：每一项建一个人，其已购买的项目来自 code 的各个位
	 */
	@Override
	public final boolean handle(final Context context) {
		try {
			JSONArray ziweiArray = new JSONArray(orderItem.data);
			// Persons are inserted one at a time, so a JSONException on a later element returns
			// false after the earlier persons are already stored.
			for (int i = 0; i < ziweiArray.length(); i++) {
				JSONObject ziweiJO = (JSONObject) ziweiArray.get(i);
				String name = ziweiJO.getString("name");
				int gender = ziweiJO.getInt("gender");
				long date = ziweiJO.getLong("date");
				int type = ziweiJO.getInt("type");
				int code = ziweiJO.getInt("code");

				Calendar cal = Calendar.getInstance();
				// The birth moment is read in the device's default time zone.
				cal.setTimeInMillis(date);
				// 时辰序号：子时为0，23点记作12
				int time = (cal.get(Calendar.HOUR_OF_DAY) + 1) / 2;
				long now = System.currentTimeMillis();
				PersonInfo personInfo = new PersonInfo(null, false, name, gender, type, cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), time, now, now);
				for (int j = 0; j < PayData.PAY_KEY_CODE.length; j++) {
					// PAY_KEY_CODE[j] and PAY_KEY_ITEMS[j] pair up by index. A code whose bits
					// match entries 0 and 2 marks exactly those two items as paid.
					if ((code & PayData.PAY_KEY_CODE[j]) != 0) {
						personInfo.putPayData(PayData.PAY_KEY_ITEMS[j], new PayData(true));
					}
				}
				PersonStore.insertPerson(context, name, PersonStore.encodePayKey(personInfo));
			}
			return true;
		} catch (JSONException e) {
			Logger.warn(e.getMessage(), e);
		}
		return false;
	}
}
