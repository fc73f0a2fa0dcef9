/*
 * Content provider over two SQLite tables, person and record, reached through ZiweiDbHelper, with
 * static helpers that turn its cursors back into Person and HehunRecord objects. Each row keeps
 * its payload in the data column as Base64 text of a serialized PersonData or RecordData, with
 * _id, ct and ut beside it. Reading a record row decodes its RecordData and then queries the
 * person URI again for each partner. Every write notifies one shared URI that every query cursor
 * watches, so a change to either table refreshes all open cursors.
 */
package oms.mmc.app.ziweihehun.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oms.mmc.util.Logger;
import oms.mmc.util.StringUtils;
import oms.mmc.signature.Base64Util;

public class RecordProvider extends ContentProvider {
	public static final Uri PERSON_URI = Uri
			.parse("content://oms.mmc.fortunetelling.loverspair.ziweihehun.provider/person");
	public static final Uri RECORD_URI = Uri
			.parse("content://oms.mmc.fortunetelling.loverspair.ziweihehun.provider/record");
	static final Uri ZIWEIHEHUN_URI = Uri
			.parse("content://oms.mmc.fortunetelling.loverspair.ziweihehun.provider/ziweihehun");

	private static final UriMatcher URI_MATCHER;
	private static final HashMap<String, String> PERSON_PROJECTION_MAP;
	private static final HashMap<String, String> RECORD_PROJECTION_MAP;

	ZiweiDbHelper dbHelper = null;

	static {
		// Codes 0 to 3 address the person table and 4 to 5 the record table. The # wildcard
		// matches digits only, so person/male and person/female get their own codes rather than
		// code 1.
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI("oms.mmc.fortunetelling.loverspair.ziweihehun.provider", "person", 0);
		URI_MATCHER.addURI("oms.mmc.fortunetelling.loverspair.ziweihehun.provider", "person/#", 1);
		URI_MATCHER.addURI("oms.mmc.fortunetelling.loverspair.ziweihehun.provider", "person/male", 2);
		URI_MATCHER.addURI("oms.mmc.fortunetelling.loverspair.ziweihehun.provider", "person/female", 3);
		URI_MATCHER.addURI("oms.mmc.fortunetelling.loverspair.ziweihehun.provider", "record", 4);
		URI_MATCHER.addURI("oms.mmc.fortunetelling.loverspair.ziweihehun.provider", "record/#", 5);

		// A query projection may only name columns in the map for its table, and a null projection
		// returns the mapped columns; the record map has no gender or history.
		PERSON_PROJECTION_MAP = new HashMap<String, String>();
		PERSON_PROJECTION_MAP.put("_id", "_id");
		PERSON_PROJECTION_MAP.put("data", "data");
		PERSON_PROJECTION_MAP.put("gender", "gender");
		PERSON_PROJECTION_MAP.put("history", "history");
		PERSON_PROJECTION_MAP.put("ct", "ct");
		PERSON_PROJECTION_MAP.put("ut", "ut");

		RECORD_PROJECTION_MAP = new HashMap<String, String>();
		RECORD_PROJECTION_MAP.put("_id", "_id");
		RECORD_PROJECTION_MAP.put("data", "data");
		RECORD_PROJECTION_MAP.put("ct", "ct");
		RECORD_PROJECTION_MAP.put("ut", "ut");
	}

	public RecordProvider() {
	}

