/*
 * Handles the payer's callbacks for one PayManager, using the manager's context and dialog. On
 * success it splits the "<recordId>:<itemCode>" payload, ORs the item code into the record's
 * payInfo bit mask, saves the record and shows a toast naming the bought items. On failure it
 * looks the record up without changing payInfo and shows a failure toast. Cancel closes the dialog
 * and shows a toast, while start only closes the dialog.
 */
package oms.mmc.app.ziweihehun.provider;

import android.widget.Toast;

import oms.mmc.app.ziweihehun.R;
import oms.mmc.pay.PayListener;
import oms.mmc.user.RecordMap;
import oms.mmc.user.UserDataStore;
import oms.mmc.util.Logger;

final class PayCallback implements PayListener {
    final PayManager manager;

    PayCallback(PayManager manager) {
        this.manager = manager;
    }

    // Payload format: "<recordId>:<itemCode>".
    private RecordMap applyPaidRecord(String data, boolean paid) {
        // Returns null when the payload is empty, has fewer than two parts or has a non-numeric
        // code. Otherwise it returns the record loaded by id, with the code ORed into payInfo only
        // when paid is true. Example: payInfo 16 with code 1 becomes 17, and with code 16 it stays
        // 16.
        RecordMap record = null;
        int code;
        if (data != null && !"".equals(data)) {
            String[] splitData = data.split(":");
            if (splitData != null && splitData.length >= 2) {
                String recordId = splitData[0];
                String codeString = splitData[1];
                try {
                    code = Integer.parseInt(codeString);
                } catch (Exception e) {
                    Logger.error("", e);
                    return record;
                }

                // onSuccess then saves this record with UserDataStore.updateRecord, while
                // onFailure never does.
                record = UserDataStore.getRecord(manager.context, recordId);
                int payInfo = record.getInt("payInfo");
                record.putInt("payInfo", paid ? payInfo | code : payInfo);
            }
        }

        return record;
    }

    /**
     * Maps the payload's item code to a display name: 16 gives the analysis title, 1 gives the
     * ten-year item, and 17 gives both joined by the Chinese enumeration comma. Any other code, or
     * a payload with no second part, gives null, and callers then show no toast.
     */
    private String getItemName(String developerPayload) {
        String productName = null;
        try {
            String[] datas = developerPayload.split(":");
            int i = Integer.parseInt(datas[1]);
			if (i == 16) {
				productName = manager.context.getString(R.string.hehun_analysis_title);
			} else if (i == 1) {
				productName = manager.context.getString(R.string.pay_item_shinian);
			} else if (i == 17) {
				String tmp = manager.context.getString(R.string.hehun_analysis_title);
				String tmp2 = manager.context.getString(R.string.pay_item_shinian);
				productName = tmp + "、" + tmp2;
			}
        } catch (Exception localException1) {
            // An unparsable payload has no item name.
		}
		return productName;
    }

    /**
     * Returns the raw text after the first colon, unparsed, as the analytics event value. An empty
     * payload or one with no second part gives a fixed marker text instead.
     */
    private static String extractItemCode(String developerPayload) {
        String s1 = null;
        String[] strings;
        if (developerPayload == null || "".equals(developerPayload )) {
            s1 = "is null";
        } else {
            strings = developerPayload.split(":");
            if (strings != null && strings.length >= 2)
                s1 = strings[1];
            else
                s1 = "datas.length<2";
        }
        return s1;
    }

    @Override
    public final void onCancel() {
        com.umeng.analytics.MobclickAgent.onEvent(manager.context, "pay_cancel");
        manager.dismissDialog();
        Toast.makeText(manager.context, R.string.pay_cancel, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onSuccess(String developerPayload) {
        String productName = null;
        manager.dismissDialog();
        RecordMap record = applyPaidRecord(developerPayload, true);
        if (record != null) {
        	com.umeng.analytics.MobclickAgent.onEvent(manager.context, "pay_success", extractItemCode(developerPayload));
            UserDataStore.updateRecord(manager.context, record);
            productName = getItemName(developerPayload);
            if (productName != null) {
            	productName = manager.context.getString(R.string.pay_success, productName);
                Toast.makeText(manager.context, productName, Toast.LENGTH_LONG).show();
                new StringBuilder("developerpayload = ").append(developerPayload)
                        .append(" getItemFromCode(developerpayload) = ").append(extractItemCode(developerPayload));
            }
        }

        return;
    }

    @Override
    public final void onStart() {
        manager.dismissDialog();
    }


	@Override
	public final void onFailure(String developerPayload) {
		String strCp = null;
		com.umeng.analytics.MobclickAgent.onEvent(manager.context, "pay_failture", String.valueOf(strCp));
		manager.dismissDialog();
		// Passing false leaves payInfo unchanged; this lookup only checks that the payload names a
		// record before the failure toast is shown.
		RecordMap localRecordMap = applyPaidRecord(developerPayload, false);
		if(localRecordMap != null){
			strCp = getItemName(developerPayload);
			if(strCp != null){
				strCp = manager.context.getString(R.string.pay_failure, strCp);
				Toast.makeText(manager.context, strCp, Toast.LENGTH_LONG).show();
			}
		}
		
	}
}
