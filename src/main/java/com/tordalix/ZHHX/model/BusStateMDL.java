/*
 * Mutable holder for a bus stop's POI id, name, address, phone, coordinates and distance, filled
 * field by field through setters.
 */
package com.tordalix.ZHHX.model;

/**
 * 公交站点（附近站点、搜索到的站点），也用来暂存一条线路的历史记录
 */
public class BusStateMDL {
    private String poiId;
    private String name;
    private String address;
    private String telephone;
    /**
     * Distance as text, separate from the numeric dis; neither setter updates the other.
     */
    private String distence;
    /**
     * Latitude and longitude stay 0.0 when never set.
     */
    private double lat;
    private double lon;
    private double dis;

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getDistence() {
        return distence;
    }

    public void setDistence(String distence) {
        this.distence = distence;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    /**
     * The setter for lon is spelled setlon, so callers must use that exact name.
     */
    public void setlon(double lon) {
        this.lon = lon;
    }

    public double getDis() {
        return dis;
    }

    public void setDis(double dis) {
        this.dis = dis;
    }
}
