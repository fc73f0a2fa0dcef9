/*
 * Refreshes the analysis screen when observed content changes. It reloads the record first, then
 * updates the buttons.
 */
package oms.mmc.app.ziweihehun;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * 紫微婚恋功能，更新类
 * 
 * 
 */
final class HeHunAnalysisObserver extends ContentObserver {

	final HeHunAnalysisActivity activity;
	
	HeHunAnalysisObserver(HeHunAnalysisActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public final void onChange(boolean selfChange) {
		activity.loadRecord();
		activity.updateButtons();
	}
}
