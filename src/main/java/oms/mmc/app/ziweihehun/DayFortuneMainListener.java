/*
 * Sends the user from the day fortune screen to the main divination screen on a click.
 */
package oms.mmc.app.ziweihehun;

import android.content.Intent;
import android.view.View;

/**
 * 紫微婚恋功能，日运势主窗口事件
 * 
 * 
 */

final class DayFortuneMainListener implements View.OnClickListener {
	final ZiWeiHeHunDayFortuneActivity activity;
	
	DayFortuneMainListener(ZiWeiHeHunDayFortuneActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		//跳转到紫微斗数占卜首页
		Intent intent = new Intent(this.activity, ZiWeiHeHunMainActivity.class);
		activity.startActivity(intent);
		// Finishing closes the day fortune screen, so Back from the main screen does not return to
		// it.
		activity.finish();
	}
}
