/*
 * Shows a chosen bus route plan on an AMap map, with a swipeable pager of per-plan detail pages
 * and a pull-up list of the plan's steps. The route result, the selected path and its position
 * arrive as intent extras. initData builds one detail fragment per path in the result, opens the
 * pager on that position and draws it; each later page change redraws the map and step list for
 * the new page through setMapLine. The map view's lifecycle follows the activity's callbacks, and
 * the bottom panel starts in its exit state with a background whose alpha follows the panel's
 * scroll progress.
 */
package com.tordalix.ZHHX.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.adapter.BusSegmentListAdapter;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.fragment.BusDetailItemFragment;
import com.tordalix.ZHHX.route.BusRouteOverlay;
import com.belrero.lib.util.sys.SystemUtil;
import com.yinglan.scrolllayout.ScrollLayout;
import com.yinglan.scrolllayout.content.ContentListView;
import com.yinglan.scrolllayout.content.ContentScrollView;

import java.util.ArrayList;
import java.util.List;

public class NewBusRouteListActivity extends BaseActivity {

	ScrollLayout scroll_down_layout;
	AMap aMap;
	BusRouteOverlay mBusrouteOverlay;
	/**
	 * Pager position to show first, read from the "position" extra; getInt yields 0 when the key
	 * is absent.
	 */
	int index;
	/**
	 * Selected path from the intent; it is only checked for null, because drawing always reads
	 * paths from mResult by index.
	 */
	BusPath mBusPath;
	/**
	 * Full route search result; its path list drives both the pager pages and every map redraw.
	 */
	BusRouteResult mResult;

