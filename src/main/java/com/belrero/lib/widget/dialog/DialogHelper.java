/*
 * Static entry points for the library's loading dialog, confirm dialogs, toasts, pickers and a
 * bottom choice list. The loading dialog is one static instance reused across calls and cleared by
 * endLoading. Each confirm, time and date call builds a new dialog and stores it in a static field
 * that holds only the latest one. showChooseWindow keeps its popup, views and adapter in static
 * fields and fills the shared msgs list. Exceptions in the loading and toast methods are
 * swallowed, so a failure shows only as nothing appearing.
 */
package com.belrero.lib.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrero.lib.R;
import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.adapter.lv.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog管理类
 *
 */
public class DialogHelper {
	/**
	 * One loading dialog shared by all callers while it shows; it keeps the context it was built with.
	 */
	private static LoadingDialog dialog;
	/**
	 * The last Activity given to showChooseWindow. The adapter and the entry animation use it as
	 * their context.
	 */
	private static Activity activity;
	private static PopupWindow popupWindow;
	private static LinearLayout ll_popup;
	private static RelativeLayout rl_pop_parent;
	private static ListView lv_pop;
	private static CommonAdapter<String> adapter;
	/**
	 * One list shared across calls. showChooseWindow replaces its contents each time.
	 */
	private static List<String> msgs = new ArrayList<String>();

    /**
     * Only the latest confirm dialog is kept here. Earlier ones stay on screen until their own
     * buttons close them.
     */
    private static ComfirmDialog comfirmDialog;

    private static TimeDialog timeDialog;
    private static DateDialog dateDialog;

