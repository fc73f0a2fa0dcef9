/*
 * Shares a screenshot of the user info screen on any click, whichever view was clicked.
 */
package oms.mmc.app.ziweihehun;

import android.view.View;

/**
 * 紫微斗数占卜事件
 * 
 * 
 */
final class UserInfoClickListener implements View.OnClickListener {
	final UserInfoActivity activity;
	
	UserInfoClickListener(UserInfoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		UserInfoActivity.shareScreenshot(this.activity);
	}
}
