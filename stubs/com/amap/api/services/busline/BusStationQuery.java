// Stand-in for AMap's search SDK (com.amap.api.services): what a bus station search looks for.
package com.amap.api.services.busline;

public class BusStationQuery {
    private final String queryString;
    private final String city;
    private int pageSize = 20;
    private int pageNumber = 0;

    /** The query is (part of) a station name. */
    public BusStationQuery(String queryString, String city) {
        this.queryString = queryString;
        this.city = city;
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
