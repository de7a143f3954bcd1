// Stand-in for AMap's search SDK (com.amap.api.services): the street of a found address.
package com.amap.api.services.geocoder;

public class StreetNumber {
    private final String street;

    StreetNumber(String street) {
        this.street = street;
    }

    /** The road nearest the point within the query's radius, e.g. "九洲大道"; "" when none. */
    public String getStreet() {
        return street;
    }
}
