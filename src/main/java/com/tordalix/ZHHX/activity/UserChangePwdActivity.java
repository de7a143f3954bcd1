/*
 * Changes the logged-in user's password. The OK listener validates the three fields, hashes the
 * old and new passwords with SecurityUtil.EncoderByMd5, shows a loading dialog and hands the
 * request to doRequest. The reply comes back through OnHttpTaskComplete, which dismisses the
 * dialog. On success it saves the hashed new password through SPUtils and closes the screen.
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
import com.tordalix.ZHHX.common.CurrApplication;
import com.tordalix.ZHHX.utils.SPUtils;
import com.tordalix.ZHHX.webService.UserNewWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.encrypt.SecurityUtil;
import com.belrero.lib.widget.dialog.DialogHelper;

/**
 * 修改密码
 */
public class UserChangePwdActivity extends BaseActivity {

	private TextInputLayout tilOld, tilNew, tilAgain;
	private EditText etOld, etNew, etAgain;
	private Button btnOK;
	/**
	 * Hashed values; newpwd is kept in a field because OnHttpTaskComplete saves it after the
	 * request returns.
	 */
	String oldpwd,newpwd;
	Context context=this;
	private void assignViews() {
		tilOld = (TextInputLayout) findViewById(R.id.tilOld);
		etOld = (EditText) findViewById(R.id.etOld);
		tilNew = (TextInputLayout) findViewById(R.id.tilNew);
		etNew = (EditText) findViewById(R.id.etNew);
		tilAgain = (TextInputLayout) findViewById(R.id.tilAgain);
		etAgain = (EditText) findViewById(R.id.etAgain);
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Checks stop at the first failure. Example: an old password of "abc123" and a new
				// one of "abc123" both pass the 6-character length checks but hit the equality
				// check, so no request is sent. The confirm field is checked only after that.
				if (TextUtils.isEmpty(etOld.getText().toString())) {
					tilOld.setError("请输入旧密码");
				} else if (etOld.getText().toString().length() < 6) {
					tilOld.setError("密码长度需不少于6位");
				} else if (TextUtils.isEmpty(etNew.getText().toString())) {
					tilNew.setError("请输入新密码");
				} else if (etNew.getText().toString().length() < 6) {
					tilNew.setError("密码长度需不少于6位");
				}else if (etOld.getText().toString().equals(etNew.getText().toString())) {
					showShortToast("旧密码和新密码一致，请重输");
				}  else if (TextUtils.isEmpty(etAgain.getText().toString())) {
					tilAgain.setError("请再次输入新密码");
				} else if (!etAgain.getText().toString().equals(etNew.getText().toString())) {
					showShortToast("两次输入的密码不一致");
				} else {
					try {
						// Both hashes are assigned before doRequest, so the field read in
						// OnHttpTaskComplete is set; if hashing throws, neither the dialog nor the
						// request starts.
						oldpwd = SecurityUtil.EncoderByMd5(etOld.getText().toString());
						newpwd = SecurityUtil.EncoderByMd5(etNew.getText().toString());
						DialogHelper.showLoading(UserChangePwdActivity.this, "正在修改...");
						doRequest(UserNewWS.modifyPassword, UserNewWS.modifyPasswordParams(CurrApplication.mUserMdl.getUserAccount(), oldpwd, newpwd), UserNewWS.modifyPassword);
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
		setBaseContentLayout(R.layout.activity_user_change_pwd);
		setTitle("修改密码");
		assignViews();
	}

	@Override
	public void OnHttpTaskComplete(String result, String taskKey) {
		super.OnHttpTaskComplete(result, taskKey);
		DialogHelper.endLoading();
		// taskKey is not checked, so every completed request of this activity takes this path.
		JSONObject jo = JSON.parseObject(result);
		if (FastJsonUtils.getJsonStatu(jo)) {
			showMsgToast(jo);
			SPUtils.savePWD(newpwd, context);
			showShortToast("修改成功");
			finish();
		} else {
			showErrorToast(jo);
		}
	}
}
