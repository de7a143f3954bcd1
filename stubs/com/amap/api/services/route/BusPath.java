// Stand-in for AMap's search SDK (com.amap.api.services): one bus plan (walk, ride, walk); its
// length and time count walking and riding.
package com.amap.api.services.route;

import android.os.Parcel;

import java.util.List;

public class BusPath extends Path<BusStep> {
    private final float walkDistance;

    /** The first step holds the walk to the bus and the ride; a second one, if any, the walk after it. */
    BusPath(List<BusStep> steps, float distance, long duration, float walkDistance) {
        super(steps, distance, duration);
        this.walkDistance = walkDistance;
    }

    private BusPath(Parcel in) {
        super(in, BusStep.CREATOR);
        walkDistance = in.readFloat();
    }

    /** Metres walked. */
    public float getWalkDistance() {
        return walkDistance;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(walkDistance);
    }

    public static final Creator<BusPath> CREATOR = new Creator<BusPath>() {
        @Override
        public BusPath createFromParcel(Parcel in) {
            return new BusPath(in);
        }

        @Override
        public BusPath[] newArray(int size) {
            return new BusPath[size];
        }
    };
}
