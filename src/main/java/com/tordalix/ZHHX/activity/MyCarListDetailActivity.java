/*
 * Shows the details of one order, read from the serialized order that the list screen puts under
 * the extra "mdl", and keeps the screen in portrait. The order's state, together with its start
 * time compared against the current clock, decides the gray label on the button. State 3 also
 * replaces the plain winner line with a block holding the winner's name, phone and address. Each
 * handled state makes the button unclickable, and its click handler does nothing.
 */
package com.tordalix.ZHHX.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.model.SelfPublishMDL;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyCarListDetailActivity extends BaseActivity implements View.OnClickListener{
    TextView tv_time_detail;
    TextView tv_address_start;
    TextView tv_car_state;
    TextView tv_address_end;
    TextView tv_car_startus;
    TextView tv_car_seat;
    TextView tv_car_num;
    TextView tv_ren;
    TextView tv_ren_2;
    TextView tv_phone;
    TextView tv_address;
    LinearLayout rl_type_5;
    Button btn_phone;
    SelfPublishMDL selfPublishMDL;
    /**
     * Month and day part of the start time; the time-of-day part from the format below follows it
     * after a run of spaces on the same line.
     */
    private SimpleDateFormat day = new SimpleDateFormat("MM月" + "dd日");
    private SimpleDateFormat time = new SimpleDateFormat("HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_my_car_list_detail);
        setTitle("订单详情");
        initView();
        initData();
    }

    private void initView(){
        tv_time_detail = (TextView)findViewById(R.id.tv_time_detail);
        tv_address_start = (TextView)findViewById(R.id.tv_address_start);
        tv_car_state = (TextView)findViewById(R.id.tv_car_state);
        tv_address_end = (TextView)findViewById(R.id.tv_address_end);
        tv_car_startus = (TextView)findViewById(R.id.tv_car_startus);
        tv_car_seat = (TextView)findViewById(R.id.tv_car_seat);
        tv_car_num = (TextView)findViewById(R.id.tv_car_num);
        tv_ren = (TextView)findViewById(R.id.tv_ren);
        tv_ren_2 = (TextView)findViewById(R.id.tv_ren_2);
        tv_phone = (TextView)findViewById(R.id.tv_phone);
        tv_address = (TextView)findViewById(R.id.tv_address);
        rl_type_5 = (LinearLayout)findViewById(R.id.rl_type_5);
        btn_phone = (Button)findViewById(R.id.btn_phone);
        btn_phone.setOnClickListener(this);
    }
    private void initData(){
        //列表传入的订单数据
        selfPublishMDL = (SelfPublishMDL) getIntent().getSerializableExtra("mdl");
        if (selfPublishMDL != null){
            // getStartTime is used as milliseconds since the epoch, so both formats render the
            // same instant.
            tv_time_detail.setText(day.format(new Date(selfPublishMDL.getStartTime())) + "      " + time.format(new Date(selfPublishMDL.getStartTime())));
            tv_address_start.setText(selfPublishMDL.getStaratCity());
            tv_address_end.setText(selfPublishMDL.getEndCity());
            tv_car_seat.setText(selfPublishMDL.getVehicleSeating() + "座");
            tv_car_num.setText(selfPublishMDL.getVehicleCount() + "辆");
            // Default winner text; states 1 and 2 keep it visible, while state 3 hides it and uses
            // the winner block instead.
            tv_ren.setText("中标人：未选择");
            Date date = new Date();
            // Any other state leaves the button and both winner views as the layout defined them,
            // with tv_ren showing the default text.
            switch (selfPublishMDL.getState()){
                case 1://待抢购 status=1
                    tv_ren.setVisibility(View.VISIBLE);
                    rl_type_5.setVisibility(View.GONE);
                    // A start time already in the past overrides the pending label: a start one
                    // hour ago shows 已过期 whatever the server state, while a start later today
                    // shows 待抢购.
                    if (date.getTime() > selfPublishMDL.getStartTime()) {
                        btn_phone.setClickable(false);
                        btn_phone.setBackgroundColor(getResources().getColor(R.color.btn_gray_color));
                        btn_phone.setText("已过期");
                    } else {
                        btn_phone.setClickable(false);
                        btn_phone.setBackgroundColor(getResources().getColor(R.color.btn_gray_color));
                        btn_phone.setText("待抢购");
                    }
                    break;
                case 2://抢购失败 status=2 //安排
                    tv_ren.setVisibility(View.VISIBLE);
                    rl_type_5.setVisibility(View.GONE);
                    // Same expiry check as state 1; only the label for a future start differs.
                    if (date.getTime() > selfPublishMDL.getStartTime()) {
                        btn_phone.setClickable(false);
                        btn_phone.setBackgroundColor(getResources().getColor(R.color.btn_gray_color));
                        btn_phone.setText("已过期");
                    } else {
                        btn_phone.setClickable(false);
                        btn_phone.setBackgroundColor(getResources().getColor(R.color.btn_gray_color));
                        btn_phone.setText("安排");
                    }
                    break;
                case 3://已安排 status=3
                    btn_phone.setClickable(false);
                    btn_phone.setBackgroundColor(getResources().getColor(R.color.btn_gray_color));
                    btn_phone.setText("已安排");
                    tv_ren.setVisibility(View.GONE);
                    rl_type_5.setVisibility(View.VISIBLE);
                    // Expects getScrambleUser to be set for arranged orders; its three fields fill
                    // the block made visible just above.
                    tv_ren_2.setText("中标人："+selfPublishMDL.getScrambleUser().getName());
                    tv_phone.setText(selfPublishMDL.getScrambleUser().getPhone());
                    tv_address.setText(""+selfPublishMDL.getScrambleUser().getAddress());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the screen is forced back to portrait if the requested
        // orientation has changed.
        if(getRequestedOrientation() !=  ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onClick(View view) {

    }
}
