// Stand-in for AMap's search SDK (com.amap.api.services): the bus ride of a bus plan.
package com.amap.api.services.route;

import android.os.Parcel;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ZhuhaiData;

import java.util.ArrayList;
import java.util.List;

public class RouteBusLineItem extends BusLineItem {
    private final BusStationItem departureBusStation;
    private final BusStationItem arrivalBusStation;
    private final List<BusStationItem> passStations;
    private final float distance;
    private final long duration;
    private final List<LatLonPoint> polyline;

    /** Riding the line direction from its station number from to its station number to. */
    RouteBusLineItem(ZhuhaiData.Line line, int from, int to, float distance, long duration) {
        super(line);
        departureBusStation = getBusStations().get(from);
        arrivalBusStation = getBusStations().get(to);
        passStations = new ArrayList<BusStationItem>(getBusStations().subList(from + 1, to));
        this.distance = distance;
        this.duration = duration;
        // The course takes the line's coordinates by station index, so it is only the points from
        // departure to arrival; AMap's polyline follows the shape of the road.
        polyline = new ArrayList<LatLonPoint>(getDirectionsCoordinates().subList(from, to + 1));
    }

    private RouteBusLineItem(Parcel in) {
        super(in);
        departureBusStation = BusStationItem.CREATOR.createFromParcel(in);
        arrivalBusStation = BusStationItem.CREATOR.createFromParcel(in);
        passStations = in.createTypedArrayList(BusStationItem.CREATOR);
        distance = in.readFloat();
        duration = in.readLong();
        polyline = in.createTypedArrayList(LatLonPoint.CREATOR);
    }

    public BusStationItem getDepartureBusStation() {
        return departureBusStation;
    }

    public BusStationItem getArrivalBusStation() {
        return arrivalBusStation;
    }

    /** The stations between departure and arrival, where the bus stops without the rider leaving. */
    public List<BusStationItem> getPassStations() {
        return passStations;
    }

    /** getPassStations().size(). */
    public int getPassStationNum() {
        return passStations.size();
    }

    /** Metres ridden. */
    public float getDistance() {
        return distance;
    }

    /** Seconds on the bus. */
    public long getDuration() {
        return duration;
    }

    /** The course of the ride, departure to arrival station. */
    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        departureBusStation.writeToParcel(dest, flags);
        arrivalBusStation.writeToParcel(dest, flags);
        dest.writeTypedList(passStations);
        dest.writeFloat(distance);
        dest.writeLong(duration);
        dest.writeTypedList(polyline);
    }

    public static final Creator<RouteBusLineItem> CREATOR = new Creator<RouteBusLineItem>() {
        @Override
        public RouteBusLineItem createFromParcel(Parcel in) {
            return new RouteBusLineItem(in);
        }

        @Override
        public RouteBusLineItem[] newArray(int size) {
            return new RouteBusLineItem[size];
        }
    };
}
