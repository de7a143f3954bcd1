/*
 * Shows a pull-to-refresh list that pages in more rows when scrolled to the end, on top of the
 * base activity's request hooks. onCreate puts the list layout into the base content frame, calls
 * initViewData, links a pull to pullToLoadData and reaching the end to loadMoreData, then starts
 * an automatic refresh. Each response is parsed as JSON and its status check picks handleJsonData
 * or jsonStatuFail. Success, failure and offline paths all finish by ending both the refresh and
 * the load-more indicators, so neither keeps spinning.
 */
package com.belrero.lib.activity;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.lib.R;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.loadmore.LoadMoreRecyclerView;
import com.belrero.lib.widget.pulltorefresh.DefultPtrHandler;
import com.belrero.lib.widget.pulltorefresh.MaterialPullToRefreshLayout;
import com.belrero.lib.widget.pulltorefresh.PtrHandler;

public abstract class BaseRefreshRvActivity extends BaseBelreroActivity {
	public MaterialPullToRefreshLayout mprl_ptr_framelayout;
	public LoadMoreRecyclerView lv_load_more;
	public PtrHandler ptrHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_base_pull_recyclerview);
		mprl_ptr_framelayout=(MaterialPullToRefreshLayout) findViewById(R.id.mprl_ptr_framelayout);
		lv_load_more=(LoadMoreRecyclerView) findViewById(R.id.lv_load_more);
		
		// Runs after the views are found but before the listeners and the auto refresh, so a
		// subclass can set its adapter before the first load arrives.
		initViewData();
		
		mprl_ptr_framelayout.setPtrHandler(new DefultPtrHandler() {

			@Override
			public void onRefresh() {
				pullToLoadData();
			}
		});
		
		lv_load_more.setLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				loadMoreData();
			}
		});
		// No subclass asks for its first page, so it is loaded here the way a pull does.
		mprl_ptr_framelayout.autoRefresh(true);
	}
	protected abstract void initViewData();
	public abstract void pullToLoadData();
	protected abstract void loadMoreData();
	protected abstract void handleJsonData(JSONObject json,String id);
	@Override
	public void OnHttpTaskComplete(String result, String id) {
		// If parsing throws, the indicators below are skipped here, but doPost then calls
		// OnHttpFailure, which resets them.
		JSONObject json=JSON.parseObject(result);
		if(FastJsonUtils.getJsonStatuByInt(json)){
			handleJsonData(json,id);
		}else{
			jsonStatuFail(json, id);
		}
		mprl_ptr_framelayout.refreshComplete();
		lv_load_more.setLoadComplete();
	}
	@Override
	public void OnHttpFailure(String id) {
		super.OnHttpFailure(id);
		mprl_ptr_framelayout.refreshComplete();
		lv_load_more.setLoadComplete();
	}
	@Override
	public void OnHttpNetWork(String id) {
		super.OnHttpNetWork(id);
		mprl_ptr_framelayout.refreshComplete();
		lv_load_more.setLoadComplete();
	}
	/**
	 * Turns off further paging when the status check fails; an override that drops this call keeps
	 * load-more active.
	 */
	protected void jsonStatuFail(JSONObject json,String id){
		lv_load_more.setCanLoadMore(false);
	}
}
