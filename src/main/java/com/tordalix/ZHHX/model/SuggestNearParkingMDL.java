/*
 * The same kind of parking point as NearPoiMDL, except that every field is a String, including the
 * coordinates and counts. Callers must parse x, y, available and capacity before using them as
 * numbers.
 */
package com.tordalix.ZHHX.model;

/**
 * 目的地附近的停车场（NearPoi/getSuggestNearParking）：x经度、y纬度
 */
public class SuggestNearParkingMDL {
    private String name;
    /**
     * x and y stay as text. Double.parseDouble on a null value or an empty string throws, so check
     * before converting.
     */
    private String x;
    private String y;
    private String available;
    private String capacity;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }
}
