/*
 * Immutable history entry for stop or line queries, set only through the constructor. typeCon
 * tells which kind of query it is, and the coordinates are text.
 */
package com.tordalix.ZHHX.model;

/**
 * 公交站点/线路查询历史：类型（"1"站点、"2"线路）、名称、坐标与poi
 */
public class HistoryBusStateAndLineBean {
    private final String typeCon;
    private final String startAdr;
    private final String endAdr;
    private final String addresslat;
    private final String addresslng;
    private final String busnum;
    private final String poi;

    /**
     * Seven String arguments in a fixed order: typeCon, startAdr, endAdr, addresslat, addresslng,
     * busnum, poi. Swapping two still compiles, because all of them are String.
     */
    public HistoryBusStateAndLineBean(String typeCon, String startAdr, String endAdr, String addresslat, String addresslng, String busnum, String poi) {
        this.typeCon = typeCon;
        this.startAdr = startAdr;
        this.endAdr = endAdr;
        this.addresslat = addresslat;
        this.addresslng = addresslng;
        this.busnum = busnum;
        this.poi = poi;
    }

    public String getTypeCon() {
        return typeCon;
    }

    public String getStartAdr() {
        return startAdr;
    }

    public String getEndAdr() {
        return endAdr;
    }

    public String getAddresslat() {
        return addresslat;
    }

    public String getAddresslng() {
        return addresslng;
    }

    public String getPoi() {
        return poi;
    }
}
