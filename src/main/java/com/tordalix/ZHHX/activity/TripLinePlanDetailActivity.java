/*
 * Shows the detail of one trip plan, whose id and optional duration text come in the launching
 * Intent extras. onCreate binds the views, then initData shows a loading dialog, requests the
 * plan's segments when an id is present, and sets the duration text. When the reply succeeds, the
 * segments fill the list adapter and deployData adds one summary chip per bus, train or coach
 * segment to the horizontal strip. On each resume the activity closes itself if the shared
 * GlobalData.Close_Trip flag is 0.
 */
package com.tordalix.ZHHX.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.adapter.PlanLineDetailAdapter;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.common.GlobalData;
import com.tordalix.ZHHX.model.TripLinePlanDetailMDL;
import com.tordalix.ZHHX.webService.TripLineWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class TripLinePlanDetailActivity extends BaseActivity {
    Context context = this;

    LinearLayout hsc_roughly;
    TextView tv_totle_time;
    TextView tv_trip_distance;
    ListView lv_content;
    List<TripLinePlanDetailMDL> tripLinePlanDetailMDLs;
    PlanLineDetailAdapter adapter;
    String planID;
    /**
     * Only ever goes from 0 to 1: it marks whether a chip has been added yet, so only the first
     * chip in the strip has its arrow hidden.
     */
    int index = 0;
    String planTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_trip_line_plan_detail);
        setTitle("线路详情");
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This check also runs on the first resume right after onCreate, so with the flag at 0 the
        // screen closes at once.
        if (GlobalData.Close_Trip == 0) {
            finish();
        }
    }

    private void initView() {
        hsc_roughly = (LinearLayout) findViewById(R.id.hsc_roughly);
        tv_totle_time = (TextView) findViewById(R.id.tv_totle_time);
        tv_trip_distance = (TextView) findViewById(R.id.tv_trip_distance);
        lv_content = (ListView) findViewById(R.id.lv_content);

        planID = (String) getIntent().getExtras().get("planID");
        planTime = (String) getIntent().getExtras().get("time");
        // The distance row is hidden here and nothing in this activity shows it again.
        tv_trip_distance.setVisibility(View.GONE);
        tripLinePlanDetailMDLs = new ArrayList<>();
    }

    private void initData() {
        // Without a plan id no request is sent and the list stays empty, though the adapter is
        // still attached below.
        if (planID != null) {
            DialogHelper.showLoading(context, "");
            doRequest(TripLineWS.triplineplandetail, TripLineWS.triplineplandetailParams(planID), TripLineWS.triplineplandetail);
        }
        // Fallback when no time extra is given: plan id "1" gets one fixed duration text and any
        // other id, including null, gets the other.
        if (TextUtils.isEmpty(planTime)) {
            if ("1".equals(planID))
                tv_totle_time.setText("约3小时33分");
            else {
                tv_totle_time.setText("约4小时26分");
            }
        } else {
            tv_totle_time.setText(planTime);
        }

        // The adapter holds the same list object that OnHttpTaskComplete fills, and also receives
        // planID.
        adapter = new PlanLineDetailAdapter(context, tripLinePlanDetailMDLs, planID);
        lv_content.setAdapter(adapter);
    }

    @Override
    public void OnHttpTaskComplete(String data, String tag) {
        // The tag is not checked, so any completed request is handled as the plan detail reply.
        super.OnHttpTaskComplete(data, tag);
        DialogHelper.endLoading();
        JSONObject object = JSONObject.parseObject(data);
        if (FastJsonUtils.getJsonStatu(object)) {
            tripLinePlanDetailMDLs.addAll(FastJsonUtils.parseDataArrayJSON(object,TripLinePlanDetailMDL.class));
            adapter.notifyDataSetChanged();
            if (tripLinePlanDetailMDLs.size() > 0) {
                // The strip is built only when at least one segment came back.
                deployData();
            }
        }
    }

    @Override
    public void OnHttpFailure(String strMsg) {
        super.OnHttpFailure(strMsg);
        DialogHelper.endLoading();
        showShortToast("网络繁忙，请稍后再试！");
    }

    private void deployData() {
        View v;
        // Example: segments walk, bus, walk, 火车 give two chips: the bus line name without an
        // arrow, then "火车" with an arrow.
        for (int i = 0; i < tripLinePlanDetailMDLs.size(); i++) {
            TripLinePlanDetailMDL mdl = tripLinePlanDetailMDLs.get(i);
            switch (mdl.getTripmethodname()) {
                // Walking segments add no chip to the strip.
                case "步行":

                    break;
                case "公交":
                    // Each chip is inflated without a parent and appended to the strip in segment
                    // order.
                    v = LayoutInflater.from(context).inflate(R.layout.item_detail_type, null);
                    TextView tv_detail = (TextView) v.findViewById(R.id.tv_detail);
                    ImageView iv_arraw = (ImageView) v.findViewById(R.id.iv_arraw);
                    ImageView iv_type = (ImageView) v.findViewById(R.id.iv_type);
                    if (index == 0) {
                        index++;
                        iv_arraw.setVisibility(View.GONE);
                    }
                    iv_type.setImageResource(R.mipmap.ic_bus_detail_2);
                    tv_detail.setText(mdl.getGjname());
                    hsc_roughly.addView(v);
                    break;
                case "火车":
                    v = LayoutInflater.from(context).inflate(R.layout.item_detail_type, null);
                    TextView trainTitle = (TextView) v.findViewById(R.id.tv_detail);
                    ImageView iv_trainarraw = (ImageView) v.findViewById(R.id.iv_arraw);
                    ImageView iv_traintype = (ImageView) v.findViewById(R.id.iv_type);
                    if (index == 0) {
                        index++;
                        iv_trainarraw.setVisibility(View.GONE);
                    }
                    iv_traintype.setImageResource(R.mipmap.ic_bus_detail_2);
                    // Train and coach chips show the travel-method name itself, while bus chips
                    // show the line name from getGjname; all three use the same icon.
                    trainTitle.setText(mdl.getTripmethodname());
                    hsc_roughly.addView(v);
                    break;
                case "客车":
                    v = LayoutInflater.from(context).inflate(R.layout.item_detail_type, null);
                    TextView carTitle = (TextView) v.findViewById(R.id.tv_detail);
                    ImageView iv_cararraw = (ImageView) v.findViewById(R.id.iv_arraw);
                    ImageView iv_cartype = (ImageView) v.findViewById(R.id.iv_type);
                    if (index == 0) {
                        index++;
                        iv_cararraw.setVisibility(View.GONE);
                    }
                    iv_cartype.setImageResource(R.mipmap.ic_bus_detail_2);
                    carTitle.setText(mdl.getTripmethodname());
                    hsc_roughly.addView(v);
                    break;
                default:
                    break;
            }
        }

    }
}
