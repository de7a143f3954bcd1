// Stand-in for AMap's search SDK (com.amap.api.services): one bus plan (walk, ride, walk).
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BusPath implements Parcelable {
    private final List<BusStep> steps;
    private final float distance;
    private final long duration;
    private final float walkDistance;

    BusPath(List<BusStep> steps, float distance, long duration, float walkDistance) {
        this.steps = steps;
        this.distance = distance;
        this.duration = duration;
        this.walkDistance = walkDistance;
    }

    private BusPath(Parcel in) {
        steps = in.createTypedArrayList(BusStep.CREATOR);
        distance = in.readFloat();
        duration = in.readLong();
        walkDistance = in.readFloat();
    }

    /** The first step holds the walk to the bus and the ride; a second one, if any, the walk after it. */
    public List<BusStep> getSteps() {
        return steps;
    }

    /** Metres, walking and riding. */
    public float getDistance() {
        return distance;
    }

    /** Seconds, walking and riding. */
    public long getDuration() {
        return duration;
    }

    /** Metres walked. */
    public float getWalkDistance() {
        return walkDistance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(steps);
        dest.writeFloat(distance);
        dest.writeLong(duration);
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
