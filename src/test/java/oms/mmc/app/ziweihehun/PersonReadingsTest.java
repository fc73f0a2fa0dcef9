/*
 * Opens one stored person's screens and checks each page's text against what ChartReportBuilder
 * builds from ChartProvider's chart for the same person. The screens covered are the dial, its
 * four section pages, the love and marriage-year pages and the life chart. dial() selects the
 * person by writing their id under a preferences key before the activity starts, while lifeChart()
 * passes the id as an extra. The chart is painted rather than built from views, so its text is
 * read back from the Robolectric shadow canvas after a draw.
 */
package oms.mmc.app.ziweihehun;

import static oms.mmc.app.ziweihehun.TestSupport.idle;
import static oms.mmc.app.ziweihehun.TestSupport.person;
import static oms.mmc.app.ziweihehun.TestSupport.tap;
import static oms.mmc.app.ziweihehun.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import oms.mmc.app.ziweihehun.analysis.ChartProvider;
import oms.mmc.app.ziweihehun.analysis.ChartReportBuilder;
import oms.mmc.app.ziweihehun.analysis.PalaceTexts;
import oms.mmc.fortunetelling.independent.ziwei.chart.PalaceSelectListener;
import oms.mmc.fortunetelling.independent.ziwei.chart2.ZiweiChart;
import oms.mmc.fortunetelling.independent.ziwei.chart2.ZiweiChartBuilder;
import oms.mmc.numerology.LunarCalendarConverter;
import oms.mmc.user.PersonMap;
import oms.mmc.user.UserDataStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

/** One person's readings: the dial, its four sections, love, marriage years and the life chart. */
@RunWith(RobolectricTestRunner.class)
public class PersonReadingsTest {

	/**
	 * Taken at construction; seed() resets app state with freshApp() before each test stores 李四.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private PersonMap person;

	@Before
	public void seed() throws Exception {
		TestSupport.freshApp();
		// A woman (gender 0), which decides the dial's picture.
		person = person("李四", 0, 1989, 9, 9, 12);
		UserDataStore.addPerson(app, person);
	}

	/**
	 * Stores the person's id under the given preference file and key before starting the dial, so
	 * one helper covers both the sample and the checked person; mode 0 is MODE_PRIVATE.
	 */
	private UserInfoActivity dial(String prefs, String key) {
		app.getSharedPreferences(prefs, 0).edit().putString(key, person.getID()).commit();
		UserInfoActivity dial = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		idle();
		return dial;
	}

	private String label(ZiweiChart chart, int index) {
		// For the body palace, returns the first character of the life_palace string plus the
		// first of the palace name, as in 身官 below; other palaces give their first two characters,
		// or one if the name is shorter.
		String name = chart.getPalace(index).getName();
		return index == chart.getBodyIndex() ? app.getString(R.string.life_palace).charAt(0) + name.substring(0, 1)
				: name.substring(0, Math.min(2, name.length()));
	}

