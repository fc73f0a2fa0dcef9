/*
 * Imports action codes from the item data, a JSON array of strings. Each non-blank code is stored
 * as true under its own key in the payData shared preferences, all in one commit. A parse failure
 * returns false; an empty array returns true and leaves the preferences untouched.
 */
package oms.mmc.order.handler;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.util.Logger;
import oms.mmc.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 导入周易摇卦数据
 */
public class PayDataHandler extends OrderHandler {

    /**
     * 周易摇卦的Action集合
     * <br/>对订单数据做每个成员遍历，建立成集合
     * @return 最后建立的Action集合；解析失败为null
     */
    private List<String> loadActionCodes() {
        List<String> actionCodes = new ArrayList<String>();
        try {
            JSONArray jsonArray = new JSONArray(orderItem.data);
            for (int i = 0; i < jsonArray.length(); i++) {
                String action = jsonArray.getString(i);
                if (!StringUtils.isBlank(action)) {
                    actionCodes.add(action);
                }
            }
            return actionCodes;
        } catch (JSONException e) {
            Logger.warn(e.getMessage(), e);
        }
        // null signals a parse failure, distinct from an empty list.
        return null;
    }

    /**
     * 做订单处理
     * @param context 上下文
     * @return {@code true} 导入成功
     * <br/>{@code false} 导入失败
     */
    @Override
    public final boolean handle(final Context context) {
        List<String> actionCodes = loadActionCodes();
        if (actionCodes != null) {
            if (!actionCodes.isEmpty()) {
                SharedPreferences sp = context.getSharedPreferences(
                        "payData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                for (int i = 0; i < actionCodes.size(); i++) {
                    String actionCode = actionCodes.get(i);
                    // A repeated code just writes the same key again.
                    editor.putBoolean(actionCode, true);
                }
                // commit writes synchronously, so the flags are saved before handle returns.
                editor.commit();
                return true;
            } else {
                return true;
            }
        }
        return false;
    }

}
