/*
 * Mutable latitude and longitude pair.
 */
package com.tordalix.ZHHX.model;

/**
 * 经纬度
 */
public class LatLngMDL {
    private double latitude;
    private double longitude;

    /**
     * Leaves both coordinates at 0.0 until the setters run.
     */
    public LatLngMDL() {
    }

    /**
     * Latitude comes first in the argument order.
     */
    public LatLngMDL(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
