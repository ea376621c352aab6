/*
 * Opens launcher.db through SQLiteOpenHelper and gives the package's DAOs three static helpers
 * over four tables created on first open: rows, insert and delete. init builds one instance with
 * the application context and keeps it in a static field, so init must run before any helper is
 * called. Every value passes in and comes out as a string.
 */
package com.calroro.w10launcher.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher's database: desktop items, taskbar and start menu apps, and shared file paths.
 * Values always go into SQL as parameters.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * These table names are shared with the DAOs. No table declares a key, so identical rows can
     * coexist.
     */
    static final String APP_PACKAGE = "app_package";
    static final String TASKBAR_APP = "taskbar_app";
    static final String START_MENU_APP = "start_menu_app";
    static final String FILES_PATH = "files_path";

    private static DBHelper instance;

    /**
     * This is version 1 of launcher.db; onCreate runs only when the file does not exist yet.
     */
    private DBHelper(Context context) {
        super(context, "launcher.db", null, 1);
    }

    public static void init(Context context) {
        instance = new DBHelper(context.getApplicationContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + APP_PACKAGE + " (name TEXT, isApp INTEGER, pkg TEXT)");
        db.execSQL("CREATE TABLE " + TASKBAR_APP + " (name TEXT, pkg TEXT)");
        db.execSQL("CREATE TABLE " + START_MENU_APP + " (name TEXT, pkg TEXT)");
        db.execSQL("CREATE TABLE " + FILES_PATH + " (path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Every row of a table as strings, in insert order. */
    static List<String[]> rows(String table) {
        List<String[]> rows = new ArrayList<>();
        // Null columns select all of them in CREATE TABLE order, so row[0] is the first declared
        // column. Ordering by rowid returns rows in the order they were inserted.
        Cursor cursor = instance.getReadableDatabase().query(table, null, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            String[] row = new String[cursor.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                row[i] = cursor.getString(i);
            }
            rows.add(row);
        }
        // The cursor is closed once every row is copied into strings, so callers hold no cursor.
        cursor.close();
        return rows;
    }

    /** Inserts one row from column, value pairs. */
    static void insert(String table, String... columnsAndValues) {
        ContentValues values = new ContentValues();
        // Arguments alternate column and value: ("name", "a", "pkg", "b") fills two columns. An
        // odd count reads past the array's end.
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        instance.getWritableDatabase().insert(table, null, values);
    }

    static void delete(String table, String column, String value) {
        // Removes every row whose column equals value, so duplicates go together. The value is
        // bound to the ? placeholder, while the column name is joined into the clause.
        instance.getWritableDatabase().delete(table, column + " = ?", new String[]{value});
    }
}
