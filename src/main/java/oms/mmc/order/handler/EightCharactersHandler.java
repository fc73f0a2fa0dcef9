/*
 * Imports people from the item data, a JSON array of objects. Each object gives a PersonMap with
 * save_bazhi set, added through UserDataStore, and an OrderMap keyed by that person's fingerprint
 * that keeps the code under order_buy_item. Returns true only after all entries are stored.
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
 * 导入八字数据
 */
public class EightCharactersHandler extends OrderHandler {
	
	/**
	 * 导入八字数据
	 */
	@Override
    public final boolean handle(final Context context) {
        try {
                JSONArray bazhiArray = new JSONArray(orderItem.data);
                try {
                        for (int i = 0; i < bazhiArray.length(); i++) {
                                // A non-object element or a missing field throws; either catch
                                // then returns false, leaving earlier entries stored.
                                JSONObject bazhiJO = (JSONObject) bazhiArray.get(i);
                                String name = bazhiJO.getString("name");
                                int gender = bazhiJO.getInt("gender");
                                long date = bazhiJO.getLong("date");
                                int code = bazhiJO.getInt("code");
                                
                                PersonMap personMap = PersonMap.newInstance(name, gender,date, 0, "EightCharacters");
                                personMap.putBoolean("save_bazhi", true);
                                UserDataStore.addPerson(context, personMap);
                                
                                // Using the fingerprint as the order id ties the order to the
                                // person just added.
                                OrderMap orderMap = OrderMap.newInstance(personMap.getFingerPrint(),
                                        "EightCharacters");
                                orderMap.putInt("order_buy_item", code);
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
