/*
 * Runnable that sends an empty message with what 0 to the main activity's handler, so the work
 * runs on that handler's thread.
 */
package oms.mmc.app.ziweihehun;

final class MainHandlerRunnable implements Runnable {
    final MainActivity activity;

    MainHandlerRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.handler.sendEmptyMessage(0);
    }
}
