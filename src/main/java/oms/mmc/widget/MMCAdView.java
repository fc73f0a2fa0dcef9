/*
 * Shows at most one banner: each loadAd call fetches a banner from AdNetwork with the given
 * autoUpdate flag and puts it in place of whatever the frame held.
 */
package oms.mmc.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.adnetwork.AdNetwork;

/**
 * Banner slot: shows the banner the ad network delivers, if any.
 */
public class MMCAdView extends FrameLayout {

	public MMCAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(Activity activity, boolean autoUpdate) {
		View banner = AdNetwork.requestBanner(activity, autoUpdate);
		// This runs before the null check, so a request that returns no banner leaves the slot
		// empty.
		removeAllViews();
		if (banner != null) {
			addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