	/**
	 * Only record/# turns its path segment into a filter, and only when where is null. Person
	 * URIs, including person/# and person/male, delete by the caller's where alone, so a null
	 * where on them removes every person row. Change listeners are notified even when nothing was
	 * deleted.
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		String rowId;
		int count;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String tableName = null;

		switch (URI_MATCHER.match(uri)) {
		case 0:
		case 1:
		case 2:
		case 3:
			tableName = "person";
			break;

		case 4:
			tableName = "record";
			break;

		case 5:
			rowId = uri.getPathSegments().get(1);

			// A caller-supplied where wins, so record/7 with where "ct<100" ignores the 7.
			if (where == null && rowId != null) {
				where = "_id=?";
				whereArgs = new String[] { rowId };
			}
			tableName = "record";
			break;

		default:
			break;
		}

		count = db.delete(tableName, where, whereArgs);

		notifyChanged();

		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Codes 4 and 5 both insert into record, and no path id is used for the new row. The result
	 * appends the new row id to the request URI, so inserting into .../person with new id 5 gives
	 * .../person/5. A failed insert returns -1, which is appended as is.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String tableName = null;

		switch (URI_MATCHER.match(uri)) {
		case 0:
		case 1:
		case 2:
		case 3:
			tableName = "person";
			break;

		case 4:
		case 5:
			tableName = "record";
			break;

		default:
			break;
		}

		long rowId = db.insert(tableName, null, initialValues);

		notifyChanged();

		return Uri.withAppendedPath(uri, String.valueOf(rowId));
	}

	@Override
	public boolean onCreate() {
		dbHelper = new ZiweiDbHelper(getContext());

		return true;
	}

	/**
	 * person/# and record/# add _id equal to the last path segment, which # guarantees is numeric.
	 * person/male and person/female add gender=1 or gender=0 (1 is male per PersonData), each with
	 * history=1. SQLiteQueryBuilder ANDs these conditions with the caller's selection.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (URI_MATCHER.match(uri)) {
		case 0:
			qb.setProjectionMap(PERSON_PROJECTION_MAP);
			qb.setTables("person");
			break;

		case 1:
			qb.setProjectionMap(PERSON_PROJECTION_MAP);
			qb.setTables("person");
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			break;

		case 2:
			qb.setProjectionMap(PERSON_PROJECTION_MAP);
			qb.setTables("person");
			qb.appendWhere("gender=1 AND history=1");
			break;

		case 3:
			qb.setProjectionMap(PERSON_PROJECTION_MAP);
			qb.setTables("person");
			qb.appendWhere("gender=0 AND history=1");
			break;

		case 4:
			qb.setTables("record");
			qb.setProjectionMap(RECORD_PROJECTION_MAP);
			break;

		case 5:
			qb.setProjectionMap(RECORD_PROJECTION_MAP);
			qb.setTables("record");
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			break;

		default:
			break;
		}

		Cursor c = qb.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null,
				sortOrder);

		if (c != null) {
			// Cursors from every table are registered on the shared URI, because notifyChanged
			// always notifies that URI and not the request URI.
			c.setNotificationUri(getContext().getContentResolver(), ZIWEIHEHUN_URI);
		}
		return c;
	}

	/**
	 * Uses the same table choice and record/# rule as delete: the path id becomes the filter only
	 * when selection is null.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count;
		String rowId;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String tableName = null;

		switch (URI_MATCHER.match(uri)) {
		case 0:
		case 1:
		case 2:
		case 3:
			tableName = "person";
			break;

		case 4:
			tableName = "record";
			break;

		case 5:
			rowId = uri.getPathSegments().get(1);

			if (selection == null && rowId != null) {
				selection = "_id=?";
				selectionArgs = new String[] { rowId };
			}
			tableName = "record";
			break;

		default:
			break;
		}

		count = db.update(tableName, values, selection, selectionArgs);

		notifyChanged();

		return count;
	}

	/**
	 * Passing false for syncToNetwork notifies local observers only.
	 */
	private void notifyChanged() {
		getContext().getContentResolver().notifyChange(ZIWEIHEHUN_URI, null, false);
	}

	/**
	 * 从游标中读出所有的记录.
	 */
	public static List<HehunRecord> getRecordList(Context context, Cursor c) {
		List<HehunRecord> recordList = new ArrayList<HehunRecord>();
		HehunRecord record = null;
		// Reads from the first row to the end and leaves the cursor open for the caller. A row
		// that does not decode to RecordData is skipped. Each kept row costs two more queries, and
		// a missing person leaves null in that slot instead of dropping the record.
		if (c != null && c.moveToFirst()) {
			while (!c.isAfterLast()) {
				record = null;
				int id = c.getInt(c.getColumnIndex("_id"));
				long createTime = c.getLong(c.getColumnIndex("ct"));
				long updateTime = c.getLong(c.getColumnIndex("ut"));
				String data = c.getString(c.getColumnIndex("data"));
				Object stored = deserializeFromString(data);
				if (stored instanceof RecordData) {
					RecordData recordData = (RecordData) stored;
					Person maleData = getPersonById(context, recordData.maleId);
					Person femaleData = getPersonById(context, recordData.femaleId);
					record = new HehunRecord(id, maleData, femaleData, createTime, updateTime, recordData.payinfo);
				}

				if (record != null) {
					recordList.add(record);
				}

				c.moveToNext();
			}
		}

		return recordList;
	}

