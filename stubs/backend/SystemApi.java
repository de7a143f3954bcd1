// Stand-in for the backend's System controller: the about text, the share data, the latest
// Android version and the custom bus / driving school page addresses, from data.json beside this file. Addresses there that start with "/" are on this
// server (its GET /files/ route) and go out in full.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class SystemApi {
    private final BackendServer server;

    SystemApi(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.on("System/getAboutUsContent", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) {
                return server.dataObject("aboutUs").getString("content");
            }
        });
        server.on("System/getAndroidShareData", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) {
                return withAddresses(server.dataObject("androidShare"));
            }
        });
        server.on("System/getAndroidLastestVerson", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) {
                return withAddresses(server.dataObject("androidVersion"));
            }
        });
        server.on("System/fetchHomePageBackImg", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) {
                return server.baseUrl() + server.dataObject("homePage").getString("backImg");
            }
        });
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

    private JSONObject withAddresses(JSONObject source) {
        JSONObject result = new JSONObject(true);
        for (Map.Entry<String, Object> entry : source.entrySet()) {
            Object value = entry.getValue();
            result.put(entry.getKey(), value instanceof String && ((String) value).startsWith("/") ? server.baseUrl() + value : value);
        }
        return result;
    }
}
