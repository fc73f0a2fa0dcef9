/*
 * Opens another app from one of two ordered package lists. It launches the first package that is
 * installed, or opens the market page of the list's first package when none is found.
 */
package oms.mmc.app.ziweihehun.analysis;

import android.content.Context;
import android.content.pm.PackageManager;

import oms.mmc.util.IntentUtil;
import oms.mmc.util.Logger;

public final class AppJumper {

	//模块名数组与Id数组按顺序一一对应
	private static final String[] moduleNames = { "hexagramssign", "loverspair", "mentaltest", "fate", "tarot", "measuringtools", "constellation" };
	private static final int[] moduleIds = { 1, 2, 3, 5, 6, 7, 8 };

	private static final String[] primaryPackages = { "oms.mmc.fortunetelling_gm1", "oms.mmc.fortunetelling", "oms.mmc.fortunetelling_mm" };
	private static final String[] secondaryPackages = { "oms.mmc.fortunetelling.gmpay.lingdongziwei2", "oms.mmc.fortunetelling.fate.ziwei",
			"oms.mmc.fortunetelling.mmpay.lingdongziwei" };
	/**
	 * Same string as the first secondary package.
	 */
	public static final String defaultPackage = secondaryPackages[0];

	// 启动第一个已安装的包，都未安装时交给IntentUtil处理第一个包名
	public static void jumpToPrimary(Context context) {
		for (int i = 0; i < primaryPackages.length; i++) {
			PackageManager pm = context.getPackageManager();
			try {
				// getPackageInfo throws NameNotFoundException for a package that is not installed,
				// and the loop then tries the next candidate.
				pm.getPackageInfo(primaryPackages[i], PackageManager.GET_ACTIVITIES);
				// launchApp's boolean is ignored. An installed package with no launcher activity
				// still ends the loop at the return below, and the market is not opened.
				PackageUtils.launchApp(context, primaryPackages[i]);
			} catch (PackageManager.NameNotFoundException e) {
				Logger.error("", e);
				continue;
			}
			return;
		}
		IntentUtil.openMarket(context, primaryPackages[0]);
	}

	public static void jumpToSecondary(Context context) {
		for (int i = 0; i < secondaryPackages.length; i++) {
			PackageManager pm = context.getPackageManager();
			try {
				pm.getPackageInfo(secondaryPackages[i], PackageManager.GET_ACTIVITIES);
				PackageUtils.launchApp(context, secondaryPackages[i]);
			} catch (PackageManager.NameNotFoundException e) {
				Logger.error("", e);
				continue;
			}
			return;
		}
		IntentUtil.openMarket(context, secondaryPackages[0]);
	}
}
