// Stand-in for AMap's search SDK (com.amap.api.services): bus, drive, walk and ride route search.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteSearch {
    public static final int BUS_DEFAULT = 0;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    /** mode (BUS_DEFAULT) and nightFlag are accepted; every plan is a plain fastest-first one. */
    public static class BusRouteQuery {
        private final FromAndTo fromAndTo;
        private final String city;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.city = city;
        }
    }

    /** mode, pass-by points, avoided areas and the avoided road are accepted and not used. */
    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class RideRouteQuery {
        private final FromAndTo fromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }

    private OnRouteSearchListener listener;

    /**
     * The context is not kept and no key or network is needed, because routes come from
     * RoutePlanner in this stub rather than from AMap's online route service.
     */
    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /** Each calculate*Asyn computes on the main thread's queue and hands the result to the listener there. */
    public void calculateBusRouteAsyn(final BusRouteQuery query) {
        post(new Runnable() {
            @Override
            public void run() {
                BusRouteResult result = RoutePlanner.bus(query.fromAndTo.from, query.fromAndTo.to, query.city);
                if (listener != null) {
                    // Every search reports CODE_AMAP_SUCCESS in this stub, whereas AMap passes an
                    // error code in rCode when a search fails.
                    listener.onBusRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        post(new Runnable() {
            @Override
            public void run() {
                DriveRouteResult result = RoutePlanner.drive(query.fromAndTo.from, query.fromAndTo.to);
                if (listener != null) {
                    listener.onDriveRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        post(new Runnable() {
            @Override
            public void run() {
                WalkRouteResult result = RoutePlanner.walk(query.fromAndTo.from, query.fromAndTo.to);
                if (listener != null) {
                    listener.onWalkRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    public void calculateRideRouteAsyn(final RideRouteQuery query) {
        post(new Runnable() {
            @Override
            public void run() {
                RideRouteResult result = RoutePlanner.ride(query.fromAndTo.from, query.fromAndTo.to);
                if (listener != null) {
                    listener.onRideRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    private static void post(Runnable task) {
        // A new Handler on the main looper runs the whole route computation on the UI thread,
        // unlike AMap, which searches off that thread and only delivers the result on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(task);
    }
}
