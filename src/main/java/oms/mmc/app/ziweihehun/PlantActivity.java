/*
 * Shows a wheel of six choices for one stored record and opens ZiWeiHeHunResultAnalysisActivity
 * with the chosen plant_index from 0 to 5 and the record's id. PlantLoadTask loads the record's
 * data in the background. onPlantLoaded then sets the wheel's progress and starts a handler-driven
 * count from 0 up to the score. While firstRun is true, a choice is only stored in pendingIndex.
 * onPlantLoaded replays it through the same select method, which opens it only if endFirstRun has
 * cleared firstRun by then; onDismiss drops it.
 */
package oms.mmc.app.ziweihehun;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.app.ziweihehun.analysis.ChartTexts;
import oms.mmc.app.ziweihehun.analysis.ObjectCache;
import oms.mmc.app.ziweihehun.widget.AbsoluteWheelLayout;
import oms.mmc.app.ziweihehun.widget.DialEventListener;
import oms.mmc.app.ziweihehun.widget.FrameWheelLayout;
import oms.mmc.app.ziweihehun.widget.WheelCallbacks;
import oms.mmc.util.Logger;
import oms.mmc.user.RecordMap;
import oms.mmc.user.UserDataStore;

/**
 * Activity offering six selections, each opening the result analysis.
 * 
 */