	private static List<String> drawnTexts(View view) {
		// The view must already be laid out; a zero width or height makes createBitmap throw.
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		List<String> texts = new ArrayList<String>();
		// The shadow records every drawText call in order, so a text drawn twice appears twice,
		// which the tap test counts.
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
			texts.add(drawn.getDrawnTextEvent(i).text);
		}
		return texts;
	}

	private MingGongActivity lifeChart() {
		Intent intent = new Intent(app, MingGongActivity.class);
		intent.putExtra("person_id", person.getID());
		MingGongActivity chart = Robolectric.buildActivity(MingGongActivity.class, intent).setup().get();
		idle();
		return chart;
	}

	@Test
	public void samplePersonsDialOpensItsFourSectionsAndSharesTheScreen() {
		UserInfoActivity dial = dial("sample_shared", "sample_person_id");
		// The section buttons use drawable resource ids as view ids; the picture is the first
		// child of their shared parent.
		ViewGroup layout = (ViewGroup) dial.findViewById(R.drawable.sup_man_s7).getParent();
		Bitmap picture = ((BitmapDrawable) ((ImageView) layout.getChildAt(0)).getDrawable()).getBitmap();
		// The person is a woman, so the woman's picture is shown, not the man's.
		assertTrue(picture.sameAs(BitmapFactory.decodeResource(app.getResources(), R.drawable.sup_woman_talk)));
		assertFalse(picture.sameAs(BitmapFactory.decodeResource(app.getResources(), R.drawable.sup_man_talk)));
		ShadowDialog.getLatestDialog().findViewById(R.id.mmc_dialog_close).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Closing the first-time guide leaves the userinfo flag false.
		assertFalse(app.getSharedPreferences("userinfo_pref", 0).getBoolean("userinfo", true));

		// Expected texts are rebuilt from the same person's chart, independently of the screen.
		PalaceTexts report = ChartReportBuilder.buildAnalysisReport(app, ChartProvider.getChart(app, person));
		CharSequence[] sections = { report.getCharacterText(), report.getProsText(), report.getConsText(), report.getAttitudeText() };
		int[] actions = { R.drawable.sup_man_s7, R.drawable.sup_man_s4, R.drawable.sup_man_s6, R.drawable.sup_man_sd };
		String[] titles = app.getResources().getStringArray(R.array.person_info);
		// Button i opens section index i, titled with entry i of the person_info array.
		for (int i = 0; i < 4; i++) {
			dial.findViewById(actions[i]).performClick();
			Intent next = shadowOf(dial).getNextStartedActivity();
			assertEquals(i, next.getIntExtra("person_info_index", -1));
			assertEquals(person.getID(), next.getStringExtra("personId"));
			Activity section = Robolectric.buildActivity(ZiWeiHehunPersonInfo.class, next).setup().get();
			assertEquals(sections[i].toString(), text(section, R.id.person_name_article));
			ArrayList<View> title = new ArrayList<View>();
			section.getWindow().getDecorView().findViewsWithText(title, titles[i], View.FIND_VIEWS_WITH_TEXT);
			assertFalse(title.isEmpty());
		}

		ArrayList<View> share = new ArrayList<View>();
		dial.getWindow().getDecorView().findViewsWithText(share, app.getString(R.string.title_save), View.FIND_VIEWS_WITH_TEXT);
		((Button) share.get(0)).performClick();
		// Share goes through a chooser whose wrapped send intent has an image type.
		Intent send = shadowOf(dial).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", send.getType());
	}

	@Test
	public void theDialClosesWithNoPersonChosenAndNoSample() {
		// Neither a checked nor a sample person is stored, so the dial finishes during setup.
		assertTrue(Robolectric.buildActivity(UserInfoActivity.class).setup().get().isFinishing());
	}

	@Test
	public void aSectionOfAPersonDeletedMeanwhileCloses() {
		UserInfoActivity dial = dial("user_checked_sharedpref", "checked_user_id");
		// The intent built below still carries the deleted person's id.
		UserDataStore.deletePerson(app, person);
		dial.findViewById(R.drawable.sup_man_s7).performClick();
		Intent next = shadowOf(dial).getNextStartedActivity();
		assertTrue(Robolectric.buildActivity(ZiWeiHehunPersonInfo.class, next).setup().get().isFinishing());
	}

	@Test
	public void bottomBarOpensLoveMarriageYearsAndTheLifeChartForTheCheckedPerson() {
		UserInfoActivity dial = dial("user_checked_sharedpref", "checked_user_id");
		ZiweiChart chart = ChartProvider.getChart(app, person);

		dial.findViewById(R.id.ziweihehun_bottom_bar_tools_button_qinggan).performClick();
		Intent next = shadowOf(dial).getNextStartedActivity();
		assertEquals(person.getID(), next.getStringExtra("personId"));
		Activity love = Robolectric.buildActivity(ZiWeiHeHunUserGanQingActivity.class, next).setup().get();
		// The love page shows the fortune summary built with index 0.
		assertEquals(ChartReportBuilder.buildFortuneSummary(app, chart, 0).getAnalysisText().toString(),
				text(love, R.id.ZiWeiHeHun_culture_hunying));

		dial.findViewById(R.id.ziweihehun_bottom_bar_tools_button_liudou).performClick();
		next = shadowOf(dial).getNextStartedActivity();
		Activity years = Robolectric.buildActivity(ZiWeiHeHunUserHunYinActivity.class, next).setup().get();
		assertEquals(ChartReportBuilder.buildYearlyReport(app, chart).getAnalysisText().toString(),
				text(years, R.id.ZiWeiHeHun_culture_hunyinyear));

		dial.findViewById(R.id.ziweihehun_bottom_bar_tools_button_liunian).performClick();
		next = shadowOf(dial).getNextStartedActivity();
		assertEquals(MingGongActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(person.getID(), next.getStringExtra("person_id"));
	}

	@Test
	public void lifeChartDrawsTheTwelvePalacesAndATapShowsOneInTheCentre() {
		MingGongActivity chart = lifeChart();
		Calendar birth = Calendar.getInstance();
		birth.setTimeInMillis(person.getDateTime());
		// The expected chart is built from the lunar form of the birth moment, independently of
		// the screen.
		ZiweiChart natal = ZiweiChartBuilder.getInstance(app).buildChart(LunarCalendarConverter.convert(birth), 0);
		List<String> texts = drawnTexts(chart.panView);
		for (int i = 0; i < 12; i++) {
			assertTrue(label(natal, i), texts.contains(label(natal, i)));
		}
		// The n string is drawn while no palace is selected.
		assertTrue(texts.contains(app.getString(R.string.n)));

		// the bottom-left corner cell is palace 2: drawn again, large, in the centre
		int before = Collections.frequency(texts, label(natal, 2));
		// Taps the centre of the bottom-left cell of the 4-by-4 grid, which chartViewHitTest shows
		// maps to palace 2.
		tap(chart.panView, chart.panView.getWidth() / 8, chart.panView.getHeight() * 7 / 8);
		texts = drawnTexts(chart.panView);
		assertFalse(texts.contains(app.getString(R.string.n)));
		// Selecting removes the n text and draws the palace label a second time.
		assertEquals(before + 1, Collections.frequency(texts, label(natal, 2)));
		assertEquals(View.VISIBLE, chart.analysisButton.getVisibility());
		chart.analysisButton.performClick();
		assertNotNull(shadowOf(chart).getNextStartedActivity());

		// A tap on the centre cells selects nothing: it shows the top bar and hides the analysis
		// button again.
		tap(chart.panView, chart.panView.getWidth() / 2, chart.panView.getHeight() / 2);
		assertEquals(View.VISIBLE, chart.topBar.getVisibility());
		assertEquals(View.INVISIBLE, chart.analysisButton.getVisibility());
		chart.topBar.getBackButton().performClick();
		assertTrue(chart.isFinishing());
	}

	@Test
	public void birthHourGivesTheShichenIndexAndKeepsTheDay() {
		person = person("周明远", 1, 1985, 11, 2, 15);
		UserDataStore.addPerson(app, person);
		List<String> texts = drawnTexts(lifeChart().panView);
		String joined = String.join("", texts);
		// 15 时 falls in 申时, and the hour name must appear once, without 时 doubled.
		assertTrue(joined, joined.contains("阳历：1985年11月2日 申时") && !joined.contains("时时"));
		// The four stems and the four branches are drawn as two separate strings.
		assertTrue(texts.contains("乙丙乙甲") && texts.contains("丑戌巳申")); // hour pillar 甲申
		assertTrue(texts.contains("身官")); // his 身宫 is 官禄, in 午
		person = person("王五", 1, 1990, 5, 20, 23);
		UserDataStore.addPerson(app, person);
		joined = String.join("", drawnTexts(lifeChart().panView));
		// 23 时 is 子时, yet the date stays the 20th rather than moving to the next day.
		assertTrue(joined, joined.contains("阳历：1990年5月20日 子时"));
	}

	@Test
	public void chartViewHitTestMapsEachCellToItsPalace() {
		MingGongActivity chart = lifeChart();
		final List<Integer> selected = new ArrayList<Integer>();
		chart.panController.setListener(new PalaceSelectListener() {
			@Override
			public void onPalaceSelected(int index) {
				selected.add(index);
			}
		});
		View pan = chart.panView;
		// Drawn once before tapping, so the view has been laid out and painted.
		drawnTexts(pan);
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				// Taps the centre of each cell: column c spans c/4 to (c+1)/4 of the width, so its
				// middle is (2c+1)/8.
				tap(pan, pan.getWidth() * (column * 2 + 1) / 8f, pan.getHeight() * (row * 2 + 1) / 8f);
			}
		}
		// The ring starts at palace 0, just right of the bottom-left corner, and runs leftward, up
		// the left side, across the top and down the right to 11 in the bottom-right corner; the
		// four centre cells report -1.
		assertEquals(java.util.Arrays.asList(5, 6, 7, 8, 4, -1, -1, 9, 3, -1, -1, 10, 2, 1, 0, 11), selected);
	}
}
