/*
 * Base for guards that decide how a launching activity closes. checkAndRedirect first offers the
 * guard dialog, then at most one exit dialog from the subclass, and otherwise calls
 * finishActivity. finishActivity asks the subclass's redirect to start another screen before it
 * finishes the activity. The dialogShown flag makes sure the exit dialog is offered only once.
 */
package oms.mmc.launcher;

import android.app.Activity;
import android.os.Build;

import oms.mmc.util.IntentUtil;

public abstract class BaseLaunchGuard {
	protected final Activity activity;

	BaseLaunchGuard(Activity activity){
		this.activity = activity;
	}
	
	public abstract boolean redirect();

	protected boolean showExitDialog() {
		return false;
	}
	
	public final void finishActivity(){
		boolean redirected = redirect();
		if (!activity.isFinishing()) {
			activity.finish();
		}
		// The zero transition is applied only when redirect started something, so the switch to
		// the new screen has no animation.
		if (redirected && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			activity.overridePendingTransition(0, 0);
		}
	}
	
	boolean dialogShown = false;
	/**
	 * Returns true only when the activity was finished here. False means a dialog is showing and
	 * its listener will finish the activity later.
	 */
	public final boolean checkAndRedirect() {
		if (IntentUtil.showGuardDialog(activity, new GuardDialogListener(this))) {
			dialogShown = true;
		} else if(!dialogShown && showExitDialog()) {
			dialogShown = true;
		} else {
			finishActivity();
			return true;
		}
		return false;
	}

}
