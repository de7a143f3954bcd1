/*
 * Hosts a pull-to-refresh list screen. onCreate binds the refresh layout and the load-more list,
 * lets the subclass set them up, sends pull gestures to pullToLoadData and list-end scrolling to
 * loadMoreData, then starts a refresh. A response whose status passes the success check goes to
 * handleJsonData; any other response goes to jsonStatuFail. The three HTTP callbacks end both
 * loading indicators once they have been handled. Subclasses supply the four abstract hooks and
 * get the request id back so they can tell responses apart.
 */
package com.belrero.lib.activity;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.lib.R;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.loadmore.LoadMoreListView;
import com.belrero.lib.widget.pulltorefresh.DefultPtrHandler;
import com.belrero.lib.widget.pulltorefresh.MaterialPullToRefreshLayout;

/**
 * 下拉刷新 + 加载更多的列表页（ListView）；打开时自行加载第一页
 */
public abstract class BaseRefreshActivity extends BaseBelreroActivity {
	public MaterialPullToRefreshLayout mprl_ptr_framelayout;
	public LoadMoreListView lv_load_more;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_base_pull_listview);
		mprl_ptr_framelayout = (MaterialPullToRefreshLayout) findViewById(R.id.mprl_ptr_framelayout);
		lv_load_more = (LoadMoreListView) findViewById(R.id.lv_load_more);

		// Runs after both views are found, so the subclass can already use the two fields here.
		initViewData();

		mprl_ptr_framelayout.setPtrHandler(new DefultPtrHandler() {

			@Override
			public void onRefresh() {
				pullToLoadData();
			}
		});

		lv_load_more.setLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				loadMoreData();
			}
		});
		// 子类不请求第一页：以刷新的方式加载
		mprl_ptr_framelayout.autoRefresh(true);
	}
	protected abstract void initViewData();
	public abstract void pullToLoadData();
	protected abstract void loadMoreData();
	/**
	 * Called only for responses that FastJsonUtils.getJsonStatu accepts; id is passed through
	 * unchanged from the HTTP callback.
	 */
	protected abstract void handleJsonData(JSONObject json, String id);
	@Override
	public void OnHttpTaskComplete(String result, String id) {
		JSONObject json = JSON.parseObject(result);
		// A null parse result also fails this check and goes to jsonStatuFail.
		if (FastJsonUtils.getJsonStatu(json)) {
			handleJsonData(json, id);
		} else {
			jsonStatuFail(json, id);
		}
		// 成功与失败都结束；处理中抛出的异常由 doPost 转到 OnHttpFailure，也在那里结束
		endLoading();
	}
	@Override
	public void OnHttpFailure(String id) {
		super.OnHttpFailure(id);
		endLoading();
	}
	@Override
	public void OnHttpNetWork(String id) {
		super.OnHttpNetWork(id);
		endLoading();
	}
	/**
	 * 结束下拉刷新和加载更多状态
	 */
	private void endLoading() {
		mprl_ptr_framelayout.refreshComplete();
		lv_load_more.setLoadComplete();
	}
	/**
	 * By default, any response without a success status turns off further load-more paging.
	 */
	protected void jsonStatuFail(JSONObject json, String id) {
		lv_load_more.setCanLoadMore(false);
	}
}
