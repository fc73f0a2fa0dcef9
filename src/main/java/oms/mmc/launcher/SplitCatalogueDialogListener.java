/*
 * Click handler for the catalogue exit dialog shown by SplitCatalogueGuard. The positive button
 * finishes the activity directly; any other button goes through finishActivity, so redirect may
 * open the catalogue first.
 */
package oms.mmc.launcher;

import android.content.DialogInterface;

final class SplitCatalogueDialogListener implements DialogInterface.OnClickListener {

	final SplitCatalogueGuard owner;

	SplitCatalogueDialogListener(SplitCatalogueGuard guard) {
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
