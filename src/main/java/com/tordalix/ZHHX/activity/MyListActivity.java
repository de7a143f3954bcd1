/*
 * Lists the current user's own published charter orders page by page and opens the detail screen
 * for a tapped row. The rows live in selfPublishMDLs, which the adapter renders directly.
 * Pull-to-refresh clears the list and asks for page 1, and loading more asks for the page after
 * the rows already shown. handleJsonData and jsonStatuFail, overridden from the base refresh
 * activity, receive the response under the request id selfPublish; handleJsonData appends the rows
 * and decides from the page's size whether more pages may follow.
 */
package com.tordalix.ZHHX.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.CurrApplication;
import com.tordalix.ZHHX.common.ZHJTBaseRefreshActivity;
import com.tordalix.ZHHX.constant.Constant;
import com.tordalix.ZHHX.model.SelfPublishMDL;
import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.adapter.lv.ViewHolder;
import com.belrero.lib.json.FastJsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyListActivity extends ZHJTBaseRefreshActivity {
    CommonAdapter adapter;
    List<SelfPublishMDL> selfPublishMDLs;
    /**
     * 1-based page number sent as pageNumber; reset to 1 on refresh and recomputed from the row
     * count before each next-page load.
     */
    int pager = 1;
    /**
     * Page size sent as pageSize, and also the threshold that marks the last page.
     */
    int size = 15;
    private SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
    String url = Constant.HTTP_URL+"/ZHpicadmin/index.php/Api/FunctionClass/selfPublish";//我的订单请求地址

    @Override
    protected void initViewData() {
        setTitle("我的订单");
        selfPublishMDLs = new ArrayList<>();
        // The adapter holds the same list object that handleJsonData appends to, so
        // notifyDataSetChanged is enough to show new rows.
        adapter = new CommonAdapter<SelfPublishMDL>(this,R.layout.item_detail_my_car,selfPublishMDLs){
            @Override
            protected void convert(ViewHolder viewHolder, final SelfPublishMDL item, int position) {
                viewHolder.setText(R.id.tv_start_city,item.getStaratCity());
                viewHolder.setText(R.id.tv_start_address,item.getStartDetailAddress());
                viewHolder.setText(R.id.tv_end_city,item.getEndCity());
                viewHolder.setText(R.id.tv_end_address,item.getEndDetailAddress());
                viewHolder.setText(R.id.tv_start_time,format.format(new Date(item.getStartTime())));
                viewHolder.setText(R.id.tv_car_mes,item.getVehicleSeating() + "座     " + item.getVehicleCount() + "辆");
                Date date = new Date();
                // Each handled state sets both the status image and the arrange button, since a
                // row view may be recycled from an item in another state.
                switch (item.getState()){
                    case 1://待抢购
                        // A past start time wins over state 1, showing the overdue image instead
                        // of a blank status.
                        if (date.getTime() > item.getStartTime()) {
                            viewHolder.setVisible(R.id.iv_pic_status, true);
                            viewHolder.setVisible(R.id.btn_arrange, false);
                            viewHolder.setImageResource(R.id.iv_pic_status,R.mipmap.ic_car_list_overdue);
                        } else {
                            viewHolder.setVisible(R.id.iv_pic_status, false);
                            viewHolder.setVisible(R.id.btn_arrange, false);
                        }
                        break;
                    case 2://抢购失败status=2 ,过期
                        // In state 2 a future start shows the arrange button, while a past one
                        // shows the overdue image instead.
                        if (date.getTime() > item.getStartTime()) {
                            viewHolder.setVisible(R.id.iv_pic_status, true);
                            viewHolder.setVisible(R.id.btn_arrange, false);
                            viewHolder.setImageResource(R.id.iv_pic_status,R.mipmap.ic_car_list_overdue);
                        } else {
                            viewHolder.setVisible(R.id.iv_pic_status, false);
                            viewHolder.setVisible(R.id.btn_arrange, true);
                        }
                        break;
                    case 3://已安排 status=3
                        viewHolder.setVisible(R.id.iv_pic_status, true);
                        viewHolder.setVisible(R.id.btn_arrange, false);
                        viewHolder.setImageResource(R.id.iv_pic_status,R.mipmap.ic_car_list_arranged);
                        break;
                    default:
                        break;
                }
                viewHolder.setOnClickListener(R.id.btn_arrange, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                    }
                });
            }
        };
        lv_load_more.setAdapter(adapter);
        lv_load_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyListActivity.this, MyCarListDetailActivity.class);
                // position indexes selfPublishMDLs directly; the item is passed as a serializable
                // extra that MyCarListDetailActivity reads back under the same key.
                intent.putExtra("mdl",selfPublishMDLs.get(position));
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(getRequestedOrientation() !=  ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        // The user id is read from the application at each request, so it reflects whoever is
        // logged in at that moment.
        params.put("userId",CurrApplication.SparkCarUserId);
        params.put("pageNumber", pager+"");
        params.put("pageSize", size+"");
        doAllUrlRequest(url,params,"selfPublish");
    }

    @Override
    protected void loadMoreData() {
        // Asks for the page after the rows shown, so a page whose request failed is asked for again.
        pager = selfPublishMDLs.size() / size + 1;
        loadData();
    }

    @Override
    public void pullToLoadData() {
        // Rows are cleared and the adapter notified before the request, so the old list is gone
        // even if the reload fails.
        selfPublishMDLs.clear();
        adapter.notifyDataSetChanged();
        pager = 1;
        loadData();
    }

    @Override
    protected void handleJsonData(JSONObject jsonObject, String id) {
        // An empty or missing page is past the last one: paging stops.
        List<SelfPublishMDL> newdata = FastJsonUtils.parseDataArrayJSON(jsonObject, SelfPublishMDL.class);
        if (FastJsonUtils.listHasData(newdata)) {
            if (id.equals("selfPublish")) {
                selfPublishMDLs.addAll(newdata);
                adapter.notifyDataSetChanged();
                // Only the first page starts the list animation; later pages append without it.
                if (pager == 1) {
                    lv_load_more.startAnimation(this);
                }
                // A short page ends paging: 12 rows back with a size of 15 turns load-more off,
                // while a full 15 keeps it on.
                if (newdata.size() < size)
                    lv_load_more.setCanLoadMore(false);
                else
                    lv_load_more.setCanLoadMore(true);
            } else {
                // Data returned under any other id turns load-more off.
                lv_load_more.setCanLoadMore(false);
            }
            lv_load_more.setLoadComplete();
        } else {
            lv_load_more.setCanLoadMore(false);
        }
    }

    @Override
    protected void jsonStatuFail(JSONObject json, String id) {
        super.jsonStatuFail(json, id);
        // Ends the list's loading state after a failed status so that another load can be started.
        lv_load_more.setLoadComplete();
    }
}
