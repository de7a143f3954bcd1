/*
 * Lists ticket search results for the origin, destination and date passed in the launching Intent,
 * in a pull-to-refresh list with paged loading. A refresh resets to page 1 and clears the list, a
 * load-more advances the page, and both send the same request through loadData. handleJsonData
 * then appends the parsed rows to the adapter's list and decides whether further pages may be
 * requested. The screen is also held in portrait on every resume.
 */
package com.tordalix.ZHHX.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.alibaba.fastjson.JSONObject;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.ZHJTBaseRefreshActivity;
import com.tordalix.ZHHX.constant.Constant;
import com.tordalix.ZHHX.model.SearchMDL;
import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.adapter.lv.ViewHolder;
import com.belrero.lib.json.FastJsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TricketListActivity extends ZHJTBaseRefreshActivity {
    Context context = this;
    CommonAdapter adapter;
    String StartCity;
    String EndCity;
    String ChoiceTime;
    List<SearchMDL> searchMdls;
    String pageSize = "10";
    /**
     * Current page sent as the "page" parameter; starts at 1 and goes back to 1 on each pull
     * refresh.
     */
    int page = 1;
    int allPage = 1;
    String url = Constant.HTTP_URL + "/ZHpicadmin/index.php?/Api/TicketApi/search";
    @Override
    protected void initViewData() {
        setTitle("票务查询");
        StartCity = getIntent().getStringExtra("from");
        EndCity = getIntent().getStringExtra("to");
        ChoiceTime = getIntent().getStringExtra("date");
        searchMdls = new ArrayList<>();
        // The adapter wraps searchMdls itself, so handleJsonData only has to add rows to that list
        // and call notifyDataSetChanged.
        adapter = new CommonAdapter<SearchMDL>(context, R.layout.item_tricker_list,searchMdls){
            @Override
            protected void convert(ViewHolder holder, SearchMDL tricketMDL, int position) {
                holder.setText(R.id.tv_start_city, tricketMDL.getStartStation());
                holder.setText(R.id.tv_end_city, tricketMDL.getEndStation());
                holder.setText(R.id.tv_money, tricketMDL.getPrice()+"元");
                holder.setText(R.id.tv_car_type, "车辆类型："+tricketMDL.getSeatType());
                holder.setText(R.id.tv_car_durtaion, "耗时："+tricketMDL.getCostDuration());
                holder.setText(R.id.tv_car_time, "发车时间："+tricketMDL.getTime());
            }

        };
        lv_load_more.setAdapter(adapter);
    }
    @Override
    protected void loadMoreData() {
        page++;
        loadData();
    }
    @Override
    public void pullToLoadData() {
        page = 1;
        // Cleared before the request so the first page replaces old results instead of being
        // appended to them.
        searchMdls.clear();
        loadData();
    }
    private void loadData(){
        HashMap<String, Object> params = new HashMap<>();
        params.put("from",StartCity);
        params.put("to",EndCity);
        params.put("date",ChoiceTime);
        params.put("page",page+"");
        // The URL doubles as the request tag, which comes back to handleJsonData as classify.
        doAllUrlRequest(url,params,url);
    }
    @Override
    protected void handleJsonData(JSONObject data, String classify) {
        if(FastJsonUtils.getJsonStatu(data)){
            String remain = FastJsonUtils.getString(data, "remain");
            // remain is compared with the current page as the last page number: with remain "3",
            // pages 1 and 2 leave load-more enabled and page 3 turns it off.
            allPage = Integer.parseInt(remain);
            searchMdls.addAll(FastJsonUtils.parseDataArrayJSON(data, SearchMDL.class));
            adapter.notifyDataSetChanged();
            if(page==allPage){
                lv_load_more.setCanLoadMore(false);
            }else{
                lv_load_more.setCanLoadMore(true);
            }
        }else{
            showShortToast(FastJsonUtils.getErrMsg(data));
            lv_load_more.setCanLoadMore(false);
        }
        // Runs after success and failure alike, so the list leaves its loading state either way.
        lv_load_more.setLoadComplete();
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)    //强制为竖屏
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
