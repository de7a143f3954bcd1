// Stand-in for AMap's search SDK (com.amap.api.services): one stage of a bus plan, a walk and/or a bus ride.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

public class BusStep implements Parcelable {
    private final RouteBusWalkItem walk;
    private final RouteBusLineItem busLine;

    BusStep(RouteBusWalkItem walk, RouteBusLineItem busLine) {
        this.walk = walk;
        this.busLine = busLine;
    }

    private BusStep(Parcel in) {
        walk = in.readInt() == 1 ? RouteBusWalkItem.CREATOR.createFromParcel(in) : null;
        busLine = in.readInt() == 1 ? RouteBusLineItem.CREATOR.createFromParcel(in) : null;
    }

    /** The walk before the ride (to the boarding station), or the final walk; null when there is none. */
    public RouteBusWalkItem getWalk() {
        return walk;
    }

    /** The ride after the walk; null for the final walk of a plan. */
    public RouteBusLineItem getBusLine() {
        return busLine;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(walk == null ? 0 : 1);
        if (walk != null) {
            walk.writeToParcel(dest, flags);
        }
        dest.writeInt(busLine == null ? 0 : 1);
        if (busLine != null) {
            busLine.writeToParcel(dest, flags);
        }
    }

    public static final Creator<BusStep> CREATOR = new Creator<BusStep>() {
        @Override
        public BusStep createFromParcel(Parcel in) {
            return new BusStep(in);
        }

        @Override
        public BusStep[] newArray(int size) {
            return new BusStep[size];
        }
    };
}
