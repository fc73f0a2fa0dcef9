package oms.mmc.app.ziweihehun;

/**
 * Calls markAnimationReady first, then tryStartAnimations, in that order.
 */
final class MainInitRunnable implements Runnable {
    final MainActivity activity;

    MainInitRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity.markAnimationReady(this.activity);
        this.activity.tryStartAnimations();
    }
}
