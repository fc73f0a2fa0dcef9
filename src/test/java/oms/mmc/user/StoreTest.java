/*
 * Robolectric tests of UserDataStore. Two tests start MainActivity and check what its first run
 * leaves behind. One looks at the sample person and record, whose ids are kept in the
 * sample_shared preferences. The other checks rows from the older RecordProvider: they are written
 * beforehand as Base64 Java-serialized PersonData and RecordData, and must be copied into the new
 * store with their payInfo. The remaining tests call the store directly for four cases: a row
 * whose data_fp no longer matches, a record that loses a person, the male path, and a person added
 * twice.
 */
package oms.mmc.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;

import oms.mmc.app.ziweihehun.MainActivity;
import oms.mmc.app.ziweihehun.R;
import oms.mmc.app.ziweihehun.TestSupport;
import oms.mmc.app.ziweihehun.provider.PersonData;
import oms.mmc.app.ziweihehun.provider.RecordData;
import oms.mmc.app.ziweihehun.provider.RecordProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The person and record store: first-run samples, the old database import, and the store's rules. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = TestSupport.freshApp();
	}

	@Test
	public void firstRunWritesSamples() throws Exception {
		// Starting MainActivity runs the first-run code; the ids it saved in sample_shared lead to
		// the sample rows.
		TestSupport.startMain(MainActivity.class, null);
		SharedPreferences prefs = app.getSharedPreferences("sample_shared", 0);
		PersonMap sample = UserDataStore.getPerson(app, prefs.getString("sample_person_id", null));
		assertEquals(app.getString(R.string.sample_person), sample.getName());
		RecordMap record = UserDataStore.getRecord(app, prefs.getString("sample_record_id", null));
		// getPersonIDs lists the male id and then the female id, and getPersons follows the same
		// order below.
		assertEquals(17, record.getInt("payInfo"));
		assertEquals(Arrays.asList(prefs.getString("sample_record_male_id", null),
				prefs.getString("sample_record_female_id", null)), record.getPersonIDs());
		Calendar male = Calendar.getInstance();
		male.setTimeInMillis(record.getPersons().get(0).getDateTime());
		Calendar female = Calendar.getInstance();
		female.setTimeInMillis(record.getPersons().get(1).getDateTime());
		// Only the male's day and the female's hour are checked, both in the default time zone.
		assertEquals(12, male.get(Calendar.DAY_OF_MONTH));
		assertEquals(12, female.get(Calendar.HOUR_OF_DAY));
	}

	@Test
	public void firstRunImportsOldDatabase() throws Exception {
		// oldRow returns the inserted URI, whose last segment is the row id that the old
		// RecordData refers to. Gender 1 is used for the man and 0 for the woman.
		Uri male = oldRow(RecordProvider.PERSON_URI, new PersonData("王五", null, 1, 0, 1985, 5, 6, 10, "1985年5月6日 10时"), 1);
		Uri female = oldRow(RecordProvider.PERSON_URI, new PersonData("赵六", null, 0, 0, 1987, 8, 9, 14, "1987年8月9日 14时"), 0);
		// payInfo 0xf1 lets this record be told apart from the sample record after the import.
		oldRow(RecordProvider.RECORD_URI, new RecordData(Integer.parseInt(male.getLastPathSegment()),
				Integer.parseInt(female.getLastPathSegment()), 0xf1), null);

		TestSupport.startMain(MainActivity.class, null);

		RecordMap imported = null;
		// Keeps the record with payInfo 0xf1. If none was imported, imported stays null and the
		// next line throws.
		for (RecordMap record : UserDataStore.getAllRecords(app)) {
			if (record.getInt("payInfo") == 0xf1) {
				imported = record;
			}
		}
		// The imported record lists the woman first and the man second, the reverse of the order
		// the ids were given to RecordData. Her month 8 is kept 1-based.
		PersonMap wife = imported.getPersons().get(0);
		assertEquals("赵六", wife.getName());
		assertEquals(8, wife.getInt("monthofyear"));
		assertEquals("王五", imported.getPersons().get(1).getName());
	}

	/**
	 * Java-serializes data and stores its Base64 text in the data column, then inserts the row
	 * through the content resolver. A non-null gender marks a person row and also sets history to
	 * 1; null is used for record rows. ct and ut are both set to 1.
	 */
	private Uri oldRow(Uri table, Serializable data, Integer gender) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(data);
		out.close();
		ContentValues values = new ContentValues();
		values.put("data", Base64.getEncoder().encodeToString(bytes.toByteArray()));
		if (gender != null) {
			values.put("gender", gender);
			values.put("history", 1);
		}
		values.put("ct", 1L);
		values.put("ut", 1L);
		return app.getContentResolver().insert(table, values);
	}

	@Test
	public void checksumMismatchDropsRow() {
		// Overwrites the stored data_fp of a saved person with "0". The store must then return
		// null for that person and leave it out of getAllPersons.
		PersonMap person = PersonMap.newInstance("张三", 1, 0L, 0, "ziweihehun");
		UserDataStore.addPerson(app, person);
		ContentValues tampered = new ContentValues();
		tampered.put("data_fp", "0");
		// The write goes through the store's dbHelper so that only data_fp changes and the store's
		// own write path is bypassed.
		UserDataStore.getInstance(app).dbHelper.getWritableDatabase().update("person", tampered, "person_id=?",
				new String[] { person.getID() });
		assertNull(UserDataStore.getPerson(app, person.getID()));
		assertTrue(UserDataStore.getAllPersons(app).isEmpty());
	}

	@Test
	public void recordWithMissingPersonDropped() {
		PersonMap male = PersonMap.newInstance("张三", 1, 0L, 0, "ziweihehun");
		PersonMap female = PersonMap.newInstance("李四", 0, 0L, 0, "ziweihehun");
		// createRecord stores both persons together with record r1; deleting one person must make
		// the record unreadable.
		UserDataStore.createRecord(app, "r1", Arrays.asList(male, female));
		UserDataStore.deletePerson(app, female);
		assertNull(UserDataStore.getRecord(app, "r1"));
		assertTrue(UserDataStore.getAllRecords(app).isEmpty());
	}

	@Test
	public void malePathListsOnlyMen() {
		UserDataStore.addPerson(app, PersonMap.newInstance("张三", 1, 0L, 0, "ziweihehun"));
		UserDataStore.addPerson(app, PersonMap.newInstance("李四", 0, 0L, 0, "ziweihehun"));
		// Appending "male" to personUri filters on gender, so of the two persons only the one with
		// gender 1 comes back.
		Cursor men = UserDataStore.getInstance(app).query(Uri.withAppendedPath(UserDataStore.personUri, "male"));
		assertEquals(1, men.getCount());
		men.moveToFirst();
		assertEquals("张三", men.getString(men.getColumnIndex("name")));
		men.close();
	}

	@Test
	public void duplicatePersonIdKeepsOneRow() {
		PersonMap male = PersonMap.newInstance("张三", 1, 0L, 0, "ziweihehun");
		PersonMap female = PersonMap.newInstance("李四", 0, 0L, 0, "ziweihehun");
		UserDataStore.addPerson(app, male);
		// Adding the same id a second time inserts nothing and returns a URI whose last segment is
		// -1.
		assertEquals("-1", UserDataStore.addPerson(app, male).getLastPathSegment());
		// A record with an already stored person is still saved; the person row stays single.
		UserDataStore.createRecord(app, "r2", Arrays.asList(male, female));
		List<PersonMap> persons = UserDataStore.getAllPersons(app);
		// Two persons: the male stored once plus the female that createRecord added.
		assertEquals(2, persons.size());
		assertEquals(2, UserDataStore.getRecord(app, "r2").getPersons().size());
	}
}
