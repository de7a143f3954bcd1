// Stand-in for AMap's search SDK (com.amap.api.services): reverse geocoding (point to address).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ZhuhaiData;

public class GeocodeSearch {
    public static final String GPS = "gps";
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Looks the point up on the main thread's queue and hands the address to the listener there. */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RegeocodeResult result = new RegeocodeResult(regeocode(query));
                if (listener != null) {
                    listener.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    /**
     * Province, city, district and township of the nearest place; then that place's address and
     * name when it lies within the query's radius, else the nearest road within the radius, which
     * is also the address's street ("" when none).
     */
    static RegeocodeAddress regeocode(RegeocodeQuery query) {
        ZhuhaiData data = ZhuhaiData.get();
        LatLonPoint p = query.point();
        ZhuhaiData.Place nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (ZhuhaiData.Place place : data.places) {
            double d = ZhuhaiData.distance(p.getLatitude(), p.getLongitude(), place.lat, place.lng);
            if (d < nearestDistance) {
                nearest = place;
                nearestDistance = d;
            }
        }
        ZhuhaiData.Road road = null;
        double roadDistance = query.radius();
        for (ZhuhaiData.Road r : data.roads) {
            double d = r.distanceTo(p.getLatitude(), p.getLongitude());
            if (d <= roadDistance) {
                road = r;
                roadDistance = d;
            }
        }
        String street = road == null ? "" : road.name;
        StringBuilder address = new StringBuilder(data.province).append(data.city)
                .append(nearest.district).append(nearest.township);
        if (nearestDistance <= query.radius()) {
            address.append(nearest.address).append(nearest.name);
        } else {
            address.append(street);
        }
        return new RegeocodeAddress(address.toString(), data.city, new StreetNumber(street));
    }
}
