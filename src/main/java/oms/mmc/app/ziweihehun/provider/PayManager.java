/*
 * Drives the purchase flow for a record. showPurchaseDialog lists two items with their prices and
 * paid state, the selection handler calls startPayment, and startPayment builds the order and
 * hands it to OrderPayer. PayCallback then reports the result back through this manager's context
 * and dialog. One instance is kept in a static field; it is replaced when a different context asks
 * for it and cleared by release for that same context. Paid state lives in the record's payInfo
 * bit mask, with bit 0 for the basic item and bits 4 to 7 for the high tier.
 */
package oms.mmc.app.ziweihehun.provider;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.ziweihehun.R;
import oms.mmc.app.ziweihehun.widget.CheckableItem;
import oms.mmc.app.ziweihehun.widget.PayItemDialog;
import oms.mmc.launcher.UmengHelper;
import oms.mmc.pay.PayListener;
import oms.mmc.pay.a.OrderPayer;
import oms.mmc.user.RecordMap;
import oms.mmc.util.Logger;
import oms.mmc.util.PackageUtils;
import oms.mmc.util.StringUtils;

public class PayManager {
	/**
	 * Parallel arrays indexed the same way: 0 is the high tier (code 16), 1 the basic item (code
	 * 1) and 2 the bundle (code 17).
	 */
	private static final String itemCodes[] = { "hehunjieguo", "shinianyuncheng", "hehunjieguo_shi" };
	private static final float prices[] = new float[] { 80.0F, 50.0F, 125.0F };
	
	private OrderPayer payHelper;
	PayListener payCallback = new PayCallback(this);
	private PayItemDialog dialog;
	Context context;
	private static PayManager instance;

	private PayManager(Context context) {
		this.context = context;
		// The context is cast to Activity, so getInstance must receive an Activity or this throws
		// ClassCastException.
		payHelper = new OrderPayer((Activity)context, payCallback);
	}

	public static PayManager getInstance(Context context) {
		synchronized (PayManager.class) {
			// A new screen gets a new manager: the payer shows its progress on the caller's activity.
			if (instance == null || instance.context != context) {
				instance = new PayManager(context);
			}
			return instance;
		}
	}

	// A closed screen lets go of the manager that holds it.
	public static void release(Context context) {
		synchronized (PayManager.class) {
			if (instance != null && instance.context == context) {
				instance = null;
			}
		}
	}

	public final void dismissDialog() {
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}

	// The high nibble of payInfo marks the high-tier item as paid.
	public static boolean isHighTierPaid(RecordMap record) {
		int val = record.getInt("payInfo");
		new StringBuilder("payInfo:").append(val).append(" ispayed:").append((val & 0xf0) != 0);
		return (val & 0xf0) != 0;
	}

	// The lowest bit of payInfo marks the basic item as paid.
	public static boolean isBasicTierPaid(RecordMap record) {
		int val = record.getInt("payInfo");
		new StringBuilder("payInfo:").append(val).append(" ispayed:").append((val & 1) != 0);
		return (val & 1) != 0;
	}

	public final void showPurchaseDialog(Activity activity, RecordMap record) {
		dialog = new PayItemDialog(activity);
		dialog.setTitle(R.string.pay_dialog_title);
		dialog.setup();
		// The shown total is always the bundle price, whatever is already paid.
		dialog.setTotalPrice(prices[2]);
		List<CheckableItem> list = new ArrayList<CheckableItem>();
		list.add(new CheckableItem(activity.getString(R.string.hehun_analysis_title), prices[0], (record.getInt("payInfo") & 0xf0) != 0, Integer.valueOf(16)));
		// Here the basic item counts as paid if any of the low four bits is set.
		list.add(new CheckableItem(activity.getString(R.string.pay_item_shinian), prices[1], (record.getInt("payInfo") & 0xf) != 0, Integer.valueOf(1)));
		dialog.setItems(list);
		dialog.setOnItemsSelectedListener(new PayItemSelectionHandler(this, activity, record));
		dialog.show();
	}

	/**
	 * Both flags choose the bundle and one flag chooses its single item; with no flag it logs and
	 * returns. Example: high only gives purchase code "hehunjieguo", inner code "16" and payload
	 * "<recordId>:16".
	 */
	public final void startPayment(Activity activity, RecordMap record, boolean high, boolean basic) {
		String innerItemName = null;
		String itemName = null;
		String purchaseCode = null;
		String basicName = activity.getString(R.string.pay_item_shinian);
		String highName = activity.getString(R.string.hehun_analysis_title);
		StringBuilder itemBuilder = new StringBuilder();

		if (high && basic) {
			purchaseCode = itemCodes[2];
			innerItemName = "17";
			itemBuilder.append(basicName).append("、").append(highName);
		} else if (high) {
			purchaseCode = itemCodes[0];
			innerItemName = "16";
			itemBuilder.append(highName);
		} else if (basic) {
			purchaseCode = itemCodes[1];
			innerItemName = "1";
			itemBuilder.append(basicName);
		} else {
			Logger.debug("没有要购买的选项");
			return;
		}
			

		// Uses the "<recordId>:<code>" shape that PayCallback splits on the colon.
		String recordItem = new StringBuilder().append(record.getRecordId()).append(":").append(innerItemName).toString();
		com.umeng.analytics.MobclickAgent.onEvent(activity, "select_item", innerItemName);
		itemName = itemBuilder.toString();
		PackageInfo packageInfo = PackageUtils.getPackageInfo(activity);
		String s1 = activity.getPackageManager().getApplicationLabel(packageInfo.applicationInfo).toString();
		String channel = UmengHelper.getChannel(activity);
		// Builds the order subject as "Android_<app label>", then "_<channel>" when a channel is
		// set, and then "_" with the item names.
		String s3 = "Android_" + s1 + (StringUtils.isEmpty(null) ? "" : new StringBuilder("_").append((String) null).toString()) + (StringUtils.isEmpty(channel) ? "" : new StringBuilder("_").append(channel).toString());
		StringBuilder hehunBuilder = new StringBuilder(s3);
		hehunBuilder.append("_").append(itemName);
		String result3 = hehunBuilder.toString();
		String result4 = activity.getResources().getString(R.string.pay_order_body);
		// Picks the price by inner code: 17 gives 125, 16 gives 80 and 1 gives 50. The -1 fallback
		// is unreachable because the branch above returns for any other case.
		float price = Integer.parseInt(innerItemName) == 17 ? prices[2] : Integer.parseInt(innerItemName) == 16 ? prices[0] : Integer.parseInt(innerItemName) == 1 ? prices[1] : -1.0F;
		// Debug builds charge a nominal amount.
		if(Logger.DEBUG){
			price = 0.01F;
		}
		
		payHelper.pay(recordItem, result3, result4, price);
	}

}
