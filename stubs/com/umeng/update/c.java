/*
 * Stand-in for the Umeng update SDK (its update agent, named c as the app calls it).
 * There is no update server: the check always finds no update and shows nothing.
 */
package com.umeng.update;

import android.app.Activity;
import android.util.Log;

public final class c {

	public static void a(Activity activity) {
		Log.d("Umeng", "update check: no update");
	}
}
