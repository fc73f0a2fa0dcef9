/*
 * Closes the dialog on any button click and does nothing else.
 */
package oms.mmc.app.ziweihehun;

import android.content.DialogInterface;

/**
 * 紫微斗数人物清单警告提示消失
 * 
 * 
 */
final class DialogDismissListener implements
		DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
