package oms.mmc.app.ziweihehun;

import android.view.View;

/**
 * 紫微婚恋功能，人物装扮事件
 * 
 * 
 */

final class DressupClickListener implements View.OnClickListener {
	final ZiWeiHeHunDressupActivity activity;
	
	DressupClickListener(ZiWeiHeHunDressupActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		// Every click shares a screenshot of the window, whatever view was clicked.
		ZiWeiHeHunDressupActivity.shareScreenshot(activity);
	}
}
