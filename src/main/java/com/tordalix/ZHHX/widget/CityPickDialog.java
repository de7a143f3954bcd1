/*
 * Shows a centered dialog with two wheel pickers, province then city, and on confirm writes the
 * chosen pair, joined by one space, into the TextView the caller passed in. The province list
 * comes from a string-array resource, and each change of province looks up the selected name and
 * swaps that province's city array into the second picker. The city array is a field shared by
 * that change listener and the confirm handler, so the confirm always reads the list last loaded.
 * Divider and text colours are changed by reflection on NumberPicker's private fields, and
 * onCreate sizes the window to a fraction of the screen width.
 */
package com.tordalix.ZHHX.widget;

import android.annotation.SuppressLint;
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

import java.lang.reflect.Field;

public class CityPickDialog extends Dialog implements View.OnClickListener {
    /**
     * Shows whatever cityArrays last held, indexed from 0 to cityArrays.length - 1.
     */
    private NumberPicker cityPicker;
    private NumberPicker provincePicker;
    private TextView tv_city, tv_cityChecked;
    /**
     * Kept for resource lookups, both during setup and each time the province changes.
     */
    private Context context;
    /**
     * Replaced on every province change; the confirm click indexes it with cityPicker's value.
     */
    private String[] cityArrays;
    private String[] provinceArrays;

    /**
     * The layout is inflated without a parent, and setContentView attaches it afterwards.
     */
    @SuppressLint("InflateParams")
    private CityPickDialog(Context context, int theme, TextView tv) {
        super(context, theme);
        this.context = context;
        this.tv_city = tv;
        View contentView = getLayoutInflater().inflate(R.layout.dialog_city_pick, null);
        cityPicker = (NumberPicker) contentView.findViewById(R.id.citypeicker);
        provincePicker = (NumberPicker) contentView.findViewById(R.id.provicepeicker);
        tv_cityChecked = (TextView) contentView.findViewById(R.id.tv_citypicker_checked);
        // initData must run after the findViewById calls, because it fills and wires both pickers;
        // initView then only styles them and hooks up the confirm view.
        initData();
        initView();
        setContentView(contentView);

    }

    /**
     * Public entry point that fixes the dialog's theme to R.style.dialog_custom.
     */
    public CityPickDialog(Context context, TextView tv) {
        this(context, R.style.dialog_custom, tv);
    }

