package oms.mmc.app.ziweihehun;

import android.view.View;

/**
 * 紫微婚恋功能，日运势点击事件
 * 
 * 
 */
final class DayFortuneClickListener implements View.OnClickListener {
	final ZiWeiHeHunDayFortuneActivity activity;

	DayFortuneClickListener(ZiWeiHeHunDayFortuneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Every click is handled by the activity, and the clicked view is ignored.
		activity.handleClick();
	}
}
