/*
 * Stand-in for the Umeng update agent class com.umeng.update.UmengUpdateAgent.
 * There is no update server: the check always finds no update and shows nothing.
 */
package com.umeng.update;

import android.app.Activity;
import android.util.Log;

public final class UmengUpdateAgent {

	public static void update(Activity activity) {
		Log.d("Umeng", "update check: no update");
	}
}
