/*
 * Drives MainActivity, the start screen, through its first-run guide, timed splash and entrance,
 * start button and Back handling. Every test goes through start, which resets the app, records
 * whether the guide was seen, starts the screen through TestSupport.startMain and runs the main
 * looper for 100 ms. After that, time moves only as runLooper advances the looper's clock, so the
 * asserted thresholds are looper milliseconds counted from setup. Swipes are synthesised touch
 * streams sent to the guide's ScrollViewFlipper.
 */
package oms.mmc.app.ziweihehun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static oms.mmc.app.ziweihehun.TestSupport.runLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.leon.widget.ScrollViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start screen: guide, splash and entrance, start button, Back.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The preference isfirstlunch is true on a first run, so guideSeen is stored negated:
	 * start(false) shows the guide and start(true) skips it.
	 */
	private MainActivity start(boolean guideSeen) throws Exception {
		TestSupport.freshApp();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isfirstlunch", !guideSeen).commit();
		MainActivity activity = TestSupport.startMain(MainActivity.class, null);
		runLooper(100);
		return activity;
	}

	/**
	 * Sends a drag at mid-height from 90% of the width to 10% in eight steps of 10% over 90 ms.
	 * For a 1000 px wide view, x goes 900, 800, and so on down to 100.
	 */
	private static void swipeLeft(View view) {
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		float x = view.getWidth() * 0.9f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 8; i++) {
			x -= view.getWidth() * 0.1f;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void guideButtonEndsTheGuideForGood() throws Exception {
		MainActivity activity = start(false);
		View guide = activity.findViewById(R.id.scroll);
		assertEquals(View.VISIBLE, guide.getVisibility());

		activity.findViewById(R.id.tv_jryx).performClick();

		assertEquals(View.GONE, guide.getVisibility());
		// The button clears the first-run flag, so a start screen built afterwards has no guide
		// view at all.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isfirstlunch", true));
		MainActivity next = TestSupport.startMain(MainActivity.class, null);
		assertNull(next.findViewById(R.id.scroll));
	}

	@Test
	public void swipingPastTheLastGuidePageEndsTheGuide() throws Exception {
		MainActivity activity = start(false);
		ScrollViewFlipper guide = (ScrollViewFlipper) activity.findViewById(R.id.scroll);
		// Three guide pages and the blank page MainActivity appends: the swipe onto it ends the guide.
		for (int page = 1; page < guide.getChildCount() - 1; page++) {
			swipeLeft(guide);
			assertEquals(View.VISIBLE, guide.getVisibility());
		}
		swipeLeft(guide);
		assertEquals(View.GONE, guide.getVisibility());
	}

	@Test
	public void startButtonOpensTheHomeScreenOnceTheEntrancePlays() throws Exception {
		MainActivity activity = start(true);
		View startButton = activity.findViewById(R.id.zwhh_start_btn);

		startButton.performClick();
		// A click before the entrance has played starts nothing, so the button depends on the
		// entrance timing and not only on being visible.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// About 5100 ms after setup the entrance has played, so the second click is accepted.
		runLooper(5000);
		startButton.performClick();
		assertEquals(ZiWeiHeHunMainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void splashPulsesUntilTheTimeoutThenViewsRevealInTurn() throws Exception {
		MainActivity activity = start(true);
		View splash = activity.findViewById(R.id.zwhh_splash_overlay);
		View first = activity.findViewById(R.id.zwhh_tzz_img);
		View last = activity.findViewById(R.id.zwhh_main_info4);
		ImageView splashImage = (ImageView) activity.findViewById(R.id.zwhh_splash);
		int alpha = splashImage.getImageAlpha();
		// 200 ms is enough for the pulse to change the splash image's alpha at least once.
		runLooper(200);
		assertNotEquals(alpha, splashImage.getImageAlpha());

		// With the 100 ms already run in start, 4900 ms have passed: the splash still covers the
		// screen and the first view is still hidden.
		runLooper(4600);
		assertEquals(View.VISIBLE, splash.getVisibility());
		assertEquals(View.INVISIBLE, first.getVisibility());

		// At 5200 ms the splash is gone and the views reveal one at a time, so the first is shown
		// while the last still waits.
		runLooper(300);
		assertEquals(View.GONE, splash.getVisibility());
		assertEquals(View.VISIBLE, first.getVisibility());
		assertEquals(View.INVISIBLE, last.getVisibility());
		// Another 6000 ms covers the whole reveal sequence.
		runLooper(6000);
		assertEquals(View.VISIBLE, last.getVisibility());

		// The process has started once: a new start screen skips the splash.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// This screen is built directly, without start's reset, so the state kept from the first
		// start applies.
		assertEquals(View.GONE, again.findViewById(R.id.zwhh_splash_overlay).getVisibility());
	}

	@Test
	public void backAsksOnceThenLeaves() throws Exception {
		MainActivity activity = start(true);

		// The first Back only opens a confirmation dialog.
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(activity.isFinishing());

		dialog.dismiss();
		// After that dialog has been shown and dismissed, the next Back finishes at once.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withTheCatalogueAppBackOffersItEveryTimeAndQuitFinishes() throws Exception {
		PackageInfo catalogue = new PackageInfo();
		catalogue.packageName = "oms.mmc.fortunetelling";
		// With the catalogue package installed, Back shows its dialog on the second press too, and
		// the negative button offers the catalogue.
		shadowOf(app.getPackageManager()).installPackage(catalogue);
		MainActivity activity = start(true);

		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.oms_mmc_exit_catalogue), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		assertFalse(activity.isFinishing());

		// The positive button quits. Idling lets any finish posted to the looper run before the
		// check.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
