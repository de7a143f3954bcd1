/*
 * Fills a detail card for one transit plan from data handed in through initBusStep before the view
 * is built. onCreateView inflates the layout and binds the views. setMesData then copies the
 * path's title, duration, total distance and walking distance into text views and adds a row of
 * indicator dots. These values are read only during onCreateView, so calling initBusStep
 * afterwards does not change the texts or the dots.
 */
package com.tordalix.ZHHX.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.adapter.BusSegmentListAdapter;
import com.tordalix.ZHHX.utils.AMapUtil;
import com.belrero.lib.fragment.BaseFragment;
import com.belrero.lib.util.data.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class BusDetailItemFragment extends BaseFragment {
	View view;
	TextView tv_bus_to_name, tv_time_plan, tv_distance_plan,tv_travel_distance_plan;
	LinearLayout ll_type_point;
	BusSegmentListAdapter adapter;
	List<BusStep> mBusSteps;
	BusPath mBusPath;
	int mIndex, mCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_bus_detail_item, container,
				false);
		initView();
		initData();
		return view;
	}

	private void initView() {
		tv_bus_to_name = (TextView) view.findViewById(R.id.tv_bus_to_name);
		tv_time_plan = (TextView) view.findViewById(R.id.tv_time_plan);
		tv_distance_plan = (TextView) view.findViewById(R.id.tv_distance_plan);
		tv_travel_distance_plan = (TextView) view.findViewById(R.id.tv_travel_distance_plan);
		ll_type_point = (LinearLayout) view.findViewById(R.id.ll_type_point);

	}

	private void initData() {
		// Makes sure the step list exists even when initBusStep was never called.
		if (mBusSteps == null) {
			mBusSteps = new ArrayList<BusStep>();
		}
		setMesData();

	}

	private void setMesData() {
		// With no path, a count of zero or less, or a negative index, the texts keep their layout
		// defaults and no dots are added.
		if (mBusPath == null || mCount <= 0 || mIndex < 0) {
			return;
		}
		tv_bus_to_name.setText(AMapUtil.getBusPathTitle(mBusPath));
		// The duration is multiplied by the long 1000L, so the product is a long: 1800 becomes
		// 1800000.
		tv_time_plan.setText(DateTimeUtil.strToTime((mBusPath.getDuration() * 1000L)));
		// Casting to int drops any fraction, so 1234.9 is formatted as 1234.
		tv_distance_plan.setText(AMapUtil.getFriendlyLength((int) mBusPath
				.getDistance()));
		tv_travel_distance_plan.setText("步行 "+AMapUtil.getFriendlyLength((int) mBusPath.getWalkDistance()));
		// Draws mCount dots and fills only the one at position mIndex; if mIndex is mCount or
		// more, no dot is filled.
		for (int i = 0; i < mCount; i++) {
			// Inflating with a null parent leaves each dot without the layout params of its XML
			// root.
			View v = LayoutInflater.from(getContext()).inflate(
					R.layout.item_only_point, null);
			if (i == mIndex) {
				ImageView iv_type_piont = (ImageView) v
						.findViewById(R.id.iv_type_piont);
				iv_type_piont.setImageResource(R.drawable.blue_round_shape);
			}
			ll_type_point.addView(v);
		}
	}

	/**
	 * count goes to mCount and index goes to mIndex. Steps are appended, so repeated calls
	 * accumulate them.
	 */
	public void initBusStep(List<BusStep> busSteps, BusPath busPath,
			int count, int index) {
		if (mBusSteps == null) {
			mBusSteps = new ArrayList<BusStep>();
		}
		mBusPath = busPath;
		mBusSteps.addAll(busSteps);
		mCount = count;
		mIndex = index;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}
}
