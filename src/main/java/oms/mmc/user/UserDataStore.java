/*
 * Stores people and records in a local SQLite database as Java-serialized blobs, each with a
 * checksum column from Crc32Util, and returns them only when that checksum still matches. The
 * static methods get the shared instance, which owns a UserDbHelper, and work through
 * content-style Uris. uriMatcher turns a Uri into a code, and query() and delete() map that code
 * to a table and an optional id filter. Writes serialize the object, compute its fingerprint and
 * insert the row; reads recompute the fingerprint, compare it, then deserialize, and records
 * reload each of their persons by id. Writes call notifyChanged so open cursors refresh.
 */
package oms.mmc.user;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import oms.mmc.util.Logger;
import oms.mmc.util.StringUtils;
import oms.mmc.signature.Crc32Util;

public class UserDataStore {
	/**
	 * Created by the constructor; getInstance builds a new store whenever this is null, so a store
	 * without a helper is never handed out.
	 */
	UserDbHelper dbHelper = null;
	/**
	 * Context of the call that created the instance; it is used only to reach the content resolver
	 * for change notifications.
	 */
	Context context;
	

    /**
     * personUri and recordUri are the roots that getPerson, getRecord and deletePerson extend with
     * an id segment; uriMatcher has no pattern for the user path.
     */
    public static final Uri personUri = Uri
            .parse("content://oms.mmc.database.user.provider/person");
    public static final Uri recordUri = Uri.parse("content://oms.mmc.database.user.provider/record");
    public static final Uri userUri = Uri.parse("content://oms.mmc.database.user.provider/user");
	
	
	
	private static final UriMatcher uriMatcher;
	private static final HashMap<String, String> personProjectionMap;
	private static final HashMap<String, String> recordProjectionMap;
	static {
		// Codes as query() and delete() read them: 0 all persons, 1 one person by the id in the
		// second segment, 2 and 3 the male and female filters, 4 all records, 5 one record by id.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("oms.mmc.database.user.provider", "person", 0);
		uriMatcher.addURI("oms.mmc.database.user.provider", "person/male", 2);
		uriMatcher.addURI("oms.mmc.database.user.provider", "person/female", 3);
		uriMatcher.addURI("oms.mmc.database.user.provider", "person/*", 1);
		uriMatcher.addURI("oms.mmc.database.user.provider", "record", 4);
		uriMatcher.addURI("oms.mmc.database.user.provider", "record/*", 5);

		// Identity mapping of each person column; because query() passes a null projection, these
		// eleven columns are exactly what person cursors return.
		personProjectionMap = new HashMap<String, String>();
		personProjectionMap.put("person_id", "person_id");
		personProjectionMap.put("data", "data");
		personProjectionMap.put("date", "date");
		personProjectionMap.put("data_fp", "data_fp");
		personProjectionMap.put("version", "version");
		personProjectionMap.put("name", "name");
		personProjectionMap.put("type", "type");
		personProjectionMap.put("gender", "gender");
		personProjectionMap.put("appid", "appid");	
		personProjectionMap.put("person_ut", "person_ut");
		personProjectionMap.put("person_ct", "person_ct");

		recordProjectionMap = new HashMap<String, String>();
		recordProjectionMap.put("record_id", "record_id");
		recordProjectionMap.put("record_ut", "record_ut");
		recordProjectionMap.put("record_ct", "record_ct");
		recordProjectionMap.putAll(personProjectionMap);
	}

	private UserDataStore(Context context){
		this.context = context;
		dbHelper = new UserDbHelper(context);
	}
	static UserDataStore instance = null;

	/**
	 * 取得单例
	 * 
	 * @return UserDataStore
	 */
	public static UserDataStore getInstance(Context context) {
		synchronized (UserDataStore.class) {
			// The first caller's context is kept for the life of the instance; later contexts are
			// ignored unless the instance is rebuilt.
			if (instance == null || instance.dbHelper == null) {
				instance = new UserDataStore(context);
			}
			return instance;
		}
	}
	
	
	
