/*
 * Shows the day fortune for a stored person as two pages in a ViewPager: page 0 is built for
 * today's date, page 1 for tomorrow's. The two tab buttons and the pager stay in step both ways.
 * onCreate resolves the person ID, creates one ZiweiFortuneAnalyzer per date, and fillDayCard
 * fills each page's profile line, date block, day star and five score bars with level icons, then
 * hands the text sections to fillComplexInfo. Every fill method reads the person field, so they
 * run only after a person was found. The top bar gets two extra buttons, and the title-bar button
 * gets its own listener.
 */
package oms.mmc.app.ziweihehun;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.app.ziweihehun.date.DateHelper;
import oms.mmc.app.ziweihehun.tools.ZiWeiChart;
import oms.mmc.app.ziweihehun.tools.ZiweiFortuneAnalyzer;
import oms.mmc.numerology.DateFormatter;
import oms.mmc.user.PersonMap;
import oms.mmc.user.UserDataStore;
import oms.mmc.util.Logger;
import oms.mmc.util.IntentUtil;
import oms.mmc.widget.MMCTopBarView;

public class ZiWeiHeHunDayFortuneActivity extends BaseMMCActivity implements OnPageChangeListener, View.OnClickListener {
	/**
	 * Set once in onCreate; the fill methods read its ID, gender, name and "person_date_str".
	 */
	private PersonMap person;
	/**
	 * Their backgrounds are swapped by selectDayTab and selectNightTab to mark the active page.
	 */
	private Button dayTabButton, nightTabButton;
	private ViewPager viewPager;
	/**
	 * Exactly two inflated copies of the content layout; each index matches both the pager
	 * position and the flag passed to fillDayCard.
	 */
	private List<View> pages;
	/**
	 * Five icons indexed by scoreLevel's result, level 0 first and level 4 last.
	 */
	private final int[] iconResIds = { R.drawable.icon_ziweihehun_night_fortune_huanghou, R.drawable.icon_ziweihehun_night_fortune_wangfei,
			R.drawable.icon_ziweihehun_night_fortune_wushoufuren, R.drawable.icon_ziweihehun_night_fortune_shenfu, R.drawable.icon_ziweihehun_night_fortune_wangchui };

