package oms.mmc.app.ziweihehun;

import android.content.SharedPreferences;
import android.view.View;

import com.leon.widget.PageListener;
import com.leon.widget.ScrollViewFlipper;

/**
 * Watches the intro flipper and ends it on the last page.
 */
final class FlipperPageChangeListener implements PageListener {
    private final ScrollViewFlipper flipper;
    private final int pageCount;
    private final SharedPreferences preferences;

    FlipperPageChangeListener(int pageCount, SharedPreferences sharedPreferences, ScrollViewFlipper scrollViewFlipper) {
        this.pageCount = pageCount;
        this.preferences = sharedPreferences;
        this.flipper = scrollViewFlipper;
    }

    @Override // com.leon.widget.PageListener
    public final void onPageSelected(int page) {
        // Only the last page (pageCount - 1) counts as done.
        if (page == this.pageCount - 1) {
            // "isfirstlunch" is stored as false with commit, a synchronous write, so the intro is
            // skipped next time. The flipper is then hidden with GONE.
            this.preferences.edit().putBoolean("isfirstlunch", false).commit();
            this.flipper.setVisibility(View.GONE);
        }
    }
}
