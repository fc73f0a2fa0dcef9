package oms.mmc.launcher;

import android.app.Activity;
import android.os.Build;

import oms.mmc.util.IntentUtil;

public abstract class BaseLaunchGuard {
	protected final Activity activity;

	BaseLaunchGuard(Activity activity){
		this.activity = activity;
	}
	
	public abstract boolean isAllowed();

	protected boolean needsDialog() {
		return false;
	}
	
	public final void finishActivity(){
		boolean allowed = isAllowed();
		if (!activity.isFinishing()) {
			activity.finish();
		}
		if (allowed && Build.VERSION.SDK_INT >= 5) {
			activity.overridePendingTransition(0, 0);
		}
	}
	
	boolean dialogShown = false;
	public final boolean checkAndRedirect() {
		if (IntentUtil.showGuardDialog(activity, new GuardDialogListener(this))) {
			dialogShown = true;
		} else if(!dialogShown && needsDialog()) {
			dialogShown = true;
		} else {
			finishActivity();
			return true;
		}
		return false;
	}
	
	private static final String[] FORTUNE_PACKAGES = new String[]{
		"oms.mmc.fortunetelling", 
		"oms.mmc.fortunetelling_mm",
		"oms.mmc.fortunetelling_gm1",
	};

}
