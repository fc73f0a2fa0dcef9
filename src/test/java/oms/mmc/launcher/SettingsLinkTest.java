/*
 * Robolectric tests of link handling. The first builds a pair report from two generated charts,
 * puts its butterfly text in a TextView, clicks its two ClickableSpans and checks the intents they
 * start. The second starts ConfigServer on a free loopback port and sends Java's HTTP through it
 * as a proxy. It then polls a UrlManager until the manager reports version 2, and checks both the
 * stored table and a shop link built from it. The finally block puts back the proxy port and stops
 * the server.
 */
package oms.mmc.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import config.ConfigServer;
import oms.mmc.app.WebBrowserActivity;
import oms.mmc.app.ziweihehun.TestSupport;
import oms.mmc.app.ziweihehun.analysis.ChartReportBuilder;
import oms.mmc.fortunetelling.independent.ziwei.chart2.ZiweiChart;
import oms.mmc.fortunetelling.independent.ziwei.chart2.ZiweiChartBuilder;
import oms.mmc.numerology.LunarCalendarConverter;

@RunWith(RobolectricTestRunner.class)
public class SettingsLinkTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void shopAndTalismanLinksInAnAnalysisTextOpenTheirTargets() throws Exception {
		TestSupport.freshApp();
		CharSequence text = ChartReportBuilder.buildPairReport(app, chart(1985, 1), chart(1987, 0)).getButterflyText();
		// The text is set on a view and read back from view.getText(), so the spans searched are
		// the ones the TextView keeps. The search covers the whole length of the original text.
		TextView view = new TextView(Robolectric.setupActivity(Activity.class));
		view.setText(text);
		// The test expects exactly two clickable spans, with the shop link first and the talisman
		// link second.
		ClickableSpan[] links = ((Spanned) view.getText()).getSpans(0, text.length(), ClickableSpan.class);
		assertEquals(2, links.length);

		links[0].onClick(view);
		// getNextStartedActivity takes the next intent the shadow application recorded, so each
		// click is checked against the one activity it started.
		Intent shop = shadowOf(app).getNextStartedActivity();
		assertEquals(WebBrowserActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("http://m.fortune.example/ljms/Html/Shop/goods1.html", shop.getStringExtra("url"));
		// No talisman app is installed: its market page opens.
		links[1].onClick(view);
		assertEquals("market://details?id=oms.mmc.fortunetelling.gmpay.fu", shadowOf(app).getNextStartedActivity().getDataString());
	}

	/**
	 * Builds a chart for 12 May of the given year at 09:30 local time. Seconds and milliseconds
	 * keep the current time's values, because the five-field Calendar.set leaves them alone.
	 * gender is passed unchanged; the report pairs 1 (1985) with 0 (1987).
	 */
	private ZiweiChart chart(int year, int gender) {
		Calendar birth = Calendar.getInstance();
		birth.set(year, Calendar.MAY, 12, 9, 30);
		return ZiweiChartBuilder.getInstance(app).buildChart(LunarCalendarConverter.convert(birth), gender);
	}

	@Test
	public void aNewerTableOnTheConfigServerIsStored() throws Exception {
		// Port 0 lets the server take any free port. The folder path is resolved against the
		// working directory.
		HttpServer server = ConfigServer.start(new File("stubs/config"), 0);
		// The current proxy port is saved so the finally block can put it back.
		String defaultPort = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			UrlManager manager = new UrlManager(app);
			assertEquals(1, manager.version);
			// Waits up to 20 seconds for version to reach 2. Each round sleeps 50 ms and then runs
			// the main looper's pending tasks, so an update delivered through the main thread is
			// applied.
			long deadline = System.currentTimeMillis() + 20000;
			while (manager.version < 2 && System.currentTimeMillis() < deadline) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// The newer table must also be written to market_url.json in the datas directory; the
			// test reads it back and parses its version field.
			File stored = new File(app.getDir("datas", 0), "market_url.json");
			assertEquals(2, new JSONObject(new String(Files.readAllBytes(stored.toPath()), "UTF-8")).getInt("version"));
			// createLink("1", "t") must give a ShopLinkSpan whose url comes from the version 2
			// table (goods1_v2 instead of goods1).
			assertEquals("http://m.fortune.example/ljms/Html/Shop/goods1_v2.html", ((ShopLinkSpan) manager.createLink("1", "t")).url);
		} finally {
			System.setProperty("http.proxyPort", defaultPort);
			server.stop(0);
		}
	}
}
