/*
 * An SQLiteOpenHelper for bus inquiry history, with one table holding a type value plus start and
 * end addresses and their coordinates, all as text. HistoryDbManger.curToInquireList reads these
 * rows back using the same Constant names.
 */
package com.tordalix.ZHHX.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tordalix.ZHHX.constant.Constant;

public class InquireBusHistoryDb extends SQLiteOpenHelper {

    private static int DATABASE_VERSION = 1;


    public InquireBusHistoryDb(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public InquireBusHistoryDb(Context context) {
        // The database file takes the same name as its table, INQUIRE_TABLE_NAME.
        super(context, Constant.INQUIRE_TABLE_NAME, null, DATABASE_VERSION, null);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        String sql = "Create table " + Constant.INQUIRE_TABLE_NAME + "("
                + Constant.TYPE_CONTENT + " varchar(10),"
                + Constant.START_ADDRESS + " varchar(10),"
                + Constant.START_LAT + " varchar(10),"
                + Constant.START_LON + " varchar(10),"
                + Constant.END_ADDRESS + " varchar(10),"
                + Constant.END_LAT + " varchar(10),"
                + Constant.END_LON + " varchar(10)" + ")";

        db.execSQL(sql);
    }

    /**
     * Left empty. With the version fixed at 1 in the single-argument constructor, it is not called
     * for databases opened that way.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
