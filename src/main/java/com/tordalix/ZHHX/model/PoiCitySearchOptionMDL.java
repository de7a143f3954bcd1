/*
 * Holds the conditions for a keyword search within one city, read and written through plain
 * accessors.
 */
package com.tordalix.ZHHX.model;

/**
 * 城市内关键字搜索的条件
 */
public class PoiCitySearchOptionMDL {
    private String city;
    private String keyword;
    /**
     * Defaults to 0 when it is not set, and the shown code applies no lower or upper bound.
     */
    private int pageCapacity;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getPageCapacity() {
        return pageCapacity;
    }

    public void setPageCapacity(int pageCapacity) {
        this.pageCapacity = pageCapacity;
    }
}