	private void notifyChanged() {
		// personUri is the notification key that query() puts on every cursor and that the
		// person screen observes.
		context.getContentResolver().notifyChange(personUri, null, Boolean.FALSE);
	}
	/**
	 * 将用户添加到数据库中
	 * 先序列化用户信息，然后计算出特征码，构造ContentValues添加到数据库中。
	 * 
	 * @param context
	 * @param user
	 * @return 返回新增的人的Uri
	 */
	public static Uri addPerson(Context context, PersonMap user) {
		
		// Null means serialization or the checksum failed, so nothing is written and the caller
		// gets person/-1.
		ContentValues values = personToValues(user);
		if (values == null) {
			Logger.logError("values == null,add person is wrong");
			return Uri.withAppendedPath(personUri, "-1");
		}
		String table = null;
		UserDataStore instance = getInstance(context);

		// personUri always matches code 0, so table resolves to "person" here.
		switch (uriMatcher.match(personUri)) {
			case 0:
			case 1:
			case 2:
			case 3:
				table = "person";
				break;
			case 4:
			case 5:
				table = "record";
				break;
		}

		SQLiteDatabase db = instance.dbHelper.getWritableDatabase();
		// insert returns the SQLite row id, not person_id, or -1 on failure; for example row 7
		// yields person/7 and a failure yields person/-1 with no notification.
		long rowId = db.insert(table, null, values);

		if (rowId != -1) {
			//发送通知
			instance.notifyChanged();
		}
		return Uri.withAppendedPath(personUri, String.valueOf(rowId));
	}
	/**把个人信息中体转换成ContentValues
	 * @param personMap
	 * @return
	 */
	private static ContentValues personToValues(PersonMap personMap) {
		ContentValues values = null;
		byte[] data = serializePerson(personMap);
		String fp = computeFingerprint(data);
		// A null blob from serializePerson makes the checksum fail too, so this one check covers
		// both failures.
		if (fp == null) {
			return values;
		}
		values = new ContentValues();
		values.put("person_id", personMap.getID());
		values.put("name", personMap.getName());
		values.put("gender", personMap.getGender());
		values.put("date", personMap.getDateTime());
		values.put("type", personMap.getType());
		values.put("version", personMap.getVersion());
		values.put("appid", personMap.getAppId());
		values.put("person_ct", personMap.getCreateTime());
		values.put("person_ut", personMap.getUpdateTime());
		values.put("data", data);
		values.put("data_fp", fp);
		return values;
	}

	private static ContentValues recordToValues(RecordMap recordMap) {
		ContentValues values = new ContentValues();
		values.put("record_id", recordMap.getRecordId());
		values.put("record_ct", recordMap.getCreateTime());
		values.put("record_ut", recordMap.getUpdateTime());
		byte[] data = recordMap.getData();
		// The blob comes from RecordMap itself rather than Java serialization; cursorToRecord
		// hands it back through setData.
		String fp = computeFingerprint(data);

		values.put("data", data);
		values.put("data_fp", fp);
		return values;
	}

	/**
	 * 计算数据的特征码，出错返回null
	 * @param data
	 * @return
	 */
	private static String computeFingerprint(byte[] data) {
		// Returns null when the checksum throws (null data); callers treat null as a failed checksum, never as a value.
		String fp = null;
		try {
			fp = Crc32Util.checksum(data);
		} catch (RuntimeException e) {
			Logger.logException(e.getMessage(), e);
		}
		return fp;
	}

	/**
	 * 删除用户
	 * 
	 * @param context
	 * @param user
	 * @return 返回删除的行数
	 */
	public static int deletePerson(Context context, PersonMap user) {
		// The person id becomes the last segment, which matches code 1, so delete() filters on
		// person_id equal to that id.
		Uri uri = Uri.withAppendedPath(personUri, user.getID());
		return getInstance(context).delete(uri, null, null);
	}

