/*
 * Lets the user look up bus lines or bus stations by keyword through the AMap bus search services,
 * and keeps a local history of picked results in SQLite. Typing in the search box starts an
 * asynchronous query, and its type depends on which of the two toggle buttons is selected. Each
 * successful response rebuilds the suggestion list. Picking a suggestion stores it through
 * saveData unless a row with the same id already exists, then opens the station or line detail
 * screen. The history list is read from the database in onCreate and again in every onResume, so
 * entries saved before leaving appear on return; the delete label wipes the table.
 */
package com.tordalix.ZHHX.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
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
import com.tordalix.ZHHX.model.HistoryBusStateAndLineBean;
import com.tordalix.ZHHX.widget.ListViewForScrollview;
import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.adapter.lv.ViewHolder;

import java.util.ArrayList;
import java.util.List;

//公交搜索页面
public class BusSearchActivity extends BaseActivity implements View.OnClickListener, BusStationSearch.OnBusStationSearchListener, BusLineSearch.OnBusLineSearchListener {

    EditText et_start_search;
    Button btn_line, btn_state;
    ListView lv_think;
    ListViewForScrollview ll_history;
    /**
     * When true, the next text change is consumed without any work: afterTextChanged resets it to
     * false and skips both the search and the history branch.
     */
    Boolean isClickContent = false;
    Boolean isSearchWordNull = false;
    TextView tv_detele;
    Context context = BusSearchActivity.this;
    String keyword;
    List<HistoryBusStateAndLineBean> historyBusStateAndLineBeans;
    BusStateAndLineDb helper;
    /**
     * Shared by setHistoryDB and deleteDatabase, each of which opens and closes it around one
     * operation; saveData uses its own helper and connections instead.
     */
    SQLiteDatabase db;
    //历史记录列表和关键字提示列表的adapter
    CommonAdapter historyAdapter, searchAdapter;

    /**
     * Type codes written to the TYPE_CONTENT column: "2" marks a line and "1" a station, matching
     * the checks in the history click handler. They run opposite to index, where 1 means line
     * search and 2 means station search.
     */
    String line = "2";
    String state = "1";
    /**
     * Search mode read by searchByWord; it starts at 1 to agree with btn_line being selected in
     * initView.
     */
    int index = 1;

