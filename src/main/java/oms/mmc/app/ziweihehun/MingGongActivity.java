/*
 * Draws the ziwei chart for one stored person, whose id arrives in the "person_id" extra. The
 * birth time is converted to a lunar date, built into a chart for the person's gender and wrapped
 * in a PersonInfo. ChartView then renders this on the MingPanView. The person is flagged as a
 * sample when their id matches one of the ids MainActivity stores in "sample_shared". The top bar
 * starts hidden and toggleTopBar flips it, and the analysis button jumps through AppJumper.
 */
package oms.mmc.app.ziweihehun;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import java.util.Calendar;

import oms.mmc.app.fragment.BaseFragmentActivity;
import oms.mmc.app.ziweihehun.analysis.AppJumper;
import oms.mmc.fortunetelling.independent.ziwei.chart.ChartView;
import oms.mmc.fortunetelling.independent.ziwei.chart.PalaceSelectListener;
import oms.mmc.fortunetelling.independent.ziwei.chart2.ZiweiChart;
import oms.mmc.fortunetelling.independent.ziwei.chart2.ZiweiChartBuilder;
import oms.mmc.fortunetelling.independent.ziwei.provider.PersonInfo;
import oms.mmc.fortunetelling.independent.ziwei.view.MingPanView;
import oms.mmc.util.Logger;
import oms.mmc.numerology.DateFormatter;
import oms.mmc.numerology.LunarCalendarConverter;
import oms.mmc.user.PersonMap;
import oms.mmc.user.UserDataStore;
import oms.mmc.widget.MMCTopBarView;

public class MingGongActivity extends BaseFragmentActivity implements
		OnClickListener {

	/**
	 * Every hour from 0 to 23 appears in exactly one group, and the group's index is returned: the
	 * 时辰 index that PersonInfo expects (子 0 from 0:00, 丑 1 from 1:00 … 亥 11, and 12 for the
	 * late 子 from 23:00). For example, 15 gives 8 (申). Any other value returns 0.
	 */
	private static int hourToBranchIndex(int hour) {
		int[][] values = new int[][] { { 0 }, { 1, 2 }, { 3, 4 }, { 5, 6 },
				{ 7, 8 }, { 9, 10 }, { 11, 12 }, { 13, 14 }, { 15, 16 },
				{ 17, 18 }, { 19, 20 }, { 21, 22 }, { 23 } };
		int result = 0;
		for (int i = 0; i < values.length; ++i) {
			int[] hours = values[i];
			for (int j = 0; j < hours.length; ++j) {
				if (hour == hours[j]) {
					// No hour appears in two groups, so once it matches, later groups cannot
					// change the result; the break only ends the inner loop.
					result = i;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Static so helper listeners can reach the bar. It switches between VISIBLE and INVISIBLE, not
	 * GONE, so the bar keeps its layout space.
	 */
	static void toggleTopBar(MingGongActivity activity) {
		if (activity.topBar.getVisibility() == View.VISIBLE) {
			activity.topBar.setVisibility(View.INVISIBLE);
		} else {
			activity.topBar.setVisibility(View.VISIBLE);
		}
	}

	MingPanView panView = null;

	ChartView panController = null;
	Button analysisButton = null;
	MMCTopBarView topBar = null;

	private PersonMap person;

	private Fragment currentFragment;

	@Override
	public void onBackPressed() {
		// Pops the fragment back stack only while a fragment is attached; otherwise the default
		// back finishes the activity.
		if (currentFragment != null && currentFragment.isAdded()) {
			getSupportFragmentManager().popBackStack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.zwhh_analysis_btn:
			trackPage("onClickZiWei");
			AppJumper.jumpToSecondary(this);
			break;

		default:
			break;
		}
	}

	private PalaceSelectListener panListener = new MingGongFlipListener(this);

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		final Window window = getWindow();

		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getIntent().putExtra("full", true);

		String pid = getIntent().getStringExtra("person_id");
		// A missing id or an unknown person finishes before setContentView, so panView,
		// panController and topBar stay null.
		if (pid == null) {
			Logger.log("MainActivity", "用户id不存在");
			finish();
		} else {
			person = UserDataStore.getPerson(this, pid);
			if (person == null) {
				Logger.log("MainActivity", "用户person不存在:" + pid);
				finish();
			} else {

				setContentView(R.layout.ziweihehun_ming_pan);

				panView = (MingPanView) findViewById(R.id.zwhh_ming_pan_bg);
				analysisButton = (Button) findViewById(R.id.zwhh_analysis_btn);
				analysisButton.setOnClickListener(this);

				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(person.getDateTime());

				// The stored birth time in milliseconds is turned into a lunar date for the chart
				// builder.
				DateFormatter df = LunarCalendarConverter.convert(cal);

				ZiweiChartBuilder builder = ZiweiChartBuilder.getInstance(this);

				ZiweiChart chart = builder.buildChart(df, person.getGender());

				// This local shadows the field but refers to the same object.
				PersonMap person = this.person;
				String uuid = person.getID();
				SharedPreferences sp = getSharedPreferences("sample_shared", Context.MODE_PRIVATE);
				String personId = sp.getString("sample_person_id", null);
				String maleId = sp.getString("sample_record_male_id", null);
				String femaleId = sp.getString("sample_record_female_id", null);
				// equals(null) returns false, so sample ids missing from the preferences never
				// mark a person as a sample.
				boolean is_sample = uuid.equals(personId) || uuid.equals(femaleId) || uuid.equals(maleId);
				Calendar cal2 = Calendar.getInstance();
				cal2.setTimeInMillis(person.getDateTime());
				int year = cal2.get(java.util.Calendar.YEAR);// 年份

				// MONTH is zero-based, hence the + 1. For a 1991-07-23 03:00 birth this gives
				// month 7 and hour 3, which hourToBranchIndex maps to 2.
				int month = cal2.get(java.util.Calendar.MONTH) + 1; // 月份
				int day = cal2.get(java.util.Calendar.DAY_OF_MONTH); // 日期
				int hour = cal2.get(java.util.Calendar.HOUR_OF_DAY);// 小时
				int hourBranch = hourToBranchIndex(hour);
				
				PersonInfo personInfo = new PersonInfo(0, is_sample, person.getName(), person.getGender(), person.getType(), year, month, day, hourBranch,
						System.currentTimeMillis(), person.getDateTime());
				panController = new ChartView(this, panView, chart, personInfo);
				panController.setListener(panListener);
				Resources res = getResources();
				Drawable bgDrawable = res.getDrawable(R.drawable.zwhh_ziwei_pan_bg_ming);
				panController.setBackground(bgDrawable);
				Drawable centerDrawable = res.getDrawable(R.drawable.zwhh_hehun_pan);
				panController.setCenterImage(centerDrawable);

				panView.setController(panController);

				topBar = (MMCTopBarView) findViewById(R.id.zwhh_ming_gong_top_bar);
				topBar.getBackButton().setOnClickListener(new MingGongCloseListener(this));

				// Hidden until toggleTopBar shows it.
				topBar.setVisibility(View.INVISIBLE);

				// The listener runs just before panView is drawn, when its size is known.
				panView.getViewTreeObserver().addOnPreDrawListener(
						new MingGongPreDrawListener(this));
			}
		}
	}
}
