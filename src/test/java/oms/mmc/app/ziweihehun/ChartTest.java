/*
 * Robolectric tests of the home screen reached from MainActivity's start button, and of the chart
 * classes behind it and the fortune screens. The Noon rule fixes the test clock, so today's date,
 * lunar day and weekday can be recomputed in the test with Calendar and the lunar library and
 * compared with the screen. The chart tests feed a fixed birth, 1991-07-23 03:00, through
 * LunarCalendarConverter into ZiweiChartBuilder, ZiWeiChart and ZiweiChart, and check palace
 * indexes, the bureau and the four transformed stars.
 */
package oms.mmc.app.ziweihehun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static oms.mmc.app.ziweihehun.TestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.Calendar;

import oms.mmc.app.ziweihehun.tools.ZiWeiChart;
import oms.mmc.fortunetelling.independent.ziwei.chart2.Star;
import oms.mmc.fortunetelling.independent.ziwei.chart2.ZiweiChart;
import oms.mmc.fortunetelling.independent.ziwei.chart2.ZiweiChartBuilder;
import oms.mmc.numerology.LunarCalendarConverter;
import oms.mmc.user.PersonMap;
import oms.mmc.user.UserDataStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home screen, and the Zi Wei chart it and the fortune screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Rule
	public final TestSupport.Noon noon = new TestSupport.Noon();

	/**
	 * Clicks the view and reports where it led: the started activity's class name, or the intent's
	 * data string when the intent has no component, as for a market URI.
	 */
	private String openHome(Activity home, int id) {
		home.findViewById(id).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		return next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
	}

	/** A person born at the sample's time, 1991-07-23 03:00 (辛未年六月十二 寅时), male. */
	private String addPerson() {
		Calendar cal = Calendar.getInstance();
		// Calendar months count from 0, so 6 is July; the milliseconds are left as getInstance set
		// them.
		cal.set(1991, 6, 23, 3, 0, 0);
		PersonMap person = PersonMap.newInstance("test", 1, cal.getTimeInMillis(), 0, "ziweihehun");
		UserDataStore.addPerson(app, person);
		return person.getID();
	}

	@Test
	public void homeShowsTheSamplePersonTodayAndOpensEachScreen() throws Exception {
		TestSupport.freshApp();
		// The isfirstlunch flag is set to false before MainActivity starts, so the run takes the
		// path for a launch that is not the first.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isfirstlunch", false).commit();
		Activity start = TestSupport.startMain(MainActivity.class, null);
		// Runs the looper for 5000 ms so work posted during start is done before the start button
		// is clicked.
		TestSupport.runLooper(5000);
		start.findViewById(R.id.zwhh_start_btn).performClick();
		Intent intent = shadowOf(start).getNextStartedActivity();
		// The home screen is built from the intent the start button fired, so it gets whatever
		// extras that click set.
		Activity home = Robolectric.buildActivity(ZiWeiHeHunMainActivity.class, intent).setup().get();

		assertEquals(app.getString(R.string.sample_person), text(home, R.id.name));
		assertEquals("阳历：1991年7月23日3时", text(home, R.id.h_live_summary));
		assertEquals("农历：辛未年六月十二 寅时", text(home, R.id.h_yunshi));
		Calendar now = Calendar.getInstance();
		Lunar today = Solar.fromCalendar(now).getLunar();
		assertEquals("阳历：" + now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日",
				text(home, R.id.lunar_public_calendar));
		assertTrue(text(home, R.id.calendar_to_lunar).endsWith(today.getMonthInChinese() + "月" + today.getDayInChinese()));
		assertEquals("今日流日：" + today.getDayZhi() + "日", text(home, R.id.liuri));
		String[] weekdays = { "日", "一", "二", "三", "四", "五", "六" };
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the minus one into an array
		// that starts with 日.
		assertEquals("今天星期" + weekdays[now.get(Calendar.DAY_OF_WEEK) - 1], text(home, R.id.value_week));

		assertEquals(ZiWeiHeHunDayFortuneActivity.class.getName(), openHome(home, R.id.day_fortune));
		assertEquals(ZiWeiHeHunDressupActivity.class.getName(), openHome(home, R.id.dressup));
		assertEquals(UserInfoActivity.class.getName(), openHome(home, R.id.userinfo));
		assertEquals(RecordListActivity.class.getName(), openHome(home, R.id.record));
		assertEquals(XueTangActivity.class.getName(), openHome(home, R.id.bottom1));
		assertEquals(DaShiActivity.class.getName(), openHome(home, R.id.bottom2));
		assertEquals("market://details?id=oms.mmc.fortunetelling.gmpay.fu", openHome(home, R.id.bottom3));
		assertEquals(SettingActivity.class.getName(), openHome(home, R.id.bottom4));
		assertEquals(ZiWeiHeHunUserActivity.class.getName(), openHome(home, R.id.check));
		// The screen is asserted to be finishing only after the last click, on check.
		assertTrue(home.isFinishing());
	}

	@Test
	public void natalChartOfAKnownBirth() {
		Calendar cal = Calendar.getInstance();
		cal.set(1991, 6, 23, 3, 0, 0);
		ZiweiChart chart = ZiweiChartBuilder.getInstance(app).buildChart(LunarCalendarConverter.convert(cal), 1);

		// 六月 寅时: the life palace is 巳 (癸巳, 水二局); day 12 of 水二局 puts 紫微 in 未
		assertEquals(5, chart.getLifeIndex());
		assertEquals("命宫", chart.getPalace(5).getName());
		assertEquals("水二局", chart.getFiveElementBureau());
		assertEquals("阴", chart.getYearYinYang());
		assertEquals(7, chart.getStarById("0").getPalaceIndex());
		assertEquals("紫微", chart.getStarById("0").getName());
		// 辛: 巨门化禄, 太阳化权, 文曲化科, 文昌化忌
		String[] expected = { "巨门化禄", "太阳化权", "文曲化科", "文昌化忌" };
		// Index order is 禄, 权, 科, 忌; each expected text joins the star's name with its parent's
		// name.
		for (int i = 0; i < 4; i++) {
			Star star = chart.getSihuaStars()[i];
			assertEquals(expected[i], star.getName() + star.getParent().getName());
		}
	}

	@Test
	public void dayChartOfDay12InAZiMonthStaysInRange() {
		// For this person the flow month 腊月 of lunar 2024 has its life palace at 子; 2025-01-11 is
		// its twelfth day.
		ZiWeiChart chart = ZiWeiChart.newInstance(app, addPerson(), LunarCalendarConverter.convert(2025, 1, 11));
		// The month palace is 子 at 0; day 12 must come out as 11, inside 0 to 11, and not as 12.
		assertEquals(0, chart.getLiuYue().getMonthLifeIndex());
		assertEquals(11, chart.getLiuRi().getDayLifeIndex());
	}

	@Test
	public void aTwelfthMonthBirthKeepsItsMonthAndALeapMonthCountsAsTheNext() {
		// 2025-01-11 is 腊月十二, 2023-03-22 闰二月初一
		assertEquals(12, new ZiweiChart(LunarCalendarConverter.convert(2025, 1, 11), 1).getLunarMonth());
		// 闰二月 counts as month 3, the month after the one it repeats.
		assertEquals(3, new ZiweiChart(LunarCalendarConverter.convert(2023, 3, 22), 1).getLunarMonth());
	}
}