	public static List<Person> getPersonList(Cursor c) {
		List<Person> personList = new ArrayList<Person>();
		// Rows that do not decode to PersonData are dropped; the cursor is not closed here.
		if (c != null && c.moveToFirst()) {
			while (!c.isAfterLast()) {
				Person person = readPerson(c);
				if (person != null) {
					personList.add(person);
				}
				c.moveToNext();
			}
		}
		return personList;
	}

	/**
	 * Null or empty text returns null without decoding, and decoding or deserialization errors are
	 * logged and also return null. If Base64 decoding throws, bins is still null, and the empty
	 * catch absorbs the resulting exception from close.
	 */
	private static Object deserializeFromString(String base64Text) {
		Object obj = null;
		if (!StringUtils.isEmpty(base64Text)) {
			ByteArrayInputStream bins = null;
			try {
				byte[] data = Base64Util.decode(base64Text);
				bins = new ByteArrayInputStream(data);
				obj = deserialize(bins);
			} catch (Exception e){
				Logger.error("", e);
			}finally {
				try {
					bins.close();
				} catch (Exception e) {
				}
			}
		}
		return obj;
	}

	private static Object deserialize(InputStream in) {
		Object obj = null;
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(in) {
				// Any class descriptor other than PersonData or RecordData throws
				// InvalidClassException, which the outer catch logs, and the method returns null.
				// Strings and primitives do not pass through here. A field of another class type
				// added to either holder would make its stored objects fail this check.
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					String name = desc.getName();
					if (!PersonData.class.getName().equals(name) && !RecordData.class.getName().equals(name)) {
						throw new InvalidClassException(name, "unexpected class in stored data");
					}
					return super.resolveClass(desc);
				}
			};
			obj = ois.readObject();
		} catch (Exception e) {
			Logger.error("", e);
		}finally {
			try {
				ois.close();
			} catch (Exception e) {
			}
		}
		return obj;
	}

	/**
	 * Reads the current row without moving the cursor. _id, ct and ut come from columns and the
	 * rest from the serialized PersonData; undecodable data or another stored type gives null.
	 */
	private static Person readPerson(Cursor cursor) {
		if (cursor == null)
			return null;

		int id = cursor.getInt(cursor.getColumnIndex("_id"));
		long createTime = cursor.getLong(cursor.getColumnIndex("ct"));
		long updateTime = cursor.getLong(cursor.getColumnIndex("ut"));
		String data = cursor.getString(cursor.getColumnIndex("data"));
		Object stored = deserializeFromString(data);
		if (stored == null)
			return null;
		if (stored instanceof PersonData) {
			PersonData dbPerson = (PersonData) stored;
			return new Person(id, dbPerson.name, dbPerson.avatarPath, dbPerson.gender, dbPerson.type, dbPerson.year,
					dbPerson.monthOfYear, dbPerson.day, dbPerson.hour, dbPerson.dateStr, createTime, updateTime);
		}
		return null;
	}

	/**
	 * Builds PERSON_URI plus the id, the form matched as code 1 in query and filtered by _id. With
	 * no matching row it logs and returns null, and the cursor is closed on both paths.
	 */
	private static Person getPersonById(Context context, int id) {
		Uri uri = Uri.withAppendedPath(PERSON_URI, String.valueOf(id));
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		Person person = null;
		if (!cursor.moveToFirst()) {
			Logger.error("RecordProvider", "cursor 不能移到第一!");
			cursor.close();
		} else {
			person = readPerson(cursor);
			cursor.close();
		}
		return person;
	}

}
