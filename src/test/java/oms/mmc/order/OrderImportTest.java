/*
 * Robolectric tests of order import. The first writes an AES-encrypted order file, named after the
 * package, to external storage. Its body is well formed but its signature is 128 zero bytes, and
 * the test checks that OrderImporter leaves the file in place and stores no record. The second
 * skips the file and the signature: it looks up handlers by type through HandlerRegistry, gives
 * them JSON items, and checks what they write to UserDataStore, the ordermap table and the person
 * table.
 */
package oms.mmc.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Base64;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import oms.mmc.app.ziweihehun.TestSupport;
import oms.mmc.fortunetelling.independent.ziwei.provider.PayKey;
import oms.mmc.fortunetelling.independent.ziwei.provider.PersonDatabaseHelper;
import oms.mmc.order.handler.HandlerRegistry;
import oms.mmc.order.handler.OrderHandler;
import oms.mmc.order.handler.OrderItem;
import oms.mmc.user.PersonMap;
import oms.mmc.user.RecordMap;
import oms.mmc.user.UserDataStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Order files: the signature check refuses a file this project writes; handlers write what an item holds. */
@RunWith(RobolectricTestRunner.class)
public class OrderImportTest {

	private Application app;

	/**
	 * Each test starts from the application TestSupport.freshApp returns.
	 */
	@Before
	public void setUp() throws Exception {
		app = TestSupport.freshApp();
	}

	@Test
	public void badSignatureFileRefusedAndKept() throws Exception {
		// External storage is marked mounted before the order file is written there and imported.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// orders holds a JSON array as a string, not as an array. It carries one BaZiHeHun item
		// whose appdata is the array text from heHun().
		JSONObject body = new JSONObject().put("packageName", app.getPackageName())
				.put("orders", new JSONArray().put(new JSONObject().put("apptype", "BaZiHeHun").put("appdata", heHun())).toString())
				.put("sign", Base64.getEncoder().encodeToString(new byte[128]));
		// The body is encrypted with the key from the asset simple_key.dat, using the provider's
		// default AES transformation. The importer can therefore decrypt it, and the refusal comes
		// from the signature.
		InputStream keyIn = app.getAssets().open("simple_key.dat");
		byte[] key = keyIn.readAllBytes();
		keyIn.close();
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		// The file sits directly under the external storage directory with the package name as its
		// name; mkdirs creates that directory when it is missing.
		File file = new File(Environment.getExternalStorageDirectory(), app.getPackageName());
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(cipher.doFinal(body.toString().getBytes("UTF-8")));
		out.close();

		OrderImporter.importOrders(app);

		assertTrue(file.exists());
		assertTrue(UserDataStore.getAllRecords(app).isEmpty());
	}

	@Test
	public void handlersWriteTheirItems() throws Exception {
		// handle returns true when it has written the item. The record's first person is the male
		// from heHun(). His month and hour are stored as given (3 and 8), so monthofyear is
		// 1-based.
		assertTrue(handler("BaZiHeHun", heHun()).handle(app));
		RecordMap record = UserDataStore.getAllRecords(app).get(0);
		PersonMap male = record.getPersons().get(0);
		assertEquals("张三", male.getName());
		assertEquals(3, male.getInt("monthofyear"));
		assertEquals(12, male.getInt("dayofmonth"));
		assertEquals(8, male.getInt("hourofday"));
		assertTrue(male.getBoolean("is_saved"));
		// The ordermap row is keyed by the record id, and its appid column holds the order type.
		Cursor order = new OrderDbHelper(app).getReadableDatabase().rawQuery(
				"SELECT appid FROM ordermap WHERE order_id=?", new String[] { record.getRecordId() });
		assertTrue(order.moveToFirst());
		assertEquals("BaZiHeHun", order.getString(0));
		order.close();

		// A ZIWEI item's data is a JSON array of people, each with a date in epoch milliseconds.
		JSONObject ziwei = new JSONObject().put("name", "王五").put("gender", 1).put("date", millis(1985, 5, 6, 10))
				.put("type", 0).put("code", 1);
		assertTrue(handler("ZIWEI", new JSONArray().put(ziwei).toString()).handle(app));
		SQLiteDatabase db = new PersonDatabaseHelper(app).getReadableDatabase();
		Cursor people = db.rawQuery("SELECT name, key FROM person ORDER BY _id", null);
		// The sample row the helper writes and the imported row both hold a PayKey.
		while (people.moveToNext()) {
			// Each key column holds MIME Base64 text of a Java-serialized object; decoding and
			// reading it must give a PayKey.
			assertTrue(new ObjectInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(people.getString(1))))
					.readObject() instanceof PayKey);
		}
		// Rows are ordered by _id, so the imported person is the last row.
		assertTrue(people.moveToLast());
		assertEquals("王五", people.getString(0));
		people.close();
	}

	/**
	 * findHandler gives a class that is created through its no-argument constructor. The item must
	 * be set before handle is called.
	 */
	private OrderHandler handler(String type, String data) throws Exception {
		OrderHandler handler = (OrderHandler) new HandlerRegistry().findHandler(type).newInstance();
		handler.setOrderItem(new OrderItem(type, data));
		return handler;
	}

	/**
	 * One couple with millisecond birth dates and an empty webdata.
	 */
	private static String heHun() throws Exception {
		return new JSONArray().put(new JSONObject().put("malename", "张三").put("maledate", millis(1989, 3, 12, 8))
				.put("femalename", "李四").put("femaledate", millis(1989, 9, 9, 12)).put("webdata", "")).toString();
	}

	/**
	 * month is 1-based. Minutes and seconds are zeroed, but milliseconds keep the current time's
	 * value, and the default time zone applies.
	 */
	private static long millis(int year, int month, int day, int hour) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, day, hour, 0, 0);
		return cal.getTimeInMillis();
	}
}
