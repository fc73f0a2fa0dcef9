/*
 * Runs a once-a-day reminder notification for one saved person. Settings are read from the
 * "remind_share" preferences: person_id, hour and minute, plus the on/off switch through
 * NotifyPrefs. On each broadcast, onReceive cancels any pending alarm, re-arms a daily repeating
 * alarm that starts tomorrow if the switch is on, and decides whether to show the notification
 * now. sendReminderBroadcast runs that same path immediately. cancelReminder and onReceive build
 * matching PendingIntents with request code 100, so a cancel always targets the alarm that
 * onReceive scheduled.
 */
package oms.mmc.app.ziweihehun.tools;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import java.util.Calendar;

import oms.mmc.app.ziweihehun.R;
import oms.mmc.app.ziweihehun.ZiWeiHeHunDayFortuneActivity;
import oms.mmc.user.PersonMap;
import oms.mmc.user.UserDataStore;

public class RemindReceiver extends BroadcastReceiver {

	private static int hour;
	private static int minute;

	// 与alarmmanager进行对应，取消
	public static void cancelReminder(Context context) {
		AlarmManager alarmManager = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		Intent intent = new Intent(context, RemindReceiver.class);
		PendingIntent pi = null;
		// The component intent and request code 100 must stay the same as in onReceive; otherwise
		// AlarmManager would not match the alarm and cancel would do nothing.
		pi = PendingIntent.getBroadcast(context, 100, intent, 0);
		alarmManager.cancel(pi);
	}

	/**
	 * The notify time is saved first, so later broadcasts on the same day see today's date and
	 * skip a repeat. The layout id is reused as the notification id, and cancel runs before notify
	 * so only one reminder is visible. Request code 111 with FLAG_UPDATE_CURRENT replaces the
	 * personId extra on an existing PendingIntent.
	 */
	private static void showReminderNotification(Context context, String personId) {
		NotifyPrefs.setLastNotifyTime(context, Calendar.getInstance().getTimeInMillis());
		Intent notificationIntent = new Intent(context, ZiWeiHeHunDayFortuneActivity.class);
		notificationIntent.putExtra("personId", personId);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PersonMap user = UserDataStore.getPerson(context, personId);
		String reminderMsg = context.getResources().getString(R.string.remind_text, user.getName());
		int notifyId = R.layout.common_remind_ui;
		int reqCode = 111;
		PendingIntent pIntent = PendingIntent.getActivity(context, reqCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager noticeManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		noticeManager.cancel(notifyId);

		Notification notification = new Notification(R.drawable.ic_launcher, reminderMsg, System.currentTimeMillis());
		notification.when = System.currentTimeMillis();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.icon = R.drawable.ic_launcher;
		notification.contentIntent = pIntent;
		notification.contentView = new RemoteViews(context.getPackageName(), R.layout.common_remind_ui);
		notification.contentView.setTextViewText(R.id.remind_text, reminderMsg);
		noticeManager.notify(notifyId, notification);
	}

	/**
	 * Sends a broadcast straight to this receiver, so the cancel, re-arm and show logic in
	 * onReceive runs right away.
	 */
	public static void sendReminderBroadcast(Context context) {
		Intent intent = new Intent(context, RemindReceiver.class);
		context.sendBroadcast(intent);
	}


	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = context.getSharedPreferences("remind_share", Context.MODE_PRIVATE);
		String personId = prefs.getString("person_id", null);
		// The static fields are overwritten on each broadcast. A missing key gives -1, which the
		// check below treats as "no reminder set".
		hour = prefs.getInt("hour", -1);
		minute = prefs.getInt("minute", -1);
		
		// No reminder time or person saved: no alarm is set and nothing is shown.
		if (hour == -1 || minute == -1 || personId == null) {
			return;
		}
		
		// 取消之前可能已经丢入AlarmManager的队列
		cancelReminder(context);
		// Runs after the cancel, so with the switch off the alarm stays off until a later broadcast
		// re-arms it.
		if (!NotifyPrefs.isLocalPushEnabled(context)) {
			return;
		}
		
		// The first alarm is always tomorrow at hour:minute, even when that time has not yet
		// passed today. For example, at 08:00 with a 09:30 setting, the alarm first fires tomorrow
		// at 09:30, and today's reminder comes from the checks below.
		Calendar calendarTomorrow = Calendar.getInstance();
		calendarTomorrow.add(Calendar.DATE, 1);
		calendarTomorrow.set(Calendar.HOUR_OF_DAY, hour);
		calendarTomorrow.set(Calendar.MINUTE, minute);
		calendarTomorrow.set(Calendar.SECOND, 0);
		long tomorrowMillis = calendarTomorrow.getTimeInMillis();
		PendingIntent pi = null;
		AlarmManager alarmManager = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		Intent alarmIntent = new Intent(context, RemindReceiver.class);
		pi = PendingIntent.getBroadcast(context, 100, alarmIntent, 0);
		// RTC_WAKEUP uses wall-clock time and can wake the device. The alarm then repeats every
		// INTERVAL_DAY.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, tomorrowMillis, AlarmManager.INTERVAL_DAY, pi);
		// 闹钟定义好后，首先检查当前时间是否为设置的时间
		Calendar calendar = Calendar.getInstance();
		int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
		int nowMinute = calendar.get(Calendar.MINUTE);
		
		// A match to the minute means this broadcast is the alarm itself, so the notification is
		// shown.
		if (nowHour == hour && nowMinute == minute) {
			showReminderNotification(context, personId);
		} else {
			long lastNotifyTime = NotifyPrefs.getLastNotifyTime(context);
			// -1 is the default from NotifyPrefs when no notification has ever been shown.
			if (lastNotifyTime == -1) {
				showReminderNotification(context, personId);
			} else {
				int ny = calendar.get(Calendar.YEAR);
				int nm = calendar.get(Calendar.MONTH);
				int nd = calendar.get(Calendar.DATE);
				calendar.setTimeInMillis(lastNotifyTime);
				int ly = calendar.get(Calendar.YEAR);
				int lm = calendar.get(Calendar.MONTH);
				int ld = calendar.get(Calendar.DATE);
				// Year, month and day are compared as local calendar fields. A reminder is shown
				// whenever the last one fell on a different day, including earlier today's missed
				// time or a broadcast sent by sendReminderBroadcast.
				if (ny != ly || lm != nm || nd != ld) {
					showReminderNotification(context, personId);
				}
			}
		}
	}
}
