// Stand-in for the app's own backend (…/ZHpicadmin/index.php?/Api/<Ctl>/<method>), which can't be had:
// a small working replacement on the JDK's HTTP server, bound to 127.0.0.1 on a free port.
// Form POST in, {"status":1|0,"msg":"…","data":…} out. State lives in memory; reference data comes
// from data.json beside this file. Files (uploaded by the app, or shipped in files/ beside this file)
// are served by GET /files/<name>.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class BackendServer {
    /** An endpoint: returns the envelope's data, or throws Failure for status 0. */
    public interface Endpoint {
        Object handle(Request request) throws Failure;
    }

    public static class Failure extends Exception {
        public Failure(String msg) {
            super(msg);
        }
    }

    /** An endpoint's data with more top-level keys for the envelope (TicketApi/search's "remain"). */
    public static class Answer {
        final Object data;
        final Map<String, Object> keys;

        public Answer(Object data, Map<String, Object> keys) {
            this.data = data;
            this.keys = keys;
        }
    }

    public static class Request {
        public final String route;
        public final Map<String, String> params;

        Request(String route, Map<String, String> params) {
            this.route = route;
            this.params = params;
        }

        /** A param's text; a missing one, or the app's "null", is null. */
        public String get(String name) {
            String value = params.get(name);
            return value == null || value.equals("null") ? null : value;
        }

        public String require(String name, String msg) throws Failure {
            String value = get(name);
            if (value == null || value.trim().isEmpty()) {
                throw new Failure(msg);
            }
            return value.trim();
        }

        public int getInt(String name, int defaultValue) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (Exception e) {
                return defaultValue;
            }
        }

        public double getDouble(String name, double defaultValue) {
            try {
                return Double.parseDouble(get(name).trim());
            } catch (Exception e) {
                return defaultValue;
            }
        }
    }

    private static BackendServer instance;

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    private final JSONObject data;
    /** Every request received, in order: route and params. */
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    /** Files the app uploaded, by name (served by GET /files/<name>). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    public final UserNewApi users = new UserNewApi(this);
    public final SystemApi system = new SystemApi(this);
    public final NearPoiApi nearPoi = new NearPoiApi(this);
    private final MainimgApi mainimg = new MainimgApi(this);
    private final EventTrafficApi eventTraffic = new EventTrafficApi(this);
    private final ZHJJPoliceApi zhjjPolice = new ZHJJPoliceApi(this);
    private final BjnewsApi bjnews = new BjnewsApi(this);
    private final TaxiApi taxi = new TaxiApi(this);
    private final BZHZLApi bzhzl = new BZHZLApi(this);
    private final FunctionClassApi functionClass = new FunctionClassApi(this);
    public final ComplainApi complain = new ComplainApi(this);
    private final BusPickerApi busPicker = new BusPickerApi(this);
    private final TicketApiApi ticketApi = new TicketApiApi(this);
    private final JiuzhouTicketApi jiuzhouTicket = new JiuzhouTicketApi(this);
    private final XiangzhouTicketApi xiangzhouTicket = new XiangzhouTicketApi(this);
    private final StationAirportLineApi stationAirportLine = new StationAirportLineApi(this);
    public final TripLineApi tripLine = new TripLineApi(this);
    public final PayApi pay = new PayApi(this);

    private BackendServer() throws IOException {
        data = loadData();
        users.register();
        system.register();
        nearPoi.register();
        mainimg.register();
        eventTraffic.register();
        zhjjPolice.register();
        bjnews.register();
        taxi.register();
        bzhzl.register();
        functionClass.register();
        complain.register();
        busPicker.register();
        ticketApi.register();
        jiuzhouTicket.register();
        xiangzhouTicket.register();
        stationAirportLine.register();
        tripLine.register();
        pay.register();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serveFile(exchange);
            }
        });
        server.createContext("/pages/", new Pages(this));
        server.createContext("/ZHBigscreen_new/html/app/", new Pages(this));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts the server once per class loader and points the app at it (system property zhhx.http_url). */
    public static synchronized BackendServer start() {
        if (instance == null) {
            try {
                instance = new BackendServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("zhhx.http_url", instance.baseUrl());
        }
        return instance;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void on(String route, Endpoint endpoint) {
        endpoints.put(route, endpoint);
    }

    /** Keeps a file and returns its address on this server. */
    public String storeFile(String name, byte[] bytes) {
        files.put(name, bytes);
        return baseUrl() + "/files/" + name;
    }

    /** A top-level array of the data file. */
    public JSONArray data(String key) {
        JSONArray array = data.getJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    public JSONObject dataObject(String key) {
        return data.getJSONObject(key);
    }

    /** Rows of one page (pages count from 1). */
    public static JSONArray page(List<?> rows, int page, int size) {
        JSONArray result = new JSONArray();
        int from = Math.max(page - 1, 0) * size;
        for (int i = from; i < rows.size() && i < from + size; i++) {
            result.add(rows.get(i));
        }
        return result;
    }

    /** The requests received for a route, oldest first. */
    public List<Request> requests(String route) {
        List<Request> list = new ArrayList<Request>();
        synchronized (requests) {
            for (Request request : requests) {
                if (request.route.equals(route)) {
                    list.add(request);
                }
            }
        }
        return list;
    }

    private static JSONObject loadData() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/data.json");
        return JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
    }

    private void serve(HttpExchange exchange) throws IOException {
        String route = route(exchange.getRequestURI().getRawPath(), exchange.getRequestURI().getRawQuery());
        Map<String, String> params = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null && query.contains("&")) {
            parseForm(query.substring(query.indexOf('&') + 1), params);
        }
        parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        Request request = new Request(route, params);
        requests.add(request);

        JSONObject envelope = new JSONObject(true);
        Endpoint endpoint = endpoints.get(route);
        int code = 200;
        if (endpoint == null) {
            code = 404;
            envelope.put("status", 0);
            envelope.put("msg", "接口不存在: " + route);
        } else {
            try {
                Object result;
                synchronized (this) {
                    result = endpoint.handle(request);
                }
                envelope.put("status", 1);
                envelope.put("msg", "成功");
                if (result instanceof Answer) {
                    envelope.putAll(((Answer) result).keys);
                    result = ((Answer) result).data;
                }
                envelope.put("data", result == null ? "" : result);
            } catch (Failure failure) {
                envelope.put("status", 0);
                envelope.put("msg", failure.getMessage());
            } catch (RuntimeException e) {
                code = 500;
                envelope.put("status", 0);
                envelope.put("msg", "服务器错误");
                e.printStackTrace();
            }
        }
        byte[] body = JSON.toJSONString(envelope, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        byte[] body = files.get(name);
        InputStream shipped = body != null || name.contains("..") ? null : BackendServer.class.getResourceAsStream("/backend/files/" + name);
        if (shipped != null) {
            body = readAll(shipped);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(body));
            exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    /** "?/Api/Ctl/method" in the query, or ".../Api/Ctl/method" in the path, gives "Ctl/method". */
    static String route(String path, String query) {
        String source = query != null && query.startsWith("/Api/") ? query : path;
        int api = source.indexOf("/Api/");
        String route = api < 0 ? source : source.substring(api + 5);
        int amp = route.indexOf('&');
        return amp < 0 ? route : route.substring(0, amp);
    }

    private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toByteArray();
    }
}
