/*
 * Loads and shows a paged list of news items for one of two sources chosen by the "main" extra
 * ("bianjian" or "jiaojing"), with "type" picking the category and the title. load picks the web
 * service call, the doRequest override adds the page number, and handleJsonData appends each page
 * to newsMDLs and decides whether more pages can be loaded. Pull to refresh starts again from page
 * one, reaching the end asks for the next page, and tapping a row opens WebViewActivity with that
 * item's link.
 */
package com.tordalix.ZHHX.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.ZHJTBaseRefreshActivity;
import com.tordalix.ZHHX.model.NewsMDL;
import com.tordalix.ZHHX.webService.BjnewsWS;
import com.tordalix.ZHHX.webService.ZHJJPoliceWS;
import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.adapter.lv.ViewHolder;
import com.belrero.lib.json.FastJsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 交警页面
 */
public class JiaojingListActivity extends ZHJTBaseRefreshActivity {
    /**
     * 1-based page number sent with every request; pullToLoadData and loadMoreData set it before
     * each load.
     */
    private int index = 1;
    /**
     * Page size the server is expected to fill; a page with fewer rows than this ends loading
     * more.
     */
    private int size = 100;

    CommonAdapter adapter;
    String main;
    int newsType;
    List<NewsMDL> newsMDLs;

    @Override
    protected void initViewData() {
        // Both extras are expected: a missing main makes the equals checks below throw, and a
        // missing type reads as 0, which makes load send nothing.
        main = getIntent().getExtras().getString("main");
        newsType = getIntent().getExtras().getInt("type");
        newsMDLs = new ArrayList<>();
        adapter = new CommonAdapter<NewsMDL>(this, R.layout.view_list_text, newsMDLs) {
            @Override
            protected void convert(ViewHolder holder, NewsMDL mdl, int position) {
                // The row text depends on the source: title for bianjian, name for jiaojing; any
                // other main leaves the row text as inflated.
                if (main.equals("bianjian")) {
                    holder.setText(R.id.tvTitle, "" + mdl.getTitle());
                } else if (main.equals("jiaojing")) {
                    holder.setText(R.id.tvTitle, "" + mdl.getName());
                }
            }
        };
        lv_load_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("url", newsMDLs.get(position).getUrl());
                // bianjian items open as text with their content passed along; every other source
                // passes only the link and the name as title.
                if (main.equals("bianjian")) {
                    bundle.putString("type", "text");
                    bundle.putString("title", newsMDLs.get(position).getTitle());
                    bundle.putString("text", newsMDLs.get(position).getContent());
                } else {
                    bundle.putString("title", newsMDLs.get(position).getName());
                }
                openActivity(WebViewActivity.class, bundle);
            }
        });
        lv_load_more.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forces portrait each time the screen returns, checking first so no needless orientation
        // change, which can recreate the activity, is requested.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void loadMoreData() {
        // Derives the next page from rows already held: with 200 rows, 200 / 100 + 1 gives page 3.
        // This holds only while every earlier page was full, which handleJsonData keeps by turning
        // off load-more after a short page.
        index = newsMDLs.size() / size + 1;
        load();
    }

    @Override
    public void pullToLoadData() {
        // The list is emptied and the adapter told before the request, so old rows vanish at once
        // and the fresh first page is not appended to them.
        newsMDLs.clear();
        adapter.notifyDataSetChanged();
        index = 1;
        load();
    }

    @Override
    public void doRequest(String methodUrl, HashMap<String, Object> params, String id) {
        // Each list comes in pages: the page asked for goes with the request.
        params.put("page", "" + index);
        super.doRequest(methodUrl, params, id);
    }

    /**
     * Sets the title and sends the request for the current main and newsType; a type outside the
     * handled values sends nothing and leaves the title unchanged.
     */
    private void load() {
        if (main.equals("bianjian")) {
            if (newsType == 1) {
                setTitle("边检服务信息");
                doRequest(BjnewsWS.getBjnewsList, BjnewsWS.getBjnewsListParams("10101"), BjnewsWS.getBjnewsList);
            } else if (newsType == 2) {
                setTitle("边检政策法规");
                doRequest(BjnewsWS.getBjnewsList, BjnewsWS.getBjnewsListParams("10102"), BjnewsWS.getBjnewsList);
            } else if (newsType == 3) {
                setTitle("旅客常遇问题");
                doRequest(BjnewsWS.getBjnewsList, BjnewsWS.getBjnewsListParams("10104"), BjnewsWS.getBjnewsList);
            } else if (newsType == 4) {
                setTitle("边检办事指南");
                doRequest(BjnewsWS.getBjnewsList, BjnewsWS.getBjnewsListParams("10103"), BjnewsWS.getBjnewsList);
            }
        } else if (main.equals("jiaojing")) {
            if (newsType == 1) {
                setTitle("机动车业务");
                doRequest(ZHJJPoliceWS.getVehicleApplyInfoList, ZHJJPoliceWS.getVehicleApplyInfoListParams(), ZHJJPoliceWS.getVehicleApplyInfoList);
            } else if (newsType == 2) {
                setTitle("驾驶证业务");
                doRequest(ZHJJPoliceWS.getDriverApplyInfoList, ZHJJPoliceWS.getDriverApplyInfoListParams(), ZHJJPoliceWS.getDriverApplyInfoList);
            } else if (newsType == 3) {
                setTitle("机动车公告查询");
                doRequest(ZHJJPoliceWS.getVehicleAnnouncementInfoList, ZHJJPoliceWS.getVehicleAnnouncementInfoListParams(), ZHJJPoliceWS.getVehicleAnnouncementInfoList);
            } else if (newsType == 4) {
                setTitle("驾驶证公告查询");
                doRequest(ZHJJPoliceWS.getDriverAnnouncementInfoList, ZHJJPoliceWS.getDriverAnnouncementInfoListParams(), ZHJJPoliceWS.getDriverAnnouncementInfoList);
            } else if (newsType == 5) {
                setTitle("其他公告查询");
                doRequest(ZHJJPoliceWS.getOtherAnnouncementInfoList, ZHJJPoliceWS.getOtherAnnouncementInfoListParams(), ZHJJPoliceWS.getOtherAnnouncementInfoList);
            }
        }
    }

    @Override
    protected void handleJsonData(JSONObject jsonObject, String type) {
        List<NewsMDL> pageNewsMDLs = FastJsonUtils.parseDataArrayJSON(jsonObject, NewsMDL.class);
        // Example: a first page of 37 rows is appended, plays the list animation and turns
        // load-more off since 37 < 100; a full page of 100 rows keeps it on.
        if (FastJsonUtils.listHasData(pageNewsMDLs)) {
            newsMDLs.addAll(pageNewsMDLs);
            adapter.notifyDataSetChanged();
            if (index == 1) {
                lv_load_more.startAnimation(this);
            }
            if (pageNewsMDLs.size() < size) {
                lv_load_more.setCanLoadMore(false);
            } else {
                lv_load_more.setCanLoadMore(true);
            }
        } else {
            // An empty or unparsable page also stops further loading.
            lv_load_more.setCanLoadMore(false);
        }
        // Reached on every path, so the list's loading state ends whether or not rows arrived.
        lv_load_more.setLoadComplete();
    }

    @Override
    protected void jsonStatuFail(JSONObject jsonObject, String task) {
        super.jsonStatuFail(jsonObject, task);
    }
}
