/*
 * A ride overlay that draws only the path lines, with no start or end markers of its own.
 */
package com.tordalix.ZHHX.route;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;

/**
 * 公交方案中以骑行代替的一段：只画骑行线，不画起终点标记
 */
public class RideRouteNoOverlay extends RideRouteOverlay {

    public RideRouteNoOverlay(Context context, AMap aMap, RidePath ridePath, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, ridePath, start, end);
        // Set in the constructor, so it is already false when addToMap reads it.
        showStartAndEnd = false;
    }
}
