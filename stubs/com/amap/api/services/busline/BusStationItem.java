// Stand-in for AMap's search SDK (com.amap.api.services): a bus station and the lines that stop there.
package com.amap.api.services.busline;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ZhuhaiData;

import java.util.List;

/**
 * Unlike AMap's class, this stub has no city code or area code for the station, and outside the
 * package it is built only from the bundled station data or from a Parcel.
 */
public class BusStationItem implements Parcelable {
    private final String busStationId;
    private final String busStationName;
    private final LatLonPoint latLonPoint;
    private final List<BusLineItem> busLineItems;

    BusStationItem(ZhuhaiData.Station station, List<BusLineItem> busLineItems) {
        this.busStationId = station.id;
        this.busStationName = station.name;
        this.latLonPoint = station.point();
        this.busLineItems = busLineItems;
    }

    private BusStationItem(Parcel in) {
        busStationId = in.readString();
        busStationName = in.readString();
        latLonPoint = LatLonPoint.CREATOR.createFromParcel(in);
        busLineItems = in.createTypedArrayList(BusLineItem.CREATOR);
    }

    public String getBusStationId() {
        return busStationId;
    }

    public String getBusStationName() {
        return busStationName;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    /** The line directions stopping here (station search); empty for the stations of a line. */
    public List<BusLineItem> getBusLineItems() {
        return busLineItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(busStationId);
        dest.writeString(busStationName);
        latLonPoint.writeToParcel(dest, flags);
        dest.writeTypedList(busLineItems);
    }

    public static final Creator<BusStationItem> CREATOR = new Creator<BusStationItem>() {
        @Override
        public BusStationItem createFromParcel(Parcel in) {
            return new BusStationItem(in);
        }

        @Override
        public BusStationItem[] newArray(int size) {
            return new BusStationItem[size];
        }
    };
}
