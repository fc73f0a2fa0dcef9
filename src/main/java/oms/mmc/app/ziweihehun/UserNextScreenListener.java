package oms.mmc.app.ziweihehun;

import android.view.View;

/**
 * 紫微斗数之人物清单变动事件
 * 
 * 
 */
final class UserNextScreenListener implements View.OnClickListener {
	final ZiWeiHeHunUserActivity activity;
	
	UserNextScreenListener(ZiWeiHeHunUserActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View arg0) {
		this.activity.openNextScreen();
		
	}
}
