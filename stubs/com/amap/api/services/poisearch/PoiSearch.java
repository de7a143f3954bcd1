// Stand-in for AMap's search SDK (com.amap.api.services): keyword and nearby POI search.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ZhuhaiData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /**
     * keyword: matched against name, address and type ("" matches all; "a|b" either).
     * type: matched against the type text ("公交", "停车场", "加油站", "医院"...) or as a type-code
     * prefix ("150700" bus stops); "" matches all. city: "" or Zhuhai ("珠海", "珠海市", "0756").
     */
    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 0;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Page numbers start at 0. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    /** A circle: only places within radius metres of the centre, nearest first. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        // The context is ignored, and every search runs over the local ZhuhaiData places instead
        // of AMap's online service.
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Searches on the main thread's queue and hands the result to the listener there. */
    public void searchPOIAsyn() {
        // Even the search itself runs on the main thread here, whereas AMap's runs it off that
        // thread and only calls the listener there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PoiResult result = search(query, bound);
                if (listener != null) {
                    // The code is always success, even when nothing is found; AMap's reports an
                    // error code when a search fails.
                    listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    static PoiResult search(Query query, final SearchBound bound) {
        final ZhuhaiData data = ZhuhaiData.get();
        final String keyword = query.keyword == null ? "" : query.keyword.trim();
        List<ZhuhaiData.Place> found = new ArrayList<ZhuhaiData.Place>();
        // A city that inCity rejects gives an empty page here, whereas AMap searches whichever
        // city is named.
        if (data.inCity(query.city)) {
            for (ZhuhaiData.Place place : data.pois) {
                if (matchesKeyword(place, keyword) && matchesType(place, query.type)
                        && (bound == null || distance(place, bound.center) <= bound.radius)) {
                    found.add(place);
                }
            }
        }
        Collections.sort(found, new Comparator<ZhuhaiData.Place>() {
            @Override
            public int compare(ZhuhaiData.Place a, ZhuhaiData.Place b) {
                if (bound != null) {
                    return Double.compare(distance(a, bound.center), distance(b, bound.center));
                }
                return Integer.compare(rank(a, keyword), rank(b, keyword));
            }
        });
        List<PoiItem> pois = new ArrayList<PoiItem>();
        for (ZhuhaiData.Place place : ZhuhaiData.page(found, query.pageNum, query.pageSize)) {
            pois.add(data.poiItem(place));
        }
        return new PoiResult(query, pois);
    }

    private static boolean matchesKeyword(ZhuhaiData.Place place, String keyword) {
        if (keyword.isEmpty()) {
            return true;
        }
        for (String part : keyword.split("\\|")) {
            String k = part.trim();
            if (!k.isEmpty() && (place.name.contains(k) || place.address.contains(k) || place.type.contains(k))) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesType(ZhuhaiData.Place place, String type) {
        if (type == null || type.trim().isEmpty()) {
            return true;
        }
        for (String part : type.split("[|;]")) {
            String t = part.trim();
            if (!t.isEmpty() && (place.type.contains(t) || place.typeCode.startsWith(t))) {
                return true;
            }
        }
        return false;
    }

    /** 0: the name is the keyword, 1: starts with it, 2: contains it, 3: only address or type match. */
    private static int rank(ZhuhaiData.Place place, String keyword) {
        if (keyword.isEmpty() || place.name.equals(keyword)) {
            return 0;
        }
        if (place.name.startsWith(keyword)) {
            return 1;
        }
        return place.name.contains(keyword) ? 2 : 3;
    }

    private static double distance(ZhuhaiData.Place place, LatLonPoint point) {
        return ZhuhaiData.distance(place.lat, place.lng, point.getLatitude(), point.getLongitude());
    }
}
