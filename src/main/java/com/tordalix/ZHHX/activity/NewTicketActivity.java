/*
 * Ticketing hub with five entry rows. One row opens a ticket query screen directly; each of the
 * other four asks a different web service for a booking page URL and opens that URL in a web view.
 * Those four need a logged-in user with a non-null account. Each sends its request with the
 * service name as the id, and OnHttpTaskComplete uses that id to choose how to read the URL and
 * which web view and title to open. A loading dialog is shown before each request and closed when
 * a response arrives.
 */
package com.tordalix.ZHHX.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.common.CurrApplication;
import com.tordalix.ZHHX.common.GlobalData;
import com.tordalix.ZHHX.webService.HaiDaotripApiWS;
import com.tordalix.ZHHX.webService.JiuzhouTicketWS;
import com.tordalix.ZHHX.webService.StationAirportLineWS;
import com.tordalix.ZHHX.webService.SystemWS;
import com.tordalix.ZHHX.webService.TicketApiWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.DialogHelper;

public class NewTicketActivity extends BaseActivity implements View.OnClickListener {

	RelativeLayout rl_nayuetong, rl_ticket, rl_airport, rl_xiangzhou,rl_jiuzhou;
	Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_new_ticket);
		setTitle("票务查询");
		initView();
		initData();
	}

	private void initView() {
		rl_airport = (RelativeLayout) findViewById(R.id.rl_airport);
		rl_nayuetong = (RelativeLayout) findViewById(R.id.rl_nayuetong);
		rl_xiangzhou = (RelativeLayout) findViewById(R.id.rl_xiangzhou);
		rl_jiuzhou = (RelativeLayout) findViewById(R.id.rl_jiuzhou);
		rl_ticket = (RelativeLayout) findViewById(R.id.rl_ticket);
		rl_xiangzhou.setOnClickListener(this);
		rl_airport.setOnClickListener(this);
		rl_nayuetong.setOnClickListener(this);
		rl_jiuzhou.setOnClickListener(this);
		rl_ticket.setOnClickListener(this);
	}

	private void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// With no logged-in user a login prompt is shown; a user whose account is null gets no
		// request and no feedback. Unlike the other three requests, this one's parameters don't
		// include the account.
		case R.id.rl_nayuetong:
			if (CurrApplication.mUserMdl == null) {
				showLoginDialog();
			} else {
				if (CurrApplication.mUserMdl.getUserAccount() != null) {
					DialogHelper.showLoading(context, "");
					doRequest(TicketApiWS.fetchTicketPageUrl, TicketApiWS.fetchTicketPageUrlParams(), TicketApiWS.fetchTicketPageUrl);
				}
			}
			break;
		case R.id.rl_jiuzhou:
			if (CurrApplication.mUserMdl == null) {
				showLoginDialog();
			} else {
				if (CurrApplication.mUserMdl.getUserAccount() != null) {
					DialogHelper.showLoading(context, "");
					doRequest(JiuzhouTicketWS.getJiuZhouTripPageUrl, JiuzhouTicketWS.getJiuZhouTripPageUrlParams(CurrApplication.mUserMdl.getUserAccount()), JiuzhouTicketWS.getJiuZhouTripPageUrl);
				}
			}
			break;
		case R.id.rl_xiangzhou:
			if (CurrApplication.mUserMdl == null) {
				showLoginDialog();
			} else {
				if (CurrApplication.mUserMdl.getUserAccount() != null) {
					DialogHelper.showLoading(context, "");
					doRequest(HaiDaotripApiWS.getXiangZhouTripPageUrl, HaiDaotripApiWS.getXiangZhouTripPageUrlParams(CurrApplication.mUserMdl.getUserAccount()), HaiDaotripApiWS.getXiangZhouTripPageUrl);
				}
			}

			break;
		case R.id.rl_airport:
			if (CurrApplication.mUserMdl == null) {
				showLoginDialog();
			} else {
				if (CurrApplication.mUserMdl.getUserAccount() != null) {
					DialogHelper.showLoading(context, "");
					doRequest(StationAirportLineWS.getAirPortLinePageUrl, StationAirportLineWS.getAirPortLinePageUrlParams(CurrApplication.mUserMdl.getUserAccount()),
							StationAirportLineWS.getAirPortLinePageUrl);
				}
			}

			break;
		case R.id.rl_ticket:
			// The only entry that needs no login and sends no request.
			openActivity(TicketInquireActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void OnHttpTaskComplete(String result, String id) {
		super.OnHttpTaskComplete(result, id);
		DialogHelper.endLoading();
		// Every successful branch needs a non-empty URL; otherwise a toast asks the user to try
		// again later. A failed status shows the server error through showErrorToast.
		JSONObject object = JSON.parseObject(result);
		if (FastJsonUtils.getJsonStatu(object)) {
			if (id.equals(TicketApiWS.fetchTicketPageUrl)) {
				// This service returns the URL in a "url" field of the data, while the other
				// services return it as the data value itself, read through getData.
				String url = FastJsonUtils.getDataString(object, "url");
				if (!TextUtils.isEmpty(url)) {
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					bundle.putString("title", "票务查询");
					openActivity(TicketWebViewActivity.class, bundle);
				} else
					showShortToast("获取不到链接，请稍后再试");
			} else if (id.equals(StationAirportLineWS.getAirPortLinePageUrl)) {
				String url = FastJsonUtils.getData(object);
				if (!TextUtils.isEmpty(url)) {
					// The airport, Xiangzhou and Jiuzhou pages reset GlobalData.Plan_Trip to -1
					// and pass needTitle as false to the web view they open.
					GlobalData.Plan_Trip = -1;
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					bundle.putString("title", "选择班次");
					bundle.putBoolean("needTitle", false);
					openActivity(PayWebViewActivity.class, bundle);
				} else
					showShortToast("获取不到链接，请稍后再试");
			} else if (id.equals(HaiDaotripApiWS.getXiangZhouTripPageUrl)) {
				String url = FastJsonUtils.getData(object);
				if (!TextUtils.isEmpty(url)) {
					GlobalData.Plan_Trip = -1;
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					bundle.putString("title", "香洲港");
					bundle.putBoolean("needTitle", false);
					openActivity(PayWebViewActivity.class, bundle);
				} else
					showShortToast("获取不到链接，请稍后再试");
			} else if (id.equals(JiuzhouTicketWS.getJiuZhouTripPageUrl)) {
				String url = FastJsonUtils.getData(object);
				if (!TextUtils.isEmpty(url)) {
					GlobalData.Plan_Trip = -1;
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					bundle.putString("title", "九洲港");
					bundle.putBoolean("needTitle", false);
					// Only Jiuzhou opens PayWebViewJiuzhouActivity instead of PayWebViewActivity.
					openActivity(PayWebViewJiuzhouActivity.class, bundle);
				} else
					showShortToast("获取不到链接，请稍后再试");
			} else if (id.equals(SystemWS.getTicketUrl)) {
				// A SystemWS.getTicketUrl response opens the payment web view without the
				// needTitle flag and without resetting Plan_Trip.
				String url = FastJsonUtils.getData(object);
				if (!TextUtils.isEmpty(url)) {
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					bundle.putString("title", "票务查询");
					openActivity(PayWebViewActivity.class, bundle);
				} else
					showShortToast("获取不到链接，请稍后再试");
			}
		} else {
			showErrorToast(object);
		}
	}

	/**
	 * Failure and network callbacks pass the message to the base class and then show it as a short
	 * toast.
	 */
	@Override
	public void OnHttpFailure(String msg) {
		super.OnHttpFailure(msg);
		showShortToast(msg);
	}

	@Override
	public void OnHttpNetWork(String msg) {
		super.OnHttpNetWork(msg);
		showShortToast(msg);
	}

}
