/*
 * Reacts to a time picker on the custom divination screen. It shows the new time, copies hour and
 * minute into the activity's fields, saves both in preferences and re-arms the reminder.
 */
package oms.mmc.app.ziweihehun;

import android.widget.TextView;

import oms.mmc.app.ziweihehun.tools.RemindReceiver;
import oms.mmc.app.ziweihehun.widget.DayTimeListener;
import oms.mmc.app.ziweihehun.widget.DayTimeView;

/**
 * 紫微斗数之定制出生时间事件
 * 
 * 
 */
final class DingZhiTimeListener implements DayTimeListener {
	final ZiWeiHeHunDingZhiActivity activity;
	
	DingZhiTimeListener(ZiWeiHeHunDingZhiActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onTimeChanged(DayTimeView dayTimeView, int hours, int minutes) {
		//时间发生变动时触发
		TextView timeText = activity.timeText;
		timeText.setText(ZiWeiHeHunDingZhiActivity.formatTime(hours, minutes));
		//将最新的时间保存起来
		activity.hour = hours;
		activity.minute = minutes;
		//存储到配置文件中
		activity.preferences.edit().putInt("hour", hours)
				.commit();
		// Each value is committed in its own write, and both writes finish before the reminder
		// broadcast below.
		activity.preferences.edit().putInt("minute",
				minutes).commit();
		// Re-arms the reminder at the new time
		RemindReceiver.sendReminderBroadcast(activity);
	}
}
