// Stand-in for AMap's search SDK (com.amap.api.services): the search result codes.
package com.amap.api.services.core;

public class AMapException extends Exception {
    private static final long serialVersionUID = 1L;

    /** The rCode every listener of the stand-in receives: the search ran. */
    public static final int CODE_AMAP_SUCCESS = 1000;
}
