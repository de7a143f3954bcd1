/*
 * Lists the scheduled departures for one trip step on a chosen day and lets the user pick one to
 * book. initData reads the price and the step and plan ids from the launching intent, shows the
 * date for the current day offset, wires the adapter and click handler, then fires the first
 * request. The day buttons move the offset and request again, and each reply refills the shared
 * departure list. Tapping a row packs the date, time, stations and price into a bundle for
 * ConfirmInderActivity.
 */
package com.tordalix.ZHHX.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.common.GlobalData;
import com.tordalix.ZHHX.model.StepLineDetailMDL;
import com.tordalix.ZHHX.webService.TripLineWS;
import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.adapter.lv.ViewHolder;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class AccountsDetailActivity extends BaseActivity implements View.OnClickListener {
    Context context = this;
    TextView tv_time;
    ListView lv_content;
    LinearLayout ll_last_day, ll_next_day;
    CommonAdapter adapter;
    /**
     * Departure rows handed to the adapter; each successful reply refills this same list object.
     */
    List<StepLineDetailMDL> mStepLineDetailMDLs;
    float busPrice;
    String stepID, planID, price;
    /**
     * Day offset from today, passed to getTomorrow. It starts at 1, so the first date shown is
     * tomorrow; the previous-day button never takes it below 0.
     */
    int inday = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_accounts_detail);
        setTitle("票务详情");
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        // The screen finishes on every resume while the shared Close_Trip flag is 0, for example
        // when returning from the next screen.
        super.onResume();
        if (GlobalData.Close_Trip == 0)
            finish();
    }

    private void initView() {
        lv_content = (ListView) findViewById(R.id.lv_content);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ll_last_day = (LinearLayout) findViewById(R.id.ll_last_day);
        ll_next_day = (LinearLayout) findViewById(R.id.ll_next_day);
        ll_last_day.setOnClickListener(this);
        ll_next_day.setOnClickListener(this);


    }

    private void initData() {
        mStepLineDetailMDLs = new ArrayList<>();
        // This assumes the intent carries extras and a non-null price, because indexOf is called
        // on price below.
        price = (String) getIntent().getExtras().get("price");
        stepID = (String) getIntent().getExtras().get("stepID");
        planID = (String) getIntent().getExtras().get("planID");
        busPrice = getIntent().getExtras().getFloat("busPrice");
        // A missing stepID falls back to "1", which selects the bracketed line-name format in
        // getStartEndPoint.
        if (stepID == null) {
            stepID = "1";
        }
        // The decimal part is dropped for display. For example, "35.50" has its dot at index 2 and
        // becomes "35". A price with no dot, or with a dot at index 0, is left unchanged.
        int index = price.indexOf(".");
        if (index > 0) {
            price = price.substring(0, index);
        }
        Date date = getTomorrow(inday);
        setDayTime(date);
        adapter = new CommonAdapter<StepLineDetailMDL>(context, R.layout.item_detail_line_bus, mStepLineDetailMDLs) {

            @Override
            protected void convert(ViewHolder viewHolder, StepLineDetailMDL item, int position) {
                // Keeps the first five characters of the daily time, so "08:30:00" shows as
                // "08:30"; the value must be at least five characters long.
                String time = item.getDailytime().substring(0, 5);
                List<String> list = new ArrayList<>();
                list.addAll(getStartEndPoint(item.getSteplinename()));
                viewHolder.setText(R.id.tv_time, time);
                if (list.size() == 2) {
                    viewHolder.setText(R.id.tv_state_point, list.get(0));
                    viewHolder.setText(R.id.tv_end_point, list.get(1));
                }
                viewHolder.setText(R.id.tv_dse, item.getDesc());
                // Every row shows the same truncated price taken from the intent, not a
                // per-departure price.
                viewHolder.setText(R.id.tv_price, "￥" + price);
            }
        };
        lv_content.setAdapter(adapter);
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                List<String> list = new ArrayList<>();
                // The stations are parsed from the tapped row's line name in the same way as in
                // convert, so the bundle matches what the row displayed.
                list.addAll(getStartEndPoint(mStepLineDetailMDLs.get(i).getSteplinename()));
                Bundle bundle = new Bundle();
                bundle.putString("price", price);
                bundle.putString("start_Station", list.get(0));
                bundle.putString("end_Station", list.get(1));
                bundle.putString("stepID", stepID);
                // The date text currently on screen, three spaces and the full untruncated daily
                // time are joined into one string.
                bundle.putString("time", tv_time.getText().toString() + "   " + mStepLineDetailMDLs.get(i).getDailytime());
                // planID must be non-null here; the style extra is added only when the plan id is
                // "2".
                if (planID.equals("2")) {
                    bundle.putString("style", "直达大型坐席高级");
                }
                bundle.putFloat("busPrice", busPrice);
                openActivity(ConfirmInderActivity.class, bundle);
            }
        });
        getListData();
    }

    private void setDayTime(Date date) {
        if (date != null) {
            SimpleDateFormat sf1 = new SimpleDateFormat("yyyy/MM/dd");
            String time = sf1.format(date);
            tv_time.setText(time);
        }
    }

    /**
     * For stepID "1" the name is read as "x(A-B)". In "x(A-B)", "(" is at 1, "-" at 3 and ")" at
     * 5, which gives A and B. For stepID "2" the name is "A-B", split at the first dash. Any other
     * stepID keeps the two default names. The result always holds the start station and then the
     * end station.
     */
    private Collection<? extends String> getStartEndPoint(String steplineword) {
        String start_Station = "珠海", end_Station = "广州南站";

        if ("1".equals(stepID)) {
            int start = steplineword.indexOf("(");
            int end = steplineword.indexOf(")");
            int mid = steplineword.indexOf("-");
            start_Station = steplineword.substring(start + 1, mid);
            end_Station = steplineword.substring(mid + 1, end);
        } else if ("2".equals(stepID)) {
            int start = steplineword.indexOf("-");
            start_Station = steplineword.substring(0, start);
            end_Station = steplineword.substring(start + 1);
        }
        List<String> list = new ArrayList<>();
        list.add(start_Station);
        list.add(end_Station);
        return list;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_last_day:
                // This check stops the offset at 0, so today is the earliest date that can be
                // shown.
                if (inday == 0) {
                    showShortToast("抱歉，已经是最后一天了！");
                } else {
                    inday--;
                    Date date = getTomorrow(inday);
                    setDayTime(date);
                    getListData();
                }

                break;
            case R.id.ll_next_day:
                // There is no upper bound on moving forward.
                inday++;
                Date date = getTomorrow(inday);
                setDayTime(date);
                getListData();
                break;
        }
    }

    /**
     * The loading dialog opened here is closed in OnHttpTaskComplete. The request parameters carry
     * only stepID.
     */
    private void getListData() {
        DialogHelper.showLoading(context, "");
        doRequest(TripLineWS.steplinedetail, TripLineWS.steplinedetailParams(stepID), TripLineWS.steplinedetail);
    }

    /**
     * Adds i days to the current moment and keeps the time of day. Calendar is lenient here, so an
     * overflow rolls into the next month: day 31 plus 1 in a 31-day month gives day 1 of the
     * following month.
     */
    public Date getTomorrow(int i) {
        Date dtNow = new Date();//时间类
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dtNow);
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + i);
        return calendar.getTime();
    }

    @Override
    public void OnHttpTaskComplete(String result, String id) {
        super.OnHttpTaskComplete(result, id);
        // Ends the loading dialog opened in getListData, whatever the response status.
        DialogHelper.endLoading();
        JSONObject jsonObject = JSONObject.parseObject(result);
        if (FastJsonUtils.getJsonStatu(jsonObject)) {
            // Only replies tagged with the steplinedetail id update the list.
            if (id.equals(TripLineWS.steplinedetail)) {
                // The list is cleared and then refilled, rather than replaced, so the adapter
                // keeps pointing at the same list, and notifyDataSetChanged redraws it.
                mStepLineDetailMDLs.clear();
                mStepLineDetailMDLs.addAll(FastJsonUtils.parseDataArrayJSON(jsonObject, StepLineDetailMDL.class));
                adapter.notifyDataSetChanged();
            }
        } else {
            showErrorToast(jsonObject);
        }
    }
}
