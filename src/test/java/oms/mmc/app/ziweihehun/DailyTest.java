/*
 * Robolectric tests of the day-fortune pager, the dress-up screen and the daily reminder. seed
 * saves two people and marks one as checked in user_checked_sharedpref, which the fortune and
 * dress-up screens read when no intent names a person. The reminder keeps its switch, time and
 * person in remind_share. Its alarm and notification are read through Robolectric's alarm and
 * notification shadows. Those tests follow the path from the settings screen, or from
 * RemindReceiver.onReceive, to a repeating alarm, a notification and the fortune screen the
 * notification opens.
 */
package oms.mmc.app.ziweihehun;

import static oms.mmc.app.ziweihehun.TestSupport.person;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Calendar;

import oms.mmc.app.ziweihehun.tools.RemindReceiver;
import oms.mmc.user.PersonMap;
import oms.mmc.user.UserDataStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

/** Day fortune, lucky dress-up and the daily reminder. */
@RunWith(RobolectricTestRunner.class)
public class DailyTest {

	/**
	 * The five score bars card reads from each page, in a fixed order so that two cards compare
	 * position by position.
	 */
	private static final int[] BAR_IDS = { R.id.fortune_xiongdi_bar, R.id.fortune_pengyou_bar, R.id.fortune_caibao_bar,
			R.id.fortune_chuhang_bar, R.id.fortune_shenghuo_bar };

	/**
	 * Fixes the test clock at midday; the reminder tests choose their times relative to it.
	 */
	@Rule
	public final TestSupport.Noon noon = new TestSupport.Noon();

	private Application app;
	private PersonMap wang, zhao;
	private SharedPreferences remind;
	private ShadowAlarmManager alarms;
	private ShadowNotificationManager notes;

