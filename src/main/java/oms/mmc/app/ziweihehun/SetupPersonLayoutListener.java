package oms.mmc.app.ziweihehun;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Scrolls a container once, after layout, so a date button can be seen.
 */
final class SetupPersonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SetupPersonActivity activity;
    private final int anchorIndex;
    private final View otherView;
    private final View view;

    SetupPersonLayoutListener(SetupPersonActivity setupPersonActivity, View view, View view2, int i) {
        this.activity = setupPersonActivity;
        this.view = view;
        this.otherView = view2;
        this.anchorIndex = i;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        // Removed first, so this runs once per registration even though later layouts follow.
        this.view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        int[] iArr = new int[2];
        int height = this.view.getHeight();
        int height2 = this.otherView.getHeight();
        // anchorIndex 0 uses the female date button; any other value uses the male one.
        int height3 = this.anchorIndex == 0 ? this.activity.femaleDateButton.getHeight() : this.activity.maleDateButton.getHeight();
        (this.anchorIndex == 0 ? this.activity.femaleDateButton : this.activity.maleDateButton).getLocationInWindow(iArr);
        // Scroll so the anchor button stays visible above the given view
        int i = height2 - (iArr[1] + height3);
        // For example, container height 800 and anchor bottom 680 (top 600 plus 80) leave 120. A
        // view of height 200 then scrolls by 80. No scroll happens when the space is already at
        // least the view's height.
        if (i < height) {
            this.otherView.scrollTo(0, height - i);
        }
    }
}
