/*
 * Loads a list of inspection videos from a web service and shows them as a two-column grid, each
 * cell with a name and a cover picture. initView binds the adapter to mGetBJVideoDataMDLs.
 * initData sends the request and shows a loading dialog. OnHttpTaskComplete closes the dialog and
 * refills that same list in place. Tapping a cell opens the video player with the item's URL and
 * name.
 */
package com.tordalix.ZHHX.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.common.CurrApplication;
import com.tordalix.ZHHX.model.GetBJVideoDataMDL;
import com.tordalix.ZHHX.webService.BjnewsWS;
import com.belrero.lib.adapter.rv.CommonAdapter;
import com.belrero.lib.adapter.rv.MultiItemTypeAdapter;
import com.belrero.lib.adapter.rv.ViewHolder;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class NewFrontierInspectionActivity extends BaseActivity {

	/**
	 * Backing list handed to the adapter; the response handler clears and refills this same object
	 * and then notifies the adapter.
	 */
	List<GetBJVideoDataMDL> mGetBJVideoDataMDLs;
	CommonAdapter adapter;
	RecyclerView rv_frontier_inspection;
	Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_new_frontier_inspection);
		setTitle("边检通关视频");
		initView();
		initData();
	}

	private void initView() {
		rv_frontier_inspection = (RecyclerView) findViewById(R.id.rv_frontier_inspection);
		mGetBJVideoDataMDLs = new ArrayList<>();
		adapter = new CommonAdapter<GetBJVideoDataMDL>(context, R.layout.item_frontier_insp, mGetBJVideoDataMDLs) {

			@Override
			protected void convert(ViewHolder holder, GetBJVideoDataMDL getBJVideoDataMDL, int position) {
				holder.setText(R.id.tv_name, getBJVideoDataMDL.getName());
				// The cover is only loaded when a picture URL is present; otherwise the image view
				// is left as it is.
				if (!TextUtils.isEmpty(getBJVideoDataMDL.getConverpic())) {
					CurrApplication.imgHelper.loadImage(NewFrontierInspectionActivity.this, getBJVideoDataMDL.getConverpic(), (ImageView) holder.getView(R.id.ivPic));
				}
			}
		};
		rv_frontier_inspection.setLayoutManager(new GridLayoutManager(context, 2));
		rv_frontier_inspection.setAdapter(adapter);
		adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
				Bundle bundle = new Bundle();
				// The position indexes the same list the adapter displays, so the tapped cell and
				// the item read here match.
				bundle.putString("url", mGetBJVideoDataMDLs.get(position).getUrl());
				bundle.putString("title", mGetBJVideoDataMDLs.get(position).getName());
				openActivity(VideoJiaoziActivity.class, bundle);
			}

			@Override
			public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
				return false;
			}
		});

	}

	private void initData() {
		// The service name doubles as the request id that is passed back to OnHttpTaskComplete.
		doRequest(BjnewsWS.getRTSPBJVideoData, BjnewsWS.getRTSPBJVideoDataParams(), BjnewsWS.getRTSPBJVideoData);
		DialogHelper.showLoading(context, "");
	}

	@Override
	public void OnHttpTaskComplete(String result, String id) {
		super.OnHttpTaskComplete(result, id);
		DialogHelper.endLoading();
		// The response id is not checked because this screen sends only one request. A failed
		// status keeps the current list and shows the server's error message as a toast.
		JSONObject jsonObject = JSONObject.parseObject(result);
		if (FastJsonUtils.getJsonStatu(jsonObject)) {
			mGetBJVideoDataMDLs.clear();
			mGetBJVideoDataMDLs.addAll(FastJsonUtils.parseDataArrayJSON(jsonObject, GetBJVideoDataMDL.class));
			adapter.notifyDataSetChanged();
		} else {
			showShortToast(FastJsonUtils.getErrMsg(jsonObject));
		}
	}

}
