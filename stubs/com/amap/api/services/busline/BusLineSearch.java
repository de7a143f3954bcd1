// Stand-in for AMap's search SDK (com.amap.api.services): bus line search by line id or by line name.
package com.amap.api.services.busline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.ZhuhaiData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BusLineSearch {
    public interface OnBusLineSearchListener {
        void onBusLineSearched(BusLineResult result, int rCode);
    }

    private final BusLineQuery query;
    private OnBusLineSearchListener listener;

    public BusLineSearch(Context context, BusLineQuery query) {
        this.query = query;
    }

    public void setOnBusLineSearchListener(OnBusLineSearchListener listener) {
        this.listener = listener;
    }

    /** Searches on the main thread's queue and hands the result to the listener there. */
    public void searchBusLineAsyn() {
        // Here the search itself runs on the main thread; AMap's SDK runs it in the background.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BusLineResult result = search(query);
                if (listener != null) {
                    // rCode is always 1000, even for another city or no match; AMap's SDK can
                    // return error codes.
                    listener.onBusLineSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    static BusLineResult search(BusLineQuery query) {
        ZhuhaiData data = ZhuhaiData.get();
        List<BusLineItem> found = new ArrayList<BusLineItem>();
        String key = query.queryString() == null ? "" : query.queryString().trim().toUpperCase(Locale.ROOT);
        if (data.inCity(query.city()) && !key.isEmpty()) {
            for (ZhuhaiData.Line line : data.lines) {
                boolean match = query.getCategory() == BusLineQuery.SearchType.BY_LINE_ID
                        ? line.id.equalsIgnoreCase(key)
                        : line.name.toUpperCase(Locale.ROOT).startsWith(key);
                if (match) {
                    found.add(new BusLineItem(line));
                }
            }
        }
        return new BusLineResult(query, ZhuhaiData.page(found, query.pageNumber(), query.pageSize()));
    }
}
