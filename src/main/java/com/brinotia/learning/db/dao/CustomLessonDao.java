/*
 * Keeps one custom image path per lesson id in the custom_lesson table, through a single shared
 * instance. Each method opens a writable database and closes it before returning. saveOrUpdate
 * reads the stored path first, inserting when it is empty and updating otherwise.
 */
package com.brinotia.learning.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.quavotia.db.DBUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.learning.db.helper.CustomLessonSQLiteOpenHelper;

/**
 * 自定义课程
 */
public class CustomLessonDao {

    private static CustomLessonDao instance;

    /**
     * The instance is created on the first call, and contexts passed on later calls are ignored.
     */
    public static CustomLessonDao getInstance(Context context){
        if (instance == null){
            instance = new CustomLessonDao(context);
        }
        return instance;
    }

    private CustomLessonSQLiteOpenHelper helper;

    public CustomLessonDao(Context context){
        helper = new CustomLessonSQLiteOpenHelper(context);
    }

    /**
     * 获取数据
     * @param lessonId
     * @return
     */
    public String getCustomImage(int lessonId){
        SQLiteDatabase db = helper.getWritableDatabase();
        String result=null;
        Cursor cursor = db.query("custom_lesson", null, "id=?", new String[]{String.valueOf(lessonId)}, null, null, null);
        // Only the first matching row is read; the method returns null when the lesson has no row.
        if (cursor.moveToNext()){
            result = DBUtils.getString(cursor, "image");
        }
        cursor.close();
        db.close();
        return result;
    }


    /**
     * 添加自定义数据
     * @param lessonId
     * @param imgPath
     */
    public void saveOrUpdate(int lessonId, String imgPath){
        String storedImage = getCustomImage(lessonId);
        // A row whose image is null or empty counts as missing here, so insert is chosen for it
        // too.
        if(StringUtils.isEmpty(storedImage)){
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("id", lessonId);
            values.put("image", imgPath);
            db.insert("custom_lesson", null, values);
            db.close();
        }else{
            update(lessonId, imgPath);
        }
    }

    /**
     * 更新
     * @param lessonId
     * @param imgPath
     */
    public void update(int lessonId, String imgPath){
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("image", imgPath);
        // Rewrites the image of every row with this id and changes nothing when no row matches.
        db.update("custom_lesson", values, "id=?", new String[]{String.valueOf(lessonId)});
        db.close();
    }

    /**
     * 删除
     * @param lessonId
     */
    public void delete(int lessonId){
        SQLiteDatabase db = helper.getWritableDatabase();
        // The int id is joined into the SQL text, so all rows with this id are removed.
        String sql = "delete from custom_lesson where id="+lessonId;
        db.execSQL(sql);
        db.close();
    }
}
