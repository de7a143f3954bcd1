/*
 * Builds the rows of a driving route's step-by-step directions. The constructor copies the given
 * steps into a new list with a blank step at each end. getView then draws position 0 as the start
 * row and the last position as the arrive row. Each real step in between shows its action icon and
 * its instruction text. Each inflated row keeps a ViewHolder in its tag, so recycled rows skip the
 * view lookups.
 */
package com.tordalix.ZHHX.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.route.DriveStep;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.utils.AMapUtil;

import java.util.ArrayList;
import java.util.List;

public class RouteDetailAdapter extends BaseAdapter {
	Context context;
	List<DriveStep> list;
	
	/**
	 * The caller's list is copied, not kept. Steps added to it later do not reach the adapter. The
	 * list must not be null, because it is iterated. Example: 3 steps give a count of 5, and an
	 * empty list gives 2 rows, start and arrive.
	 */
	public RouteDetailAdapter(Context context,List<DriveStep> list){
		this.context = context;	
		this.list = new ArrayList<DriveStep>();
		this.list.add(new DriveStep());
		for (DriveStep driveStep : list) {
			this.list.add(driveStep);
		}
		this.list.add(new DriveStep());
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
		// A new row is inflated only when there is no view to recycle. Otherwise the holder saved
		// by setTag is reused.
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
		// The list always holds at least the two blank steps, so positions 0 and size-1 are always
		// different rows.
		DriveStep item = list.get(position);
		if (position == 0) {
			holder.iv_sign.setImageResource(R.mipmap.dir_start);
			// Every branch sets both connector icons and the sign image, because a recycled row
			// may still show another position's settings. The start row hides the upper line and
			// the arrive row hides the lower line.
			holder.bus_dir_icon_up.setVisibility(View.GONE);
			holder.bus_dir_icon_down.setVisibility(View.VISIBLE);
			holder.tv_detail.setText("出发");
		} else if (position == list.size()-1) {
			holder.iv_sign.setImageResource(R.mipmap.dir_end);
			holder.bus_dir_icon_up.setVisibility(View.VISIBLE);
			holder.bus_dir_icon_down.setVisibility(View.GONE);
			holder.tv_detail.setText("到达");
		} else {
			// Only middle rows read the step. The step's action string is mapped to a drawable id
			// through AMapUtil.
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
