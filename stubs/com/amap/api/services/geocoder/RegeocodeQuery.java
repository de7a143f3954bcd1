// Stand-in for AMap's search SDK (com.amap.api.services): a point to turn into an address.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;
    private final float radius;

    /** radius: metres within which a place counts as the point's address. latLonType: GeocodeSearch.GPS or AMAP; no datum shift is applied. */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }

    LatLonPoint point() {
        return point;
    }

    float radius() {
        return radius;
    }
}
