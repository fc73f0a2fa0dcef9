/*
 * Shows one section of a paired chart report for a saved record. onCreate needs a "plant_index"
 * extra and a "recordId" extra, loads the record and splits its persons into male and female. It
 * then builds ChartTexts from both charts through ChartReportBuilder. The header and footer are
 * set whenever the layout is shown, and plant_index picks which body text fills the content view.
 */
package oms.mmc.app.ziweihehun;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.app.ziweihehun.analysis.ChartProvider;
import oms.mmc.app.ziweihehun.analysis.ChartReportBuilder;
import oms.mmc.app.ziweihehun.analysis.ChartTexts;
import oms.mmc.user.PersonMap;
import oms.mmc.user.RecordMap;
import oms.mmc.user.UserDataStore;
import oms.mmc.util.Logger;

public class ZiWeiHeHunResultAnalysisActivity extends BaseMMCActivity {

	private RecordMap record ;
	private PersonMap malePerson;
	private PersonMap femalePerson ;
	private int plantIndex ;
	@Override
	protected final void setupTitleView(TextView titleView) {
		super.setupTitleView(titleView);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.tab_query_result1);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent ziweiIntent = this.getIntent();
		// -1 means the extra is absent; this and the other early returns come before
		// setContentView, so the screen then has no layout.
		plantIndex = ziweiIntent.getIntExtra("plant_index", -1);
		if(plantIndex==-1){
			Logger.d("== plantIndex is -1 ==");
			return;
		}
		String recordId = ziweiIntent.getStringExtra("recordId");
		if(recordId==null){
			Logger.d("== recordId is null ==");
			return ;
		}
		record = UserDataStore.getRecord(this, recordId);
		if (record == null) {
			Logger.d("== mRcord is null ==");
			return;
		}
		// Gender 1 goes to malePerson and every other value to femalePerson; with two persons of
		// the same gender the later one wins and the other slot stays null.
		for (PersonMap person : record.getPersons()) {
			if (person.getGender() == 1) {
				malePerson = person;
			}else{
				femalePerson = person ;
			}
		}
		this.setContentView(R.layout.ziweihehun_result_analysis);
		ChartTexts chartTexts = ChartReportBuilder.buildPairReport(this, ChartProvider.getChart(this, malePerson),
				ChartProvider.getChart(this, femalePerson));
		TextView textTitle = (TextView) findViewById(R.id.mtitle);
		TextView footTitle = (TextView) findViewById(R.id.footTitle);
		TextView textContent = (TextView) findViewById(R.id.mcontent);
		textTitle.setText(chartTexts.getHeader());
		footTitle.setText(chartTexts.getFooter());
		// LinkMovementMethod makes links inside the chosen text clickable.
		textContent.setMovementMethod(LinkMovementMethod.getInstance());
		switch (plantIndex) {
		case 0:
			textContent.setText(chartTexts.getFlowerText());
			break;

		case 1:
			textContent.setText(chartTexts.getWormText());
			break;
		case 2:
			textContent.setText(chartTexts.getScoreText());
			break;
		case 3:
			textContent.setText(chartTexts.getButterflyText());
			break;
		case 4:
			textContent.setText(chartTexts.getLittleLeafText());
			break;
		case 5:
			textContent.setText(chartTexts.getBigLeafText());
			break;

		// Indexes outside 0 to 5 leave the content view with its layout text.
		default:
			break;
		}

	}
	
	
	
}
