// Stand-in for AMap's search SDK (com.amap.api.services): the address found for a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress;
    private final String city;
    private final StreetNumber streetNumber;

    RegeocodeAddress(String formatAddress, String city, StreetNumber streetNumber) {
        this.formatAddress = formatAddress;
        this.city = city;
        this.streetNumber = streetNumber;
    }

    /** E.g. "广东省珠海市香洲区拱北街道迎宾南路1083号珠海站". */
    public String getFormatAddress() {
        return formatAddress;
    }

    /** E.g. "珠海市". */
    public String getCity() {
        return city;
    }

    public StreetNumber getStreetNumber() {
        return streetNumber;
    }
}
