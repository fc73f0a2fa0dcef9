/*
 * Shows one person's yearly marriage report. The id comes from the personId extra, the person is
 * loaded from UserDataStore, and a chart built for them is turned into a MingpanDetail whose texts
 * fill the layout. Each early return (no id, no stored person, no report) logs a message and
 * leaves the inflated layout unfilled, and the activity stays open.
 */
package oms.mmc.app.ziweihehun;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.app.ziweihehun.analysis.ChartProvider;
import oms.mmc.app.ziweihehun.analysis.ChartReportBuilder;
import oms.mmc.app.ziweihehun.analysis.MingpanDetail;
import oms.mmc.util.Logger;
import oms.mmc.user.PersonMap;
import oms.mmc.user.UserDataStore;

/**
 * 用户个人的婚姻报告详细信息表
 */
public class ZiWeiHeHunUserHunYinActivity extends BaseMMCActivity {
	/** 当前人 **/
	private PersonMap mPerson;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before any check, so a failed check shows the empty layout rather than
		// a blank window.
		setContentView(R.layout.ziwei_humain_yearinfo);
		
		Intent intent = getIntent();
		// Without this extra no person can be picked, and the screen stays empty.
		String id = intent.getStringExtra("personId");
		
		if(id == null){
			Logger.d("----personid is null ---");
			return;
		}
				
		mPerson = UserDataStore.getPerson(this,id);
		if(mPerson == null){
			Logger.d("----mPerson is null ---");
			return;
		}
		
		// Only the chart built for this person feeds the report, and a null result is handled just
		// below.
		MingpanDetail info = ChartReportBuilder.buildYearlyReport(this, ChartProvider.getChart(this, mPerson));
		
		if(info == null){
			Logger.d("hunyin data is null!");
			return;
		}
		
		TextView name = (TextView)this.findViewById(R.id.ZiWeiHeHun_culture_text_oneperson);
		LinearLayout min = (LinearLayout)this.findViewById(R.id.ZiWeiHeHun_culture_text_hunyinyear_one);
		LinearLayout mid = (LinearLayout)this.findViewById(R.id.ZiWeiHeHun_culture_text_hunyinyear_two);
		LinearLayout three = (LinearLayout)this.findViewById(R.id.ZiWeiHeHun_culture_text_hunyinyear_three);
		
		TextView oneText = (TextView)this.findViewById(R.id.ZiWeiHeHun_culture_hunyinyear_one);
		TextView twoText = (TextView)this.findViewById(R.id.ZiWeiHeHun_culture_hunyinyear_two);
		TextView threeText = (TextView)this.findViewById(R.id.ZiWeiHeHun_culture_hunyinyear_three);
		
		TextView hunyinyear = (TextView)this.findViewById(R.id.ZiWeiHeHun_culture_hunyinyear);
		
		// The chart image text fills the top whether or not the three sections are shown.
		name.setText(info.getChartImage());	

		// Palaces with their own main stars hide the three year sections. Otherwise each section is shown and given
		// its text.
		if(info.hasOwnMainStars()){
			min.setVisibility(View.GONE);
			mid.setVisibility(View.GONE);
			three.setVisibility(View.GONE);
		}else{
			min.setVisibility(View.VISIBLE);
			mid.setVisibility(View.VISIBLE);
			three.setVisibility(View.VISIBLE);
			oneText.setText(info.getOppositeImage());
			twoText.setText(info.getLeftTrineImage());
			threeText.setText(info.getRightTrineImage());
		}		
		
		// Lets links inside the analysis text respond to taps.
		hunyinyear.setMovementMethod(LinkMovementMethod.getInstance());
		hunyinyear.setText(info.getAnalysisText());		
	}
	
	/**
	 * The title is made visible and set to a fixed string resource, whether or not a report was
	 * found.
	 */
	@Override
	protected final void setupTitleView(TextView tv) {
		super.setupTitleView(tv);
		tv.setVisibility(View.VISIBLE);
		tv.setText(getString(R.string.hehun_sub9));
	}

}
