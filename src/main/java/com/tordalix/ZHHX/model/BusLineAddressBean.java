/*
 * Immutable record of a chosen place, set once through the constructor and without setters. The
 * argument order is address, lat, lon, then name.
 */
package com.tordalix.ZHHX.model;

/**
 * 地点选择历史：名称、地址及坐标（文本）
 */
public class BusLineAddressBean {
    private final String address;
    /**
     * Coordinates are kept as text, so any numeric use needs parsing.
     */
    private final String lat;
    private final String lon;
    private final String name;

    public BusLineAddressBean(String address, String lat, String lon, String name) {
        this.address = address;
        this.lat = lat;
        this.lon = lon;
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getName() {
        return name;
    }
}
