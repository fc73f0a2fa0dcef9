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
import oms.mmc.app.ziweihehun.analysis.PalaceInfo;
import oms.mmc.util.Logger;
import oms.mmc.user.PersonMap;
import oms.mmc.user.UserDataStore;

/**
 * Shows one person's summary built from their chart. The person is picked by the "personId" intent
 * extra.
 */
public class ZiWeiHeHunUserGanQingActivity extends BaseMMCActivity {
	/** 当前人 **/
	private PersonMap mPerson;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ziwei_humain_fieldinfo);
		
		Intent intent = getIntent();
		String id = intent.getStringExtra("personId");
		
		// With no id or no stored person, the screen stays open with its empty layout and nothing
		// is filled in.
		if(id == null){
			Logger.d("----personid is null ---");
			return;
		}
				
		mPerson = UserDataStore.getPerson(this,id);
		if(mPerson == null){
			Logger.d("----mPerson is null ---");
			return;
		}
		
		// The summary depends on both the person's chart and their gender.
		PalaceInfo info = ChartReportBuilder.buildFortuneSummary(this, ChartProvider.getChart(this, mPerson), mPerson.getGender());
		// The summary is null when its data has no row; the layout then stays unfilled.
		if(info == null){
			Logger.d("ganqing data is null!");
			return;
		}
		
		TextView name = (TextView)this.findViewById(R.id.ZiWeiHeHun_culture_text_content_oneperson);
		LinearLayout min = (LinearLayout)this.findViewById(R.id.ZiWeiHeHun_culture_text_oneperson_min);
		LinearLayout mid = (LinearLayout)this.findViewById(R.id.ZiWeiHeHun_culture_text_oneperson_mid);
		
		LinearLayout max = (LinearLayout)this.findViewById(R.id.ZiWeiHeHun_culture_text_oneperson_max);
		TextView minText = (TextView)this.findViewById(R.id.ZiWeiHeHun_culture_oneperson_min);
		TextView midText = (TextView)this.findViewById(R.id.ZiWeiHeHun_culture_oneperson_mid);
		TextView maxText = (TextView)this.findViewById(R.id.ZiWeiHeHun_culture_oneperson_max);
		
		TextView hunying = (TextView)this.findViewById(R.id.ZiWeiHeHun_culture_hunying);
		
		name.setText(info.getChartImage());	

		// Both branches set visibility explicitly, so the three sections never keep a state from
		// the layout. They are shown and filled only when the palace has no main star of its own.
		if(info.hasOwnMainStars()){
			min.setVisibility(View.GONE);
			mid.setVisibility(View.GONE);
			max.setVisibility(View.GONE);
		}else{
			min.setVisibility(View.VISIBLE);
			mid.setVisibility(View.VISIBLE);
			max.setVisibility(View.VISIBLE);
			minText.setText(info.getOppositeImage());
			midText.setText(info.getLeftTrineImage());
			maxText.setText(info.getRightTrineImage());
		}		
		
		// Lets links inside the analysis text respond to taps.
		hunying.setMovementMethod(LinkMovementMethod.getInstance());
		hunying.setText(info.getAnalysisText());
	}
	
	@Override
	protected final void setupTitleView(TextView tv) {
		super.setupTitleView(tv);
		tv.setVisibility(View.VISIBLE);
		tv.setText(getString(R.string.hehun_sub8));
	}

}
