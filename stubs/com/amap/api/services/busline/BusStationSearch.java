// Stand-in for AMap's search SDK (com.amap.api.services): bus station search by name.
package com.amap.api.services.busline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.ZhuhaiData;

import java.util.ArrayList;
import java.util.List;

public class BusStationSearch {
    public interface OnBusStationSearchListener {
        void onBusStationSearched(BusStationResult result, int rCode);
    }

    private final BusStationQuery query;
    private OnBusStationSearchListener listener;

    public BusStationSearch(Context context, BusStationQuery query) {
        this.query = query;
    }

    public void setOnBusStationSearchListener(OnBusStationSearchListener listener) {
        this.listener = listener;
    }

    /** Searches on the main thread's queue and hands the result to the listener there. */
    public void searchBusStationAsyn() {
        // Here the search itself runs on the main thread; AMap's SDK runs it in the background.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BusStationResult result = search(query);
                if (listener != null) {
                    // rCode is always 1000, even when nothing matched; AMap's SDK can return error
                    // codes.
                    listener.onBusStationSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    /** Stations whose name contains the query: the exact name first, then names starting with it, then the rest. */
    static BusStationResult search(BusStationQuery query) {
        ZhuhaiData data = ZhuhaiData.get();
        String key = query.queryString() == null ? "" : query.queryString().trim();
        List<List<ZhuhaiData.Station>> ranks = new ArrayList<List<ZhuhaiData.Station>>();
        for (int i = 0; i < 3; i++) {
            ranks.add(new ArrayList<ZhuhaiData.Station>());
        }
        // A city other than Zhuhai yields an empty result, whereas AMap's SDK searches that city.
        if (data.inCity(query.city())) {
            for (ZhuhaiData.Station station : data.stations) {
                if (station.name.equals(key)) {
                    ranks.get(0).add(station);
                } else if (station.name.startsWith(key)) {
                    ranks.get(1).add(station);
                } else if (station.name.contains(key)) {
                    ranks.get(2).add(station);
                }
            }
        }
        List<ZhuhaiData.Station> found = new ArrayList<ZhuhaiData.Station>();
        for (List<ZhuhaiData.Station> rank : ranks) {
            found.addAll(rank);
        }
        List<BusStationItem> items = new ArrayList<BusStationItem>();
        for (ZhuhaiData.Station station : ZhuhaiData.page(found, query.pageNumber(), query.pageSize())) {
            List<BusLineItem> lines = new ArrayList<BusLineItem>();
            for (ZhuhaiData.Line line : data.linesAt(station)) {
                lines.add(new BusLineItem(line));
            }
            items.add(new BusStationItem(station, lines));
        }
        return new BusStationResult(items);
    }
}
