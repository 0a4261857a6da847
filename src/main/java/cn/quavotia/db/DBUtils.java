/*
 * Wraps SQLite calls that should not stop the app, and moves rows from an old database file into
 * the course database by copying only the columns both tables share.
 */
package cn.quavotia.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;

/**
 * Small helpers for the app's SQLite files.
 */
public class DBUtils {

    /**
     * Runs one statement; a failure (such as a table that already exists) is logged, not thrown.
     */
    public static void execute(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            Log.w("DBUtils", e.getMessage());
        }
    }

    public static String getString(Cursor cursor, String column) {
        // The column must be in the cursor; a missing one gives index -1 and the read fails.
        return cursor.getString(cursor.getColumnIndex(column));
    }

    public static int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndex(column));
    }

    /**
     * Copies the courses of an older version's course file into the course database, then removes the old file.
     */
    public static void migrateCourseDB(String packageName, String fileName) {
        migrate(packageName, fileName, "course");
    }

    /**
     * Copies the lessons of an older version's lesson file into the course database, then removes the old file.
     */
    public static void migrateLessonDB(String packageName, String fileName) {
        migrate(packageName, fileName, "lesson");
    }

    private static void migrate(String packageName, String fileName, String table) {
        // The old files sit in the app's databases directory under the package name.
        File dir = new File("/data/data/" + packageName + "/databases/");
        File old = new File(dir, fileName);
        if (!old.exists()) {
            return;
        }
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, cn.quavotia.db.dao.CourseDao.DB_NAME), null);
        try {
            // Attaching makes the old file's tables readable as old.<table> on the same
            // connection.
            db.execSQL("attach database ? as old", new Object[]{old.getAbsolutePath()});
            StringBuilder columns = new StringBuilder();
            // Column 1 of table_info is the column name; the nested scan keeps main's columns that
            // old also has, in main's order: main id,name,image with old id,name gives "id,name".
            Cursor cursor = db.rawQuery("pragma main.table_info(" + table + ")", null);
            while (cursor.moveToNext()) {
                String column = cursor.getString(1);
                Cursor probe = db.rawQuery("pragma old.table_info(" + table + ")", null);
                while (probe.moveToNext()) {
                    if (column.equals(probe.getString(1))) {
                        columns.append(columns.length() > 0 ? "," : "").append(column);
                    }
                }
                probe.close();
            }
            cursor.close();
            if (columns.length() > 0) {
                // Rows whose key already exists in main are skipped; the old file is removed only
                // after this insert succeeds, and it stays when no columns match.
                db.execSQL("insert or ignore into main." + table + "(" + columns + ") select " + columns + " from old." + table);
                old.delete();
            }
            db.execSQL("detach database old");
        } catch (Exception e) {
            // Any failure is logged and the old file kept, unless it was already deleted.
            Log.w("DBUtils", e.getMessage());
        } finally {
            db.close();
        }
    }
}
