/*
 * Immutable record of one route-planning history entry, set entirely through the constructor and
 * read through getters. Coordinates are text, so any numeric use needs parsing. InquireBusHisBean
 * extends it with a type code.
 */
package com.tordalix.ZHHX.model;

/**
 * 线路规划历史：起点、终点及其坐标（文本）
 */
public class HistoryBean {
    private final String startAdr;
    private final String startlat;
    private final String startlng;
    private final String endAdr;
    private final String endlat;
    private final String endlng;

    /**
     * The argument order is start name, lat, lng, then end name, lat, lng.
     */
    public HistoryBean(String startAdr, String startlat, String startlng, String endAdr, String endlat, String endlng) {
        this.startAdr = startAdr;
        this.startlat = startlat;
        this.startlng = startlng;
        this.endAdr = endAdr;
        this.endlat = endlat;
        this.endlng = endlng;
    }

    public String getStartAdr() {
        return startAdr;
    }

    public String getStartlat() {
        return startlat;
    }

    public String getStartlng() {
        return startlng;
    }

    public String getEndAdr() {
        return endAdr;
    }

    public String getEndlat() {
        return endlat;
    }

    public String getEndlng() {
        return endlng;
    }
}
