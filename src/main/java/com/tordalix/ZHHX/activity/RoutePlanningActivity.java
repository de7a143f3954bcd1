/*
 * Lets the user choose a start point, an end point and a travel mode, keeps a history of past
 * start/end pairs in a SQLite table, and opens the route result screen. Taps on the two address
 * fields open BusRechangActivity for a result. onActivityResult copies the returned place into
 * startPoi or endPoi, then isMyLocation resolves clashes between the two ends, and
 * saveAndOpenRoute records the pair and launches the result screen after a delay. startPoi, endPoi
 * and Scheme are shared by every path. historyBeans mirrors the table and backs the list adapter.
 * onCreate must set helper before initView and initData run, because initData reads the database
 * and writes to the views.
 */
package com.tordalix.ZHHX.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.constant.Constant;
import com.tordalix.ZHHX.db.HistoryDbManger;
import com.tordalix.ZHHX.db.PathHistoryDb;
import com.tordalix.ZHHX.model.HistoryBean;
import com.tordalix.ZHHX.model.PoiInfoMDL;
import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.adapter.lv.ViewHolder;
import com.belrero.lib.widget.ScrollViewListView;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the mode buttons, the swap icon, the delete link and both
 * address fields; the title-bar search text gets its own listener.
 */
public class RoutePlanningActivity extends BaseActivity implements View.OnClickListener {
    TextView tv_bus,tv_car,tv_travel,tv_bic;
    TextView tv_delete;
    ImageView iv_rechang;
    TextView et_start_search,et_end_search;
    ScrollViewListView lv_history;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * which end a pick belongs to.
     */
    private static final int START_POINT_CODE = 0;
    private static final int END_POINT_CODE = 1;

    Context context = this;
    /**
     * setPoiInf and the history click change these objects in place, while the swap and
     * isMyLocation replace the references outright.
     */
    PoiInfoMDL startPoi,endPoi;

    TextView tv_selector;
    /**1 代表公交出行、2代表驾车出行、3代表步行出行*/
    int Scheme = 2;
    String keyword;
    Boolean isSearchWordNull = false;
    Boolean isClickContent = false;
    Boolean mStartCanSearch = true;
    Boolean mEndCanSearch = true;

    int show_type ;

    List<PoiInfoMDL> poiInfoMdls;
    List<HistoryBean> historyBeans;

    int pagesize = 20;
    /**
     * Holds the parsed "type" string from the last pick for each end, and stays -1 until that end
     * has been picked; a value of 1 is labelled as the user's own location, and isMyLocation
     * compares the two values.
     */
    int mStartCallBackType=-1;
    int mEndCallBackType=-1;

    /**
     * Each read or write opens a writable database from helper and closes it straight afterwards,
     * so db is not kept open between operations.
     */
    PathHistoryDb helper ;
    SQLiteDatabase db;

