// Stand-in for AMap's search SDK (com.amap.api.services): the walk to or from a bus in a bus plan.
package com.amap.api.services.route;

import android.os.Parcel;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteBusWalkItem extends WalkPath {
    private final LatLonPoint origin;
    private final LatLonPoint destination;

    RouteBusWalkItem(LatLonPoint origin, LatLonPoint destination, List<WalkStep> steps, float distance, long duration) {
        super(steps, distance, duration);
        this.origin = origin;
        this.destination = destination;
    }

    private RouteBusWalkItem(Parcel in) {
        super(in);
        origin = LatLonPoint.CREATOR.createFromParcel(in);
        destination = LatLonPoint.CREATOR.createFromParcel(in);
    }

    public LatLonPoint getOrigin() {
        return origin;
    }

    public LatLonPoint getDestination() {
        return destination;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        origin.writeToParcel(dest, flags);
        destination.writeToParcel(dest, flags);
    }

    public static final Creator<RouteBusWalkItem> CREATOR = new Creator<RouteBusWalkItem>() {
        @Override
        public RouteBusWalkItem createFromParcel(Parcel in) {
            return new RouteBusWalkItem(in);
        }

        @Override
        public RouteBusWalkItem[] newArray(int size) {
            return new RouteBusWalkItem[size];
        }
    };
}
