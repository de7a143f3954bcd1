// Stand-in for AMap's search SDK (com.amap.api.services): a driving route.
package com.amap.api.services.route;

import android.os.Parcel;

import java.util.List;

public class DrivePath extends Path<DriveStep> {
    private final String strategy;

    DrivePath(List<DriveStep> steps, float distance, long duration, String strategy) {
        super(steps, distance, duration);
        this.strategy = strategy;
    }

    private DrivePath(Parcel in) {
        super(in, DriveStep.CREATOR);
        strategy = in.readString();
    }

    /** "时间最短" for the fastest of the offered routes, "备选方案" for the others. */
    public String getStrategy() {
        return strategy;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(strategy);
    }

    public static final Creator<DrivePath> CREATOR = new Creator<DrivePath>() {
        @Override
        public DrivePath createFromParcel(Parcel in) {
            return new DrivePath(in);
        }

        @Override
        public DrivePath[] newArray(int size) {
            return new DrivePath[size];
        }
    };
}
