/*
 * Opens the mmc_order.db SQLite database and creates its one table, ordermap, whose rows hold an
 * order id, a mapdata blob, a version, two fingerprints, an app id and the ct and ut integers.
 */
package oms.mmc.order;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * OrderStore 的数据库：ordermap 表
 */
public class OrderDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "mmc_order.db";
	private static final int DATABASE_VERSION = 1;

	public OrderDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE ordermap (order_id TEXT, mapdata BLOB, version INTEGER, data_fp TEXT, order_fp TEXT,"
				+ " appid TEXT, ct INTEGER, ut INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table, so raising DATABASE_VERSION discards every stored
		// order.
		db.execSQL("DROP TABLE IF EXISTS ordermap");
		onCreate(db);
	}
}
