// Stand-in for the backend's FunctionClass controller (charter vehicles; the app calls it by the path
// form .../index.php/Api/FunctionClass/<m>): a charter user id per registered phone, the vehicles on
// offer ("charterVehicles" in data.json, their days counted from today) filtered and paged, and the
// charter requests users submit, kept in memory.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FunctionClassApi {
    /** The hall's seat and vehicle-count filters arrive as the picked option's index: ranges, inclusive. */
    private static final int[][] SEATS = {{0, Integer.MAX_VALUE}, {1, 9}, {10, 30}, {31, 50}, {51, Integer.MAX_VALUE}};
    private static final int[][] COUNTS = {{0, Integer.MAX_VALUE}, {1, 5}, {6, 10}, {11, Integer.MAX_VALUE}};

    private final BackendServer server;
    private final Map<String, String> idByPhone = new HashMap<String, String>();
    /** Each charter user's requests, newest first. */
    private final Map<String, List<JSONObject>> published = new HashMap<String, List<JSONObject>>();

    FunctionClassApi(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.on("FunctionClass/mobileExternalLogin", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) throws BackendServer.Failure {
                String phone = server.users.registered(UserNewApi.phone(r)).phone;
                if (!idByPhone.containsKey(phone)) {
                    idByPhone.put(phone, String.valueOf(20001 + idByPhone.size()));
                    published.put(idByPhone.get(phone), new ArrayList<JSONObject>());
                }
                JSONObject data = new JSONObject();
                data.put("id", idByPhone.get(phone));
                return data;
            }
        });
        server.on("FunctionClass/findHaveVehicle", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) throws BackendServer.Failure {
                requests(r);
                String day = r.get("startTime") == null ? "" : r.get("startTime").trim();
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (Object o : server.data("charterVehicles")) {
                    JSONObject vehicle = vehicle((JSONObject) o);
                    if (matches(r, "startProvince", vehicle) && matches(r, "startCity", vehicle)
                            && matches(r, "endProvince", vehicle) && matches(r, "endCity", vehicle)
                            && (day.isEmpty() || minute().format(vehicle.getLongValue("startTime")).startsWith(day.substring(0, 10)))
                            && within(SEATS[r.getInt("seating", 0)], vehicle.getIntValue("vehicleSeating"))
                            && within(COUNTS[r.getInt("vehicleCount", 0)], vehicle.getIntValue("availableVehicleCount"))) {
                        rows.add(vehicle);
                    }
                }
                Collections.sort(rows, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return Long.compare(a.getLongValue("startTime"), b.getLongValue("startTime"));
                    }
                });
                return BackendServer.page(rows, r.getInt("pageNumber", 1), r.getInt("pageSize", 10));
            }
        });
        server.on("FunctionClass/outsideFullVehicle", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) throws BackendServer.Failure {
                List<JSONObject> list = requests(r);
                JSONObject request = new JSONObject(true);
                request.put("ticketType", r.getInt("ticketType", 1));
                request.put("startProvince", r.require("startProvince", "请选择出发地"));
                request.put("staratCity", r.require("startCity", "请选择出发地"));
                request.put("startDetailAddress", r.get("startDetailAddress"));
                request.put("endProvince", r.require("endProvince", "请选择目的地"));
                request.put("endCity", r.require("endCity", "请选择目的地"));
                request.put("endDetailAddress", r.get("endDetailAddress"));
                try {
                    request.put("startTime", minute().parse(r.require("startTime", "请选择时间")).getTime());
                } catch (ParseException e) {
                    throw new BackendServer.Failure("请选择时间");
                }
                request.put("vehicleSeating", r.require("seating", "请选择座位数"));
                request.put("vehicleCount", r.require("vehicleCount", "请选择车辆数"));
                request.put("state", 1);
                request.put("scrambleUser", null);
                list.add(0, request);
                return null;
            }
        });
        server.on("FunctionClass/selfPublish", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) throws BackendServer.Failure {
                return BackendServer.page(requests(r), r.getInt("pageNumber", 1), r.getInt("pageSize", 15));
            }
        });
    }

    /** The charter user's requests; the user must have logged in to the charter service. */
    private List<JSONObject> requests(BackendServer.Request r) throws BackendServer.Failure {
        List<JSONObject> list = published.get(String.valueOf(r.get("userId")));
        if (list == null) {
            throw new BackendServer.Failure("用户不存在，请重新登录");
        }
        return list;
    }

    /** A data row as the app reads it: its start time from today, its driving range from both ends, its photo's full address. */
    private JSONObject vehicle(JSONObject row) {
        JSONObject vehicle = (JSONObject) row.clone();
        Calendar start = Calendar.getInstance();
        String[] time = row.getString("time").split(":");
        start.add(Calendar.DATE, row.getIntValue("daysFromToday"));
        start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        start.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        vehicle.put("startTime", start.getTimeInMillis());
        vehicle.put("drivingRange", row.getString("startCity").equals(row.getString("endCity")) ? 1
                : row.getString("startProvince").equals(row.getString("endProvince")) ? 2 : 3);
        vehicle.put("vehicleAvatar", server.baseUrl() + row.getString("vehicleAvatar"));
        vehicle.put("vehicleSeating", row.getString("vehicleSeating"));
        vehicle.put("availableVehicleCount", row.getString("availableVehicleCount"));
        return vehicle;
    }

    /** The app's "yyyy-MM-dd HH:mm", in the current time zone. */
    private static SimpleDateFormat minute() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    /** An empty filter matches every row. */
    private static boolean matches(BackendServer.Request r, String key, JSONObject vehicle) {
        String wanted = r.get(key);
        return wanted == null || wanted.isEmpty() || wanted.equals(vehicle.getString(key));
    }

    private static boolean within(int[] range, int value) {
        return value >= range[0] && value <= range[1];
    }
}
