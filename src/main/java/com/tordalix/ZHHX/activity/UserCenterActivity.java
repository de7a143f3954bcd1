/*
 * Personal-center screen: shows the signed-in user's avatar and nickname from the static
 * CurrApplication.mUserMdl, routes taps on its rows to other screens, and handles logout and
 * avatar upload. Logged-in state is read from that field each time, and onResume redraws the
 * header so changes made on other screens appear on return. A new avatar arrives through
 * PhotoPickUtils.headPic in onActivityResult and is uploaded as Base64. A successful upload is
 * followed by a fresh login with the stored phone and password so the global user model picks up
 * the new icon URL.
 */
package com.tordalix.ZHHX.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.belrero.lib.widget.dialog.ComfirmDialog;
import com.belrero.lib.widget.dialog.DialogHelper;
import com.belrero.lib.widget.dialog.ShowPicDialog;
import com.belrero.lib.widget.photopicker.PhotoPickUtils;

import java.util.ArrayList;

public class UserCenterActivity extends BaseActivity {
    Context context = this;

    private ImageView ivIcon;
    private TextView tvName;
    private TextView tvInfo;
    private TextView tvOrder;
    private TextView tvAdvice;
    private TextView tvShare;
    private TextView tvSetting;
    private LinearLayout llLogout;


