/*
 * Sends user feedback text, with an optional contact phone, to the server under the stored
 * account. The submit button's listener requires non-empty feedback, posts it through
 * UserNewWS.submitSuggestion and shows a loading dialog. OnHttpTaskComplete closes the dialog and,
 * only on a successful status, confirms the submission and closes the screen.
 */
package com.tordalix.ZHHX.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.utils.SPUtils;
import com.tordalix.ZHHX.webService.UserNewWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.DialogHelper;

/**
 * 意见反馈 activity
 */

public class FeedbackActivity extends BaseActivity {

    Context context = this;

    Button btn_feedback_submit;

    EditText et_feedback_content;
    EditText et_feedback_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_feedback);
        setTitle("意见反馈");
        initView();
    }

    private void initView() {
        btn_feedback_submit = (Button) findViewById(R.id.btn_feedback_submit);
        et_feedback_content = (EditText) findViewById(R.id.et_feedback_content);
        et_feedback_phone = (EditText) findViewById(R.id.et_feedback_phone);
        btn_feedback_submit.setOnClickListener(onClickListener);
    }

    @Override
    public void OnHttpTaskComplete(String result, String action) {
        super.OnHttpTaskComplete(result, action);
        DialogHelper.endLoading();
        JSONObject jsonObject = JSON.parseObject(result);
        // A failed status leaves the screen open with no message; the loading dialog has still
        // been dismissed above.
        if (action.equals(UserNewWS.submitSuggestion)) {
            if (FastJsonUtils.getJsonStatu(jsonObject)) {
                showShortToast("意见反馈成功！");
                finish();
            }
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_feedback_submit:
                    // Only the feedback text is required. The phone field is sent as typed, even
                    // when empty, with no format check.
                    if (et_feedback_content.getText().toString() == null || et_feedback_content.getText().toString().isEmpty()) {
                        showShortToast("请输入您的意见与建议");
                    } else {
                        // The account is read from SPUtils storage for this context.
                        doRequest(UserNewWS.submitSuggestion, UserNewWS.submitSuggestionParams(SPUtils.getAccount(context), et_feedback_content.getText().toString(), et_feedback_phone.getText().toString()), UserNewWS.submitSuggestion);
                        // The dialog is shown after the request call and is closed when a response
                        // for any action arrives.
                        DialogHelper.showLoading(context, "");
                    }
                    break;
            }
        }
    };

}
