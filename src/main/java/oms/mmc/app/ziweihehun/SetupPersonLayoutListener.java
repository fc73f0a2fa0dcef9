/*
 * One-shot layout listener. Once the popup content has a height, it checks whether the popup fits
 * below the date button for the given gender and, if not, scrolls the decor view up by the
 * shortfall.
 */
package oms.mmc.app.ziweihehun;

import android.view.View;
import android.view.ViewTreeObserver;

final class SetupPersonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SetupPersonActivity activity;
    private final int gender;
    private final View decorView;
    private final View popupContent;

    SetupPersonLayoutListener(SetupPersonActivity setupPersonActivity, View popupContent, View decorView, int gender) {
        this.activity = setupPersonActivity;
        this.popupContent = popupContent;
        this.decorView = decorView;
        this.gender = gender;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        // The listener is removed first, so it acts only on the first layout pass.
        this.popupContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        int[] buttonLocation = new int[2];
        int popupHeight = this.popupContent.getHeight();
        int decorHeight = this.decorView.getHeight();
        // gender 0 uses the female date button; any other value uses the male one.
        int buttonHeight = this.gender == 0 ? this.activity.femaleDateButton.getHeight() : this.activity.maleDateButton.getHeight();
        (this.gender == 0 ? this.activity.femaleDateButton : this.activity.maleDateButton).getLocationInWindow(buttonLocation);
        // Scroll so the anchor button stays visible above the given view
        int spaceBelowButton = decorHeight - (buttonLocation[1] + buttonHeight);
        // Example: decor height 800, button top 600 and height 50 leave 150 pixels below, so a
        // 300-pixel popup scrolls the decor by 150; when the space is at least the popup height,
        // nothing scrolls.
        if (spaceBelowButton < popupHeight) {
            this.decorView.scrollTo(0, popupHeight - spaceBelowButton);
        }
    }
}
