// Stand-in for AMap's search SDK (com.amap.api.services): what walk, ride and drive steps have in common.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

abstract class RouteStep implements Parcelable {
    private final String action;
    private final String instruction;
    private final List<LatLonPoint> polyline;

    RouteStep() {
        this("", "", new ArrayList<LatLonPoint>());
    }

    RouteStep(String action, String instruction, List<LatLonPoint> polyline) {
        this.action = action;
        this.instruction = instruction;
        this.polyline = polyline;
    }

    RouteStep(Parcel in) {
        action = in.readString();
        instruction = in.readString();
        polyline = in.createTypedArrayList(LatLonPoint.CREATOR);
    }

    /** The manoeuvre at the start of the step: "直行", "左转" or "右转". */
    public String getAction() {
        return action;
    }

    /** E.g. "左转进入九洲大道，向东步行350米". */
    public String getInstruction() {
        return instruction;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeString(instruction);
        dest.writeTypedList(polyline);
    }
}
