/*
 * Opens the app's SQLite database file "model.db" at schema version 1 through one shared helper,
 * which getInstance creates on first use while holding the class-wide lock. onCreate and onUpgrade
 * are empty, so opening the database creates no tables and a version change runs no migration.
 */
package com.brameria.mmtestdrive.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDataBaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "model.db";
    private static final int DB_VERSION = 1;
    private static AppDataBaseHelper dbOpenHelper = null;

    private AppDataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public synchronized static AppDataBaseHelper getInstance(Context context) {
        if (dbOpenHelper == null) {
            dbOpenHelper = new AppDataBaseHelper(context);
        }
        return dbOpenHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