    /**
     * One listener serves all rows. The avatar tap has three outcomes: signed out opens login, an
     * icon URL opens a viewer with that single image at index 0, and no icon opens the user info
     * screen.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivIcon:
                    if (CurrApplication.getInstance().mUserMdl == null) {
                        openActivity(LoginActivity.class);
                    } else if (!TextUtils.isEmpty(CurrApplication.getInstance().mUserMdl.getUserIcon())) {
                        ShowPicDialog picDialog = new ShowPicDialog(UserCenterActivity.this);
                        ArrayList<String> list = new ArrayList<>();
                        list.add(CurrApplication.getInstance().mUserMdl.getUserIcon());
                        picDialog.setData(list, 0);
                        picDialog.show();
                    } else {
                        openActivity(UserInfoActivity.class);
                    }
                    break;
                case R.id.tvName:
                    // The name and info rows need a signed-in user; JudgeLogin shows the login
                    // dialog otherwise.
                    JudgeLogin(ChangeUserInfoActivity.class);
                    break;
                case R.id.tvInfo:
                    JudgeLogin(UserInfoActivity.class);
                    break;
                case R.id.tvAdvice:
                    openActivity(FeedbackActivity.class);
                    break;
                case R.id.tvShare:
                    openActivity(ShareAppActivity.class);
                    break;
                case R.id.tvSetting:
                    openActivity(SettingActivity.class);
                    break;
                case R.id.llLogout:
                    showDismissDialog();
                    break;
            }
        }
    };

    private void assignViews() {
        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        tvName = (TextView) findViewById(R.id.tvName);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        tvOrder = (TextView) findViewById(R.id.tvOrder);
        tvAdvice = (TextView) findViewById(R.id.tvAdvice);
        tvShare = (TextView) findViewById(R.id.tvShare);
        tvSetting= (TextView) findViewById(R.id.tvSetting);
        llLogout = (LinearLayout) findViewById(R.id.llLogout);
        ivIcon.setOnClickListener(onClickListener);
        tvName.setOnClickListener(onClickListener);
        tvAdvice.setOnClickListener(onClickListener);
        tvOrder.setOnClickListener(onClickListener);
        tvShare.setOnClickListener(onClickListener);
        tvInfo.setOnClickListener(onClickListener);
        tvSetting.setOnClickListener(onClickListener);
        llLogout.setOnClickListener(onClickListener);

        // Initial logout visibility; onResume sets it again from the same field.
        if (CurrApplication.mUserMdl == null) {
            llLogout.setVisibility(View.GONE);
        } else {
            llLogout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_user_center);
        setTitle("个人中心");
        assignViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (CurrApplication.mUserMdl != null) {
            // With an empty icon URL the image view keeps whatever it already shows.
            if (!TextUtils.isEmpty(CurrApplication.mUserMdl.getUserIcon())) {
                CurrApplication.imgHelper.loadCircleImage(this, CurrApplication.mUserMdl.getUserIcon(), ivIcon);
            }
            tvName.setText(CurrApplication.mUserMdl.getNickName());
            llLogout.setVisibility(View.VISIBLE);
        } else {
            // Signed-out state: default icon, empty name, logout row hidden.
            ivIcon.setImageResource(R.mipmap.ic_user_center_icon);
            tvName.setText("");
            llLogout.setVisibility(View.GONE);
        }
    }

    private void showDismissDialog() {
        // The cancel button only closes the dialog; the confirm button performs the logout.
        DialogHelper.showComfirmDialog(context, "温馨提示：", "您确定要退出登录吗？", "取消", "确定", new ComfirmDialog.DialogOnclick() {
            @Override
            public void PerDialogclick(Dialog dialog) {
                dialog.dismiss();
            }
        }, new ComfirmDialog.DialogOnclick() {
            @Override
            public void PerDialogclick(Dialog dialog) {
                dialog.dismiss();
                // Clears the in-memory user and the login flag, then the stored login data, and
                // resets the header to the signed-out look right away without waiting for
                // onResume.
                if (CurrApplication.mUserMdl != null) {
                    CurrApplication.mUserMdl = null;
                    CurrApplication.islogin = false;
                }
                SPUtils.clearlogininfo(context);
                ivIcon.setImageResource(R.mipmap.ic_user_center_icon);
                tvName.setText("");
                llLogout.setVisibility(View.GONE);
                showShortToast("已成功退出登录");
            }
        });
    }

    private void JudgeLogin(Class<?> pclass) {
        if (CurrApplication.mUserMdl != null) {
            openActivity(pclass);
        } else {
            showLoginDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request and result code; it uploads only when the photo picker has left a
        // bitmap in the static PhotoPickUtils.headPic.
        try {
            if (PhotoPickUtils.headPic != null) {
                uploadImageFromOSS(PhotoPickUtils.headPic);
            }
            // The bitmap is recycled only after uploadImageFromOSS has encoded it to Base64, and
            // the field is cleared so a later result does not upload it again.
            PhotoPickUtils.headPic.recycle();
            PhotoPickUtils.headPic = null;
        } catch (Exception e) {
        }
    }

    private void uploadImageFromOSS(Bitmap headPic) {
        try {
            DialogHelper.showLoading(context, "正在上传头像...");
            // Encoding happens before the request is sent, so the Bitmap is not needed once this
            // method returns.
            String base64 = ImageUtil.encodeBitmap(headPic);
            // If no user is signed in, getUserAccount throws and the catch closes the loading
            // dialog and shows the failure toast.
            doRequest(UserNewWS.uploadIcon, UserNewWS.uploadIconParams(CurrApplication.mUserMdl
                    .getUserAccount(), base64), UserNewWS.uploadIcon);
        } catch (Exception e) {
            DialogHelper.endLoading();
            showShortToast("上传图片失败，请重试...");
        }
    }

    @Override
    public void OnHttpTaskComplete(String data, String tag) {
        super.OnHttpTaskComplete(data, tag);
        JSONObject object = JSON.parseObject(data);
        // The response tag separates the two steps of an avatar change: the upload first, then a
        // re-login.
        if (tag.equals(UserNewWS.uploadIcon)) {
            if (FastJsonUtils.getJsonStatu(object)) {
                // After a successful upload the user is logged in again with the phone and
                // password kept by SPUtils, so the reply carries the updated user record; a
                // loading dialog is shown again for this second request.
                doRequest(UserNewWS.login, UserNewWS.loginParams(SPUtils.getPhone(context),
                        SPUtils.getPWD(context)), UserNewWS.login);
               DialogHelper. showLoading(context,"");
            } else {
                showErrorToast(object);
            }
        }else if(tag.equals(UserNewWS.login)){
            if (FastJsonUtils.getJsonStatu(object)) {
                DialogHelper.endLoading();
                //登陆成功
                UserMDL userMDL = FastJsonUtils.
                        parseDataObjectJSON(object, UserMDL.class);
                // The fresh user replaces the global one, so other screens that read
                // CurrApplication.mUserMdl see the new icon URL.
                CurrApplication.mUserMdl = userMDL;
                CurrApplication.imgHelper.loadCircleImage(this, userMDL.getUserIcon(), ivIcon);
                showMsgToast(object);
            } else {
                showErrorToast(object);
            }
        }
    }
}
