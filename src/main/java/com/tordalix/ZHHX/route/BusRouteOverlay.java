/*
 * Draws a bus path step by step. For each step, the walking leg, if present and allowed by
 * drawsWalk, becomes dotted lines. The bus leg becomes a solid line with a marker at its boarding
 * stop and its alighting stop. Start and end markers come from RouteOverlay.addToMap after this
 * runs.
 */
package com.tordalix.ZHHX.route;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.WalkStep;
import com.tordalix.ZHHX.R;

import java.util.List;

/**
 * 公交方案：步行段虚线，乘车段折线并标出上下车站，起终点
 */
public class BusRouteOverlay extends RouteOverlay {
    private final BusPath busPath;

    public BusRouteOverlay(Context context, AMap aMap, BusPath busPath, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        this.busPath = busPath;
    }

    /** 第index段的步行是否画出 */
    boolean drawsWalk(int index) {
        // Subclasses override this to skip a step's walk. Here every walk is drawn.
        return true;
    }

    @Override
    void drawRoute() {
        List<BusStep> steps = busPath.getSteps();
        for (int i = 0; i < steps.size(); i++) {
            BusStep step = steps.get(i);
            // A step may have only a walk, only a bus line, or both, so each part is null-checked
            // separately.
            if (step.getWalk() != null && drawsWalk(i)) {
                for (WalkStep walkStep : step.getWalk().getSteps()) {
                    addPolyline(walkStep.getPolyline(), WALK_COLOR, true);
                }
            }
            // A step whose bus line is null adds no solid line and no stop markers.
            RouteBusLineItem line = step.getBusLine();
            if (line != null) {
                addPolyline(line.getPolyline(), BUS_COLOR, false);
                addMarker(line.getDepartureBusStation().getLatLonPoint(), R.mipmap.ic_route_bus,
                        line.getDepartureBusStation().getBusStationName());
                addMarker(line.getArrivalBusStation().getLatLonPoint(), R.mipmap.ic_route_bus,
                        line.getArrivalBusStation().getBusStationName());
            }
        }
    }
}
