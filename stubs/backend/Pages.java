// Stand-in for the web pages behind the backend's page addresses (news articles, notices, taxi,
// custom bus, driving school, road index...): small HTML pages from data.json's "pages", served under /pages/
// and under the road-index page's folder (/ZHBigscreen_new/html/app/).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

class Pages implements HttpHandler {
    private final BackendServer server;

    Pages(BackendServer server) {
        this.server = server;
    }

    /** A page address of the data file ("/pages/name") on this server. */
    static String url(BackendServer server, String key) {
        return server.baseUrl() + server.dataObject("pageUrls").getString(key);
    }

    /** Rows as the app gets them: their page addresses ("/pages/...") made absolute on this server. */
    static JSONArray linked(BackendServer server, Object rows) {
        return JSON.parseArray(JSON.toJSONString(rows).replace("\"/pages/", "\"" + server.baseUrl() + "/pages/"));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        JSONObject page = server.dataObject("pages").getJSONObject(name);
        String title = page == null ? "页面不存在" : page.getString("title");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + (page == null ? "" : page.getString("text")) + "</p></body></html>";
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
