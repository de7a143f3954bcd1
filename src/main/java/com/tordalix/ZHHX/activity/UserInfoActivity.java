/*
 * Shows the signed-in user's avatar, nickname and phone from CurrApplication.mUserMdl, and lets
 * the user change the avatar or open the screens that edit name, password and phone. onResume
 * reloads the views from the shared model each time the screen comes back. An avatar change runs
 * as a chain: the picker leaves a bitmap in PhotoPickUtils.headPic, onActivityResult encodes it
 * and sends an uploadIcon request, and OnHttpTaskComplete answers a successful upload by sending a
 * login request with the stored phone and password. The login reply then replaces the shared user
 * model and redraws the avatar.
 */
package com.tordalix.ZHHX.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.belrero.lib.util.image.ImageUtil;
import com.belrero.lib.widget.dialog.DialogHelper;
import com.belrero.lib.widget.photopicker.PhotoPickUtils;
import com.belrero.sharelib.ShareHelper;

import java.util.ArrayList;

public class UserInfoActivity extends BaseActivity {
    private LinearLayout llIcon, llName, llPwd,llPhone;
    private ImageView ivIcon;
    private TextView tvName, tvPhone;


    private String wechat_app_appid;
    private String wechat_app_appsecret;

    ShareHelper shareHelper;

    String nickname;
    String bindcode;
    /**
     * Holds the activity itself; OnHttpTaskComplete uses it for SPUtils lookups and the loading
     * dialog.
     */
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBaseContentLayout(R.layout.activity_user_info);
        setTitle("我的资料");
        assignViews();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The views are filled in onResume, not onCreate, so changes saved in the name or phone
        // screens show when the user returns here.
        initData();
    }
    /**
     * 初始化微信组件
     *
     */
    private void initShare() {

        wechat_app_appid = getResources().getString(R.string.wechat_app_appid);
        wechat_app_appsecret = getResources().getString(R.string.wechat_app_appsecret);

        shareHelper = new ShareHelper(this);
        shareHelper.setWeiXin(wechat_app_appid, wechat_app_appsecret);

    }

    private void assignViews() {
        llIcon = (LinearLayout) findViewById(R.id.llIcon);
        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        llName = (LinearLayout) findViewById(R.id.llName);
        tvName = (TextView) findViewById(R.id.tvName);
        llPhone = (LinearLayout) findViewById(R.id.llPhone);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        llPwd = (LinearLayout) findViewById(R.id.llPwd);
        llIcon.setOnClickListener(onClickListener);
        llName.setOnClickListener(onClickListener);
        llPwd.setOnClickListener(onClickListener);
        llPhone.setOnClickListener(onClickListener);
    }
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llIcon:
                    // Picking is refused without a user because the upload later reads the account
                    // from mUserMdl; the picker starts with an empty selection list.
                    if (CurrApplication.mUserMdl != null)
                        PhotoPickUtils.startPickByHeadPic(UserInfoActivity.this, new ArrayList<String>(), 1);
                    else
                        showShortToast("请先登录");
                    break;
                case R.id.llName:
                    // The name, password and phone rows open their own screens with no login check
                    // here.
                    openActivity(ChangeUserInfoActivity.class);
                    break;
                case R.id.llPwd:
                    openActivity(UserChangePwdActivity.class);
                    break;
                case R.id.llPhone:
                    openActivity(UserChangePhoneActivity.class);
                    break;
            }
        }
    };

    private void initData() {
        // With no user in the shared model nothing is set, and the views keep their layout
        // defaults.
        if (CurrApplication.mUserMdl != null) {
            // An empty icon URL skips loading, so the image view keeps whatever it already shows.
            if (!TextUtils.isEmpty(CurrApplication.mUserMdl.getUserIcon()))
                CurrApplication.imgHelper.loadCircleImage(UserInfoActivity.this, CurrApplication.mUserMdl.getUserIcon(), ivIcon);

            tvName.setText("" + CurrApplication.mUserMdl.getNickName());
            // A null or empty phone sets blank text, so an older value is not left on screen.
            if (!TextUtils.isEmpty(CurrApplication.mUserMdl.getPhone()))
                tvPhone.setText("" + CurrApplication.mUserMdl.getPhone());
            else
                tvPhone.setText("");
        }
    }

    @Override
    public void OnHttpTaskComplete(String json, String action) {
        super.OnHttpTaskComplete(json, action);
        JSONObject result = JSON.parseObject(json);
        if(action.equals(UserNewWS.uploadIcon)){
            if(FastJsonUtils.getJsonStatu(result)) {
                //1、调用login接口重新登录账号刷新头像
                doRequest(UserNewWS.login, UserNewWS.loginParams
                        (SPUtils.getPhone(context), SPUtils.getPWD(context)), UserNewWS.login);
                DialogHelper.showLoading(context, "");
            }
            else
                showErrorToast(result);
        }
        else if (action.equals(UserNewWS.login)) {
            if (FastJsonUtils.getJsonStatu(result)) {
                DialogHelper.endLoading();
                // Replacing the shared model here means every screen that reads
                // CurrApplication.mUserMdl sees the new avatar URL from now on.
                UserMDL mdl = FastJsonUtils.parseDataObjectJSON(result, UserMDL.class);
                CurrApplication.mUserMdl = mdl;
                CurrApplication.imgHelper.loadCircleImage(UserInfoActivity.this, mdl.getUserIcon(), ivIcon);
                showMsgToast(result);
            } else
                showErrorToast(result);
        }
    }

    private void uploadImageFromOSS(String url) {
        try {
            DialogHelper.showLoading(this, "正在上传头像...");

            ImageUtil.encodeBitmap(url);

        } catch (Exception e) {
            DialogHelper.endLoading();
            showShortToast("上传图片失败，请重试...");
        }
    }

    /**
     * Encodes the picked bitmap to a string and sends it with the user's account as an uploadIcon
     * request; any exception while encoding or building the request closes the loading dialog and
     * shows a retry toast.
     */
    private void uploadImageFromOSS(Bitmap bitmap) {
        try {

            DialogHelper.showLoading(this, "正在上传头像...");

            String encodeimage = ImageUtil.encodeBitmap(bitmap);

            doRequest(UserNewWS.uploadIcon,UserNewWS.uploadIconParams(CurrApplication.mUserMdl.getUserAccount(), encodeimage),UserNewWS.uploadIcon);

        } catch (Exception e) {
            DialogHelper.endLoading();
            showShortToast("上传图片失败，请重试...");
        }
    }


    private void modifyHeadPic(String headpic) {
        DialogHelper.showLoading(this, "正在上传头像...");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (PhotoPickUtils.headPic != null) {
                uploadImageFromOSS(PhotoPickUtils.headPic);
            }
            PhotoPickUtils.headPic.recycle();
            PhotoPickUtils.headPic = null;

        } catch (Exception e) {
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only the first result is checked; an empty result array, as after a cancelled request,
        // is treated the same as a denial.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            DialogHelper.showLongTost(this, "No read storage permission! Cannot perform the action.");
        }
    }


}
