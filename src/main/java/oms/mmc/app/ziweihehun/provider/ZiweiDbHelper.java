/*
 * Opens the app's SQLite database at schema version 3 with two tables, person and record, each
 * storing its data as text with creation and update times. Any upgrade drops both tables and
 * recreates them, so rows stored under an older version are lost.
 */
package oms.mmc.app.ziweihehun.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ZiweiDbHelper extends SQLiteOpenHelper {
    
    
    public ZiweiDbHelper(Context context) {
        super(context, "ziweihehun.db", null, 3);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS person (_id INTEGER PRIMARY KEY AUTOINCREMENT,gender INTEGER NOT NULL,data TEXT NOT NULL,history INTEGER NOT NULL,ct INTEGER NOT NULL,ut INTEGER NOT NULL);");
        db.execSQL("CREATE TABLE IF NOT EXISTS record (_id INTEGER PRIMARY KEY AUTOINCREMENT,data TEXT NOT NULL,ct INTEGER NOT NULL,ut INTEGER NOT NULL);");
    }
	
	@Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS person");
        db.execSQL("DROP TABLE IF EXISTS record");
        onCreate(db);
    }


}