	public static void showLoading(Context c, String msg) {
		try {
			// Reused while showing, so a repeated call only updates the message; one closed by back
			// (perhaps on a screen since finished) is built again with this caller's context.
			if (dialog == null || !dialog.isShowing()) {
				dialog = new LoadingDialog(c, R.style.baseCustomDialog);
				dialog.initLoading();
				dialog.setCanceledOnTouchOutside(false);
			}
			dialog.setMsg(msg);
			if (!dialog.isShowing()) {
				dialog.show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 取消 结束LoadingDialog
	 */
	public static void endLoading() {
		try {
			// The instance is cleared only when it is showing; one dismissed elsewhere is replaced
			// by the next showLoading.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {
		}
	}

    /**
     * 显示自定义消息提示框(中间)
     *
     * @param content  提示内容
     */
    public static void showComfirmDialog(Context mContext, String content) {
        // An empty title keeps the layout's default title. Both buttons keep their layout texts
        // and just dismiss.
        comfirmDialog = new ComfirmDialog(mContext);
        comfirmDialog.showDialog("", content);
    }

    /**
     * 显示自定义消息提示框(中间或者中间靠左)
     *
     * @param content  提示内容
     * @param title    标题，如果没有就传空，有就会显示
     */
    public static void showComfirmDialog(Context mContext, String title, String content) {
        comfirmDialog = new ComfirmDialog(mContext);
        comfirmDialog.showDialog(title, content);
    }

    /**
     * 显示自定义消息提示框(自定义按钮文字)
     *
     * @param title    标题，如果没有就传空，有就会显示
     * @param content  提示内容
     */
    public static void showComfirmDialog(Context mContext, String title, String content, String leftText, String rightText) {
        comfirmDialog = new ComfirmDialog(mContext);
        // An empty leftText or rightText hides that button.
        comfirmDialog.setButtonText(leftText, rightText);
        comfirmDialog.showDialog(title, content);
    }

    /**
     * 显示自定义消息提示框(自定义按钮文字和点击事件)
     *
     * @param title    标题，如果没有就传空，有就会显示
     * @param content  提示内容
     */
    public static void showComfirmDialog(Context mContext, String title, String content, String leftText,
                                         String rightText, ComfirmDialog.DialogOnclick cancelListener, ComfirmDialog.DialogOnclick okListener) {
        comfirmDialog = new ComfirmDialog(mContext);
        comfirmDialog.setButtonText(leftText, rightText);
        // The argument order flips here: setperClick takes OK first and cancel second. A null
        // cancelListener hides the cancel button even if leftText is set.
        comfirmDialog.setperClick(okListener, cancelListener);
        comfirmDialog.showDialog(title, content);
    }

    public static void showTipsDialog(Context mContext,String title, String content, ComfirmDialog.DialogOnclick okListener) {
        comfirmDialog = new ComfirmDialog(mContext);
        // A null cancel callback hides the cancel button, leaving only OK. A null okListener makes
        // OK simply dismiss.
        comfirmDialog.setperClick(okListener,null);
        comfirmDialog.showDialog( title,content);
    }

	/**
	 * 显示较长的Toast提示(消失时间长)
	 */
	public static void showLongTost(Context context, String mess) {
		try {
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.view_toast, null);
			TextView textView = (TextView) view.findViewById(R.id.tvMsg);
			textView.setText(mess);

			// The inflated view replaces the toast's default text. Only the duration differs from
			// showShortTost.
			Toast toast = new Toast(context);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(view);
			toast.show();
		} catch (Exception e) {
		}
	}

	/**
	 * 显示较短的Toast提示(消失时间短)
	 *
	 */
	public static void showShortTost(Context context, String mess) {
		try {
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.view_toast, null);
			TextView textView = (TextView) view.findViewById(R.id.tvMsg);
			textView.setText(mess);

			Toast toast = new Toast(context);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(view);
			toast.show();
		} catch (Exception e) {
		}
	}

    /**
     * 显示时间选择
     */
    public static void showTimeDialog(Context context,
                                      TimeDialog.DialogOnclick dialogOkClick) {
        // A new picker is built each call. Its callback receives a "HH:mm:00" string and must
        // dismiss the dialog itself.
        timeDialog =new TimeDialog(context, dialogOkClick);
        timeDialog.show();
    }
    /**
     * 显示日期选择
     */
    public static void showDateDialog(Context context,
                                      DateDialog.DialogOnclick dialogOkClick) {
       // A new date dialog is built on each call, and the field keeps only the latest.
       dateDialog =new DateDialog(context, dialogOkClick);
        dateDialog.show();
    }

    public static  void initPopupWindow(Activity context, String title,final DialogHelper.Itemclick listener){
    }

    /**
     * Shows a full-screen popup with an optional title and a list. Tapping a row reports its
     * position to listener and closes the popup.
     */
    public static  void showChooseWindow(Activity context,String title,List<String> list,final DialogHelper.Itemclick listener,View parentView){
        activity = context;

        popupWindow = new PopupWindow(context);
        View popView = context.getLayoutInflater().inflate(R.layout.pop_common, null);
        // Filling both dimensions covers the window. ll_popup inside it is the part that slides
        // in.
        popupWindow.setWidth(WindowManager.LayoutParams.FILL_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.FILL_PARENT);

        // Focusable lets the popup take key input while it is shown.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);

        popupWindow.setContentView(popView);

        ll_popup = (LinearLayout) popView.findViewById(R.id.ll_popup);
        rl_pop_parent = (RelativeLayout) popView.findViewById(R.id.rl_pop_parent);
        TextView tv_title  = (TextView)popView.findViewById(R.id.tv_title);
        if(!TextUtils.isEmpty(title)){
            tv_title.setText(title);
        }else{
            tv_title.setVisibility(View.GONE);
        }
        lv_pop = (ListView)popView.findViewById(R.id.listview);
        adapter = new CommonAdapter<String>(activity,R.layout.view_item_pop_common,msgs) {

            @Override
            protected void convert(ViewHolder viewHolder, String item, int position) {
                viewHolder.setText(R.id.tvContent,item);
            }
        };

        lv_pop.setAdapter(adapter);
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs before the dismiss and gets the row's index in list. A null
                // listener throws here.
                listener.OnItemClickListener(position);
                popupWindow.dismiss();
            }
        });

        // Items are copied into msgs after the adapter is attached, and notifyDataSetChanged
        // redraws the rows. Later changes to the caller's list are not seen. A null list throws.
        msgs.clear();
        msgs.addAll(list);
        adapter.notifyDataSetChanged();

        // BOTTOM with zero offsets places it at the bottom of parentView's window; parentView only
        // supplies that window.
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

        // The animation starts after showAtLocation, so the view is already attached when it runs.
        ll_popup.startAnimation( AnimationUtils.loadAnimation(activity, R.anim.base_push_bottom_in));

    }



    public interface Itemclick{
        /**
         * pos is the tapped row's index in the list given to showChooseWindow.
         */
        public void OnItemClickListener(int pos);
    }
}
