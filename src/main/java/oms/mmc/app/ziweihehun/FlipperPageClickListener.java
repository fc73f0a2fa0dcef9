/*
 * Click handler that scrolls a ScrollViewFlipper to one page index, fixed when the listener is
 * built, so each target page needs its own listener instance.
 */
package oms.mmc.app.ziweihehun;

import android.view.View;

import com.leon.widget.ScrollViewFlipper;

final class FlipperPageClickListener implements View.OnClickListener {
    private final ScrollViewFlipper flipper;
    private final int page;

    FlipperPageClickListener(ScrollViewFlipper scrollViewFlipper, int page) {
        this.flipper = scrollViewFlipper;
        this.page = page;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.flipper.scrollToPage(this.page);
    }
}
