/*
 * Shows the details of one vehicle listing, passed as the serializable "mdl" extra, and lets the
 * user phone its contact. initData fills the views once from that model. onClick dials the number
 * from the same model, so both the display and the call button do nothing when the extra is
 * missing.
 */
package com.tordalix.ZHHX.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.model.FindHaveVehicleMDL;
import com.belrero.lib.imageloader.ImageLoaderHelper;
import com.belrero.lib.util.sys.SystemUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CarPublicDetailActivity extends BaseActivity implements View.OnClickListener {
    Context context = this;
    FindHaveVehicleMDL findHaveVehicleMDL;

    ImageView im_car_pic;
    TextView tv_time_detail;
    TextView tv_address_start;
    TextView tv_address_end;
    TextView tv_car_startus;
    TextView tv_car_seat;
    TextView tv_car_num;
    TextView tv_ren;
    Button btn_phone;

    /**
     * Formats month and day only, with no year, using the default locale and time zone.
     */
    private SimpleDateFormat day = new SimpleDateFormat("MM月dd日");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_car_public_detail);
        setTitle("车辆详情");
        initView();
        initData();

    }

    private void initView() {
        im_car_pic = (ImageView) findViewById(R.id.im_car_pic);
        tv_time_detail = (TextView) findViewById(R.id.tv_time_detail);
        tv_address_start = (TextView) findViewById(R.id.tv_address_start);
        tv_address_end = (TextView) findViewById(R.id.tv_address_end);
        tv_car_startus = (TextView) findViewById(R.id.tv_car_startus);
        tv_car_seat = (TextView) findViewById(R.id.tv_car_seat);
        tv_car_num = (TextView) findViewById(R.id.tv_car_num);
        tv_ren = (TextView) findViewById(R.id.tv_ren);
        btn_phone = (Button) findViewById(R.id.btn_phone);
        btn_phone.setOnClickListener(this);
    }

    private void initData() {
        // Without the extra, every view keeps its layout default.
        findHaveVehicleMDL = (FindHaveVehicleMDL) getIntent().getSerializableExtra("mdl");
        if (findHaveVehicleMDL != null) {
            ImageLoaderHelper.getInstance().loadImage(context, findHaveVehicleMDL.getVehicleAvatar(), im_car_pic);
            tv_time_detail.setText(day.format(new Date(findHaveVehicleMDL.getStartTime())));
            tv_address_start.setText(findHaveVehicleMDL.getStartCity());
            // Concatenating with "" turns the end city into a string, so a null value is shown as
            // the text "null".
            tv_address_end.setText(findHaveVehicleMDL.getEndCity() + "");
            // Range code 1 means within the city, 2 within the province and 3 outside the
            // province. Any other value leaves the status text unchanged.
            if (findHaveVehicleMDL.getDrivingRange() == 1) {
                tv_car_startus.setText("市内");
            } else if (findHaveVehicleMDL.getDrivingRange() == 2) {
                tv_car_startus.setText("省内");
            } else if (findHaveVehicleMDL.getDrivingRange() == 3) {
                tv_car_startus.setText("省外");
            }
            tv_car_seat.setText(findHaveVehicleMDL.getVehicleSeating());
            tv_car_num.setText(findHaveVehicleMDL.getAvailableVehicleCount());
            // The contact label shows the company name from the listing's nested user info. That
            // user info must be non-null here and in onClick.
            tv_ren.setText("联系人：" + findHaveVehicleMDL.getUserInfo().getCompanyName());
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_phone:
                if (findHaveVehicleMDL != null) {
                    // Hands the contact phone from the listing's user info to the library dialer
                    // helper.
                    SystemUtil.CallPhone2(context, findHaveVehicleMDL.getUserInfo().getPhone());
                }
                break;
        }


    }
}
