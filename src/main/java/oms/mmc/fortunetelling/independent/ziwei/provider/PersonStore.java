/*
 * Keeps one process-wide instance holding the database helper, with static helpers that encode a
 * PersonInfo into key text and insert a person row. Inserts go straight through the helper's
 * writable database and then notify observers of personUri.
 */
package oms.mmc.fortunetelling.independent.ziwei.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Calendar;

import oms.mmc.util.Logger;
import oms.mmc.signature.Base64Util;

public class PersonStore {
	Context context;

	PersonDatabaseHelper databaseHelper = null;

	public static final Uri personUri = Uri
			.parse("content://oms.mmc.fortunetelling.lingjimiaoxuan.fate.ziwei.provider/person");

	private PersonStore(Context context) {
		this.context = context;
		databaseHelper = new PersonDatabaseHelper(context);
	}

	/**
	 * Created lazily on first use and keeps the first Context passed in for the rest of the
	 * process.
	 */
	static PersonStore instance = null;

	// Serializes the person's pay state and encodes it as text
	public static String encodePayKey(PersonInfo pi) {
		PayKey pk = new PayKey();
		pk.sample = pi.sample;
		pk.gender = pi.gender;
		pk.type = pi.type;
		pk.year = pi.calendar.get(Calendar.YEAR);
		// Converts the 0-based Calendar month back to the 1-based form the PersonInfo constructor
		// takes, e.g. JANUARY (0) is stored as 1.
		pk.month = pi.calendar.get(Calendar.MONTH) + 1;
		pk.day = pi.calendar.get(Calendar.DAY_OF_MONTH);
		pk.time = pi.time;
		// Assigns the PersonInfo's own map, not a copy, so the flags are serialized exactly as
		// they stand now.
		pk.mPayItem = pi.payItems;
		
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream;
		try {
			objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			objectOutputStream.writeObject(pk);
			objectOutputStream.flush();
			// Closing before toByteArray ensures every serialized byte has reached the buffer; an
			// IOException anywhere makes the method return null.
			objectOutputStream.close();
			String key = Base64Util.encode(byteArrayOutputStream.toByteArray(),
					byteArrayOutputStream.toByteArray().length);
			return key;
		} catch (IOException e) {
			Logger.warn("", e);
		}
		return null;
	}

	private static PersonStore getInstance(Context context) {
		// Only creation is synchronized; later calls return the field without taking the lock.
		synchronized (PersonStore.class) {
			if (instance == null)
				instance = new PersonStore(context);
		}
		return instance;
	}

	public static void insertPerson(Context context, String name, String key) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("key", key);
		values.put("ct", System.currentTimeMillis());
		values.put("ut", System.currentTimeMillis());

		PersonStore ps = PersonStore.getInstance(context);
		SQLiteDatabase sqlite = ps.databaseHelper.getWritableDatabase();
		// insert returns the new row id, or -1 when it fails; observers are notified in either
		// case.
		long rowId = sqlite.insert("person", null, values);
		ps.context.getContentResolver().notifyChange(personUri, null, false);
		Uri personUri = Uri.withAppendedPath(PersonStore.personUri,
				String.valueOf(rowId));
	}
}
