// Stand-in for AMap's search SDK (com.amap.api.services): placeholder until the search stand-in lands.
package com.amap.api.services.busline;

public class BusLineResult {
}
