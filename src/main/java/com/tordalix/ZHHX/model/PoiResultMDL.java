/*
 * Wraps the list of places found by a keyword search. The list is stored and returned as given,
 * and it is null until set.
 */
package com.tordalix.ZHHX.model;

import java.util.List;

/**
 * 关键字搜索的结果
 */
public class PoiResultMDL {
    private List<PoiInfoMDL> allPoi;

    public List<PoiInfoMDL> getAllPoi() {
        return allPoi;
    }

    public void setAllPoi(List<PoiInfoMDL> allPoi) {
        this.allPoi = allPoi;
    }
}
