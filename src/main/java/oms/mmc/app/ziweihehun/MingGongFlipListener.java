package oms.mmc.app.ziweihehun;

import android.view.View;

import oms.mmc.fortunetelling.independent.ziwei.chart.PalaceSelectListener;

/**
 * Shows or hides the analysis button as the selected palace changes.
 */
final class MingGongFlipListener implements PalaceSelectListener {
    final MingGongActivity activity;

    MingGongFlipListener(MingGongActivity mingGongActivity) {
        this.activity = mingGongActivity;
    }

    @Override // oms.mmc.fortunetelling.independent.ziwei.chart.PalaceSelectListener
    public final void onPalaceSelected(int index) {
        // -1 means no palace. The top bar is toggled and the button is hidden with INVISIBLE, keeping its
        // place.
        if (index == -1) {
            MingGongActivity.toggleTopBar(this.activity);
            this.activity.analysisButton.setVisibility(View.INVISIBLE);
            return;
        }
        this.activity.analysisButton.setVisibility(View.VISIBLE);
    }
}
