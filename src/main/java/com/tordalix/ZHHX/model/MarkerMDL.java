/*
 * Wraps an AMap Marker together with its coordinates, title, visibility flag and an int icon
 * value.
 */
package com.tordalix.ZHHX.model;

import com.amap.api.maps.model.Marker;

/**
 * 地图上的一个标记及其位置、标题、图标
 */
public class MarkerMDL {
    private Marker marker;
    private double latitude;
    private double longitude;
    private String title;
    private boolean visible;
    private int icon;

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Forwards to the wrapped Marker, so setMarker must run first; without it the call throws
     * NullPointerException.
     */
    public void showInfoWindow() {
        marker.showInfoWindow();
    }
}
