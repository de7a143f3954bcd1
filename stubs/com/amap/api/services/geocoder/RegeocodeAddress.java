// Stand-in for AMap's search SDK (com.amap.api.services): the address found for a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    /** E.g. "广东省珠海市香洲区拱北街道迎宾南路1083号珠海站". */
    public String getFormatAddress() {
        return formatAddress;
    }
}