	/**
	 * 获取所有的用户
	 * 
	 * @param context
	 * @return
	 */
	public static List<PersonMap> getAllPersons(Context context) {
		List<PersonMap> result = new ArrayList<PersonMap>();

		UserDataStore instance = getInstance(context);
		Cursor query = instance.query(personUri);
		// Rows that fail the checksum or do not deserialize come back null and are skipped, so the
		// list can be shorter than the table; the cursor is closed on both branches.
		if (query.moveToFirst()){
			while (!query.isAfterLast()) {
				PersonMap person = cursorToPerson(query);
				if(person != null){
					result.add(person);
				}
				query.moveToNext();
			}
			query.close();
		}
		else{
			query.close();
		}

		return result;
	}

	/**
	 * 用给定的人创建一个记录并保存
	 * 
	 * @param context
	 * @param recordId
	 * @param personsMap
	 */

	public static void createRecord(Context context, String recordId, List<PersonMap> personsMap) {
		long createtime = System.currentTimeMillis();
		// Creation and update times start equal, taken from the same clock reading.
		RecordMap record = new RecordMap(recordId, personsMap, createtime,createtime);
		saveRecord(context,record);
	}

	/**
	 * 保存本次记录 先保存人，在保存记录
	 * 
	 * @param context
	 * @param record
	 */
	public static void saveRecord(Context context, RecordMap record) {
		Collection<PersonMap> persons = record.getPersons();
		UserDataStore instance = getInstance(context);
		
		SQLiteDatabase db = instance.dbHelper.getWritableDatabase();
		
		// Persons and the record row commit together, so a reader never sees a committed record
		// without the person rows written in this call.
		db.beginTransaction();
		ContentValues values;
		for (PersonMap person : persons) {
			try {
				values = personToValues(person);
				// Any failure converting or inserting one person is swallowed, so the remaining
				// persons and the record are still written.
				db.insertOrThrow("person", null, values);
			} catch (Exception e) {
				// 插入失败时忽略
			}
		}
		
		values = recordToValues(record);
		// insert reports failure as -1 rather than throwing, so the transaction is still marked
		// successful and the person rows commit.
		db.insert("record", null, values);
		try {
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.logException(e.getMessage(), e);
		}
		db.endTransaction();
		// Fires even if no row was written.
		instance.notifyChanged();
	}

	/**
	 * 编辑一个记录，先更新各个人信息，之后更新表中的记录
	 * 
	 * @param context
	 * @param record
	 */
	public static void updateRecord(Context context, RecordMap record) {
		Collection<PersonMap> persons = record.getPersons();
		UserDataStore instance = getInstance(context);
		SQLiteDatabase db = instance.dbHelper.getWritableDatabase();
		db.beginTransaction();
		ContentValues values;
		for (PersonMap person : persons) {
			try {
				values = personToValues(person);
				// Persons are inserted, not updated; if the insert for a person fails, that
				// person's stored row stays as it was.
				db.insertOrThrow("person", null, values);
			} catch (Exception e) {
			}
		}
		values = recordToValues(record);
		// Matches by record_id; if no row has that id, nothing changes and no row is created.
		db.update("record", values, "record_id=?", new String[] { record.getRecordId() });
		try {
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.logException(e.getMessage(), e);
		}
		
		db.endTransaction();
		instance.notifyChanged();
	}

	/**
	 * 删除记录
	 * 
	 * @param context
	 * @param record
	 */
	public static void deleteRecord(Context context, RecordMap record) {
		String recordID = record.getRecordId();
		// Uses the list Uri (code 4) with an explicit selection, so delete() skips its own id
		// filter.
		getInstance(context).delete(recordUri, "record_id=?", new String[] { recordID });
	}

	/**
	 * 获取所有的记录
	 * 
	 * @param context
	 * @return
	 */
	public static List<RecordMap> getAllRecords(Context context) {
		List<RecordMap> result = new ArrayList<RecordMap>();
		UserDataStore instance = getInstance(context);
		Cursor query = instance.query(recordUri);
		if (query.moveToFirst()){
			while (!query.isAfterLast()) {
				RecordMap record = cursorToRecord(context, query);
				if (record != null) {
					result.add(record);
				}
				query.moveToNext();
			}
			query.close();
		} else {
			query.close();
		}
		return result;
	}

