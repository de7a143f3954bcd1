/*
 * Draws a driving path as one solid line per step, plus a marker for each waypoint. Start and end
 * markers are added by RouteOverlay.addToMap.
 */
package com.tordalix.ZHHX.route;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.tordalix.ZHHX.R;

import java.util.List;

/**
 * 驾车路线：各段行驶折线、途经点、起终点
 */
public class DrivingRouteOverlay extends RouteOverlay {
    private final DrivePath drivePath;
    private final List<LatLonPoint> throughPoints;

    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath drivePath, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPoints) {
        super(context, aMap, start, end);
        this.drivePath = drivePath;
        this.throughPoints = throughPoints;
    }

    @Override
    void drawRoute() {
        for (DriveStep step : drivePath.getSteps()) {
            // addPolyline skips any step with fewer than two points, leaving a gap there instead
            // of failing.
            addPolyline(step.getPolyline(), DRIVE_COLOR, false);
        }
        // When there are no waypoints this can be null. The markers sit at the given points, not
        // at positions taken from the path.
        if (throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                addMarker(point, R.mipmap.ic_route_pass, "途经点");
            }
        }
    }
}
