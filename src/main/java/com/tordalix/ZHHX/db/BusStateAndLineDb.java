/*
 * An SQLiteOpenHelper for bus station and line search history, keeping a type, start and end
 * addresses, one coordinate pair, a poi_bus value and a bus number as text columns.
 * HistoryDbManger.curToStateLineList reads rows back by these same column names.
 */
package com.tordalix.ZHHX.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tordalix.ZHHX.constant.Constant;

public class BusStateAndLineDb extends SQLiteOpenHelper {
    private static int DATABASE_VERSION = 1;


    public BusStateAndLineDb(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public BusStateAndLineDb(Context context) {
        // The database file and its table share the name from BUS_STATE_LINE_NAME.
        super(context, Constant.BUS_STATE_LINE_NAME, null, DATABASE_VERSION, null);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        //建表--搜索框
        String sql = "Create table " + Constant.BUS_STATE_LINE_NAME + "("
                + Constant.TYPE_CONTENT + " varchar(10)," +
                Constant.START_ADDRESS + " varchar(10)," +
                Constant.END_ADDRESS +
                " varchar(10)," + Constant.ADDRESS_LAT +
                " varchar(10)," + Constant.ADDRESS_LON +
                " varchar(10)," + Constant.POI_BUS_LINE +
                " varchar(10)," + Constant.BUS_NUM +
                " varchar(10)" + ")";


        // Executed only when the file is first created, so changing the column list leaves
        // databases already on a device untouched.
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
