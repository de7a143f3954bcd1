/*
 * A dialog wrapping a DatePicker: OK formats the picked day and hands it with the dialog to the
 * DialogOnclick callback, which then has to dismiss it; Cancel only dismisses.
 */
package com.belrero.lib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.belrero.lib.R;

/**
 * 日期选择弹框，结果为"yyyy-MM-dd"。取消只关闭，不回调。
 */
public class DateDialog extends Dialog {
    DatePicker datePicker;
    Button btnCancel, btnOK;
    DialogOnclick dialogOkClick;

    public DateDialog(Context context, DialogOnclick dialogOkClick) {
        super(context, R.style.baseCustomDialog);
        this.dialogOkClick = dialogOkClick;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_date, null);
        datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnOK = (Button) view.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DateDialog.this.dialogOkClick != null) {
                    // getMonth is zero-based, so month index 2 prints as 03; %02d pads the day,
                    // turning 5 into 05.
                    String date = String.format("%04d-%02d-%02d", datePicker.getYear(),
                            datePicker.getMonth() + 1, datePicker.getDayOfMonth());
                    DateDialog.this.dialogOkClick.PerDialogclick(DateDialog.this, date);
                } else {
                    // Without a callback OK behaves like Cancel.
                    dismiss();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Touches outside do not close it, so it closes only through the buttons or the back key.
        setCanceledOnTouchOutside(false);
        setContentView(view);
    }

    /**
     * Receives the dialog so the caller can dismiss it after using the date.
     */
    public interface DialogOnclick {
        void PerDialogclick(Dialog dialog, String date);
    }
}
