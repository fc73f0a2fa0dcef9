/*
 * Wraps PackageManager.getPackageInfo so that a missing package gives null instead of an
 * exception. isAppInstalled and the own-package lookup both go through findPackage.
 */
package oms.mmc.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Looks up installed packages.
 */
public final class PackageUtils {

	/**
	 * This app's own package info.
	 */
	public static PackageInfo getPackageInfo(Context context) {
		return findPackage(context, context.getPackageName());
	}

	/**
	 * The installed package's info, or null when it is not installed.
	 */
	public static PackageInfo findPackage(Context context, String packageName) {
		try {
			// Flags 0 asks for the basic package info only, without signatures or components.
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		return findPackage(context, packageName) != null;
	}
}
