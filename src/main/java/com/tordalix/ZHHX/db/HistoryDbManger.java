/*
 * Hands out one lazily created helper for each of the four history databases and turns query
 * cursors into lists of model beans. Callers get a helper here, query it themselves, then pass the
 * cursor to the matching curTo method, which reads each row by the column names from Constant. The
 * helpers live in static fields for the life of the process, so the first Context passed to each
 * getter is the one used to build that helper. None of the converters close the cursor, so closing
 * it stays with the caller.
 */
package com.tordalix.ZHHX.db;

import android.content.Context;
import android.database.Cursor;

import com.tordalix.ZHHX.constant.Constant;
import com.tordalix.ZHHX.model.BusLineAddressBean;
import com.tordalix.ZHHX.model.HistoryBean;
import com.tordalix.ZHHX.model.HistoryBusStateAndLineBean;
import com.tordalix.ZHHX.model.InquireBusHisBean;

import java.util.ArrayList;
import java.util.List;

public class HistoryDbManger {
    /**
     * Each stays null until its getter is first called and is then reused on every later call.
     */
    private static PathHistoryDb helper;
    private static InquireBusHistoryDb inquireBusHistoryhelper;

    private static BusStateAndLineDb busStateAndLineDbHelper;
    private static BusLineAddressDb busLineAddressDbHelper;

    /**
     * Returns the helper whose table holds plain start and end path history; its column names
     * match those read by curToList.
     */
    public static PathHistoryDb getInstance(Context ctx) {
        if (helper == null) {
            helper = new PathHistoryDb(ctx);
        }
        return helper;
    }

    /**
     * Reads from the cursor's current position onward, so a fresh cursor yields every row and an
     * empty one yields an empty list. Each column named here must be in the query's projection.
     */
    public static List<HistoryBean> curToList(Cursor cursored) {
        List<HistoryBean> arrayList = new ArrayList<HistoryBean>();
        HistoryBean history = null;
        while (cursored.moveToNext()) {
            String startAdr = cursored.getString(cursored
                    .getColumnIndex(Constant.START_ADDRESS));
            String endAdr = cursored.getString(cursored
                    .getColumnIndex(Constant.END_ADDRESS));

            String startlat = cursored.getString(cursored
                    .getColumnIndex(Constant.START_LAT));

            String startlng = cursored.getString(cursored
                    .getColumnIndex(Constant.START_LON));


            String endlat = cursored.getString(cursored
                    .getColumnIndex(Constant.END_LAT));

            String endlng = cursored.getString(cursored
                    .getColumnIndex(Constant.END_LON));

            // The bean takes the start address and coordinates first, then the end address and
            // coordinates, which differs from the order in which the columns are read above.
            history = new HistoryBean(startAdr, startlat, startlng, endAdr, endlat, endlng);
            arrayList.add(history);
        }
        return arrayList;
    }


    /**
     * Same lazy single instance as getInstance. ctx matters only on the first call.
     */
    public static InquireBusHistoryDb getInquireInstance(Context ctx) {
        if (inquireBusHistoryhelper == null) {
            inquireBusHistoryhelper = new InquireBusHistoryDb(ctx);
        }
        return inquireBusHistoryhelper;
    }

    /**
     * Uses the same row-by-row reading as curToList, with the type_vis column added first,
     * matching the InquireBusHistoryDb table.
     */
    public static List<InquireBusHisBean> curToInquireList(Cursor cursored) {
        List<InquireBusHisBean> arrayList = new ArrayList<InquireBusHisBean>();
        InquireBusHisBean history = null;
        while (cursored.moveToNext()) {

            String typeCon = cursored.getString(cursored
                    .getColumnIndex(Constant.TYPE_CONTENT));

            String startAdr = cursored.getString(cursored
                    .getColumnIndex(Constant.START_ADDRESS));

            String endAdr = cursored.getString(cursored
                    .getColumnIndex(Constant.END_ADDRESS));

            String startlat = cursored.getString(cursored
                    .getColumnIndex(Constant.START_LAT));

            String startlng = cursored.getString(cursored
                    .getColumnIndex(Constant.START_LON));


            String endlat = cursored.getString(cursored
                    .getColumnIndex(Constant.END_LAT));

            String endlng = cursored.getString(cursored
                    .getColumnIndex(Constant.END_LON));

            history = new InquireBusHisBean(typeCon, startAdr, startlat, startlng, endAdr, endlat, endlng);
            arrayList.add(history);
        }
        return arrayList;
    }


