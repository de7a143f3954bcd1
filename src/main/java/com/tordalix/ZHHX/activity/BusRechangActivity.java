/*
 * Lets the user pick one place for a bus transfer query and returns it to the caller under "poi",
 * with result code 6. The place can come from four sources: keyword suggestions from the POI
 * search helper, the saved history list, the current location, or a point picked in
 * ChoicePointActivity. "type" is "1" for the current location and "2" for the other sources. Every
 * pick except a history pick is stored through saveDatabase into a SQLite table; setHistoryDB
 * loads that table into busLineAddressBeans at start, and delete empties it. initView must run
 * before initData, because the watcher and listeners use the views it binds.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.common.CurrApplication;
import com.tordalix.ZHHX.constant.Constant;
import com.tordalix.ZHHX.db.BusLineAddressDb;
import com.tordalix.ZHHX.db.HistoryDbManger;
import com.tordalix.ZHHX.model.BusLineAddressBean;
import com.tordalix.ZHHX.model.LocationMDL;
import com.tordalix.ZHHX.model.PoiCitySearchOptionMDL;
import com.tordalix.ZHHX.model.PoiInfoMDL;
import com.tordalix.ZHHX.model.PoiResultMDL;
import com.tordalix.ZHHX.utils.MyPoiSearchHelper;
import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.adapter.lv.ViewHolder;
import com.belrero.lib.widget.ScrollViewListView;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description :   公交换乘页面
 */

public class BusRechangActivity extends BaseActivity implements View.OnClickListener {
    Context context = this;
    /**
     * True while the field is empty; the search callback checks it, so a result that arrives after
     * the text was cleared leaves the suggestion list empty.
     */
    Boolean isSearchWordNull = false;
    LinearLayout ll_my_location,ll_map_point;
    ListView lv_think;
    CommonAdapter adapter,historyAdapter;
    List<PoiInfoMDL> poiInfoMdls;
    String mName,keyword,mType;
    PoiInfoMDL mPoiInfoMdl;
    /**
     * When false, the next text change only sets it back to true and runs no search; initView
     * clears it when a preset name is shown.
     */
    Boolean isCanSearch = true;
    /**
     * Number of POI results requested per search page.
     */
    int pagesize = 20;
    private static final int START_POINT_CODE = 1;
    /**
     * Result code sent back with every chosen place, so the caller receives 6 whatever the source
     * of the place.
     */
    private static final int MY_LOCATION_IN_MAP = 6;
    EditText tv_get_address;

