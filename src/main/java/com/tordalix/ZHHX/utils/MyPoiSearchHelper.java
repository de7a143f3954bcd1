/*
 * Shared helper that runs a keyword place search in one city through AMap's PoiSearch: searchPoi
 * builds the query from the option and starts it asynchronously, and the callback converts each
 * PoiItem to a PoiInfoMDL and passes the list, with the keyword searched, to the single listener.
 * Failures and non-success codes go to onGetPoiFail instead.
 */
package com.tordalix.ZHHX.utils;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.tordalix.ZHHX.model.PoiCitySearchOptionMDL;
import com.tordalix.ZHHX.model.PoiInfoMDL;
import com.tordalix.ZHHX.model.PoiResultMDL;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市内关键字搜索地点（AMap PoiSearch），结果转成PoiResultMDL交给当前设置的监听
 */
public class MyPoiSearchHelper {
    private static MyPoiSearchHelper instance;
    private final Context context;
    /**
     * Read when each search returns, so results go to whichever listener is set at that moment.
     */
    private PoiSearchResultListener listener;

    public interface PoiSearchResultListener {
        void onGetPoiResult(PoiResultMDL poiResult, String keyword);

        void onGetPoiFail(String message);
    }

    private MyPoiSearchHelper(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so only one instance is made; it keeps the first caller's application context.
     */
    public static synchronized MyPoiSearchHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MyPoiSearchHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void setPoiSearchResultListener(PoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** 搜索第一页（页码从0开始） */
    public void searchPoi(final PoiCitySearchOptionMDL option) {
        // The category argument is left empty and the city comes from the option.
        PoiSearch.Query query = new PoiSearch.Query(option.getKeyword(), "", option.getCity());
        query.setPageSize(option.getPageCapacity());
        query.setPageNum(0);
        // A new PoiSearch per call, so overlapping searches each report back separately, and each
        // result carries its own keyword so the caller can tell them apart.
        PoiSearch poiSearch = new PoiSearch(context, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                // With no listener the result is dropped, failures included.
                if (listener == null) {
                    return;
                }
                if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null) {
                    listener.onGetPoiFail("搜索失败(" + rCode + ")");
                    return;
                }
                List<PoiInfoMDL> pois = new ArrayList<>();
                // Items keep the service's order; the name comes from the title and the address
                // from the snippet.
                for (PoiItem item : result.getPois()) {
                    PoiInfoMDL poi = new PoiInfoMDL();
                    poi.setName(item.getTitle());
                    poi.setAddress(item.getSnippet());
                    poi.setCity(item.getCityName());
                    poi.setLatitude(item.getLatLonPoint().getLatitude());
                    poi.setLongitude(item.getLatLonPoint().getLongitude());
                    pois.add(poi);
                }
                PoiResultMDL poiResult = new PoiResultMDL();
                poiResult.setAllPoi(pois);
                listener.onGetPoiResult(poiResult, option.getKeyword());
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int rCode) {
            }
        });
        poiSearch.searchPOIAsyn();
    }
}
