/*
 * Creates the History table in a database named by APP_NAME at version 2. The id column is TEXT
 * while HistoryCache writes integers into it.
 */
package com.belvevia.touch.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class HistoryDbHelper extends SQLiteOpenHelper {
	private static final String TABLE_NAME = "History";
	private static final int DB_VERSION = 2;
	private static final String APP_NAME = "Babylon";
	private static final String CREATE_TABLE_SQL = "CREATE TABLE History (id TEXT, picture TEXT, icon BLOB, posx0 INTEGER, posx1 INTEGER, posy0 INTEGER, posy1 INTEGER, fromflag TEXT, toflag TEXT, result TEXT, value TEXT, translate TEXT);";
	final HistoryCache cache;

	HistoryDbHelper(HistoryCache cache,Context context) {
		super(context, APP_NAME, null, DB_VERSION);
		this.cache = cache;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it, discarding all saved history rows.
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
		onCreate(db);
	}

	
}
