// Stand-in for the backend's JiuzhouTicket controller: the Jiuzhou port ferry-ticket page (九洲港) address for a signed-in account.
package backend;

class JiuzhouTicketApi {
    private final BackendServer server;

    JiuzhouTicketApi(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.on("JiuzhouTicket/getJiuZhouTripPageUrl", TicketApiApi.pageUrl(server, "jiuzhou", false));
    }
}
