/*
 * Imports action codes from the item data, a JSON array of strings. Each non-blank code becomes an
 * OrderMap of type DADELINGFU, keyed by the code and also holding it as action_code. The registry
 * maps type DADEFUZHOU to this class, so the stored type differs from the file's type.
 */
package oms.mmc.order.handler;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.order.OrderMap;
import oms.mmc.order.OrderStore;
import oms.mmc.util.Logger;
import oms.mmc.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 导入大德灵符数据
 */
public class DadeLingfuHandler extends OrderHandler {
	/**
     * 获取大德灵符的Action集合
     * <br/>对订单数据做每个成员遍历，建立成集合
     * <br/>便于做单个转换
     * @return 最后建立的Action集合；解析失败为null
     */
    private List<String> loadActionCodes() {
        List<String> actionCodes = new ArrayList<String>();
        try {
            JSONArray jsonAry = new JSONArray(orderItem.data);
            for (int i = 0; i < jsonAry.length(); i++) {
                String action = jsonAry.getString(i);
                if (!StringUtils.isBlank(action)) {
                    actionCodes.add(action);
                }
            }
            return actionCodes;
        } catch (JSONException e) {
            Logger.warn(e.getMessage(), e);
        }
        // null marks a parse failure; an empty array gives an empty list, and handle then returns
        // true without inserting anything.
        return null;
    }

    /**
     * 做订单处理
     * @param context
     * @return {@code true} 导入成功
     * <br/>{@code false} 导入失败
     */
    @Override
    public final boolean handle(final Context context) {
        //大德灵符的Action集合的建立
        List<String> actionCodes = loadActionCodes();
        if (actionCodes != null) {
            //在订单商店数据库中，大德灵符的建立
            for (String action : actionCodes) {
                OrderMap orderMap = OrderMap.newInstance(action, "DADELINGFU");
                orderMap.putString("action_code", action);
                // If OrderStore.insert throws, the exception leaves handle, and importEntry
                // catches it as a failure.
                OrderStore.insert(context, orderMap);
            }
            return true;
        }
        return false;
    }
}
