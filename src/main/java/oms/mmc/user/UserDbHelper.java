/*
 * Opens the mmc_user.db SQLite database with a person table and a record table. Each table is
 * keyed by a UNIQUE text id and holds a data blob with its data_fp.
 */
package oms.mmc.user;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * UserDataStore 的数据库：person 表和 record 表
 */
public class UserDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "mmc_user.db";
	private static final int DATABASE_VERSION = 1;

	public UserDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A second row with an existing person_id or record_id violates the UNIQUE constraint.
		db.execSQL("CREATE TABLE person (person_id TEXT UNIQUE, name TEXT, gender INTEGER, date INTEGER, type INTEGER,"
				+ " version INTEGER, appid TEXT, person_ct INTEGER, person_ut INTEGER, data BLOB, data_fp TEXT)");
		db.execSQL("CREATE TABLE record (record_id TEXT UNIQUE, record_ct INTEGER, record_ut INTEGER, data BLOB, data_fp TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops both tables, losing every stored person and record.
		db.execSQL("DROP TABLE IF EXISTS person");
		db.execSQL("DROP TABLE IF EXISTS record");
		onCreate(db);
	}
}
