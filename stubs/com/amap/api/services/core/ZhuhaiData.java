// Stand-in for AMap's search SDK (com.amap.api.services): the Zhuhai data set (zhuhai.json) that every search works on.
package com.amap.api.services.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stations, bus lines (each in both directions), places and roads of the stand-in, loaded once
 * from the class-path resource /com/amap/api/services/core/zhuhai.json.
 */
public final class ZhuhaiData {
    public static final String RESOURCE = "/com/amap/api/services/core/zhuhai.json";
    public static final String BUS_STOP_TYPE = "交通设施服务;公交车站;普通公交站";
    public static final String BUS_STOP_TYPE_CODE = "150700";
    private static final double EARTH_RADIUS = 6371000;
    private static ZhuhaiData instance;

    public static final class Station {
        public final String id;
        public final String name;
        public final double lat;
        public final double lng;

        Station(JSONObject o) {
            id = o.getString("id");
            name = o.getString("name");
            lat = o.getDoubleValue("lat");
            lng = o.getDoubleValue("lng");
        }

        public LatLonPoint point() {
            return new LatLonPoint(lat, lng);
        }
    }

    /** One direction of a bus line: "1路(珠海站--香洲总站)" and its reverse are two Lines. */
    public static final class Line {
        public final String id;
        public final String baseName;
        public final String name;
        public final String firstBusTime;
        public final String lastBusTime;
        public final float price;
        public final List<Station> stations;

        Line(String id, String baseName, String firstBusTime, String lastBusTime, float price, List<Station> stations) {
            this.id = id;
            this.baseName = baseName;
            this.name = baseName + "(" + stations.get(0).name + "--" + stations.get(stations.size() - 1).name + ")";
            this.firstBusTime = firstBusTime;
            this.lastBusTime = lastBusTime;
            this.price = price;
            this.stations = Collections.unmodifiableList(stations);
        }
    }

    /** A place a POI search can find: the data's places and one bus-stop POI per station. */
    public static final class Place {
        public final String id;
        public final String name;
        public final String type;
        public final String typeCode;
        public final double lat;
        public final double lng;
        public final String address;
        public final String district;
        public final String township;

