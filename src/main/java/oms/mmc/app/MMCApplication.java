/*
 * Process-wide setup that runs before any activity: it initialises UmengHelper first and then
 * installs the crash handler.
 */
package oms.mmc.app;

import android.app.Application;

import oms.mmc.app.analytics.CrashHandler;
import oms.mmc.launcher.UmengHelper;

/**
 * Sets up analytics and the crash handler for the whole process.
 */
public class MMCApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// AnalyticsHelper asks UmengHelper.getInstance(), which throws until this runs.
		UmengHelper.init(this);
		CrashHandler.init(this);
	}
}
