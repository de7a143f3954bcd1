/*
 * Renders a walking route's steps with the same row layout, icons and start and arrive texts as
 * the driving adapter. Walk step actions are mapped to icons with AMapUtil.getDriveActionID, the
 * same lookup used for driving steps. Each inflated row keeps its views in a ViewHolder set as its
 * tag.
 */
package com.tordalix.ZHHX.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.route.WalkStep;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.utils.AMapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Walk route rows. As in the drive adapter, blank steps at both ends hold the start and arrive
 * rows, so every real step shows its own instruction between them.
 */
public class TravelRouteDetailAdapter extends BaseAdapter {
	Context context;
	List<WalkStep> list;
	
	/**
	 * The given steps are copied into a new list, so the count is the number of steps plus 2. A
	 * null list makes addAll throw.
	 */
	public TravelRouteDetailAdapter(Context context,List<WalkStep> list){
		this.context = context;	
		this.list = new ArrayList<WalkStep>();
		this.list.add(new WalkStep());
		this.list.addAll(list);
		this.list.add(new WalkStep());
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when none is recycled. A recycled row brings its holder through
		// getTag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_detail_route, null);
			holder.tv_detail = (TextView)convertView.findViewById(R.id.tv_detail);
			holder.iv_sign = (ImageView)convertView.findViewById(R.id.iv_sign);
			holder.bus_dir_icon_down = (ImageView)convertView.findViewById(R.id.bus_dir_icon_down);
			holder.bus_dir_icon_up = (ImageView)convertView.findViewById(R.id.bus_dir_icon_up);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		WalkStep item = list.get(position);
		// Each branch resets both connector icons and the sign image, because recycled rows keep
		// whatever an earlier position set.
		if (position == 0) {
			holder.iv_sign.setImageResource(R.mipmap.dir_start);
			holder.bus_dir_icon_up.setVisibility(View.GONE);
			holder.bus_dir_icon_down.setVisibility(View.VISIBLE);
			holder.tv_detail.setText("出发");
		} else if (position == list.size()-1) {
			holder.iv_sign.setImageResource(R.mipmap.dir_end);
			holder.bus_dir_icon_up.setVisibility(View.VISIBLE);
			holder.bus_dir_icon_down.setVisibility(View.GONE);
			holder.tv_detail.setText("到达");
		} else {
			// Only middle rows use the step's action and instruction. The blank boundary steps are
			// never read.
			String actionName = item.getAction();
			int resID = AMapUtil.getDriveActionID(actionName);
			holder.iv_sign.setImageResource(resID);
			holder.bus_dir_icon_up.setVisibility(View.VISIBLE);
			holder.bus_dir_icon_down.setVisibility(View.VISIBLE);
			holder.tv_detail.setText(item.getInstruction());
		}
		return convertView;
	}
	
	private class ViewHolder{
		TextView tv_detail;
		ImageView bus_dir_icon_up;
		ImageView bus_dir_icon_down;
		ImageView iv_sign;
	}

}
