/*
 * Drives the lesson list, the master and guide pages, and the settings screen under Robolectric,
 * checking each screen's text and the intent each tap starts. After each tap,
 * shadowOf(app).getNextStartedActivity() hands back and removes the oldest intent not yet read, so
 * each read matches the tap just made. Where the target page's own behaviour matters, the started
 * intent is fed back into Robolectric.buildActivity to build that page. findWebView walks the
 * built browser page's view tree so that its shadow can report the URL it loaded.
 */
package oms.mmc.app.ziweihehun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import oms.mmc.app.WebBrowserActivity;
import oms.mmc.app.ziweihehun.analysis.AppJumper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void lessonListOpensTheLessonText() {
		// setupActivity runs the activity through create, start and resume, so its list is built
		// and attached before it is read.
		XueTangActivity lessons = Robolectric.setupActivity(XueTangActivity.class);
		ExpandableListView list = (ExpandableListView) lessons.findViewById(R.id.expandable_list);
		assertEquals(4, list.getExpandableListAdapter().getGroupCount());
		list.expandGroup(2);
		// Expanding a group only queues a relayout; idling the main looper lays out the child rows
		// so that getChildAt can return them.
		shadowOf(Looper.getMainLooper()).idle();
		// Groups 0, 1, 2, then the two lessons of group 2: lesson 1 is at flat position 4.
		list.performItemClick(list.getChildAt(4), 4, 1);

		// The click starts the detail page. Building that page from this exact intent checks that
		// its extras alone select the text.
		Intent opened = shadowOf(app).getNextStartedActivity();
		Activity detail = Robolectric.buildActivity(XueTangDetailActivity.class, opened).setup().get();
		// These asserts tie group 2, child 1 to index 1 of both the yi_detail and yi arrays.
		String[] texts = app.getResources().getStringArray(R.array.yi_detail);
		assertEquals(texts[1], ((TextView) detail.findViewById(R.id.detail_content)).getText().toString());
		assertEquals(app.getResources().getStringArray(R.array.yi)[1], opened.getStringExtra("detail_title"));
	}

	@Test
	public void lessonWithoutOrWithABadPositionCloses() {
		Intent none = new Intent(app, XueTangDetailActivity.class);
		// Only create() is run, so the page must have called finish while it was being created.
		assertTrue(Robolectric.buildActivity(XueTangDetailActivity.class, none).create().get().isFinishing());
		// There are four lesson groups, so group 7 is out of range even though child 0 is valid.
		Intent bad = new Intent(app, XueTangDetailActivity.class).putExtra("group_position", 7).putExtra("child_position", 0);
		assertTrue(Robolectric.buildActivity(XueTangDetailActivity.class, bad).create().get().isFinishing());
	}

	@Test
	public void masterPageAndHelpShow() {
		Activity master = Robolectric.setupActivity(DaShiActivity.class);
		assertEquals(app.getString(R.string.ziweihehun_dashi_content),
				((TextView) master.findViewById(R.id.dashi_content)).getText().toString());
		Activity guide = Robolectric.setupActivity(GuideActivity.class);
		// This is the same GuideActivity that the settings row opens; when it is opened with no
		// extras, its header is gone.
		assertEquals(View.GONE, guide.findViewById(R.id.guide_header).getVisibility());
		assertEquals(app.getString(R.string.ziweihehun_guide_content),
				((TextView) guide.findViewById(R.id.guide_content)).getText().toString());
	}

	@Test
	public void eachSettingsItemDoesItsAction() {
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		// Only the ending of the version line is checked, so any text may come before the version.
		assertTrue(((TextView) settings.findViewById(R.id.text_content)).getText().toString().endsWith("1.0"));
		List<View> rows = new ArrayList<View>();
		// Rows are gathered in group order and then in child order, so every index used below
		// depends on this order and on the count of eight.
		for (int id : new int[] { R.id.redesignListView1, R.id.redesignListView2, R.id.redesignListView3, R.id.redesignListView4 }) {
			ViewGroup group = (ViewGroup) settings.findViewById(id);
			for (int i = 0; i < group.getChildCount(); i++) {
				rows.add(group.getChildAt(i));
			}
		}
		assertEquals(8, rows.size());

		rows.get(0).performClick();
		Intent shop = shadowOf(app).getNextStartedActivity();
		// The shop row only names the browser page, so the page is built from its intent to
		// compare the URL its WebView actually loaded.
		Activity page = Robolectric.buildActivity(WebBrowserActivity.class, shop).setup().get();
		assertEquals("http://m.fortune.example/ljms/Html/Shop/index.html", shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl());
		rows.get(1).performClick();
		assertEquals("http://m.fortune.example/", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
		rows.get(2).performClick();
		assertEquals(GuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		rows.get(3).performClick();
		// Rows 3 and 4 open market pages, and the intent's data string carries the package to
		// show.
		assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains(AppJumper.defaultPackage));
		rows.get(4).performClick();
		assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains("oms.mmc.fortunetelling_gm1"));
		rows.get(5).performClick();
		Intent recommend = shadowOf(app).getNextStartedActivity();
		assertEquals(WebBrowserActivity.class.getName(), recommend.getComponent().getClassName());
		assertNotNull(recommend.getStringExtra("url"));
		rows.get(6).performClick();
		// The rating row points at this app's own package and also stores isshowmark as true in
		// the default shared preferences.
		assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains(app.getPackageName()));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isshowmark", false));
		rows.get(7).performClick();
		String share = shadowOf(app).getNextStartedActivity().getAction();
		// The share row may start either a chooser or a plain send intent, and both are accepted.
		assertTrue(Intent.ACTION_CHOOSER.equals(share) || Intent.ACTION_SEND.equals(share));
	}

	@Test
	public void anInstalledAppIsStartedInsteadOfItsMarketPage() {
		String pkg = "oms.mmc.fortunetelling.fate.ziwei";
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// Installing the package and giving it a MAIN/LAUNCHER activity lets the package manager
		// resolve a launch intent for it.
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);

		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		// Item 3, the second row of the second group.
		((ViewGroup) settings.findViewById(R.id.redesignListView2)).getChildAt(1).performClick();
		// The started component is the installed app's launcher activity rather than a market
		// page.
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
	}

	/**
	 * Searches the view tree depth-first and returns the first WebView it meets, or null when the
	 * tree has none.
	 */
	private static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
