/*
 * Shows one bus line's header and its ordered stop list, with the header giving origin and
 * terminal, first and last bus times, and fare. The stop named in the launching intent is
 * highlighted. initView reads the "name", "id" and "reid" extras, and when an id is present
 * searchLine starts an asynchronous line search that answers in onBusLineSearched. The reverse
 * button either fetches and caches the paired line from "reid", or, with no paired id, mirrors the
 * stops and swaps origin and terminal locally. The map button hands mBusLineResult to
 * BusLineMapActivity through a static field on CurrApplication.
 */
package com.tordalix.ZHHX.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.AMapException;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.common.CurrApplication;
import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.adapter.lv.ViewHolder;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class BusLineDetailActivity extends BaseActivity implements BusLineSearch.OnBusLineSearchListener, View.OnClickListener {
    Context context = this;
    TextView tv_bus_state, tv_frist_time, tv_end_time, tv_bus_money;
    TextView tv_map;
    ImageView iv_rechange;
    ListView lv_detail;
    /**
     * Holds the stop name to highlight, cut at the first "(" unless that is the first character.
     */
    String mLineName;
    String mLineId;
    /**
     * Null when no paired line exists, and the reverse button then flips the list locally instead
     * of searching.
     */
    String mReLineId;
    /**
     * Position of the highlighted stop in busLineNames, or -1 until a match is found; it is not
     * reset when a later result has no match.
     */
    int index_de = -1;
    BusLineQuery busLineQuery;
    List<String> busLineNames;
    CommonAdapter adapter;
    /**
     * Results of the first and the paired search; onBusLineSearched picks the slot by whether
     * mBusLineResult is still null.
     */
    BusLineResult mBusLineResult;
    BusLineResult mReBusLineResult;
    /**
     * 1 while the first line's stops are shown, 2 while the paired line's are; it only matters
     * once both results are cached.
     */
    int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_bus_line_detail);
        setTitle("公交线路详情");
        setRightText("", R.mipmap.ic_map_line);
        initView();
        initData();
    }

    private void initView() {
        tv_bus_state = (TextView) findViewById(R.id.tv_bus_state);
        tv_frist_time = (TextView) findViewById(R.id.tv_frist_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_bus_money = (TextView) findViewById(R.id.tv_bus_money);
        iv_rechange = (ImageView) findViewById(R.id.iv_rechange);
        lv_detail = (ListView) findViewById(R.id.lv_detail);
        busLineNames = new ArrayList<>();
        //站点名称
        mLineName = getIntent().getStringExtra("name");
        // With "Central Station(North)" the highlighted stop becomes "Central Station", while a
        // name starting with "(" is kept whole.
        int index = mLineName.indexOf("(");
        if (index > 0 && index < mLineName.length()) {
            mLineName = mLineName.substring(0, index);
        }
        //上行线路ID
        mLineId = getIntent().getStringExtra("id");
        //下行线路ID
        mReLineId = getIntent().getStringExtra("reid");
        // The literal string "null" counts as missing too, alongside null and the empty string.
        if (TextUtils.isEmpty(mReLineId) || mReLineId.equals("null")) {
            mReLineId = null;
        }
        if (mLineId != null) {
            searchLine(mLineId);
        }
        iv_rechange.setOnClickListener(this);
        tv_map = getRight();
        tv_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBusLineResult != null) {
                    // The result travels through a static field, which BusLineMapActivity reads
                    // back. The four texts go as extras under the keys that activity reads. The
                    // route passed is always the first search's result.
                    CurrApplication.mBusLineResult = mBusLineResult;
                    Bundle bundle = new Bundle();
                    bundle.putString("state",tv_bus_state.getText().toString());
                    bundle.putString("fristtime",tv_frist_time.getText().toString());
                    bundle.putString("enstime",tv_end_time.getText().toString());
                    bundle.putString("money",tv_bus_money.getText().toString());
                    openActivity(BusLineMapActivity.class, bundle);
                }
            }
        });
    }

    private void searchLine(String id) {
        busLineQuery = new BusLineQuery(id, BusLineQuery.SearchType.BY_LINE_ID,
                getResources().getString(R.string.SearchCity));
        // Only the first page of up to ten lines is requested, and only the first line of the
        // result is used.
        busLineQuery.setPageSize(10);
        busLineQuery.setPageNumber(0);
        BusLineSearch busLineSearch = new BusLineSearch(this, busLineQuery);
        busLineSearch.setOnBusLineSearchListener(this);
        DialogHelper.showLoading(context, "");
        busLineSearch.searchBusLineAsyn();
    }

    private void initData() {

    }

    @Override
    public void onBusLineSearched(BusLineResult busLineResult, int rCode) {
        // Closing the dialog first means a failed search does not leave it showing. On failure
        // nothing else changes, so the reverse button may search again.
        DialogHelper.endLoading();
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // A success while mBusLineResult is already set can only come from the reverse
            // button's search, since initView searches once and the button does nothing before the
            // first result. That success is stored as the paired line and marked as shown.
            if (mBusLineResult == null) {
                mBusLineResult = busLineResult;
            } else {
                mReBusLineResult = busLineResult;
                type = 2;
            }
            setUIContent(busLineResult);
        }

    }

    private void setUIContent(BusLineResult busLineResult) {
        setView(busLineResult);
        busLineResult.getBusLines().get(0).getBusLineName();
        busLineNames.clear();
        // Only the first line in the result is read, and its stops fill busLineNames in travel
        // order.
        for (int i = 0; i < busLineResult.getBusLines().get(0).getBusStations().size(); i++) {
            busLineNames.add(busLineResult.getBusLines().get(0).getBusStations().get(i).getBusStationName());
        }
        if (mLineName != null) {
            for (int i = 0; i < busLineNames.size(); i++) {
                // There is no break, so if the name occurs twice the later position wins.
                if (busLineNames.get(i).equals(mLineName)) {
                    index_de = i;
                }
            }
        }
        adapter = new CommonAdapter<String>(context, R.layout.item_static_bus, busLineNames) {
            @Override
            protected void convert(ViewHolder viewHolder, String item, int position) {
                // Each row is reset to the plain look before the match check, so a reused row view
                // that was highlighted does not keep its red marker.
                viewHolder.setVisible(R.id.v_red_print, false);
                viewHolder.setTextColorRes(R.id.tv_static_name, R.color.text_item_deep_default);
                viewHolder.setTextColorRes(R.id.tv_num, R.color.text_hint);
                viewHolder.setText(R.id.tv_static_name, item);
                viewHolder.setText(R.id.tv_num, position + 1 + "");
                if (item.equals(mLineName)) {
                    viewHolder.setVisible(R.id.v_red_print, true);
                    viewHolder.setTextColorRes(R.id.tv_static_name, R.color.hp_light_red);
                    viewHolder.setTextColorRes(R.id.tv_num, R.color.hp_light_red);
                }
            }
        };
        lv_detail.setAdapter(adapter);
        // Position 0 is already at the top, so only later stops need a scroll.
        if (index_de > 0) {
            lv_detail.smoothScrollToPosition(index_de);
        }
    }

    private void setView(BusLineResult busLineResult) {
        // Hours and minutes are joined without zero padding, so a first bus at 6:05 reads "6 : 5".
        String endtime = busLineResult.getBusLines().get(0).getLastBusTime().getHours() + " : " + busLineResult.getBusLines().get(0).getLastBusTime().getMinutes();
        String starttime = busLineResult.getBusLines().get(0).getFirstBusTime().getHours() + " : " + busLineResult.getBusLines().get(0).getFirstBusTime().getMinutes();
        tv_bus_money.setText("票价 " + busLineResult.getBusLines().get(0).getTotalPrice() + "元");
        tv_end_time.setText("末 " + endtime);
        tv_frist_time.setText("首 " + starttime);
        tv_bus_state.setText(busLineResult.getBusLines().get(0).getOriginatingStation() + " → " + busLineResult.getBusLines().get(0).getTerminalStation());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_rechange:
                // Nothing happens until the first search has returned, as with the map button.
                if (mBusLineResult == null) {
                    break;
                }
                // Without a paired line the reverse is simulated. The stops are mirrored, and the
                // header's origin and terminal are swapped inside mBusLineResult itself, so each
                // press flips them back and forth.
                if (TextUtils.isEmpty(mReLineId)) {
                    noRePoiId();
                    String origin = mBusLineResult.getBusLines().get(0).getOriginatingStation();
                    mBusLineResult.getBusLines().get(0).setOriginatingStation(mBusLineResult.getBusLines().get(0).getTerminalStation());
                    mBusLineResult.getBusLines().get(0).setTerminalStation(origin);
                    setView(mBusLineResult);
                } else if (mReBusLineResult == null) {
                    if (TextUtils.isEmpty(mReLineId)) {
                        noRePoiId();
                        String origin = mBusLineResult.getBusLines().get(0).getOriginatingStation();
                        mBusLineResult.getBusLines().get(0).setOriginatingStation(mBusLineResult.getBusLines().get(0).getTerminalStation());
                        mBusLineResult.getBusLines().get(0).setTerminalStation(origin);
                        setView(mBusLineResult);
                    } else {
                        // The answer arrives in onBusLineSearched, which caches it as
                        // mReBusLineResult, sets type to 2 and shows it. Later presses then take
                        // the branch below without searching.
                        searchLine(mReLineId);
                    }
                } else {
                    // With both directions cached, presses alternate between them and re-run
                    // setUIContent, which also recomputes the highlight position.
                    if (type == 1) {
                        type = 2;
                        setUIContent(mReBusLineResult);
                    } else {
                        type = 1;
                        setUIContent(mBusLineResult);
                    }

                }
                break;
        }
    }

    /**
     * Reverses the shown stop order by copying the names backwards and refilling busLineNames, the
     * list handed to the adapter in setUIContent.
     */
    private void noRePoiId() {
        if (busLineNames != null) {
            List<String> stringList = new ArrayList<String>();
            for (int i = busLineNames.size() - 1; i >= 0; i--) {
                stringList.add(busLineNames.get(i));
            }
            busLineNames.clear();
            busLineNames.addAll(stringList);
            adapter.notifyDataSetChanged();
            // The highlight position is remapped only when it is above 0; at 0 or -1 it stays
            // unchanged.
            if (index_de > 0) {
                index_de = busLineNames.size() - index_de;
                lv_detail.smoothScrollToPosition(index_de);
            }
        }
    }
}
