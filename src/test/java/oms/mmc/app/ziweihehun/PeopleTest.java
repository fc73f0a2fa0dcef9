/*
 * Drives the people and record screens through their views, against a store that is seeded before
 * every test. The seed holds a sample person, one man-and-woman record and the shared preferences
 * that mark them as the sample. Helpers read the latest toast, open the date popup and confirm a
 * date by wheel indexes, and locate list rows by name or record id. Others press alert-dialog
 * buttons, call long-press listeners directly and read the checked person id. Background tasks run
 * inline, so a store write is visible to the next assertion once idle() has drained the looper.
 */
package oms.mmc.app.ziweihehun;

import static oms.mmc.app.ziweihehun.TestSupport.idle;
import static oms.mmc.app.ziweihehun.TestSupport.next;
import static oms.mmc.app.ziweihehun.TestSupport.person;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import oms.mmc.user.PersonMap;
import oms.mmc.user.RecordMap;
import oms.mmc.user.UserDataStore;
import oms.mmc.widget.LunarDateTimeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** People and records screens: choose/add/delete a person, the record list, setting up a pair. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

	/**
	 * Reset in seed() before each test; the helpers below read strings and preferences through it.
	 */
	private Application app;
	private PersonMap sample, male, female;
	/**
	 * Fixed id of the seeded record, which the sample preferences name as the sample record.
	 */
	private final String recordId = "sample-record";

	@Before
	public void seed() throws Exception {
		app = TestSupport.freshApp();
		// Every AsyncTask body runs at once on the calling thread, so lists loaded in the
		// background are filled by the time setup() and idle() return.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The sample person, a man and a woman; the man and woman go into the seeded record, and
		// the person screens also list them as rows.
		sample = person("示例", 1, 1991, 7, 23, 3);
		male = person("张三", 1, 1989, 3, 12, 8);
		female = person("李四", 0, 1989, 9, 9, 12);
		UserDataStore.addPerson(app, sample);
		UserDataStore.createRecord(app, recordId, Arrays.asList(male, female));
		// The screens read the sample ids from these keys: with the keys cleared the person screen
		// finishes at once, and the sample person and record refuse deletion.
		app.getSharedPreferences("sample_shared", Context.MODE_PRIVATE).edit()
				.putString("sample_person_id", sample.getID()).putString("sample_record_male_id", male.getID())
				.putString("sample_record_female_id", female.getID()).putString("sample_record_id", recordId).commit();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Formats a resource string with arguments, so toasts can be compared with the exact text the
	 * app builds.
	 */
	private String str(int id, Object... args) {
		return app.getString(id, args);
	}

	/** Opens the date popup with a click and confirms the date picked by entry indexes. */
	private LunarDateTimeView pickDate(View dateButton, boolean lunar, int year, int month, int day, int hour) {
		dateButton.performClick();
		idle();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View content = popup.getContentView();
		LunarDateTimeView view = (LunarDateTimeView) content.findViewById(R.id.people_date_view);
		if (lunar) {
			// The lunar tab is switched before the wheels are set, so the indexes below pick lunar
			// entries.
			content.findViewById(R.id.people_type_lunar).performClick();
		}
		int[] ids = { R.id.people_picker_year, R.id.people_picker_month, R.id.people_picker_day, R.id.people_picker_hour };
		// The year wheel's index 0 is 1901, so 2023 becomes index 122; month, day and hour are
		// wheel indexes too, e.g. month 3 and day 19 give April 20 on the solar wheels.
		int[] values = { year - 1901, month, day, hour };
		for (int i = 0; i < ids.length; i++) {
			NumberPicker picker = (NumberPicker) content.findViewById(ids[i]);
			picker.setValue(values[i]);
			// NumberPicker.setValue does not call the change listener, so the view is told
			// directly, with 0 as the old value.
			view.onValueChange(picker, 0, values[i]); // what the wheel reports
		}
		content.findViewById(R.id.people_date_ok).performClick();
		// Confirming must close the popup; callers then read the chosen date from the button's
		// text.
		assertFalse(popup.isShowing());
		return view;
	}

	/**
	 * Returns the first person with the name, or null, which makes the caller fail on its next
	 * getter.
	 */
	private static PersonMap find(List<PersonMap> persons, String name) {
		for (PersonMap p : persons) {
			if (p.getName().equals(name)) {
				return p;
			}
		}
		return null;
	}

	/** The list row whose person has the name, or whose record has the id. */
	private static int row(ListView list, String key) {
		for (int r = 0; r < list.getAdapter().getCount(); r++) {
			Object item = list.getAdapter().getItem(r);
			// Records match by id and every other item is cast to PersonMap, so any other item
			// type throws ClassCastException; with duplicate names the first row wins.
			if (key.equals(item instanceof RecordMap ? ((RecordMap) item).getRecordId() : ((PersonMap) item).getName())) {
				return r;
			}
		}
		// -1 means no such row, which the delete tests assert to show that a row has gone.
		return -1;
	}

	/**
	 * Presses the given button (such as DialogInterface.BUTTON_POSITIVE) on the newest alert
	 * dialog, then drains the looper so its action and any list reload run before the next
	 * assertion.
	 */
	private static void clickDialog(int which) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
		idle();
	}

	private static boolean longPress(ListView list, int row) {
		// Calls the listener with no row view and the row as both position and id; the result is
		// whether the press was taken: false when the app refuses with a toast, true when it opens
		// the delete dialog.
		return list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
	}

	private String checked() {
		// null when no person has been checked yet.
		return app.getSharedPreferences("user_checked_sharedpref", Context.MODE_PRIVATE).getString("checked_user_id", null);
	}

	@Test
	public void addPersonFromLunarDateAndRefuseMissingName() {
		ZiWeiHeHunUserActivity activity = Robolectric.buildActivity(ZiWeiHeHunUserActivity.class).setup().get();
		idle();
		// With the name empty, the save is refused on the name before the date is looked at.
		activity.findViewById(R.id._check_profile_save).performClick();
		assertEquals(str(R.string.userinfo_name_missing), toast());

		((EditText) activity.findViewById(R.id.userinfo_user_name)).setText("王五");
		activity.findViewById(R.id.gender).performClick(); // female -> male
		assertEquals(R.drawable.gender_male, shadowOf(activity.findViewById(R.id.gender).getBackground()).getCreatedFromResId());
		// lunar 2023, third entry of the year (闰二月), 初一, 9 时 = 2023-03-22 09:00
		pickDate(activity.findViewById(R.id.date_text), true, 2023, 2, 0, 9);
		String shown = ((TextView) activity.findViewById(R.id.date_text)).getText().toString();
		assertTrue(shown, shown.startsWith("农历"));
		activity.findViewById(R.id._check_profile_save).performClick();
		idle();

		PersonMap saved = find(UserDataStore.getAllPersons(app), "王五");
		assertEquals(1, saved.getGender());
		assertEquals(1, saved.getType());
		// The saved date text is exactly what the button showed, lunar prefix included.
		assertEquals(shown, saved.getString("person_date_str"));
		Calendar birth = Calendar.getInstance();
		birth.setTimeInMillis(saved.getDateTime());
		// Calendar months count from 0, hence the +1; the lunar entry is stored as its solar
		// moment.
		assertEquals("2023-3-22 9", birth.get(Calendar.YEAR) + "-" + (birth.get(Calendar.MONTH) + 1) + "-"
				+ birth.get(Calendar.DAY_OF_MONTH) + " " + birth.get(Calendar.HOUR_OF_DAY));
		// The stored time index matches (hour + 1) / 2 in integer arithmetic: 9 时 gives 5, and 23
		// 时 in setupPairFromTypedDatesOnce gives 12.
		assertEquals(5, saved.getInt("time"));
		// Saving also makes the new person the checked one before the main screen opens.
		assertEquals(saved.getID(), checked());
		assertEquals(ZiWeiHeHunMainActivity.class.getName(), next(activity));
	}

	@Test
	public void personChooserClosesWithNoSamplePerson() {
		// Removing the sample keys alone is enough for the person screen to finish during setup.
		app.getSharedPreferences("sample_shared", Context.MODE_PRIVATE).edit().clear().commit();
		assertTrue(Robolectric.buildActivity(ZiWeiHeHunUserActivity.class).setup().get().isFinishing());
	}

	@Test
	public void checkAndDeletePeople() {
		PersonMap other = person("赵六", 0, 1995, 1, 2, 3);
		UserDataStore.addPerson(app, other);
		// 赵六 is stored as the checked person, with ismain false.
		app.getSharedPreferences("user_checked_sharedpref", Context.MODE_PRIVATE).edit()
				.putString("checked_user_id", other.getID()).putBoolean("ismain", false).commit();
		ZiWeiHeHunUserActivity activity = Robolectric.buildActivity(ZiWeiHeHunUserActivity.class).setup().get();
		idle();
		ListView list = (ListView) activity.findViewById(R.id.person_list);
		// Four rows: the sample, the record's man and woman, and 赵六.
		assertEquals(4, list.getAdapter().getCount());
		View sampleRow = list.getAdapter().getView(row(list, "示例"), null, list);
		// Under these preferences the check mark is shown on the sample row, not on the stored
		// checked 赵六.
		assertEquals(View.VISIBLE, sampleRow.findViewById(R.id.zww_person_check).getVisibility());
		View otherRow = list.getAdapter().getView(row(list, "赵六"), null, list);
		assertEquals(View.INVISIBLE, otherRow.findViewById(R.id.zww_person_check).getVisibility());

		// The sample cannot be deleted: the press is not consumed and only a toast appears.
		assertFalse(longPress(list, row(list, "示例")));
		assertEquals(str(R.string.can_not_delete_user), toast());
		assertTrue(longPress(list, row(list, "赵六")));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertNull(UserDataStore.getPerson(app, other.getID()));
		assertEquals(-1, row(list, "赵六"));
		// Deleting the checked person moves the check back to the sample.
		assertEquals(sample.getID(), checked());

		// Choosing a row checks that person, opens the day fortune screen and closes the chooser.
		list.performItemClick(null, row(list, "张三"), 0);
		assertEquals(male.getID(), checked());
		assertEquals(ZiWeiHeHunDayFortuneActivity.class.getName(), next(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void duplicatePeopleAreListedOnceAndRefused() {
		// The record's man stored again as a separate person with the same details; he must still
		// be listed only once.
		UserDataStore.addPerson(app, person("张三", 1, 1989, 3, 12, 8)); // the record's man again
		PersonMap unsaved = person("隐藏", 1, 2000, 1, 1, 1);
		unsaved.putBoolean("is_saved", false);
		// A person flagged is_saved false stays in the store but must not be listed.
		UserDataStore.addPerson(app, unsaved);
		ZiWeiHeHunUserActivity activity = Robolectric.buildActivity(ZiWeiHeHunUserActivity.class).setup().get();
		idle();
		// Three rows: the sample, 张三 once, and 李四; 隐藏 is hidden.
		assertEquals(3, ((ListView) activity.findViewById(R.id.person_list)).getAdapter().getCount());

		((EditText) activity.findViewById(R.id.userinfo_user_name)).setText("李四");
		activity.findViewById(R.id._check_profile_save).performClick();
		// With a name but no date, the save is refused on the date.
		assertEquals(str(R.string.userinfo_date_missing), toast());
		pickDate(activity.findViewById(R.id.date_text), false, 1990, 0, 0, 0);
		// 1990-01-01 differs from the stored 李四's 1989 birthday, so this save adds a person.
		activity.findViewById(R.id._check_profile_save).performClick(); // another date: added
		idle();
		// Store size after the accepted save, used to show that the refused save below adds
		// nothing.
		int stored = UserDataStore.getAllPersons(app).size();

		ZiWeiHeHunUserActivity again = Robolectric.buildActivity(ZiWeiHeHunUserActivity.class).setup().get();
		idle();
		((EditText) again.findViewById(R.id.userinfo_user_name)).setText("李四");
		pickDate(again.findViewById(R.id.date_text), false, 1990, 0, 0, 0);
		// Same name and date as the person just added, so the save is refused with the profile
		// error.
		again.findViewById(R.id._check_profile_save).performClick();
		assertEquals(str(R.string.userinfo_profile_error), toast());
		assertEquals(stored, UserDataStore.getAllPersons(app).size());
	}

	@Test
	public void recordListOpensAnalysisAndKeepsTheSample() {
		PersonMap m = person("钱七", 1, 1990, 5, 6, 7);
		PersonMap f = person("孙八", 0, 1992, 8, 9, 10);
		UserDataStore.createRecord(app, "other-record", Arrays.asList(m, f));
		RecordListActivity activity = Robolectric.buildActivity(RecordListActivity.class).setup().get();
		idle();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// The seeded sample record and other-record.
		assertEquals(2, list.getAdapter().getCount());
		View sampleRow = list.getAdapter().getView(row(list, recordId), null, list);
		assertEquals("张三", ((TextView) sampleRow.findViewById(R.id.zww_record_name_left)).getText().toString());
		assertEquals("李四", ((TextView) sampleRow.findViewById(R.id.zww_record_name_right)).getText().toString());
		// The sample record's row carries the selected icon.
		assertEquals(View.VISIBLE, sampleRow.findViewById(R.id.zww_record_icon_selected).getVisibility());

		list.performItemClick(null, row(list, "other-record"), 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(HeHunAnalysisActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("other-record", next.getStringExtra("record_id"));

		// The sample record refuses deletion with its own tip.
		assertFalse(longPress(list, row(list, recordId)));
		assertEquals(str(R.string.oms_mmc_hehun_tip_psample), toast());
		// The loader's cursor from before the delete, kept to check that it is closed once the
		// list reloads.
		Cursor loaded = ReflectionHelpers.getField(activity, "cursor");
		assertTrue(longPress(list, row(list, "other-record")));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertNull(UserDataStore.getRecord(app, "other-record"));
		assertEquals(1, list.getAdapter().getCount()); // reloaded on the store's change
		assertTrue(loaded.isClosed());

		// The tab is found by a string resource id, which the screen uses as that view's id.
		activity.findViewById(R.string.oms_mmc_tab_person).performClick();
		assertEquals(SetupPersonActivity.class.getName(), next(activity));
	}

	@Test
	public void setupPairFromTypedDatesOnce() {
		SetupPersonActivity activity = Robolectric.buildActivity(SetupPersonActivity.class).setup().get();
		// The start button is found by the layout's resource id, which the screen assigns as that
		// view's id.
		View start = activity.findViewById(R.layout.activity_setup_person);
		start.performClick();
		// The man's name is the first thing checked.
		assertEquals(str(R.string.oms_mmc_have_not_input, str(R.string.hehun_male_side)), toast());
		((EditText) activity.findViewById(R.id.malenameeditText)).setText("周九");
		((EditText) activity.findViewById(R.id.femalenameeditText1)).setText("吴十");
		start.performClick();
		// With both names given, the man's missing date is reported next.
		assertEquals(str(R.string.oms_mmc_have_not_chosen, str(R.string.hehun_male_side)), toast());

		pickDate(activity.findViewById(R.id.maledateTextView), false, 1988, 3, 19, 9); // 1988-04-20 9时
		pickDate(activity.findViewById(R.id.femaledateTextView), false, 1990, 0, 4, 23); // 1990-01-05 23时
		assertEquals("公历1990年1月5日 23时",
				((TextView) activity.findViewById(R.id.femaledateTextView)).getText().toString());
		start.performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(HeHunAnalysisActivity.class.getName(), next.getComponent().getClassName());
		RecordMap record = UserDataStore.getRecord(app, next.getStringExtra("record_id"));
		// A new pair's record starts with payInfo 0.
		assertEquals(0, record.getInt("payInfo"));
		PersonMap man = find(record.getPersons(), "周九");
		assertEquals("公历1988年4月20日 9时", man.getString("person_date_str"));
		assertEquals(1, man.getGender());
		// 23 时 gives a time index of 12.
		assertEquals(12, find(record.getPersons(), "吴十").getInt("time"));

		// the same pair again is refused
		start.performClick();
		assertEquals(str(R.string.oms_mmc_hehun_exists), toast());
		// The seeded record and the one just made; the repeat added no record and started nothing.
		assertEquals(2, UserDataStore.getAllRecords(app).size());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void setupPairFromPickedPeople() {
		// A second woman, so each gender's chooser has two rows.
		UserDataStore.addPerson(app, person("郑一", 0, 1993, 3, 3, 3));
		SetupPersonActivity setup = Robolectric.buildActivity(SetupPersonActivity.class).setup().get();
		String[] picks = { "示例", "郑一" };
		int[] buttons = { R.id.search_male_icon, R.id.search_female_icon };
		// i = 0 picks the man through his search icon and i = 1 picks the woman; each chooser
		// lists only the requested gender, so its first row has gender 1 on the man's side and 0
		// on the woman's.
		for (int i = 0; i < 2; i++) {
			setup.findViewById(buttons[i]).performClick();
			Intent request = shadowOf(setup).getNextStartedActivity();
			PersonListActivity chooser = Robolectric.buildActivity(PersonListActivity.class, request).setup().get();
			idle();
			ListView list = (ListView) chooser.findViewById(R.id.zwhh_person_list);
			assertEquals(2, list.getAdapter().getCount());
			assertEquals(1 - i, ((PersonMap) list.getAdapter().getItem(0)).getGender());
			list.performItemClick(null, row(list, picks[i]), 0);
			assertTrue(chooser.isFinishing());
			// Hands the chooser's result intent back to the setup screen as an OK result, as the
			// system does on return.
			shadowOf(setup).receiveResult(request, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		}
		assertEquals("郑一", ((EditText) setup.findViewById(R.id.femalenameeditText1)).getText().toString());
		setup.findViewById(R.layout.activity_setup_person).performClick();
		RecordMap record = UserDataStore.getRecord(app, shadowOf(setup).getNextStartedActivity().getStringExtra("record_id"));
		// Picked people keep their stored date strings in the new record.
		assertEquals("1993-3-3 3", find(record.getPersons(), "郑一").getString("person_date_str"));
		assertEquals("1991-7-23 3", find(record.getPersons(), "示例").getString("person_date_str"));
	}

	@Test
	public void personChooserDeletesOnLongPressAndChecksTheSampleInsteadOfTheDeleted() {
		app.getSharedPreferences("user_checked_sharedpref", Context.MODE_PRIVATE).edit()
				.putString("checked_user_id", female.getID()).commit();
		// gender 0 asks for women only, and the checked 李四 is the single row.
		Intent request = new Intent(app, PersonListActivity.class).putExtra("gender", 0);
		PersonListActivity chooser = Robolectric.buildActivity(PersonListActivity.class, request).setup().get();
		idle();
		ListView list = (ListView) chooser.findViewById(R.id.zwhh_person_list);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(longPress(list, 0));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertNull(UserDataStore.getPerson(app, female.getID()));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(sample.getID(), checked());
		// A freshly opened home screen shows the fallback checked person.
		Activity home = Robolectric.buildActivity(ZiWeiHeHunMainActivity.class).setup().get();
		assertEquals("示例", ((TextView) home.findViewById(R.id.name)).getText().toString());
	}
}
