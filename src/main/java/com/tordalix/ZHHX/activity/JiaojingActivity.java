/*
 * Shows the traffic police menu: five of the eight rows open JiaojingListActivity with main set to
 * "jiaojing" and a type from 1 to 5 that picks which list it loads. Rows rl6 to rl8 get the same
 * listener but match no case, so tapping them does nothing. Server replies come through
 * OnHttpTaskComplete, which checks the JSON status and shows an error toast when it fails.
 */
package com.tordalix.ZHHX.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.webService.SystemWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.DialogHelper;

/**
 * 辖区交警
 */
public class JiaojingActivity extends BaseActivity {

    private RelativeLayout rl1, rl2, rl3, rl4, rl5, rl6, rl7, rl8;

    /**
     * One listener serves every row; the row's view id picks the type value, and the bundle always
     * carries main so the list screen knows which field of each item to show.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("main", "jiaojing");
            int id = v.getId();
            switch (id) {
                case R.id.rl1:
                    bundle.putInt("type", 1);
                    openActivity(JiaojingListActivity.class, bundle);
                    break;
                case R.id.rl2:
                    bundle.putInt("type", 2);
                    openActivity(JiaojingListActivity.class, bundle);
                    break;
                case R.id.rl3:
                    bundle.putInt("type", 3);
                    openActivity(JiaojingListActivity.class, bundle);
                    break;
                case R.id.rl4:
                    bundle.putInt("type", 4);
                    openActivity(JiaojingListActivity.class, bundle);
                    break;
                case R.id.rl5:
                    bundle.putInt("type", 5);
                    openActivity(JiaojingListActivity.class, bundle);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_jiaojing);
        setTitle("珠海交警");

        assignViews();
    }

    private void assignViews() {
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        rl3 = (RelativeLayout) findViewById(R.id.rl3);
        rl4 = (RelativeLayout) findViewById(R.id.rl4);
        rl5 = (RelativeLayout) findViewById(R.id.rl5);
        rl6 = (RelativeLayout) findViewById(R.id.rl6);
        rl7 = (RelativeLayout) findViewById(R.id.rl7);
        rl8 = (RelativeLayout) findViewById(R.id.rl8);

        rl1.setOnClickListener(onClickListener);
        rl2.setOnClickListener(onClickListener);
        rl3.setOnClickListener(onClickListener);
        rl4.setOnClickListener(onClickListener);
        rl5.setOnClickListener(onClickListener);
        rl6.setOnClickListener(onClickListener);
        rl7.setOnClickListener(onClickListener);
        rl8.setOnClickListener(onClickListener);
    }

    private void loadConfig() {
        DialogHelper.showLoading(this, "");
        doRequest(SystemWS.getAndroidLastestVerson, SystemWS.getAndroidLastestVersonParams(), SystemWS.getAndroidLastestVerson);
    }

    @Override
    public void OnHttpTaskComplete(String result, String type) {
        super.OnHttpTaskComplete(result, type);
        // The status is checked before the type, so any failed reply shows its error whatever
        // request it answers; a successful reply of any other type is ignored.
        JSONObject jsonObject = JSON.parseObject(result);
        if (FastJsonUtils.getJsonStatuByInt(jsonObject)) {
            if (type.equals(SystemWS.getAndroidLastestVerson)) {
                handleConfig(jsonObject);
            }
        } else {
            showErrorToast(jsonObject);
        }
    }

    private void handleConfig(JSONObject object) {
    }

}