	/**
	 * 获取一个用户
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	public static PersonMap getPerson(Context context, String id) {
		Uri uri = Uri.withAppendedPath(personUri, id);
		UserDataStore instance = getInstance(context);
		// Code 1 query with the id escaped into the WHERE clause; an empty cursor yields null.
		Cursor query = instance.query(uri);
		if (query.moveToFirst()){
			PersonMap person = cursorToPerson(query);
			query.close();
			return person;
		} else{
			query.close();
			return null;
		}
	}

	/**
	 * @param cursor
	 * @return
	 */
	private static PersonMap cursorToPerson(Cursor cursor) {
		int blobIndex = cursor.getColumnIndex("data");
		byte[] blob = cursor.getBlob(blobIndex);

		int fpIndex = cursor.getColumnIndex("data_fp");
		String dbFp = cursor.getString(fpIndex);

		String dataFp = computeFingerprint(blob);
		PersonMap person = null;
		// Both fingerprints must be non-empty and equal; for example, a blob changed after it was
		// stored gives a different checksum, and the row is dropped.
		if (StringUtils.isEmpty(dbFp) || StringUtils.isEmpty(dataFp)
				|| !dbFp.equals(dataFp)) {
			Logger.logError("数据检验失败:db data:" + dataFp + "  data:" + dbFp);
		} else {
			person = deserializePerson(blob);
		}
		return person;
	}

	private static PersonMap deserializePerson(byte[] blob) {
		PersonMap person = null;
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(blob);
			ObjectInputStream ois = new ObjectInputStream(bais);
			Object parserObj = ois.readObject();

			// Null, an object of another type, or a stream or class error all give null rather
			// than an exception.
			if (parserObj == null) {
				return person;
			}

			if (!(parserObj instanceof PersonMap)) {
				return person;
			}
			person = (PersonMap) parserObj;
		} catch (StreamCorruptedException e) {
			Logger.logException(e.getMessage(), e);
		} catch (IOException e) {
			Logger.logException(e.getMessage(), e);
		} catch (ClassNotFoundException e) {
			Logger.logException(e.getMessage(), e);
		}

