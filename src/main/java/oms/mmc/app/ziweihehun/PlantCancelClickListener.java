/*
 * Cancel handler for a dialog on PlantActivity: it stores hehun_result as false with a synchronous
 * commit, then dismisses the dialog it was built with.
 */
package oms.mmc.app.ziweihehun;

import android.app.Dialog;
import android.view.View;

final class PlantCancelClickListener implements View.OnClickListener {
    private final Dialog dialog;
    final PlantActivity activity;

    PlantCancelClickListener(PlantActivity plantActivity, Dialog dialog) {
        this.activity = plantActivity;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.prefs.edit().putBoolean("hehun_result", false).commit();
        this.dialog.dismiss();
    }
}
