// Stand-in for AMap's search SDK (com.amap.api.services): one step of a walk route.
package com.amap.api.services.route;

import android.os.Parcel;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkStep extends RouteStep {
    /** An empty step (no action, no instruction, no points). */
    public WalkStep() {
    }

    WalkStep(String action, String instruction, List<LatLonPoint> polyline) {
        super(action, instruction, polyline);
    }

    private WalkStep(Parcel in) {
        super(in);
    }

    public static final Creator<WalkStep> CREATOR = new Creator<WalkStep>() {
        @Override
        public WalkStep createFromParcel(Parcel in) {
            return new WalkStep(in);
        }

        @Override
        public WalkStep[] newArray(int size) {
            return new WalkStep[size];
        }
    };
}
