/*
 * Positive-button handler for DialogHelper's confirm dialog. Any click passes the stored activity
 * to DialogHelper.setMarkShown.
 */
package oms.mmc.app.ziweihehun.analysis;

import android.app.Activity;
import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	ConfirmClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DialogHelper.setMarkShown(activity);
	}
}
