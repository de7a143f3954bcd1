// Stand-in for the backend's Bjnews controller (border inspection news): the news of one column
// (classid) from data.json's "bjnews"; each border post's status items from "bjStations"; the
// border videos of "bjVideos" (name, cover picture on this server, and the HTTP or the RTSP stream).
// The news and the HTTP video list come 100 rows a page (the app stops paging at a shorter page).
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
                return BackendServer.page(list, r.getInt("page", 1), 100);
            }
        });
        server.on("Bjnews/getBJStationZT", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) {
                return server.data("bjStations");
            }
        });
        server.on("Bjnews/getBJVideoData", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) {
                return BackendServer.page(videos("hls"), r.getInt("page", 1), 100);
            }
        });
        server.on("Bjnews/getRTSPBJVideoData", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) {
                return videos("rtsp");
            }
        });
    }

    /** The videos with the stream address of one kind as their url. */
    private JSONArray videos(String stream) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < server.data("bjVideos").size(); i++) {
            JSONObject source = server.data("bjVideos").getJSONObject(i);
            JSONObject video = new JSONObject(true);
            video.put("name", source.getString("name"));
            video.put("url", source.getString(stream));
            video.put("converpic", server.baseUrl() + source.getString("converpic"));
            list.add(video);
        }
        return list;
    }
}
