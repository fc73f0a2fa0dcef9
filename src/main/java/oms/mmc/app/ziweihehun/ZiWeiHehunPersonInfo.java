/*
 * Shows one of four articles about a person, chosen by the person_info_index extra. A PalaceTexts
 * report built from the chart of the person named by the personId extra supplies every text. Index
 * 0 shows the life chart image and the character text. Indexes 1 and 2 add the life palace's
 * opposite and two trine images, with getProsText or getConsText. Index 3 shows the spouse
 * palace's four images and the attitude text. The title comes from the person_info array at the
 * same index.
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
import oms.mmc.app.ziweihehun.analysis.PalaceTexts;
import oms.mmc.util.Logger;
import oms.mmc.user.PersonMap;
import oms.mmc.user.UserDataStore;

/**
 * 紫微婚恋功能，人物传记展示类
 * 
 *
 */
public class ZiWeiHehunPersonInfo extends BaseMMCActivity {

	/**Tag**/
	private static int CHUSHENG = 0;
	/**
	 * These values must match the order of the person_info title array, because mTag selects both
	 * the article and the title.
	 */
	private static int MINGYUN = 1;
	private static int NIANYUN = 2;
	private static int SHENGPING = 3;
	
	/**当前角色**/
	private PersonMap person;
	
	/**原局中用户宫位文章**/
	private PalaceTexts analysis;
	
	/**首次加载的TAG**/
	private int mTag;
	
	@Override
	protected final void setupTitleView(TextView tv) {
		super.setupTitleView(tv);
		tv.setVisibility(View.VISIBLE);
		// mTag indexes the title array directly, so each accepted index needs an entry there.
		tv.setText(getResources().getStringArray(R.array.person_info)[mTag]);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//check user info
		Intent intent = getIntent();
		// -1 is the default when the extra is missing, so a caller must pass an index to get any
		// content.
		mTag = intent.getIntExtra("person_info_index", -1);
		if(mTag == -1){
			Logger.d("---person info index is -1 ---");
			return;
		}
		
		String id = intent.getStringExtra("personId");
		if(id == null){
			Logger.d("---user id is null---");
			return;
		}
		
		// The layout is inflated only after both extras pass. A missing extra leaves the activity
		// without content, while a missing person closes it.
		setContentView(R.layout.ziwei_person_info);
		person = UserDataStore.getPerson(this, id);
		if(person == null){
			finish();
			return;
		}
		// The report is built once here and read only by the branch below that matches mTag.
		analysis = ChartReportBuilder.buildAnalysisReport(this, ChartProvider.getChart(this, person));
		
		//加载文章内容
		TextView person_info_article1 = (TextView)this.findViewById(R.id.person_info_article1);
		TextView person_info_article2 = (TextView)this.findViewById(R.id.ZiWeiHeHun_culture_oneperson_min);
		TextView person_info_article3 = (TextView)this.findViewById(R.id.ZiWeiHeHun_culture_oneperson_mid);
		TextView person_info_article4 = (TextView)this.findViewById(R.id.ZiWeiHeHun_culture_oneperson_max);
		
		LinearLayout person_info_title1 = (LinearLayout)this.findViewById(R.id.ZiWeiHeHun_culture_text_hunyinyear_one);
		LinearLayout person_info_title2 = (LinearLayout)this.findViewById(R.id.ZiWeiHeHun_culture_text_hunyinyear_two);
		LinearLayout person_info_title3 = (LinearLayout)this.findViewById(R.id.ZiWeiHeHun_culture_text_hunyinyear_three);
		LinearLayout person_info_title4 = (LinearLayout)this.findViewById(R.id.person_info_title4);
		
		TextView person_name  = (TextView)this.findViewById(R.id.person_name_article);
		// Lets links inside the article text respond to taps. It is set before any branch fills
		// the text.
		person_name.setMovementMethod(LinkMovementMethod.getInstance());
		
		//设置文章内容
		if(mTag == CHUSHENG){
			// Index 0 hides the first three title sections and fills only the first article and
			// the text below. An index above 3 matches no branch and leaves the layout unfilled.
			person_info_title1.setVisibility(View.GONE);
			person_info_title2.setVisibility(View.GONE);
			person_info_title3.setVisibility(View.GONE);
			person_info_article1.setText(this.analysis.getLifeChartImage());
			person_name.setText(this.analysis.getCharacterText());
		}else if(mTag == MINGYUN){
			// Indexes 1 and 2 show all four sections with the life palace images and differ only
			// in the text set last.
			person_info_title1.setVisibility(View.VISIBLE);
			person_info_title2.setVisibility(View.VISIBLE);
			person_info_title3.setVisibility(View.VISIBLE);
			person_info_title4.setVisibility(View.VISIBLE);
			person_info_article1.setText(this.analysis.getLifeChartImage());
			person_info_article2.setText(this.analysis.getLifeOppositeImage());
			person_info_article3.setText(this.analysis.getLifeLeftTrineImage());
			person_info_article4.setText(this.analysis.getLifeRightTrineImage());
			person_name.setText(this.analysis.getProsText());
		}else if(mTag == NIANYUN){
			person_info_title1.setVisibility(View.VISIBLE);
			person_info_title2.setVisibility(View.VISIBLE);
			person_info_title3.setVisibility(View.VISIBLE);
			person_info_title4.setVisibility(View.VISIBLE);
			person_info_article1.setText(this.analysis.getLifeChartImage());
			person_info_article2.setText(this.analysis.getLifeOppositeImage());
			person_info_article3.setText(this.analysis.getLifeLeftTrineImage());
			person_info_article4.setText(this.analysis.getLifeRightTrineImage());
			person_name.setText(this.analysis.getConsText());
		}else if(mTag == SHENGPING){
			// Index 3 fills the same four sections with the spouse palace images instead of the
			// life palace ones.
			person_info_title1.setVisibility(View.VISIBLE);
			person_info_title2.setVisibility(View.VISIBLE);
			person_info_title3.setVisibility(View.VISIBLE);
			person_info_title4.setVisibility(View.VISIBLE);
			person_info_article1.setText(this.analysis.getSpouseChartImage());
			person_info_article2.setText(this.analysis.getSpouseOppositeImage());
			person_info_article3.setText(this.analysis.getSpouseLeftTrineImage());
			person_info_article4.setText(this.analysis.getSpouseRightTrineImage());
			person_name.setText(this.analysis.getAttitudeText());
		}
	}

}
