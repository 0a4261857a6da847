/*
 * Creates score.db with one table of (id, lesson, score) rows the first time the database is
 * opened.
 */
package com.brinotia.learning.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Best quiz score per course; the lesson column holds the course id.
 */
public class ScoreSQLiteOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "score.db";
	/**
	 * onCreate runs only when score.db does not exist yet, so an installed database keeps the
	 * table as first created.
	 */
	private static final int VERSION = 1;
	
	public ScoreSQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String create_tbl = "create table score("
					+ "id integer primary key autoincrement, "
					+ "lesson integer, "
					+ "score integer"
					+ ")";
		db.execSQL(create_tbl);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
}
