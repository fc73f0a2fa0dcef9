/*
 * Launch guard that, on leaving, opens a SplitCatalogue activity in one of the candidate host
 * packages, on the category that matches this app's package name. redirect maps the package to a
 * category id, then tries each installed candidate in order and stops at the first successful
 * start. The exit dialog comes from IntentUtil with a listener that finishes through this guard.
 */
package oms.mmc.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import oms.mmc.util.IntentUtil;
import oms.mmc.util.Logger;
import oms.mmc.util.PackageUtils;
import oms.mmc.util.StringUtils;

public final class SplitCatalogueGuard extends BaseLaunchGuard {

	public SplitCatalogueGuard(Activity activity) {
		super(activity);
	}
	
	private static final String[] PACKAGE_CANDIDATES = new String[]{
		"oms.mmc.fortunetelling", 
		"oms.mmc.fortunetelling_mm",
		};

	/**
	 * CATALOGUE_NAMES and CATALOGUE_IDS are parallel arrays: index i of one pairs with index i of
	 * the other, so both must keep the same length and order.
	 */
	private static final String[] CATALOGUE_NAMES = { "hexagramssign",
			"loverspair", "mentaltest", "fate", "tarot", "measuringtools",
			"constellation" };
	private static final int[] CATALOGUE_IDS = { 1, 2, 3, 5, 6, 7, 8 };

	@Override
	public final boolean redirect() {
		// With logging enabled no redirect happens, and finishActivity simply finishes the
		// activity.
		if(Logger.enabled) {
			Logger.debug("调试状态不返回灵机", activity);
			return false;
		}
		String pkg = activity.getPackageName();
		int categoryID = -1;
		if (!StringUtils.isEmpty(pkg)) {
			final String prefix = "oms.mmc.fortunetelling.";
			// Matching is by prefix and the first name in array order wins; for example, a package
			// starting with the prefix plus "tarot" gets id 6.
			for (int i = 0; i < CATALOGUE_IDS.length; ++i) {
				if (pkg.startsWith(prefix + CATALOGUE_NAMES[i])) {
					categoryID = CATALOGUE_IDS[i];
					break;
				}
			}
		}
		// Without a category no launch is tried, and the caller just finishes.
		if(categoryID == -1) {
			Logger.log("LingJiUtil", "找不到本应用的分类id,是否包名命名不正确?");
			return false;
		}
	    for(int i = 0; i < PACKAGE_CANDIDATES.length; ++i) {
	    	String targetPackage = PACKAGE_CANDIDATES[i];
	    	if (PackageUtils.findPackage(activity, targetPackage) != null) {
				String className = "oms.mmc.fortunetelling.SplitCatalogue";
				Bundle bundle = new Bundle();
				bundle.putInt("SortID", categoryID);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				ComponentName cName = new ComponentName(targetPackage, className);
				intent.putExtras(bundle);
				intent.setComponent(cName);
				// On newer versions the new task starts without animation, and the current
				// activity's transition is also set to none.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
					activity.overridePendingTransition(0, 0);
				} else {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				try {
					activity.startActivity(intent);
					return true;
				} catch (Exception e) {
					Logger.error(e.getMessage(), e);
				}
	    	}
	    }
		return false;
	}
	
	@Override
	protected final boolean showExitDialog() {
		return IntentUtil.showCatalogueDialog(activity, new SplitCatalogueDialogListener(this));
	}
}
