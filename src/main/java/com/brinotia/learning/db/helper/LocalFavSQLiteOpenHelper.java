/*
 * Opens localfav.db and, on first creation, builds the localfav table of course and fav integers
 * keyed by an autoincrement id.
 */
package com.brinotia.learning.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LocalFavSQLiteOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "localfav.db";
	private static final int VERSION = 1;
	
	public LocalFavSQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String create_tbl = "create table localfav("
					+ "id integer primary key autoincrement, "
					+ "course integer, "
					+ "fav integer"
					+ ")";
		db.execSQL(create_tbl);
	}

	/**
	 * Does nothing, so a version bump alters no existing table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
}
