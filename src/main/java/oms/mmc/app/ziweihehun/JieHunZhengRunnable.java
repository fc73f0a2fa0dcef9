/*
 * Runnable that asks DialogHelper to show its confirm dialog on the held JieHunZhengActivity;
 * because it shows a dialog, it must run on the UI thread.
 */
package oms.mmc.app.ziweihehun;

import oms.mmc.app.ziweihehun.analysis.DialogHelper;

final class JieHunZhengRunnable implements Runnable {
    final JieHunZhengActivity activity;

    JieHunZhengRunnable(JieHunZhengActivity jieHunZhengActivity) {
        this.activity = jieHunZhengActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DialogHelper.showConfirmDialog(this.activity);
    }
}
