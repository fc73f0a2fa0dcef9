/*
 * Screen that shows the URL passed in its launch intent inside the standard bar layout, with ads
 * turned off.
 */
package oms.mmc.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import oms.mmc.R;

/**
 * Shows one web page (the shop, the website, the recommend page) inside the app.
 */
public class WebBrowserActivity extends BaseMMCActivity {
	private static final String EXTRA_URL = "url";

	public static void launch(Context context, String url) {
		Intent intent = new Intent(context, WebBrowserActivity.class);
		intent.putExtra(EXTRA_URL, url);
		// Starting an activity from a context that is not an activity, such as the application,
		// needs NEW_TASK, or startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void setupTitleView(TextView titleView) {
		titleView.setText(R.string.oms_mmc_web_title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView, which reads the flag to decide whether to load an ad.
		setAdEnabled(false);
		WebView webView = new WebView(this);
		// Links of the page open in this view instead of leaving the app.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		// The WebView goes through the base setContentView, so it is wrapped with the bars and
		// gets the title hook.
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}
}
