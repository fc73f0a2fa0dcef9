/*
 * Exercises the pay flow on HeHunAnalysisActivity. A record with a given payInfo is saved and the
 * analysis screen is opened on it. Tapping a locked button then opens the pay dialog, whose rows,
 * check boxes and total are read here. confirm drives the dialog through AlipayPluginHost's plugin
 * and waits for the answer, which ends as a toast or an alert. The stored payInfo is reread from
 * UserDataStore to see what a payment granted.
 */
package oms.mmc.app.ziweihehun.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.AlipayPluginHost;
import com.alipay.android.app.AlipayPluginService;

import oms.mmc.app.ziweihehun.HeHunAnalysisActivity;
import oms.mmc.app.ziweihehun.PlantActivity;
import oms.mmc.app.ziweihehun.R;
import oms.mmc.app.ziweihehun.TestSupport;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	private static final int HIGH_BUTTON = 2131099667;
	private static final int BASIC_BUTTON = 2131099668;

	private ActivityController<HeHunAnalysisActivity> controller;
	private HeHunAnalysisActivity activity;
	private RecordMap record;

	@Before
	public void setUp() throws Exception {
		// The plugin host is installed again before each test, on an app whose stores and
		// signature were just reset by freshApp.
		AlipayPluginHost.install(TestSupport.freshApp());
	}

	/**
	 * Each call builds a new record and replaces record, controller and activity, so the later
	 * helpers act on the most recent screen.
	 */
	private void openRecord(int payInfo) {
		PersonMap male = PersonMap.newInstance("张三", 1, 631152000000L, 0, "ziweihehun");
		PersonMap female = PersonMap.newInstance("李四", 0, 662688000000L, 0, "ziweihehun");
		record = RecordMap.newInstance(male, female);
		record.putInt("payInfo", payInfo);
		UserDataStore.saveRecord(RuntimeEnvironment.getApplication(), record);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeHunAnalysisActivity.class);
		intent.putExtra("record_id", record.getRecordId());
		controller = Robolectric.buildActivity(HeHunAnalysisActivity.class, intent).setup();
		activity = controller.get();
	}

	/**
	 * Idling after the click lets any posted dialog show before ShadowDialog returns the latest
	 * one.
	 */
	private Dialog clickLocked(int button) {
		activity.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	private static String total(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.pay_item_total)).getText().toString();
	}

	private static CheckBox check(Dialog dialog, int row) {
		ListView list = (ListView) dialog.findViewById(R.id.pay_item_list);
		// No view is passed for reuse, so each call gets a row newly bound from the adapter's
		// current state.
		return (CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.pay_item_check);
	}

	/**
	 * Confirms the dialog and runs the main looper until the payment thread's answer is handled: the
	 * thread waits for the plugin's connection, which the looper delivers, then posts its answer.
	 */
	private void confirm(Dialog dialog) throws InterruptedException {
		dialog.findViewById(R.id.pay_item_confirm).performClick();
		long deadline = System.currentTimeMillis() + 60000; // only if the answer never comes
		// The loop stops on the first toast, on an alert dialog other than a ProgressDialog, or at
		// the deadline. The progress dialog shown while paying does not count as an answer.
		while (ShadowToast.getLatestToast() == null && !(ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)) && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			// The sleep lets the payment thread run between idles.
			Thread.sleep(10);
		}
	}

	private int storedPayInfo() {
		// Reads from the store rather than the activity, so the check covers what was actually
		// saved.
		return UserDataStore.getRecord(activity, record.getRecordId()).getInt("payInfo");
	}

	@Test
	public void lockedButtonOffersBothItemsAndACancelledPaymentLeavesTheRecordUnpaid() throws Exception {
		openRecord(0);
		Dialog dialog = clickLocked(HIGH_BUTTON);
		assertEquals(2, ((ListView) dialog.findViewById(R.id.pay_item_list)).getAdapter().getCount());
		// Both items start checked, so the total is their sum.
		assertEquals("应付：125元", total(dialog));

		confirm(dialog);
		// The payment ends in this toast, and the record stays unpaid.
		assertEquals(activity.getString(2131296530), ShadowToast.getTextOfLatestToast());
		assertEquals(0, storedPayInfo());
	}

	@Test
	public void verifiedPaymentGrantsTheTierAndUnlocksTheAnalysisScreen() {
		openRecord(0);
		// The callback takes recordId:tier. Calling it directly bypasses the plugin, and tier 16
		// is stored as the record's payInfo.
		PayManager.getInstance(activity).payCallback.onSuccess(record.getRecordId() + ":16");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(16, storedPayInfo());

		activity.findViewById(HIGH_BUTTON).performClick();
		// Once the record is paid, the high button opens PlantActivity instead of the pay dialog.
		assertEquals(PlantActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aResultThatDoesNotVerifyGrantsNothing() throws Exception {
		openRecord(0);
		// The answer reports success but carries a sign that does not verify, so the screen shows
		// R.string.a and stores nothing.
		AlipayPluginService.setAnswer("resultStatus={9000};memo={};result={partner=\"p\"&mmc_action_code=\""
				+ record.getRecordId() + ":16\"&success=\"true\"&sign_type=\"RSA\"&sign=\"AAAA\"}");
		confirm(clickLocked(HIGH_BUTTON));
		assertEquals(activity.getString(R.string.a), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, storedPayInfo());
	}

	@Test
	public void aClosedAnalysisScreenIsNotHeldByThePayManager() {
		openRecord(0);
		controller.pause().stop().destroy();
		PayManager held = ReflectionHelpers.getStaticField(PayManager.class, "instance");
		// After destroy, the singleton must be gone or hold some other context, not the closed
		// screen.
		assertTrue(held == null || held.context != activity);
	}

	@Test
	public void dialogPricesTheCheckedItemsAndOffersOnlyUnpaidOnes() {
		openRecord(16);
		Dialog dialog = clickLocked(BASIC_BUTTON);
		// With payInfo 16 the first item is already paid, so its box is disabled and only the
		// second item is priced.
		assertFalse(check(dialog, 0).isEnabled());
		assertTrue(check(dialog, 1).isChecked());
		assertEquals("应付：50元", total(dialog));

		openRecord(0);
		dialog = clickLocked(HIGH_BUTTON);
		// Unchecking the second item takes the total from 125 to 80, and then unchecking the first
		// leaves nothing to pay.
		check(dialog, 1).performClick();
		assertEquals("应付：80元", total(dialog));
		check(dialog, 0).performClick();
		assertEquals("应付：0元", total(dialog));
	}
}
