// Stand-in for the backend's ZHJJPolice controller (traffic police): its five lists of guides and
// notices, each under its method's name in data.json's "policeLists", 100 rows a page.
package backend;

class ZHJJPoliceApi {
    private final BackendServer server;

    ZHJJPoliceApi(BackendServer server) {
        this.server = server;
    }

    void register() {
        for (final String method : server.dataObject("policeLists").keySet()) {
            server.on("ZHJJPolice/" + method, new BackendServer.Endpoint() {
                @Override
                public Object handle(BackendServer.Request r) {
                    return Pages.linked(server, BackendServer.page(server.dataObject("policeLists").getJSONArray(method),
                            r.getInt("page", 1), 100));
                }
            });
        }
    }
}