	@Before
	public void seed() throws Exception {
		app = TestSupport.freshApp();
		wang = person("王五", 1, 1985, 2, 14, 6);
		zhao = person("赵六", 0, 1993, 11, 3, 21);
		UserDataStore.addPerson(app, wang);
		UserDataStore.addPerson(app, zhao);
		// 王五 stays the checked person unless a test calls check again.
		check(wang);
		remind = app.getSharedPreferences("remind_share", Context.MODE_PRIVATE);
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private void check(PersonMap p) {
		app.getSharedPreferences("user_checked_sharedpref", Context.MODE_PRIVATE).edit()
				.putString("checked_user_id", p.getID()).commit();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The five scores and the lucky texts of a day page. */
	private static String card(View page) {
		StringBuilder sb = new StringBuilder();
		for (int id : BAR_IDS) {
			int score = ((ProgressBar) page.findViewById(id)).getProgress();
			assertTrue(score >= 0 && score <= 100);
			sb.append(score).append(',');
		}
		return sb.append(text(page, R.id.proper_superiors)).append(text(page, R.id.warning)).append(text(page, R.id.warning1))
				.toString();
	}

	/**
	 * Calendar rolls the month and year as needed, so December 31 plus 1 gives January 1.
	 */
	private static Calendar dayAfter(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return c;
	}

	@Test
	public void dayFortuneShowsTodayAndTomorrowForThePerson() {
		// Built with no intent extras, so the screen shows the checked person, 王五.
		ZiWeiHeHunDayFortuneActivity wangScreen = Robolectric.buildActivity(ZiWeiHeHunDayFortuneActivity.class).setup().get();
		ViewPager pager = (ViewPager) wangScreen.findViewById(R.id.viewpager);
		// Two pages: today at index 0 and tomorrow at index 1.
		assertEquals(2, pager.getAdapter().getCount());
		String wangCards = "";
		for (int i = 0; i < 2; i++) {
			View page = pager.getChildAt(i);
			Calendar day = dayAfter(i);
			// The month is shown counting from 1, with no zero padding.
			assertEquals(day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DATE) + "日",
					text(page, R.id.current_date));
			assertTrue(text(page, R.id.person_name).startsWith("王五"));
			assertTrue(text(page, R.id.day_star).startsWith("日星："));
			wangCards += card(page);
		}

		// swiping to tomorrow selects its tab; the today tab brings the first page back
		Button dayTab = (Button) wangScreen.findViewById(R.id.day_tab), nightTab = (Button) wangScreen.findViewById(R.id.night_tab);
		// A left drag of 0.6 of the page width must leave the pager settled on page 1.
		pager.beginFakeDrag();
		pager.fakeDragBy(-pager.getWidth() * 0.6f);
		pager.endFakeDrag();
		assertEquals(1, pager.getCurrentItem());
		// Page 1 is tied to nightTab, which takes the left selected art, while dayTab drops to the
		// right default art.
		assertEquals(R.drawable.icon_ziweihehun_dayfortune_tab_left_selected,
				shadowOf(nightTab.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.icon_ziweihehun_dayfortune_tab_right_default,
				shadowOf(dayTab.getBackground()).getCreatedFromResId());
		dayTab.performClick();
		assertEquals(0, pager.getCurrentItem());

		// Checking the other person and building a new screen must change the cards, so the scores
		// and texts depend on the person and not only on the date.
		check(zhao);
		ZiWeiHeHunDayFortuneActivity zhaoScreen = Robolectric.buildActivity(ZiWeiHeHunDayFortuneActivity.class).setup().get();
		ViewPager zhaoPager = (ViewPager) zhaoScreen.findViewById(R.id.viewpager);
		String zhaoCards = card(zhaoPager.getChildAt(0)) + card(zhaoPager.getChildAt(1));
		assertNotEquals(wangCards, zhaoCards);
	}

	@Test
	public void dressupShowsTheLuckyItems() {
		ZiWeiHeHunDressupActivity dressup = Robolectric.buildActivity(ZiWeiHeHunDressupActivity.class).setup().get();
		Gallery gallery = (Gallery) dressup.findViewById(R.id.gallery);
		assertTrue(gallery.getAdapter().getCount() > 0);
		// A null convertView makes the adapter create a fresh Button, whose text is the first
		// item's name.
		String first = ((Button) gallery.getAdapter().getView(0, null, gallery)).getText().toString();
		assertTrue(first.length() > 0);
		// the summary names every item, the first one first
		assertTrue(text(dressup.getWindow().getDecorView(), R.id.textView2).startsWith("今日幸运装扮：" + first));
		assertTrue(text(dressup.getWindow().getDecorView(), R.id.textView3).length() > 0);
	}

	@Test
	public void dressupClosesWithNoPersonChosenAndNoSample() {
		// With the checked-person preferences cleared and no sample to fall back on, the screen
		// has no one to show and finishes at once.
		app.getSharedPreferences("user_checked_sharedpref", Context.MODE_PRIVATE).edit().clear().commit();
		assertTrue(Robolectric.buildActivity(ZiWeiHeHunDressupActivity.class).setup().get().isFinishing());
	}

	@Test
	public void reminderSchedulesNotifiesThePersonAndSwitchesOff() {
		// The first press turns the reminder on with hour 8 and a stored person.
		ZiWeiHeHunDingZhiActivity reminder = Robolectric.buildActivity(ZiWeiHeHunDingZhiActivity.class).setup().get();
		reminder.findViewById(R.id.button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(8, remind.getInt("hour", -1));
		assertNotNull(remind.getString("person_id", null));
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertNotNull(alarm);
		// The alarm repeats daily: 24 × 60 × 60 × 1000 = 86,400,000 ms.
		assertEquals(24 * 60 * 60 * 1000L, alarm.getIntervalMs());
		// The alarm's PendingIntent targets RemindReceiver, the receiver remindAt calls directly.
		assertEquals(RemindReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

		// choose 赵六 and 12:00, the test clock's time now: the alarm moves and the receiver posts
		// 赵六's reminder now, though one was shown today
		ListView list = (ListView) reminder.findViewById(R.id.list);
		// The list order is not fixed here, so 赵六's position is found from the first item.
		int index = ((PersonMap) list.getAdapter().getItem(0)).getID().equals(zhao.getID()) ? 0 : 1;
		// No row view is needed for the click; the position and id are both the index.
		list.performItemClick(null, index, index);
		reminder.findViewById(R.id._time).performClick();
		// The time popup's first child holds the hour and minute pickers, and its second child
		// holds the buttons, the first of which applies the choice.
		ViewGroup content = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
		ViewGroup pickers = (ViewGroup) content.getChildAt(0);
		((NumberPicker) pickers.getChildAt(0)).setValue(12);
		((NumberPicker) pickers.getChildAt(1)).setValue(0);
		((ViewGroup) content.getChildAt(1)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// 12:00 today is not later than the 12:00 clock, so the trigger moves to 12:00 tomorrow.
		Calendar trigger = Calendar.getInstance();
		trigger.setTimeInMillis(alarms.peekNextScheduledAlarm().getTriggerAtMs());
		assertEquals(dayAfter(1).get(Calendar.DATE), trigger.get(Calendar.DATE));
		assertEquals(12, trigger.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, trigger.get(Calendar.MINUTE));
		// Rescheduling replaces the earlier alarm rather than adding a second one.
		assertEquals(1, alarms.getScheduledAlarms().size());
		// The list was emptied by cancelAll above, so the first notification is the one posted for
		// 赵六.
		Notification notification = notes.getAllNotifications().get(0);
		assertTrue(notification.tickerText.toString().startsWith("赵六"));

		// the notification opens 赵六's day fortune, though 王五 is the checked person
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		// The screen is built from the notification's saved intent, so its extras, not the
		// checked-person preference, decide who is shown.
		ZiWeiHeHunDayFortuneActivity zhaoFortune = Robolectric.buildActivity(ZiWeiHeHunDayFortuneActivity.class, open).setup().get();
		ViewPager pager = (ViewPager) zhaoFortune.findViewById(R.id.viewpager);
		assertTrue(text(pager.getChildAt(0), R.id.person_name).startsWith("赵六"));

		// A second press switches the reminder off and cancels the alarm.
		reminder.findViewById(R.id.button).performClick();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void reminderScreenReopensWithNoPersonOrItsPersonDeleted() {
		UserDataStore.deletePerson(app, wang);
		UserDataStore.deletePerson(app, zhao);
		// With both people deleted, turning the reminder on stores no person id, yet the next open
		// still shows the settings layout.
		Robolectric.buildActivity(ZiWeiHeHunDingZhiActivity.class).setup().get().findViewById(R.id.button).performClick();
		assertNull(remind.getString("person_id", null));
		ZiWeiHeHunDingZhiActivity reminder = Robolectric.buildActivity(ZiWeiHeHunDingZhiActivity.class).setup().get();
		assertEquals(View.VISIBLE, reminder.findViewById(R.id.layout).getVisibility());

		// the reminder's person is deleted: the next open picks the first listed one
		UserDataStore.addPerson(app, wang);
		// setup alone is enough: opening the screen picks the person again and saves the id to
		// remind_share.
		Robolectric.buildActivity(ZiWeiHeHunDingZhiActivity.class).setup();
		assertEquals(wang.getID(), remind.getString("person_id", null));
		UserDataStore.addPerson(app, zhao);
		UserDataStore.deletePerson(app, wang);
		// The stored id is 王五's, now deleted, so this open moves on to 赵六, the only one listed.
		Robolectric.buildActivity(ZiWeiHeHunDingZhiActivity.class).setup();
		assertEquals(zhao.getID(), remind.getString("person_id", null));
	}

	/** Arms the reminder for 王五 at 14:30, two hours after the test clock's time, as MainActivity's start does. */
	private void remindAt(boolean on, boolean withTime) {
		// clear runs first so keys from an earlier call, such as the time, do not carry into a
		// call that leaves them out.
		SharedPreferences.Editor e = remind.edit().clear().putBoolean("on_off", on).putString("person_id", wang.getID());
		if (withTime) {
			e.putInt("hour", 14).putInt("minute", 30);
		}
		e.commit();
		// An empty intent is enough, because the receiver works from the stored preferences.
		new RemindReceiver().onReceive(app, new Intent());
	}

	@Test
	public void reminderRules() {
		// no time stored: nothing is armed or shown
		remindAt(true, false);
		assertNull(alarms.peekNextScheduledAlarm());
		assertTrue(notes.getAllNotifications().isEmpty());

		// not yet shown today: armed and shown once; a second start the same day shows nothing more
		remindAt(true, true);
		assertNotNull(alarms.peekNextScheduledAlarm());
		assertEquals(1, notes.getAllNotifications().size());
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		remindAt(true, true);
		// The second start re-arms without adding a second alarm, and shows nothing because a
		// notice was already shown today.
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertTrue(notes.getAllNotifications().isEmpty());

		// switched off: the alarm is cancelled and nothing is shown
		app.getSharedPreferences("dade_data", Context.MODE_PRIVATE).edit().clear().commit();
		remindAt(false, true);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertTrue(notes.getAllNotifications().isEmpty());
	}
}
