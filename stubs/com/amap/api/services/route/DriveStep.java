// Stand-in for AMap's search SDK (com.amap.api.services): one step of a drive route.
package com.amap.api.services.route;

import android.os.Parcel;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep extends RouteStep {
    /** An empty step (no action, no instruction, no points). */
    public DriveStep() {
    }

    DriveStep(String action, String instruction, List<LatLonPoint> polyline) {
        super(action, instruction, polyline);
    }

    private DriveStep(Parcel in) {
        super(in);
    }

    public static final Creator<DriveStep> CREATOR = new Creator<DriveStep>() {
        @Override
        public DriveStep createFromParcel(Parcel in) {
            return new DriveStep(in);
        }

        @Override
        public DriveStep[] newArray(int size) {
            return new DriveStep[size];
        }
    };
}
