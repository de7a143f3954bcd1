/*
 * Lets a logged-in user change their nickname. The field is prefilled from the cached user model.
 * The right-hand title action validates the input and sends a modifyNickName request. On a
 * successful JSON status, OnHttpTaskComplete updates the cached model and closes the screen.
 */
package com.tordalix.ZHHX.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.common.CurrApplication;
import com.tordalix.ZHHX.webService.UserNewWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.DialogHelper;

public class ChangeUserInfoActivity extends BaseActivity {

    private EditText etName;


    private void assignViews() {
        etName = (EditText) findViewById(R.id.etName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_change_user_info);
        setTitle("修改昵称");
        assignViews();
        setRightText("保存", 0);
        if (CurrApplication.mUserMdl != null) {
            // String concatenation shows a null nickname as the text "null".
            etName.setText(CurrApplication.mUserMdl.getNickName() + "");
        }
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        // Saving requires a cached user. Empty input is rejected before any request or loading
        // dialog.
        if (CurrApplication.getInstance().mUserMdl != null) {
            if (TextUtils.isEmpty(etName.getText().toString())) {
                showShortToast("请输入昵称");
                return;
            }
            DialogHelper.showLoading(this, "正在修改...");
            doRequest(UserNewWS.modifyNickName, UserNewWS.modifyNickNameParams(CurrApplication.mUserMdl.getUserAccount(), etName.getText().toString()), UserNewWS.modifyNickName);
        } else {
            showShortToast("请先登录");
        }
    }

    @Override
    public void OnHttpTaskComplete(String result, String tag) {
        super.OnHttpTaskComplete(result, tag);
        // Every completed request is handled the same way, since this screen issues only the
        // nickname request.
        JSONObject jb = JSON.parseObject(result);
        if (FastJsonUtils.getJsonStatu(jb)) {
            showShortToast("修改成功");
            // The cached nickname is taken from the field's current text, not from the response,
            // so the local model holds what was submitted.
            CurrApplication.mUserMdl.setNickName(etName.getText().toString());
            finish();
        } else {
            showErrorToast(jb);
        }
    }
}
