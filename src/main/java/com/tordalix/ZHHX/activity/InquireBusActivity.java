/*
 * Hosts three bus query screens (station search, transfer and line) as fragments in one container,
 * switched by three tab buttons. initData adds only the station fragment at start; the other two
 * are added the first time their tab is picked and afterwards only shown or hidden, so each keeps
 * its state. clickType and mCurrFragment together record the visible tab, and the right-hand
 * search text is visible only on the transfer tab, whose click goes to the transfer fragment. If
 * the application holds no location yet, a location request starts and its result is handed to the
 * station fragment.
 */
package com.tordalix.ZHHX.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.common.CurrApplication;
import com.tordalix.ZHHX.fragment.BusInquireFragment;
import com.tordalix.ZHHX.fragment.BusLineFragment;
import com.tordalix.ZHHX.fragment.OnlyBusLineFragment;
import com.tordalix.ZHHX.model.LocationMDL;
import com.tordalix.ZHHX.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class InquireBusActivity extends BaseActivity implements View.OnClickListener {
    Context context = this;

    Button btn_bus_num;
    Button btn_bus_state;
    Button btn_bus_line;

    LinearLayout ll_content;

    TextView tv_right;

    // 1: 公交站点查询, 2: 公交换乘, 3: 公交线路
    int clickType = 1;
    BusInquireFragment stationFragment;
    BusLineFragment transferFragment;
    OnlyBusLineFragment lineFragment;
    /**
     * Fragment currently visible in ll_content; every tab switch hides it before showing or adding
     * the target, so it must always be the one last made visible.
     */
    Fragment mCurrFragment;
    private FragmentManager manager;
    /**
     * Used only for the first commit in initData; each tab switch builds its own new transaction.
     */
    FragmentTransaction transaction;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_inquire_bus);
        setTitle("公交站点");
        setRightText("搜索", 0);
        initView();
        initData();
    }

    private void initView() {
        btn_bus_num = (Button) findViewById(R.id.btn_bus_num);
        btn_bus_state = (Button) findViewById(R.id.btn_bus_state);
        btn_bus_line = (Button) findViewById(R.id.btn_bus_line);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_right = getRight();
        // Hidden at start because the first tab is station search; only the transfer tab makes it
        // visible again.
        tv_right.setVisibility(View.GONE);
        btn_bus_num.setSelected(true);
        btn_bus_num.setOnClickListener(this);
        btn_bus_state.setOnClickListener(this);
        btn_bus_line.setOnClickListener(this);
        // Asks for a location only when none is cached; afterLocation stores a non-null result so
        // later visits skip the request.
        if( CurrApplication.mloction==null){
            openLocation(null);
        }
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This text is visible only while the transfer tab is showing, and that tab adds
                // transferFragment before showing it, so the click reaches a fragment already in
                // the container.
                transferFragment.skipInterface();
            }});
    }

    private void initData() {
        stationFragment = new BusInquireFragment();
        transferFragment = new BusLineFragment();
        lineFragment = new OnlyBusLineFragment();
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        // Only the station fragment is added here; the tab handlers add the others on first use,
        // which is why they check isAdded before adding.
        transaction.add(R.id.ll_content, stationFragment);
        transaction.show(stationFragment);
        transaction.commit();
        // Must name the fragment just shown, since the first tab switch hides mCurrFragment.
        mCurrFragment = stationFragment;
    }

    /**
     * 定位后的回调方法,定位成功后保存位置并通知站点查询页面
     */
    @Override
    public void afterLocation(LocationMDL location) {
        super.afterLocation(location);
        // A null location is neither stored nor passed to the station fragment, but the location
        // service is closed in both cases.
        if (location != null ) {
            CurrApplication.mloction = location;
            stationFragment.afterLoc();
        }
        closeLocation();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_bus_num:
                // Tapping the tab already showing does nothing, so no transaction hides and
                // reshows the same fragment.
                if(clickType!=1){
                    clickType = 1;
                choiceSelector(clickType);
                tv_right.setVisibility(View.GONE);
                if (manager == null) {
                    manager = getSupportFragmentManager();
                }
                    setTitle("公交站点查询");
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                if (!stationFragment.isAdded()) { // 先判断是否被add过
                    ft.hide(mCurrFragment).add(R.id.ll_content, stationFragment).commit(); // 隐藏当前的fragment，add下一个到Activity中
                } else {
                    ft.hide(mCurrFragment).show(stationFragment).commit(); // 隐藏当前的fragment，显示下一个
                }
                mCurrFragment = stationFragment;
                }
                break;
            case R.id.btn_bus_line:
                if(clickType!=3){
                clickType = 3;
                choiceSelector(clickType);
                tv_right.setVisibility(View.GONE);
                if (manager == null) {
                    manager = getSupportFragmentManager();
                }
                    setTitle("公交线路");
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                if (!lineFragment.isAdded()) { // 先判断是否被add过
                    ft.hide(mCurrFragment).add(R.id.ll_content, lineFragment).commit(); // 隐藏当前的fragment，add下一个到Activity中
                } else {
                    ft.hide(mCurrFragment).show(lineFragment).commit(); // 隐藏当前的fragment，显示下一个
                }
                mCurrFragment = lineFragment;
                }
                break;
            case R.id.btn_bus_state:
                if(clickType!=2) {
                    clickType = 2;
                    choiceSelector(clickType);
                    // The search text is made visible only here, on the one tab whose fragment
                    // handles its click.
                    tv_right.setVisibility(View.VISIBLE);
                    if (manager == null) {
                        manager = getSupportFragmentManager();
                    }
                    setTitle("公交换乘");
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    if (!transferFragment.isAdded()) { // 先判断是否被add过
                        ft.hide(mCurrFragment).add(R.id.ll_content, transferFragment).commit(); // 隐藏当前的fragment，add下一个到Activity中
                    } else {
                        ft.hide(mCurrFragment).show(transferFragment).commit(); // 隐藏当前的fragment，显示下一个
                    }
                    mCurrFragment = transferFragment;
                }
                break;
        }
    }

    /**
     * Marks exactly one tab button as selected for values 1 to 3; any other value leaves the
     * buttons as they are. Example: 2 selects btn_bus_state and clears the other two.
     */
    private void choiceSelector(int clickType) {
        if (clickType == 1) {
            btn_bus_num.setSelected(true);
            btn_bus_state.setSelected(false);
            btn_bus_line.setSelected(false);
        } else if (clickType == 2) {
            btn_bus_num.setSelected(false);
            btn_bus_state.setSelected(true);
            btn_bus_line.setSelected(false);
        } else if (clickType == 3){
            btn_bus_num.setSelected(false);
            btn_bus_state.setSelected(false);
            btn_bus_line.setSelected(true);
        }
    }

    //Activity内含有fragment，解决点击其它部位键盘不收回的问题
    private List<View> getExcludeTouchHideInputViews() {
        // The list is returned empty, so DisplayUtils gets no views to leave out; the check below
        // makes sure transferFragment exists whenever this runs.
        List<View> list = new ArrayList<View>();
        if (transferFragment == null) {
            transferFragment = new BusLineFragment();
        }
        return list;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on every touch before normal dispatch, so the keyboard check sees events even when
        // a child view consumes them; the event is then passed on unchanged.
        DisplayUtils.hideInputWhenTouchOtherView(this, ev, getExcludeTouchHideInputViews());
        return super.dispatchTouchEvent(ev);
    }
}
