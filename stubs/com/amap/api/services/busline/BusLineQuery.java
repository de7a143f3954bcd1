// Stand-in for AMap's search SDK (com.amap.api.services): what a bus line search looks for.
package com.amap.api.services.busline;

public class BusLineQuery {
    public enum SearchType {
        /** The query is a line direction's id. */
        BY_LINE_ID,
        /** The query is the start of a line name: "11" and "11路" find 11路, "1" finds 1路, 10路 and 11路. */
        BY_LINE_NAME
    }

    private final String queryString;
    private final SearchType category;
    private final String city;
    private int pageSize = 20;
    private int pageNumber = 0;

    public BusLineQuery(String queryString, SearchType category, String city) {
        this.queryString = queryString;
        this.category = category;
        this.city = city;
    }

    public SearchType getCategory() {
        return category;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /** Page numbers start at 0. */
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    String queryString() {
        return queryString;
    }

    String city() {
        return city;
    }

    int pageSize() {
        return pageSize;
    }

    int pageNumber() {
        return pageNumber;
    }
}
