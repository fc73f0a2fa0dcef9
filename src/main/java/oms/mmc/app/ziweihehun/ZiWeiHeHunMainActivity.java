/*
 * Home screen for the checked person, falling back to the sample person stored in "sample_shared".
 * onCreate loads that person and shows the icon, the name and two summary strings from
 * PersonTimeHelper. It adds today's solar and lunar dates, a label from year_zhi_array picked by
 * ZiWeiChart's daily zhi index and the weekday, then wires the image tiles. A single onClick
 * dispatches the tiles, the bottom-bar buttons and the check button by view id, each opening
 * another screen.
 */
package oms.mmc.app.ziweihehun;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.app.ziweihehun.date.DateHelper;
import oms.mmc.app.ziweihehun.tools.PersonTimeHelper;
import oms.mmc.app.ziweihehun.tools.ZiWeiChart;
import oms.mmc.numerology.DateFormatter;
import oms.mmc.user.PersonMap;
import oms.mmc.user.UserDataStore;
import oms.mmc.util.IntentUtil;
import oms.mmc.util.Logger;
import oms.mmc.util.PackageUtils;
import oms.mmc.widget.MMCBottomBarView;

public class ZiWeiHeHunMainActivity extends BaseMMCActivity implements View.OnClickListener{
	
	private PersonTimeHelper fortuneHelper;
	
