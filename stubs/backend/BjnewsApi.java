// Stand-in for the backend's Bjnews controller (border inspection news): the news of one column
// (classid) from data.json's "bjnews".
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class BjnewsApi {
    private final BackendServer server;

    BjnewsApi(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.on("Bjnews/getBjnewsList", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) throws BackendServer.Failure {
                String classid = r.require("classid", "缺少栏目编号");
                JSONArray list = new JSONArray();
                for (int i = 0; i < server.data("bjnews").size(); i++) {
                    JSONObject news = server.data("bjnews").getJSONObject(i);
                    if (classid.equals(news.getString("classid"))) {
                        list.add(news);
                    }
                }
                return list;
            }
        });
    }
}
