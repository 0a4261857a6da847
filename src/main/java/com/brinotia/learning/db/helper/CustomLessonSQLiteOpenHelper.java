/*
 * Creates the custom_lesson database with one table of an integer id and an image string; the
 * Column constants give those column names to the code that queries the table.
 */
package com.brinotia.learning.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.quavotia.db.DBUtils;

public class CustomLessonSQLiteOpenHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "custom_lesson.db";
	public static final String TABLE_NAME = "custom_lesson";
	private static final int DB_VERSION = 1;
	
	public interface Column{
		public static final String ID = "id";
		public static final String IMAGE = "image";
	}

	public CustomLessonSQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Neither column has a key, constraint or default.
		String create_tbl = "create table " + TABLE_NAME + "("
		+ Column.ID + " integer, "
		+ Column.IMAGE + " varchar(255)"
		+ ")";
		DBUtils.execute(db, create_tbl);
	}

	/**
	 * Empty, so raising DB_VERSION leaves an installed table's schema unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
}
