/*
 * Registers a new user by phone number in two network steps: a verification code request, then a
 * registration post carrying the phone, the code and an MD5 hash of the password. Each button
 * checks the fields, then starts an AsyncTask whose background step calls the outer method of the
 * same name. That method posts through the shared httpClient and returns the parsed JSON, or null.
 * The task's onPostExecute then closes the loading dialog and reacts on the main thread. onCreate
 * binds the views and creates httpClient before any button can be tapped.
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

public class RegisterActivity extends BaseActivity {
    private TextInputLayout tilPhone;
    private EditText etPhone;
    private TextInputLayout tilPwd;
    private EditText etPwd;
    private TextInputLayout tilCode;
    private EditText etCode;
    private Button btnCode;
    private Button btnOK;
    /**
     * Assigned only after the server confirms that a code was sent.
     */
    TimeCount countTask;
    Context ct;
    /**
     * Holds the MD5 hash that the submit button sets just before it starts the registration task;
     * registerUserWithPhone reads it later on the background thread.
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
        btnOK.setText("提交");

        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first one that fails, so each tap shows
                // at most one error; an empty phone is caught here, before the format check.
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    tilPhone.setError("请输入手机号");
                } else if (!CheckUtil.isMobileNO(etPhone.getText().toString())) {
                    tilPhone.setError("请输入正确的手机号");
                }  else {
                    // This constructs the inner AsyncTask class sendRegisterPhoneCode, not the
                    // outer method of the same name; that method runs later inside the task's
                    // doInBackground.
                    new sendRegisterPhoneCode().execute();
                }

            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    tilPhone.setError("请输入手机号");
                } else if (!CheckUtil.isMobileNO(etPhone.getText().toString())) {
                    tilPhone.setError("请输入正确的手机号");
                } else if (TextUtils.isEmpty(etPwd.getText().toString())) {
                    tilPwd.setError("请输入密码");
                } else if (etPwd.getText().toString().length() < 6) {
                    tilPwd.setError("密码长度需不少于6位");
                } else if (TextUtils.isEmpty(etCode.getText().toString())) {
                    tilCode.setError("请输入验证码");
                } else {
                    try {
                        // Only the hash is sent; if hashing throws, no request is made and a toast
                        // asks the user to try again.
                        pwd = SecurityUtil.EncoderByMd5(etPwd.getText().toString());
                        new registerUserWithPhone().execute();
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
        setBaseContentLayout(R.layout.activity_register);
        setTitle("注册");
        assignViews();
        ct = this;
        // Both requests share this one client and its persistent cookie store, so cookies stored
        // from the code request are available to the registration request.
        httpClient = new SyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        httpClient.setCookieStore(myCookieStore);
    }

    /**
     * Runs on the background thread. AddPWDUtil.mixOurParams adds its fields to the phone map
     * before the post. Any exception is swallowed and null is returned.
     */
    public JSONObject sendRegisterPhoneCode() {
        JSONObject dt = null;
        try {
            HashMap<String, Object> p = new HashMap<>();
            p.put("phone", etPhone.getText().toString());
            p = AddPWDUtil.mixOurParams(p);
            RequestParams Params = getRequest(p);
            dt = httpClient.postToJson(BaseWS.Base_Url + UserNewWS.sendRegisterPhoneCode, Params);
        } catch (Exception e) {
        }
        return dt;
    }

    private RequestParams getRequest(HashMap<String, Object> param) {
        RequestParams params = new RequestParams();
        // Each value becomes a string through "" + value, so an Integer 6 becomes "6" and a null
        // value becomes the text "null".
        List<String> list_key = new ArrayList<>(param.keySet());
        for (int i = 0; i < list_key.size(); i++) {
            String value = "" + param.get(list_key.get(i));
            params.put(list_key.get(i), value);
        }
        return params;
    }

    public JSONObject registerUserWithPhone() {
        JSONObject dt = null;
        try {
            HashMap<String, Object> p = new HashMap<>();
            p.put("phone", etPhone.getText().toString());
            p.put("code", etCode.getText().toString());
            // pwd must already hold the hash; the submit button sets it on the main thread before
            // starting this task.
            p.put("userPasswordMD5", pwd);
            p = AddPWDUtil.mixOurParams(p);
            RequestParams Params = getRequest(p);
            dt = httpClient.postToJson(BaseWS.Base_Url + UserNewWS.registerUserWithPhone, Params);
        } catch (Exception e) {
        }
        return dt;
    }

    private class registerUserWithPhone extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPostExecute(JSONObject j) {
            super.onPostExecute(j);
            DialogHelper.endLoading();
            // A null result, from a caught exception, only closes the dialog and shows no message.
            if (j != null) {
                if (JsonUtil.GetJsonStatu(j)) {
                    showShortToast("注册成功");
                    // Success closes this screen.
                    finish();
                } else {
                    showShortToast(JsonUtil.GetString(j, "msg"));
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogHelper.showLoading( RegisterActivity.this,"正在注册...");
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return RegisterActivity.this.registerUserWithPhone();
        }
    }
    private class sendRegisterPhoneCode extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPostExecute(JSONObject j) {
            super.onPostExecute(j);
            DialogHelper.endLoading();
            if (j != null) {
                if (JsonUtil.GetJsonStatu(j)) {
                    showShortToast("验证码已发送，请查收");
                    // The Handler is created on the main thread, since onPostExecute runs there,
                    // so the posted runnable also runs on the main thread after this callback
                    // returns.
                    Handler mHandler = new Handler();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The countdown on btnCode is built only after a confirmed send, so a
                            // failed send leaves the button untouched.
                            countTask = new TimeCount(60000, 1000, btnCode);
                            countTask.start();
                        }
                    });
                } else {
                    showShortToast(JsonUtil.GetString(j, "msg"));
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogHelper.showLoading(RegisterActivity.this,"正在发送...");
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return RegisterActivity.this.sendRegisterPhoneCode();
        }
    }
}
