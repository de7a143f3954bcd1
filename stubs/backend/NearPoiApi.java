// Stand-in for the backend's NearPoi controller (places near a point): reference rows from data.json
// (bikes, parkings, gasStations, autoServices), nearest first, measured with the haversine formula.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NearPoiApi {
    /** How far from the destination a suggested car park may lie, in metres. */
    static final double PARKING_REACH = 2000;

    private final BackendServer server;

    NearPoiApi(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.on("NearPoi/getSuggestNearParking", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) throws BackendServer.Failure {
                return near("parkings", lat(r), lng(r), PARKING_REACH);
            }
        });
        nearby("NearPoi/nearBike", "bikes");
        nearby("NearPoi/nearParking", "parkings");
        nearby("NearPoi/nearGasStation", "gasStations");
        nearby("NearPoi/nearAutoService", "autoServices");
    }

    /** Places of one data key within dis metres of lng/lat; an empty list when none is near. */
    private void nearby(String route, final String key) {
        server.on(route, new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) throws BackendServer.Failure {
                return near(key, lat(r), lng(r), number(r.require("dis", "缺少范围")));
            }
        });
    }

    static double lat(BackendServer.Request r) throws BackendServer.Failure {
        return number(r.require("lat", "缺少位置"));
    }

    static double lng(BackendServer.Request r) throws BackendServer.Failure {
        return number(r.require("lng", "缺少位置"));
    }

    private static double number(String text) throws BackendServer.Failure {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new BackendServer.Failure("位置格式不正确");
        }
    }

    /** The rows of a data key (x = lng, y = lat) within radius metres of the point, nearest first. */
    JSONArray near(String key, final double lat, final double lng, double radius) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object o : server.data(key)) {
            JSONObject row = (JSONObject) o;
            if (distance(lat, lng, row) <= radius) {
                rows.add(row);
            }
        }
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(distance(lat, lng, a), distance(lat, lng, b));
            }
        });
        return new JSONArray(new ArrayList<Object>(rows));
    }

    static double distance(double lat, double lng, JSONObject row) {
        double p1 = Math.toRadians(lat);
        double p2 = Math.toRadians(row.getDoubleValue("y"));
        double dp = p2 - p1;
        double dl = Math.toRadians(row.getDoubleValue("x") - lng);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