		return person;
	}

	/**
	 * 获取一个记录
	 * 
	 * @param context
	 * @param recordId
	 * @return
	 * 
	 */
	public static RecordMap getRecord(Context context, String recordId) {
		Uri uri = Uri.withAppendedPath(recordUri, recordId);
		UserDataStore instance = getInstance(context);
		Cursor query = instance.query(uri);
		if (query.moveToFirst()){
			RecordMap record = cursorToRecord(context, query);
			query.close();
			return record;
		} else{
			query.close();
			return null;
		}
	}

	/**
	 * @param context
	 * @param cursor
	 * @return
	 */
	public static RecordMap cursorToRecord(Context context, Cursor cursor) {
		RecordMap record = null;

		int idIndex = cursor.getColumnIndex("record_id");
		String dbRecordId = cursor.getString(idIndex);

		int fpIndex = cursor.getColumnIndex("data_fp");
		String dbFp = cursor.getString(fpIndex);

		int blobIndex = cursor.getColumnIndex("data");
		byte[] blob = cursor.getBlob(blobIndex);

		// Same check as cursorToPerson: an empty or mismatched fingerprint rejects the row before
		// any parsing.
		String dataFp = computeFingerprint(blob);
		if (StringUtils.isEmpty(dataFp) || StringUtils.isEmpty(dbFp)
				|| !dataFp.equals(dbFp)) {
			Logger.logError("数据检验失败:db data:" + dbFp + "  data:" + dataFp);
			return null;
		}
		record = new RecordMap();
		// setData rebuilds the record from the blob, and its id and person ids are then read back
		// from the object.
		record.setData(blob);

		// Guards against a blob stored under another row's record_id; a mismatch rejects the
		// record.
		if (!dbRecordId.equals(record.getRecordId())) {
			Logger.logError("数据ID不一置! db:" + dbRecordId + "  data:" + record.getRecordId());
			return null;
		}
		List<String> personIDs = record.getPersonIDs();
		List<PersonMap> persons = new ArrayList<PersonMap>();
		PersonMap person;
		// Each person is loaded with its own query and checksum check, and a single missing or
		// invalid person makes the whole record null.
		for (String id : personIDs) {
			person = getPerson(context, id);
			if (person == null) {
				record = null;
				break;
			}
			persons.add(person);
		}
		if (record != null) {
			record.addPersons(persons);
		}
		return record;
	}

	/**
	 * 将一个人存入byte数组中 1.如果出错则返回null
	 * 
	 * @param person
	 * @return
	 */
	private static byte[] serializePerson(PersonMap person) {
		byte[] data = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos;
		try {
			// Standard Java serialization; an IOException leaves data null, which
			// computeFingerprint then reports as a failed checksum.
			oos = new ObjectOutputStream(baos);
			oos.writeObject(person);
			oos.flush();
			oos.close();
			data = baos.toByteArray();
		} catch (IOException e) {
			Logger.logException(e.getMessage(), e);
		}
		return data;
	}

	private int delete(Uri uri, String selection,
			String[] selectionArgs) {
		String table = null;
		switch (uriMatcher.match(uri)) {
			case 0:
			case 1:
			case 2:
			case 3:
				// The second path segment is the id, e.g. person/42 gives "42"; it becomes the
				// filter only when the caller passed no selection.
				String id = uri.getPathSegments().get(1);
				if (selection == null && id != null) {
					selection = "person_id=?";
					selectionArgs = new String[] { id };
				}
				table = "person";
				break;
			case 4:
				table = "record";
				break;
			case 5:
				String recordId = uri.getPathSegments().get(1);
				if (selection == null && recordId != null) {
					selection = "record_id=?";
					selectionArgs = new String[] { recordId };
				}
				table = "record";
				break;
		}
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = db.delete(table, selection, selectionArgs);
		// Notifies only when rows were removed, so a delete that matches nothing leaves observers
		// alone.
		if (count > 0) {
			notifyChanged();
		}
		
		return count;
	}

	public final Cursor query(Uri uri) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String sortOrder = null;
		switch (uriMatcher.match(uri)) {
			case 0:
				qb.setProjectionMap(personProjectionMap);
				qb.setTables("person");
				sortOrder = "person_ct";
				break;
			case 1:
				qb.setProjectionMap(personProjectionMap);
				qb.setTables("person");
				// appendWhereEscapeString quotes the id, so person/42 yields WHERE person_id='42'.
				qb.appendWhere("person_id=");
				qb.appendWhereEscapeString(uri.getPathSegments().get(1));
				break;
			case 2:
				qb.setProjectionMap(personProjectionMap);
				qb.setTables("person");
				// person/male filters on gender=1 and person/female on gender=0; both lists are
				// ordered by creation time.
				qb.appendWhere("gender=1");
				sortOrder = "person_ct";
				break;
			case 3:
				qb.setProjectionMap(personProjectionMap);
				qb.setTables("person");
				qb.appendWhere("gender=0");
				sortOrder = "person_ct";
				break;
			case 4:
				// No projection map is set for records, so record cursors return all columns of
				// the table.
				qb.setTables("record");
				sortOrder = "record_ct";
				break;
			case 5:
				qb.setTables("record");
				qb.appendWhere("record_id=");
				qb.appendWhereEscapeString(uri.getPathSegments().get(1));
				sortOrder = "record_ct";
				break;
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// With a null projection the builder takes its columns from the projection map where one
		// is set; list results are sorted by creation time in ascending order.
		Cursor c = qb.query(db, null, null, null, null,
				null, sortOrder);

		// Every cursor watches personUri, whatever uri was queried, and notifyChanged fires on that
		// same uri, so any insert, update or delete refreshes all open cursors.
		if (c != null) {
			// Tell the cursor what uri to watch, so it knows when its source
			// data changes
			c.setNotificationUri(context.getContentResolver(), UserDataStore.personUri);
		}

		return c;
	}

}
