// Stand-in for AMap's search SDK (com.amap.api.services): a cycling route.
package com.amap.api.services.route;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class RidePath extends Path<RideStep> {
    /** An empty route: no steps, no distance. */
    public RidePath() {
        this(new ArrayList<RideStep>(), 0, 0);
    }

    RidePath(List<RideStep> steps, float distance, long duration) {
        super(steps, distance, duration);
    }

    private RidePath(Parcel in) {
        super(in, RideStep.CREATOR);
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
