// Stand-in for AMap's search SDK (com.amap.api.services): a walking route.
package com.amap.api.services.route;

import android.os.Parcel;

import java.util.List;

public class WalkPath extends Path<WalkStep> {
    WalkPath(List<WalkStep> steps, float distance, long duration) {
        super(steps, distance, duration);
    }

    protected WalkPath(Parcel in) {
        super(in, WalkStep.CREATOR);
    }

    public static final Creator<WalkPath> CREATOR = new Creator<WalkPath>() {
        @Override
        public WalkPath createFromParcel(Parcel in) {
            return new WalkPath(in);
        }

        @Override
        public WalkPath[] newArray(int size) {
            return new WalkPath[size];
        }
    };
}
