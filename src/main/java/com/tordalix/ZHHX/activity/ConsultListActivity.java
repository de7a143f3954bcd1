/*
 * Shows a paged news list from MainimgWS.Mainimgdata in the pull-to-refresh list supplied by
 * ZHJTBaseRefreshActivity. A pull resets pager to 1, empties the list, requests page 1 and binds a
 * new ConsultListAdapter. Scrolling to the end raises pager and requests the next page.
 * handleJsonData appends each page to the shared mainimgdataMdls list and decides from the page
 * size whether more pages can be loaded.
 */
package com.tordalix.ZHHX.activity;

import android.content.pm.ActivityInfo;

import com.alibaba.fastjson.JSONObject;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.adapter.ConsultListAdapter;
import com.tordalix.ZHHX.common.ZHJTBaseRefreshActivity;
import com.tordalix.ZHHX.model.MainimgdataMDL;
import com.tordalix.ZHHX.webService.MainimgWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.sys.SystemUtil;
import com.belrero.lib.widget.pulltorefresh.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ConsultListActivity extends ZHJTBaseRefreshActivity {

    List<MainimgdataMDL> mainimgdataMdls;
    /**
     * 1-based page number sent with each request.
     */
    int pager=1;
    ConsultListAdapter adapter;

    @Override
    protected void initViewData() {

        setTitle("新闻资讯");

        mainimgdataMdls = new ArrayList<>();


        // Transparent 16dp dividers turn the list rows into spaced cards on the background colour.
        lv_load_more.setDivider(getResources().getDrawable(R.color.transparent));
        lv_load_more.setDividerHeight(SystemUtil.dip2px(this,16));
        lv_load_more.setVerticalScrollBarEnabled(false);

        mprl_ptr_framelayout.setBackgroundColor(getResources().getColor(R.color.background));
        PtrFrameLayout.LayoutParams lp= (PtrFrameLayout.LayoutParams) lv_load_more.getLayoutParams();
        lp.setMargins(
                SystemUtil.dip2px(this,16),
                SystemUtil.dip2px(this,5),
                SystemUtil.dip2px(this,16),
                0);
        lv_load_more.setLayoutParams(lp);

    }

    @Override
    protected void loadMoreData() {
        // The page number is raised before the request, so page 2 is requested after the first
        // load.
        pager += 1;
        loadData();
    }

    @Override
    public void pullToLoadData() {
        pager = 1;
        mainimgdataMdls.clear();
        loadData();
        adapter = new ConsultListAdapter(this, mainimgdataMdls);
        lv_load_more.setAdapter(adapter);
    }

    private void loadData() {
        doRequest(MainimgWS.Mainimgdata, MainimgWS.MainimgdataParams("" + pager), MainimgWS.Mainimgdata);


    }

    @Override
    protected void handleJsonData(JSONObject data, String action) {
        List<MainimgdataMDL> _mainimgdataMdls = FastJsonUtils.parseDataArrayJSON(data, MainimgdataMDL.class);
        if (FastJsonUtils.listHasData(_mainimgdataMdls)) {
            mainimgdataMdls.addAll(_mainimgdataMdls);

            adapter.notifyDataSetChanged();

            // The entry animation runs only for the first page.
            if (pager == 1) {
                lv_load_more.startAnimation(this);
            }

            // A page with fewer than 100 items is taken as the last one. Exactly 100 allows
            // another load, which may come back empty and then turns loading off.
            if (_mainimgdataMdls.size() < 100) {
                lv_load_more.setCanLoadMore(false);
            } else {
                lv_load_more.setCanLoadMore(true);
            }

        } else {
            lv_load_more.setCanLoadMore(false);
        }
        // Called on every response, with or without data, so the list leaves its loading state.
        lv_load_more.setLoadComplete();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Forces portrait each time the screen resumes, undoing any other orientation set in the
        // meantime.
        if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
