// Stand-in for the backend's Mainimg controller: the news list ("news" in data.json), newest group
// first, 100 groups a page (the app stops paging at a page of fewer than 100).
package backend;

class MainimgApi {
    static final int PAGE_SIZE = 100;
    private final BackendServer server;

    MainimgApi(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.on("Mainimg/Mainimgdata", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) {
                return Pages.linked(server, BackendServer.page(server.data("news"), r.getInt("page", 1), PAGE_SIZE));
            }
        });
    }
}
