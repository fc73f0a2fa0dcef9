/*
 * Shows a yearly outlook for one stored record. onCreate loads the record named by the record_id
 * extra, and TenYearLoadTask produces a TenYearInfo that onInfoLoaded applies. That info supplies
 * two level series, plotted on TenYearView, and two per-year text arrays. The radio group picks
 * which array is listed for consecutive years starting from the current year. Tapping a year in
 * the view shows both texts for that single year. A hint overlay appears on the first visit only
 * and is closed with the back key.
 */
package oms.mmc.app.ziweihehun;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Calendar;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.app.ziweihehun.analysis.TenYearInfo;
import oms.mmc.app.ziweihehun.widget.YearSelectListener;
import oms.mmc.app.ziweihehun.widget.TenYearView;
import oms.mmc.util.Logger;
import oms.mmc.user.RecordMap;
import oms.mmc.user.UserDataStore;

/**
 * 大限流年
 * 
 */
public class TenYearActivity extends BaseMMCActivity implements RadioGroup.OnCheckedChangeListener, YearSelectListener {

	TenYearView		tenYearView;
	RadioGroup		yearGroup;
	private TextView	contentText;
	private ScrollView	scrollView;
	private RecordMap	record;
	TenYearInfo dataProvider;
	private boolean		showingHint	= false;

	/**
	 * Colours the whole string red; every heading in the shown text goes through it.
	 */
	private static SpannableString highlight(String string) {
		SpannableString str = new SpannableString(string);
		str.setSpan(new ForegroundColorSpan(Color.RED), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return str;
	}

	/**
	 * Target 0 lists the texts array and any other value the titles array. Null entries are
	 * skipped but still advance the year, so entry i always belongs to the current year plus i;
	 * with current year Y and data {a, null, c}, the text shows Y with a and Y+2 with c.
	 */
	private void showYearTable(int target) {
		tenYearView.setMode(target);

		SpannableStringBuilder[] data;
		if (target == 0) {
			data = dataProvider.getTexts();
		} else {
			data = dataProvider.getTitles();
		}

		SpannableStringBuilder str = new SpannableStringBuilder();
		str.append(getString(R.string.oms_mmc_new_line)).append("\n\n");

		int year = Calendar.getInstance().get(Calendar.YEAR);
		int i = 0;
		for (SpannableStringBuilder text : data) {
			int newYear = year + i;
			if (text != null) {
				str.append(highlight(getString(R.string.oms_mmc_year_x, newYear))).append("\n").append(text).append("\n");
			}
			i++;
		}
		str.append(highlight(getString(R.string.oms_mmc_ziweihehun_ack)));
		contentText.setText(str);
		scrollView.scrollTo(0, 0);
	}

	/** Plots the loaded levels and shows the text of the checked tab. */
	static void onInfoLoaded(TenYearActivity activity, TenYearInfo info) {
		// secondLevels must be at least as long as firstLevels, since both are walked by the first
		// array's length.
		int[] firstLevels = info.getFirstLevels();
		int[] secondLevels = info.getSecondLevels();
		int[][] firstPoints = new int[firstLevels.length][2];
		int[][] secondPoints = new int[firstLevels.length][2];
		for (int i = 0; i < firstLevels.length; i++) {
			firstPoints[i][0] = i;
			// Each point is (index, 4 − level), so level 4 plots at row 0 and level 0 at row 4;
			// for example, level 3 gives y = 1.
			firstPoints[i][1] = 4 - firstLevels[i];
			secondPoints[i][0] = i;
			secondPoints[i][1] = 4 - secondLevels[i];
		}
		activity.tenYearView.setPoints(firstPoints, secondPoints);
		// dataProvider must be set before showYearTable runs, because that method reads from it.
		activity.dataProvider = info;
		// A checked first button selects the titles (mode 1) and any other state the texts,
		// matching onCheckedChanged, where love gives 1 and wealth gives 0.
		if (((RadioButton) activity.yearGroup.getChildAt(0)).isChecked()) {
			activity.showYearTable(1);
		} else {
			activity.showYearTable(0);
		}
	}

	@Override
	public final void onYearSelected(int year, int index) {
		tenYearView.setSelectedIndex(index);

		SpannableStringBuilder str = new SpannableStringBuilder();
		str.append(getString(R.string.oms_mmc_new_line)).append("\n");

		String yearString = getString(R.string.oms_mmc_this_is_year_x, year);
		String titleString = getString(R.string.oms_mmc_ten_year_title);
		String textString = getString(R.string.oms_mmc_ten_year_text);
		str.append(highlight(yearString)).append("\n");
		str.append(highlight(titleString)).append("\n");
		// The same index picks both the title and the text, so it must lie within both arrays from
		// dataProvider.
		str.append(dataProvider.getTitles()[index]).append("\n");
		str.append(highlight(textString)).append("\n");
		str.append(dataProvider.getTexts()[index]).append("\n");
		str.append(highlight(getString(R.string.oms_mmc_ziweihehun_ack)));
		contentText.setText(str);
		scrollView.scrollTo(0, 0);
	}

	@Override
	protected final void setupTitleView(TextView titleView) {
		titleView.setText(R.string.oms_mmc_hehun_ten_year_action);
	}

	@Override
	public void onBackPressed() {
		// While the hint overlay is showing, back only hides it and the activity stays open.
		if (showingHint) {
			findViewById(R.id.tips_layout).setVisibility(View.GONE);
			showingHint = false;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.love) {
			showYearTable(1);
		} else if (checkedId == R.id.wealth) {
			showYearTable(0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		trackPage(TenYearActivity.class);

		Intent data = getIntent();
		String recordId = data.getStringExtra("record_id");
		// Without a record id or a matching stored record, the activity finishes before any layout
		// is set.
		if (recordId == null) {
			Logger.debug("record_id ---> -1");
			finish();
			return;
		}

		record = UserDataStore.getRecord(this, recordId);
		if (record == null) {
			Logger.debug("mRecord ---> null");
			finish();
			return;
		}

		setContentView(R.layout.activity_ten_year);
		contentText = (TextView) findViewById(R.id.contentText);
		yearGroup = (RadioGroup) findViewById(R.id.yearGroup);
		tenYearView = (TenYearView) findViewById(R.id.myYearView1);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		yearGroup.setOnCheckedChangeListener(this);
		tenYearView.setYearSelectListener(this);

		// The task receives this activity and the record; the loaded info is applied through
		// onInfoLoaded, which takes the activity and the info.
		new TenYearLoadTask(this).execute(new RecordMap[] { record });

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// The flag stays false until the hint has been shown once; it is then set to true and
		// committed synchronously, so later visits skip the overlay.
		boolean shown = sp.getBoolean("isfirst_start_ten_year", false);
		if (shown == false) {
			showingHint = true;
			findViewById(R.id.tips_layout).setVisibility(View.VISIBLE);
			Editor editor = sp.edit();
			editor.putBoolean("isfirst_start_ten_year", true);
			editor.commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
