/*
 * A time picker dialog with OK and cancel. OK formats the chosen hour and minute as a zero-padded
 * "HH:mm:00" string and passes it with the dialog to the callback. Cancel dismisses. Without a
 * callback, OK also just dismisses. After OK with a callback, the dialog stays up until that
 * callback closes it.
 */
package com.belrero.lib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.belrero.lib.R;

public class TimeDialog extends Dialog {

    Context mContext;
    TimePicker timePicker;
    Button btnCancel, btnOK;

    /**
     * Set once in the constructor. When it is null, OK behaves like cancel.
     */
    DialogOnclick dialogOkClick=null;


    public TimeDialog(Context context, DialogOnclick dialogOkClick) {
        super(context,R.style.baseCustomDialog);
        mContext = context;

        this.dialogOkClick=dialogOkClick;


        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_time, null);

        timePicker = (TimePicker) view.findViewById(R.id.timePicker);
        btnCancel = (Button)view.findViewById(R.id.btnCancel);
        btnOK = (Button)view.findViewById(R.id.btnOK);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialogOkClick!=null){
                    // getCurrentHour is 0 to 23 whatever the display mode. Padding gives 9:05 as
                    // "09:05:00", while 14:30 stays "14:30:00".
                    String hour ="" + timePicker.getCurrentHour();
                    String minute ="" + timePicker.getCurrentMinute();
                    if (timePicker.getCurrentHour() < 10) {
                        hour ="0" + timePicker.getCurrentHour();
                    }
                    if (timePicker.getCurrentMinute() < 10) {
                        minute ="0" + timePicker.getCurrentMinute();
                    }

                    // The seconds are always "00".
                    dialogOkClick.PerDialogclick(TimeDialog.this,hour + ":" + minute+":00");
                }else{
                    hideDialog();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                hideDialog();
            }
        });

        // Only outside touches are turned off, so the back key still closes the dialog.
        setCanceledOnTouchOutside(false);
        setContentView(view);

    }

    public void hideDialog(){
        dismiss();
    }
    /**
     * @ClassName: DialogOnclick
     * @Description: 按钮回调监听
     */
    public interface DialogOnclick {
        /**
         * time is a 24-hour "HH:mm:00" string.
         */
        void PerDialogclick(Dialog dialog,String time);
    }
}
