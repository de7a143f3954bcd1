/*
 * Lets the logged-in user bind a phone number in two steps: request a verification code for the
 * entered number, then submit the number with that code. Each button click validates the fields in
 * onClick and, if they pass, starts one of two AsyncTask subclasses. Each task's doInBackground
 * calls the outer method of the same name, which posts to the server through the shared
 * SyncHttpClient. Each task's onPostExecute closes the loading dialog and reads the JSON status.
 * After a successful bind, the number is stored on CurrApplication.mUserMdl and through SPUtils
 * before the screen closes.
 */
package com.tordalix.ZHHX.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.common.CurrApplication;
import com.tordalix.ZHHX.net.JsonUtil;
import com.tordalix.ZHHX.net.PersistentCookieStore;
import com.tordalix.ZHHX.net.RequestParams;
import com.tordalix.ZHHX.net.SyncHttpClient;
import com.tordalix.ZHHX.utils.SPUtils;
import com.tordalix.ZHHX.webService.BaseWS;
import com.tordalix.ZHHX.webService.UserNewWS;
import com.belrero.lib.util.check.CheckUtil;
import com.belrero.lib.widget.TimeCount;
import com.belrero.lib.widget.dialog.DialogHelper;

import org.json.JSONObject;

/**
 * 绑定手机
 */
public class UserChangePhoneActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Used as the context for the bind task's loading dialog and for SPUtils when the number is
	 * saved.
	 */
	Context context=this;
	TextInputLayout tilPhone, tilCode;
	EditText etPhone, etCode;
	Button btnCode, btnOK;
	SyncHttpClient httpClient;
	/**
	 * Each successful code request assigns a new TimeCount here.
	 */
	TimeCount countTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_user_change_phone);
		setTitle("绑定手机");
		initView();
		initData();
	}
	private void initView() {
		tilPhone = (TextInputLayout) findViewById(R.id.tilPhone);
		tilCode = (TextInputLayout) findViewById(R.id.tilCode);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etCode = (EditText) findViewById(R.id.etCode);
		btnCode = (Button) findViewById(R.id.btnCode);
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);
		btnCode.setOnClickListener(this);
		// Built here, before any click can fire, because both request methods read this field on
		// the background thread; the cookie store is attached so that both requests go through the
		// same store.
		httpClient = new SyncHttpClient();
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		httpClient.setCookieStore(cookieStore);
	}
	private void initData() {
	}
	@Override
	public void onClick(View view) {
		// Checks run in order and stop at the first failure, so one click shows at most one error;
		// the phone must pass both the emptiness check and the CheckUtil.isMobileNO check before
		// either request starts.
		switch (view.getId()) {
		case R.id.btnOK:
			if (TextUtils.isEmpty(etPhone.getText().toString())) {
				tilPhone.setError("请输入手机号");
			}else if(!CheckUtil.isMobileNO(etPhone.getText().toString())){
				tilPhone.setError("请输入正确的手机号");
			}else if (TextUtils.isEmpty(etCode.getText().toString())) {
				tilCode.setError("请输入验证码");
			} else {
				// new bindPhone() names the inner AsyncTask class, while bindPhone() without new
				// calls the outer request method; Java tells them apart by context.
				new bindPhone().execute();
			}
			break;
		case R.id.btnCode:
			if (TextUtils.isEmpty(etPhone.getText().toString())) {
				tilPhone.setError("请输入手机号");
			}else if(!CheckUtil.isMobileNO(etPhone.getText().toString())){
				tilPhone.setError("请输入正确的手机号");
			}else{
				new sendValidPhoneCode().execute();
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * Runs on the AsyncTask's background thread; any exception leaves result null, which the
	 * task's onPostExecute treats as nothing to report.
	 */
	public JSONObject sendValidPhoneCode() {
		JSONObject result = null;
		try {
			RequestParams params = new RequestParams();
			params.put("phone", etPhone.getText().toString());
			params.put("userAccount", CurrApplication.mUserMdl.getUserAccount());
			result = httpClient.postToJson(BaseWS.Base_Url + UserNewWS.sendValidPhoneCode, params);
		} catch (Exception e) {

		}
		return result;
	}
	public JSONObject bindPhone() {
		JSONObject result = null;
		try {
			RequestParams params = new RequestParams();
			params.put("phone", etPhone.getText().toString());
			params.put("userAccount", CurrApplication.mUserMdl.getUserAccount());
			// Adds the typed code to the same phone and userAccount fields that sendValidPhoneCode
			// sends.
			params.put("code", etCode.getText().toString());
			result = httpClient.postToJson(BaseWS.Base_Url + UserNewWS.bindPhone, params);
		} catch (Exception e) {

		}
		return result;
	}
	private class bindPhone extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showLoading(context, "正在发送···");
		}

		@Override
		protected JSONObject doInBackground(String... arg0) {
			return bindPhone();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.endLoading();
			// A null result, meaning the request threw, only dismisses the dialog with no toast; a
			// non-success status shows the server's msg field.
			if (result != null) {
				if (JsonUtil.GetJsonStatu(result)) {
					showShortToast("手机号码绑定成功！");
					// Local state changes only after the server reports success, and the number is
					// read again from the field rather than taken from what was sent.
					CurrApplication.mUserMdl.setPhone(etPhone.getText().toString());
					SPUtils.savePhone(etPhone.getText().toString(), context);
					finish();
				} else {
					showShortToast(JsonUtil.GetString(result, "msg"));
				}
			}
		}
	}
	private class sendValidPhoneCode extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showLoading(UserChangePhoneActivity.this, "正在发送···");
		}

		@Override
		protected JSONObject doInBackground(String... arg0) {
			return sendValidPhoneCode();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.endLoading();
			if (result != null) {
				if (JsonUtil.GetJsonStatu(result)) {
					showShortToast("验证码已发送，请查收");
					// The Handler is created on the main thread inside onPostExecute, so the
					// runnable runs on the main looper after this callback returns; it starts a
					// TimeCount on btnCode with 60000 and 1000 as arguments.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							countTask = new TimeCount(60000, 1000, btnCode);
							countTask.start();
						}
					});
				} else {
					showShortToast(JsonUtil.GetString(result, "msg"));
				}
			}
		}
	}
}
