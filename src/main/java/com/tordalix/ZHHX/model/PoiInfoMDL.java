/*
 * A serializable place record, so it can travel between screens as a whole object.
 * serialVersionUID is fixed at 1, so serialized forms stay compatible as long as the fields keep
 * their names and types.
 */
package com.tordalix.ZHHX.model;

import java.io.Serializable;

/**
 * 一个地点（搜索结果、我的位置、地图选点），作为"poi"、"startePoi"、"endPoi"在页面间传递
 */
public class PoiInfoMDL implements Serializable {
    /**
     * Change this value if a field is renamed or retyped, so that a stale serialized form is
     * rejected instead of being read wrongly.
     */
    private static final long serialVersionUID = 1L;
    private String name;
    private String address;
    private String city;
    /**
     * Latitude and longitude are primitive doubles, so an unset point sits at 0.0, 0.0 rather than
     * being null.
     */
    private double latitude;
    private double longitude;
    /** 与当前位置的距离（公里） */
    private String distance;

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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
