/*
 * Makes the parent's package-private four-argument constructor public, so a walk step whose origin
 * exactly matches a ride result's start is shown as a ride row.
 */
package com.tordalix.ZHHX.adapter;

import android.content.Context;

import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;

import java.util.List;

/**
 * 公交方案明细，其中较长的步行段按骑行结果显示为骑行
 */
public class BusSegmentListAdapter2 extends BusSegmentListAdapter {

    public BusSegmentListAdapter2(Context context, List<BusStep> steps, List<RidePath> ridePaths,
                                  List<RideRouteResult> rideResults) {
        super(context, steps, ridePaths, rideResults);
    }
}
