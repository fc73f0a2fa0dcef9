/*
 * Runnable that makes the stored view visible and then starts the stored animation on it, so the
 * view is showing while the animation plays.
 */
package oms.mmc.app.ziweihehun;

import android.view.View;
import android.view.animation.Animation;

final class ViewAnimateRunnable implements Runnable {
    Animation animation;
    View view;
    final MainActivity activity;

    public ViewAnimateRunnable(MainActivity mainActivity, View view, Animation animation) {
        this.activity = mainActivity;
        this.view = view;
        this.animation = animation;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.view.setVisibility(View.VISIBLE);
        this.view.startAnimation(this.animation);
    }
}