    private void initView() {
        changeDivideColor(cityPicker);
        changeDivideColor(provincePicker);
        setNumberPickerTextColor(cityPicker, Color.parseColor("#000000"));
        setNumberPickerTextColor(provincePicker, Color.parseColor("#000000"));
        // The confirm view builds the result from both pickers' current indices, e.g. province
        // value 2 and city value 0 give provinceArrays[2] + " " + cityArrays[0], then closes the
        // dialog.
        tv_cityChecked.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                String city = provinceArrays[provincePicker.getValue()] + " " + cityArrays[cityPicker.getValue()];
                tv_city.setText(city);
                dismiss();
            }
        });
    }

    private void initData() {
        // Read fresh on each construction, so the province list follows the current resources.
        String[] array = context.getResources().getStringArray(R.array.province_array);
        // Entry 0 of province_array is skipped, so provinceArrays[i - 1] holds array[i].
        // province_array needs at least one entry, or the length here is negative.
        provinceArrays = new String[array.length - 1];
        for (int i = 0; i < array.length; i++) {
            if (i == 0) {
                continue;
            } else {
                provinceArrays[i - 1] = array[i];
            }
        }
        // Until the province picker is first moved, the city wheel shows the GuangDong array,
        // whichever province sits at index 0.
        cityArrays = context.getResources().getStringArray(R.array.GuangDong);
        provincePicker.setMinValue(0);
        // The picker's range is set to match the trimmed list exactly, so every value indexes a
        // valid entry of provinceArrays.
        provincePicker.setMaxValue(provinceArrays.length - 1);
        provincePicker.setDisplayedValues(provinceArrays);
        provincePicker.setValue(0);
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The selected province name is compared against each literal in turn; a name with
                // no matching branch leaves cityArrays as the previous province's list.
                if (provinceArrays[provincePicker.getValue()].equals("北京市")) {
                    cityArrays = context.getResources().getStringArray(R.array.BeiJing);
                } else if (provinceArrays[provincePicker.getValue()].equals("天津市")) {
                    cityArrays = context.getResources().getStringArray(R.array.TianJin);
                }
                // 河北
                else if (provinceArrays[provincePicker.getValue()].equals("河北省")) {
                    cityArrays = context.getResources().getStringArray(R.array.HeBei);
                }
                // 山西
                else if (provinceArrays[provincePicker.getValue()].equals("山西省")) {
                    cityArrays = context.getResources().getStringArray(R.array.ShanXi);
                }
                // 内蒙古
                else if (provinceArrays[provincePicker.getValue()].equals("内蒙古")) {
                    cityArrays = context.getResources().getStringArray(R.array.NeiMengGu);
                }
                // 东北三省
                else if (provinceArrays[provincePicker.getValue()].equals("辽宁省")) {
                    cityArrays = context.getResources().getStringArray(R.array.LiaoNing);
                } else if (provinceArrays[provincePicker.getValue()].equals("吉林省")) {
                    cityArrays = context.getResources().getStringArray(R.array.JiLin);
                } else if (provinceArrays[provincePicker.getValue()].equals("黑龙江省")) {
                    cityArrays = context.getResources().getStringArray(R.array.HeiLongJiang);
                }
                // 华东
                else if (provinceArrays[provincePicker.getValue()].equals("上海市")) {
                    cityArrays = context.getResources().getStringArray(R.array.ShangHai);
                } else if (provinceArrays[provincePicker.getValue()].equals("江苏省")) {
                    cityArrays = context.getResources().getStringArray(R.array.JiangSu);
                } else if (provinceArrays[provincePicker.getValue()].equals("浙江省")) {
                    cityArrays = context.getResources().getStringArray(R.array.ZheJiang);
                } else if (provinceArrays[provincePicker.getValue()].equals("安徽省")) {
                    cityArrays = context.getResources().getStringArray(R.array.AnHui);
                } else if (provinceArrays[provincePicker.getValue()].equals("福建省")) {
                    cityArrays = context.getResources().getStringArray(R.array.FuJian);
                } else if (provinceArrays[provincePicker.getValue()].equals("江西省")) {
                    cityArrays = context.getResources().getStringArray(R.array.JiangXi);
                } else if (provinceArrays[provincePicker.getValue()].equals("山东省")) {
                    cityArrays = context.getResources().getStringArray(R.array.ShanDong);
                }
                // 中南
                else if (provinceArrays[provincePicker.getValue()].equals("河南省")) {
                    cityArrays = context.getResources().getStringArray(R.array.HeNan);
                } else if (provinceArrays[provincePicker.getValue()].equals("湖北省")) {
                    cityArrays = context.getResources().getStringArray(R.array.HuBei);
                } else if (provinceArrays[provincePicker.getValue()].equals("湖南省")) {
                    cityArrays = context.getResources().getStringArray(R.array.HuNan);
                } else if (provinceArrays[provincePicker.getValue()].equals("广东省")) {
                    cityArrays = context.getResources().getStringArray(R.array.GuangDong);
                } else if (provinceArrays[provincePicker.getValue()].equals("广西")) {
                    cityArrays = context.getResources().getStringArray(R.array.GuangXi);
                } else if (provinceArrays[provincePicker.getValue()].equals("海南省")) {
                    cityArrays = context.getResources().getStringArray(R.array.HaiNan);
                }
                // 西南
                else if (provinceArrays[provincePicker.getValue()].equals("重庆市")) {
                    cityArrays = context.getResources().getStringArray(R.array.ChongQing);
                } else if (provinceArrays[provincePicker.getValue()].equals("四川省")) {
                    cityArrays = context.getResources().getStringArray(R.array.SiChuan);
                } else if (provinceArrays[provincePicker.getValue()].equals("贵州省")) {
                    cityArrays = context.getResources().getStringArray(R.array.GuiZhou);
                } else if (provinceArrays[provincePicker.getValue()].equals("云南省")) {
                    cityArrays = context.getResources().getStringArray(R.array.YunNan);
                } else if (provinceArrays[provincePicker.getValue()].equals("西藏")) {
                    cityArrays = context.getResources().getStringArray(R.array.XiZang);
                }
                // 西北5省
                else if (provinceArrays[provincePicker.getValue()].equals("陕西省")) {
                    cityArrays = context.getResources().getStringArray(R.array.ShanXi2);
                } else if (provinceArrays[provincePicker.getValue()].equals("甘肃省")) {
                    cityArrays = context.getResources().getStringArray(R.array.GanSu);
                } else if (provinceArrays[provincePicker.getValue()].equals("青海省")) {
                    cityArrays = context.getResources().getStringArray(R.array.QingHai);
                } else if (provinceArrays[provincePicker.getValue()].equals("宁夏")) {
                    cityArrays = context.getResources().getStringArray(R.array.NingXia);
                } else if (provinceArrays[provincePicker.getValue()].equals("新疆")) {
                    cityArrays = context.getResources().getStringArray(R.array.XinJiang);
                }
                // 港澳台
                else if (provinceArrays[provincePicker.getValue()].equals("台湾省")) {
                    cityArrays = context.getResources().getStringArray(R.array.TaiWan);
                } else if (provinceArrays[provincePicker.getValue()].equals("香港")) {
                    cityArrays = context.getResources().getStringArray(R.array.XiangGang);
                } else if (provinceArrays[provincePicker.getValue()].equals("澳门")) {
                    cityArrays = context.getResources().getStringArray(R.array.AoMen);
                }
                cityPicker.setMinValue(0);
                // NumberPicker renders through the displayed array by value, so that array must
                // always cover the range. When the list grows or keeps its size, the new array is
                // set before raising the maximum; when it shrinks, the maximum is lowered first.
                // For example, going from 21 cities (max 20) to 3, setMaxValue(2) runs before the
                // 3-entry array is set, and setMaxValue also pulls a current value above 2 down to
                // 2.
                if (cityArrays.length - 1 >= cityPicker.getMaxValue()) {
                    cityPicker.setDisplayedValues(cityArrays);
                    cityPicker.setMaxValue(cityArrays.length - 1);
                } else {
                    cityPicker.setMaxValue(cityArrays.length - 1);
                    cityPicker.setDisplayedValues(cityArrays);
                }
            }
        });
        // The initial range is set in the same order as the growing case, starting from a picker
        // with no displayed values.
        cityPicker.setMinValue(0);
        cityPicker.setMaxValue(cityArrays.length - 1);
        cityPicker.setDisplayedValues(cityArrays);
        cityPicker.setValue(0);
    }

    /**
     背景分割线颜色设置
     * @param numberPicker
     */
    @SuppressLint("NewApi")
    private void changeDivideColor(NumberPicker numberPicker) {
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // wheel is only scrolled, not typed into.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Scans NumberPicker's own declared fields by name; if no field is called
        // mSelectionDivider, the loop ends without changing anything.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    // Replaces the divider drawable with a flat colour drawable; any failure from
                    // set is swallowed, leaving the default divider.
                    pf.set(numberPicker, new ColorDrawable(Color.parseColor("#7ed075")));
                } catch (Exception e) {
                }
                // Stops at the first field with that name, since only one is needed.
                break;
            }
        }

    }

    @Override
    public void onClick(View v) {

        // Closes the dialog whenever a view using this dialog as its listener is clicked.
        dismiss();

    }

    /**
     * Returns true if at least one EditText child was recoloured; on any caught reflection error
     * it prints the trace and that child leaves result unchanged.
     */
    @SuppressLint("NewApi")
    public static boolean setNumberPickerTextColor(NumberPicker numberPicker, int color) {
        boolean result = false;
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);

            if (child instanceof EditText) {
                try {
                    // The field is looked up on the runtime class of the picker passed in, and its
                    // Paint draws the wheel items around the selected one.
                    Field selectorWheelPaintField = numberPicker.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((EditText) child).setTextColor(color);
                    // Invalidating forces a redraw, so the new paint colour shows at once instead
                    // of on the next scroll.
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
        // Gravity and width are applied here, once the dialog's window exists.
        getWindow().setGravity(Gravity.CENTER);
        WindowManager manager = getWindow().getWindowManager();

        Display d = manager.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();

        // Width is 80% of the display width, cast down to an int; a 1080 px screen gives 864 px,
        // and 1001 px gives 800.8, truncated to 800.
        p.width = (int) (d.getWidth() * 0.8);

        // The changed attributes take effect only when written back to the window.
        getWindow().setAttributes(p);

    }

}
