/*
 * Starts the app as the launcher would and saves what the window shows as PNG files. launch()
 * resets the app through TestSupport and installs the plugin host. It then resolves the package's
 * launcher intent to an activity class, starts that activity and runs the looper. save() draws the
 * window's decor view into a bitmap and writes it under target/ in the working directory.
 * firstLaunch captures once; laterLaunch commits the guide-finished flag, captures the splash,
 * runs the looper longer and captures again.
 */
package oms.mmc.app.ziweihehun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does what the device does when the user taps the launcher icon (a signed package,
 * the manifest's MAIN/LAUNCHER intent, a running looper) and saves the screen under target/.
 * A first launch shows the guide; a later launch (the guide was finished before) the splash and
 * then the start screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

	@Test
	public void firstLaunch() throws Exception {
		Activity activity = launch();
		save(activity, "launch-first.png");
	}

	@Test
	public void laterLaunch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Left by a previous run whose guide was finished.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isfirstlunch", false).commit();
		Activity activity = launch();
		save(activity, "launch-splash.png");
		// The looper runs on between the two captures, so the second picture shows what replaced
		// the splash rather than the splash itself.
		TestSupport.runLooper(7000);
		save(activity, "launch-start.png");
	}

	private static Activity launch() throws Exception {
		Context context = TestSupport.freshApp();
		// The Alipay secure-payment plugin, installed as on a device that has it.
		com.alipay.android.app.AlipayPluginHost.install((android.app.Application) context);
		// The component comes from the manifest's launcher entry, so the test follows whichever
		// activity the manifest names; getLaunchIntentForPackage returns null when there is no
		// such entry.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = TestSupport.startMain(main, intent);
		TestSupport.runLooper(1000);
		return activity;
	}

	private static void save(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Sized from the laid-out decor view; with the configured qualifiers the screen is 720 by
		// 1280 pixels (360dp and 640dp at xhdpi's factor of 2), and a zero size would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File(System.getProperty("user.dir"), "target");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved " + new File(dir, name));
	}
}
