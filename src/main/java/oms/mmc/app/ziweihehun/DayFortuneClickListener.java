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
		// Every click shares a screenshot of the fortune, and the clicked view is ignored.
		ZiWeiHeHunDayFortuneActivity.shareScreenshot(activity);
	}
}
