// Stand-in for AMap's search SDK (com.amap.api.services): one step of a ride route.
package com.amap.api.services.route;

import android.os.Parcel;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RideStep extends RouteStep {
    /** An empty step (no action, no instruction, no points). */
    public RideStep() {
    }

    RideStep(String action, String instruction, List<LatLonPoint> polyline) {
        super(action, instruction, polyline);
    }

    private RideStep(Parcel in) {
        super(in);
    }

    public static final Creator<RideStep> CREATOR = new Creator<RideStep>() {
        @Override
        public RideStep createFromParcel(Parcel in) {
            return new RideStep(in);
        }

        @Override
        public RideStep[] newArray(int size) {
            return new RideStep[size];
        }
    };
}
