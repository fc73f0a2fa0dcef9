/*
 * Binder holding a RemindService reference together with a context and a reminder's title, hour
 * and minute; it defines no methods of its own.
 */
package oms.mmc.app.ziweihehun.services;

import android.content.Context;
import android.os.Binder;

final class RemindBinder extends Binder {
	final RemindService service;
	private int hour;
	private int minute;
	private String title;
	private Context context;

	public RemindBinder(RemindService service, Context context, String title, int hour, int minute) {
		this.service = service;
		this.title = title;
		this.hour = hour;
		this.minute = minute;
		this.context = context;
	}
}
