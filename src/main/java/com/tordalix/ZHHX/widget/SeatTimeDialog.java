/*
 * Lets the user pick a month, a day and a time slot from three NumberPickers, then writes the
 * choice into the TextView the caller passes in. The constructor reads the current date once and
 * fills the pickers from it: months from DataUtil, days for the month, and a slot list that is
 * shortened only when the chosen day is today. Changing the month rebuilds the days and times, and
 * changing the day rebuilds the times. Each rebuild resets the dependent pickers to their first
 * entry. Tapping the confirm view joins the three displayed strings and dismisses the dialog.
 */
package com.tordalix.ZHHX.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.utils.DataUtil;

import java.lang.reflect.Field;
import java.util.Calendar;

public class SeatTimeDialog extends Dialog implements
		View.OnClickListener {
	private TextView tv_seate_time;
	private Context context;
	private Calendar c;
	/**
	 * Calendar.MONTH is zero-based, so January is 0. Comparisons with picker text add 1. These
	 * date fields are captured once and never refreshed while the dialog lives.
	 */
	private int month;
	private int day;
	private int hour;
	private int minute;

	private DataUtil dateUtil;
	private String[] monthArrays;
	private String[] timeArrays;
	private String[] dayArrays;
	private NumberPicker monthPicker;
	private NumberPicker timePicker;
	private NumberPicker dayPicker;
	private String[] surMonthArray;
	private TextView tv_seatTimeChecked;
	// 改变月份值
	private int changeMonth;

	@SuppressLint("InflateParams")
	private SeatTimeDialog(Context context, int theme, TextView tv_seate_time) {
		super(context, theme);
		this.context = context;
		this.tv_seate_time = tv_seate_time;
		View view = getLayoutInflater().inflate(R.layout.dialog_seat_time, null);
		monthPicker = (NumberPicker) view.findViewById(R.id.mouthpicker);
		timePicker = (NumberPicker) view.findViewById(R.id.timepeicker);
		dayPicker = (NumberPicker) view.findViewById(R.id.daypeicker);
		tv_seatTimeChecked = (TextView) view.findViewById(R.id.tv_seattime_checked);
		// The context is cast to Activity, so any other context throws ClassCastException here.
		// initData must run before initView because the confirm handler reads the arrays that
		// initData fills.
		dateUtil = new DataUtil((Activity) context);
		initData();
		initView();
		this.setContentView(view);
	}

	public SeatTimeDialog(Context context,  TextView tv_seate_time) {
		this(context, R.style.dialog_custom, tv_seate_time);
	}

	private void initView() {
		changeDivideColor(monthPicker);
		changeDivideColor(timePicker);
		changeDivideColor(dayPicker);

		setNumberPickerTextColor(monthPicker, Color.parseColor("#000000"));
		setNumberPickerTextColor(timePicker, Color.parseColor("#000000"));
		setNumberPickerTextColor(dayPicker, Color.parseColor("#000000"));

		tv_seatTimeChecked.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Joins the entry at each picker's current index with single spaces. The arrays
				// match the pickers' ranges because every rebuild resets both together.
				String time=surMonthArray[monthPicker.getValue()]+" "+dayArrays[dayPicker.getValue()]+" "+timeArrays[timePicker.getValue()];
				tv_seate_time.setText(time);
				dismiss();
			}
		});
	}

	private void initData() {
		c = Calendar.getInstance();
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DATE);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);

		monthArrays = context.getResources().getStringArray(R.array.month_array);
		// The start argument is the 1-based current month; in March, month is 2 and 3 is passed.
		surMonthArray = dateUtil.switchArray(monthArrays, month + 1,
				monthArrays.length);

		monthPicker.setMinValue(0);
		monthPicker.setMaxValue(surMonthArray.length - 1);
		monthPicker.setDisplayedValues(surMonthArray);
		monthPicker.setValue(0);

		// 设置值改变时的事件
		monthPicker
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						// Drops the last character, the suffix such as 月, and parses the rest. So
						// "12月" gives 12, and changeMonth becomes 11, the zero-based form that
						// getMonthDay also receives from Calendar.
						String strMonth = surMonthArray[newVal].substring(0,
								surMonthArray[newVal].length() - 1);
						changeMonth = Integer.parseInt(strMonth) - 1;
						dayArrays = dateUtil.getMonthDay(changeMonth);
						dayPicker.setMinValue(0);
						// 按照月份重新取值要先setDisPlayedValues()

						if (dayArrays.length - 1 > dayPicker.getMaxValue()) {
							dayPicker.setDisplayedValues(dayArrays);
							dayPicker.setMaxValue(dayArrays.length - 1);
						} else {
							dayPicker.setMaxValue(dayArrays.length - 1);
							dayPicker.setDisplayedValues(dayArrays);
						}
						// Reset before loadTimeArrays, which reads the day picker's current value.
						dayPicker.setValue(0);
						loadTimeArrays();

						timePicker.setMinValue(0);
						// 按照天数重新取值要先setDisPlayedValues()

						if (timeArrays.length - 1 > timePicker.getMaxValue()) {
							timePicker.setDisplayedValues(timeArrays);
							timePicker.setMaxValue(timeArrays.length - 1);
						} else {
							timePicker.setMaxValue(timeArrays.length - 1);
							timePicker.setDisplayedValues(timeArrays);
						}
						timePicker.setValue(0);
					}
				});

		// Built from the current Calendar month; the month listener later rebuilds it from
		// changeMonth.
		dayArrays = dateUtil.getMonthDay(month);

		dayPicker.setMinValue(0);
		dayPicker.setMaxValue(dayArrays.length - 1);
		dayPicker.setDisplayedValues(dayArrays);
		dayPicker.setValue(0);

		dayPicker
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {

						// Only the slot list depends on the day, so the month and day pickers keep
						// their values here.
						loadTimeArrays();

						timePicker.setMinValue(0);
						// 按照天数重新取值要先setDisPlayedValues()

						if (timeArrays.length - 1 > timePicker.getMaxValue()) {
							timePicker.setDisplayedValues(timeArrays);
							timePicker.setMaxValue(timeArrays.length - 1);
						} else {
							timePicker.setMaxValue(timeArrays.length - 1);
							timePicker.setDisplayedValues(timeArrays);
						}
						timePicker.setValue(0);
					}
				});

		// Must follow the day picker setup, because loadTimeArrays reads dayArrays and both pickers, and
		// timeArrays stays null until it runs.
		loadTimeArrays();
		timePicker.setMinValue(0);
		timePicker.setMaxValue(timeArrays.length - 1);
		timePicker.setDisplayedValues(timeArrays);
		timePicker.setValue(0);

	}

	private void loadTimeArrays() {
		timeArrays = context.getResources().getStringArray(
				R.array.integral_time_array);
		// Only today's month and day trim the slots; any other date keeps the full
		// integral_time_array. The day text is matched as the number followed by 日.
		if (dayArrays[dayPicker.getValue()].equals(day + "日")
				&& surMonthArray[monthPicker.getValue()].equals(month + 1 + "月")) {

			// The start index is two per hour, offset past the next hour. At 14:45 it is
			// (14+2)*2-1 = 31, and at 14:20 it is (14+2)*2-2 = 30.
			if (minute > 30) {
				timeArrays = dateUtil.switchArray(timeArrays,
						(hour + 2) * 2 - 1, timeArrays.length);
			} else {
				timeArrays = dateUtil.switchArray(timeArrays,
						(hour + 2) * 2 - 2, timeArrays.length);
			}
		}
	}

	/**
	 * 改变分割线颜色
	 * */
	private void changeDivideColor(NumberPicker numberPicker) {

		// Blocking descendant focus stops the inner text field from taking focus for typing.
		numberPicker
				.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		// mSelectionDivider is a private NumberPicker field reached by reflection. If it is
		// absent, the loop ends with no change, and a failed set is ignored.
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					pf.set(numberPicker, new ColorDrawable(Color
							.parseColor("#7ed075")));
				} catch (Exception e) {
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dismisses without writing any value to the target TextView.
		dismiss();
	}

	/**
	 * 修改NumberPicker字体颜色
	 * */
	public static boolean setNumberPickerTextColor(
			NumberPicker numberPicker, int color) {
		// Becomes true once the wheel paint and text colour are set for at least one EditText
		// child. It stays false when there is no such child or the reflection throws.
		boolean result = false;
		final int count = numberPicker.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = numberPicker.getChildAt(i);
			if (child instanceof EditText) {
				try {
					// Both the private wheel paint and the EditText are recoloured, and the picker
					// is then invalidated so the new colour is drawn.
					Field selectorWheelPaintField = numberPicker.getClass()
							.getDeclaredField("mSelectorWheelPaint");
					selectorWheelPaintField.setAccessible(true);
					((Paint) selectorWheelPaintField.get(numberPicker))
							.setColor(color);
					((EditText) child).setTextColor(color);
					numberPicker.invalidate();
					result = true;
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setGravity(Gravity.CENTER);
		// 获取屏幕尺寸
		WindowManager m = getWindow().getWindowManager();
		Display d = m.getDefaultDisplay();
		// 获取对话框当前的参数值
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// The dialog is 80% of the display width; for example, a 1080 px display gives 864 px.
		p.width = (int) (d.getWidth() * 0.8);
		getWindow().setAttributes(p);
	}
}
