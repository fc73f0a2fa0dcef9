/*
 * Click listener that calls openNextScreen on the activity it was built with, whichever view it is
 * attached to.
 */
package oms.mmc.app.ziweihehun;

import android.view.View;

/**
 * 紫微斗数之人物清单进入下一页的点击事件
 * 
 * 
 */
final class UserNextScreenListener implements View.OnClickListener {
	final ZiWeiHeHunUserActivity activity;
	
	UserNextScreenListener(ZiWeiHeHunUserActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		this.activity.openNextScreen();
		
	}
}