	// Shares a screenshot of the fortune content
	static void shareScreenshot(ZiWeiHeHunDayFortuneActivity activity) {
		View view = activity.findViewById(R.id.dayfortune_share_view);
		// Only the dayfortune_share_view subtree is captured, not the whole window.
		view.setDrawingCacheEnabled(true);
		String title = activity.getString(R.string.share_title);
		IntentUtil.shareViewAsImage(activity, view, Bitmap.CompressFormat.PNG, Bitmap.Config.RGB_565, null, null, title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The reminder's person first, then the same lookup as the user info screen. With no stored
		// ID the screen finishes.
		SharedPreferences sp = getSharedPreferences("user_checked_sharedpref", Context.MODE_PRIVATE);
		// A personId extra replaces the checked_user_id lookup; if the extra is present but null,
		// checkedPid is null and the sample ID is tried next.
		String checkedPid = getIntent().hasExtra("personId") ? getIntent().getStringExtra("personId") : sp.getString("checked_user_id", null);
		if (checkedPid == null) {
			// 查看一下是否有选择样板
			sp = getSharedPreferences("sample_shared", Context.MODE_PRIVATE);
			checkedPid = sp.getString("sample_person_id", null);
			if (checkedPid == null) {
				Logger.d("*****saved sample id is null!*****");
				finish();
				return;
			}
		}
		person = UserDataStore.getPerson(this, checkedPid);

		if (person != null) {
			// The layout is set only when a person was found; otherwise the activity finishes
			// without content.
			setContentView(R.layout.ziweihehun_dayperfortune_main);

			dayTabButton = (Button) findViewById(R.id.day_tab);
			nightTabButton = (Button) findViewById(R.id.night_tab);
			dayTabButton.setOnClickListener(this);
			nightTabButton.setOnClickListener(this);

			viewPager = (ViewPager) findViewById(R.id.viewpager);

			pages = new ArrayList<View>();
			for (int i = 0; i < 2; i++) {
				View view = getLayoutInflater().inflate(R.layout.ziweihehun_dayperfortune_content, null);
				pages.add(view);
			}

			// The second analyzer, used for the "night" tab, is built for tomorrow's date.
			ZiweiFortuneAnalyzer dayAnalyzer = ZiweiFortuneAnalyzer.create(ZiWeiHeHunDayFortuneActivity.this, person.getID(), DateHelper.getToday());
			ZiweiFortuneAnalyzer nightAnalyzer = ZiweiFortuneAnalyzer.create(ZiWeiHeHunDayFortuneActivity.this, person.getID(), DateHelper.getTomorrow());
			// The flag must match the analyzer's date, because fillDayCard derives the displayed
			// date from the flag, not from the analyzer.
			fillDayCard(dayAnalyzer, pages.get(0), 0);
			fillDayCard(nightAnalyzer, pages.get(1), 1);

			viewPager.setAdapter(new DayFortunePagerAdapter(ZiWeiHeHunDayFortuneActivity.this, pages));
			// Swipes reach onPageSelected, which restyles the tabs to match.
			viewPager.setOnPageChangeListener(this);

		} else {
			Logger.error("ZiWeiHeHunDayFortuneActivity", "person is null");
			finish();
		}
	}

	private void fillDayCard(ZiweiFortuneAnalyzer analyzer, View pageRoot, int flag) {
		// 个人信息
		LinearLayout userInfoLayout = (LinearLayout) pageRoot.findViewById(R.id.userinfo);
		// Tapping the profile row is handled by onClick's userinfo case.
		userInfoLayout.setOnClickListener(this);
		ImageView genderIcon = (ImageView) pageRoot.findViewById(R.id.person_gender);
		TextView userNameText = (TextView) pageRoot.findViewById(R.id.person_name);

		genderIcon.setImageResource(person.getGender() == 1 ? R.drawable.user_icon_men : R.drawable.user_icon_women);
		String sexStr = person.getGender() == 1 ? getString(R.string.info_human_male) : getString(R.string.info_human_female);
		// Builds e.g. "name  gender-word  date-string", with two spaces between parts.
		StringBuffer nameText = new StringBuffer();
		nameText.append(person.getName()).append("  ");
		nameText.append(sexStr).append("  ");
		nameText.append(person.getString("person_date_str"));
		userNameText.setText(nameText.toString());

		// 日期
		TextView currentDate = (TextView) pageRoot.findViewById(R.id.current_date);
		TextView chineseCalendar = (TextView) pageRoot.findViewById(R.id.chinese_calendar);
		TextView dayStar = (TextView) pageRoot.findViewById(R.id.day_star);
		Button weekButton = (Button) pageRoot.findViewById(R.id.week);

		FrameLayout currentDateLayout = (FrameLayout) pageRoot.findViewById(R.id.current_date_layout);
		DateFormatter date = null;
		// Flag 0 gives today and 1 gives tomorrow; any other value leaves date null.
		switch (flag) {
		case 0:
			date = DateHelper.getToday();
			break;
		case 1:
			date = DateHelper.getTomorrow();
			break;
		default:
			Logger.d("-----flag is error-----");
			break;
		}

		// An unknown flag leaves the date section unfilled
		if (date != null) {
			Calendar currentTime = Calendar.getInstance();
			// The colour follows the current clock, not the card's date: HOUR_OF_DAY 0 to 12 gives
			// blue, so 12:45 is still blue, and 13 to 23 gives brown.
			if (currentTime.get(Calendar.HOUR_OF_DAY) <= 12) {
				currentDateLayout.setBackgroundResource(R.drawable.c0525_blue);
			} else {
				currentDateLayout.setBackgroundResource(R.drawable.c0525_brown);
			}

			String yinli = DateFormatter.format(ZiWeiHeHunDayFortuneActivity.this, date);
			// The month is treated as zero-based and shown plus one, e.g. a stored 4 appears as 5;
			// getWeekday below gets the same shifted month.
			currentDate.setText(getString(R.string.calendar, String.valueOf(date.getYear()), String.valueOf(date.getMonth() + 1), String.valueOf(date.getDay())));
			chineseCalendar.setText(yinli);

			// 日星
			String[] starNames = getResources().getStringArray(R.array.star_array);
			String liuri = null;
			switch (flag) {
			case 0:
				// A full chart is built for the card's date just to read the day stem index of its
				// liuri.
				ZiWeiChart todayInstance = ZiWeiChart.newInstance(this, person.getID(), DateHelper.getToday());
				// getDayStemIndex must be a valid index into star_array.
				liuri = starNames[(todayInstance.getLiuRi().getDayStemIndex())];
				break;
			case 1:
				ZiWeiChart tomorrowInstance = ZiWeiChart.newInstance(this, person.getID(), DateHelper.getTomorrow());
				liuri = starNames[(tomorrowInstance.getLiuRi().getDayStemIndex())];
				break;
			default:
				Logger.d("-----flag is error-----");
				break;
			}
			dayStar.setText(getString(R.string.star_text, liuri));

			// 星期
			weekButton.setText(getString(R.string.week_text, DateHelper.getWeekday(this, date.getYear(), date.getMonth() + 1, date.getDay())));
		}

		// 指标
		ProgressBar xiongdiBar = (ProgressBar) pageRoot.findViewById(R.id.fortune_xiongdi_bar);
		ProgressBar pengyouBar = (ProgressBar) pageRoot.findViewById(R.id.fortune_pengyou_bar);
		ProgressBar caibaoBar = (ProgressBar) pageRoot.findViewById(R.id.fortune_caibao_bar);
		ProgressBar chuhangBar = (ProgressBar) pageRoot.findViewById(R.id.fortune_chuhang_bar);
		ProgressBar shenghuoBar = (ProgressBar) pageRoot.findViewById(R.id.fortune_shenghuo_bar);

		// Each score is read twice, once for the bar progress and once for the icon level below.
		xiongdiBar.setProgress(analyzer.getSiblingScore());
		pengyouBar.setProgress(analyzer.getFriendScore());
		caibaoBar.setProgress(analyzer.getWealthScore());
		chuhangBar.setProgress(analyzer.getTravelScore());
		shenghuoBar.setProgress(analyzer.getLifeScore());

		ImageView xiongdi = (ImageView) pageRoot.findViewById(R.id.fortune_xiongdi_icon);
		ImageView pengyou = (ImageView) pageRoot.findViewById(R.id.fortune_pengyou_icon);
		ImageView caibao = (ImageView) pageRoot.findViewById(R.id.fortune_caibao_icon);
		ImageView chuhang = (ImageView) pageRoot.findViewById(R.id.fortune_chuhang_icon);
		ImageView shenghuo = (ImageView) pageRoot.findViewById(R.id.fortune_shenghuo_icon);

		int xiongdiLevel = scoreLevel(analyzer.getSiblingScore());
		int pengyouLevel = scoreLevel(analyzer.getFriendScore());
		int caibaoLevel = scoreLevel(analyzer.getWealthScore());
		int chuhangLevel = scoreLevel(analyzer.getTravelScore());
		int shenghuoLevel = scoreLevel(analyzer.getLifeScore());

		// Worked example: a score of 65 gives level 3 and so the fourth icon in iconResIds.
		xiongdi.setImageResource(iconResIds[xiongdiLevel]);
		pengyou.setImageResource(iconResIds[pengyouLevel]);
		caibao.setImageResource(iconResIds[caibaoLevel]);
		chuhang.setImageResource(iconResIds[chuhangLevel]);
		shenghuo.setImageResource(iconResIds[shenghuoLevel]);

		fillComplexInfo(analyzer, pageRoot);
	}

	// Maps a 0-100 score to an icon level, -1 when out of range
	private static int scoreLevel(int score) {
		if (score >= 80 && score <= 100) {
			return 4;
		} else if (score >= 60 && score <= 79) {
			return 3;
		} else if (score >= 40 && score <= 59) {
			return 2;
		} else if (score >= 20 && score <= 39) {
			return 1;
		} else if (score >= 0 && score <= 19) {
			return 0;
		} else {
			return -1;
		}
	}

	private void fillComplexInfo(ZiweiFortuneAnalyzer analyzer, View pageRoot) {
		TextView superiors = (TextView) pageRoot.findViewById(R.id.proper_superiors);
		TextView properPersonText = (TextView) pageRoot.findViewById(R.id.proper_person);
		TextView clothes = (TextView) pageRoot.findViewById(R.id.proper_clothes);

		// The lucky text has entries split by "~", each with at least three "#" fields;
		// "a#b#c~d#e#f" yields "a、d", "b、e" and "c；f".
		String[] strText = analyzer.getLuckyMessages().split("~");
		StringBuilder stringBuilder1 = new StringBuilder();
		StringBuilder stringBuilder2 = new StringBuilder();
		StringBuilder stringBuilder3 = new StringBuilder();
		for (int i = 0; i < strText.length; i++) {
			String[] tmp = strText[i].split("#");
			// Separators go only between entries, so the last entry is appended bare.
			if (i != strText.length - 1) {
				stringBuilder1.append(tmp[0]).append("、");
				stringBuilder2.append(tmp[1]).append("、");
				stringBuilder3.append(tmp[2]).append("；");
			} else {
				stringBuilder1.append(tmp[0]);
				stringBuilder2.append(tmp[1]);
				stringBuilder3.append(tmp[2]);
			}
		}
		superiors.setText(getString(R.string.proper_superiors, stringBuilder1.toString()));
		properPersonText.setText(getString(R.string.proper_person, stringBuilder2.toString()));
		clothes.setText(getString(R.string.proper_clothes, stringBuilder3.toString()));

		TextView warning = (TextView) pageRoot.findViewById(R.id.warning);
		TextView warning1 = (TextView) pageRoot.findViewById(R.id.warning1);
		// The advantage text must have at least two "~" parts: the first feeds warning and the
		// second warning1.
		String[] warningText = analyzer.getAdvantageText().split("~");
		warning.setText(getString(R.string.warning, warningText[0]));
		warning1.setText(getString(R.string.warning1, warningText[1]));
	}

	private void selectDayTab() {
		// The active tab always gets the left-selected drawable and the other one the
		// right-default drawable, whichever side it is on.
		dayTabButton.setBackgroundResource(R.drawable.icon_ziweihehun_dayfortune_tab_left_selected);
		nightTabButton.setBackgroundResource(R.drawable.icon_ziweihehun_dayfortune_tab_right_default);
	}

	private void selectNightTab() {
		dayTabButton.setBackgroundResource(R.drawable.icon_ziweihehun_dayfortune_tab_right_default);
		nightTabButton.setBackgroundResource(R.drawable.icon_ziweihehun_dayfortune_tab_left_selected);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.day_tab: // 当天
			// The tab style changes immediately; the page change then fires onPageSelected, which
			// applies the same style again.
			selectDayTab();
			viewPager.setCurrentItem(0);
			break;
		case R.id.night_tab:
			selectNightTab();
			viewPager.setCurrentItem(1);
			break;
		case R.id.userinfo: // 个人信息
			// "ismain" is written synchronously with commit before the user screen opens, and this
			// screen then finishes.
			getSharedPreferences("user_checked_sharedpref", MODE_PRIVATE).edit().putBoolean("ismain", false).commit();
			Intent intent = new Intent(ZiWeiHeHunDayFortuneActivity.this, ZiWeiHeHunUserActivity.class);
			intent.putExtra("title", getString(R.string.title_userInfo));
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	protected final void setupButton(Button button) {
		// The base setup runs first; this screen then forces the button visible and gives it its
		// own listener.
		super.setupButton(button);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new DayFortuneMainListener(this));
	}

	@Override
	protected final void setupTitleView(TextView textView) {
		super.setupTitleView(textView);

		textView.setText(getString(R.string.ziweihehun_tools_car_dayfortune));
		textView.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void setupTopBar(MMCTopBarView mmcTopBarView) {
		mmcTopBarView.setVisibility(View.VISIBLE);
		LinearLayout topBarLayout = mmcTopBarView.getButtonLayout();

		Button bi = new Button(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins and padding are raw pixels, while setTextSize(18) is in scale-independent
		// pixels.
		params.setMargins(5, 0, 5, 0);
		bi.setLayoutParams(params);
		bi.setBackgroundResource(R.drawable.c0420_top_button);
		bi.setTextColor(getResources().getColor(R.color.mmc_top_button_text_color));
		bi.setTextSize(18);
		bi.setText(getString(R.string.top_btn_dingzhi));
		bi.setPadding(10, 0, 10, 0);
		topBarLayout.addView(bi);

		// A second top-bar button showing the back icon, handled by DayFortuneClickListener.
		ImageButton xing = new ImageButton(this);
		xing.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		xing.setImageResource(R.drawable.title_back_button);
		xing.setBackgroundResource(R.drawable.c0420_top_button);
		topBarLayout.addView(xing);

		bi.setOnClickListener(new DayFortuneDingZhiListener(this));
		xing.setOnClickListener(new DayFortuneClickListener(this));
	}

	@Override
	public final void onPageSelected(int position) {
		// Position 0 selects the day tab; any other position selects the night tab.
		if (position == 0) {
			selectDayTab();
		} else {
			selectNightTab();
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public final void onPageScrollStateChanged(int state) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and returns false so the key is not reported as handled;
		// other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
