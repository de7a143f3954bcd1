/*
 * A city picker screen: an optional current-city row and a list of cities from a string array
 * resource both end in choose, which returns the picked name to the caller and closes the screen.
 */
package com.belrero.lib.widget.choosecity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.lib.R;
import com.belrero.lib.activity.BaseBelreroActivity;

/**
 * 选择城市：传入当前城市（extra "curCity"），选中后以 RESULT_OK 返回（extra "city"）
 */
public class ChooseCityActivity extends BaseBelreroActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_choose_city);
        setTitle("选择城市");
        final String curCity = getIntent().getStringExtra("curCity");
        TextView tvCurCity = (TextView) findViewById(R.id.tv_cur_city);
        // With no current city passed in, or an empty one, the row is hidden and so cannot be
        // tapped.
        if (TextUtils.isEmpty(curCity)) {
            tvCurCity.setVisibility(View.GONE);
        } else {
            tvCurCity.setText("当前城市：" + curCity);
            tvCurCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(curCity);
                }
            });
        }
        // Final so the click listener can read it; the list position indexes this same array, so
        // adapter rows and array entries stay aligned.
        final String[] cities = getResources().getStringArray(R.array.choose_city);
        ListView lvCity = (ListView) findViewById(R.id.lv_city);
        lvCity.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(cities[position]);
            }
        });
    }

    private void choose(String city) {
        // The result reaches the caller only if it started this screen with
        // startActivityForResult.
        setResult(RESULT_OK, new Intent().putExtra("city", city));
        finish();
    }
}
