/*
 * Base for refreshable screens that sends requests the same way BaseActivity.doRequest does. The
 * params are mixed through AddPWDUtil, the URL and params are logged, and the request is posted to
 * Constant.BASE_URL plus the method path.
 */
package com.tordalix.ZHHX.common;

import com.alibaba.fastjson.JSON;
import com.tordalix.ZHHX.utils.AddPWDUtil;
import com.belrero.lib.activity.BaseRefreshActivity;
import com.belrero.lib.data.Constant;
import com.belrero.lib.util.log.LogUtil;

import java.util.HashMap;

public abstract class ZHJTBaseRefreshActivity extends BaseRefreshActivity {
    @Override
    public void doRequest(String methodUrl, HashMap<String, Object> params,
                          String id) {

        // The mixing happens before the log and the post, so both use the final map.
        params = AddPWDUtil.mixOurParams(params);

        LogUtil.e("ZHJTBaseRefreshActivity",
                "参数信息:" + JSON.toJSONString(params));
        LogUtil.e("ZHJTBaseRefreshActivity", "URL信息:" +Constant.BASE_URL + methodUrl + ";id:"
                + id);
        doPost(Constant.BASE_URL + methodUrl, params, id);
    }
}
