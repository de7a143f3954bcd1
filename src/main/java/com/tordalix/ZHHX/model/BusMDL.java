/*
 * Plain holder for one live bus on a line: plate number, starting station and current station, all
 * text and null until set.
 */
package com.tordalix.ZHHX.model;

/**
 * 线路上的一辆实时公交：车牌、始发站、当前所在站
 */
public class BusMDL {
    private String numberPlate;
    private String startStation;
    private String currentStation;

    public String getNumberPlate() {
        return numberPlate;
    }

    public void setNumberPlate(String numberPlate) {
        this.numberPlate = numberPlate;
    }

    public String getStartStation() {
        return startStation;
    }

    public void setStartStation(String startStation) {
        this.startStation = startStation;
    }

    public String getCurrentStation() {
        return currentStation;
    }

    public void setCurrentStation(String currentStation) {
        this.currentStation = currentStation;
    }
}