    /**
     * Same lazy single instance as the other getters, here for the bus station and line database.
     */
    public static BusStateAndLineDb getBusStateLineInstance(Context ctx) {
        if (busStateAndLineDbHelper == null) {
            busStateAndLineDbHelper = new BusStateAndLineDb(ctx);
        }
        return busStateAndLineDbHelper;
    }


    /**
     * Reads the type, both addresses, one coordinate pair, the bus number and the poi_bus value of
     * each remaining row.
     */
    public static List<HistoryBusStateAndLineBean> curToStateLineList(Cursor cursored) {
        List<HistoryBusStateAndLineBean> arrayList = new ArrayList<HistoryBusStateAndLineBean>();
        HistoryBusStateAndLineBean history = null;
        while (cursored.moveToNext()) {

            String typeCon = cursored.getString(cursored
                    .getColumnIndex(Constant.TYPE_CONTENT));

            String startAdr = cursored.getString(cursored
                    .getColumnIndex(Constant.START_ADDRESS));

            String endAdr = cursored.getString(cursored
                    .getColumnIndex(Constant.END_ADDRESS));

            String addresslat = cursored.getString(cursored
                    .getColumnIndex(Constant.ADDRESS_LAT));

            String addresslng = cursored.getString(cursored
                    .getColumnIndex(Constant.ADDRESS_LON));


            String busnum = cursored.getString(cursored
                    .getColumnIndex(Constant.BUS_NUM));

            String poi = cursored.getString(cursored
                    .getColumnIndex(Constant.POI_BUS_LINE));

            // The bean expects the bus number before the poi_bus value, the reverse of their
            // column order in BusStateAndLineDb.
            history = new HistoryBusStateAndLineBean(typeCon, startAdr, endAdr, addresslat, addresslng, busnum, poi);
            arrayList.add(history);
        }
        return arrayList;
    }


    /**
     * Lazy single instance for the saved address-choice database, built with the same null check
     * as the other getters.
     */
    public static BusLineAddressDb getBusLineAddressDbInstance(Context ctx) {
        if (busLineAddressDbHelper == null) {
            busLineAddressDbHelper = new BusLineAddressDb(ctx);
        }
        return busLineAddressDbHelper;
    }


    /**
     * Converts address-choice rows, from the cursor's current position onward, into one bean per
     * row.
     */
    public static List<BusLineAddressBean> curToChoiceAddressList(Cursor cursored) {
        List<BusLineAddressBean> arrayList = new ArrayList<BusLineAddressBean>();
        BusLineAddressBean history = null;
        while (cursored.moveToNext()) {

            String address = cursored.getString(cursored
                    .getColumnIndex(Constant.ADDRESS_CHOICE_ADDRESS));
            String lat = cursored.getString(cursored
                    .getColumnIndex(Constant.ADDRESS_CHOICE_LAT));

            String lon = cursored.getString(cursored
                    .getColumnIndex(Constant.ADDRESS_CHOICE_LON));

            String name = cursored.getString(cursored
                    .getColumnIndex(Constant.ADDRESS_CHOICE_NAME));

            // The argument order is address, latitude, longitude, name, while the table declares
            // name first.
            history = new BusLineAddressBean(address, lat, lon, name);
            arrayList.add(history);
        }
        return arrayList;
    }


}
