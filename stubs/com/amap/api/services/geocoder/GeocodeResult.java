// Stand-in for AMap's search SDK (com.amap.api.services): the answer to an address search; no caller geocodes, so none is ever made.
package com.amap.api.services.geocoder;

public class GeocodeResult {
    private GeocodeResult() {
    }
}
