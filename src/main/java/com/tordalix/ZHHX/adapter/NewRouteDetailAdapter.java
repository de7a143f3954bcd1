/*
 * Lists a driving route in one list: a start row, each AMap DriveStep with its action icon and
 * instruction, an end row, and then one row per nearby parking place. getCount, getItem and
 * getView all split positions at list.size(). Positions below it are steps, and positions from it
 * on are parking entries at index position - list.size(). The first parking entry is drawn apart
 * in blue. Clicks on later parking rows go to the listener given to setOnAdapterListening.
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
import com.tordalix.ZHHX.model.SuggestNearParkingMDL;
import com.tordalix.ZHHX.utils.AMapUtil;

import java.util.ArrayList;
import java.util.List;

public class NewRouteDetailAdapter extends BaseAdapter {

	Context context;
	List<DriveStep> list;
	List<SuggestNearParkingMDL> suggestNearParkingMDLs;

	/**
	 * Blank DriveStep placeholders at both ends hold the start and end rows, so list always has at
	 * least two entries. nearParkingList must be non-null, because getCount reads its size.
	 */
	public NewRouteDetailAdapter(Context context, List<DriveStep> list, List<SuggestNearParkingMDL> nearParkingList) {
		this.context = context;
		this.list = new ArrayList<DriveStep>();
		this.list.add(new DriveStep());
		this.suggestNearParkingMDLs = nearParkingList;
		for (DriveStep driveStep : list) {
			this.list.add(driveStep);
		}
		this.list.add(new DriveStep());
	}

	@Override
	public int getCount() {
		// With 3 drive steps and 2 parking places this is 5 step rows (start, 3 steps, end) plus 2
		// parking rows, 7 in all.
		return list.size()+suggestNearParkingMDLs.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions 0 and list.size() - 1 return the blank placeholder steps, not route data.
		return position < list.size() ? list.get(position) : suggestNearParkingMDLs.get(position - list.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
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
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only parking rows after the first react, and only when there are at least two
				// parking places; with 5 step rows, position 6 reports index 1.
				// setOnAdapterListening must have been called before such a click.
				if (suggestNearParkingMDLs.size()>1&&position>list.size()) {
					onClickListening.clickListening(position-(list.size()));
				}
			}
		});
		// item stays null for parking positions; the final else branch, the only reader, is
		// reached only below list.size().
		DriveStep item = null;
		if (position<list.size()) {
			item = list.get(position);
		}
		if (position == 0) {
			holder.iv_sign.setImageResource(R.mipmap.dir_start);
			holder.bus_dir_icon_up.setVisibility(View.GONE);
			holder.bus_dir_icon_down.setVisibility(View.VISIBLE);
			holder.tv_detail.setText("出发");
			holder.tv_detail.setTextColor(context.getResources().getColor(R.color.text_item_default));
		} else if (position == list.size() - 1) {
			holder.iv_sign.setImageResource(R.mipmap.dir_end);
			holder.bus_dir_icon_up.setVisibility(View.VISIBLE);
			holder.bus_dir_icon_down.setVisibility(View.GONE);
			holder.tv_detail.setText("到达");
			holder.tv_detail.setTextColor(context.getResources().getColor(R.color.text_item_default));
		} else if (position > list.size() && position < list.size() + suggestNearParkingMDLs.size()) {
			holder.iv_sign.setImageResource(R.mipmap.ic_park_nearby);
			holder.bus_dir_icon_down.setVisibility(View.GONE);
			holder.bus_dir_icon_up.setVisibility(View.GONE);
			holder.tv_detail.setText(suggestNearParkingMDLs.get(position - list.size()).getName());
			holder.tv_detail.setTextColor(context.getResources().getColor(R.color.text_item_default));
		} else if (position==list.size()) {
			// Reached only at position == list.size(), the first parking entry, which gets a shape
			// instead of an icon and the blue text color.
			holder.iv_sign.setImageResource(R.drawable.write_content_shape);
			holder.bus_dir_icon_down.setVisibility(View.GONE);
			holder.bus_dir_icon_up.setVisibility(View.GONE);
			holder.tv_detail.setText(suggestNearParkingMDLs.get(position - list.size()).getName());
			holder.tv_detail.setTextColor(context.getResources().getColor(R.color.text_choice_blue));
		} else {
			// AMapUtil turns the step's action name into an icon resource; both connector arrows
			// show because the row sits between others.
			String actionName = item.getAction();
			int resID = AMapUtil.getDriveActionID(actionName);
			holder.iv_sign.setImageResource(resID);
			holder.bus_dir_icon_up.setVisibility(View.VISIBLE);
			holder.bus_dir_icon_down.setVisibility(View.VISIBLE);
			holder.tv_detail.setText(item.getInstruction());
			holder.tv_detail.setTextColor(context.getResources().getColor(R.color.text_item_default));
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_sign;
		ImageView bus_dir_icon_up;
		ImageView bus_dir_icon_down;
		TextView tv_detail;
	}

	//设置适配器监听
	private OnClickListening onClickListening =null;

	public void setOnAdapterListening(OnClickListening onClickListening){
		this.onClickListening = onClickListening;
	}

	public interface OnClickListening{
		/**
		 * Receives the parking index (position - list.size()), not the list position.
		 */
		void clickListening(int position);
	}
}
