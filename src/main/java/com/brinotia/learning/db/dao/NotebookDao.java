/*
 * Keeps practice scores for each item in the notebook table, keyed by type plus content. The four
 * save methods look up the row with getLessonScore and set one part score: taken as is on the
 * first save, averaged with the stored part afterwards. They then let Notebook compute the total
 * with calculateScore, and insert or update. generateValues stamps lastTime on every write. The
 * queries filter by type and score band, ordering rows by newest write or by lowest score. Each
 * method opens its own database and closes it before returning.
 */
package com.brinotia.learning.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.quavotia.db.DBUtils;

import com.brinotia.learning.db.helper.NotebookSQLiteOpenHelper;
import com.brinotia.learning.model.Notebook;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotebookDao {

    private static NotebookDao instance;

    /**
     * Created on the first call; contexts passed on later calls are ignored.
     */
    public static NotebookDao getInstance(Context context){
        if(instance == null){
            instance = new NotebookDao(context);
        }
        return instance;
    }

    private NotebookSQLiteOpenHelper helper;

    private NotebookDao(Context context){
        helper = new NotebookSQLiteOpenHelper(context);
    }

    /**
     * 根据分数等级读取Notebook列表
     * @param scoreLevel
     * @return
     */
    public List<Notebook> getLessonByLevel(int type, int scoreLevel){
        // Bands for the total score: 1 keeps scores below 60, 2 keeps 60 to 79, and 3 keeps 80 and
        // above, since score>=80 already implies score>=60. Any other level keeps every row of the
        // type.
        String selection = "type=?";
        if(scoreLevel == 1)
            selection += " AND score<60";
        else if(scoreLevel == 2)
            selection += " AND score>=60 AND score<80";
        else if(scoreLevel == 3)
            selection += " AND score>=60 AND score>=80";

        List<Notebook> lessons = new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        // The rows written most recently come first.
        Cursor cursor = db.query("notebook", null, selection, new String[]{String.valueOf(type)}, null, null, "lastTime DESC");
        while (cursor.moveToNext()){
            lessons.add(fetchValues(cursor));
        }
        cursor.close();
        db.close();
        return lessons;
    }

    /**
     * 获取分数最低的lesson
     * @param type
     * @param count
     * @return
     */
    public List<Notebook> getWorstLessons(int type, int count){
        // The count is passed as the SQL limit, so a count of 5 returns the five lowest-scored
        // rows of the type, or fewer if fewer exist.
        List<Notebook> lessons = new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        // Lowest score of this type first, with at most count rows returned.
        Cursor cursor = db.query("notebook", null,  "type=?", new String[]{String.valueOf(type)}, null, null, "score", String.valueOf(count));
        while(cursor.moveToNext()){
            lessons.add(fetchValues(cursor));
        }
        cursor.close();
        db.close();
        return lessons;
    }

    /**
     * 通过type和content获取记录
     * @param type
     * @param content
     * @return
     */
    public Notebook getLessonScore(int type, String content){
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("notebook", null, "type=? AND content=?", new String[]{String.valueOf(type), content}, null, null, null);
        Notebook notebook = null;
        // Only the first match is used; the method returns null when type and content have no row.
        if(cursor.moveToNext())
            notebook = fetchValues(cursor);
        cursor.close();
        db.close();
        return notebook;
    }

    /**
     * 插入或更新WordScore
     * @param type
     * @param content
     * @param score
     */
    public void saveWord(int type, String content, int score){
        // Marks whether the lookup found no row, which decides between insert and update at the
        // end.
        boolean usingInsert = false;

        // 获取与type、content对应的记录，修改并保存
        Notebook notebook = getLessonScore(type, content);
        if(notebook == null) {
            notebook = new Notebook();
            notebook.setType(type);
            notebook.setContent(content);
            notebook.setWordScore(score);
            usingInsert = true;
        } else{
            // 计算新的分数：取这次与上一次的平均值
            int oldScore = notebook.getWordScore();
            // Integer average of the old and new word scores, so an old 70 and a new 85 give 155 /
            // 2 = 77, truncated.
            notebook.setWordScore((score + oldScore) / 2);
        }

        // 计算总分
        notebook.calculateScore();

        // An existing row is rewritten in place by update, which matches on the same type and
        // content used in the lookup.
        if(usingInsert)
            insert(notebook);
        else
            update(notebook);
    }

    /**
     * 保存Image分数
     * @param type
     * @param content
     * @param score
     */
    public void saveImage(int type, String content, int score){
        // Same steps as saveWord for the image part score; for example, an old 40 and a new 51
        // give 45.
        boolean usingInsert = false;
        Notebook notebook = getLessonScore(type, content);
        if(notebook == null) {
            notebook = new Notebook();
            notebook.setType(type);
            notebook.setContent(content);
            notebook.setImageScore(score);
            usingInsert = true;
        } else{
            int oldScore = notebook.getImageScore();
            notebook.setImageScore((score + oldScore) / 2);
        }
        notebook.calculateScore();
        if(usingInsert)
            insert(notebook);
        else
            update(notebook);
    }

    /**
     * 保存Spell分数
     * @param type
     * @param content
     * @param score
     */
    public void saveSpell(int type, String content, int score){
        // Same steps as saveWord, applied to the spell part score.
        boolean usingInsert = false;
        Notebook notebook = getLessonScore(type, content);
        if(notebook == null) {
            notebook = new Notebook();
            notebook.setType(type);
            notebook.setContent(content);
            notebook.setSpellScore(score);
            usingInsert = true;
        } else{
            int oldScore = notebook.getSpellScore();
            notebook.setSpellScore((score + oldScore) / 2);
        }
        notebook.calculateScore();
        if(usingInsert)
            insert(notebook);
        else
            update(notebook);
    }

    /**
     * 保存Read分数
     * @param type
     * @param content
     * @param score
     */
    public void saveRead(int type, String content, int score){
        // Same steps as saveWord, applied to the read part score.
        boolean usingInsert = false;
        Notebook notebook = getLessonScore(type, content);
        if(notebook == null) {
            notebook = new Notebook();
            notebook.setType(type);
            notebook.setContent(content);
            notebook.setReadScore(score);
            usingInsert = true;
        } else{
            int oldScore = notebook.getReadScore();
            notebook.setReadScore((score + oldScore) / 2);
        }
        notebook.calculateScore();
        if(usingInsert)
            insert(notebook);
        else
            update(notebook);
    }

    /**
     * 保存数据
     * @param notebook
     */
    public void insert(Notebook notebook){
        SQLiteDatabase db = helper.getWritableDatabase();
        // Adds a row without checking for an existing one; the save methods call it only after
        // getLessonScore found none.
        db.insert("notebook", null, generateValues(notebook));
        db.close();
    }

    /**
     * 更新数据
     * @param notebook
     */
    public void update(Notebook notebook){
        SQLiteDatabase db = helper.getWritableDatabase();
        // Rewrites every column of the matching row, including all four part scores, and refreshes
        // lastTime.
        db.update("notebook", generateValues(notebook), "type=? AND content=?", new String[]{String.valueOf(notebook.getType()), notebook.getContent()});
        db.close();
    }

    /**
     * 删除一条记录
     * @param type
     * @param content
     */
    public void delete(int type, String content){
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removes every row with this type and content.
        db.delete("notebook", "type=? AND content=?", new String[]{String.valueOf(type), content});
        db.close();
    }

    /**
     * 生成插入、更新时用的values
     * @param notebook
     * @return
     */
    private ContentValues generateValues(Notebook notebook){
        ContentValues values = new ContentValues();
        values.put("type", notebook.getType());
        values.put("content", notebook.getContent());
        values.put("score", notebook.getScore());
        // lastTime is the current time in milliseconds, so every insert or update moves the row to
        // the front of getLessonByLevel's ordering.
        values.put("lastTime", new Date().getTime());
        values.put("score_read", notebook.getReadScore());
        values.put("score_word", notebook.getWordScore());
        values.put("score_image", notebook.getImageScore());
        values.put("score_spell", notebook.getSpellScore());
        return values;
    }

    /**
     * 通过查询结果集获取值
     * @param cursor
     * @return
     */
    private Notebook fetchValues(Cursor cursor){

        // lastTime is not read back into the Notebook. Content and type are read through DBUtils,
        // and the scores by column index.
        Notebook notebook = new Notebook();
        notebook.setContent(DBUtils.getString(cursor, "content"));
        notebook.setType(DBUtils.getInt(cursor, "type"));
        notebook.setScore(cursor.getInt(cursor.getColumnIndex("score")));
        notebook.setReadScore(cursor.getInt(cursor.getColumnIndex("score_read")));
        notebook.setWordScore(cursor.getInt(cursor.getColumnIndex("score_word")));
        notebook.setImageScore(cursor.getInt(cursor.getColumnIndex("score_image")));
        notebook.setSpellScore(cursor.getInt(cursor.getColumnIndex("score_spell")));
        return notebook;
    }

    /**
     * Uses the same band rules as getLessonByLevel, so for the same arguments it counts the rows
     * that method lists.
     */
    public int getNotebookCount(int type, int scoreLevel){
        String selection = "type=?";
        if(scoreLevel == 1)
            selection += " AND score<60";
        else if(scoreLevel == 2)
            selection += " AND score>=60 AND score<80";
        else if(scoreLevel == 3)
            selection += " AND score>=60 AND score>=80";

        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("notebook", null, selection, new String[]{String.valueOf(type)}, null, null, null);
        int result = cursor.getCount();
        cursor.close();
        db.close();
        return result;
    }
}
