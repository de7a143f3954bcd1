/*
 * Shows a paged list of traffic event reports, with pull-to-refresh and load-more supplied by the
 * base refresh activity. Both gestures set the page number and call loadData. handleJsonData
 * appends each page to the shared list, uses the page size to decide whether more pages remain,
 * and always ends the list's loading state. Each row's type label chooses a line color and an
 * icon.
 */
package com.tordalix.ZHHX.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.ZHJTBaseRefreshActivity;
import com.tordalix.ZHHX.model.getEventListByPageMDL;
import com.tordalix.ZHHX.webService.EventTrafficWS;
import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.adapter.lv.ViewHolder;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.sys.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 路况播报
 */
public class TrafficEventActivity extends ZHJTBaseRefreshActivity {
	Context context=this;
	List<getEventListByPageMDL> eventListByPageMdls;
	CommonAdapter adapter;
	/**
	 * Next page to request, starting at 1; loadMoreData increments it before requesting, and
	 * pullToLoadData resets it.
	 */
	int page=1;
	/**
	 * Kept as a string for the request parameters and parsed to an int when checking for the last
	 * page.
	 */
	String pagesize="10";


	@Override
    protected void initViewData() {
        setTitle("路况播报");
		eventListByPageMdls=new ArrayList<>();
		adapter=new CommonAdapter<getEventListByPageMDL>(context,
				R.layout.item_traffic_event,eventListByPageMdls) {
			@Override
			protected void convert(ViewHolder holder, getEventListByPageMDL item, int position) {
				holder.setText(R.id.tv_event_content,item.getTitle());
				holder.setText(R.id.tv_event_time,item.getTime());
				// Rows with an empty type skip the label, color and icon. Five known types each
				// get their own color and icon, and any other type gets the same ones as 交通事故.
				if(!TextUtils.isEmpty(item.getType())){
					holder.setText(R.id.tvType,item.getType());
					if(item.getType().equals("交通事故")){
						holder.setBackgroundColor(R.id.line,R.color.traffice_orager);
						holder.setBackgroundRes(R.id.tvType,R.mipmap.ic_trafficevent_jtsg);
					}else if(item.getType().equals("道路施工")){
						holder.setBackgroundColor(R.id.line,R.color.traffice_green);
						holder.setBackgroundRes(R.id.tvType,R.mipmap.ic_trafficevent_dlsg);
					}else if(item.getType().equals("交通管制")){
						holder.setBackgroundColor(R.id.line,R.color.traffice_blue);
						holder.setBackgroundRes(R.id.tvType,R.mipmap.ic_trafficevent_jtgz);
					}else if(item.getType().equals("出行提示")){
						holder.setBackgroundColor(R.id.line,R.color.traffice_por);
						holder.setBackgroundRes(R.id.tvType,R.mipmap.ic_trafficevent_cxts);
					}else if(item.getType().equals("公交改道")){
						holder.setBackgroundColor(R.id.line,R.color.traffice_red);
						holder.setBackgroundRes(R.id.tvType,R.mipmap.ic_trafficevent_gjgz);
					}else{
						holder.setBackgroundColor(R.id.line,R.color.traffice_orager);
						holder.setBackgroundRes(R.id.tvType,R.mipmap.ic_trafficevent_jtsg);
					}
				}
			}
		};
		lv_load_more.setAdapter(adapter);
		lv_load_more.setDivider(getResources().getDrawable(R.color.transparent));
		lv_load_more.setDividerHeight(SystemUtil.dip2px(context,16));
		lv_load_more.setVerticalScrollBarEnabled(false);
		lv_load_more.setBackgroundColor(getResources().getColor(R.color.background));
	}

	@Override
	protected void loadMoreData() {
		page++;
		loadData();
	}

	@Override
	public void pullToLoadData() {
		// Refresh clears the old rows first so that page 1 replaces them instead of being
		// appended; the list is told at once, so it never lays out rows that are gone.
		eventListByPageMdls.clear();
		adapter.notifyDataSetChanged();
		page=1;
		loadData();

	}
	private void loadData(){
		// The endpoint name doubles as the request tag, which handleJsonData compares against.
		doRequest(EventTrafficWS.getEventListByPage, EventTrafficWS.getEventListByPageParams(page+"",pagesize), EventTrafficWS.getEventListByPage);
	}

	@Override
	protected void handleJsonData(JSONObject jsonObject, String what) {
		if(FastJsonUtils.getJsonStatu(jsonObject)){
			if(what.equals(EventTrafficWS.getEventListByPage)){
				List<getEventListByPageMDL> list=FastJsonUtils.parseDataArrayJSON(jsonObject,getEventListByPageMDL.class);
				// Rows are appended, so a refresh depends on pullToLoadData clearing the list
				// first.
				eventListByPageMdls.addAll(list);
				adapter.notifyDataSetChanged();
				// A short page ends paging. With pagesize 10, a reply of 7 rows turns load-more
				// off, while exactly 10 rows keep it on even when no further rows exist.
				if(list.size()<Integer.parseInt(pagesize)){
					lv_load_more.setCanLoadMore(false);
				}else{
					lv_load_more.setCanLoadMore(true);
				}
			}
		}else{
			// A failed status shows the server's message and turns load-more off until a later
			// full page turns it back on.
			showShortToast(FastJsonUtils.getErrMsg(jsonObject));
			lv_load_more.setCanLoadMore(false);
		}
		// Runs on every reply, success or failure, so the list always leaves its loading state.
		lv_load_more.setLoadComplete();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forces portrait on each resume, calling setRequestedOrientation only when the screen is
		// not already portrait.
		if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
}
