/*
 * Click listener that forwards a tap on the top bar's back button to the activity's onBackPressed,
 * so it acts like the system back key.
 */
package oms.mmc.app;

import android.app.Activity;
import android.view.View;

/**
 * The top bar's back button acts as the back key.
 */
final class BarBackListener implements View.OnClickListener {
	final Activity activity;

	BarBackListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.onBackPressed();
	}
}
