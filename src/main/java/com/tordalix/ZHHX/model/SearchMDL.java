/*
 * Holds one coach departure as plain strings. No field is parsed or validated, so price, duration
 * and time keep whatever format the source used.
 */
package com.tordalix.ZHHX.model;

/**
 * 客车班次：起点站、终点站、票价、车型、耗时、发车时间
 */
public class SearchMDL {
    private String startStation;
    private String endStation;
    private String price;
    private String seatType;
    /**
     * The duration is text, so totalling or comparing durations means parsing it first.
     */
    private String costDuration;
    /**
     * The departure time is kept as text, so any comparison is lexical unless the caller parses
     * it.
     */
    private String time;

    public String getStartStation() {
        return startStation;
    }

    public void setStartStation(String startStation) {
        this.startStation = startStation;
    }

    public String getEndStation() {
        return endStation;
    }

    public void setEndStation(String endStation) {
        this.endStation = endStation;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSeatType() {
        return seatType;
    }

    public void setSeatType(String seatType) {
        this.seatType = seatType;
    }

    public String getCostDuration() {
        return costDuration;
    }

    public void setCostDuration(String costDuration) {
        this.costDuration = costDuration;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
