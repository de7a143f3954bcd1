// Stand-in for the backend's Taxi controller: the taxi page's address for a signed-in account.
package backend;

import com.alibaba.fastjson.JSONObject;

class TaxiApi {
    private final BackendServer server;

    TaxiApi(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.on("Taxi/getTaxiUrl", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) throws BackendServer.Failure {
                UserNewApi.Account account = server.users.byAccount(r.get("userAccount"));
                JSONObject data = new JSONObject();
                data.put("url", Pages.url(server, "taxi") + "?userAccount=" + account.userAccount);
                return data;
            }
        });
    }
}
