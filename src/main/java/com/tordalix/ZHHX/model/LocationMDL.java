/*
 * Mutable holder for a location fix: coordinates as doubles, plus city, full address text and
 * street. Coordinates read 0.0 and the text fields are null until their setters run, so the
 * coordinates alone cannot tell an unfilled object from a real fix at 0,0.
 */
package com.tordalix.ZHHX.model;

/**
 * 定位结果
 */
public class LocationMDL {
    private double latitude;
    private double longitude;
    private String city;
    private String addrStr;
    private String street;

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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
