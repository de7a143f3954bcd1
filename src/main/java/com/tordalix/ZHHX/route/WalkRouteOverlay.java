/*
 * Draws a walking path on an AMap map by handing each step's polyline to the RouteOverlay base,
 * which gets the start and end points in the constructor.
 */
package com.tordalix.ZHHX.route;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

/**
 * 步行路线：各段虚线、起终点
 */
public class WalkRouteOverlay extends RouteOverlay {
    private final WalkPath walkPath;

    public WalkRouteOverlay(Context context, AMap aMap, WalkPath walkPath, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        this.walkPath = walkPath;
    }

    @Override
    void drawRoute() {
        // One polyline per step, in the path's step order; an empty step list adds no lines.
        for (WalkStep step : walkPath.getSteps()) {
            addPolyline(step.getPolyline(), WALK_COLOR, true);
        }
    }
}
