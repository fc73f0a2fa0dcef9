package oms.mmc.app.ziweihehun.tools;

import android.content.Context;

/**
 * 工具类，存取本地推送提醒的设置
 * 
 */
public final class NotifyPrefs {
  /**
   * The last notify time lives in "dade_data"; the switch is read from "remind_share", where
   * RemindReceiver keeps the reminder time.
   */
  private static final String PREF_NAME = "dade_data";

  /**
   * 最近一次通知的时间
   */
  private static final String PREF_PUSH_TIME = "last_notify_time";

  private static final String PREF_LOCAL_PUSH = "on_off";

  static final int[] dayIndexes = {
      2, 7, 8, 9, 11, 15, 17, 18, 24, 25
  };

  public static void setLastNotifyTime(Context ctx, long time) {
    ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putLong(PREF_PUSH_TIME, time)
        .commit();
  }

  /**
   * The reminder screen's switch, kept in "remind_share"; off until switched on.
   */
  public static boolean isLocalPushEnabled(Context ctx) {
    return ctx.getSharedPreferences("remind_share", Context.MODE_PRIVATE).getBoolean(
        PREF_LOCAL_PUSH, false);
  }

  public static long getLastNotifyTime(Context ctx) {
    // -1 means no notification has been recorded yet. RemindReceiver then shows one immediately.
    return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getLong(PREF_PUSH_TIME, -1);
  }

}
