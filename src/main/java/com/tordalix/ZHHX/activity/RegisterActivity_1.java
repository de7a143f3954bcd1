/*
 * Offers the same phone registration screen on top of okhttp. Each button checks the fields, then
 * calls doRequest with an endpoint path, a parameter map from UserNewWS, and that same path as the
 * request id. doRequest adds extra parameters and builds the full URL. doPost sends a form POST
 * asynchronously through the shared okHttpClient and passes the outcome, on the main thread, to
 * OnHttpTaskComplete, OnHttpFailure or OnHttpNetWork along with the id. OnHttpTaskComplete closes
 * the loading dialog, then closes the screen after a successful registration or shows the server's
 * error message.
 */
package com.tordalix.ZHHX.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.utils.AddPWDUtil;
import com.tordalix.ZHHX.webService.UserNewWS;
import com.belrero.lib.data.Constant;
import com.belrero.lib.http.cookie.store.PersistentCookieStore;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.check.CheckUtil;
import com.belrero.lib.util.encrypt.SecurityUtil;
import com.belrero.lib.util.net.NetWorkUtil;
import com.belrero.lib.widget.TimeCount;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RegisterActivity_1 extends BaseActivity {
    private TextInputLayout tilPhone;
    private EditText etPhone;
    private TextInputLayout tilPwd;
    private EditText etPwd;
    private TextInputLayout tilCode;
    private EditText etCode;
    private Button btnCode;
    private Button btnOK;
    TimeCount countTask;
    /**
     * Set when the activity object is constructed, so it is already available when onCreate builds
     * the cookie manager and when the buttons show dialogs.
     */
    Context context=this;
    String pwd;
    OkHttpClient okHttpClient;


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
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    tilPhone.setError("请输入手机号");
                } else if (!CheckUtil.isMobileNO(etPhone.getText().toString())) {
                    tilPhone.setError("请输入正确的手机号");
                }  else {
                    // The endpoint path doubles as the request id that OnHttpTaskComplete
                    // compares. The answer is posted back to the main thread, so it cannot run
                    // before this click handler has shown the dialog on the next line.
                    doRequest(UserNewWS.sendRegisterPhoneCode,UserNewWS.sendRegisterPhoneCodeParams(etPhone.getText().toString()), UserNewWS.sendRegisterPhoneCode);
                    DialogHelper.showLoading( context,"正在发送...");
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
                        // The password is hashed twice, SHA-1 first and then MD5 of that result;
                        // only this hash is sent.
                        pwd = SecurityUtil.EncoderByMd5(SecurityUtil.EncoderBySHA1(etPwd.getText().toString()));
                        DialogHelper.showLoading( context,"正在提交...");
                        doRequest(UserNewWS.registerUserWithPhone,UserNewWS.registerUserWithPhoneParams(etPhone.getText().toString(),etCode.getText().toString(),pwd), UserNewWS.registerUserWithPhone);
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

        // Connect, read and write timeouts are each 30000 ms, that is 30 seconds; the cookie jar
        // keeps cookies in a store built from the activity context.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                .cookieJar(new CookiesManager(context))
                .build();
    }

    /**
     * 自动管理Cookies
     */
    private class CookiesManager implements CookieJar
    {
        private PersistentCookieStore cookieStore;

        public CookiesManager(){

        }
        public CookiesManager(Context context)
        {
            cookieStore = new PersistentCookieStore(context);
        }

        @Override
        public void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookies)
        {
            // A null or empty list is skipped, so the store is written only when a response
            // actually carries cookies.
            if (cookies != null && cookies.size() > 0)
            {
                cookieStore.add(httpUrl, cookies);

            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl httpUrl)
        {
            // Whatever the store holds for this URL is what okhttp attaches to the outgoing
            // request.
            return cookieStore.get(httpUrl);

        }
    }


    @Override
    public void doRequest(String methodUrl,HashMap<String,Object> params,final String id){
        // From here on, params refers to the map that mixOurParams returns, with its extra fields
        // added; the method path is then appended to Constant.BASE_URL.
        params= AddPWDUtil.mixOurParams(params);
        String url= Constant.BASE_URL+methodUrl;
        doPost(url, params,id);
    }

    @Override
    public void doPost(String url, HashMap<String,Object> params,final String id){
        // Without a network connection nothing is sent, and OnHttpNetWork runs at once with the id
        // on the calling thread.
        if(!NetWorkUtil.checkNet(this)){
            OnHttpNetWork(id);
        }else{
            try{
                FormBody.Builder builder = new FormBody.Builder();
                if(params!=null && params.size()>0){
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        // Each value goes through "" + value, so a null value is sent as the text
                        // "null"; a null or empty map gives an empty form body.
                        builder.add(entry.getKey(), ""+entry.getValue());
                    }
                }

                RequestBody formBody = builder.build();
                Request request = new Request.Builder().url(url).post(formBody).build();

                // enqueue returns at once and runs the call on okhttp's own threads, so the
                // callbacks below must switch to the main thread before they touch the UI.
                okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failed request ends the loading dialog and shows the busy toast, on the main thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogHelper.endLoading();
                                OnHttpFailure(id);
                            }
                        });
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            // okhttp answers on its own thread; the handler shows toasts, so it runs on the main thread
                            final String body = response.body().string();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    OnHttpTaskComplete(body, id);
                                }
                            });
                        } else {
                            // A response outside 200–299 is closed and handled like a failed call,
                            // with null passed in place of an exception.
                            response.close();
                            onFailure(call, null);
                        }

                    }
                });
            }catch (Exception e){
                // An exception while building or enqueueing the request is only printed, and no
                // callback runs.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void OnHttpTaskComplete(String result, String type) {
        super.OnHttpTaskComplete(result, type);
        DialogHelper.endLoading();
        // The result is parsed with fastjson, and FastJsonUtils decides from the parsed object
        // whether the call succeeded.
        JSONObject j= JSON.parseObject(result);
        if (FastJsonUtils.getJsonStatu(j)) {
            // Only the registration id closes the screen; a successful code request does nothing
            // more here than close the dialog.
            if (!type.equals(UserNewWS.sendRegisterPhoneCode) && type.equals(UserNewWS.registerUserWithPhone)) {
                finish();
            }
        } else {
            showShortToast(FastJsonUtils.getErrMsg(j));
        }
    }



}