public class PlantActivity extends BaseMMCActivity implements
		OnDismissListener, Callback, DialEventListener {

	private RecordMap record;
	WheelCallbacks plantView = null;
	ChartTexts chartTexts = null;
	/**
	 * While true, the select methods only store the choice instead of opening it.
	 */
	boolean firstRun = true;
	/**
	 * -1 means no stored choice; 0 to 5 match the six select methods.
	 */
	int pendingIndex = -1;

	Handler handler = new Handler(this);

	SharedPreferences prefs;

	static void endFirstRun(PlantActivity activity) {
		activity.firstRun = false;
	}

	// Starts counting up to the loaded level and opens a selection made while loading
	static void onPlantLoaded(PlantActivity activity) {
		// The score is also the target of the count: arg1 holds it and arg2 starts at 0.
		int level = activity.chartTexts.getScore();
		activity.plantView.setProgress(level);
		activity.handler.obtainMessage(0, level, 0).sendToTarget();
		if (activity.pendingIndex != -1) {
			// Each index maps to the select method that stored it, so the replay follows the same
			// firstRun rule.
			switch (activity.pendingIndex) {
			case 0:
				activity.selectFirst();
				break;
			case 1:
				activity.selectSecond();
				break;
			case 2:
				activity.selectThird();
				break;
			case 3:
				activity.selectFourth();
				break;
			case 4:
				activity.selectFifth();
				break;
			case 5:
				activity.selectSixth();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public final void selectFirst() {
		if (firstRun) {
			pendingIndex = 0;
		} else {
			Intent intent = new Intent(this, ZiWeiHeHunResultAnalysisActivity.class);
			intent.putExtra("plant_index", 0);
			intent.putExtra("recordId", record.getRecordId());
			startActivity(intent);
		}
	}

	@Override
	public final void selectSecond() {
		if (firstRun) {
			pendingIndex = 1;
		} else {
			Intent intent = new Intent(this, ZiWeiHeHunResultAnalysisActivity.class);
			intent.putExtra("plant_index", 1);
			intent.putExtra("recordId", record.getRecordId());
			startActivity(intent);
		}
	}

	@Override
	public final void selectThird() {
		if (firstRun) {
			pendingIndex = 2;
		} else {
			Intent intent = new Intent(this, ZiWeiHeHunResultAnalysisActivity.class);
			intent.putExtra("plant_index", 2);
			intent.putExtra("recordId", record.getRecordId());
			startActivity(intent);
		}
	}

	@Override
	public final void selectFourth() {
		if (firstRun) {
			pendingIndex = 3;
		} else {
			Intent intent = new Intent(this, ZiWeiHeHunResultAnalysisActivity.class);
			intent.putExtra("plant_index", 3);
			intent.putExtra("recordId", record.getRecordId());
			startActivity(intent);
		}
	}

	@Override
	public final void selectFifth() {
		if (firstRun) {
			pendingIndex = 4;
		} else {
			Intent intent = new Intent(this, ZiWeiHeHunResultAnalysisActivity.class);
			intent.putExtra("plant_index", 4);
			intent.putExtra("recordId", record.getRecordId());
			startActivity(intent);
		}
	}
	
	@Override
	public final void selectSixth() {
		if (firstRun) {
			pendingIndex = 5;
		} else {
			Intent intent = new Intent(this, ZiWeiHeHunResultAnalysisActivity.class);
			intent.putExtra("plant_index", 5);
			intent.putExtra("recordId", record.getRecordId());
			startActivity(intent);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// arg1 is the target and arg2 the current count. With a score of 3, messages (3,0), (3,1)
		// and (3,2) show 1, 2 and 3, and (3,3) stops. A score of 0 or less stops at the first
		// message.
		if (msg.arg2 < msg.arg1) {
			final int next = msg.arg2 + 1;
			plantView.setProgress(next);
			plantView.setCountText(next);
			// Each step is sent without delay, so the count advances as fast as the main looper
			// delivers messages.
			handler.obtainMessage(0, msg.arg1, next)
					.sendToTarget();
		} else {
			handler.removeMessages(0);
		}

		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// The incoming key is "record_id", while the result screen is given "recordId".
		String recordId = intent.getStringExtra("record_id");
		if (recordId == null) {
			Logger.d("record_id is null!");
			finish();
			return;
		}

		record = UserDataStore.getRecord(this, recordId);
		if (record == null) {
			Logger.d("mRecord ---> null");
			finish();
			return;
		}

		setAdEnabled(false);

		prefs = getSharedPreferences("hehun_result_pref",
				Context.MODE_PRIVATE);
		// The guide shows while this flag holds; it defaults to true.
		boolean firstPlanBefore = prefs.getBoolean("hehun_result", true);
		if (firstPlanBefore) {
			LayoutInflater factory = LayoutInflater.from(this);
			View guideView = factory.inflate(R.layout.zwhh_plant_guide, null);
			Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
			dialog.setContentView(guideView);
			DisplayMetrics metrics = getResources().getDisplayMetrics();

			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.width = metrics.widthPixels;
			params.height = metrics.heightPixels;
			dialog.getWindow().setAttributes(params);
			// Back cannot close the guide, which leaves the button inside it; that button's
			// listener receives the dialog.
			dialog.setCancelable(false);
			dialog.show();
			
			ImageView gotIt = (ImageView) guideView.findViewById(R.id.zwhh_plant_btn_ok);
			gotIt.setOnClickListener(new PlantCancelClickListener(this,dialog));
		}
		
		ViewGroup group;
		// Above API 14 a FrameWheelLayout is used, otherwise an AbsoluteWheelLayout; either one
		// must implement WheelCallbacks for the cast below.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			group = new FrameWheelLayout(this);
		} else {
			group = new AbsoluteWheelLayout(this);
		}
		plantView = (WheelCallbacks) group;
		// The wheel reports choices through the select methods of this activity.
		plantView.setListener(this);
		setContentView(group);

		PlantLoadTask worker = new PlantLoadTask(this);
		worker.execute(new RecordMap[] { record });
	}

	@Override
	protected void onDestroy() {
		// Removes the entry stored in ObjectCache under the "cache_key" extra. This also runs when
		// onCreate finished the activity early.
		String cacheKey = getIntent().getStringExtra("cache_key");
		ObjectCache.getInstance().remove(cacheKey);
		
		super.onDestroy();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Any dialog that reports its dismissal here clears the stored choice, so onPlantLoaded
		// will not open it later.
		pendingIndex = -1;
	}
}