    /**
     * initView must run before initData, because setHistoryDB uses the helper and the list and
     * label views that initView sets up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_bus_search);
        setTitle("公交查询");
        initView();
        initData();
    }

    private void initView() {
        et_start_search = (EditText) findViewById(R.id.et_start_search);
        btn_line = (Button) findViewById(R.id.btn_line);
        btn_state = (Button) findViewById(R.id.btn_state);
        lv_think = (ListView) findViewById(R.id.lv_think);
        ll_history = (ListViewForScrollview) findViewById(R.id.ll_history);
        tv_detele = (TextView) findViewById(R.id.tv_detele);

        // Line search is the default, so the line button starts selected to match index = 1.
        btn_line.setSelected(true);

        btn_line.setOnClickListener(this);
        btn_state.setOnClickListener(this);
        tv_detele.setOnClickListener(this);

        historyBusStateAndLineBeans = new ArrayList<HistoryBusStateAndLineBean>();
        helper = new BusStateAndLineDb(context);
    }

    private void initData() {
        setHistoryDB();

        et_start_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //从历史记录或下方提示直接搜索，不出现提示
                if (isClickContent) {
                    isClickContent = false;
                } else {
                    // Any non-empty text, including each extra character typed, sends a fresh
                    // query. Clearing the box only hides the suggestions.
                    if (TextUtils.isEmpty(s.toString()) == false) {
                        keyword = s.toString();
                        isSearchWordNull = false;
                        //根据输入的不为空的字符串搜索
                        searchByWord(s.toString());
                    } else {
                        //为空则显示历史搜索记录
                        isSearchWordNull = true;
                        showHistory();
                    }
                }
            }
        });
    }

    //隐藏关键字搜索列表，显示历史搜索记录
    private void showHistory() {
        // Only the suggestion list is hidden; the history list is not touched here and keeps
        // whatever contents setHistoryDB last gave it.
        lv_think.setVisibility(View.GONE);
    }

    private void searchByWord(String string) {
        //显示关键字搜索列表
        lv_think.setVisibility(View.VISIBLE);
        // Mode 2 queries stations and mode 1 queries lines by name, both in the city named by
        // R.string.SearchCity and limited to the first page of 25 results; any other index sends
        // nothing. Results arrive later in onBusStationSearched or onBusLineSearched.
        if (index == 2) {
            //站点关键字搜索
            BusStationQuery busStationQuery = new BusStationQuery(string.toString(), getResources().getString(R.string.SearchCity));
            busStationQuery.setPageNumber(0);
            busStationQuery.setPageSize(25);
            BusStationSearch busStationSearch = new BusStationSearch(context, busStationQuery);
            busStationSearch.setOnBusStationSearchListener(this);// 设置数据返回的监听器
            busStationSearch.searchBusStationAsyn();
        } else if (index == 1) {
            //公交关键字搜索
            BusLineQuery busLineQuery = new BusLineQuery(string.toString(), BusLineQuery.SearchType.BY_LINE_NAME, getResources().getString(R.string.SearchCity));
            busLineQuery.setPageSize(25);
            busLineQuery.setPageNumber(0);
            BusLineSearch busLineSearch = new BusLineSearch(BusSearchActivity.this, busLineQuery);
            busLineSearch.setOnBusLineSearchListener(BusSearchActivity.this);// 设置回调数据的监听器
            busLineSearch.searchBusLineAsyn();// 开始搜索
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_line:
                // A button only acts when the other one is selected, so tapping the mode that is
                // already active changes nothing. Switching mode does not rerun the search on the
                // text already in the box; the new index applies from the next edit.
                if (btn_state.isSelected()) {
                    btn_line.setSelected(true);
                    btn_state.setSelected(false);
                    index = 1;
                }
                break;
            case R.id.btn_state:
                if (btn_line.isSelected()) {
                    btn_line.setSelected(false);
                    btn_state.setSelected(true);
                    index = 2;
                }
                break;
            case R.id.tv_detele:
                //清空数据库
                deleteDatabase();
                break;
            default:
                break;
        }
    }

    private void deleteDatabase() {
        // Removes every history row. historyAdapter is set in setHistoryDB, which runs from onCreate
        // before this click can arrive.
        db = helper.getWritableDatabase();
        String sql = "delete from " + Constant.BUS_STATE_LINE_NAME;
        db.execSQL(sql);
        db.close();
        // Clearing the in-memory list as well keeps the adapter in step with the emptied table
        // without a fresh query.
        historyBusStateAndLineBeans.clear();
        historyAdapter.notifyDataSetChanged();
        tv_detele.setVisibility(View.GONE);
    }

    private void setHistoryDB() {
        Cursor cursor;
        db = helper.getWritableDatabase();
        // Reads every row and column with no ordering, so entries appear in whatever order SQLite
        // returns them. Rows are appended to historyBusStateAndLineBeans, so a caller that reloads
        // must clear the list first.
        cursor = db.query(Constant.BUS_STATE_LINE_NAME, null, null, null, null, null, null);
        historyBusStateAndLineBeans.addAll(HistoryDbManger.curToStateLineList(cursor));
        db.close();

        // A new adapter is built on each call over the same list object, so deleteDatabase can
        // refresh it in place with notifyDataSetChanged.
        historyAdapter = new CommonAdapter<HistoryBusStateAndLineBean>(context, R.layout.item_history_line, historyBusStateAndLineBeans) {
            @Override
            protected void convert(ViewHolder viewHolder, HistoryBusStateAndLineBean item, int position) {
                viewHolder.setText(R.id.tv_bus_num, item.getStartAdr());
                viewHolder.setVisible(R.id.tv_starte_address, false);
                viewHolder.setVisible(R.id.tv_end_address, false);
                viewHolder.setVisible(R.id.tv_right_arr, false);
                viewHolder.setVisible(R.id.iv_sign, true);
                if (item.getTypeCon().equals("1")) {
                    viewHolder.setImageResource(R.id.iv_sign, R.mipmap.ic_bus_state_1);
                } else {
                    viewHolder.setImageResource(R.id.iv_sign, R.mipmap.ic_bus_line_1);
                }
            }
        };
        ll_history.setAdapter(historyAdapter);
        // The delete label shows only when at least one history row exists.
        if (historyBusStateAndLineBeans.size() > 0) {
            tv_detele.setVisibility(View.VISIBLE);
        } else {
            tv_detele.setVisibility(View.GONE);
        }

        ll_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Type "1" rows open the station detail with just the name. Type "2" rows open the
                // line detail with id, name and the stored end address under reid. Rows with any
                // other type code do nothing.
                if (historyBusStateAndLineBeans.get(i).getTypeCon().equals("1")) {
                    Intent intent = new Intent(context, BusDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("name", historyBusStateAndLineBeans.get(i).getStartAdr());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (historyBusStateAndLineBeans.get(i).getTypeCon().equals("2")) {
                    Intent intent = new Intent(context, BusLineDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", historyBusStateAndLineBeans.get(i).getPoi());
                    bundle.putString("name", historyBusStateAndLineBeans.get(i).getStartAdr());
                    bundle.putString("reid", historyBusStateAndLineBeans.get(i).getEndAdr());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Reads the whole table and returns early if any row has the same poi as bean, so each station
     * or line id is stored at most once. Otherwise it inserts one row, filling END_ADDRESS and
     * BUS_NUM with the text "null". Only the database changes here; the on-screen history list
     * picks up the new row in the next onResume.
     */
    private void saveData(final HistoryBusStateAndLineBean bean) {
        BusStateAndLineDb helper = new BusStateAndLineDb(context);
        SQLiteDatabase db;
        Cursor cursor;
        db = helper.getWritableDatabase();
        cursor = db.query(Constant.BUS_STATE_LINE_NAME, null, null, null, null, null,
                null);
        List<HistoryBusStateAndLineBean> historyBusStateAndLineBeans = new ArrayList<HistoryBusStateAndLineBean>();
        historyBusStateAndLineBeans.addAll(HistoryDbManger.curToStateLineList(cursor));
        db.close();
        for (int i = 0; i < historyBusStateAndLineBeans.size(); i++) {
            if (historyBusStateAndLineBeans.get(i).getPoi().equals(bean.getPoi())) {
                return;
            }
        }
        SQLiteDatabase SQdb = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Nothing is inserted when the bean has no poi.
        if (bean.getPoi() != null) {
            values.put(Constant.TYPE_CONTENT, bean.getTypeCon());
            values.put(Constant.START_ADDRESS, bean.getStartAdr());
            values.put(Constant.END_ADDRESS, "null");
            values.put(Constant.ADDRESS_LAT, bean.getAddresslat());
            values.put(Constant.ADDRESS_LON, bean.getAddresslng());
            values.put(Constant.BUS_NUM, "null");
            values.put(Constant.POI_BUS_LINE, bean.getPoi());
            SQdb.insert(Constant.BUS_STATE_LINE_NAME, "", values);
            SQdb.close();
        }

    }

