/*
 * Lists a cycling route built from AMap RideSteps: a start row, one row per step with an action
 * icon and its instruction, and an end row. getView picks the row kind from the position alone, so
 * it depends on the constructor having put a placeholder at each end.
 */
package com.tordalix.ZHHX.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.route.RideStep;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.utils.AMapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Blank RideStep placeholders at both ends hold the start and end rows, so every real step shows
 * its own instruction between them.
 */
public class RideRouteDetailAdapter extends BaseAdapter {
	Context context;
	List<RideStep> list;

	public RideRouteDetailAdapter(Context context, List<RideStep> list) {
		this.context = context;
		this.list = new ArrayList<RideStep>();
		this.list.add(new RideStep());
		// addAll requires a non-null list; 4 steps give 6 rows, with real steps at positions 1 to
		// 4.
		this.list.addAll(list);
		this.list.add(new RideStep());
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions 0 and getCount() - 1 return the blank placeholders, not route data.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_detail_route, null);
			holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
			holder.iv_sign = (ImageView) convertView.findViewById(R.id.iv_sign);
			holder.bus_dir_icon_down = (ImageView) convertView.findViewById(R.id.bus_dir_icon_down);
			holder.bus_dir_icon_up = (ImageView) convertView.findViewById(R.id.bus_dir_icon_up);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RideStep item = list.get(position);
		// The start row shows only the downward connector and the end row only the upward one, so
		// the drawn line stays between the two ends.
		if (position == 0) {
			holder.iv_sign.setImageResource(R.mipmap.dir_start);
			holder.bus_dir_icon_up.setVisibility(View.GONE);
			holder.bus_dir_icon_down.setVisibility(View.VISIBLE);
			holder.tv_detail.setText("出发");
		} else if (position == list.size() - 1) {
			holder.iv_sign.setImageResource(R.mipmap.dir_end);
			holder.bus_dir_icon_up.setVisibility(View.VISIBLE);
			holder.bus_dir_icon_down.setVisibility(View.GONE);
			holder.tv_detail.setText("到达");
		} else {
			String actionName = item.getAction();
			// Ride actions are mapped through the same AMapUtil lookup used for driving steps.
			int resID = AMapUtil.getDriveActionID(actionName);
			holder.iv_sign.setImageResource(resID);
			holder.bus_dir_icon_up.setVisibility(View.VISIBLE);
			holder.bus_dir_icon_down.setVisibility(View.VISIBLE);
			holder.tv_detail.setText(item.getInstruction());
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_sign;
		ImageView bus_dir_icon_up;
		ImageView bus_dir_icon_down;
		TextView tv_detail;
	}
}
