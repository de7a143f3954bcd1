// Stand-in for the backend's BZHZL controller: the standardisation column page's address.
package backend;

import com.alibaba.fastjson.JSONObject;

class BZHZLApi {
    private final BackendServer server;

    BZHZLApi(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.on("BZHZL/getLineUrl", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) {
                JSONObject data = new JSONObject();
                data.put("url", Pages.url(server, "bzhzl"));
                return data;
            }
        });
    }
}
