/*
 * Resets a forgotten password by phone: one button requests a recovery code, and the other submits
 * the phone, the code and the hashed new password. Each click starts an AsyncTask whose
 * doInBackground calls the outer method of the same name. That method builds a HashMap, passes it
 * through AddPWDUtil.mixOurParams, flattens the returned map into RequestParams with getRequest,
 * and posts it through the SyncHttpClient made in onCreate. onPostExecute closes the loading
 * dialog. On a success status it either starts the TimeCount on btnCode or closes the screen.
 */
package com.tordalix.ZHHX.activity;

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
import com.tordalix.ZHHX.net.JsonUtil;
import com.tordalix.ZHHX.net.PersistentCookieStore;
import com.tordalix.ZHHX.net.RequestParams;
import com.tordalix.ZHHX.net.SyncHttpClient;
import com.tordalix.ZHHX.utils.AddPWDUtil;
import com.tordalix.ZHHX.webService.BaseWS;
import com.tordalix.ZHHX.webService.UserNewWS;
import com.belrero.lib.util.check.CheckUtil;
import com.belrero.lib.util.encrypt.SecurityUtil;
import com.belrero.lib.widget.TimeCount;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 忘记密码
 */
public class UserForgetPwdActivity extends BaseActivity {

	private TextInputLayout tilPhone, tilPwd, tilCode;
	private EditText etPhone, etPwd, etCode;
	private Button btnCode, btnOK;
	TimeCount countTask;
	/**
	 * Hashed new password; it is set on the main thread before recoverAccount is started and read
	 * by recoverAccount() on the background thread.
	 */
	String pwd;
	private SyncHttpClient httpClient;

	private void assignViews() {
		tilPhone = (TextInputLayout) findViewById(R.id.tilPhone);
		etPhone = (EditText) findViewById(R.id.etPhone);
		tilPwd = (TextInputLayout) findViewById(R.id.tilPwd);
		etPwd = (EditText) findViewById(R.id.etPwd);
		tilCode = (TextInputLayout) findViewById(R.id.tilCode);
		etCode = (EditText) findViewById(R.id.etCode);
		btnCode = (Button) findViewById(R.id.btnCode);
		btnOK = (Button) findViewById(R.id.btnOK);
		btnCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only emptiness is checked before a code is requested; the CheckUtil.isMobileNO
				// format check runs only on submit.
				if (TextUtils.isEmpty(etPhone.getText().toString())) {
					tilPhone.setError("请输入手机号");
				} else {
					new sendRecoverCode().execute();
				}
			}
		});
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks stop at the first failure, so at most one error shows per click. A
				// 5-character password such as "12345" fails the length check, while 6 characters
				// pass.
				if (TextUtils.isEmpty(etPhone.getText().toString())) {
					tilPhone.setError("请输入手机号");
				}else if(!CheckUtil.isMobileNO(etPhone.getText().toString())){
					tilPhone.setError("请输入正确的手机号");
				} else if (TextUtils.isEmpty(etPwd.getText().toString())) {
					tilPwd.setError("请输入新密码");
				} else if (etPwd.getText().toString().length() < 6) {
					tilPwd.setError("密码长度需不少于6位");
				}  else if (TextUtils.isEmpty(etCode.getText().toString())) {
					tilCode.setError("请输入验证码");
				} else {
					try {
						// If hashing throws, only the toast shows and no task is started.
						pwd = SecurityUtil.EncoderByMd5(etPwd.getText().toString());
						new recoverAccount().execute();
					} catch (Exception e) {
						showShortToast("加密失败，请重试...");
					}
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_user_forget_pwd);
		setTitle("忘记密码");
		assignViews();
		// Created after assignViews but before any click can fire, so both background methods find
		// it set.
		httpClient = new SyncHttpClient();
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		httpClient.setCookieStore(cookieStore);
	}

	public JSONObject sendRecoverCode() {
		JSONObject result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("phone", etPhone.getText().toString());
			// The map returned by mixOurParams replaces the local one, so whatever it adds or
			// changes is what gets sent.
			map = AddPWDUtil.mixOurParams(map);
			RequestParams param = getRequest(map);
			result = httpClient.postToJson(BaseWS.Base_Url + UserNewWS.sendRecoverCode, param);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Copies every entry as a string by concatenating it with "", so a null value would be sent as
	 * the text "null". Iteration follows HashMap key order, which is not guaranteed to match
	 * insertion order.
	 */
	private RequestParams getRequest(HashMap<String, Object> parmap) {
		RequestParams param = new RequestParams();
		List<String> listKey = new ArrayList<String>(parmap.keySet());
		for (int i = 0; i < listKey.size(); i++) {
			param.put(listKey.get(i), parmap.get(listKey.get(i)) + "");
		}
		return param;
	}

	public JSONObject recoverAccount() {
		JSONObject result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The phone field used for the code request is read again here, together with the
			// typed code and the stored hash under newPasswordMD5.
			map.put("phone", etPhone.getText().toString());
			map.put("code", etCode.getText().toString());
			map.put("newPasswordMD5", pwd);
			map = AddPWDUtil.mixOurParams(map);
			RequestParams param = getRequest(map);
			result = httpClient.postToJson(BaseWS.Base_Url + UserNewWS.recoverAccount, param);
		} catch (Exception e) {
		}
		return result;
	}

	private class recoverAccount extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showLoading(UserForgetPwdActivity.this, "正在修改...");
		}

		@Override
		protected JSONObject doInBackground(String... arg0) {
			return recoverAccount();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.endLoading();
			// A null result, meaning the request threw, only dismisses the dialog; a non-success
			// status toasts the server's msg field, and success stores nothing locally before
			// closing.
			if (result != null) {
				if (JsonUtil.GetJsonStatu(result)) {
					showShortToast("修改成功");
					finish();
				} else {
					showShortToast(JsonUtil.GetString(result, "msg"));
				}
			}
		}
	}

	private class sendRecoverCode extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showLoading(UserForgetPwdActivity.this, "正在发送...");
		}

		@Override
		protected JSONObject doInBackground(String... arg0) {
			return sendRecoverCode();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.endLoading();
			if (result != null) {
				if (JsonUtil.GetJsonStatu(result)) {
					showShortToast("验证码已发送，请查收");
					// Posting to a Handler made on the main thread defers starting the TimeCount
					// until after onPostExecute returns; the TimeCount is given 60000 and 1000
					// along with btnCode.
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
