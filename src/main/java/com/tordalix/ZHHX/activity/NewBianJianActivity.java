/*
 * Shows the border-inspection menu and opens one of three screens for live information, video, or
 * inspection status. Each entry's view is wired to onClick, which maps its id to the target
 * activity.
 */
package com.tordalix.ZHHX.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;

//边检
public class NewBianJianActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout rl_bianjian_mes;//实时信息
    RelativeLayout rl_bianjian_video;//视频
    RelativeLayout rl_bianjian_status;//边检状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_new_bian_jian);
        setTitle("边检通关");

        initView();
        initData();
    }

    private void initView(){
        rl_bianjian_status = (RelativeLayout)findViewById(R.id.rl_bianjian_status);
        rl_bianjian_video = (RelativeLayout)findViewById(R.id.rl_bianjian_video);
        rl_bianjian_mes = (RelativeLayout)findViewById(R.id.rl_bianjian_mes);
        rl_bianjian_mes.setOnClickListener(this);
        rl_bianjian_video.setOnClickListener(this);
        rl_bianjian_status.setOnClickListener(this);
    }
    private void initData(){

    }

    @Override
    public void onClick(View view) {
        // Only the target class is passed to openActivity, and ids other than the three entries do
        // nothing.
        switch (view.getId()){
            case R.id.rl_bianjian_mes:
                openActivity(BianjianActivity.class);
                break;
            case R.id.rl_bianjian_video:
                openActivity(NewFrontierInspectionActivity.class);
                break;
            case R.id.rl_bianjian_status:
                openActivity(BianJianStatusActivity.class);
                break;
            default:
                break;
        }
    }
}
