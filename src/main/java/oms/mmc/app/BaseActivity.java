/*
 * Activity base that owns one AnalyticsHelper per screen. It attaches the helper after the
 * platform's onCreate, reports resume and pause around each visible period, and lets subclasses
 * name the tracked page either by class or by string.
 */
package oms.mmc.app;

import android.app.Activity;
import android.os.Bundle;

import oms.mmc.app.analytics.AnalyticsHelper;

/**
 * Reports the screens to analytics. Screens that lay out their own bars extend it directly.
 */
public class BaseActivity extends Activity {

	private final AnalyticsHelper analytics = new AnalyticsHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		analytics.attach(this);
	}

	public void trackPage(Class<?> page) {
		analytics.trackPage(page);
	}

	public void trackPage(String page) {
		analytics.trackPage(page);
	}

	@Override
	protected void onResume() {
		super.onResume();
		analytics.resumePage();
	}

	@Override
	protected void onPause() {
		super.onPause();
		analytics.pausePage();
	}
}
