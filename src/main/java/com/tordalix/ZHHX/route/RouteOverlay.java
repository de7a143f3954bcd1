/*
 * Base for drawing a route on an AMap. addToMap calls the subclass's drawRoute, which draws
 * through addPolyline and addMarker. It then adds start and end markers unless showStartAndEnd is
 * false. Every marker and polyline added is recorded, so removeFromMap removes exactly what this
 * overlay drew and leaves other map content alone. allLatLng gathers every drawn point so the
 * camera can be fitted to the route.
 */
package com.tordalix.ZHHX.route;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.tordalix.ZHHX.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上画一条路线：子类画各段折线，这里加起终点标记；removeFromMap只移除自己画的
 */
public abstract class RouteOverlay {
    /**
     * Opaque ARGB colours, with the top byte FF, one per travel mode.
     */
    static final int WALK_COLOR = 0xFF4C9BF0;
    static final int RIDE_COLOR = 0xFF2EB872;
    static final int DRIVE_COLOR = 0xFF1E88E5;
    static final int BUS_COLOR = 0xFFF08C1E;

    protected final AMap aMap;
    private final LatLonPoint startPoint;
    private final LatLonPoint endPoint;
    /** false：只画线，不画起终点标记 */
    boolean showStartAndEnd = true;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    /**
     * Grows with every addPolyline and addMarker call. Calling addToMap twice without
     * removeFromMap doubles the lines, markers and points.
     */
    private final List<LatLng> allLatLng = new ArrayList<>();

    RouteOverlay(Context context, AMap aMap, LatLonPoint startPoint, LatLonPoint endPoint) {
        this.aMap = aMap;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    /** 画出各段路线 */
    abstract void drawRoute();

    public void addToMap() {
        drawRoute();
        if (showStartAndEnd) {
            addMarker(startPoint, R.mipmap.ic_navi_start, "起点");
            addMarker(endPoint, R.mipmap.ic_navi_end, "终点");
        }
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        // The lists are cleared after removal, so a second call does nothing and a new addToMap
        // starts fresh.
        markers.clear();
        polylines.clear();
        allLatLng.clear();
    }

    /** 路线上画出的全部点（含起终点），用于把整条路线移入视野 */
    public List<LatLng> getAllLatLng() {
        // Returns the live list, so it reflects later additions and is emptied by removeFromMap.
        return allLatLng;
    }

    void addPolyline(List<LatLonPoint> points, int color, boolean dotted) {
        List<LatLng> latLngs = new ArrayList<>();
        for (LatLonPoint point : points) {
            latLngs.add(new LatLng(point.getLatitude(), point.getLongitude()));
        }
        // A line needs at least two points. With 0 or 1 nothing is drawn, and those points are not
        // added to allLatLng either.
        if (latLngs.size() < 2) {
            return;
        }
        // The dotted flag is true for walking legs and false for every other mode in the shown
        // subclasses.
        polylines.add(aMap.addPolyline(new PolylineOptions().addAll(latLngs).color(color).width(18).setDottedLine(dotted)));
        allLatLng.addAll(latLngs);
    }

    void addMarker(LatLonPoint point, int icon, String title) {
        // Converts the search service's LatLonPoint to the map's LatLng, keeping the
        // latitude-then-longitude order.
        LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
        markers.add(aMap.addMarker(new MarkerOptions().position(latLng).title(title)
                .icon(BitmapDescriptorFactory.fromResource(icon))));
        allLatLng.add(latLng);
    }
}
