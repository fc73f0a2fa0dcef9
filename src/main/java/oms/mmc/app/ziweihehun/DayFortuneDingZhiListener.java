/*
 * Opens the custom divination screen when the day fortune view is clicked. It does not call
 * finish, so the day fortune screen stays on the back stack.
 */
package oms.mmc.app.ziweihehun;

import android.content.Intent;
import android.view.View;

/**
 * 紫微婚恋功能，日运势占卜定制
 * 
 * 
 */
final class DayFortuneDingZhiListener implements View.OnClickListener {
	final ZiWeiHeHunDayFortuneActivity activity;
	
	DayFortuneDingZhiListener(ZiWeiHeHunDayFortuneActivity activity){
		this.activity = activity;
	}
	
	//转到定制占卜控件
	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(this.activity, ZiWeiHeHunDingZhiActivity.class);
		activity.startActivity(intent);
	}
}
