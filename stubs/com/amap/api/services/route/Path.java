// Stand-in for AMap's search SDK (com.amap.api.services): what every route shares, its steps, length
// and time, written to and read from a Parcel in that order.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

abstract class Path<S extends Parcelable> implements Parcelable {
    private final List<S> steps;
    private final float distance;
    private final long duration;

    Path(List<S> steps, float distance, long duration) {
        this.steps = steps;
        this.distance = distance;
        this.duration = duration;
    }

    Path(Parcel in, Creator<S> stepCreator) {
        steps = in.createTypedArrayList(stepCreator);
        distance = in.readFloat();
        duration = in.readLong();
    }

    public List<S> getSteps() {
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
}