        Place(String id, String name, String type, String typeCode, double lat, double lng,
              String address, String district, String township) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.typeCode = typeCode;
            this.lat = lat;
            this.lng = lng;
            this.address = address;
            this.district = district;
            this.township = township;
        }
    }

    /** A road, taken as a straight north-south (constant longitude) or east-west line. */
    public static final class Road {
        public final String name;
        public final boolean northSouth;
        public final double at;
        public final double from;
        public final double to;

        Road(JSONObject o) {
            name = o.getString("name");
            northSouth = "NS".equals(o.getString("axis"));
            at = o.getDoubleValue("at");
            from = o.getDoubleValue("from");
            to = o.getDoubleValue("to");
        }

        /** Metres from the point to the nearest point of the road. */
        public double distanceTo(double lat, double lng) {
            if (northSouth) {
                return distance(lat, lng, Math.max(from, Math.min(to, lat)), at);
            }
            return distance(lat, lng, at, Math.max(from, Math.min(to, lng)));
        }
    }

    public final String province;
    public final String city;
    public final String cityCode;
    public final String cityAdCode;
    public final List<Station> stations;
    /** Both directions of every line, in data order: forward, then backward. */
    public final List<Line> lines;
    /** The data's places (no bus stops). */
    public final List<Place> places;
    /** Places followed by one bus-stop POI per station. */
    public final List<Place> pois;
    public final List<Road> roads;

    private ZhuhaiData(JSONObject root) {
        province = root.getString("province");
        city = root.getString("city");
        cityCode = root.getString("cityCode");
        cityAdCode = root.getString("cityAdCode");

        Map<String, Station> byName = new LinkedHashMap<String, Station>();
        for (Object o : root.getJSONArray("stations")) {
            Station s = new Station((JSONObject) o);
            byName.put(s.name, s);
        }
        stations = Collections.unmodifiableList(new ArrayList<Station>(byName.values()));

        List<Line> lineList = new ArrayList<Line>();
        for (Object o : root.getJSONArray("lines")) {
            JSONObject l = (JSONObject) o;
            List<Station> forward = new ArrayList<Station>();
            for (Object n : l.getJSONArray("stations")) {
                Station s = byName.get((String) n);
                if (s == null) {
                    throw new IllegalStateException("unknown station " + n + " in " + l.getString("name"));
                }
                forward.add(s);
            }
            List<Station> backward = new ArrayList<Station>(forward);
            Collections.reverse(backward);
            JSONArray ids = l.getJSONArray("ids");
            lineList.add(new Line(ids.getString(0), l.getString("name"), l.getString("firstBusTime"),
                    l.getString("lastBusTime"), l.getFloatValue("price"), forward));
            lineList.add(new Line(ids.getString(1), l.getString("name"), l.getString("firstBusTime"),
                    l.getString("lastBusTime"), l.getFloatValue("price"), backward));
        }
        lines = Collections.unmodifiableList(lineList);

        List<Place> placeList = new ArrayList<Place>();
        for (Object o : root.getJSONArray("places")) {
            JSONObject p = (JSONObject) o;
            placeList.add(new Place(p.getString("id"), p.getString("name"), p.getString("type"),
                    p.getString("typeCode"), p.getDoubleValue("lat"), p.getDoubleValue("lng"),
                    p.getString("address"), p.getString("district"), p.getString("township")));
        }
        places = Collections.unmodifiableList(placeList);

        List<Place> poiList = new ArrayList<Place>(places);
        for (Station s : stations) {
            Set<String> served = new LinkedHashSet<String>();
            for (Line line : linesAt(s)) {
                served.add(line.baseName);
            }
            poiList.add(new Place(s.id, s.name, BUS_STOP_TYPE, BUS_STOP_TYPE_CODE, s.lat, s.lng,
                    String.join(";", served), null, null));
        }
        pois = Collections.unmodifiableList(poiList);

        List<Road> roadList = new ArrayList<Road>();
        for (Object o : root.getJSONArray("roads")) {
            roadList.add(new Road((JSONObject) o));
        }
        roads = Collections.unmodifiableList(roadList);
    }

    public static synchronized ZhuhaiData get() {
        if (instance == null) {
            // Every search reads this bundled resource, parsed once and cached; AMap's SDK queries
            // its online service instead, so results here never go beyond this data.
            InputStream in = ZhuhaiData.class.getResourceAsStream(RESOURCE);
            if (in == null) {
                throw new IllegalStateException(RESOURCE + " is not on the class path");
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                in.close();
                instance = new ZhuhaiData(JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8)));
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + RESOURCE, e);
            }
        }
        return instance;
    }

    /** True for an empty city or one naming Zhuhai ("珠海", "珠海市", "0756", "440400"). */
    public boolean inCity(String name) {
        if (name == null || name.trim().isEmpty()) {
            return true;
        }
        String n = stripCity(name.trim());
        // Any other city name fails this check, so searches for it return nothing, where AMap's
        // SDK would search that city.
        return n.equals(stripCity(city)) || n.equals(cityCode) || n.equals(cityAdCode) || n.equalsIgnoreCase("zhuhai");
    }

    private static String stripCity(String name) {
        return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
    }

    /** Line directions that stop at the station, in data order. */
    public List<Line> linesAt(Station station) {
        List<Line> result = new ArrayList<Line>();
        for (Line line : lines) {
            if (line.stations.contains(station)) {
                result.add(line);
            }
        }
        return result;
    }

    public PoiItem poiItem(Place place) {
        return new PoiItem(place.id, new LatLonPoint(place.lat, place.lng), place.name, place.address, city);
    }

    /** Great-circle distance in metres (haversine). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    public static double distance(LatLonPoint a, LatLonPoint b) {
        return distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
    }

    /** Items [pageNumber * pageSize, +pageSize) of the list; page numbers start at 0. */
    public static <T> List<T> page(List<T> all, int pageNumber, int pageSize) {
        int size = pageSize > 0 ? pageSize : 20;
        int from = Math.max(0, pageNumber) * size;
        if (from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