    //历史记录
    ScrollViewListView  lv_history;
    /**
     * Shared history helper; db is reopened and closed by each method that touches the table.
     */
    BusLineAddressDb helper;
    TextView tv_delete;
    SQLiteDatabase db;
    /**
     * Mirrors the table rows and backs historyAdapter, so it must change together with the table.
     */
    List<BusLineAddressBean> busLineAddressBeans;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_bus_rechang);
        setTitle("公交换乘");
        initView();
        initData();
    }
    private void initView() {
        tv_get_address = (EditText) findViewById(R.id.tv_get_address);
        ll_my_location = (LinearLayout) findViewById(R.id.ll_my_location);
        ll_map_point = (LinearLayout) findViewById(R.id.ll_map_point);
        lv_think = (ListView) findViewById(R.id.lv_think);
        lv_history = (ScrollViewListView) findViewById(R.id.lv_history);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        ll_map_point.setOnClickListener(this);
        ll_my_location.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        // The caller must supply both "name" and "type" extras; a name of "-1" means no preset
        // place, and the type string is then shown as the hint.
        mName = getIntent().getExtras().getString("name");
        mType = getIntent().getExtras().getString("type");
        if(mName.equals("-1")){
            tv_get_address.setHint(mType);
        }else {
            // This setText runs before initData adds the TextWatcher, so it starts no search;
            // isCanSearch false then makes the user's first edit skip searching and only re-arm
            // the flag.
            tv_get_address.setText(mName);
            isCanSearch = false;
        }
    }

    private void initData() {
        poiInfoMdls = new ArrayList<>();
        adapter = new CommonAdapter<PoiInfoMDL>(context,R.layout.item_address,poiInfoMdls) {
            @Override
            protected void convert(ViewHolder viewHolder, PoiInfoMDL item,int position) {
                viewHolder.setText(R.id.tv_address,item.getName());
                viewHolder.setText(R.id.tv_describe,item.getAddress());
            }
        };

        lv_think.setAdapter(adapter);
        tv_get_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (!isCanSearch){
                    isCanSearch = true;
                }else {
                    // Non-empty text stores the keyword and searches; empty text switches to the
                    // history list, e.g. deleting the last character hides the suggestions and
                    // shows the history.
                    if(!TextUtils.isEmpty(s.toString())){
                        keyword = s.toString();
                        isSearchWordNull = false;
                        searchByWord(s.toString());
                    }else {
                        isSearchWordNull = true;
                        showHistory();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        lv_think.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The launching intent is reused as the result carrier, so "poi" and "type" are
                // added next to the extras already on it.
                Intent intent2 = getIntent();
                // intent2传递数据的载体；
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("poi", poiInfoMdls.get(position));
                // mPoiInfoMdl must be set before saveDatabase, which reads this field to build the
                // history row.
                mPoiInfoMdl = poiInfoMdls.get(position);
                bundle2.putString("type", "2");
                intent2.putExtras(bundle2);
                saveDatabase();
                setResult(MY_LOCATION_IN_MAP, intent2);
                finish();
            }

        });

        setHistoryDB();
        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent2 = getIntent();
                // intent2传递数据的载体；
                Bundle bundle2 = new Bundle();
                // History rows keep coordinates as strings, so they are parsed back to doubles;
                // the address is not copied, and the pick is not saved again because it is already
                // in the list.
                PoiInfoMDL poiInfoMDL = new PoiInfoMDL();
                poiInfoMDL.setName(busLineAddressBeans.get(position).getName());
                poiInfoMDL.setLongitude(Double.parseDouble(busLineAddressBeans.get(position).getLon()));
                poiInfoMDL.setLatitude(Double.parseDouble(busLineAddressBeans.get(position).getLat()));
                bundle2.putSerializable("poi", poiInfoMDL);
                bundle2.putString("type", "2");
                intent2.putExtras(bundle2);
                setResult(MY_LOCATION_IN_MAP, intent2);
                finish();
            }

        });
    }


    protected void showHistory() {
        lv_history.setVisibility(View.VISIBLE);
        lv_think.setVisibility(View.GONE);
    }

    /**
     * Uses the keyword field, which onTextChanged sets just before the call, rather than the
     * parameter; the city comes from the SearchCity string resource, and the listener is set on
     * the helper singleton on each call.
     */
    protected void searchByWord(String s) {
        PoiCitySearchOptionMDL poiCitySearchOptionMDL = new PoiCitySearchOptionMDL();
        poiCitySearchOptionMDL.setCity(getResources().getString(R.string.SearchCity));
        poiCitySearchOptionMDL.setKeyword(keyword);
        poiCitySearchOptionMDL.setPageCapacity(pagesize);
        MyPoiSearchHelper.getInstance(context).searchPoi(poiCitySearchOptionMDL);
        MyPoiSearchHelper.getInstance(context).setPoiSearchResultListener(listener);
    }

    MyPoiSearchHelper.PoiSearchResultListener listener = new MyPoiSearchHelper.PoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResultMDL poiResult, String district) {
            // A null result or a null POI list returns early and keeps the previous suggestions.
            if (poiResult == null || poiResult.getAllPoi() == null) {
                return;
            }
            // The list is cleared before isSearchWordNull is checked, so a result for an abandoned
            // keyword empties the suggestions instead of showing stale ones.
            poiInfoMdls.clear();
            if (!isSearchWordNull){
                poiInfoMdls.addAll(poiResult.getAllPoi());
                if (lv_think.getVisibility() == View.VISIBLE) {
                    lv_think.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                lv_think.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onGetPoiFail(String message) {

        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_my_location:
                // With a cached location the result is returned at once; otherwise a location
                // request starts behind a loading dialog, and afterLocation completes the pick.
                if(CurrApplication.mloction!=null){
                    setLocToPoiData();
                    Intent intent2 = getIntent();
                    // intent2传递数据的载体；
                    Bundle bundle2 = new Bundle();
                    bundle2.putSerializable("poi", mPoiInfoMdl);
                    bundle2.putString("type","1");
                    intent2.putExtras(bundle2);
                    saveDatabase();
                    setResult(MY_LOCATION_IN_MAP, intent2);
                    finish();
                }else {
                    openLocation(null);
                    DialogHelper.showLoading(context,"");
                }
                break;
            case R.id.ll_map_point:
                // The chosen point comes back in onActivityResult under START_POINT_CODE.
                startActivityForResult(new Intent(context,ChoicePointActivity.class), START_POINT_CODE);
                break;
            case R.id.tv_delete:
                delete();
                break;
        }
    }


    private void setLocToPoiData(){
        // The location's address string becomes the name and its street becomes the address;
        // saveDatabase later compares entries on these two fields.
        mPoiInfoMdl = new PoiInfoMDL();
        mPoiInfoMdl.setLatitude(CurrApplication.mloction.getLatitude());
        mPoiInfoMdl.setLongitude(CurrApplication.mloction.getLongitude());
        mPoiInfoMdl.setName(CurrApplication.mloction.getAddrStr());
        mPoiInfoMdl.setAddress(CurrApplication.mloction.getStreet());
    }
    @Override
    public void afterLocation(LocationMDL locationMDL) {
        super.afterLocation(locationMDL);
        DialogHelper.endLoading();
        // The fix is cached in CurrApplication.mloction, so a later tap on my location skips
        // locating; when locationMDL is null no result is set, but the screen still closes.
        if(locationMDL!=null){
            CurrApplication.mloction = locationMDL;

            setLocToPoiData();
            Intent intent2 = getIntent();
            // intent2传递数据的载体；
            Bundle bundle2 = new Bundle();
            bundle2.putSerializable("poi", mPoiInfoMdl);
            bundle2.putString("type","1");
            saveDatabase();
            intent2.putExtras(bundle2);
            setResult(MY_LOCATION_IN_MAP, intent2);
        }
        closeLocation();
        finish();
    }

    @Override
    public void afterLocationFail() {
        // On failure the loading dialog is dismissed and the screen stays open, so the user can
        // pick another way.
        super.afterLocationFail();
        DialogHelper.endLoading();
        closeLocation();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent, e.g. when the picker is left with back, keeps this screen open; the
        // result code is not checked.
        if (data != null) {
            switch (requestCode) {
                case START_POINT_CODE:
                    mPoiInfoMdl = (PoiInfoMDL) data.getSerializableExtra("poi");
                    Intent intent2 = getIntent();
                    // intent2传递数据的载体；
                    Bundle bundle2 = new Bundle();
                    bundle2.putSerializable("poi", mPoiInfoMdl);
                    bundle2.putString("type", "2");
                    intent2.putExtras(bundle2);
                    saveDatabase();
                    setResult(MY_LOCATION_IN_MAP, intent2);
                    finish();
                    break;
            }
        }
    }

    //设置历史地址的读取
    private void setHistoryDB() {
        // Loads every row of the history table once at start; the rows are copied into the list
        // before db.close.
        helper = HistoryDbManger.getBusLineAddressDbInstance(context);
        db = helper.getWritableDatabase();
        busLineAddressBeans = new ArrayList<>();
        Cursor cursor = db.query(Constant.BUS_LINE_ADDRESS_NAME, null, null, null, null, null, null);
        busLineAddressBeans.addAll(HistoryDbManger.curToChoiceAddressList(cursor));
        db.close();
        historyAdapter =new CommonAdapter<BusLineAddressBean>(context, R.layout.item_address_choice, busLineAddressBeans) {
            @Override
            protected void convert(ViewHolder viewHolder, BusLineAddressBean item, int position) {
                viewHolder.setText(R.id.tv_address_name,item.getName());
            }
        };
        lv_history.setAdapter(historyAdapter);
        // The clear button is shown only when at least one place is saved.
        if (busLineAddressBeans.size()>0){
            tv_delete.setVisibility(View.VISIBLE);
        }else {
            tv_delete.setVisibility(View.GONE);
        }
    }

    //删除数据库
    private void delete() {
        db = helper.getWritableDatabase();
        // Removes every row of the history table, then empties the in-memory list so the adapter
        // stays in step.
        String sql = "delete from " + Constant.BUS_LINE_ADDRESS_NAME;
        db.execSQL(sql);
        db.close();
        busLineAddressBeans.clear();
        historyAdapter.notifyDataSetChanged();
        tv_delete.setVisibility(View.GONE);
    }

    //历史记录保存
    private void saveDatabase() {
        // Coordinates become strings via ""+double, e.g. 22.27 becomes "22.27", which matches the
        // parse in the history click handler.
        BusLineAddressBean busLineAddressBean = new BusLineAddressBean(mPoiInfoMdl.getAddress(),""+mPoiInfoMdl.getLatitude(),""+mPoiInfoMdl.getLongitude(),mPoiInfoMdl.getName());
        // A place whose address and name both equal an existing entry is skipped entirely, so
        // choosing the same stop twice stores one row.
        for (int i = 0; i < busLineAddressBeans.size(); i++) {
            if ((busLineAddressBeans.get(i).getAddress().equals(mPoiInfoMdl.getAddress())) && (busLineAddressBeans.get(i).getName().equals(mPoiInfoMdl.getName()))){
                return;
            }
        }
        // The list changes before the insert, so the history list and the clear button show the
        // new place at once.
        busLineAddressBeans.add(busLineAddressBean);
        historyAdapter.notifyDataSetChanged();
        tv_delete.setVisibility(View.VISIBLE);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Constant.ADDRESS_CHOICE_ADDRESS, mPoiInfoMdl.getAddress());
        values.put(Constant.ADDRESS_CHOICE_LAT, ""+mPoiInfoMdl.getLatitude());
        values.put(Constant.ADDRESS_CHOICE_LON,""+ mPoiInfoMdl.getLongitude());
        values.put(Constant.ADDRESS_CHOICE_NAME, mPoiInfoMdl.getName());
        db.insert(Constant.BUS_LINE_ADDRESS_NAME, "", values);
        db.close();
    }
}