	ContentScrollView content_scroll_layout;
	MapView mp_route;
	ContentListView ulv_bus_detail;
	BusSegmentListAdapter adapter;
	ViewPager view_pager;
	List<Fragment> fragments;
	LinearLayout rl_content;
	RelativeLayout rl_all;
	int screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_new_bus_route_list);
		setTitle("线路规划");
		initView();
		initData();
		mp_route.onCreate(savedInstanceState);
	}

	private void initView() {
		screenHeight = SystemUtil.getScreenHeight(this);
		mp_route = (MapView) findViewById(R.id.mp_route);
		scroll_down_layout = (ScrollLayout) findViewById(R.id.scroll_down_layout);
		content_scroll_layout = (ContentScrollView) findViewById(R.id.content_scroll_layout);
		ulv_bus_detail = (ContentListView) findViewById(R.id.list_view);
		view_pager = (ViewPager) findViewById(R.id.view_pager);
		rl_content = (LinearLayout) findViewById(R.id.rl_content);
		rl_all = (RelativeLayout) findViewById(R.id.rl_all);

		fragments = new ArrayList<Fragment>();

		// The map is fetched once from the view and then reused for every redraw.
		if (aMap == null) {
			aMap = mp_route.getMap();
		}

		aMap.getUiSettings().setZoomControlsEnabled(false); // 缩放按钮是否显示
		aMap.getUiSettings().setMyLocationButtonEnabled(false); // 定位按钮是否显示
		aMap.getUiSettings().setTiltGesturesEnabled(false); // 是否支持倾斜手势

		setScrollLayout();
	}

	private void setScrollLayout() {
		// In onCreate the view has not been laid out yet, so the height is normally 0 and the
		// fallback of 40% of the screen height applies: on a 1920 px screen that gives a maximum
		// offset of 768 px. A measured height h gives h - 50 instead.
		int rl_dp = rl_all.getHeight();
		scroll_down_layout.setMinOffset(0);
		if (rl_dp == 0) {
			scroll_down_layout.setMaxOffset((int) (SystemUtil.getScreenHeight(this) * 0.4));
		} else {
			scroll_down_layout.setMaxOffset(rl_dp - 50);
		}
		scroll_down_layout.setExitOffset(SystemUtil.dip2px(this, 200));
		scroll_down_layout.setIsSupportExit(true);
		scroll_down_layout.setAllowHorizontalScroll(true);
		scroll_down_layout.setOnScrollChangedListener(mOnScrollChangedListener);
		// The panel starts at the exit offset set above, with a fully transparent background until
		// scrolling changes the alpha.
		scroll_down_layout.setToExit();
		scroll_down_layout.getBackground().setAlpha(0);
		// The pager is stretched to the container's height only when that height is known.
		if (rl_dp != 0) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view_pager.getLayoutParams();
			lp.height = rl_dp;
			view_pager.setLayoutParams(lp);
		}
	}

	private void initData() {
		mBusPath = getIntent().getParcelableExtra("bus_path");
		mResult = getIntent().getParcelableExtra("bus_result");
		index = getIntent().getExtras().getInt("position");
		// Pages are only built, and a route drawn, when both extras arrived and the position is not
		// negative.
		if (mBusPath != null && mResult != null && index >= 0) {
			// One fragment per path, each given its steps, its path, the total path count and its
			// own index, so page i always matches path i in mResult.
			for (int i = 0; i < mResult.getPaths().size(); i++) {
				BusDetailItemFragment fragment = new BusDetailItemFragment();
				fragment.initBusStep(mResult.getPaths().get(i).getSteps(), mResult.getPaths().get(i),
						mResult.getPaths().size(), i);
				fragments.add(fragment);
			}
			// The adapter serves the prebuilt fragments from the list; getItem never creates new
			// ones.
			FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

				@Override
				public Fragment getItem(int position) {
					return fragments.get(position);
				}

				@Override
				public int getCount() {
					return fragments.size();
				}

			};
			view_pager.setAdapter(adapter);
			// The first page is drawn directly here because the page listener is attached only
			// after setCurrentItem, so it reacts only to later page changes.
			view_pager.setCurrentItem(index);
			setMapLine(index);
		}
		view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(final int position) {
				// redraw the route shortly after the page switch
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// Each selection posts its own delayed redraw, so quick swipes queue
						// several redraws and the last one posted decides which path stays on the
						// map.
						setMapLine(position);
					}
				}, 350);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * The MapView receives each activity lifecycle call of the same name, which it needs to
	 * resume, pause, save its state and release its resources.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mp_route.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mp_route.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mp_route.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mp_route.onDestroy();
	}

	/**
	 * Redraws the path at this index of mResult. aMap.clear() first removes the previous overlay
	 * so only one plan is shown; then the new overlay's points are gathered into bounds, and the
	 * camera is fitted to them with 30 px padding.
	 */
	private void setMapLine(int index) {
		BusPath buspath = mResult.getPaths().get(index);
		aMap.clear();
		mBusrouteOverlay = new BusRouteOverlay(this, aMap, buspath, mResult.getStartPos(), mResult.getTargetPos());
		mBusrouteOverlay.addToMap();
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		List<LatLng> latLngs = new ArrayList<LatLng>();
		latLngs.addAll(mBusrouteOverlay.getAllLatLng());
		for (int j = 0; j < latLngs.size(); j++) {
			builder.include(latLngs.get(j));
		}
		LatLngBounds bounds = builder.build();
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 30));
		// The step list is rebuilt from the same path with a fresh adapter. Any exception is
		// swallowed, so a failure here still leaves the map drawn.
		List<BusStep> mBusSteps = new ArrayList<BusStep>();
		mBusSteps.addAll(mResult.getPaths().get(index).getSteps());
		try {
			adapter = new BusSegmentListAdapter(this, mBusSteps);
			ulv_bus_detail.setAdapter(adapter);
		} catch (Exception e) {
		}
	}

	// fades the panel background as it is pulled open
	private ScrollLayout.OnScrollChangedListener mOnScrollChangedListener = new ScrollLayout.OnScrollChangedListener() {
		@Override
		public void onScrollProgressChanged(float currentProgress) {
			// Negative progress leaves the alpha unchanged. Otherwise progress is scaled to 0–255,
			// clamped, and inverted: progress 0.4 gives 102 and an alpha of 153, and any progress
			// of 1 or more gives alpha 0.
			if (currentProgress >= 0) {
				float percent = 255 * currentProgress;
				if (percent > 255) {
					percent = 255;
				} else if (percent < 0) {
					percent = 0;
				}
				scroll_down_layout.getBackground().setAlpha(255 - (int) percent);
			}
		}

		@Override
		public void onScrollFinished(ScrollLayout.Status currentStatus) {
		}

		@Override
		public void onChildScroll(int top) {
		}
	};

}
