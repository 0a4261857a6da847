/*
 * Keeps three tables in one SQLite file through a single app-wide helper: course categories,
 * courses and each course's lessons. Category rows split into study and game lists by comparing
 * their type with 1000; courses are read per category, by favourite or by id; lessons are replaced
 * per course in one transaction. Writes from the server merge with local state: categories keep
 * their favourite flag, and courses keep fields the server leaves empty.
 */
package cn.quavotia.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.quavotia.db.DBUtils;
import cn.quavotia.model.data.Course;
import cn.quavotia.model.data.CourseType;
import cn.quavotia.model.data.Lesson;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the online course categories, the courses listed or downloaded from them and their
 * lessons. Game categories have a type of 1000 or more.
 */
public class CourseDao extends SQLiteOpenHelper {
    /**
     * Also opened by DBUtils when migrating older files.
     */
    public static final String DB_NAME = "quavotia_course.db";
    /**
     * Category types from this value on count as games, and those below it as study.
     */
    private static final int GAME_TYPE = 1000;

    /**
     * Created on first use and kept for the life of the process.
     */
    private static CourseDao instance;

    public static CourseDao getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the helper from holding on to an activity.
            instance = new CourseDao(context.getApplicationContext());
        }
        return instance;
    }

    private CourseDao(Context context) {
        // Version 1 with an empty onUpgrade, so a version bump would change nothing in existing
        // files.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement goes through DBUtils.execute, so a failing create is logged and the
        // others still run.
        DBUtils.execute(db, "create table course_type(id integer primary key, name varchar(255), type integer, "
                + "image_url varchar(255), label varchar(255), amount integer, url varchar(255), fav integer default 0)");
        DBUtils.execute(db, "create table course(id integer primary key, name varchar(255), image varchar(255), "
                + "description text, type integer, player varchar(64), age integer, weight integer, state integer default 0, "
                + "fav integer default 0, last_time integer default 0, cur_time integer default 0)");
        // lesson has no primary key: rows are found only by course, and updateLesson replaces them
        // as a group.
        DBUtils.execute(db, "create table lesson(id integer, course integer, course_type integer, type integer, "
                + "name varchar(255), image varchar(255), description text, voice varchar(255), effort varchar(255), spell varchar(255))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<CourseType> loadStudy() {
        // The selection binds 1000, so study categories are those with a type below it.
        return loadCourseTypes("type<?");
    }

    public List<CourseType> loadGame() {
        // Game categories have a type of 1000 or more.
        return loadCourseTypes("type>=?");
    }

    private List<CourseType> loadCourseTypes(String selection) {
        List<CourseType> list = new ArrayList<CourseType>();
        // There is no order clause, so rows come in the order SQLite reads them.
        Cursor cursor = getReadableDatabase().query("course_type", null, selection,
                new String[]{String.valueOf(GAME_TYPE)}, null, null, null);
        while (cursor.moveToNext()) {
            list.add(toCourseType(cursor));
        }
        cursor.close();
        return list;
    }

    public CourseType getCourseType(int id) {
        Cursor cursor = getReadableDatabase().query("course_type", null, "id=?",
                new String[]{String.valueOf(id)}, null, null, null);
        // Null when no category has the id.
        CourseType type = cursor.moveToFirst() ? toCourseType(cursor) : null;
        cursor.close();
        return type;
    }

    /**
     * Inserts new categories and updates known ones; the local favourite flag is kept.
     */
    public void saveCourseTypes(List<CourseType> types) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (CourseType type : types) {
                ContentValues values = new ContentValues();
                values.put("name", type.getName());
                values.put("type", type.getType());
                values.put("image_url", type.getImageUrl());
                values.put("label", type.getLabel());
                values.put("amount", type.getAmount());
                values.put("url", type.getUrl());
                // Update first; only when no row has the id is a new row inserted with id and fav,
                // so a later server refresh never overwrites a favourite set here.
                if (db.update("course_type", values, "id=?", new String[]{String.valueOf(type.getId())}) == 0) {
                    values.put("id", type.getId());
                    values.put("fav", type.getFav());
                    db.insert("course_type", null, values);
                }
            }
            // All categories commit together; an exception leaves the table as it was.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sets only the fav column and leaves the rest of the category untouched.
     */
    public void favCourseType(int id, int fav) {
        ContentValues values = new ContentValues();
        values.put("fav", fav);
        getWritableDatabase().update("course_type", values, "id=?", new String[]{String.valueOf(id)});
    }

    public int getLessonAmountByType(int type) {
        Cursor cursor = getReadableDatabase().rawQuery("select count(*) from lesson where course_type=?",
                new String[]{String.valueOf(type)});
        // Counts lessons by their stored course_type, across all courses of that category.
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return count;
    }

    public Course getCourse(int id) {
        Cursor cursor = getReadableDatabase().query("course", null, "id=?",
                new String[]{String.valueOf(id)}, null, null, null);
        // Null when the course is unknown.
        Course course = cursor.moveToFirst() ? toCourse(cursor) : null;
        cursor.close();
        return course;
    }

    /**
     * The courses of one category, from position start on, favourites first.
     */
    public List<Course> getCourseByType(int type, int start) {
        List<Course> list = new ArrayList<Course>();
        // Limit -1 means no limit, so the offset alone pages the results: start 20 skips the first
        // twenty rows in the order fav, then weight highest first, then id.
        Cursor cursor = getReadableDatabase().rawQuery(
                "select * from course where type=? order by fav desc, weight desc, id limit -1 offset ?",
                new String[]{String.valueOf(type), String.valueOf(start)});
        while (cursor.moveToNext()) {
            list.add(toCourse(cursor));
        }
        cursor.close();
        return list;
    }

    /**
     * The favourite courses, of every category.
     */
    public List<Course> getFavCourses() {
        List<Course> list = new ArrayList<Course>();
        // Any fav above 0 counts, and rows are ordered by id.
        Cursor cursor = getReadableDatabase().rawQuery("select * from course where fav>0 order by id", null);
        while (cursor.moveToNext()) {
            list.add(toCourse(cursor));
        }
        cursor.close();
        return list;
    }

    /**
     * Writes only the fields that are set, so refreshing a listed course keeps its local state.
     */
    public void saveUnempty(Course course) {
        // Collects only set fields, so a course with just an id and fav 1 writes only fav; the two
        // times are tested inline because they are longs.
        ContentValues values = new ContentValues();
        putUnempty(values, "name", course.getName());
        putUnempty(values, "image", course.getImage());
        putUnempty(values, "description", course.getDescription());
        putUnempty(values, "player", course.getPlayer());
        putUnempty(values, "type", course.getType());
        putUnempty(values, "age", course.getAge());
        putUnempty(values, "weight", course.getWeight());
        putUnempty(values, "state", course.getState());
        putUnempty(values, "fav", course.getFav());
        if (course.getLastTime() != 0) values.put("last_time", course.getLastTime());
        if (course.getCurrentTime() != 0) values.put("cur_time", course.getCurrentTime());
        SQLiteDatabase db = getWritableDatabase();
        // With something to write, an update of the row with this id ends here; otherwise, or when
        // no row has the id, the values plus the id are inserted.
        if (values.size() > 0 && db.update("course", values, "id=?", new String[]{String.valueOf(course.getId())}) > 0) {
            return;
        }
        values.put("id", course.getId());
        db.insert("course", null, values);
    }

    private static void putUnempty(ContentValues values, String key, String value) {
        if (value != null && value.length() > 0) values.put(key, value);
    }

    /**
     * 0 counts as unset, so state, fav, age and the like cannot be reset to 0 here; favCourse and
     * updateCourseState write 0 directly.
     */
    private static void putUnempty(ContentValues values, String key, int value) {
        if (value != 0) values.put(key, value);
    }

    public void favCourse(int id, int fav) {
        ContentValues values = new ContentValues();
        values.put("fav", fav);
        getWritableDatabase().update("course", values, "id=?", new String[]{String.valueOf(id)});
    }

    public void deleteCourse(int id) {
        // The course's lessons stay in the lesson table; deleteLesson removes them.
        getWritableDatabase().delete("course", "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Overwrites state even with 0, unlike saveUnempty.
     */
    public void updateCourseState(int id, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        getWritableDatabase().update("course", values, "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Writes the state and cur_time in one update.
     */
    public void updateCourseState(int id, int state, long currentTime) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        values.put("cur_time", currentTime);
        getWritableDatabase().update("course", values, "id=?", new String[]{String.valueOf(id)});
    }

    public List<Lesson> getLesson(int courseId) {
        List<Lesson> list = new ArrayList<Lesson>();
        // Ordered by rowid, the order in which updateLesson inserted them, which is the list's
        // order.
        Cursor cursor = getReadableDatabase().query("lesson", null, "course=?",
                new String[]{String.valueOf(courseId)}, null, null, "rowid");
        while (cursor.moveToNext()) {
            Lesson lesson = new Lesson();
            lesson.setId(DBUtils.getInt(cursor, "id"));
            lesson.setCourseId(DBUtils.getInt(cursor, "course"));
            lesson.setCourseType(DBUtils.getInt(cursor, "course_type"));
            lesson.setType(DBUtils.getInt(cursor, "type"));
            lesson.setName(DBUtils.getString(cursor, "name"));
            lesson.setImage(DBUtils.getString(cursor, "image"));
            lesson.setDescription(DBUtils.getString(cursor, "description"));
            lesson.setVoice(DBUtils.getString(cursor, "voice"));
            lesson.setEffort(DBUtils.getString(cursor, "effort"));
            lesson.setSpell(DBUtils.getString(cursor, "spell"));
            list.add(lesson);
        }
        cursor.close();
        return list;
    }

    /**
     * Replaces the stored lessons of a course.
     */
    public void updateLesson(int courseId, List<Lesson> lessons) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // getWritableDatabase returns the same open database, so this delete runs inside the
            // transaction and is undone if an insert throws.
            deleteLesson(courseId);
            // A null list just removes the course's lessons.
            if (lessons != null) {
                for (Lesson lesson : lessons) {
                    ContentValues values = new ContentValues();
                    values.put("id", lesson.getId());
                    // Every row gets the given course id, whatever the lesson carries.
                    values.put("course", courseId);
                    values.put("course_type", lesson.getCourseType());
                    values.put("type", lesson.getType());
                    values.put("name", lesson.getName());
                    values.put("image", lesson.getImage());
                    values.put("description", lesson.getDescription());
                    values.put("voice", lesson.getVoice());
                    values.put("effort", lesson.getEffort());
                    values.put("spell", lesson.getSpell());
                    db.insert("lesson", null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Also runs inside updateLesson's transaction.
     */
    public void deleteLesson(int courseId) {
        getWritableDatabase().delete("lesson", "course=?", new String[]{String.valueOf(courseId)});
    }

    /**
     * Maps a course_type row by column name, so column order does not matter.
     */
    private static CourseType toCourseType(Cursor cursor) {
        CourseType type = new CourseType();
        type.setId(DBUtils.getInt(cursor, "id"));
        type.setName(DBUtils.getString(cursor, "name"));
        type.setType(DBUtils.getInt(cursor, "type"));
        type.setImageUrl(DBUtils.getString(cursor, "image_url"));
        type.setLabel(DBUtils.getString(cursor, "label"));
        type.setAmount(DBUtils.getInt(cursor, "amount"));
        type.setUrl(DBUtils.getString(cursor, "url"));
        type.setFav(DBUtils.getInt(cursor, "fav"));
        return type;
    }

    private static Course toCourse(Cursor cursor) {
        Course course = new Course();
        course.setId(DBUtils.getInt(cursor, "id"));
        course.setName(DBUtils.getString(cursor, "name"));
        course.setImage(DBUtils.getString(cursor, "image"));
        course.setDescription(DBUtils.getString(cursor, "description"));
        course.setType(DBUtils.getInt(cursor, "type"));
        course.setPlayer(DBUtils.getString(cursor, "player"));
        course.setAge(DBUtils.getInt(cursor, "age"));
        course.setWeight(DBUtils.getInt(cursor, "weight"));
        course.setState(DBUtils.getInt(cursor, "state"));
        course.setFav(DBUtils.getInt(cursor, "fav"));
        // The two times are read as longs; the int helper would cut them.
        course.setLastTime(cursor.getLong(cursor.getColumnIndex("last_time")));
        course.setCurrentTime(cursor.getLong(cursor.getColumnIndex("cur_time")));
        return course;
    }
}
