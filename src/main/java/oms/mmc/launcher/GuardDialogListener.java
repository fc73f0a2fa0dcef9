/*
 * Handles clicks on the guard dialog. The positive button only finishes the activity; any other
 * button runs the owner's finishActivity, which tries redirect first.
 */
package oms.mmc.launcher;

import android.content.DialogInterface;

final class GuardDialogListener implements DialogInterface.OnClickListener {
	
	final BaseLaunchGuard owner;

	GuardDialogListener(BaseLaunchGuard guard) {
		this.owner = guard;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			owner.activity.finish();
		} else {
			owner.finishActivity();
		}
	}
}
