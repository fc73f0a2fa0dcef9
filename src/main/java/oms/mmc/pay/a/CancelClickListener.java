/*
 * Negative-button handler for the install dialog; onClick does nothing, so the button only closes
 * the dialog.
 */
package oms.mmc.pay.a;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

	final PluginInstaller installer;
	
	CancelClickListener(PluginInstaller installer) {
		this.installer = installer;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