    //站点
    @Override
    public void onBusStationSearched(final BusStationResult busStationResult, int rCode) {
        // A non-success code leaves the previous adapter and listener in place, so the earlier
        // suggestions stay on screen.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // Results are copied into a final local list so the click listener below indexes the
            // same items the adapter shows.
            final List<BusStationItem> busStationItems = new ArrayList<BusStationItem>();
            busStationItems.addAll(busStationResult.getBusStations());
            searchAdapter = new CommonAdapter<BusStationItem>(context, R.layout.item_history_line, busStationItems) {
                @Override
                protected void convert(ViewHolder viewHolder, BusStationItem item, int position) {
                    viewHolder.setText(R.id.tv_bus_num, item.getBusStationName());
                    viewHolder.setVisible(R.id.tv_starte_address, false);
                    viewHolder.setVisible(R.id.tv_end_address, false);
                    viewHolder.setVisible(R.id.tv_right_arr, false);
                    viewHolder.setVisible(R.id.iv_sign, true);
                    viewHolder.setImageResource(R.id.iv_sign, R.mipmap.ic_bus_state_1);
                }
            };
            // Each response replaces searchAdapter and the click listener, so the list shows whichever
            // search answered last.
            lv_think.setAdapter(searchAdapter);
            lv_think.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Saved as a station row with the state code. It keeps the station name, its
                    // latitude and longitude as strings, and the station id, which saveData uses
                    // as the duplicate key.
                    HistoryBusStateAndLineBean bean = new HistoryBusStateAndLineBean(state, busStationItems.get(i).getBusStationName(), "", busStationItems.get(i).getLatLonPoint().getLatitude() + "", busStationItems.get(i).getLatLonPoint().getLongitude() + "", "", busStationItems.get(i).getBusStationId());
                    saveData(bean);
                    Intent intent = new Intent(context, BusDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("name", busStationItems.get(i).getBusStationName());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // The suggestion list is hidden after the detail screen is started; when the
                    // user comes back, onResume reloads the history including this pick.
                    lv_think.setVisibility(View.GONE);
                }
            });
        }
    }

    //公交
    @Override
    public void onBusLineSearched(BusLineResult busLineResult, int rCode) {
        // As with stations, a failed line search keeps the old suggestions and their click
        // handler.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            final List<BusLineItem> busLineItems = new ArrayList<BusLineItem>();
            busLineItems.addAll(busLineResult.getBusLines());
            searchAdapter = new CommonAdapter<BusLineItem>(context, R.layout.item_history_line, busLineItems) {
                @Override
                protected void convert(ViewHolder viewHolder, BusLineItem item, int position) {
                    viewHolder.setText(R.id.tv_bus_num, item.getBusLineName());
                    viewHolder.setVisible(R.id.tv_starte_address, false);
                    viewHolder.setVisible(R.id.tv_end_address, false);
                    viewHolder.setVisible(R.id.tv_right_arr, false);
                    viewHolder.setVisible(R.id.iv_sign, true);
                    viewHolder.setImageResource(R.id.iv_sign, R.mipmap.ic_bus_line_1);
                }
            };
            lv_think.setAdapter(searchAdapter);
            lv_think.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Saved as a line row with the line code, the line name and the line id; no
                    // coordinates are stored for lines.
                    HistoryBusStateAndLineBean bean = new HistoryBusStateAndLineBean(line, busLineItems.get(i).getBusLineName(), "", "", "", "", busLineItems.get(i).getBusLineId());
                    saveData(bean);
                    Intent intent = new Intent(context, BusLineDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", busLineItems.get(i).getBusLineId());
                    bundle.putString("name", busLineItems.get(i).getBusLineName());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    lv_think.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    //Activity再次运行时会再次调用onResume()方法,重新读取下数据库
    protected void onResume() {
        super.onResume();
        //重新读取下数据库
        historyBusStateAndLineBeans.clear();
        setHistoryDB();
    }
}
