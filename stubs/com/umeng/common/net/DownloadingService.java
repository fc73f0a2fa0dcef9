/*
 * Stand-in for the Umeng SDK's download service. oms.mmc.launcher.UmengHelper only checks that this
 * class exists to decide that the Umeng SDK is present; it is never started.
 */
package com.umeng.common.net;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadingService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
