// Stand-in for the backend's EventTraffic controller: the traffic events ("trafficEvents" in
// data.json), newest first, paged by page and pagesize.
package backend;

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
    }
}
