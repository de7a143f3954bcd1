/*
 * Lets the user look up bus lines by name and reopen earlier picks. Each edit of the text box
 * starts an asynchronous AMap line search; its callback fills mBusLineItems and shows the matches
 * in a drop-down PopupWindow under the box. Picking a match stores it in the SQLite history table
 * with type "2" and opens NewBusLineDetailActivity. The history list below the box reads that
 * table back, keeps only type "2" rows, shows them newest first and opens the same activity.
 * initView must run before initData, because loading history uses the list view and delete label
 * that initView finds.
 */
package com.tordalix.ZHHX.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.amap.api.services.core.AMapException;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.activity.NewBusLineDetailActivity;
import com.tordalix.ZHHX.constant.Constant;
import com.tordalix.ZHHX.db.BusStateAndLineDb;
import com.tordalix.ZHHX.db.HistoryDbManger;
import com.tordalix.ZHHX.model.HistoryBusStateAndLineBean;
import com.tordalix.ZHHX.widget.ListViewForScrollview;
import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.adapter.lv.ViewHolder;
import com.belrero.lib.fragment.BaseFragment;
import com.belrero.lib.util.sys.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for bus line search results and for the three clickable views
 * set up in initView.
 */
public class OnlyBusLineFragment extends BaseFragment implements BusLineSearch.OnBusLineSearchListener, View.OnClickListener {
    ListViewForScrollview lv_history;
    EditText et_state_bus;
    TextView tv_detele;
    ImageView iv_search, iv_detele;
    SQLiteDatabase db;
    BusStateAndLineDb helper;
    /**
     * Backing list of historyAdapter, newest first; history click positions index into it, so it
     * must match what the list shows.
     */
    List<HistoryBusStateAndLineBean> historyBusStateAndLineBeans;
    /**
     * Shared by searchAdapter and the popup click handler, which reads the picked line by the
     * clicked position.
     */
    List<BusLineItem> mBusLineItems;
    CommonAdapter historyAdapter,searchAdapter;
    Boolean isSearchWordNull=false;
    PopupWindow mPopupWindow;
    ListView pop_list;
    String keyword;
    /**
     * Holds the fragment root after onCreateView, but the first showWindow call replaces it with
     * the popup content, which later calls pass to setContentView again.
     */
    View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_only_bus_line, container, false);
        initView();
        initData();
        return view;
    }

    private void initView() {
        lv_history=(ListViewForScrollview)view.findViewById(R.id.lv_history_line);
        et_state_bus=(EditText)view.findViewById(R.id.et_state_bus) ;
        tv_detele=(TextView)view.findViewById(R.id.tv_detele);
        iv_search=(ImageView)view.findViewById(R.id.iv_search);
        iv_detele=(ImageView)view.findViewById(R.id.iv_detele);
        tv_detele.setVisibility(View.GONE);
        tv_detele.setOnClickListener(this);
        iv_detele.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        et_state_bus.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every non-empty edit sends a new search, each typed character included; clearing
                // the box sends none.
                if (!TextUtils.isEmpty(s.toString())) {
                    keyword = s.toString();
                    isSearchWordNull = false;
                    searchByWord(s.toString());
                } else {
                    isSearchWordNull = true;
                    showHistory();
                }
            }
        });
    }

    private void initData() {
        historyBusStateAndLineBeans = new ArrayList<HistoryBusStateAndLineBean>();
        mBusLineItems = new ArrayList<>();
        // A new view gets a new result list, so the popup and its adapter are built again for it.
        searchAdapter = null;
        mPopupWindow = null;
        helper=new BusStateAndLineDb(getContext());
        setHistoryDB();
    }

    private void showHistory() {

    }

    private void searchByWord(String key) {
        // Searches by line name within the city named by the SearchCity string resource; with page
        // size 25 and page 0, one query returns at most the first 25 matches.
        BusLineQuery busLineQuery = new BusLineQuery(key, BusLineQuery.SearchType.BY_LINE_NAME, getResources().getString(R.string.SearchCity));
        busLineQuery.setPageSize(25);// 设置每页返回多少条数据
        busLineQuery.setPageNumber(0);// 设置查询第几页，第一页从0开始算起
        BusLineSearch busLineSearch = new BusLineSearch(getContext(), busLineQuery);// 设置条件部分
        busLineSearch.setOnBusLineSearchListener(this);// 设置查询结果的监听
        // Results arrive later in onBusLineSearched, since this fragment is registered as the
        // listener.
        busLineSearch.searchBusLineAsyn();// 异步查询公交线路名称
    }

    private void setHistoryDB() {
        // Reads every row and column of the table, whatever its type, and closes the database
        // before filtering in memory.
        db=helper.getWritableDatabase();
        Cursor cursor=db.query(Constant.BUS_STATE_LINE_NAME,null,null,null,null,null,null);
        List<HistoryBusStateAndLineBean> beans=new ArrayList<>();
        beans.addAll(HistoryDbManger.curToStateLineList(cursor));
        db.close();
        historyBusStateAndLineBeans.clear();
        List<HistoryBusStateAndLineBean> list=new ArrayList<>();
        for(HistoryBusStateAndLineBean bean:beans){
            if(bean.getTypeCon().equals("2")){
                list.add(bean);
            }
        }
        if(list.size()>0){
            // Walks the filtered rows backwards, so table order A, B, C is shown as C, B, A,
            // putting the latest saved line on top.
            for (int i=list.size()-1;i>=0;i--) {
                historyBusStateAndLineBeans.add(list.get(i));
            }
        }

         // A new adapter is built on each load, every onResume included; each row shows the stored
         // line name with the bus line icon and hides the other fields of the row layout.
         historyAdapter = new CommonAdapter<HistoryBusStateAndLineBean>(getContext(), R.layout.item_history_line, historyBusStateAndLineBeans) {
            @Override
            protected void convert(ViewHolder viewHolder, HistoryBusStateAndLineBean item, int position) {
                viewHolder.setText(R.id.tv_bus_num, item.getStartAdr());
                viewHolder.setVisible(R.id.tv_starte_address,false);
                viewHolder.setVisible(R.id.tv_end_address,false);
                viewHolder.setVisible(R.id.tv_right_arr,false);
                viewHolder.setVisible(R.id.iv_sign,true);
                viewHolder.setImageResource(R.id.iv_sign,R.mipmap.ic_bus_line);

            }
        };
        lv_history.setAdapter(historyAdapter);
        // The clear-history label shows only while at least one line entry is listed.
        if(historyBusStateAndLineBeans.size()>0){
            tv_detele.setVisibility(View.VISIBLE);
        }else {
            tv_detele.setVisibility(View.GONE);
        }
        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getContext(), NewBusLineDetailActivity.class);
                Bundle bundle=new Bundle();
                // Entries saved by saveData hold the text "null" as END_ADDRESS, so "reid"
                // receives that text for them.
                bundle.putString("id",historyBusStateAndLineBeans.get(position).getPoi());
                bundle.putString("name",historyBusStateAndLineBeans.get(position).getStartAdr());
                bundle.putString("reid",historyBusStateAndLineBeans.get(position).getEndAdr());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBusLineSearched(BusLineResult busLineResult, int rCode) {
        // On any other result code nothing changes, so an open popup keeps its earlier matches.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            mBusLineItems.clear();
            mBusLineItems.addAll(busLineResult.getBusLines());
            // The adapter is built once per view over mBusLineItems, so it relies on that list
            // being refilled in place, never replaced.
            if(searchAdapter==null){
                searchAdapter = new CommonAdapter<BusLineItem>(getContext(), R.layout.item_state_distance, mBusLineItems) {
                    @Override
                    protected void convert(ViewHolder viewHolder, BusLineItem item, int position) {
                        viewHolder.setText(R.id.tv_bus_state, item.getBusLineName());
                        viewHolder.setImageResource(R.id.iv_sign,R.mipmap.ic_bus_state_1);
                    }
                };
            }


            // The popup is anchored under the edit text.
            showWindow(et_state_bus);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_detele:
                deleteDatabase();
                break;
            // Sends the same query that typing already sent for the current text; an empty box
            // sends nothing.
            case R.id.iv_search:
                String searchWord=et_state_bus.getText().toString();
                if(searchWord!=null&&searchWord.length()>0){
                    searchByWord(searchWord);
                }
                break;
            case R.id.iv_detele:
                String text=et_state_bus.getText().toString();
                if(text!=null&&text.length()>0){
                    // Emptying the text fires afterTextChanged with an empty value, which takes
                    // the history branch instead of searching.
                    et_state_bus.setText("");
                }
                break;
        }
    }

    private void deleteDatabase() {
        db=helper.getWritableDatabase();
        // Removes every row of the table, rows of other types too, not just the bus lines listed
        // here.
        String sql="delete from "+Constant.BUS_STATE_LINE_NAME;
        db.execSQL(sql);
        db.close();
        // The list is cleared in place so the current historyAdapter, which holds this list,
        // redraws empty.
        historyBusStateAndLineBeans.clear();
        historyAdapter.notifyDataSetChanged();
        tv_detele.setVisibility(View.GONE);
    }
    private void saveData(HistoryBusStateAndLineBean bean ) {
        BusStateAndLineDb helper=new BusStateAndLineDb(getContext());
        SQLiteDatabase db=helper.getWritableDatabase();
        Cursor cursor=db.query(Constant.BUS_STATE_LINE_NAME,null,null,null,null,null,null);
        // A local list that shadows the field, so this lookup leaves the shown history untouched.
        List<HistoryBusStateAndLineBean> historyBusStateAndLineBeans=new ArrayList<>();
        historyBusStateAndLineBeans.addAll(HistoryDbManger.curToStateLineList(cursor));
        db.close();
        ///防重复
        for (int i=0;i<historyBusStateAndLineBeans.size();i++){
            if(historyBusStateAndLineBeans.get(i).getPoi().equals(bean.getPoi())){
                return;
            }
        }
        SQLiteDatabase SQdb=helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // A bean with a null poi is not stored.
        if (bean.getPoi()!=null) {
            values.put(Constant.TYPE_CONTENT, bean.getTypeCon());
            values.put(Constant.START_ADDRESS, bean.getStartAdr());
            // END_ADDRESS and BUS_NUM are stored as the text "null", not as SQL NULL.
            values.put(Constant.END_ADDRESS, "null");
            values.put(Constant.ADDRESS_LAT,bean.getAddresslat());
            values.put(Constant.ADDRESS_LON,bean.getAddresslng());
            values.put(Constant.BUS_NUM,"null");
            values.put(Constant.POI_BUS_LINE,bean.getPoi());
            SQdb.insert(Constant.BUS_STATE_LINE_NAME, "", values);
            SQdb.close();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return, so a line saved by a popup pick just before the detail screen
        // opened is listed when the user comes back.
        historyBusStateAndLineBeans.clear();
        setHistoryDB();
    }
    private void showWindow(View parent) {
        // The popup is built once per view around searchAdapter; later results only notify that
        // adapter, which holds because initData resets both together.
        if (mPopupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             view = layoutInflater.inflate(R.layout.popuwindow_list, null);
            pop_list=(ListView)view.findViewById(R.id.lv_seacher);
            pop_list.setAdapter(searchAdapter);
            // The height of 500 px given here is replaced below by 240 dp; the width follows the
            // anchor, the edit text.
            mPopupWindow = new PopupWindow(parent, parent.getWidth(),500);
        } else {
            searchAdapter.notifyDataSetChanged();
        }
        mPopupWindow.setContentView(view);
        // Not focusable, so the edit text keeps focus and typing goes on while matches are shown.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setHeight(SystemUtil.dip2px(getContext(),240));
        mPopupWindow.setWidth(parent.getWidth());
        // 要为popWindow设置一个背景才有效
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

// 设置popupWindow显示的位置，参数依次是参照View，x轴的偏移量，y轴的偏移量
        WindowManager windowManager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        mPopupWindow.showAsDropDown(parent, 0, 0);
        // The click listener is set again on every show; it reads mBusLineItems by position, so it
        // always sees the latest results.
        pop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
                                    long id) {
                // Type "2" marks a bus line entry; only such rows are listed in setHistoryDB. The
                // line id is kept as the poi, which is also the key saveData checks for repeats.
                HistoryBusStateAndLineBean bean=new HistoryBusStateAndLineBean("2",mBusLineItems.get(position).getBusLineName(),"","","","",mBusLineItems.get(position).getBusLineId());
                // Saved before leaving, so onResume lists it on return; reid is empty for a fresh
                // pick.
                saveData(bean);
                Intent intent=new Intent(getContext(), NewBusLineDetailActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("name",mBusLineItems.get(position).getBusLineName());
                bundle.putString("id",mBusLineItems.get(position).getBusLineId());
                bundle.putString("reid","");
                intent.putExtras(bundle);
                startActivity(intent);
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }

            }
        });
    }

}
