// Stand-in for AMap's search SDK (com.amap.api.services): a cycling route.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RidePath implements Parcelable {
    private final List<RideStep> steps;
    private final float distance;
    private final long duration;

    /** An empty route: no steps, no distance. */
    public RidePath() {
        this(new ArrayList<RideStep>(), 0, 0);
    }

    RidePath(List<RideStep> steps, float distance, long duration) {
        this.steps = steps;
        this.distance = distance;
        this.duration = duration;
    }

    private RidePath(Parcel in) {
        steps = in.createTypedArrayList(RideStep.CREATOR);
        distance = in.readFloat();
        duration = in.readLong();
    }

    public List<RideStep> getSteps() {
        return steps;
    }

    /** Metres. */
    public float getDistance() {
        return distance;
    }

    /** Seconds. */
    public long getDuration() {
        return duration;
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
    }

    public static final Creator<RidePath> CREATOR = new Creator<RidePath>() {
        @Override
        public RidePath createFromParcel(Parcel in) {
            return new RidePath(in);
        }

        @Override
        public RidePath[] newArray(int size) {
            return new RidePath[size];
        }
    };
}
