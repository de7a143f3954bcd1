/*
 * Draws a cycling path as one solid line per step. Start and end markers are added by
 * RouteOverlay.addToMap unless showStartAndEnd is turned off.
 */
package com.tordalix.ZHHX.route;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;

/**
 * 骑行路线：各段折线、起终点
 */
public class RideRouteOverlay extends RouteOverlay {
    private final RidePath ridePath;

    public RideRouteOverlay(Context context, AMap aMap, RidePath ridePath, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        this.ridePath = ridePath;
    }

    @Override
    void drawRoute() {
        // Each step becomes its own polyline, so a path of n steps adds up to n entries for
        // removeFromMap to remove later.
        for (RideStep step : ridePath.getSteps()) {
            addPolyline(step.getPolyline(), RIDE_COLOR, false);
        }
    }
}
