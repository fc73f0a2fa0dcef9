/*
 * Shows a confirm dialog whose OK button goes through ConfirmClickListener to setMarkShown. Cancel
 * has no listener, so it only closes the dialog.
 */
package oms.mmc.app.ziweihehun.analysis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import oms.mmc.app.ziweihehun.R;
import oms.mmc.util.IntentUtil;

public final class DialogHelper {

	public static void showConfirmDialog(Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(R.drawable.ziwei_question_bright);
		builder.setTitle(R.string.ziwei_dialog_title);
		builder.setMessage(R.string.ziwei_dialog_message);
		builder.setPositiveButton(R.string.mmc_ok, new ConfirmClickListener(activity));
		builder.setNegativeButton(R.string.mmc_cancel, null);
		builder.create().show();
	}

	/**
	 * 保存isshowmark标记后交给IntentUtil处理
	 * @param context
	 */
	public static void setMarkShown(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor se = sp.edit();
		// commit writes synchronously on the calling thread, so the flag is stored before the
		// market opens.
		se.putBoolean("isshowmark", true).commit();
		IntentUtil.openMarket(context);
	}
}
