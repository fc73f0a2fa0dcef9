/*
 * Screen base that wraps every content view in the layout helper's frame before handing it to the
 * platform, then lets subclasses fill the top bar, title, right button and bottom bar through
 * empty hooks. Both setContentView overloads end in the View version, so the hooks run once per
 * call. The ad flag decides whether loadAd runs, so setAdEnabled(false) must come before
 * setContentView to keep an ad from loading.
 */
package oms.mmc.app;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import oms.mmc.R;
import oms.mmc.app.analytics.ActivityLayoutHelper;
import oms.mmc.widget.MMCBottomBarView;
import oms.mmc.widget.MMCTopBarView;

/**
 * Base of the app's screens: the content goes into the base layout with a top bar, a bottom bar
 * and an ad view; subclasses fill the bars through the setup hooks.
 */
public class BaseMMCActivity extends BaseActivity {

	private final ActivityLayoutHelper layoutHelper = new ActivityLayoutHelper();
	private boolean adEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutHelper.setActivity(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		// initLayout has to run first, because the root view and both bars are read from the
		// helper afterwards.
		layoutHelper.initLayout(view);
		super.setContentView(layoutHelper.getRootView());
		MMCTopBarView topBar = layoutHelper.getTopBar();
		setupTopBar(topBar);
		setupTitleView(topBar.getTitleView());
		// setupExtraButton and setupButton get the same right button; the default setupButton only
		// fills empty text, so text set by setupExtraButton is kept.
		setupExtraButton(topBar.getRightButton());
		setupButton(topBar.getRightButton());
		setupBottomBar(layoutHelper.getBottomBar());
		// The back listener is set after the hooks, so a listener that a hook puts on the back
		// button is replaced.
		topBar.getBackButton().setOnClickListener(new BarBackListener(this));
		if (adEnabled) {
			layoutHelper.loadAd();
		}
	}

	protected void setupTopBar(MMCTopBarView topBar) {
	}

	protected void setupTitleView(TextView titleView) {
	}

	protected void setupExtraButton(Button button) {
	}

	/**
	 * The right button without its own text (or art) gets a plain word.
	 */
	protected void setupButton(Button button) {
		// Empty text is length 0; any text set before keeps the button unchanged.
		if (button.getText().length() == 0) {
			button.setText(R.string.mmc_top_button_go);
		}
	}

	protected void setupBottomBar(MMCBottomBarView bottomBar) {
	}

	/**
	 * With false the ad view is hidden and no ad is loaded.
	 */
	public void setAdEnabled(boolean enabled) {
		adEnabled = enabled;
		layoutHelper.setAdVisible(enabled);
	}

	/**
	 * Hides the top bar and its shadow, also for a layout set later.
	 */
	public void hideTopBar() {
		layoutHelper.hideTopBar();
	}

	/**
	 * Applies the ad flag again to the views that exist; setContentView applies all flags itself.
	 */
	public void refreshBars() {
		layoutHelper.setAdVisible(adEnabled);
	}
}
