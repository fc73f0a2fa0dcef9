/*
 * Turns the items checked in the purchase dialog into two flags, tag 16 for the high tier and tag
 * 1 for the basic item. It passes them, with the activity and record it was built with, to
 * PayManager.startPayment.
 */
package oms.mmc.app.ziweihehun.provider;

import android.app.Activity;

import java.util.List;

import oms.mmc.app.ziweihehun.widget.CheckableItem;
import oms.mmc.app.ziweihehun.widget.PayItemSelectListener;
import oms.mmc.user.RecordMap;

final class PayItemSelectionHandler implements PayItemSelectListener{
    final PayManager manager;
    private final Activity activity;
    private final RecordMap record;

    PayItemSelectionHandler(PayManager manager, Activity activity, RecordMap record) {
        this.manager = manager;
        this.activity = activity;
        this.record = record;
    }

    @Override
    public final void onItemsSelected(List<CheckableItem> checkedList) {
        boolean high = false;
        boolean basic = false;

        for (CheckableItem item: checkedList) {
            // Tags must be Integers, and codes other than 16 or 1 are ignored. An empty list
            // leaves both flags false, so startPayment returns without paying.
            Integer code = (Integer) item.getTag();
            if (code == 16) {
                high = true;
            } else if (code == 1) {
                basic = true;
            }
        }

        // 开始购买。
        manager.startPayment(activity, record, high, basic);
    }

}
