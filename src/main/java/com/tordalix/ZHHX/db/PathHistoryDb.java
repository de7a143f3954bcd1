/*
 * An SQLiteOpenHelper for route history, with one table of start and end addresses and their
 * latitude and longitude strings. Its private names repeat the values in Constant, which is what
 * lets HistoryDbManger.curToList find these columns.
 */
package com.tordalix.ZHHX.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PathHistoryDb extends SQLiteOpenHelper {

	/**
	 * Unlike in the other helpers, the database file name and the table name differ here.
	 */
	private static String DATABASE_NAME = "_history";
	private static String TABLE_NAME = "table_name";

	private static String START_LAT = "start_lat";
	private static String START_LON = "start_lon";
	private static String END_LAT = "end_lat";
	private static String END_LON = "end_lon";

	private static String START_ADDRESS = "start_address";
	private static String END_ADDRESS = "end_address";

	private static int DATABASE_VERSION = 1;

	public PathHistoryDb(Context context, String name,
			 SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public PathHistoryDb(Context context) {
		// Uses the four-argument constructor, so no custom error handler is set.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Runs only on first creation of the file. The column names must stay equal to the
		// matching Constant values for curToList to read them.
		String sql = "Create table " + TABLE_NAME + "("
				+ START_ADDRESS + " varchar(10)," + START_LAT
				+ " varchar(10)," + START_LON + " varchar(10),"
				+ END_ADDRESS + " varchar(10)," + END_LAT
				+ " varchar(10)," + END_LON + " varchar(10)" + ")";

		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
