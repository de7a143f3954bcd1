/*
 * A two-button message dialog built from an inflated layout, with back and outside touches
 * disabled so only its buttons close it. Callers set texts and callbacks with setButtonText and
 * setperClick, then call showDialog, which fills title and content, wires both buttons and shows
 * it. A button with a callback leaves the dismissal to that callback; without one it simply
 * dismisses.
 */
package com.belrero.lib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.lib.R;

/**
 * 提示弹窗(两个按钮)
 */
public class ComfirmDialog extends Dialog {
	Context mContext;
	TextView tvTitle, tvContent;
	Button btnCancel, btnOK;
	View view;
	/**
	 * Both start null, so an unconfigured button just dismisses.
	 */
	DialogOnclick dialogOkClick = null, dialogCancelClick = null;

	public ComfirmDialog(Context context) {
		super(context, R.style.baseCustomDialog_margin20);
		mContext = context;
		view = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm,
				null, false);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvContent = (TextView) view.findViewById(R.id.tvContent);
		btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnOK = (Button) view.findViewById(R.id.btnOK);
		setContentView(view);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

	public void showDialog(String title, String content) {
		// An empty title leaves the title view as the layout defines it; a non-empty one is also
		// made visible. Empty content keeps the layout's text.
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
			tvTitle.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(content)) {
			tvContent.setText(content);
		}

		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialogOkClick != null) {
					dialogOkClick.PerDialogclick(ComfirmDialog.this);
				} else {
					hideDialog();
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialogCancelClick != null) {
					dialogCancelClick.PerDialogclick(ComfirmDialog.this);
				} else {
					hideDialog();
				}
			}
		});
		show();
	}

	/**
	 * A null cancelClick hides the cancel button and keeps any callback set earlier.
	 */
	public void setperClick(DialogOnclick okClick, DialogOnclick cancelClick) {
		dialogOkClick = okClick;
		if (cancelClick == null) {
			btnCancel.setVisibility(View.GONE);
		} else {
			dialogCancelClick = cancelClick;
		}
	}

	/**
	 * 设置按钮的文字
	 */
	public void setButtonText(String leftText, String rightText) {
		// Empty or null text hides the button rather than showing it blank.
		if (!TextUtils.isEmpty(leftText)) {
			btnCancel.setText(leftText);
		} else {
			btnCancel.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(rightText)) {
			btnOK.setText(rightText);
		} else {
			btnOK.setVisibility(View.GONE);
		}
	}

	public void hideDialog() {
		dismiss();
	}

	public interface DialogOnclick {
		/**
		 * The dialog is passed in so the callback can dismiss it.
		 */
		void PerDialogclick(Dialog dialog);
	}
}
