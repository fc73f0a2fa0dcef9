package oms.mmc.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

/**
 * Shares a view as an image; the work is IntentUtil.shareViewAsImage.
 */
public final class ScreenShareUtil {

	public static boolean shareView(Activity activity, View view, Bitmap.CompressFormat format,
			Bitmap.Config config, String text, String subject, String title) {
		return IntentUtil.shareViewAsImage(activity, view, format, config, text, subject, title);
	}
}
