/*
 * Shows the app's version name and an about-us text fetched from the server. onCreate sets the
 * layout and binds the two text views, then initData fills the version and starts the request
 * whose reply fills the content.
 */
package com.tordalix.ZHHX.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.webService.SystemWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.sys.SystemUtil;

public class AboutUsActivity extends BaseActivity {
    Context context=this;
    TextView tv_content,tv_vis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_about_us);
        setTitle("关于我们");
        initView();
        initData();
    }

    private void initView() {
        tv_content=findViewById(R.id.tv_content);
        tv_vis=findViewById(R.id.tv_vis);
    }

    private void initData() {
        tv_vis.setText("V "+ SystemUtil.getVersionName(context));
        // The endpoint key is passed again as the request id, so the reply handler can match the
        // response to this call.
        doRequest(SystemWS.getAboutUsContent, SystemWS.getAboutUsContentParams(),SystemWS.getAboutUsContent);
    }

    /**
     * Every reply is parsed as JSON; on a success status the data field becomes the content text,
     * otherwise an error toast is built from the same object.
     */
    @Override
    public void OnHttpTaskComplete(String result, String id) {
        super.OnHttpTaskComplete(result, id);
        JSONObject jsonObject = JSONObject.parseObject(result);
        if (FastJsonUtils.getJsonStatu(jsonObject)) {
            tv_content.setText(FastJsonUtils.getData(jsonObject));
        } else {
            showErrorToast(jsonObject);
        }
    }
}
