// Stand-in for the backend's System controller: the custom bus and driving school page addresses.
package backend;

import com.alibaba.fastjson.JSONObject;

class SystemApi {
    private final BackendServer server;

    SystemApi(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.on("System/getCustomBusLinePageUrl", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) {
                return Pages.url(server, "customBus");
            }
        });
        server.on("System/getDriverSchoolUrl", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) {
                JSONObject data = new JSONObject();
                data.put("schoolurl", Pages.url(server, "driverSchool"));
                data.put("rateurl", Pages.url(server, "driverSchoolRank"));
                return data;
            }
        });
    }
}
