// Stand-in for the backend's Complain controller: keeps each complaint or advice the app submits,
// with all its fields and the Base64 photo ("image", "" without one).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ComplainApi {
    private static final String[] FIELDS = {"title", "suggestion", "pubInfo", "idno", "mobile", "email", "sex", "phone",
            "zip", "address", "image"};
    private final BackendServer server;
    /** Complaints submitted, oldest first. */
    public final List<JSONObject> complaints = Collections.synchronizedList(new ArrayList<JSONObject>());

    ComplainApi(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.on("Complain/submitComplatinNew", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) throws BackendServer.Failure {
                r.require("title", "标题不能为空！");
                r.require("suggestion", "请填入投诉建议！");
                JSONObject complaint = new JSONObject(true);
                for (String field : FIELDS) {
                    complaint.put(field, r.get(field));
                }
                complaints.add(complaint);
                return null;
            }
        });
    }
}
