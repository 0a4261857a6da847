/*
 * Copies a bundled SQLite database from a raw resource into the app's data folder on first use,
 * then answers read-only queries about courses and lessons. Each finder opens the database through
 * openDatabase, walks a cursor, and closes both the cursor and the database before returning. Any
 * exception is printed, and the finder returns its starting value: null, an empty list or 0.
 */
package com.brinotia.learning.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import cn.quavotia.model.data.Course;
import cn.quavotia.model.data.Lesson;

import com.brinotia.learning.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DB {

	/**
	 * The existence check goes by this name, so a new name makes the next open copy the bundled
	 * resource again.
	 */
	public  static final String DATABASE_FILENAME = "learningv5";

	/**
	 * Holds the handle from the latest openDatabase call; the finders close it themselves when
	 * done.
	 */
	private static SQLiteDatabase database;

	/**
	 * Returns null if building the path, copying or opening throws. A finder that then calls
	 * rawQuery on null throws inside its own try block and falls back to its default result.
	 */
	public static SQLiteDatabase openDatabase(Context context) {
		try {
			String databaseFilename = "/data"
					+ Environment.getDataDirectory().getAbsolutePath() + "/"
					+ context.getPackageName() + "/" + DATABASE_FILENAME;
			String databasePath = "/data"
					+ Environment.getDataDirectory().getAbsolutePath() + "/";
			// mkdir creates only the last folder of the path, not missing parents.
			File dir = new File(databasePath);
			if (!dir.exists()) {
				dir.mkdir();
			}

			// The bundled resource is copied only when the file is absent, so an existing copy is
			// never replaced unless DATABASE_FILENAME changes. The copy goes to a temporary file that
			// takes the final name only once complete, so a copy cut short is made again next time.
			if (!(new File(databaseFilename)).exists()) {
				// Copies in 8 KB chunks until read returns no more bytes.
				InputStream is = context.getResources().openRawResource(R.raw.master);
				File part = new File(databaseFilename + ".part");
				FileOutputStream fos = new FileOutputStream(part);
				byte[] buffer = new byte[8 * 1024];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
				part.renameTo(new File(databaseFilename));
			}
			// Opens the copied file, or creates an empty database at that path if the copy is
			// absent.
			database = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
			return database;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The loop body ends with break, so at most the first row becomes a Course, with state fixed
	 * at 2. The method returns null when no course has this id.
	 */
	public static Course findCourse(Context context, int id) {
		SQLiteDatabase database = openDatabase(context);
		String sql = "select * from course where id=" + id;
		Course course = null;
		try {
			Cursor cursor = database.rawQuery(sql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				course = new Course();
				course.setId(cursor.getInt(cursor.getColumnIndex("id")));
				course.setName(cursor.getString(cursor.getColumnIndex("name")));
				course.setImage(cursor.getString(cursor.getColumnIndex("image")));
				course.setState(2);
				break;
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
			if (database.isOpen()) {
				database.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return course;
	}

	public static Lesson findLessonsByWord(Context context, String word){
		SQLiteDatabase database = openDatabase(context);
		String sql = "select * from lesson where name=?";
		Lesson lesson = null;
		try {
			// The word is bound as a parameter, and only the first matching lesson is returned, or
			// null if none match.
			Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(word)});
			while (cursor.moveToNext()) {
				lesson = fetchLesson(cursor);
				break;
			}

			if (!cursor.isClosed()) {
				cursor.close();
			}
			if (database.isOpen()) {
				database.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lesson;
	}

	public static List<Course> findCourses(Context context) {
		List<Course> courses = new ArrayList<>();
		SQLiteDatabase database = openDatabase(context);
		try {
			// Courses come back highest weight first; the list is empty when the table has no
			// rows.
			Cursor cursor = database
					.rawQuery("select * from course order by weight desc",
							null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Course course = new Course();
				course.setId(cursor.getInt(cursor.getColumnIndex("id")));
				course.setName(cursor.getString(cursor.getColumnIndex("name")));
				course.setImage(cursor.getString(cursor.getColumnIndex("image")));
				courses.add(course);
				cursor.moveToNext();
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
			if (database.isOpen()) {
				database.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return courses;
	}

	public static List<Lesson> findLessonsByCourseId(Context context, int courseId) {
		List<Lesson> lessons = new ArrayList<>();
		SQLiteDatabase database = openDatabase(context);
		// 按优先度倒序
		String sql = "select * from lesson where course=" + courseId + " order by weight desc";
		try {
			Cursor cursor = database.rawQuery(sql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				lessons.add(fetchLesson(cursor));
				cursor.moveToNext();
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
			if (database.isOpen()) {
				database.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lessons;
	}

	/**
	 * 分页获取数据</br>
	 * 每个分页有12个元素
	 *
	 * @param context
	 * @param page
	 * @return
	 */
	public static List<Lesson> findLessonsByPage(Context context, int page) {
		List<Lesson> lessons = new ArrayList<>();
		SQLiteDatabase database = openDatabase(context);
		// 按等级由低——高排
		String sql = "select * from lesson order by level limit " + 12 * page + ", 12";
		try {
			// The offset is 12 times page, so page 0 returns rows 1–12 and page 2 returns rows
			// 25–36. Each lesson is then tagged with course type 1000.
			Cursor cursor = database.rawQuery(sql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Lesson lesson = fetchLesson(cursor);
				lesson.setCourseType(1000);
				lessons.add(lesson);
				cursor.moveToNext();
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
			if (database.isOpen()) {
				database.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lessons;
	}

	/**
	 * 根据级别获取学习内容
	 * @param context
	 * @param level
	 * @return
	 */
	public static Lesson findLessonByLevel(Context context, int level) {
		SQLiteDatabase database = openDatabase(context);
		// Only the first row with this level is used, tagged with course type 1000. The method
		// returns null when no row has this level.
		String sql = "select * from lesson where level="+level;
		Lesson lesson = null;
		try {
			Cursor cursor = database.rawQuery(sql, null);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				lesson = fetchLesson(cursor);
				lesson.setCourseType(1000);
				cursor.moveToNext();
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
			if (database.isOpen()) {
				database.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lesson;
	}

	/**
	 * 获取lesson的总数
	 * @param context
	 * @return
	 */
	public static int findLessonsAmount(Context context){
		SQLiteDatabase database = openDatabase(context);
		// Counts every lesson row by loading them all and reading the cursor's row count.
		String sql = "select * from lesson";
		int count = 0;
		try {
			Cursor cursor = database.rawQuery(sql, null);
			count = cursor.getCount();
			if (!cursor.isClosed()) {
				cursor.close();
			}
			if (database.isOpen()) {
				database.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * The cursor must already sit on a row. The level column is stored as the lesson type, and
	 * voice and effort both take the id as text, so id 42 gives "42" for each.
	 */
	private static Lesson fetchLesson(Cursor cursor){
		Lesson lesson = new Lesson();
		lesson.setId(cursor.getInt(cursor.getColumnIndex("id")));
		lesson.setCourseId(cursor.getInt(cursor.getColumnIndex("course")));
		lesson.setName(cursor.getString(cursor.getColumnIndex("name")));
		lesson.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		lesson.setImage(cursor.getString(cursor.getColumnIndex("image")));
		lesson.setSpell(cursor.getString(cursor.getColumnIndex("spell")));
		lesson.setType(cursor.getInt(cursor.getColumnIndex("level")));
		lesson.setVoice(String.valueOf(lesson.getId()));
		lesson.setEffort(String.valueOf(lesson.getId()));

		return lesson;
	}
}
