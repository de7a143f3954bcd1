// Stand-in for the backend's BusPicker controller: the live buses of a line ("liveBuses" in data.json),
// each with its plate, the first station of its direction and the station it is at.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class BusPickerApi {
    private final BackendServer server;

    BusPickerApi(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.on("BusPicker/bus", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) throws BackendServer.Failure {
                String line = r.require("line", "缺少线路");
                JSONArray buses = new JSONArray();
                for (Object o : server.data("liveBuses")) {
                    if (line.equals(((JSONObject) o).getString("line"))) {
                        buses.add(o);
                    }
                }
                return buses;
            }
        });
    }
}
