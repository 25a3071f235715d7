/*
 * Creates and versions the local SQLite store behind the content provider. onCreate builds five
 * tables whose names and columns come from the Provider contract classes, and onUpgrade drops all
 * of them and rebuilds them. Every data column is TEXT, and each table has an INTEGER PRIMARY KEY
 * _id, which SQLite fills in automatically when a row is inserted without one.
 */
package com.zenmetro.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite 数据库的基本操作类
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "zenmetro_hsns.db";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, and onUpgrade
     * deletes every stored row.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 创建数据库表
     * 
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here does not matter to DatabaseUtil, because it always looks columns up by
        // name with getColumnIndex.
        db.execSQL("CREATE TABLE " +
                Provider.SickColumns.TABLE_NAME +
                " ( _id INTEGER PRIMARY KEY," +
                 Provider.SickColumns.SICK_ID + " TEXT," + 
                 Provider.SickColumns.SICK_LOGIN_NAME + " TEXT," +
                 Provider.SickColumns.SICK_LOGIN_PASSWORD + " TEXT," +
                 Provider.SickColumns.SICK_SON_NAME  + " TEXT," +
                 Provider.SickColumns.SICK_SON_PASSWORD + " TEXT," + 
                 Provider.SickColumns.SICK_VOIP_NAME  + " TEXT," +
                 Provider.SickColumns.SICK_VOIP_PASSWORD + " TEXT," +
                 Provider.SickColumns.SICK_NICK_NAME  + " TEXT," +
                 Provider.SickColumns.SICK_AGE + " TEXT," + 
                 Provider.SickColumns.SICK_SEX  + " TEXT," +
                 Provider.SickColumns.SICK_USER_STATE + " TEXT," +
                 Provider.SickColumns.SICK_LOGIN_TYPE  + " TEXT," +
                 Provider.SickColumns.SICK_HEAD_URL + " TEXT" + 
                 ");");
        
        db.execSQL("CREATE TABLE " +
                   Provider.AreaColumns.TABLE_NAME +
                   " ( _id INTEGER PRIMARY KEY," +
                   Provider.AreaColumns.AREA_CODE + " TEXT," +
                   Provider.AreaColumns.AREA_NAME + " TEXT" +
				   ");");
        db.execSQL("CREATE TABLE " +
                   Provider.DepartmentColumns.TABLE_NAME +
                   " ( _id INTEGER PRIMARY KEY," +
                   Provider.DepartmentColumns.DEPARTMENT_CODE + " TEXT," +
                   Provider.DepartmentColumns.DEPARTMENT_NAME + " TEXT" +
                   ");");
        // Each of the two version tables holds a single version string. DatabaseUtil reads the
        // last row and updates with no where clause, so every row receives the new value.
        db.execSQL("CREATE TABLE " +
        		   Provider.AreaVersionColumns.TABLE_NAME +
        		   " ( _id INTEGER PRIMARY KEY," +
        		   Provider.AreaVersionColumns.AREA_VERSION + " TEXT" + 
        		   ");");
        db.execSQL("CREATE TABLE " +
        		   Provider.DepartmentVersionColumns.TABLE_NAME + 
        		   " ( _id INTEGER PRIMARY KEY," +
        		   Provider.DepartmentVersionColumns.DEPARTMENT_VERSION + " TEXT" + 
        		   ");");

    }

    /**
     * 如果数据版本升级，则删除表，重新创建新表
     * 
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase,
     *      int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets this run even when a table was never created. onCreate must come after
        // all the drops, because CREATE TABLE fails on a table that still exists.
        db.execSQL("DROP TABLE IF EXISTS " + Provider.SickColumns.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + Provider.AreaColumns.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + Provider.DepartmentColumns.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + Provider.AreaVersionColumns.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + Provider.DepartmentVersionColumns.TABLE_NAME);
        onCreate(db);
    }
}
