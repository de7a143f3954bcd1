/*
 * Lets the user pick a start and an end point through BusRechangActivity, swap them, and ask a
 * trip-line plan service for plans, which are listed and open TripLinePlanDetailActivity when
 * tapped. startPoi and endPoi are created empty in initData. When a picker returns, setPoiInf
 * overwrites them in place. isMyLocation can replace them with new empty models, and a swap
 * exchanges their references. The query button sends their names, and OnHttpTaskComplete refills
 * mTripLinePlanMDLs, the list the row adapter was built over, before notifying that adapter.
 * Whenever GlobalData.Close_Trip is 0 on resume, the screen closes itself.
 */
package com.tordalix.ZHHX.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.common.GlobalData;
import com.tordalix.ZHHX.model.PoiInfoMDL;
import com.tordalix.ZHHX.model.TripLinePlanMDL;
import com.tordalix.ZHHX.webService.TripLineWS;
import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.adapter.lv.ViewHolder;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SynthesizeTripActivity extends BaseActivity implements View.OnClickListener{
    Context context = this;
    /**
     * These request codes go to startActivityForResult and come back in onActivityResult, which
     * uses them to decide whether a returned point fills the start or the end.
     */
    private static final int START_POINT_CODE = 0;
    private static final int END_POINT_CODE = 1;
    /**
     * Holds the parsed "type" extra from the start picker and stays -1 until that picker first
     * returns. A value of 1 gives the label its "my location" form, and isMyLocation clears the
     * opposite side when both types are 1.
     */
    int mStartCallBackType = -1;
    /**
     * Same as mStartCallBackType, but for the end-point picker.
     */
    int mEndCallBackType = -1;
    TextView et_start_search;
    TextView et_end_search;
    ImageView iv_rechang;
    ListView lv_detail;
    /**
     * Created once and only cleared and refilled after that, so the adapter and the item-click
     * handler always read the same object.
     */
    List<TripLinePlanMDL> mTripLinePlanMDLs;
    PoiInfoMDL startPoi;//起点
    PoiInfoMDL endPoi;//终点
    CommonAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_synthesize_trip);
        setTitle("综合出行");
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This check runs on every return to the foreground, so setting the flag to 0 elsewhere
        // makes this screen close as soon as it is resumed.
        if(GlobalData.Close_Trip==0){
            finish();
        }
    }

    private void initView(){
        et_start_search = (TextView) findViewById(R.id.et_start_search);
        et_end_search = (TextView) findViewById(R.id.et_end_search);
        iv_rechang = (ImageView) findViewById(R.id.iv_rechang);
        lv_detail =(ListView) findViewById(R.id.lv_detail);
        et_end_search.setOnClickListener(this);
        et_start_search.setOnClickListener(this);
        iv_rechang.setOnClickListener(this);
        // These labels are only text. The models created in initData carry no name or coordinates
        // until a picker returns.
        et_end_search.setText("天河汽车客运站");
        et_start_search.setText("珠海市人民政府");

        TextView tv_right=getRight();
        setRightText("查询",0);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service constant is passed as both the request and the callback id.
                // OnHttpTaskComplete matches on it to tell this response apart. The chosen points go
                // by name (an end not picked yet has none).
                HashMap<String, Object> params = TripLineWS.triplineplanParams("1");
                params.put("beginstation", startPoi.getName());
                params.put("endstation", endPoi.getName());
                doRequest(TripLineWS.triplineplan, params, TripLineWS.triplineplan);
                DialogHelper.showLoading(context,"");
            }

        });
        lv_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               Bundle bundle = new Bundle();
               // The row position indexes the same list the adapter displays, so it picks the plan
               // that was tapped.
               bundle.putString("planID",mTripLinePlanMDLs.get(position).getLineplanID());
               bundle.putString("time",mTripLinePlanMDLs.get(position).getPlantime());
               openActivity(TripLinePlanDetailActivity.class,bundle);
            }
        });
    }
    private  void initData(){
        mTripLinePlanMDLs = new ArrayList<>();
        startPoi = new PoiInfoMDL();
        endPoi = new PoiInfoMDL();

        // Each row shows the description, time, transfer count (prefixed with a dot) and
        // approximate cost. The icon is chosen from the plan name.
        adapter = new CommonAdapter<TripLinePlanMDL>(context,R.layout.item_line_plan_detail,mTripLinePlanMDLs) {
            @Override
            protected void convert(ViewHolder viewHolder, TripLinePlanMDL item, int position) {
                viewHolder.setText(R.id.tv_content,item.getPlandesc());
                viewHolder.setText(R.id.tv_time,item.getPlantime());
                viewHolder.setText(R.id.tv_transfer,"· "+item.getHccount());
                viewHolder.setText(R.id.tv_money,"· 约"+item.getTotalmoney()+"元");
                // A switch on a String throws NullPointerException for a null name. Any name other
                // than the two cases leaves the icon view untouched.
                switch (item.getPlanname()){
                    case "火车方案" :
                        viewHolder.setImageResource(R.id.iv_plan_scheme,R.mipmap.ic_train_line);
                        break;
                    case "客车方案":
                        viewHolder.setImageResource(R.id.iv_plan_scheme,R.mipmap.ic_bus_plan_line);
                        break;
                }
            }
        };
        lv_detail.setAdapter(adapter);
    }

    @Override
    public void OnHttpTaskComplete(String result, String id) {
        super.OnHttpTaskComplete(result, id);
        // The loading dialog is closed before parsing, so it goes away on both the success branch
        // and the error branch.
        DialogHelper.endLoading();
        JSONObject jsonObject = JSONObject.parseObject(result);
        if (FastJsonUtils.getJsonStatu(jsonObject)) {
            // id is the callback id that was given to doRequest, so only the plan query's answer
            // is handled here.
            if(id.equals(TripLineWS.triplineplan)){
                // Clearing and refilling keeps the same list object. Replacing all old plans means
                // an empty answer leaves an empty list.
                mTripLinePlanMDLs.clear();
                mTripLinePlanMDLs.addAll(FastJsonUtils.parseDataArrayJSON(jsonObject, TripLinePlanMDL.class));
                adapter.notifyDataSetChanged();
            }
        } else {
            showErrorToast(jsonObject);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.et_start_search:
                Intent intent = new Intent(context,BusRechangActivity.class);
                Bundle bundle = new Bundle();
                // The current name is passed so the picker can show it, and "-1" is sent when the
                // point has no name yet.
                if(startPoi!=null&&startPoi.getName()!=null){
                    bundle.putString("name",startPoi.getName());
                }else{
                    bundle.putString("name","-1");
                }
                bundle.putString("type","请选择起点...");
                intent.putExtras(bundle);
                startActivityForResult(intent, START_POINT_CODE);
                break;
            case R.id.et_end_search:
                 intent = new Intent(context,BusRechangActivity.class);
                 bundle = new Bundle();
                 if(endPoi!=null&&endPoi.getName()!=null){
                     bundle.putString("name",endPoi.getName());
                 }else{
                     bundle.putString("name","-1");
                 }
                bundle.putString("type","请选择终点...");
                intent.putExtras(bundle);
                startActivityForResult(intent, END_POINT_CODE);
                break;
            case R.id.iv_rechang:
                // Swaps the object references and the label texts together. mStartCallBackType and
                // mEndCallBackType are not exchanged.
                if (startPoi != null && endPoi != null) {
                    PoiInfoMDL poi_tem = startPoi;
                    startPoi = endPoi;
                    endPoi = poi_tem;

                    String startText = et_start_search.getText().toString();
                    String endText = et_end_search.getText().toString();
                    et_start_search.setText(endText);
                    et_end_search.setText(startText);
                }
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If a picker closes without returning an Intent, both points and labels stay unchanged.
        // resultCode is not checked.
        if (data != null) {
            switch (requestCode) {
                case START_POINT_CODE:
                    PoiInfoMDL poi = (PoiInfoMDL) data.getSerializableExtra("poi");
                    // Copies into the existing startPoi object instead of replacing the reference.
                    setPoiInf(startPoi,poi);
                    // Integer.parseInt throws NumberFormatException if the "type" extra is missing
                    // or not numeric.
                    mStartCallBackType = Integer.parseInt(data.getStringExtra("type"));
                    if(mStartCallBackType==1){
                        et_start_search.setText("我的位置（"+startPoi.getName()+")");
                    }else{
                        et_start_search.setText(startPoi.getName());
                    }
                    // Runs after the label is set, so it may still clear the other side or rewrite
                    // this label.
                    isMyLocation(0);
                    break;
                case END_POINT_CODE:
                    poi = (PoiInfoMDL) data.getSerializableExtra("poi");
                    setPoiInf(endPoi, poi);
                    mEndCallBackType = Integer.parseInt(data.getStringExtra("type"));
                    if(mEndCallBackType==1){
                        et_end_search.setText("我的位置（"+endPoi.getName()+")");
                    }else{
                        et_end_search.setText(endPoi.getName());
                    }
                    isMyLocation(1);
                    break;
            }
        }
    }
    /**
     * Only name, longitude and latitude are copied, and any other fields of target keep their old
     * values.
     */
    private void setPoiInf(PoiInfoMDL target, PoiInfoMDL source) {
        target.setName(source.getName());
        target.setLongitude(source.getLongitude());
        target.setLatitude(source.getLatitude());
    }
    /**
     * 当前的选择的点是否为“我的位置”
     */
    private void isMyLocation(int code) {
        // Example: the end was picked as "my location" (type 1) and now the start is too. Called
        // with code 0, this replaces endPoi with an empty model and resets the end label, so both
        // sides cannot hold it.
        if(mStartCallBackType == mEndCallBackType&&mStartCallBackType==1){
            if(code==0){
                endPoi=new PoiInfoMDL();
                et_end_search.setText("请选择出发点...");
            }else if(code==1){
                startPoi=new PoiInfoMDL();
                et_start_search.setText("请选择目的地");
            }
        }else if((startPoi != null) && (endPoi != null)){
            // The points count as distinct only when both the longitude and the latitude differ.
            // For example, two points with equal latitude but different longitude fall to the
            // branches below and clear the other side.
            if((startPoi.getLongitude()!=endPoi.getLongitude())&&(startPoi.getLatitude()!=endPoi.getLatitude())){
                if(code==0){
                    et_start_search.setText(startPoi.getName());
                }else if(code==1){
                    et_end_search.setText(endPoi.getName());
                }
            }else if(code==0){
                endPoi=new PoiInfoMDL();
                et_end_search.setText("请选择出发点...");
            }else if(code==1){
                startPoi=new PoiInfoMDL();
                et_start_search.setText("请选择目的地");
            }
        }
    }
}
