// Stand-in for the backend's EventTraffic controller: the traffic events ("trafficEvents" in
// data.json), newest first, paged by page and pagesize; the broadcasts ("broadcastEvents") whose
// start..end time holds now.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class EventTrafficApi {
    private final BackendServer server;

    EventTrafficApi(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.on("EventTraffic/getEventListByPage", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) {
                return BackendServer.page(server.data("trafficEvents"), r.getInt("page", 1), r.getInt("pagesize", 10));
            }
        });
        server.on("EventTraffic/getBroadCastEvent", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) {
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
                JSONArray current = new JSONArray();
                for (Object event : server.data("broadcastEvents")) {
                    JSONObject row = (JSONObject) event;
                    if (row.getString("start").compareTo(now) <= 0 && now.compareTo(row.getString("end")) <= 0) {
                        current.add(row);
                    }
                }
                return current;
            }
        });
    }
}
