// Stand-in for the backend's StationAirportLine controller: the airport-line ticket page (机场专线) address for a signed-in account.
package backend;

class StationAirportLineApi {
    private final BackendServer server;

    StationAirportLineApi(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.on("StationAirportLine/getAirPortLinePageUrl", TicketApiApi.pageUrl(server, "airport", false));
    }
}
