/*
 * Collects a complaint or suggestion and submits it. Two pairs of rows act as single-choice
 * toggles for "public" and for sex, alongside eight text fields and a photo picker. On submit, the
 * fields are checked in a fixed order, and the first failure shows a toast and stops. If every
 * check passes, a loading dialog opens, the first picked photo is encoded, and the request is sent
 * with ComplainWS.submitComplatin as its flag. OnHttpTaskComplete closes the dialog and finishes
 * the screen when the response status is true. Touches outside the edit fields hide the soft
 * keyboard.
 */
package com.tordalix.ZHHX.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.utils.DisplayUtils;
import com.tordalix.ZHHX.utils.JudgeUtils;
import com.tordalix.ZHHX.webService.ComplainWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.check.CheckUtil;
import com.belrero.lib.util.image.ImageUtil;
import com.belrero.lib.widget.dialog.DialogHelper;
import com.belrero.lib.widget.photopicker.widget.MultiPickResultView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ComplaintAdviceActivity extends BaseActivity implements View.OnClickListener {
	
	
	RelativeLayout rl_open_no,rl_open_yes,rl_sex_men,rl_sex_women;
	ImageView iv_open_no,iv_open_yes,iv_sex_men,iv_sex_women;
	Button btn_advice_submit;
	TextView tv_open_yes,tv_open_no,tv_sex_man,tv_sex_women;
	EditText et_advice_title,et_advice_content,et_advice_card,et_advice_phone,et_advice_mail,
			et_advice_telephone,et_advice_addmail,et_advice_address;
	/**
	 * Defaults are male and not public; initView sets the matching selected icons, so the defaults
	 * and those icons must change together.
	 */
	Boolean isMen = true;
	Boolean isOpen = false;

	/**
	 * Photo picker backed by the photos list; its picks are read back through getPhotos at submit
	 * time.
	 */
	MultiPickResultView recyclerView;
	ArrayList<String> photos = new ArrayList<>();
	String image = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_complaint_advice);
		setTitle("投诉建议");

		initView();
	}

	private void initView() {
		rl_open_no = (RelativeLayout) findViewById(R.id.rl_open_no);
		rl_open_yes = (RelativeLayout) findViewById(R.id.rl_open_yes);
		rl_sex_men = (RelativeLayout) findViewById(R.id.rl_sex_men);
		rl_sex_women = (RelativeLayout) findViewById(R.id.rl_sex_women);
		iv_open_no = (ImageView) findViewById(R.id.iv_open_no);
		iv_open_yes = (ImageView) findViewById(R.id.iv_open_yes);
		iv_sex_men = (ImageView) findViewById(R.id.iv_sex_men);
		iv_sex_women = (ImageView) findViewById(R.id.iv_sex_women);
		tv_open_yes = (TextView) findViewById(R.id.tv_open_yes);
		tv_open_no = (TextView) findViewById(R.id.tv_open_no);
		tv_sex_man = (TextView) findViewById(R.id.tv_sex_man);
		tv_sex_women = (TextView) findViewById(R.id.tv_sex_women);
		et_advice_title = (EditText) findViewById(R.id.et_advice_title);
		et_advice_content = (EditText) findViewById(R.id.et_advice_content);
		et_advice_card = (EditText) findViewById(R.id.et_advice_card);
		et_advice_phone = (EditText) findViewById(R.id.et_advice_phone);
		et_advice_mail = (EditText) findViewById(R.id.et_advice_mail);
		et_advice_telephone = (EditText) findViewById(R.id.et_advice_telephone);
		et_advice_addmail = (EditText) findViewById(R.id.et_advice_addmail);
		et_advice_address = (EditText) findViewById(R.id.et_advice_address);
		btn_advice_submit = (Button) findViewById(R.id.btn_advice_submit);
		recyclerView = (MultiPickResultView) findViewById(R.id.recycler_view);
		recyclerView.init(this, 1, photos,
				1);
		btn_advice_submit.setOnClickListener(this);
		rl_open_yes.setOnClickListener(this);
		rl_open_no.setOnClickListener(this);
		rl_sex_women.setOnClickListener(this);
		rl_sex_men.setOnClickListener(this);
		iv_open_no.setImageResource(R.mipmap.ic_advice_choice);
		iv_sex_men.setImageResource(R.mipmap.ic_advice_choice);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards picker results so the picker can record the photos the user picked.
		recyclerView.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		// Only the first grant result is checked; an empty result or a denial shows the long
		// toast.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			return;
		}
		DialogHelper.showLongTost(this, "No read storage permission! Cannot perform the action.");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_open_yes:
				// A tap on the option that is already selected is ignored, so the icons are
				// redrawn only when the choice changes.
				if(!isOpen) {
					isOpen = true;
					setOpenView(isOpen);
				}
				break;
			case R.id.rl_open_no:
				if(isOpen) {
					isOpen = false;
					setOpenView(isOpen);
				}
				break;
			case R.id.rl_sex_men:
				if(!isMen) {
					isMen = true;
					setSexView(isMen);
				}
				break;
			case R.id.rl_sex_women:
				if(isMen) {
					isMen = false;
					setSexView(isMen);
				}
				break;
			case R.id.btn_advice_submit:
				String title = et_advice_title.getText().toString();
				String content = et_advice_content.getText().toString();
				String cardid = et_advice_card.getText().toString();
				String phone = et_advice_phone.getText().toString();
				String mail = et_advice_mail.getText().toString();
				String tel = et_advice_telephone.getText().toString();
				String code = et_advice_addmail.getText().toString();
				String address = et_advice_address.getText().toString();
				String isopen,sex;
				// Choices become the strings the request sends: public is "1" and not public "2";
				// male is "1" and female "0".
				if(isOpen){
					isopen = "1";
				}else{
					isopen = "2";
				}
				if(isMen){
					sex = "1";
				}else{
					sex = "0";
				}
				// Checks run as title, content, ID card (presence then format), mobile (presence
				// then format), email (presence then format), telephone, postal code from
				// et_advice_addmail, then address. Only the first failing check shows its toast,
				// and nothing is sent.
				if(title != null && !TextUtils.isEmpty(title)){
					if(content != null && !TextUtils.isEmpty(content)){
						if(cardid != null && !TextUtils.isEmpty(cardid)){
							// An invalid ID card shows a toast and breaks out of the switch. If
							// IDCardValidate throws ParseException, the stack trace is printed and
							// checking goes on to the phone fields.
							try {
								if(!JudgeUtils.IDCardValidate(cardid)){
									showShortToast("身份证格式不合法，请重新确认！");
								    break;
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
							if(phone != null && !TextUtils.isEmpty(phone)){
								if(CheckUtil.isMobileNO(phone)){
									if(mail != null && !TextUtils.isEmpty(mail)){
										if(CheckUtil.isEmail(mail)){
											if(tel != null && !TextUtils.isEmpty(tel)){
												if(code != null && !TextUtils.isEmpty(code)){
													if(address != null && !TextUtils.isEmpty(address)) {
														// The loading dialog opened here is closed in
														// OnHttpTaskComplete.
														DialogHelper.showLoading(this, "");
														// Only the first picked photo is encoded. With no
														// photo, image is the empty string.
														image = "";
														if (recyclerView.getPhotos() != null && recyclerView.getPhotos().size() > 0) {
															image = ImageUtil.encodeBitmap(recyclerView.getPhotos().get(0));
														}
														// The third argument is the flag that
														// OnHttpTaskComplete compares against to recognise
														// this submission.
														doRequest(ComplainWS.submitComplatinNew,
																ComplainWS.submitComplatinNewParams(title, content, isopen,
																		cardid, phone, mail, sex, tel, code, address, image),
																ComplainWS.submitComplatin);
													}else{
														showShortToast("地址不能为空！");
													}
												}else{
													showShortToast("邮编不能为空！");
												}
											}else{
												showShortToast("电话不能为空！");
											}
										}else{
											showShortToast("联系邮箱不正确，请重新填入！");
										}
									}else{
										showShortToast("联系邮箱不能为空！");
									}
								}else{
									showShortToast("联系手机号码不正确，请重新填入！");
								}
							}else{
								showShortToast("联系手机不能为空！");
							}
						}else{
							showShortToast("身份证不能为空！");
						}
					}else{
						showShortToast("请填入投诉建议！");
					}
				}else{
					showShortToast("标题不能为空！");
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Shows the chosen icon on the selected row and the unchosen icon on the other row.
	 */
	private void setSexView(Boolean isMen) {
		if(isMen){
			iv_sex_men.setImageResource(R.mipmap.ic_advice_choice);
			iv_sex_women.setImageResource(R.mipmap.ic_advice_unchoice);
		}else{
			iv_sex_men.setImageResource(R.mipmap.ic_advice_unchoice);
			iv_sex_women.setImageResource(R.mipmap.ic_advice_choice);
		}
	}
	/**
	 * Same icon swap as setSexView, applied to the public/not public rows.
	 */
	private void setOpenView(Boolean isOpen) {
		if(isOpen){
			iv_open_yes.setImageResource(R.mipmap.ic_advice_choice);
			iv_open_no.setImageResource(R.mipmap.ic_advice_unchoice);
		}else{
			iv_open_yes.setImageResource(R.mipmap.ic_advice_unchoice);
			iv_open_no.setImageResource(R.mipmap.ic_advice_choice);
		}
	}

	@Override
	public void OnHttpTaskComplete(String result, String flag) {
		super.OnHttpTaskComplete(result, flag);
		// The dialog is closed for every completed task, whatever its flag or status.
		DialogHelper.endLoading();
		JSONObject jo = JSON.parseObject(result);
		// A false status or a different flag shows no toast and keeps the screen open with the
		// entered data.
		if(FastJsonUtils.getJsonStatu(jo) && flag.equals(ComplainWS.submitComplatin)){
				showShortToast("上传成功！");
				finish();
		}
	}

	/**
	 * Lists the edit fields whose touches do not hide the keyboard.
	 */
	private List<View> getExcludeTouchHideInputViews(){
		List<View> list = new ArrayList<View>();
		list.add(et_advice_title);
		list.add(et_advice_content);
		list.add(et_advice_card);
		list.add(et_advice_phone);
		list.add(et_advice_phone);
		list.add(et_advice_mail);
		list.add(et_advice_telephone);
		list.add(et_advice_addmail);
		list.add(et_advice_address);
		return list;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs on every touch before normal dispatch, so focus changes and keyboard hiding happen
		// first.
		DisplayUtils.hideInputWhenTouchOtherView(this, ev, getExcludeTouchHideInputViews());
		return super.dispatchTouchEvent(ev);
	}
}
