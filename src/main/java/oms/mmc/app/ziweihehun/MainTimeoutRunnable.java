/*
 * Task, run later, that updates the main screen's animation-ready state through a static helper
 * before asking the screen to start its animations.
 */
package oms.mmc.app.ziweihehun;

/**
 * Calls markAnimationReady first, then tryStartAnimations, in that order.
 */
final class MainTimeoutRunnable implements Runnable {
    final MainActivity activity;

    MainTimeoutRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity.markAnimationReady(this.activity);
        this.activity.tryStartAnimations();
    }
}
