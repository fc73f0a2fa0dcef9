/*
 * Bound service that reads the reminder time from the private remind_share preferences each time a
 * client binds, and hands it to a new RemindBinder together with the ab_dingzhi label.
 */
package oms.mmc.app.ziweihehun.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import oms.mmc.app.ziweihehun.R;

/**
 * The daily reminder's service: a bound client gets a {@link RemindBinder} holding the reminder
 * time saved in "remind_share".
 */
public class RemindService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		SharedPreferences sp = getSharedPreferences("remind_share", MODE_PRIVATE);
		// A time that was never saved reads as -1 for both the hour and the minute.
		return new RemindBinder(this, this, getString(R.string.ab_dingzhi), sp.getInt("hour", -1), sp.getInt("minute", -1));
	}
}
