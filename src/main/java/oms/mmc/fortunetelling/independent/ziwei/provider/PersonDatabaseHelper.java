/*
 * Creates and upgrades the SQLite "person" table, whose rows hold a display name, the pay key text
 * and creation and update times in milliseconds. A fresh database gets one sample row whose key is
 * a fixed prebuilt string, and every upgrade path also adds that row.
 */
package oms.mmc.fortunetelling.independent.ziwei.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class PersonDatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "ziwei.db";

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on databases created with a lower
	 * version.
	 */
	private static final int DATABASE_VERSION = 5;

	public PersonDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS person (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "name VARCHAR(50),key TEXT,ct INTEGER,ut INTEGER);");
		// Runs when the database is first created and again after onUpgrade drops the table, so
		// each of those paths yields exactly one sample row.
		PersonDatabaseHelper.insertDefaultPerson(db);
	}

	// Inserts the sample person with a prebuilt serialized pay key
	private static void insertDefaultPerson(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("name", "张三");
		values.put("key","rO0ABXNyADhvbXMubW1jLmZvcnR1bmV0ZWxsaW5nLmluZGVwZW5kZW50Lnppd2VpLnByb3ZpZGVyLlBheUtleXPYiLyHbihDAgAISQADZGF5SQAGZ2VuZGVySQAFbW9udGhaAAZzYW1wbGVJAAR0aW1lSQAEdHlwZUkABHllYXJMAAhtUGF5SXRlbXQAE0xqYXZhL3V0aWwvSGFzaE1hcDt4cAAAABkAAAABAAAABwEAAAAAAAAAAAAAB8VzcgARamF2YS51dGlsLkhhc2hNYXAFB9rBwxZg0QMAAkYACmxvYWRGYWN0b3JJAAl0aHJlc2hvbGR4cD9AAAAAAAAMdwgAAAAQAAAABnQADmxpdW5pYW5fZGV0YWlsc3IAOW9tcy5tbWMuZm9ydHVuZXRlbGxpbmcuaW5kZXBlbmRlbnQueml3ZWkucHJvdmlkZXIuUGF5RGF0YRUKBbr7TtGVAgABWgAEcGFpZHhwAXQADmh1bnlpbl9nYW5xaW5nc3EAfgAGAXQADHNoaXllX2ZhemhhbnNxAH4ABgF0ABJjYWl5dW5femh1YW5na3VhbmdzcQB+AAYBdAAOamlhbmthbmdfemh1eWlzcQB+AAYBdAANZGFzaGlfemVuZ3lhbnNxAH4ABgF4");
		values.put("ct", System.currentTimeMillis());
		values.put("ut", System.currentTimeMillis());
		db.insert("person", null, values);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Coming from version 4, existing rows are kept and one more sample row is added. From any
		// other older version the table is dropped, losing every stored person, and rebuilt with
		// only the sample row. E.g. 4→5 keeps rows, while 3→5 wipes them.
		if (oldVersion == 4) {
			insertDefaultPerson(db);
		} else {
			db.execSQL("DROP TABLE IF EXISTS person");
			onCreate(db);
		}
	}
}
