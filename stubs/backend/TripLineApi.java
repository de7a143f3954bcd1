// Stand-in for the backend's TripLine controller (trip plans with tickets): plans (those of a line,
// narrowed to the begin and end station asked for, when given), their legs and a
// leg's daily departures from data.json ("tripLinePlans", "tripLinePlanSteps", "stepLineDepartures");
// orders for a leg are kept in memory and answered with their WeChat Pay parameters (PayApi).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class TripLineApi {
    private final BackendServer server;
    /** Orders placed, oldest first: ordernum, userID, dailystepID, concatname, concatphone, concatsfz, paymoney, moneydetail. */
    public final List<JSONObject> orders = Collections.synchronizedList(new ArrayList<JSONObject>());
    private int nextOrder = 1;

    TripLineApi(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.on("TripLine/triplineplan", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) throws BackendServer.Failure {
                List<JSONObject> plans = rows("tripLinePlans", "triplineID", r.require("triplineID", "缺少线路"));
                for (String end : new String[] {"beginstation", "endstation"}) {
                    if (r.get(end) != null) {
                        plans.retainAll(rows("tripLinePlans", end, r.get(end)));
                    }
                }
                return plans;
            }
        });
        server.on("TripLine/triplineplandetail", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) throws BackendServer.Failure {
                List<JSONObject> steps = rows("tripLinePlanSteps", "tripplanID", r.require("planID", "缺少方案"));
                Collections.sort(steps, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return a.getIntValue("sort") - b.getIntValue("sort");
                    }
                });
                return steps;
            }
        });
        server.on("TripLine/steplinedetail", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) throws BackendServer.Failure {
                return rows("stepLineDepartures", "stepID", r.require("stepID", "缺少行程"));
            }
        });
        server.on("TripLine/triplineorder", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) throws BackendServer.Failure {
                JSONObject order = order(r.get("userID"), r.get("dailystepID"), r.require("concatname", "请输入姓名"),
                        r.require("concatphone", "请输入联系电话"), r.require("concatsfz", "请输入身份证号码"), r.require("paymoney", "缺少金额"));
                order.put("moneydetail", r.get("moneydetail"));
                JSONObject answer = new JSONObject(true);
                answer.put("status", 1);
                answer.put("data", server.pay.prepay(order, null));
                return JSON.toJSONString(answer);
            }
        });
    }

    /** Stores an order for a signed-in account on a leg that has departures. */
    public synchronized JSONObject order(String userID, String stepID, String name, String phone, String idCard, String money)
            throws BackendServer.Failure {
        server.users.byAccount(userID);
        if (stepID == null || rows("stepLineDepartures", "stepID", stepID).isEmpty()) {
            throw new BackendServer.Failure("该行程没有班次");
        }
        JSONObject order = new JSONObject(true);
        order.put("ordernum", "ZH" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", nextOrder++));
        order.put("userID", userID);
        order.put("dailystepID", stepID);
        order.put("concatname", name);
        order.put("concatphone", phone);
        order.put("concatsfz", idCard);
        order.put("paymoney", money);
        orders.add(order);
        return order;
    }

    JSONObject byNumber(String ordernum) throws BackendServer.Failure {
        synchronized (orders) {
            for (JSONObject order : orders) {
                if (order.getString("ordernum").equals(ordernum)) {
                    return order;
                }
            }
        }
        throw new BackendServer.Failure("订单不存在");
    }

    private List<JSONObject> rows(String key, String field, String value) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object o : server.data(key)) {
            if (value.equals(((JSONObject) o).getString(field))) {
                rows.add((JSONObject) o);
            }
        }
        return rows;
    }
}
