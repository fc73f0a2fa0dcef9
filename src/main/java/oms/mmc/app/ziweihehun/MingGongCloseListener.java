/*
 * Click listener that closes the MingGong screen by finishing its activity; it ignores the clicked
 * view, so any close control can use it.
 */
package oms.mmc.app.ziweihehun;

import android.view.View;

final class MingGongCloseListener implements View.OnClickListener {
    final MingGongActivity activity;

    MingGongCloseListener(MingGongActivity mingGongActivity) {
        this.activity = mingGongActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.finish();
    }
}
