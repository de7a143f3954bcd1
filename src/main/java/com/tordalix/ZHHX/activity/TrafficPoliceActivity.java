/*
 * Offers two tiles that both open the traffic-police list screen. The bundle marks the source as
 * "jiaojing" and carries a type of 1 or 2, which chooses the list.
 */
package com.tordalix.ZHHX.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;

/**
 * 交通警察二级界面
 */
public class TrafficPoliceActivity extends BaseActivity implements OnClickListener {
	RelativeLayout rl_jiaojin_divier,rl_jiaojin_paper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_traffic_police);
		setTitle("珠海交警");
		initView();
		initData();
	}
	private void initView() {
		rl_jiaojin_divier=(RelativeLayout)findViewById(R.id.rl_jiaojin_divier);
		rl_jiaojin_paper=(RelativeLayout)findViewById(R.id.rl_jiaojin_paper);
		rl_jiaojin_divier.setOnClickListener(this);
		rl_jiaojin_paper.setOnClickListener(this);
	}

	private void initData() {
	}
	
	@Override
	public void onClick(View v) {
		// The bundle is built on every click, before the switch, so both tiles share the "main"
		// entry; a click on any other view builds it but opens nothing.
		Bundle bundle=new Bundle();
		bundle.putString("main", "jiaojing");
		switch (v.getId()) {
		case R.id.rl_jiaojin_divier:
			bundle.putInt("type", 1);
			openActivity(JiaojingListActivity.class, bundle);
			break;
		case R.id.rl_jiaojin_paper:
			bundle.putInt("type", 2);
			openActivity(JiaojingListActivity.class, bundle);
			break;
		default:
			break;
		}
	}
}
