/*
 * An SQLiteOpenHelper for saved address choices, with one table of name, address, latitude and
 * longitude, all stored as text. HistoryDbManger uses the single-argument constructor, which opens
 * a database file named after the table itself.
 */
package com.tordalix.ZHHX.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tordalix.ZHHX.constant.Constant;

/**
 * Description:数据库
 **/
public class BusLineAddressDb extends SQLiteOpenHelper {

    private static int DATABASE_VERSION = 1;


    public BusLineAddressDb(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public BusLineAddressDb(Context context) {
        super(context, Constant.BUS_LINE_ADDRESS_NAME, null, DATABASE_VERSION, null);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        //建表--搜索框
        String sql = "Create table " + Constant.BUS_LINE_ADDRESS_NAME + "("
                + Constant.ADDRESS_CHOICE_NAME + " varchar(10),"
                + Constant.ADDRESS_CHOICE_ADDRESS +
                " varchar(10)," + Constant.ADDRESS_CHOICE_LAT +
                " varchar(10)," + Constant.ADDRESS_CHOICE_LON +
                " varchar(10)" + ")";


        // Runs only when the database file does not exist yet. SQLite does not enforce the
        // varchar(10) length, so longer values are kept as given.
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
