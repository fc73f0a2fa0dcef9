/*
 * Imports lamp entries from the item data, a JSON array of objects. Each object gives a PersonMap
 * holding the start time, position, number of days and wish, added through UserDataStore. An
 * OrderMap keyed by the person's fingerprint then sets true the key named by LAMP_NAMES at that
 * position.
 */
package oms.mmc.order.handler;

import android.content.Context;

import oms.mmc.order.OrderMap;
import oms.mmc.order.OrderStore;
import oms.mmc.user.PersonMap;
import oms.mmc.user.UserDataStore;
import oms.mmc.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导入祈福明灯数据
 */
public class QiFuMingDengHandler extends OrderHandler {

	/**
	 * Twelve names indexed by position, so valid positions are 0 to 11.
	 */
	static final String[] LAMP_NAMES = { "大日如来守护灯", "财神灯", "准提佛母守护灯","大黑天菩萨财运灯", "爱染明王守护灯", "文殊灯", "孔雀明王守护灯","地藏灯", "马头明王守护灯", "药师灯", "不动明王守护灯", "观音菩萨光明灯" };
	
	@Override
	public final boolean handle(final Context context) {
		try {

			JSONArray qiFuMingDengArray = new JSONArray(orderItem.data);
				try {
				for (int i = 0; i < qiFuMingDengArray.length(); i++) {
					JSONObject qiFuMingDengJO = (JSONObject) qiFuMingDengArray.get(i);
					String name = qiFuMingDengJO.getString("name");
					int gender = qiFuMingDengJO.getInt("gender");
					long date = qiFuMingDengJO.getLong("date");
					int day = qiFuMingDengJO.getInt("day");
					int position = qiFuMingDengJO.getInt("position");
					String wish = qiFuMingDengJO.getString("wish");
					// 创建用户
					PersonMap person = PersonMap.newInstance(name,gender, date, 0, "QiFuMingDeng");
					// The start time is the moment of import, not a value from the file.
					person.putLong("PersonQifuBeginTime",System.currentTimeMillis());
					person.putInt("FoxiangPosition", position);
					person.putInt("PersonQifuDays", day);
				    person.putString("PersonWish", wish);
					UserDataStore.addPerson(context, person);
				    // 创建订单
					OrderMap orderMap = OrderMap.newInstance(person.getFingerPrint(), "QiFuMingDeng");
				    // A position outside 0 to 11 throws ArrayIndexOutOfBoundsException, caught by
				    // the outer catch, so handle returns false after the person was already added.
				    orderMap.putBoolean(LAMP_NAMES[position], true);
					OrderStore.insert(context, orderMap);
				}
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