	@Override
	protected final void setupBottomBar(MMCBottomBarView bottomBarView) {
		// The bar view is inflated without a parent, added to the bar, and its four buttons are
		// routed to onClick.
		View view = LayoutInflater.from(this).inflate(R.layout.ziweihehun_bottombar, null);
		bottomBarView.addBarView(view);
		bottomBarView.setVisibility(View.VISIBLE);
		view.findViewById(R.id.bottom1).setOnClickListener(this);
		view.findViewById(R.id.bottom2).setOnClickListener(this);
		view.findViewById(R.id.bottom3).setOnClickListener(this);
		view.findViewById(R.id.bottom4).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.bottom1){
			Intent intent = new Intent(this,XueTangActivity.class);
			startActivity(intent);
		}else
			if(id==R.id.bottom2){
				Intent intent = new Intent(this,DaShiActivity.class);
				startActivity(intent);
		}else
			if(id==R.id.bottom3){
			// Opens the market page only when that package is missing; with it installed the tap
			// does nothing.
			if (!PackageUtils.isAppInstalled(this, "oms.mmc.fortunetelling.gmpay.fu")) {
				IntentUtil.openMarket(this, "oms.mmc.fortunetelling.gmpay.fu");
			}
		}else
			if(id==R.id.bottom4){
				Intent intent = new Intent(this,SettingActivity.class);
				startActivity(intent);
				
		}else if(id==R.id.day_fortune){
			Intent intent = new Intent(this,ZiWeiHeHunDayFortuneActivity.class);
			startActivity(intent);
			
		}else if(id==R.id.dressup){
			Intent intent = new Intent(this,ZiWeiHeHunDressupActivity.class);
			startActivity(intent);
			
		}else if(id==R.id.userinfo){
			
			Intent intent = new Intent(this,UserInfoActivity.class);
			startActivity(intent);
			
		}else if(id==R.id.record){
			Intent intent = new Intent(this,RecordListActivity.class);
			startActivity(intent);
		}else if(id==R.id.check){
			// Storing "ismain" as true makes the chooser's openNextScreen return to this screen;
			// finish drops this instance so the chooser starts a fresh one.
			SharedPreferences preferences = this.getSharedPreferences("user_checked_sharedpref", MODE_PRIVATE);
 			preferences.edit().putBoolean("ismain", true).commit();
			Intent intent = new Intent(this,ZiWeiHeHunUserActivity.class);
			intent.putExtra("title", getString(R.string.title_choose_person));
			startActivity(intent);
			finish();
		}
	}
	
	private PersonMap currentPerson ;
	private String checkedUserId ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fortuneHelper = PersonTimeHelper.getInstance(this);
		SharedPreferences preferences = this.getSharedPreferences("user_checked_sharedpref", MODE_PRIVATE);
		// With no id in either preference file, onCreate returns before setContentView, leaving
		// the activity without its layout.
		String str = preferences.getString("checked_user_id", null);
		if(str!=null){
			checkedUserId = str ;
		}else{
			String SampleId = this.getSharedPreferences("sample_shared", MODE_PRIVATE).getString("sample_person_id", null);
			if (SampleId != null ) {
				checkedUserId = SampleId;
			} else {
				Logger.d("*****saved sample id is null!*****");
				return;
			}
		}
		
		currentPerson = UserDataStore.getPerson(this, checkedUserId);
		setContentView(R.layout.ziweihehun_main);
		
		ImageView icon = (ImageView) findViewById(R.id.header_icon);
		TextView name = (TextView) findViewById(R.id.name);
		
		TextView summary = (TextView) findViewById(R.id.h_live_summary);
		TextView yunshi = (TextView) findViewById(R.id.h_yunshi);
		int gender = currentPerson.getGender();
		// Gender 1 shows the male icon; any other value shows the female one.
		int resId = gender == 1 ? R.drawable.male : R.drawable.female;
		icon.setImageResource(resId);
		name.setText(currentPerson.getName());
		
		// Index 0 feeds the summary view and index 1 the fortune view.
		String[] zhu = fortuneHelper.buildDisplayStrings(currentPerson);
		summary.setText(zhu[0]);
		yunshi.setText(zhu[1]);
		Button chuangong = (Button) findViewById(R.id.check);
	    chuangong.setOnClickListener(this);
		
	    
		LinearLayout lunibackground = (LinearLayout) findViewById(R.id.calendar_background);
		TextView lunarPublicCalendar = (TextView) findViewById(R.id.lunar_public_calendar);
		TextView calendarToLunar = (TextView) findViewById(R.id.calendar_to_lunar);
		TextView liuri = (TextView) findViewById(R.id.liuri);
		Button valueWeek = (Button) findViewById(R.id.value_week);
		 Calendar cal = Calendar.getInstance();
		  	 int hour =  cal.get(Calendar.HOUR_OF_DAY);
		  // Hours 0 through 12 use the first background, so 12:45 still gets it; from 13 on the
		  // second background is used.
		  if(hour<=12){
			  lunibackground.setBackgroundResource(R.drawable.calendar_first);
			}else{
			  lunibackground.setBackgroundResource(R.drawable.calendar_second);
				}
		
		DateFormatter myDate = DateHelper.getToday();
		// The month shown is getMonth()+1, the same offset passed to getWeekday below.
		lunarPublicCalendar.setText(getString(R.string.yangli_riqi, myDate.getYear(),(myDate.getMonth()+1),myDate.getDay()));
		calendarToLunar.setText(DateFormatter.format(this, myDate));
		
		// The chart is built for today; its daily zhi index selects the label from year_zhi_array,
		// so it must be a valid index into that array.
		int zhi = ZiWeiChart.newInstance(this, currentPerson.getID(), DateHelper.getToday()).getLiuRi().getZhiIndex();
		String[] yearzhi = getResources().getStringArray(R.array.year_zhi_array);
		liuri.setText(getString(R.string.killing_bianhua, yearzhi[zhi]));
		
		valueWeek.setText(getString(R.string.your_value, DateHelper.getWeekday(this, myDate.getYear(), myDate.getMonth()+1, myDate.getDay())));
		
		ImageView fortune_day = (ImageView) findViewById(R.id.day_fortune);
		fortune_day.setOnClickListener(this);
		
		ImageView dress_up = (ImageView) findViewById(R.id.dressup);
		dress_up.setOnClickListener(this);
		
		ImageView user_info = (ImageView)findViewById(R.id.userinfo);
		user_info.setOnClickListener(this);
		
		ImageView record = (ImageView) findViewById(R.id.record);
		record.setOnClickListener(this);
		
		
	}
}
