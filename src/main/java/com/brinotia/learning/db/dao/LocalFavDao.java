/*
 * Records favourite course ids in the localfav table through a single shared instance. favCourse
 * checks isFav first, so it adds a course at most once. disfavCourse removes every row for that
 * course. Each method opens its own database and closes it before returning.
 */
package com.brinotia.learning.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinotia.learning.db.helper.LocalFavSQLiteOpenHelper;

/**
 * 本地收藏工具类
 */
public class LocalFavDao {

    private static LocalFavDao instance;

    /**
     * Built on the first call; later contexts are not used.
     */
    public static LocalFavDao getInstance(Context context){
        if(instance == null){
            instance = new LocalFavDao(context);
        }
        return instance;
    }

    private LocalFavSQLiteOpenHelper helper;

    private LocalFavDao(Context context){
        helper = new LocalFavSQLiteOpenHelper(context);
    }

    public boolean isFav(int courseId){
        SQLiteDatabase db = helper.getWritableDatabase();
        String selection = "course=?";
        String[] args = {String.valueOf(courseId)};
        Cursor cursor = db.query("localfav", null, selection, args, null, null, null);
        // True when at least one row holds this course id.
        boolean result = cursor.getCount() > 0;
        cursor.close();
        db.close();
        return result;
    }

    public void favCourse(int courseId){
        // Skipping a course that is already a favourite keeps favCourse from adding a second row
        // for it.
        if(isFav(courseId))
            return;
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("course", courseId);
        db.insert("localfav", "id", values);
        db.close();
    }

    public void disfavCourse(int courseId){
        SQLiteDatabase db = helper.getWritableDatabase();
        // Deletes every row for the course, so a course left with duplicate rows is cleared in one
        // call.
        String sql = "delete from localfav where course="+courseId;
        db.execSQL(sql);
        db.close();
    }
}
