/*
 * Builds a query screen with a toggle icon, a side panel shown under the title bar's right text,
 * and a bottom popup listing the next seven days. The first tap on the day row builds weekday
 * labels and date strings from today's date through getWeek and getWeeks and stores them in
 * weekStrs and DayTime. It then opens the bottom popup, which initView1 fills from those lists.
 * Both popups dim the window while open and share the isPopuDismiss flag, and onBackPressed uses
 * that flag to choose between closing popups and finishing the activity.
 */
package com.tordalix.ZHHX.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;
import com.belrero.lib.util.data.DateTimeUtil;
import com.belrero.lib.util.sys.SystemUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AirPortActivity extends BaseActivity implements OnClickListener {

	Context context = this;
	ImageView iv_open_yes;
	RelativeLayout rl_open_yes, rl_goto_day;
	TextView tv_right;
	View view, view_1;
	PopupWindow mPopupWindow, mPopupWindow_1;
	/**
	 * weekStrs holds seven weekday labels starting with today's, DayTime the matching yyyy-MM-dd
	 * strings, and DayType the relative-day labels from Days; initView1 reads indexes 0 to 6 of
	 * weekStrs and index 0 of the other two.
	 */
	List<String> weekStrs, DayTime, DayType;
	String[] Days = { "今天", "明天", "后天", "四天后", "五天后", "六天后", "七天后" };
	/**
	 * isAgreement mirrors the toggle icon, where true shows the checked image; isPopuDismiss is
	 * false while either popup is showing and is shared by both popups.
	 */
	boolean isAgreement = true, isPopuDismiss = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_air_port);
		setTitle("班次查询");
		setRightText("", R.mipmap.ic_airport_user);
		initView();
		initData();
	}

	private void initView() {
		iv_open_yes = (ImageView) findViewById(R.id.iv_open_yes);
		rl_open_yes = (RelativeLayout) findViewById(R.id.rl_open_yes);
		rl_goto_day = (RelativeLayout) findViewById(R.id.rl_goto_day);
		tv_right = getRight();
		rl_open_yes.setOnClickListener(this);
		rl_goto_day.setOnClickListener(this);
		// Starts with the checked image to match the initial true value of isAgreement.
		iv_open_yes.setImageResource(R.mipmap.ic_airport_checked);
		weekStrs = new ArrayList<String>();
		DayTime = new ArrayList<String>();
		DayType = new ArrayList<String>(Arrays.asList(Days));
		tv_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSiderbar(tv_right);
			}
		});
	}

	private void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_open_yes:
			// Both branches flip the flag, and the branch only picks the image for the new state:
			// true becomes false with the unchecked icon, and false becomes true with the checked
			// one.
			if (isAgreement) {
				isAgreement = isAgreement ? false : true;
				iv_open_yes.setImageResource(R.mipmap.ic_airport_uncheck);
			} else {
				isAgreement = isAgreement ? false : true;
				iv_open_yes.setImageResource(R.mipmap.ic_airport_checked);
			}
			break;
		case R.id.rl_goto_day:
			// The lists are filled only on the first tap, so later taps do not append to DayTime
			// again; they must be filled before showBottomPopu because initView1 reads them when
			// the popup is first built.
			if (weekStrs.size() == 0) {
				String CurrDat = DateTimeUtil.getCurrTime("yyyy-MM-dd");
				String weekString = getWeek(CurrDat);
				weekStrs.addAll(getWeeks(weekString, CurrDat));
			}
			showBottomPopu();
			break;
		default:
			break;
		}
	}

	private void showSiderbar(View parent) {
		// The popup and its inflated view are created once and reused, while the settings below
		// are reapplied on every show.
		if (mPopupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.view_airport_right, null);
			int height = SystemUtil.getScreenHeight(this)
					- SystemUtil.dip2px(context, 45.0f);
			mPopupWindow = new PopupWindow(parent, LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		}
		mPopupWindow.setContentView(view);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x66ffffff));
		mPopupWindow.setAnimationStyle(R.style.AnimationRightFade);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Anchored directly below tv_right with no offset.
		mPopupWindow.showAsDropDown(parent, 0, 0);
		// The window is dimmed to 0.6 alpha while the panel is up; the dismiss listener restores
		// full opacity and marks the popups as closed.
		isPopuDismiss = false;
		backgroundAlpha(0.6f);
		mPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				isPopuDismiss = true;
				backgroundAlpha(1.0f);
			}
		});
	}

	private void showBottomPopu() {
		// initView1 runs only here, so the popup's labels are fixed from weekStrs and DayTime at
		// first creation.
		if (mPopupWindow_1 == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view_1 = inflater.inflate(R.layout.popu_bottom_calander, null);
			initView1(view_1);
			mPopupWindow_1 = new PopupWindow(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		mPopupWindow_1.setContentView(view_1);
		mPopupWindow_1.setFocusable(true);
		mPopupWindow_1.setOutsideTouchable(true);
		mPopupWindow_1.setBackgroundDrawable(new ColorDrawable(0x66ffffff));
		mPopupWindow_1.setAnimationStyle(R.style.AnimationBottomFade);
		// Dims the window to 0.5 alpha; the dismiss listener below restores 1.0.
		backgroundAlpha(0.5f);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Placed at the bottom and centred horizontally, with no offset.
		mPopupWindow_1.showAtLocation(getLayoutInflater().inflate(
				R.layout.activity_air_port, null), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		isPopuDismiss = false;
		mPopupWindow_1.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				isPopuDismiss = true;
				backgroundAlpha(1.0f);
			}
		});
	}

	private void initView1(View view_1) {
		TextView tv_calander_1 = (TextView) view_1.findViewById(R.id.tv_calander_1);
		TextView tv_calander_2 = (TextView) view_1.findViewById(R.id.tv_calander_2);
		TextView tv_calander_3 = (TextView) view_1.findViewById(R.id.tv_calander_3);
		TextView tv_calander_4 = (TextView) view_1.findViewById(R.id.tv_calander_4);
		TextView tv_calander_5 = (TextView) view_1.findViewById(R.id.tv_calander_5);
		TextView tv_calander_6 = (TextView) view_1.findViewById(R.id.tv_calander_6);
		TextView tv_calander_7 = (TextView) view_1.findViewById(R.id.tv_calander_7);
		View tv_type_1 = view_1.findViewById(R.id.tv_type_1);
		View tv_type_2 = view_1.findViewById(R.id.tv_type_2);
		View tv_type_3 = view_1.findViewById(R.id.tv_type_3);
		View tv_type_4 = view_1.findViewById(R.id.tv_type_4);
		View tv_type_5 = view_1.findViewById(R.id.tv_type_5);
		View tv_type_6 = view_1.findViewById(R.id.tv_type_6);
		View tv_type_7 = view_1.findViewById(R.id.tv_type_7);
		ImageView iv_to_before_day = (ImageView) view_1
				.findViewById(R.id.iv_to_before_day);
		ImageView iv_to_next_day = (ImageView) view_1
				.findViewById(R.id.iv_to_next_day);
		TextView tv_type_day = (TextView) view_1.findViewById(R.id.tv_type_day);
		TextView tv_day_date = (TextView) view_1.findViewById(R.id.tv_day_date);
		// Needs at least seven entries in weekStrs; the first label is today's weekday.
		tv_calander_1.setText(weekStrs.get(0));
		tv_calander_2.setText(weekStrs.get(1));
		tv_calander_3.setText(weekStrs.get(2));
		tv_calander_4.setText(weekStrs.get(3));
		tv_calander_5.setText(weekStrs.get(4));
		tv_calander_6.setText(weekStrs.get(5));
		tv_calander_7.setText(weekStrs.get(6));
		// The header shows the first relative label and the first date from DayTime.
		tv_type_day.setText(DayType.get(0));
		tv_day_date.setText(DayTime.get(0));
		// Highlights the first day's marker and gives the other six the plain background.
		tv_type_1.setBackgroundResource(R.color.text_light_blue);
		tv_type_2.setBackgroundResource(R.color.view_back_1);
		tv_type_3.setBackgroundResource(R.color.view_back_1);
		tv_type_4.setBackgroundResource(R.color.view_back_1);
		tv_type_5.setBackgroundResource(R.color.view_back_1);
		tv_type_6.setBackgroundResource(R.color.view_back_1);
		tv_type_7.setBackgroundResource(R.color.view_back_1);
		iv_to_before_day.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		iv_to_next_day.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Sets the alpha of the whole activity window, which fades the screen behind a popup; 0.6
		// and 0.5 are used while popups show and 1.0 on dismiss.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	@Override
	public void onBackPressed() {
		// While a popup is open, back dismisses whichever popups exist instead of leaving; with
		// none open, back finishes the activity.
		if (!isPopuDismiss) {
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
			if (mPopupWindow_1 != null) {
				mPopupWindow_1.dismiss();
			}
			isPopuDismiss = true;
		} else {
			finish();
		}
	}

	/**
	 * Weekday characters ordered Sunday first, so the index equals Calendar.DAY_OF_WEEK minus one.
	 */
	String[] weekDate = { "日", "一", "二", "三", "四", "五", "六" };

	/**
	 * Finds the first weekDate entry contained in week and rotates the list to start there; for
	 * example 三 at index 3 gives 三 四 五 六 日 一 二. As a side effect it appends to DayTime seven date
	 * strings for offsets 0 to 6 from CurrDat, unless CurrDat fails to parse. Returns null when
	 * week contains no weekday character.
	 */
	private List<String> getWeeks(String week, String CurrDat) {
		List<String> reList = null;
		List<String> weeks = new ArrayList<String>(Arrays.asList(weekDate));
		if (weeks.size() > 0) {
			for (int i = 0; i < weeks.size(); i++) {
				if (week.contains(weeks.get(i))) {
					reList = new ArrayList<String>();
					Date CurrDate = getDate(CurrDat);
					if (CurrDate != null) {
						for (int j = 0; j < 7; j++) {
							String StringDate = DateTimeUtil.dateToString(
									DateTimeUtil.getDateAfter(CurrDate, j),
									"yyyy-MM-dd");
							DayTime.add(StringDate);
						}
					}
					// The tail from i followed by the head before i always gives seven entries.
					reList.addAll(weeks.subList(i, weeks.size()));
					reList.addAll(weeks.subList(0, i));
					break;
				}
			}
		}
		return reList;
	}

	/**
	 * Parses a yyyy-MM-dd string; on a parse failure it prints the message and returns null.
	 */
	private Date getDate(String DateString) {
		Date date = null;
		SimpleDateFormat sdf;
		try {
			sdf = new SimpleDateFormat("yyyy-MM-dd");
			date = sdf.parse(DateString);
		} catch (ParseException e) {
			System.out.println(e.getMessage());
		}
		return date;
	}

	/*
	 * 将字符串转为日期，然后再转为中文星期（日、一、二等等）
	 */
	public static String getWeek(String pTime) {

		String Week = "";

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			// If parsing fails, the calendar keeps the current time, so today's weekday is
			// returned.
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Maps DAY_OF_WEEK 1 (Sunday) through 7 (Saturday) onto the same characters as weekDate;
		// for example, a Wednesday gives 4 and so 三.
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			Week += "日";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 2) {
			Week += "一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 3) {
			Week += "二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 4) {
			Week += "三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			Week += "四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 6) {
			Week += "五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 7) {
			Week += "六";
		}
		return Week;
	}
}
