// Stand-in for the backend's TicketApi controller: the coach-ticket page's address for a signed-in
// account, and the coach runs of data.json's "coachRuns" searched by cities and date, 10 a page.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

class TicketApiApi {
    static final int PAGE_SIZE = 10;
    private final BackendServer server;

    TicketApiApi(BackendServer server) {
        this.server = server;
    }

    /** An endpoint answering a page of data.json's "pageUrls" for a signed-in account (in "url" of the data, or as the data). */
    static BackendServer.Endpoint pageUrl(final BackendServer server, final String key, final boolean inUrlField) {
        return new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) throws BackendServer.Failure {
                String url = Pages.url(server, key) + "?userAccount=" + server.users.byAccount(r.get("userAccount")).userAccount;
                if (!inUrlField) {
                    return url;
                }
                JSONObject data = new JSONObject();
                data.put("url", url);
                return data;
            }
        };
    }

    void register() {
        server.on("TicketApi/fetchTicketPageUrl", pageUrl(server, "ticket", true));
        server.on("TicketApi/search", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) throws BackendServer.Failure {
                String from = city(r.require("from", "请选择起始城市"));
                String to = city(r.require("to", "请选择终点城市"));
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                format.setLenient(false);
                try {
                    if (format.parse(r.require("date", "请选择日期")).before(format.parse(format.format(new Date())))) {
                        throw new BackendServer.Failure("不能查询今天以前的班次");
                    }
                } catch (ParseException e) {
                    throw new BackendServer.Failure("日期格式不正确");
                }
                List<JSONObject> runs = new ArrayList<JSONObject>();
                for (Object o : server.data("coachRuns")) {
                    JSONObject run = (JSONObject) o;
                    if (city(run.getString("from")).equals(from) && city(run.getString("to")).equals(to)) {
                        runs.add(run);
                    }
                }
                if (runs.isEmpty()) {
                    throw new BackendServer.Failure("暂无班次");
                }
                int pages = (runs.size() + PAGE_SIZE - 1) / PAGE_SIZE;
                return new BackendServer.Answer(BackendServer.page(runs, r.getInt("page", 1), PAGE_SIZE),
                        Collections.<String, Object>singletonMap("remain", String.valueOf(pages)));
            }
        });
    }

    /** A city name without its trailing 市 ("珠海市" and "珠海" are one city). */
    private static String city(String name) {
        return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
    }
}
