/*
 * Helpers for the package manager: reading this app's version name, and launching another
 * installed app through its launcher activity.
 */
package oms.mmc.app.ziweihehun.analysis;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Iterator;
import java.util.List;

import oms.mmc.util.Logger;

public final class PackageUtils {

	/**
	 * Returns null, after logging, when this package cannot be looked up.
	 */
	public static String getVersionName(Context context) {
		String packageName = context.getPackageName();
		PackageManager packageManager = context.getPackageManager();
		String versionName = null;
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error("", e);
		}
		return versionName;
	}

	/**
	 * Finds the first launcher activity that belongs to pkg and starts it. Returns false and
	 * starts nothing when pkg has no launcher activity, for example when it is not installed.
	 */
	public static boolean launchApp(Context context, String pkg) {
		PackageManager packageManager = context.getPackageManager();
		Intent intentToResolve = new Intent(Intent.ACTION_MAIN, null);
		intentToResolve.addCategory(Intent.CATEGORY_LAUNCHER);
		// Lists every MAIN/LAUNCHER activity on the device, and the loop below scans it for the
		// package.
		List<ResolveInfo> ris = packageManager.queryIntentActivities(intentToResolve, 0);
		ResolveInfo matched = null;
		Iterator<ResolveInfo> iterator = ris.iterator();
		while (iterator.hasNext()) {
			ResolveInfo resolveInfo = iterator.next();
			if (resolveInfo.activityInfo.packageName.equals(pkg)) {
				matched = resolveInfo;
				break;
			}
		}
		Intent intent = null;
		if (matched != null) {
			String packageName = matched.activityInfo.packageName;
			String activityName = matched.activityInfo.name;
			// we found the activity now start the activity
			intent = new Intent();
			// NEW_TASK is required because the start below uses the application context, which is
			// not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(new ComponentName(packageName, activityName));
		}
		if (intent == null) {
			return false;
		}
		context.getApplicationContext().startActivity(intent);
		return true;
	}

}
