// Stand-in for AMap's search SDK (com.amap.api.services): one direction of a bus line.
package com.amap.api.services.busline;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ZhuhaiData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BusLineItem implements Parcelable {
    private final String busLineId;
    private final String busLineName;
    private String originatingStation;
    private String terminalStation;
    private final Date firstBusTime;
    private final Date lastBusTime;
    private final float totalPrice;
    private final List<BusStationItem> busStations;
    private final List<LatLonPoint> directionsCoordinates;

    /** A fresh item for the line direction; callers may change it without touching the data. */
    protected BusLineItem(ZhuhaiData.Line line) {
        busLineId = line.id;
        busLineName = line.name;
        originatingStation = line.stations.get(0).name;
        terminalStation = line.stations.get(line.stations.size() - 1).name;
        firstBusTime = time(line.firstBusTime);
        lastBusTime = time(line.lastBusTime);
        totalPrice = line.price;
        busStations = new ArrayList<BusStationItem>();
        directionsCoordinates = new ArrayList<LatLonPoint>();
        for (ZhuhaiData.Station station : line.stations) {
            busStations.add(new BusStationItem(station, new ArrayList<BusLineItem>()));
            directionsCoordinates.add(station.point());
        }
    }

    protected BusLineItem(Parcel in) {
        busLineId = in.readString();
        busLineName = in.readString();
        originatingStation = in.readString();
        terminalStation = in.readString();
        firstBusTime = readDate(in);
        lastBusTime = readDate(in);
        totalPrice = in.readFloat();
        busStations = in.createTypedArrayList(BusStationItem.CREATOR);
        directionsCoordinates = in.createTypedArrayList(LatLonPoint.CREATOR);
    }

    private static Date time(String hoursMinutes) {
        try {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).parse(hoursMinutes);
        } catch (ParseException e) {
            throw new IllegalStateException("bad bus time " + hoursMinutes, e);
        }
    }

    private static Date readDate(Parcel in) {
        long time = in.readLong();
        return time == Long.MIN_VALUE ? null : new Date(time);
    }

    public String getBusLineId() {
        return busLineId;
    }

    /** The line and its direction, e.g. "1路(珠海站--香洲总站)". */
    public String getBusLineName() {
        return busLineName;
    }

    public String getOriginatingStation() {
        return originatingStation;
    }

    public void setOriginatingStation(String originatingStation) {
        this.originatingStation = originatingStation;
    }

    public String getTerminalStation() {
        return terminalStation;
    }

    public void setTerminalStation(String terminalStation) {
        this.terminalStation = terminalStation;
    }

    /** Only the hours and minutes are meaningful. */
    public Date getFirstBusTime() {
        return firstBusTime;
    }

    public Date getLastBusTime() {
        return lastBusTime;
    }

    /** Fare in yuan. */
    public float getTotalPrice() {
        return totalPrice;
    }

    /** The stations in travel order. */
    public List<BusStationItem> getBusStations() {
        return busStations;
    }

    /** The course of the line, station by station. */
    public List<LatLonPoint> getDirectionsCoordinates() {
        return directionsCoordinates;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(busLineId);
        dest.writeString(busLineName);
        dest.writeString(originatingStation);
        dest.writeString(terminalStation);
        dest.writeLong(firstBusTime == null ? Long.MIN_VALUE : firstBusTime.getTime());
        dest.writeLong(lastBusTime == null ? Long.MIN_VALUE : lastBusTime.getTime());
        dest.writeFloat(totalPrice);
        dest.writeTypedList(busStations);
        dest.writeTypedList(directionsCoordinates);
    }

    public static final Creator<BusLineItem> CREATOR = new Creator<BusLineItem>() {
        @Override
        public BusLineItem createFromParcel(Parcel in) {
            return new BusLineItem(in);
        }

        @Override
        public BusLineItem[] newArray(int size) {
            return new BusLineItem[size];
        }
    };
}
