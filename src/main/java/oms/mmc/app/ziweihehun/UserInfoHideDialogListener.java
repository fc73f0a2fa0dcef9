/*
 * On a click, commits false under the "userinfo" key of the activity's preferences. It then
 * dismisses the dialog it was built with and ignores which view was clicked.
 */
package oms.mmc.app.ziweihehun;

import android.app.Dialog;
import android.view.View;

/**
 * 紫微斗数占卜功能，不展示提示框
 * 
 * 
 */
final class UserInfoHideDialogListener implements View.OnClickListener {
	final UserInfoActivity activity;
	
	// 对话框
	private final Dialog dialog;

	UserInfoHideDialogListener(UserInfoActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		activity.preferences.edit().putBoolean("userinfo",
				false).commit();
		this.dialog.dismiss();

	}
}
