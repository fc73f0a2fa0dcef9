/*
 * Stand-in for the ad network SDK behind oms.mmc.widget.MMCAdView (not available here). There is
 * no ad server, so no banner is ever delivered.
 */
package com.adnetwork;

import android.app.Activity;
import android.view.View;

public final class AdNetwork {

	/**
	 * Returns the banner to show, or null when there is none.
	 */
	public static View requestBanner(Activity activity, boolean autoUpdate) {
		return null;
	}
}
