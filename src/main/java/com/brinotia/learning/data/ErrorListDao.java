/*
 * Writes wrong words into the error_list table through ErrorListSQLHelper, one lesson number and
 * word per row, opening and closing a writable database on every insert.
 */
package com.brinotia.learning.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/***
 * 封装了有关错词本的数据库操作
 *
 * ***/

public class ErrorListDao {

    private ErrorListSQLHelper helper;

    public ErrorListDao(Context context){
        helper = new ErrorListSQLHelper(context);
    }

    /**
     * 保存错误的词汇：
     * 课程，Id， 错误的词汇
     * 其中 ID 为自动生成
     * ***/
    public long insertErrorWord(int lesson, String errorWord){

        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("lesson", lesson);
        values.put("error_word", errorWord);

        // The id column is passed as the null-column hack; insert returns the new row ID, or -1 if
        // the insert fails.
        long id = sqLiteDatabase.insert("error_list",
                "id",
                values);

        sqLiteDatabase.close();
        return id;
    }
}
