/*
 * Builds and starts intents for the app store, other installed apps and the share chooser. It also
 * reads this app's manifest meta-data, builds a recommendation link and shows the two quit
 * dialogs. Methods that may be given a non-activity context add FLAG_ACTIVITY_NEW_TASK, which
 * Android requires when an activity is started from outside an activity. Both dialogs go through
 * showExitDialog, so one listener handles quitting and the other button.
 */
package oms.mmc.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import oms.mmc.R;

/**
 * Intents to other apps (market, sharing, launching) and the exit dialogs.
 */
public final class IntentUtil {

	/** The maker's catalogue app, which the exit dialog offers to return to. */
	private static final String CATALOGUE_PACKAGE = "oms.mmc.fortunetelling";
	/**
	 * This is the base of getRecommendUrl; the query parameters are appended to it.
	 */
	private static final String RECOMMEND_URL = "http://m.fortune.example/recommend";

	/**
	 * Opens this app's page in the market.
	 */
	public static void openMarket(Context context) {
		openMarket(context, context.getPackageName());
	}

	/**
	 * Opens the package's market page; without a market app, its web page.
	 */
	public static void openMarket(Context context, String packageName) {
		// The market: scheme is handled by an installed store app.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// If no app handled market:, the same intent is retried with the store's web page,
			// which a browser can open. A failure on this second try is not caught.
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
			context.startActivity(intent);
		}
	}

	/**
	 * Starts the installed app the name stands for; false when it is not an installed package.
	 */
	public static boolean openPackage(Context context, String packageName) {
		// Null when the package is not installed or has no launcher activity.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	private static Bundle metaData(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Null when the manifest declares no meta-data.
			return info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * The manifest meta-data value when it is a string, else null.
	 */
	public static String getMetaData(Context context, String key) {
		Bundle data = metaData(context);
		// Bundle.getString returns null for a value that is not a string. A meta-data value
		// written as a plain number is stored as an Integer, which is why readMetaData exists.
		return data == null ? null : data.getString(key);
	}

	/**
	 * The manifest meta-data value of any type (a number such as a channel id) as text, or null.
	 */
	public static String readMetaData(Context context, String key) {
		Bundle data = metaData(context);
		Object value = data == null ? null : data.get(key);
		// String.valueOf turns an Integer 123 into "123".
		return value == null ? null : String.valueOf(value);
	}

	public static String getRecommendUrl(Context context, String title, String channel) {
		// appendQueryParameter encodes each value, so a title containing spaces or Chinese text
		// stays valid in the query.
		return Uri.parse(RECOMMEND_URL).buildUpon()
				.appendQueryParameter("package", context.getPackageName())
				.appendQueryParameter("title", title)
				.appendQueryParameter("channel", channel)
				.build().toString();
	}

	private static void showExitDialog(Activity activity, int messageId, int otherButtonId,
			DialogInterface.OnClickListener listener) {
		// Both buttons call the same listener. Its which argument is
		// DialogInterface.BUTTON_POSITIVE for quit and BUTTON_NEGATIVE for the other button.
		new AlertDialog.Builder(activity)
				.setMessage(messageId)
				.setPositiveButton(R.string.oms_mmc_exit_quit, listener)
				.setNegativeButton(otherButtonId, listener)
				.show();
	}

	/**
	 * When the maker's catalogue app is installed, asks whether to quit or go back to it; the
	 * listener gets the button. Returns whether the dialog was shown.
	 */
	public static boolean showGuardDialog(Activity activity, DialogInterface.OnClickListener listener) {
		// A finishing activity is skipped because its window can no longer take a dialog. The
		// false return tells the caller that nothing was shown.
		if (activity.isFinishing() || !PackageUtils.isAppInstalled(activity, CATALOGUE_PACKAGE)) {
			return false;
		}
		showExitDialog(activity, R.string.oms_mmc_exit_to_catalogue, R.string.oms_mmc_exit_catalogue, listener);
		return true;
	}

	/**
	 * Asks whether to quit; the listener gets the button. Returns whether the dialog was shown.
	 */
	public static boolean showCatalogueDialog(Activity activity, DialogInterface.OnClickListener listener) {
		if (activity.isFinishing()) {
			return false;
		}
		showExitDialog(activity, R.string.oms_mmc_exit_confirm, R.string.oms_mmc_exit_more, listener);
		return true;
	}

	/**
	 * Lets the user pick an app to share the image file with.
	 */
	public static void shareImage(Context context, File file, String title, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		// The image is passed as a file URI in EXTRA_STREAM, alongside the subject and text
		// extras.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(intent, title);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	/**
	 * Draws the view into an image file and shares it. False when the view has no size yet or the
	 * file cannot be written.
	 */
	public static boolean shareViewAsImage(Activity activity, View view, Bitmap.CompressFormat format,
			Bitmap.Config config, String text, String subject, String title) {
		// A view that has not been laid out yet has size 0, and createBitmap rejects a zero width
		// or height.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return false;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), config);
		view.draw(new Canvas(bitmap));
		// Uses the external cache when it is available, otherwise the internal cache.
		File dir = activity.getExternalCacheDir();
		if (dir == null) {
			dir = activity.getCacheDir();
		}
		// There is one fixed name per format: PNG gives share.png and JPEG gives share.jpeg. Each
		// share overwrites the previous file.
		File file = new File(dir, "share." + format.name().toLowerCase());
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// The quality value of 100 is ignored by lossless PNG.
				bitmap.compress(format, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Logger.error(e.getMessage(), e);
			return false;
		} finally {
			// The bitmap is freed once the write ends, whether it succeeded or failed; sharing
			// uses only the file.
			bitmap.recycle();
		}
		shareImage(activity, file, title, subject, text);
		return true;
	}
}
