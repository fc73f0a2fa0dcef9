/*
 * Places the analysis button over the pan view before drawing. It centres the button horizontally
 * with its bottom edge at three quarters of the pan height, passes the button height to
 * panController as an offset, and unregisters itself once the layout already matches.
 */
package oms.mmc.app.ziweihehun;

import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;

final class MingGongPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final MingGongActivity activity;

    MingGongPreDrawListener(MingGongActivity mingGongActivity) {
        this.activity = mingGongActivity;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        int width = this.activity.panView.getWidth();
        int height = this.activity.panView.getHeight();
        int buttonWidth = this.activity.analysisButton.getWidth();
        int buttonHeight = this.activity.analysisButton.getHeight();
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) this.activity.analysisButton.getLayoutParams();
        int left = (width / 2) - (buttonWidth / 2);
        // Integer division truncates first: a 480x802 pan with a 100x40 button gives left
        // 240-50=190 and top 200*3-40=560.
        int top = ((height / 4) * 3) - buttonHeight;
        if (left == layoutParams.x && top == layoutParams.y) {
            this.activity.panView.getViewTreeObserver().removeOnPreDrawListener(this);
        } else {
            layoutParams.x = left;
            layoutParams.y = top;
            this.activity.analysisButton.setLayoutParams(layoutParams);
            this.activity.panController.setOffset(buttonHeight);
        }
        // Returning false cancels the current draw pass, so a frame is skipped on every call,
        // including the pass in which the listener removes itself.
        return false;
    }
}
