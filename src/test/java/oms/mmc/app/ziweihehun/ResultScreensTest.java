/*
 * Saves a record built from a man and a woman and opens the result screens by its id: the wheel
 * and its six section pages, and the ten-year screen. The certificate is opened separately, from
 * names passed as extras. Expected texts and numbers are rebuilt with ChartReportBuilder from
 * ChartProvider's charts for the same two persons. AsyncTask bodies run inline unless a test swaps
 * in a paused executor to hold the loading step.
 */
package oms.mmc.app.ziweihehun;

import static oms.mmc.app.ziweihehun.TestSupport.idle;
import static oms.mmc.app.ziweihehun.TestSupport.person;
import static oms.mmc.app.ziweihehun.TestSupport.tap;
import static oms.mmc.app.ziweihehun.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;

import oms.mmc.app.ziweihehun.analysis.ChartProvider;
import oms.mmc.app.ziweihehun.analysis.ChartReportBuilder;
import oms.mmc.app.ziweihehun.analysis.ChartTexts;
import oms.mmc.app.ziweihehun.analysis.TenYearInfo;
import oms.mmc.app.ziweihehun.widget.TenYearView;
import oms.mmc.user.PersonMap;
import oms.mmc.user.RecordMap;
import oms.mmc.user.UserDataStore;
import oms.mmc.widget.MMCTopBarView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** A paid record's results: the marriage wheel, the ten-year lines and the certificate. */
@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private PersonMap male, female;
	/**
	 * Generated when the record is created in seed(), then passed to every screen that open()
	 * starts.
	 */
	private String recordId;

	@Before
	public void seed() throws Exception {
		TestSupport.freshApp();
		male = person("张三", 1, 1989, 3, 12, 8);
		female = person("李四", 0, 1989, 9, 9, 12);
		RecordMap record = RecordMap.newInstance(male, female);
		UserDataStore.saveRecord(app, record);
		recordId = record.getRecordId();
		// Background loads finish inside setup, so each screen shows its results before assertions
		// run.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	@Rule
	public final TestSupport.Noon noon = new TestSupport.Noon();

	/**
	 * Passes the record id as the extra every result screen reads, and drains the looper so the
	 * loaded data is on screen.
	 */
	private <T extends Activity> T open(Class<T> type) {
		Intent intent = new Intent(app, type);
		intent.putExtra("record_id", recordId);
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	@Test
	@Config(qualifiers = "w360dp")
	public void wheelCountsUpToTheReportAndEachButtonOpensItsSection() {
		PlantActivity plant = open(PlantActivity.class);
		Dialog guide = ShadowDialog.getLatestDialog();
		guide.findViewById(R.id.zwhh_plant_btn_ok).performClick();
		assertFalse(guide.isShowing());
		// Closing the first-time guide leaves the hehun_result flag false.
		assertFalse(app.getSharedPreferences("hehun_result_pref", 0).getBoolean("hehun_result", true));

		ChartTexts report = ChartReportBuilder.buildPairReport(app, ChartProvider.getChart(app, male),
				ChartProvider.getChart(app, female));
		// The count message ends with the score, and the progress bar stops at that same value.
		assertEquals(app.getString(R.string.lp_has_count) + report.getScore(), text(plant, R.id.dial_loading_message));
		assertEquals(report.getScore(), ((ProgressBar) plant.findViewById(R.id.dial_loading_progress)).getProgress());
		// the wheel's buttons in its order, and the section each one opens
		int[] buttons = { R.drawable.wheel_btn_entertime, R.drawable.wheel_btn_share, R.drawable.wheel_btn_save,
				R.drawable.wheel_btn_details, R.drawable.wheel_btn_help, R.drawable.wheel_btn_astro };
		CharSequence[] sections = { report.getFlowerText(), report.getWormText(), report.getScoreText(), report.getButterflyText(),
				report.getLittleLeafText(), report.getBigLeafText() };
		// Button i starts the section page with plant_index i; every page shows its own text above
		// the shared footer.
		for (int i = 0; i < 6; i++) {
			plant.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(plant).getNextStartedActivity();
			assertEquals(i, next.getIntExtra("plant_index", -1));
			Activity section = Robolectric.buildActivity(ZiWeiHeHunResultAnalysisActivity.class, next).setup().get();
			assertEquals(sections[i].toString(), text(section, R.id.mcontent));
			assertEquals(report.getFooter().toString(), text(section, R.id.footTitle));
			// the man's chart picture fits the text column
			TextView header = (TextView) section.findViewById(R.id.mtitle);
			ImageSpan picture = ((Spanned) header.getText()).getSpans(0, header.length(), ImageSpan.class)[0];
			// The man's chart picture in the title is scaled to no wider than the title view,
			// which the w360dp qualifier keeps narrow.
			assertTrue(picture.getDrawable().getBounds().width() <= header.getWidth());
		}
	}

	@Test
	public void wheelCountsOneLevelAMessageAndKeepsATapMadeWhileLoading() {
		PausedExecutorService background = new PausedExecutorService();
		// Background work now waits for runAll(), holding the screen in its loading state.
		ShadowPausedAsyncTask.overrideExecutor(background);
		PlantActivity plant = open(PlantActivity.class);
		plant.findViewById(R.drawable.wheel_btn_help).performClick();
		// A tap made while loading starts nothing yet.
		assertNull(shadowOf(plant).getNextStartedActivity());
		background.runAll();
		idle();
		// Once loading finishes, the remembered tap opens help's section, index 4.
		assertEquals(4, shadowOf(plant).getNextStartedActivity().getIntExtra("plant_index", -1));

		// arg1 3 is the target level: the first message moves only one step, and the rest follow
		// as the looper runs.
		plant.handleMessage(Message.obtain(null, 0, 3, 0));
		assertEquals(app.getString(R.string.lp_has_count) + 1, text(plant, R.id.dial_loading_message));
		idle();
		assertEquals(app.getString(R.string.lp_has_count) + 3, text(plant, R.id.dial_loading_message));
		plant.handleMessage(Message.obtain(null, 0, 0, 0)); // a level of 0 shows nothing more
		// After the zero-level message the progress is still 3.
		assertEquals(3, ((ProgressBar) plant.findViewById(R.id.dial_loading_progress)).getProgress());
	}

	@Test
	public void wheelOnAndroid4ShowsTheCountAtTheBottomOfTheScreen() {
		int sdk = Build.VERSION.SDK_INT;
		// Changed only while the screen is created; the finally block restores the value, so later
		// tests see the real level.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 14); // API 14 gets the absolute layout
		PlantActivity plant;
		try {
			plant = open(PlantActivity.class);
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		View wheel = (View) plant.findViewById(R.drawable.wheel_btn_help).getParent();
		View count = (View) plant.findViewById(R.id.dial_loading_message).getParent();
		// The count's container ends at the wheel's bottom edge.
		assertEquals(wheel.getHeight(), count.getBottom());
	}

	@Test
	public void tenYearScreenDrawsBothLinesAtTheirLevelsAndShowsATappedYear() {
		TenYearActivity screen = open(TenYearActivity.class);
		// The loading dialog has been dismissed once the data arrived.
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tips_layout).getVisibility());
		TenYearInfo info = ChartReportBuilder.buildTenYearFortune(app, ChartProvider.getChart(app, male),
				ChartProvider.getChart(app, female));
		// The table starts at the current year: entry 0 is this year and entry 9 is nine years on.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// the love tab shows the man's line on top and lists his ten years
		String table = text(screen, R.id.contentText);
		assertTrue(table.contains(year + "年\n" + info.getTitles()[0]));
		assertTrue(table.contains((year + 9) + "年\n" + info.getTitles()[9]));

		TenYearView lines = (TenYearView) screen.findViewById(R.id.myYearView1);
		Canvas canvas = new Canvas(Bitmap.createBitmap(lines.getWidth(), lines.getHeight(), Bitmap.Config.ARGB_8888));
		lines.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		// Ten points per line, twenty in all.
		assertEquals(20, drawn.getCirclePaintHistoryCount());
		// Four rows, one per level; with a height of 400, each row is 100 tall, so level 4 centres
		// at 50 and level 1 at 350.
		float row = lines.getHeight() / 4f;
		for (int i = 0; i < 10; i++) {
			// level 4 is the top row, level 1 the bottom one; the woman's line is drawn first
			assertEquals(row * (4 - info.getSecondLevels()[i]) + row / 2, drawn.getDrawnCircle(i).centerY, 0.01);
			assertEquals(row * (4 - info.getFirstLevels()[i]) + row / 2, drawn.getDrawnCircle(10 + i).centerY, 0.01);
		}

		screen.findViewById(R.id.wealth).performClick();
		assertTrue(text(screen, R.id.contentText).contains(year + "年\n" + info.getTexts()[0]));
		// A tap at 0.35 of the width selects the year at index 3, shown with its title, the
		// ten-year label and its text.
		tap(lines, lines.getWidth() * 0.35f, 10);
		String tapped = text(screen, R.id.contentText);
		assertTrue(tapped.contains((year + 3) + "年\n"));
		assertTrue(tapped.contains(info.getTitles()[3] + "\n" + app.getString(R.string.oms_mmc_ten_year_text) + "\n"
				+ info.getTexts()[3]));
		screen.onBackPressed();
		// Back hides the tips first instead of leaving the screen.
		assertEquals(View.GONE, screen.findViewById(R.id.tips_layout).getVisibility());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void certificateShowsBothNamesAndSharesItselfAsAnImage() {
		Intent intent = new Intent(app, JieHunZhengActivity.class);
		intent.putExtra("male_name", "张三");
		intent.putExtra("female_name", "李四");
		ActivityController<JieHunZhengActivity> controller = Robolectric.buildActivity(JieHunZhengActivity.class, intent).setup();
		JieHunZhengActivity certificate = controller.get();
		assertEquals("持证人：  张三    与  李四  ", text(certificate, R.id.jiehunzheng_names));
		MMCTopBarView bar = (MMCTopBarView) certificate.findViewById(R.id.jiehunzheng_top_bar);
		bar.getRightButton().performClick();
		// Sharing hides the bar and sends the certificate out as an image.
		assertEquals(View.INVISIBLE, bar.getVisibility());
		Intent chooser = shadowOf(certificate).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The stream points to a written, non-empty file.
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

		// back from the share app: the rating prompt; a tap shows the bar again
		controller.pause().resume();
		// Pausing and resuming stands for returning from the share app; 800 ms later the rating
		// prompt is showing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		View root = certificate.getWindow().getDecorView();
		// A touch anywhere brings the bar back.
		root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, root.getWidth() / 2, root.getHeight() / 2, 0));
		assertEquals(View.VISIBLE, bar.getVisibility());

		intent.removeExtra("female_name");
		// Without a woman's name, the certificate finishes during setup.
		assertTrue(Robolectric.buildActivity(JieHunZhengActivity.class, intent).setup().get().isFinishing());
	}
}
