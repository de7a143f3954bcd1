/*
 * Shared location helper over Android's LocationManager: openLocation registers each enabled GPS
 * or network provider and posts the newest cached fix, and every fix, cached or live, goes through
 * deliver, which reverse-geocodes it with AMap and passes a LocationMDL to the one listener set by
 * setLocationListener. Failures to start reach the same listener's locationFail synchronously, so
 * the listener should be set before openLocation. Live updates keep coming until closeLocation
 * removes the single system listener.
 */
package com.tordalix.ZHHX.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tordalix.ZHHX.model.LocOptionMDL;
import com.tordalix.ZHHX.model.LocationMDL;

/**
 * 定位：读取系统LocationManager，结果交给当前设置的监听
 */
public class LocationHelper {
    /**
     * Created once by getInstance and kept for the life of the process, holding the application
     * context.
     */
    private static LocationHelper instance;
    private final Context context;
    private final LocationManager locationManager;
    /**
     * Read when each result arrives, so a replacement listener receives later results and a null
     * one drops them.
     */
    private Locationlistener locationlistener;

    public interface Locationlistener {
        void locationComplete(LocationMDL location);

        void locationFail(String errormsg);
    }

    /**
     * One object registered with every provider, which is what lets closeLocation stop all of them
     * with one call.
     */
    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private LocationHelper(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Synchronized so concurrent first calls build one instance; only the first caller's context
     * is used, as its application context.
     */
    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void setLocationListener(Locationlistener listener) {
        locationlistener = listener;
    }

    public void openLocation() {
        openLocation(new LocOptionMDL());
    }

    /**
     * 先（异步）返回最近一次定位，再持续监听位置变化，直到closeLocation
     */
    public void openLocation(LocOptionMDL option) {
        try {
            boolean requested = false;
            Location last = null;
            // GPS is tried before network; a provider that is switched off is skipped without
            // error.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    // At most one update every 2000 ms with no minimum distance, delivered on the
                    // main thread.
                    locationManager.requestLocationUpdates(provider, 2000, 0, systemListener, Looper.getMainLooper());
                    requested = true;
                    Location location = locationManager.getLastKnownLocation(provider);
                    // Keeps whichever provider's cached fix has the later timestamp.
                    if (location != null && (last == null || location.getTime() > last.getTime())) {
                        last = location;
                    }
                }
            }
            // With providers on but no cached fix nothing is posted here, and the first result
            // comes from live updates.
            if (!requested) {
                fail("定位失败，请打开定位服务");
            } else if (last != null) {
                // 与定位服务一样在之后回调，调用者此时可能还没有准备好
                final Location fix = last;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(fix);
                    }
                });
            }
        } catch (SecurityException e) {
            // Thrown by the first requestLocationUpdates when location permission is missing, so
            // in that case no provider gets registered.
            fail("定位失败，请允许定位权限");
        }
    }

    public void closeLocation() {
        // Stops updates from every provider; a cached fix already posted is still delivered.
        locationManager.removeUpdates(systemListener);
    }

    private void fail(String msg) {
        if (locationlistener != null) {
            locationlistener.locationFail(msg);
        }
    }

    /**
     * 经高德逆地理编码得到城市、街道和地址后交给监听
     */
    private void deliver(Location location) {
        final LocationMDL mdl = new LocationMDL();
        mdl.setLatitude(location.getLatitude());
        mdl.setLongitude(location.getLongitude());
        // A new GeocodeSearch per fix; with updates every 2 seconds, several lookups may be in
        // flight at once.
        GeocodeSearch search = new GeocodeSearch(context);
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // On any failure the listener still gets the fix, with only latitude and longitude
                // set.
                if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null && result.getRegeocodeAddress() != null) {
                    RegeocodeAddress address = result.getRegeocodeAddress();
                    mdl.setCity(address.getCity());
                    mdl.setStreet(address.getStreetNumber().getStreet());
                    mdl.setAddrStr(address.getFormatAddress());
                }
                if (locationlistener != null) {
                    locationlistener.locationComplete(mdl);
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
            }
        });
        // Searches within 200 m and marks the coordinates as GPS ones, since they come straight
        // from LocationManager.
        search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(location.getLatitude(), location.getLongitude()), 200, GeocodeSearch.GPS));
    }

    /**
     * 两点间距离（米），参数先经度后纬度
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        // Haversine distance on a sphere of radius 6378137 m: two equator points one degree of
        // longitude apart give 0.0174533 rad, about 111320 m.
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * 6378137.0;
    }
}
