/*
 * One tick of a looping fade on the main activity's splash image: each run moves alpha by the step
 * and reschedules through scheduleSplashFade until the activity is finishing.
 */
package oms.mmc.app.ziweihehun;

final class MainFadeRunnable implements Runnable {
    int alpha;
    int alphaStep;
    final MainActivity activity;

    MainFadeRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
        this.alpha = 10;
        this.alphaStep = 10;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Reverse the fade direction once alpha leaves its range
        if (this.alpha < 10 || this.alpha > 245) {
            // The bounds are checked before the step is applied, so alpha climbs 20, 30 up to 250,
            // turns to 240 and falls to 0, then climbs again, staying within 0 to 250.
            this.alphaStep = -this.alphaStep;
        }
        this.alpha += this.alphaStep;
        this.activity.splashImage.setAlpha(this.alpha);
        // The new alpha is applied even on the final tick; only the rescheduling stops once the
        // activity is finishing.
        if (this.activity.isFinishing()) {
            return;
        }
        this.activity.scheduleSplashFade();
    }
}
