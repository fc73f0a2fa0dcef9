/*
 * Shared setup for the Robolectric tests. freshApp gives the app's package a signing certificate
 * and clears the stores' cached singletons. startMain builds a start screen and waits for its init
 * thread. The remaining methods are small helpers for the looper, views, taps and saved people.
 * freshApp must run before any activity touches the stores, so that they are rebuilt against the
 * current test's context. Noon is a JUnit rule that swaps the default time zone for the length of
 * a test and then puts the original back.
 */
package oms.mmc.app.ziweihehun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import oms.mmc.fortunetelling.independent.ziwei.provider.PersonStore;
import oms.mmc.order.OrderStore;
import oms.mmc.user.PersonMap;
import oms.mmc.user.UserDataStore;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: a signed package with fresh stores, the main looper, and a fixed local time. */
public final class TestSupport {

	/**
	 * Installing a signed APK gives its package a signing certificate; Robolectric's package has none.
	 * This is a self-made one (made with openssl for these runs). Its hash is none of those
	 * SignatureVerifier accepts, so the signature check still fails as written.
	 */
	static final String CERTIFICATE = "-----BEGIN CERTIFICATE-----\n"
			+ "MIIBmzCCAUGgAwIBAgIUMZ6vG4ZgID2uua/xkCUXoj9E61owCgYIKoZIzj0EAwIw\n"
			+ "IjEgMB4GA1UEAwwXeml3ZWloZWh1biBsb2NhbCBzaWduZXIwIBcNMjYxMjE1MjAy\n"
			+ "MjU2WhgPMjEyNjExMjEyMDIyNTZaMCIxIDAeBgNVBAMMF3ppd2VpaGVodW4gbG9j\n"
			+ "YWwgc2lnbmVyMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEh3y4CiLWycppBGKD\n"
			+ "0sUEsAfZXMOUgsfumrPtkeXO1R6xL14sy+NKcR06+EoEGno1x7VORjZgt1FhJCu/\n"
			+ "021/maNTMFEwHQYDVR0OBBYEFHileRo2rVoy3x/8xHD03F9FAQwYMB8GA1UdIwQY\n"
			+ "MBaAFHileRo2rVoy3x/8xHD03F9FAQwYMA8GA1UdEwEB/wQFMAMBAf8wCgYIKoZI\n"
			+ "zj0EAwIDSAAwRQIhAO0BJg322AGKBzXhz8AFhRblHq9P2xbO9kmv7YVylE9ZAiB4\n"
			+ "oFcN08GOMn+khVrEmtAo7j0UjxSrmCQb0RnZW1PTJA==\n"
			+ "-----END CERTIFICATE-----\n";

	/**
	 * Signs the app's package and drops the stores' singletons: they keep the Context, and so the
	 * database, of the test that made them.
	 */
	public static Application freshApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The PEM text is parsed as an X.509 certificate and re-encoded to DER bytes, which is the
		// form Signature takes.
		byte[] der = CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(CERTIFICATE.getBytes(StandardCharsets.US_ASCII))).getEncoded();
		// Editing the shadow package manager's own stored PackageInfo changes what later package
		// lookups return.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.signatures = new Signature[] { new Signature(der) };
		// Each class must have a static field named instance, or getDeclaredField throws
		// NoSuchFieldException. Passing null as the target works because the field is static.
		for (Class<?> store : new Class<?>[] { UserDataStore.class, OrderStore.class, PersonStore.class }) {
			Field instance = store.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		return app;
	}

	/** Starts the start screen and waits for its init thread, whose message then is on the main looper. */
	public static <T extends Activity> T startMain(Class<T> type, Intent intent) throws Exception {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		// The field is looked up on MainActivity even when type is a subclass, so the activity
		// must be a MainActivity or get throws.
		Field init = MainActivity.class.getDeclaredField("initThread");
		init.setAccessible(true);
		Thread thread = (Thread) init.get(activity);
		// A null thread means no init work was started; the looper is idled anyway.
		if (thread != null) {
			thread.join();
		}
		// Joining first matters because the thread's message is only on the looper once the thread
		// has finished, and idling earlier could miss it.
		idle();
		return activity;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper's clock forward. */
	public static void runLooper(long millis) {
		// idleFor moves the looper clock forward by millis and runs every message due by then,
		// delayed ones included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Reads and removes the activity's oldest started intent and returns its class name. When
	 * nothing was started, the chained calls throw a NullPointerException.
	 */
	public static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * DOWN and UP share the same time and point, giving a zero-length tap with no movement.
	 */
	public static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A saved person as the people screen stores one, born at the hour. */
	public static PersonMap person(String name, int gender, int y, int m, int d, int h) {
		Calendar c = Calendar.getInstance();
		// Calendar months are zero-based, so m is shifted down by one; the minute and second are
		// set to zero.
		c.set(y, m - 1, d, h, 0, 0);
		PersonMap p = PersonMap.newInstance(name, gender, c.getTimeInMillis(), 0, "ziweihehun");
		p.putBoolean("is_saved", true);
		// The date string is not zero-padded, so month 5 and hour 8 appear as 5 and 8.
		p.putString("person_date_str", y + "-" + m + "-" + d + " " + h);
		p.putInt("year", y);
		p.putInt("monthofyear", m);
		p.putInt("dayofmonth", d);
		p.putInt("hourofday", h);
		return p;
	}

	/**
	 * A rule that sets the local time zone so that it is 12:00:00 when the test starts: the test
	 * has a minute before the clock's minute changes and hours before its date does.
	 */
	public static final class Noon extends ExternalResource {
		/**
		 * Holds the zone in force before the rule ran, for after() to restore.
		 */
		private TimeZone saved;

		@Override
		protected void before() {
			saved = TimeZone.getDefault();
			long day = 24 * 60 * 60 * 1000L;
			// The offset is noon minus the current UTC time of day. At 03:00 UTC, now % day is
			// 10,800,000, giving an offset of +32,400,000 ms (+9 h); at 20:00 UTC it gives −8 h.
			// Any offset falls between −12 h and +12 h, so it fits an int.
			TimeZone.setDefault(new SimpleTimeZone((int) (day / 2 - System.currentTimeMillis() % day), "noon"));
		}

		@Override
		protected void after() {
			TimeZone.setDefault(saved);
		}
	}
}
