/*
 * Logs a user in with an account and password, and on success keeps the user in the application
 * and in stored preferences before closing. The login button checks both fields, hashes the
 * password with MD5 and sends the request; OnHttpTaskComplete takes the reply and fills
 * CurrApplication and SPUtils. onCreate also builds a device description string and asks for a set
 * of runtime permissions whose outcome is not acted on. The register and forgotten-password links
 * open their own screens.
 */
package com.tordalix.ZHHX.activity;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.common.CurrApplication;
import com.tordalix.ZHHX.model.UserMDL;
import com.tordalix.ZHHX.utils.SPUtils;
import com.tordalix.ZHHX.webService.UserNewWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.check.CheckPermissionUtil;
import com.belrero.lib.util.encrypt.SecurityUtil;
import com.belrero.lib.widget.dialog.DialogHelper;
import com.belrero.sharelib.ShareHelper;

/**
 * 登录页面
 */

public class LoginActivity extends BaseActivity {

    private TextInputLayout tilPhone, tilPwd;
    private EditText etPhone, etPwd;
    Context context = LoginActivity.this;
    private Button btnOK, btnRegister;
    private TextView tvForget;
    CheckPermissionUtil checkPermissionUtil;
    String name;
    /**
     * Holds the MD5 digest, not the typed text; it is set when the login is sent and saved to
     * preferences after a successful reply.
     */
    String pwd;

    /**
     * Stays empty if reading the device details fails.
     */
    String deviceparams = "";
    private String wechat_app_appid;
    private String wechat_app_appsecret;
    ShareHelper shareHelper;


    private void assignViews() {
        tilPhone = (TextInputLayout) findViewById(R.id.tilPhone);
        etPhone = (EditText) findViewById(R.id.etPhone);
        tilPwd = (TextInputLayout) findViewById(R.id.tilPwd);
        etPwd = (EditText) findViewById(R.id.etPwd);
        btnOK = (Button) findViewById(R.id.btnOK);
        tvForget = (TextView) findViewById(R.id.tvForget);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each empty field puts an error on its input layout and stops before any request,
                // the account being checked first.
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    tilPhone.setError("请输入账号");
                    return;
                }
                if (TextUtils.isEmpty(etPwd.getText().toString())) {
                    tilPwd.setError("请输入密码");
                    return;
                }
                try {
                    // The hash is kept in a field so the same value can be stored after login; if
                    // hashing or sending throws, only a toast appears and no loading dialog opens.
                    pwd = SecurityUtil.EncoderByMd5(etPwd.getText().toString());
                    doRequest(UserNewWS.login, UserNewWS.loginParams(etPhone.getText().toString(), pwd),
                            UserNewWS.login);
                    DialogHelper.showLoading(LoginActivity.this, "正在登录...");
                } catch (Exception e) {
                    showShortToast("加载失败，请重试...");
                }

            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(RegisterActivity.class);
            }
        });
        tvForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(UserForgetPwdActivity.class);
            }
        });
    }

    /**
     * 初始化分享
     */
    private void initShare() {
        // Reads the WeChat app id and secret from string resources and registers them with
        // ShareHelper.
        wechat_app_appid = getResources().getString(R.string.wechat_app_appid);
        wechat_app_appsecret = getResources().getString(R.string.wechat_app_appsecret);
        shareHelper = new ShareHelper(this);// 分享
        shareHelper.setWeiXin(wechat_app_appid, wechat_app_appsecret);
    }

    /**
     * Passed to CheckPermissionUtil in onCreate.
     */
    protected String[] needPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CAMERA,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_login);
        setTitle("登录");
        assignViews();
        //获取设备信息
        getdevice();
        //请求安卓权限
         checkPermissionUtil = new CheckPermissionUtil(this, needPermissions, new CheckPermissionUtil.CheckPermissionCallBack() {
            @Override
            public void permissionAllow() {
            }

            @Override
            public void permissionRefuse() {
            }
        });

        // Both callbacks are empty, so granting or refusing permissions changes nothing on this
        // screen.
        checkPermissionUtil.checkPermissions();
    }

    /**
     * 获取设备信息
     */
    private void getdevice() {
        try {
            // 获取设备和版本信息
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // getdevice runs before the permission request in onCreate; any exception here,
            // including one from a missing phone-state permission, is caught and deviceparams
            // stays empty.
            String deviceId = tm.getDeviceId();
            String device_model = android.os.Build.MODEL;
            String version_release = Build.VERSION.RELEASE;
            String pkName = this.getPackageName();
            String versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
            // Fields are joined with "|" in the order id|Android|model|release|versionName.
            deviceparams = deviceId + "|Android|" + device_model + "|" + version_release + "|" + versionName;
        } catch (Exception e) {

        }
    }

    @Override
    public void OnHttpTaskComplete(String result, String type) {
        super.OnHttpTaskComplete(result, type);
        // The dialog is closed before parsing, so it also ends for failed replies.
        DialogHelper.endLoading();
        Log.e("OnHttpTaskComplete", type);
        JSONObject jsonObject = JSON.parseObject(result);
        // A failed status shows the server's error toast whatever the request type.
        if (FastJsonUtils.getJsonStatu(jsonObject)) {
            if (type.equals(UserNewWS.login)) {
                UserMDL userMdl = FastJsonUtils.parseDataObjectJSON(jsonObject, UserMDL.class);
                // If the reply holds no user, nothing is saved and the screen stays open with no
                // message.
                if (userMdl != null) {
                    CurrApplication.mUserMdl = userMdl;
                    CurrApplication.islogin = true;
                    SPUtils.saveNick(userMdl.getNickName(), context);
                    SPUtils.savePhone(userMdl.getPhone(), context);
                    // pwd here is the digest from the last login tap.
                    SPUtils.savePWD(pwd, context);
                    SPUtils.saveAccount(userMdl.getUserAccount(), context);
                    showShortToast("登录成功！");
                    finish();
                }
            }
        } else {
            showErrorToast(jsonObject);
        }
    }

    private void initXG() {
    }
}
