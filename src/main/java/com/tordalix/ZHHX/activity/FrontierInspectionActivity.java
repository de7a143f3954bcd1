/*
 * Lists border-inspection clearance videos fetched page by page from BjnewsWS.getBJVideoData into
 * the base class's pull-to-refresh list. Each row shows a video name, and tapping a row opens
 * VideoActivity with the video's url and title. A pull clears the list and reloads page 1.
 * Load-more derives the next page from how many items are already held, and handleJsonData appends
 * results and switches further loading on or off.
 */
package com.tordalix.ZHHX.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.ZHJTBaseRefreshActivity;
import com.tordalix.ZHHX.model.GetBJVideoDataMDL;
import com.tordalix.ZHHX.webService.BjnewsWS;
import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.adapter.lv.ViewHolder;
import com.belrero.lib.json.FastJsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FrontierInspectionActivity extends ZHJTBaseRefreshActivity {
    List<GetBJVideoDataMDL> mGetBJVideoDataMDLs;
    CommonAdapter adapter;
    /**
     * 1-based page number, put into the request as "page".
     */
    private int index = 1;
    Context context = this;

    @Override
    protected void initViewData() {

        setTitle("边检通关视频");
        mGetBJVideoDataMDLs = new ArrayList<GetBJVideoDataMDL>();

        // The adapter reads names from the shared list by position, so it must be notified after
        // every change to mGetBJVideoDataMDLs.
        adapter = new CommonAdapter<GetBJVideoDataMDL>(this, R.layout.view_list_text, mGetBJVideoDataMDLs) {
            @Override
            protected void convert(ViewHolder viewHolder, GetBJVideoDataMDL item, int position) {
                viewHolder.setText(R.id.tvTitle, mGetBJVideoDataMDLs.get(position).getName());
            }
        };
        lv_load_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The bundle keys "url" and "title" are what the video screen receives.
                bundle.putString("url", mGetBJVideoDataMDLs.get(position).getUrl());
                bundle.putString("title", mGetBJVideoDataMDLs.get(position).getName());
                openActivity(VideoActivity.class, bundle);
            }
        });
        lv_load_more.setAdapter(adapter);


    }

    @Override
    protected void loadMoreData() {
        // The page is worked out from the item count at 100 items per page: 200 items gives 200 /
        // 100 + 1 = 3, and 150 gives 2 again, though load-more is already disabled after a short
        // page.
        index = mGetBJVideoDataMDLs.size() / 100 + 1;
        load();
    }

    @Override
    public void pullToLoadData() {
        mGetBJVideoDataMDLs.clear();
        // The adapter is notified right after clearing, so the old rows disappear while page 1
        // loads.
        adapter.notifyDataSetChanged();
        index = 1;
        load();

    }

    @Override
    protected void handleJsonData(JSONObject data, String action) {
        List<GetBJVideoDataMDL> getBJVideoDataMDLs = FastJsonUtils.parseDataArrayJSON(data, GetBJVideoDataMDL.class);
        if (FastJsonUtils.listHasData(getBJVideoDataMDLs)) {
            mGetBJVideoDataMDLs.addAll(getBJVideoDataMDLs);

            adapter.notifyDataSetChanged();

            // The entry animation plays only for page 1.
            if (index == 1) {
                lv_load_more.startAnimation(this);
            }

            // Fewer than 100 items marks the last page and stops load-more.
            if (getBJVideoDataMDLs.size() < 100) {
                lv_load_more.setCanLoadMore(false);
            } else {
                lv_load_more.setCanLoadMore(true);
            }

        } else {
            lv_load_more.setCanLoadMore(false);
        }
        // Runs for every response, so the list leaves its loading state whether or not data
        // arrived.
        lv_load_more.setLoadComplete();

    }

    private void load() {
        // The base parameters come from BjnewsWS, and the page number is added on top as text.
        HashMap<String, Object> params = BjnewsWS.getBJVideoDataParams();
        params.put("page", "" + index);
        doRequest(BjnewsWS.getBJVideoData, params, BjnewsWS.getBJVideoData);
    }
}
