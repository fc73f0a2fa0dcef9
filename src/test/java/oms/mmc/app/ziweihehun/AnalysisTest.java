/*
 * Robolectric tests that save couples as records in UserDataStore, open HeHunAnalysisActivity on a
 * record id, and check the names, score and button art. They also check that a payInfo change in
 * the store redraws the open screen and closes its old cursor. The last test calls the report
 * loaders directly on arrays of serials and checks their scoring, filtering and null results.
 */
package oms.mmc.app.ziweihehun;

import static oms.mmc.app.ziweihehun.TestSupport.next;
import static oms.mmc.app.ziweihehun.TestSupport.person;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import android.widget.TextView;

import oms.mmc.app.ziweihehun.analysis.ChartProvider;
import oms.mmc.app.ziweihehun.analysis.ChartReportBuilder;
import oms.mmc.app.ziweihehun.analysis2.AnalysisItem;
import oms.mmc.app.ziweihehun.analysis2.CompatibilityReader;
import oms.mmc.app.ziweihehun.analysis2.CompatibilityResult;
import oms.mmc.app.ziweihehun.analysis2.SihuaLoader;
import oms.mmc.app.ziweihehun.analysis2.StarDetailLoader;
import oms.mmc.app.ziweihehun.analysis2.XingdiLoader;
import oms.mmc.user.PersonMap;
import oms.mmc.user.RecordMap;
import oms.mmc.user.UserDataStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The couple's analysis screen and the report engine with its data loaders. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {

	private Application app;
	/**
	 * seed only builds these four; a test saves a pair through record.
	 */
	private PersonMap male, female, male2, female2;

	@Before
	public void seed() throws Exception {
		app = TestSupport.freshApp();
		// the sample couple of the first run, and a second couple
		male = person("张三", 1, 1989, 3, 12, 8);
		female = person("李四", 0, 1989, 9, 9, 12);
		male2 = person("王五", 1, 1985, 11, 2, 22);
		female2 = person("赵六", 0, 1990, 5, 20, 6);
	}

	/**
	 * payInfo is set on the copy read back from the store and written with updateRecord, so the
	 * flag is already saved when the screen opens on the returned id.
	 */
	private String record(PersonMap m, PersonMap f, int payInfo) {
		RecordMap record = RecordMap.newInstance(m, f);
		UserDataStore.saveRecord(app, record);
		RecordMap stored = UserDataStore.getRecord(app, record.getRecordId());
		stored.putInt("payInfo", payInfo);
		UserDataStore.updateRecord(app, stored);
		return record.getRecordId();
	}

	/**
	 * Runs the activity through its full setup with the record id extra, then TestSupport.idle, so
	 * queued work has run before assertions read the views.
	 */
	private static HeHunAnalysisActivity open(String recordId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeHunAnalysisActivity.class);
		intent.putExtra("record_id", recordId);
		HeHunAnalysisActivity activity = Robolectric.buildActivity(HeHunAnalysisActivity.class, intent).setup().get();
		TestSupport.idle();
		return activity;
	}

	/**
	 * Index 1 of the compound drawables is the top one (left, top, right, bottom); its source
	 * resource id is how these tests tell paid art from unpaid.
	 */
	private static int art(Button button) {
		return shadowOf(button.getCompoundDrawables()[1]).getCreatedFromResId();
	}

	/**
	 * Builds the pair report from both charts, so the score assertion is computed rather than a
	 * fixed number.
	 */
	private int score(PersonMap m, PersonMap f) {
		return ChartReportBuilder.buildPairReport(app, ChartProvider.getChart(app, m), ChartProvider.getChart(app, f)).getScore();
	}

	@Test
	public void recordScreenShowsCoupleScoreAndOpensPaidScreens() {
		// With payInfo 17, the marriage button shows its paid art, and each button starts its
		// screen with no dialog first.
		HeHunAnalysisActivity activity = open(record(male, female, 17));
		assertEquals("张三", ((TextView) activity.findViewById(R.id.hehun_analysis_male_name)).getText().toString());
		// The date is shown as year-month-day then hour, with no zero padding: 1989, September 9
		// at 12 gives 1989-9-9 12.
		assertEquals("1989-9-9 12", ((TextView) activity.findViewById(R.id.hehun_analysis_female_date)).getText().toString());
		assertEquals(app.getString(R.string.hehun_analysis_score, score(male, female) + "%"),
				((TextView) activity.findViewById(R.id.hehun_analysis_score)).getText().toString());
		Button marriage = (Button) activity.findViewById(R.id.hehun_analysis_marriage);
		Button tenYear = (Button) activity.findViewById(R.id.hehun_analysis_tenyear);
		assertEquals(R.drawable.hehun_analysis_marriage_paid, art(marriage));
		marriage.performClick();
		// next gives the class name of the activity the click started.
		assertEquals(PlantActivity.class.getName(), next(activity));
		tenYear.performClick();
		assertEquals(TenYearActivity.class.getName(), next(activity));
		// This view's id is a string resource, R.string.hehun_analysis_jiehunzheng, not an R.id
		// value.
		activity.findViewById(R.string.hehun_analysis_jiehunzheng).performClick();
		assertEquals(JieHunZhengActivity.class.getName(), next(activity));
	}

	@Test
	public void unpaidRecordAsksToBuyAndRedrawsWhenPaid() {
		// With payInfo 0, the ten-year button shows unpaid art, and tapping marriage opens a
		// dialog instead of starting an activity.
		String id = record(male2, female2, 0);
		HeHunAnalysisActivity activity = open(id);
		Button marriage = (Button) activity.findViewById(R.id.hehun_analysis_marriage);
		Button tenYear = (Button) activity.findViewById(R.id.hehun_analysis_tenyear);
		assertEquals(R.drawable.hehun_analysis_tenyear_unpaid, art(tenYear));
		marriage.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		dialog.dismiss();

		// Only the store is changed, with no call on the activity; the screen must pick the change
		// up and redraw once the queue idles. payInfo 1 turns ten-year paid but leaves marriage
		// unpaid.
		RecordMap stored = UserDataStore.getRecord(app, id);
		stored.putInt("payInfo", 1);
		UserDataStore.updateRecord(app, stored);
		TestSupport.idle();
		assertEquals(R.drawable.hehun_analysis_tenyear_paid, art(tenYear));
		assertEquals(R.drawable.hehun_analysis_marriage_unpaid, art(marriage));
	}

	@Test
	public void screenClosesTheRecordCursorsItLeaves() {
		String id = record(male2, female2, 0);
		Intent intent = new Intent(app, HeHunAnalysisActivity.class).putExtra("record_id", id);
		ActivityController<HeHunAnalysisActivity> screen = Robolectric.buildActivity(HeHunAnalysisActivity.class, intent).setup();
		// The private cursor field is read before and after the store update: the update must
		// close the first cursor when the screen requeries, and destroy must close its
		// replacement.
		Cursor first = ReflectionHelpers.getField(screen.get(), "cursor");
		RecordMap stored = UserDataStore.getRecord(app, id);
		stored.putInt("payInfo", 1);
		UserDataStore.updateRecord(app, stored);
		TestSupport.idle();
		assertTrue(first.isClosed());
		Cursor second = ReflectionHelpers.getField(screen.get(), "cursor");
		screen.destroy();
		assertTrue(second.isClosed());
	}

	@Test
	public void loadersFollowTheirDataRules() {
		// score = (nanming[male][female] + numing[female][male]) / 2 = (85 + 71) / 2
		CompatibilityResult result = new CompatibilityReader(app).readCompatibility(
				new String[][] { { "2", null, "19", "22" }, { "7", "9", "19", "22" } });
		// 85 + 71 = 156, and 156 / 2 = 78 under integer division.
		assertEquals(78, result.getScore());
		assertTrue(result.getComment().startsWith("男太阳配女太阴"));
		// In each row, the first two serials feed the life stars and the last two the evil stars.
		// The male's null drops one life star, so his count is 1 and hers is 2 from 7 and 9.
		// Serial 19 is kept for him and dropped for her.
		assertEquals(1, result.getMaleLife().length);
		assertEquals(2, result.getFemaleLife().length);
		assertEquals(2, result.getMaleEvilStars().length);
		assertEquals("22", result.getFemaleEvilStars()[0].getSerial()); // never 19 for her
		assertEquals(1, result.getFemaleEvilStars().length);
		// A serial that is not a number makes the whole read return null, not a partial result.
		assertNull(new CompatibilityReader(app).readCompatibility(new String[][] { { "x", null }, { "1", null } }));

		// The null and empty serials are skipped; 14 lands in the first group and 22 in the
		// second, so two items result in all.
		AnalysisItem[][] groups = new XingdiLoader(app).loadStarGroups(new String[] { "14", "22", null, "" });
		assertEquals("禄存", groups[0][0].getMainStar());
		assertEquals("擎羊", groups[1][0].getMainStar());
		assertEquals(2, groups[0].length + groups[1].length);

		SihuaLoader sihua = new SihuaLoader(app);
		// Three serials give null. The five-serial call fills slots in the order 化禄, 化权, 化科, 化忌,
		// and a slot is null when its star takes no such transformation.
		assertNull(sihua.loadSihua(new String[] { "5", "13", "3" }));
		AnalysisItem[] hua = sihua.loadSihua(new String[] { "5", "13", "6", "2", "0" }).getItems();
		// The items read before close stay usable after it.
		sihua.close();
		assertEquals("廉贞化禄", hua[0].getMainStar());
		assertNull(hua[1]);
		assertNull(hua[2]); // 天府 never takes 化科
		assertEquals("太阳化忌", hua[3].getMainStar());

		StarDetailLoader detail = new StarDetailLoader(app);
		// With every serial null, there is nothing to look up and the result is null.
		assertNull(detail.loadStarDetail(new String[][] { { null, null }, { null, null } }));
		// The pros-and-cons entry comes from the first row's pair, 0 and 6, named 紫微、天府.
		assertEquals("紫微、天府", detail.loadStarDetail(new String[][] { { "0", "6" }, { "8", null } })
				.getProsCons().getMainStar());
		// no 紫微、天机 pair in the data: the other sections still load
		assertEquals(1, detail.loadStarDetail(new String[][] { { "0", "1" }, { "8", null } }).getDuiouAttitudes().size());
	}
}
