/*
 * Reloads the person list of the user screen whenever the observed content reports a change. Calls
 * are delivered on the handler given at construction.
 */
package oms.mmc.app.ziweihehun;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * 紫微样式，用于功能的检测
 * 
 * 
 */
final class UserChangeObserver extends ContentObserver {
	final ZiWeiHeHunUserActivity activity;
	
	UserChangeObserver(ZiWeiHeHunUserActivity activity,
			Handler handler) {
		super(handler);
		this.activity = activity;
	}
	
	@Override
	public final void onChange(boolean selfChange) {
		this.activity.reloadPersons();
	}

}
