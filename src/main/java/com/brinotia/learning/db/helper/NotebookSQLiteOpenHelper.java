/*
 * Creates notebook.db with one notebook table holding a type, a text content, four per-mode score
 * columns, a last-time value and an overall score; every column except content defaults to 0. The
 * Column constants name these columns for the code that reads and writes the table.
 */
package com.brinotia.learning.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.quavotia.db.DBUtils;

public class NotebookSQLiteOpenHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "notebook.db";
	public static final String TABLE_NAME = "notebook";
	private static final int DB_VERSION = 1;
	
	public interface Column{
		public static final String TYPE = "type";
		public static final String CONTENT = "content";
		public static final String SCORE_READ = "score_read";
		public static final String SCORE_WORD = "score_word";
		public static final String SCORE_IMAGE = "score_image";
		public static final String SCORE_SPELL = "score_spell";
		public static final String LAST_TIME = "lastTime";
		public static final String SCORE = "score";
	}

	public NotebookSQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only content lacks a default, so an insert that omits it stores null there while every
		// numeric column starts at 0.
		String create_tbl = "create table " + TABLE_NAME + "("
		+ Column.TYPE + " integer default 0, "
		+ Column.CONTENT + " varchar(255), "
		+ Column.SCORE_READ + " int default 0, " 
		+ Column.SCORE_WORD + " int default 0, " 
		+ Column.SCORE_IMAGE + " int default 0, " 
		+ Column.SCORE_SPELL + " int default 0, " 
		+ Column.LAST_TIME + " integer default 0, " 
		+ Column.SCORE + " integer default 0"
		+ ")";
		DBUtils.execute(db, create_tbl);
	}

	/**
	 * Empty: increasing DB_VERSION alone will not add or change columns in an installed database.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	

}
