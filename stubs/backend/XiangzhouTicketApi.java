// Stand-in for the backend's XiangzhouTicket controller: the Xiangzhou port ferry-ticket page (香洲港) address for a signed-in account.
package backend;

class XiangzhouTicketApi {
    private final BackendServer server;

    XiangzhouTicketApi(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.on("XiangzhouTicket/getXiangZhouTripPageUrl", TicketApiApi.pageUrl(server, "xiangzhou", false));
    }
}
