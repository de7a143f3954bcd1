/*
 * A BusRouteOverlay that leaves out the walking lines of the steps listed in rideSteps. Everything
 * else is drawn as in the base class: bus lines, stop markers, and start and end markers.
 */
package com.tordalix.ZHHX.route;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;

import java.util.List;

/**
 * 公交方案，其中较长的步行段改为骑行（由RideRouteNoOverlay另画）：这些段的步行不画
 */
public class BusRideRouteOverlay extends BusRouteOverlay {
    private final List<Integer> rideSteps;

    public BusRideRouteOverlay(Context context, AMap aMap, BusPath busPath, List<Integer> rideSteps,
                               LatLonPoint start, LatLonPoint end) {
        super(context, aMap, busPath, start, end);
        this.rideSteps = rideSteps;
    }

    @Override
    boolean drawsWalk(int index) {
        // Indexes are positions in busPath.getSteps(). contains compares with equals, so boxed
        // Integers match by value.
        return !rideSteps.contains(index);
    }
}
