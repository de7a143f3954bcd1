/*
 * Shows the bus lines that stop at the station named in the launching intent, and opens a line's
 * detail screen when one is tapped. initData starts an asynchronous station search for the "name"
 * extra, in the city from the SearchCity string resource. onBusStationSearched gathers the lines
 * of every station whose name matches exactly. It then merges lines whose names share the part
 * before "(" into one list row. Tapping a row first records the line in the local history table
 * through setBusStateMDL and saveData, then starts BusLineDetailActivity with the line id, the
 * paired line id and the station name.
 */
package com.tordalix.ZHHX.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.busline.BusStationQuery;
import com.amap.api.services.busline.BusStationResult;
import com.amap.api.services.busline.BusStationSearch;
import com.amap.api.services.core.AMapException;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.constant.Constant;
import com.tordalix.ZHHX.db.BusStateAndLineDb;
import com.tordalix.ZHHX.db.HistoryDbManger;
import com.tordalix.ZHHX.model.BusStateMDL;
import com.tordalix.ZHHX.model.ContrastBusLineMDL;
import com.tordalix.ZHHX.model.HistoryBusStateAndLineBean;
import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.adapter.lv.ViewHolder;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class BusDetailActivity extends BaseActivity implements BusStationSearch.OnBusStationSearchListener {
    Context context = this;
    ListView lv_bus_state;
    /**
     * StatName and mStationName both hold the "name" extra: the first is forwarded on tap, and the
     * second is compared against search results.
     */
    String StatName;
    String mStationName;
    BusStationQuery busStationQuery;
    BusStationSearch busStationSearch;//公交站搜索
    List<BusStationItem> busStationItems;
    List<BusLineItem> busLineItems;
    /**
     * Holds one row per grouping key, filled in onBusStationSearched and read by list position in
     * the click listener, so its order is the order the adapter shows.
     */
    List<ContrastBusLineMDL> ConItems;
    CommonAdapter adapter;
    HistoryBusStateAndLineBean historyBusStateAndLineBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_bus_detail);
        setTitle("公交站详情");
        initView();
        initData();
    }

    //绑定布局
    private void initView() {
        lv_bus_state = (ListView) findViewById(R.id.lv_bus_state);
        busStationItems = new ArrayList<BusStationItem>();
        busLineItems = new ArrayList<>();
    }

    //查询本地公交站
    private void initData() {
        // Without a "name" extra no search starts and the list stays empty.
        StatName = getIntent().getStringExtra("name");
        if (StatName != null) {
            this.mStationName = StatName;
            busStationQuery = new BusStationQuery(StatName, getResources().getString(R.string.SearchCity));
            busStationSearch = new BusStationSearch(this, busStationQuery);
            busStationSearch.setOnBusStationSearchListener(this);
            busStationSearch.searchBusStationAsyn();
            // onBusStationSearched dismisses this dialog as its first step, whatever the result
            // code.
            DialogHelper.showLoading(this, "");
        }
    }

    @Override
    public void onBusStationSearched(BusStationResult busStationResult, int rCode) {
        // On any non-success code only the dialog is dismissed, and the lists and adapter keep
        // their previous state.
        DialogHelper.endLoading();
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            busStationItems.clear();
            busLineItems.clear();
            List<BusLineItem> items = new ArrayList<>();
            ConItems = new ArrayList<>();
            for (int j = 0; j < busStationResult.getBusStations().size(); j++) {
                // Matching is exact, so a station listed under a different spelling contributes no
                // lines. Several stations with the same name all add their lines to items, and
                // duplicates are not removed.
                if (mStationName.equals(busStationResult.getBusStations().get(j).getBusStationName())) {
                    busStationItems.add(busStationResult.getBusStations().get(j));
                    items.addAll(busStationResult.getBusStations().get(j).getBusLineItems());
                }
            }
            for (int k = 0; k < items.size(); k++) {
                // The grouping key is the line name up to its first "(", e.g. "K1(A--B)" gives
                // "K1", or the whole name when it has no "(".
                int index = items.get(k).getBusLineName().indexOf("(");
                String Conid = index < 0 ? items.get(k).getBusLineName() : items.get(k).getBusLineName().substring(0, index);
                // A line whose key equals the id of an existing row is stored as that row's
                // Repoiid and gets no row of its own, and the first matching row wins. A key that
                // matches no row adds a new row once the last row has been checked.
                if (ConItems.size() != 0) {
                    for (int t = 0; t < ConItems.size(); t++) {
                        if (Conid.equals(ConItems.get(t).getId())) {
                            // Each later line with this key overwrites Repoiid. So for "K1(A--B)",
                            // "K1(B--A)" and "K1(C--D)", the row keeps the first as its line and
                            // the third as Repoiid.
                            ConItems.get(t).setRepoiid(items.get(k).getBusLineId());
                            break;
                        } else if (t == ConItems.size() - 1) {
                            ContrastBusLineMDL contrastBusLineMDL = new ContrastBusLineMDL();
                            contrastBusLineMDL.setId(Conid);
                            contrastBusLineMDL.setPoiid(items.get(k).getBusLineId());
                            contrastBusLineMDL.setBusLineItem(items.get(k));
                            ConItems.add(contrastBusLineMDL);
                        }
                    }
                } else {
                    // The first line opens a new row directly because there is no row to compare
                    // against yet.
                    ContrastBusLineMDL contrastBusLineMDL = new ContrastBusLineMDL();
                    contrastBusLineMDL.setId(Conid);
                    contrastBusLineMDL.setPoiid(items.get(k).getBusLineId());
                    contrastBusLineMDL.setBusLineItem(items.get(k));
                    ConItems.add(contrastBusLineMDL);
                }
            }
            // With no matching station the adapter is not set and the list shows nothing.
            if (ConItems != null && ConItems.size() > 0) {
                adapter = new CommonAdapter<ContrastBusLineMDL>(context, R.layout.item_bus_base_mes, ConItems) {
                    @Override
                    protected void convert(ViewHolder viewHolder, ContrastBusLineMDL item, int position) {
                        // The row shows the full name of the first line in its group, including
                        // any "(...)" part.
                        viewHolder.setText(R.id.tv_bus_num, item.getBusLineItem().getBusLineName());
                    }
                };
                lv_bus_state.setAdapter(adapter);
                lv_bus_state.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(context, BusLineDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // id is the group's first line id, the same value as Poiid. reid is null
                        // when the group had only one line, and BusLineDetailActivity then flips
                        // the list locally.
                        bundle.putString("id", ConItems.get(position).getBusLineItem().getBusLineId());
                        // History is written synchronously on the UI thread before the next
                        // activity starts.
                        setBusStateMDL(ConItems.get(position));
                        bundle.putString("name",StatName);
                        bundle.putString("reid",ConItems.get(position).getRepoiid());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }
        }
    }
    /**
     * Copies a row's ids into a BusStateMDL for saveData, with PoiId taking the group's first line
     * id.
     */
    private  void setBusStateMDL(ContrastBusLineMDL contrastBusLineMDL){
        BusStateMDL busStateMDL =new BusStateMDL();
        busStateMDL.setPoiId(contrastBusLineMDL.getBusLineItem().getBusLineId());
        // Telephone carries the paired line id and Name the grouping key; these are the fields
        // saveData copies into the history row.
        busStateMDL.setTelephone(contrastBusLineMDL.getRepoiid());
        busStateMDL.setName(contrastBusLineMDL.getId());
        saveData(busStateMDL);
    }
    private void saveData(BusStateMDL busStateMDL ) {
        //进行数据保存
        BusStateAndLineDb busStateAndLineDb = new BusStateAndLineDb(context);
        SQLiteDatabase db = busStateAndLineDb.getWritableDatabase();
        // Reads every history row so that a repeated tap on the same line can be detected before
        // inserting.
        Cursor cursor = db.query(Constant.BUS_STATE_LINE_NAME, null, null, null, null, null, null);
        List<HistoryBusStateAndLineBean> historyBusStateAndLineBeans = new ArrayList<>();
        historyBusStateAndLineBeans.addAll(HistoryDbManger.curToStateLineList(cursor));
        db.close();
        HistoryBusStateAndLineBean historyBusStateAndLineBean = new HistoryBusStateAndLineBean("2", busStateMDL.getName(),
                busStateMDL.getTelephone(), "", "", "",
                busStateMDL.getPoiId());
        // A new row is added only when no stored row has the same getPoi value as this bean, so
        // tapping one line twice stores it once.
        for (int i = 0; i < historyBusStateAndLineBeans.size(); i++) {
            if (historyBusStateAndLineBeans.get(i).getPoi().equals(historyBusStateAndLineBean.getPoi())) {
                return;
            }
        }
        SQLiteDatabase SQdb = busStateAndLineDb.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (historyBusStateAndLineBean.getPoi() != null) {
            values.put(Constant.TYPE_CONTENT, historyBusStateAndLineBean.getTypeCon());
            values.put(Constant.START_ADDRESS, historyBusStateAndLineBean.getStartAdr());
            values.put(Constant.END_ADDRESS, historyBusStateAndLineBean.getEndAdr());
            values.put(Constant.ADDRESS_LAT, historyBusStateAndLineBean.getAddresslat());
            values.put(Constant.ADDRESS_LON, historyBusStateAndLineBean.getAddresslng());
            // BUS_NUM is stored as the four-letter string "null", not as a database NULL.
            values.put(Constant.BUS_NUM, "null");
            values.put(Constant.POI_BUS_LINE, historyBusStateAndLineBean.getPoi());
            // The "" nullColumnHack matters only for an empty ContentValues, which cannot occur
            // here because seven columns are put before the insert.
            SQdb.insert(Constant.BUS_STATE_LINE_NAME, "", values);
            SQdb.close();
        }
    }
}
