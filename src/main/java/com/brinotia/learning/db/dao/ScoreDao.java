/*
 * Stores one best score per lesson in the score table. getScore returns -1 when the lesson has no
 * row, and saveOrUpdate uses that value to choose between inserting a new row and raising an
 * existing score.
 */
package com.brinotia.learning.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinotia.learning.db.helper.ScoreSQLiteOpenHelper;

public class ScoreDao {
	private ScoreSQLiteOpenHelper helper;
	
	public ScoreDao(Context context) {
		helper = new ScoreSQLiteOpenHelper(context);
	}
	
	public int getScore(int lesson) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("score", null, 
				"lesson=?", new String[]{String.valueOf(lesson)}, 
				null, null, null);
		// -1 is the no-row result that saveOrUpdate tests for.
		int score = -1;
		if(cursor.moveToNext()){
			score = cursor.getInt(cursor.getColumnIndex("score"));
		}
		cursor.close();
		db.close();
		return score;
	}
	
	public void saveOrUpdate(int lesson, int score){
		int oldScore = getScore(lesson);
		// Only ever raises a stored score: with 70 stored, saving 60 changes nothing and saving 85
		// updates the row to 85.
		if(oldScore < 0){
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("lesson", lesson);
			values.put("score", score);
			db.insert("score", "id", values);
			db.close();
		}
		else if(score > oldScore){
			update(lesson, score);
		}
	}
	
	public void update(int lesson, int score){
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("score", score);
		db.update("score", values, "lesson=?", new String[]{String.valueOf(lesson)});
		db.close();
	}
}