    /**
     * Built over historyBeans, so any change to that list must be followed by notifyDataSetChanged
     * to reach the screen.
     */
    CommonAdapter historyAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_route_planning);
        setTitle("线路规划");
        setRightText("搜索",0);
        // Must come before initData, whose call to setHistoryDB queries through helper.
        helper = HistoryDbManger.getInstance(this);
        // Views must exist before initData, which sets their text and colours.
        initView();
        initData();

    }

    private void initView() {
        tv_bus = (TextView) findViewById(R.id.tv_bus);
        tv_car = (TextView) findViewById(R.id.tv_car);
        tv_travel = (TextView) findViewById(R.id.tv_travel);
        tv_bic = (TextView) findViewById(R.id.tv_bic);
        tv_delete = (TextView) findViewById(R.id.tv_delete);

        iv_rechang = (ImageView) findViewById(R.id.iv_rechang);
        et_start_search = (TextView) findViewById(R.id.et_start_search);
        et_end_search = (TextView) findViewById(R.id.et_end_search);
        lv_history = (ScrollViewListView) findViewById(R.id.lv_history);
        // The title-bar right text set to "搜索" above; tapping it is the manual way to start a
        // search once both ends are chosen.
        tv_selector = getRight();

        // Highlights the driving button at start, which matches the default Scheme of 2.
        tv_car.setTextColor(getResources().getColor(R.color.white));
        tv_car.setOnClickListener(this);
        tv_bus.setOnClickListener(this);
        tv_bic.setOnClickListener(this);
        tv_travel.setOnClickListener(this);
        iv_rechang.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        et_start_search.setOnClickListener(this);
        et_end_search.setOnClickListener(this);
        tv_selector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An end counts as chosen only when its object is non-null and its name is
                // non-null.
                if(startPoi!=null&&startPoi.getName()!=null){
                    if(endPoi!=null&&endPoi.getName()!=null){
                        et_start_search.setText(startPoi.getName());
                        et_end_search.setText(endPoi.getName());
                        // The pair is saved before the result screen opens; saveDatabase skips
                        // pairs already in the history.
                        saveDatabase();
                        skipInterface();
                    }else{
                        showShortToast("请选择开始和结束点！");
                    }
                }else{
                    showShortToast("请选择开始和结束点！");
                }
            }
        });
    }

    /**
     * Scheme goes into a Bundle that is merged into the intent's extras, and both places travel as
     * serializable extras under "startePoi" and "endPoi", the same keys initData reads back.
     */
    private void skipInterface() {
        Intent intent = new Intent(context,RouteResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("Scheme",Scheme);
        intent.putExtra("startePoi", startPoi);
        intent.putExtra("endPoi", endPoi);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void initData() {
        poiInfoMdls = new ArrayList<>();
        historyBeans = new ArrayList<>();
        // Both ends start as empty objects so setPoiInf can fill them. Extras below replace them
        // only when present.
        startPoi = new PoiInfoMDL();
        endPoi = new PoiInfoMDL();

        // Must run before the extras below, because that path calls saveDatabase, which needs
        // historyBeans and historyAdapter already set up.
        setHistoryDB();
        //设置参数
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("type")!=null) {
            Scheme = getIntent().getExtras().getInt("Scheme");
            if (getIntent().getSerializableExtra("startePoi") != null) {
                startPoi = (PoiInfoMDL) getIntent().getSerializableExtra("startePoi");
            }
            if (getIntent().getSerializableExtra("endPoi") != null) {
                endPoi = (PoiInfoMDL) getIntent().getSerializableExtra("endPoi");
            }
            if (Scheme > 0) {
                SetButtonClick(Scheme);
            }
            // When both ends arrive already named, the pair is saved and the result screen opens
            // at once, so this screen is only passed through.
            if(startPoi!=null&&startPoi.getName()!=null){
                if(endPoi!=null&&endPoi.getName()!=null){
                    et_start_search.setText(startPoi.getName());
                    isClickContent = true;
                    et_end_search.setText(endPoi.getName());
                    isClickContent = true;
                    saveDatabase();
                    skipInterface();
                }else{
                    showShortToast("请选择开始和结束点！");
                }
            }else{
                showShortToast("请选择开始和结束点！");
            }

        }
    }

    private void setHistoryDB() {
        db = helper.getWritableDatabase();
        // With every filter argument null, the query returns all rows of the history table;
        // curToList turns the cursor into beans.
        Cursor cursor = db.query(Constant.TABLE_NAME, null, null, null, null, null, null);
        List<HistoryBean> list = new ArrayList<HistoryBean>();
        list.addAll(HistoryDbManger.curToList(cursor));
        db.close();
        // 倒序显示历史记录
        if(list.size()>0){
            // Reverses the rows, so stored rows A, B, C are listed as C, B, A and the latest
            // stored pair comes first; entries saved later in this session are appended at the end
            // instead.
            for(int i = list.size()-1;i>=0;i--){
                historyBeans.add(list.get(i));
            }
        }
        historyAdapter = new CommonAdapter<HistoryBean>(context,R.layout.item_change_line_history,historyBeans) {
            @Override
            protected void convert(ViewHolder viewHolder, HistoryBean item, int position) {
                viewHolder.setText(R.id.tv_starte_address,"从："+item.getStartAdr());
                viewHolder.setText(R.id.tv_end_address,"到："+item.getEndAdr());
            }
        };
        lv_history.setAdapter(historyAdapter);
        // The delete link is shown only when there is at least one history entry; delete hides it
        // again.
        if(historyBeans.size()>0){
            tv_delete.setVisibility(View.VISIBLE);
        }

        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen row is copied into the existing start and end objects. Coordinates
                // were stored as text and are parsed back with Double.parseDouble, so "22.5"
                // becomes 22.5, and non-numeric text would throw NumberFormatException.
                startPoi.setName(historyBeans.get(position).getStartAdr());
                et_start_search.setText(startPoi.getName());
                mEndCanSearch = false;
                mStartCanSearch = false;
                startPoi.setLatitude(Double.parseDouble(historyBeans.get(position).getStartlat()));
                startPoi.setLongitude(Double.parseDouble(historyBeans.get(position).getStartlng()));
                endPoi.setName(historyBeans.get(position).getEndAdr());
                endPoi.setLatitude(Double.parseDouble(historyBeans.get(position).getEndlat()));
                endPoi.setLongitude(Double.parseDouble(historyBeans.get(position).getEndlng()));
                et_end_search.setText(endPoi.getName());
                // This path opens the result screen without calling saveDatabase, since the pair
                // already comes from the history.
                if(startPoi!=null&&startPoi.getName()!=null && endPoi!=null&&endPoi.getName()!=null){
                    skipInterface();
                }

            }

        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_delete:
                delete();
                break;
            case R.id.et_start_search:
                Intent intent = new Intent(context,BusRechangActivity.class);
                Bundle bundle = new Bundle();
                // The picker gets the current name of the end, or "-1" when none is set, plus the
                // prompt text under the key "type".
                if (startPoi != null && startPoi.getName() != null) {
                    bundle.putString("name", startPoi.getName());
                } else {
                    bundle.putString("name", "-1");
                }
                bundle.putString("type","请选择起点...");
                intent.putExtras(bundle);
                startActivityForResult(intent,START_POINT_CODE);
                break;
            case R.id.tv_bus:
                // A mode button repaints only when the mode actually changes; the four buttons map
                // to Scheme values 1 to 4.
                if(Scheme != 1){
                    Scheme = 1;
                    SetButtonClick(Scheme);
                }
                break;
            case R.id.tv_car:
                if(Scheme != 2){
                    Scheme = 2;
                    SetButtonClick(Scheme);
                }
                break;
            case R.id.tv_travel:
                if(Scheme != 3){
                    Scheme = 3;
                    SetButtonClick(Scheme);
                }
                break;
            case R.id.tv_bic:
                if(Scheme != 4){
                    Scheme = 4;
                    SetButtonClick(Scheme);
                }
                break;
            case R.id.et_end_search:
                Intent intent_2 = new Intent(context,BusRechangActivity.class);
                Bundle bundle_2 = new Bundle();
                if (endPoi != null && endPoi.getName() != null) {
                    bundle_2.putString("name", endPoi.getName());
                } else {
                    bundle_2.putString("name", "-1");
                }
                bundle_2.putString("type", "请选择终点...");
                intent_2.putExtras(bundle_2);
                startActivityForResult(intent_2, END_POINT_CODE);
                break;
            case R.id.iv_rechang:
                // 交换起点和终点
                if(startPoi!=null && endPoi!=null){
                    PoiInfoMDL poi = startPoi;
                    startPoi = endPoi;
                    endPoi = poi;
                    String startText = et_start_search.getText().toString();
                    String endText = et_end_search.getText().toString();
                    et_start_search.setText(endText);
                    et_end_search.setText(startText);
                }

                break;
        }
    }

    /**
     * Opens BusRouteActivity with both places, but only when both have a non-null name; the empty
     * bundle adds no extras.
     */
    private void openBusRoute(){
        if(startPoi!=null&&startPoi.getName()!=null) {
            if (endPoi != null&&endPoi.getName() != null) {
                Intent intent = new Intent(context,BusRouteActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtra("startePoi", startPoi);
                intent.putExtra("endPoi", endPoi);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without returning an intent leaves both ends and their labels unchanged.
        if (data != null) {
            switch (requestCode) {
                case START_POINT_CODE:
                   // setPoiInf fills the existing startPoi rather than storing the returned
                   // object. Integer.parseInt throws if the "type" extra is missing or not
                   // numeric.
                   PoiInfoMDL poi = (PoiInfoMDL) data.getSerializableExtra("poi");
                   setPoiInf(startPoi,poi);
                    mStartCallBackType = Integer.parseInt(data.getStringExtra("type"));
                    if(mStartCallBackType==1){
                        et_start_search.setText("我的位置（"+startPoi.getName()+")");
                    }else {
                        et_start_search.setText(startPoi.getName());
                    }
                    // Code 0 tells isMyLocation that the start end was just picked, and code 1
                    // that the end was.
                    isMyLocation(0);
                    break;
                case END_POINT_CODE:
                    PoiInfoMDL poi_1 = (PoiInfoMDL) data.getSerializableExtra("poi");
                    setPoiInf(endPoi,poi_1);
                    mEndCallBackType = Integer.parseInt(data.getStringExtra("type"));
                    if(mEndCallBackType==1){
                        et_end_search.setText("我的位置（"+endPoi.getName()+")");
                    }else {
                        et_end_search.setText(endPoi.getName());
                    }
                    isMyLocation(1);
                    break;
            }
        }
    }

    /**起终点都为我的位置或坐标重合时，清空另一端*/
    private void isMyLocation(int code){
        // If both ends were picked as the user's location (type 1 on each), the other end is reset
        // and the method returns before anything is saved or opened. For example, start picked
        // with type 1 and then end picked with type 1 gives code 1, which clears the start.
        if(mStartCallBackType == mEndCallBackType){
            if(mStartCallBackType == 1){
                if(code == 0){
                    endPoi = new PoiInfoMDL();
                    et_end_search.setText("请选择目的地");
                    return;
                }else if(code == 1){
                    startPoi = new PoiInfoMDL();
                    et_start_search.setText("请选择出发点...");
                    return;
                }
            }
        }

        // The places are compared by exact double equality on both coordinates, so nearby but
        // different points count as distinct.
        if(startPoi!=null&&endPoi!=null){
            // Both coordinates must match for the ends to count as the same place; then the end
            // that was not just picked is cleared.
            if(startPoi.getLongitude()==endPoi.getLongitude()
                    &&startPoi.getLatitude()==endPoi.getLatitude()){
                if(code==0){
                    endPoi = new PoiInfoMDL();
                    et_end_search.setText("请选择目的地");
                }else if(code==1){
                    startPoi = new PoiInfoMDL();
                    et_start_search.setText("请选择出发点...");
                }
            }else{
                // Resets the just-picked field to the plain name, which replaces the "我的位置（…)"
                // label that onActivityResult had just set.
                if(code==0){
                    et_start_search.setText(startPoi.getName());
                }else if(code==1){
                    et_end_search.setText(endPoi.getName());
                }
            }

        }
        // Runs after the coordinate-clash branch as well; a freshly reset end then decides,
        // through the name checks in saveAndOpenRoute, whether anything happens.
        saveAndOpenRoute();
    }

    /**保存记录后延时跳转到路线结果页*/
    private void saveAndOpenRoute(){
        if(startPoi!=null&&startPoi.getName()!=null) {
            if (endPoi != null&&endPoi.getName() != null) {
                // The loading dialog covers the 1200 ms delay and is closed inside the runnable
                // just before startActivity.
                DialogHelper.showLoading(context, "");
                saveDatabase();
                // The runnable reads startPoi and endPoi when it runs, not when it is
                // posted, so a swap or a new pick within the 1200 ms changes what is sent. The
                // Handler is built on the main thread, so the runnable runs there too.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(context,RouteResultActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("Scheme",Scheme);
                        intent.putExtra("startePoi", startPoi);
                        intent.putExtra("endPoi", endPoi);
                        intent.putExtras(bundle);
                        DialogHelper.endLoading();
                        startActivity(intent);
                    }
                },1200);
            }
        }
    }
    /**
     * Copies only the name and the two coordinates, so any other fields of target keep their old
     * values; a null source throws.
     */
    private void setPoiInf(PoiInfoMDL target,PoiInfoMDL source){
        target.setName( source.getName());
        target.setLongitude(source.getLongitude());
        target.setLatitude(source.getLatitude());
    }

    /**删除数据*/
    private void delete() {
        // The statement has no WHERE clause, so every history row is removed. The in-memory list
        // is then cleared too, which keeps it matching the empty table.
        db = helper.getWritableDatabase();
        String sql = "delete from " + Constant.TABLE_NAME;
        db.execSQL(sql);
        db.close();
        historyBeans.clear();
        historyAdapter.notifyDataSetChanged();
        tv_delete.setVisibility(View.GONE);
    }

    private void saveDatabase(){
        // Coordinates are turned into text by string concatenation, for example 22.5 becomes
        // "22.5", which the history click parses back.
        HistoryBean history = new HistoryBean(startPoi.getName(),""+startPoi.getLatitude(),""+startPoi.getLongitude(),
                endPoi.getName(),""+endPoi.getLatitude(),""+endPoi.getLongitude());
        // Duplicates are found by names only and in order: A→B is skipped when A→B exists even if
        // the coordinates differ, while B→A is still stored.
        for(int i = 0;i<historyBeans.size();i++){
                if(historyBeans.get(i).getStartAdr()!=null&&historyBeans.get(i).getEndAdr()!=null){
                    if(historyBeans.get(i).getStartAdr().equals(startPoi.getName())&&historyBeans.get(i).getEndAdr().equals(endPoi.getName())){
                        return;
                    }
                }
        }
        // The list and the table are updated together, so the screen and the database hold the
        // same pairs.
        historyBeans.add(history);
        historyAdapter.notifyDataSetChanged();
        tv_delete.setVisibility(View.VISIBLE);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Constant.START_ADDRESS,startPoi.getName());
        values.put(Constant.START_LAT,""+startPoi.getLatitude());
        values.put(Constant.START_LON,""+startPoi.getLongitude());

        values.put(Constant.END_ADDRESS,endPoi.getName());
        values.put(Constant.END_LAT,""+endPoi.getLatitude());
        values.put(Constant.END_LON,""+endPoi.getLongitude());
        db.insert(Constant.TABLE_NAME, "", values);
        db.close();
    }

    /**4种出行方式按钮选中状态*/
    private void SetButtonClick(int Scheme){
        // All four buttons are reset to blue, then the selected one is turned white; a Scheme
        // outside 1 to 4 leaves all four blue. The parameter shadows the Scheme field.
        tv_car.setTextColor(getResources().getColor(R.color.text_choice_blue));
        tv_bus.setTextColor(getResources().getColor(R.color.text_choice_blue));
        tv_bic.setTextColor(getResources().getColor(R.color.text_choice_blue));
        tv_travel.setTextColor(getResources().getColor(R.color.text_choice_blue));

        switch (Scheme){
            case 1:
                //公交出行
                tv_bus.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                //驾车出行
                tv_car.setTextColor(getResources().getColor(R.color.white));
                break;
            case 3:
                //步行出行
                tv_travel.setTextColor(getResources().getColor(R.color.white));
                break;
            case 4:
                //骑行
                tv_bic.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }
}
