/*
 * Runs the home screen. On create it binds the views and routes every tile click to onClick. It
 * then sends a batch of requests: an automatic login when a phone and password are stored, the
 * home background image, the news items, the broadcast events and the latest version. It also sets
 * up a banner that starts with one local default image. Each response comes back through
 * OnHttpTaskComplete, keyed by the request id string. Each branch updates shared state (the user
 * in CurrApplication, the news list behind the adapter, the marquee text, the version model behind
 * the update dialogs) or opens the page a click asked for.
 */
package com.tordalix.ZHHX.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.marquee.dingrui.marqueeviewlib.MarqueeView;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.adapter.ConsultListAdapter;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.common.CurrApplication;
import com.tordalix.ZHHX.common.GlobalData;
import com.tordalix.ZHHX.constant.Constant;
import com.tordalix.ZHHX.model.BroadCastEventMDL;
import com.tordalix.ZHHX.model.LastestVersonMDL;
import com.tordalix.ZHHX.model.MainimgdataMDL;
import com.tordalix.ZHHX.model.UserMDL;
import com.tordalix.ZHHX.model.VerticalScrollTVMDL;
import com.tordalix.ZHHX.utils.SPUtils;
import com.tordalix.ZHHX.webService.BZHZLWS;
import com.tordalix.ZHHX.webService.EventTrafficWS;
import com.tordalix.ZHHX.webService.MainimgWS;
import com.tordalix.ZHHX.webService.SystemWS;
import com.tordalix.ZHHX.webService.TaxiWS;
import com.tordalix.ZHHX.webService.TicketApiWS;
import com.tordalix.ZHHX.webService.UserNewWS;
import com.tordalix.ZHHX.widget.ListViewForScrollview;
import com.ta.utdid2.android.utils.StringUtils;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.sys.SystemUtil;
import com.belrero.lib.widget.dialog.ComfirmDialog;
import com.belrero.lib.widget.dialog.DialogHelper;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private Banner banner;
    /**
     * Link for the standardization column tile. It is filled by the first BZHZLWS.getLineUrl
     * response and reused on later taps, so only the first tap makes a request.
     */
    String bzhUrl;
    /**
     * Driving school link, stored from the "schoolurl" field of the SystemWS.getDriverSchoolUrl
     * response.
     */
    String driverurl;
    private Handler handler;
    ImageView ivIcon;
    ImageView iv_homepager;
    LinearLayout ll_hp_1;
    LinearLayout ll_hp_10;
    LinearLayout ll_hp_11;
    LinearLayout ll_hp_12;
    LinearLayout ll_hp_13;
    LinearLayout ll_hp_14;
    LinearLayout ll_hp_2;
    LinearLayout ll_hp_3;
    LinearLayout ll_hp_4;
    LinearLayout ll_hp_7;
    LinearLayout ll_hp_8;
    LinearLayout ll_hp_9;
    LinearLayout ll_hp_drive;
    LinearLayout ll_hp_fly;
    LinearLayout ll_hp_road_closure;
    LinearLayout ll_hp_tram;
    LinearLayout ll_mes;
    LinearLayout ll_top_5;
    ListViewForScrollview lvs_home;
    /**
     * Set by the latest-version response and read again inside the dialog button listeners, so
     * both update dialogs depend on it still being set when a button is pressed.
     */
    LastestVersonMDL mLastestVersonMdl;
    RelativeLayout rl_top_4;
    TextView tv_look_more;
    ConsultListAdapter adapter;
    MarqueeView vtv_home;
    /**
     * Broadcast events. Each broadcast response appends to this list, and startOperation rebuilds
     * the marquee from all of it.
     */
    List<BroadCastEventMDL> mBroadCastEventMDLs;
    private String TAG = "MainActivity";
    Context context = this;
    String flyUrl = "http://flyapp.example/appIndex.do";
    /**
     * Page number sent as a string to the news request; initData resets it to 1 before loading.
     */
    int pager = 1;
    /**
     * Banner images as drawable resource ids, kept index-aligned with list_title.
     */
    private ArrayList<Integer> list_path = new ArrayList<>();
    private ArrayList<String> list_title = new ArrayList<>();
    private boolean isRunning = true;
    /**
     * 事件滚动播报
     */
    List<VerticalScrollTVMDL> mVerticalScrollTVMDLs;
    /**
     * The same list instance is handed to ConsultListAdapter, so adding to it and calling
     * notifyDataSetChanged is what updates the news list view.
     */
    List<MainimgdataMDL> mainimgdataMdls;
    List<String> content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById below depends on it.
        setBaseContentLayoutWithoutTitle(R.layout.activity_text);
        // initView must run before initData, since initData clears mainimgdataMdls and feeds
        // list_path, both created in initView.
        initView();
        initData();
    }

    /**
     * Looks up each view, registers this activity as the click listener for all tiles, and creates
     * the lists the response handlers append to.
     */
    private void initView() {
        banner = (Banner) findViewById(R.id.banner);
        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        ll_hp_1 = (LinearLayout) findViewById(R.id.ll_hp_1);
        ll_hp_2 = (LinearLayout) findViewById(R.id.ll_hp_2);
        ll_hp_3 = (LinearLayout) findViewById(R.id.ll_hp_3);
        ll_hp_4 = (LinearLayout) findViewById(R.id.ll_hp_4);
        ll_hp_7 = (LinearLayout) findViewById(R.id.ll_hp_7);
        ll_hp_8 = (LinearLayout) findViewById(R.id.ll_hp_8);
        ll_hp_9 = (LinearLayout) findViewById(R.id.ll_hp_9);
        ll_hp_10 = (LinearLayout) findViewById(R.id.ll_hp_10);
        ll_hp_11 = (LinearLayout) findViewById(R.id.ll_hp_11);
        ll_hp_12 = (LinearLayout) findViewById(R.id.ll_hp_12);
        ll_hp_13 = (LinearLayout) findViewById(R.id.ll_hp_13);
        ll_hp_14 = (LinearLayout) findViewById(R.id.ll_hp_14);
        rl_top_4 = (RelativeLayout) findViewById(R.id.rl_top_4);
        ll_top_5 = (LinearLayout) findViewById(R.id.ll_top_5);
        ll_mes = (LinearLayout) findViewById(R.id.ll_mes);
        ll_hp_drive = (LinearLayout) findViewById(R.id.ll_hp_drive);
        ll_hp_tram = (LinearLayout) findViewById(R.id.ll_hp_tram);
        ll_hp_road_closure = (LinearLayout) findViewById(R.id.ll_hp_road_closure);
        ll_hp_fly = (LinearLayout) findViewById(R.id.ll_hp_fly);
        tv_look_more = (TextView) findViewById(R.id.tv_look_more);
        lvs_home = (ListViewForScrollview) findViewById(R.id.lvs_home);
        vtv_home = (MarqueeView) findViewById(R.id.vtv_home);
        ll_hp_1.setOnClickListener(this);
        ll_hp_2.setOnClickListener(this);
        ll_hp_3.setOnClickListener(this);
        ll_hp_4.setOnClickListener(this);
        ll_hp_7.setOnClickListener(this);
        ll_hp_8.setOnClickListener(this);
        ll_hp_9.setOnClickListener(this);
        ll_hp_10.setOnClickListener(this);
        ll_hp_11.setOnClickListener(this);
        ll_hp_12.setOnClickListener(this);
        ll_hp_13.setOnClickListener(this);
        ll_hp_14.setOnClickListener(this);
        ll_mes.setOnClickListener(this);
        ll_hp_drive.setOnClickListener(this);
        ll_hp_tram.setOnClickListener(this);
        ll_hp_road_closure.setOnClickListener(this);
        ll_hp_fly.setOnClickListener(this);
        // These two tiles are only needed for click routing, so no field is kept for them.
        findViewById(R.id.ll_hp_custom_bus).setOnClickListener(this);
        findViewById(R.id.ll_hp_travel_bus).setOnClickListener(this);
        rl_top_4.setOnClickListener(this);
        ivIcon.setOnClickListener(this);
        tv_look_more.setOnClickListener(this);

        mainimgdataMdls = new ArrayList<>();
        mBroadCastEventMDLs = new ArrayList<>();
        mVerticalScrollTVMDLs = new ArrayList<>();
        //轮播默认图片
        list_path.add(R.mipmap.ic_homepager_picture);
        list_title.add("");

    }
    /**
     * Clears the news list, starts the requests and then wires the list adapter and the banner.
     * The MainimgWS.Mainimgdata branch of OnHttpTaskComplete relies on adapter being assigned
     * here.
     */
    private void initData() {
        pager = 1;
        mainimgdataMdls.clear();
        loadData();
        adapter = new ConsultListAdapter(this, mainimgdataMdls);
        lvs_home.setAdapter(adapter);
        banner.setBannerStyle(5);
        banner.setImageLoader(new MyLoader());
        banner.setImages(list_path);
        banner.setBannerTitles(list_title);
        banner.setBannerAnimation(Transformer.Default);
        banner.setDelayTime(3000);
        banner.isAutoPlay(false);
        banner.setIndicatorGravity(6).start();
    }

    /**
     * Banner image loader that hands each path to Glide. Here each path is an Integer drawable id
     * from list_path.
     */
    private class MyLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }

    /**
     * Joins the items with two spaces between neighbours and none at the ends. For example,
     * ["A","B","C"] gives "A  B  C". A null list returns null, an empty list returns "", and a
     * null item is appended as the text "null".
     */
    public static String listToString(List<String> list) {

        if (list == null) {

            return null;

        }
        StringBuilder result = new StringBuilder();
        boolean first = true;
        //各项之间以两个空格分隔
        for (String string : list) {
            if (first) {
                first = false;
            } else {
                result.append("  ");
            }
            result.append(string);
        }
        return result.toString();

    }

    /**
     * 打开航展页面
     */
    private void gotoFly() {
        // Needs a logged-in user. The account and nickname go straight into the query string of
        // the page URL; without a user, the login dialog is shown instead.
        if (CurrApplication.mUserMdl != null) {
            String username = CurrApplication.mUserMdl.getUserAccount();
            String nickName = CurrApplication.mUserMdl.getNickName();
            Bundle bundlefly = new Bundle();
            bundlefly.putString("url", "http://events.example?username=" + username + "&nickName=" + nickName);
            bundlefly.putString("title", "航展交通");
            openActivity(WebViewActivity.class, bundlefly);
        } else {
            showLoginDialog();
        }
    }

    /**
     * 刷新头像
     */
    private void changeHeadImg() {
        // Checks only for null, unlike loadData, which also skips empty strings. The response is
        // handled by the UserNewWS.login branch of OnHttpTaskComplete.
        if (SPUtils.getPhone(context) != null && SPUtils.getPWD(context) != null) {
            doRequest(UserNewWS.login, UserNewWS.loginParams(SPUtils.getPhone(context), SPUtils.getPWD(context)), UserNewWS.login);
        }
    }

    private void loadData() {
        // The automatic login runs only when both a stored phone and a stored password are
        // non-empty. Its response fills CurrApplication.mUserMdl and the saved nickname, phone and
        // account.
        if (!StringUtils.isEmpty(SPUtils.getPhone(context)) && !StringUtils.isEmpty(SPUtils.getPWD(context))) {
            doRequest(UserNewWS.login, UserNewWS.loginParams(SPUtils.getPhone(context), SPUtils.getPWD(context)), UserNewWS.login);
        }

        // Each request passes its own constant as the task id, and OnHttpTaskComplete compares
        // that id to pick the branch that handles the reply.
        doRequest(SystemWS.fetchHomePageBackImg, SystemWS.fetchHomePageBackImgParams(), SystemWS.fetchHomePageBackImg);
        doRequest(MainimgWS.Mainimgdata, MainimgWS.MainimgdataParams("" + pager), MainimgWS.Mainimgdata);
        doRequest(EventTrafficWS.getBroadCastEvent, EventTrafficWS.getBroadCastEventParams(), EventTrafficWS.getBroadCastEvent);
        doRequest(SystemWS.getAndroidLastestVerson, SystemWS.getAndroidLastestVersonParams(), SystemWS.getAndroidLastestVerson);

    }

    @Override
    public void onClick(View v) {
        // Shared by the cases that open WebViewActivity with a url and a title.
        Bundle params;
        switch (v.getId()) {
            case R.id.rl_top_4://路线规划
                openActivity(RoutePlanningActivity.class);
                break;
            case R.id.ivIcon://个人中心
                openActivity(UserCenterActivity.class);
                break;
            case R.id.ll_mes://交通事件
                openActivity(TrafficEventActivity.class);
                break;
            case R.id.tv_look_more://资讯列表更多
                openActivity(ConsultListActivity.class);
                break;
            //九宫格
            case R.id.ll_hp_1://附近路况
                openActivity(NearbyTrafficActivity.class);
                break;
            case R.id.ll_hp_2://票务查询
                // Ticket search needs a logged-in user; otherwise the login dialog is shown.
                if (CurrApplication.mUserMdl == null) {
                    showLoginDialog();
                } else {
                    openActivity(NewTicketActivity.class);
                }

                break;
            case R.id.ll_hp_3://网络打车
                // The taxi page URL is fetched only for a logged-in user. The loading dialog stays
                // up until OnHttpTaskComplete calls endLoading, and that branch opens TaxiActivity
                // when the URL is not empty.
                if (CurrApplication.mUserMdl != null)
                {
                    DialogHelper.showLoading(context, "");
                    doRequest(TaxiWS.getTaxiUrl, TaxiWS.getTaxiUrlParams(), TaxiWS.getTaxiUrl);
                }
                else
                    showLoginDialog();

                break;
            case R.id.ll_hp_4://公交查询
                openActivity(InquireBusActivity.class);
                break;
            case R.id.ll_hp_7://交通警务
                openActivity(JiaojingActivity.class);
                break;
            case R.id.ll_hp_8://便捷便检
                openActivity(NewBianJianActivity.class);
                break;
            case R.id.ll_hp_9://投诉建议
                openActivity(ComplaintAdviceActivity.class);
                break;
            case R.id.ll_hp_10://标准化专栏
                // The first tap fetches the link and the response opens the page. Later taps use
                // the cached bzhUrl directly.
                if (TextUtils.isEmpty(bzhUrl)) {
                    DialogHelper.showLoading(context, "");
                    doRequest(BZHZLWS.getLineUrl, BZHZLWS.getLineUrlParams(), BZHZLWS.getLineUrl);
                } else {
                    params = new Bundle();
                    params.putString("url", bzhUrl);
                    params.putString("title", "标准化专栏");
                    openActivity(WebViewActivity.class, params);
                }

                break;
            //小九宫格
            case R.id.ll_hp_drive://驾校查询
                // The driving school link is fetched again on every tap. The response branch opens
                // the page with both the school and the rate links.
                DialogHelper.showLoading(context, "");
                doRequest(SystemWS.getDriverSchoolUrl, SystemWS.getDriverSchoolUrlParams(), SystemWS.getDriverSchoolUrl);
                break;
            case R.id.ll_hp_road_closure://交通管制
                params = new Bundle();
                params.putString("url", "http://portal.example/web/index.php/Calendar/index");
                params.putString("title", "交通管制");
                openActivity(WebViewActivity.class, params);
                break;
            case R.id.ll_hp_fly://航展交通
                gotoFly();
                break;
            case R.id.ll_hp_custom_bus://定制公交
                DialogHelper.showLoading(context, "");
                doRequest(SystemWS.getCustomBusLinePageUrl, SystemWS.getCustomBusLinePageUrlParams(), SystemWS.getCustomBusLinePageUrl);
                break;
            case R.id.ll_hp_travel_bus://旅游包车
                // Needs both a user and a non-null account; a user object without an account still
                // gets the login dialog.
                if (CurrApplication.mUserMdl == null || CurrApplication.mUserMdl.getUserAccount() == null) {
                    showLoginDialog();
                } else {
                    openActivity(TravelBusActivity.class);
                }
                break;
            case R.id.ll_hp_tram://有轨电车
                params = new Bundle();
                params.putString("url", "http://tram.example:13555/Inquire/Index");
                params.putString("title", "有轨电车");
                openActivity(WebViewActivity.class, params);
                break;
            case R.id.ll_hp_11://综合行程
                if (CurrApplication.mUserMdl == null || CurrApplication.mUserMdl.getUserAccount() == null) {
                    showLoginDialog();
                } else {
                    // Resets the shared GlobalData.Close_Trip flag to -1 before the trip screen
                    // opens.
                    GlobalData.Close_Trip = -1;
                    openActivity(SynthesizeTripActivity.class);
                }
                break;
            case R.id.ll_hp_12://路况交通指数
                Bundle bundle = new Bundle();
                // Built from the shared Constant.HTTP_URL base, unlike the fixed addresses used by
                // the other web tiles.
                bundle.putString("url", Constant.HTTP_URL + "/ZHBigscreen_new/html/app/roadcondition.html");
                bundle.putString("title", "路况交通指数");
                openActivity(WebViewActivity.class, bundle);
                break;
            case R.id.ll_hp_13://交通污染通报
                bundle = new Bundle();
                bundle.putString("url", "http://203.0.113.14:46888/finalhtml2/src/environment_publish_h5/information.html");
                bundle.putString("title", "交通污染通报");
                openActivity(WebViewActivity.class, bundle);
                break;
            case R.id.ll_hp_14://停车预订
                Bundle bundle2 = new Bundle();
                bundle2.putString("url", "http://203.0.113.214/cube/orderPark.html");
                bundle2.putString("title", "停车预订");
                // Passes needTitle=false to WebViewActivity along with the url and title.
                bundle2.putBoolean("needTitle", false);
                openActivity(WebViewActivity.class, bundle2);
                break;

            default:
                break;
        }
    }

    /**
     * 接口返回
     *
     * @param result
     * @param id
     */
    @Override
    public void OnHttpTaskComplete(String result, String id) {
        // Ends any loading dialog for every response, including replies to requests that never
        // showed one, such as the startup batch.
        super.OnHttpTaskComplete(result, id);
        DialogHelper.endLoading();
        JSONObject object = JSON.parseObject(result);
        // A failed status goes to showErrorToast, and none of the branches below run.
        if (FastJsonUtils.getJsonStatu(object)) {
            if (id.equals(TicketApiWS.fetchTicketPageUrl)) {
                String ticketUrl = FastJsonUtils.getDataString(object, "url");
                if (!TextUtils.isEmpty(ticketUrl)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", ticketUrl);
                    bundle.putString("title", "票务查询");
                    openActivity(TicketWebViewActivity.class, bundle);
                } else {
                    showShortToast("获取不到链接，请稍后再试");
                }
            } else if (id.equals(TaxiWS.getTaxiUrl)) {
                String url = FastJsonUtils.getDataString(object, "url");
                if (TextUtils.isEmpty(url)) {
                    showShortToast("获取不到链接，请稍后再试");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    openActivity(TaxiActivity.class, bundle);
                }
            } else if (id.equals(BZHZLWS.getLineUrl)) {
                // The link is cached and the page opened even when the "url" field is empty; later
                // taps then request it again because bzhUrl is still empty.
                bzhUrl = FastJsonUtils.getDataString(object, "url");
                Bundle bundle = new Bundle();
                bundle.putString("url", bzhUrl);
                bundle.putString("title", "标准化专栏");
                openActivity(WebViewActivity.class, bundle);
            } else if (id.equals(SystemWS.getDriverSchoolUrl)) {
                driverurl = FastJsonUtils.getDataString(object, "schoolurl");
                String rateurl = FastJsonUtils.getDataString(object, "rateurl");
                Bundle bundle = new Bundle();
                bundle.putString("url", driverurl);
                bundle.putString("title", "驾校查询");
                bundle.putString("rateurl", rateurl);
                openActivity(WebViewActivity.class, bundle);
            } else if (id.equals(MainimgWS.Mainimgdata)) {
                // Keeps at most two items from each response. For example, five items add only
                // items 0 and 1, while one or two items are all added.
                List<MainimgdataMDL> mMainimgdataMDLList = FastJsonUtils.parseDataArrayJSON(object, MainimgdataMDL.class);
                if (FastJsonUtils.listHasData(mMainimgdataMDLList)) {
                    if (mMainimgdataMDLList.size() > 2) {
                        mainimgdataMdls.add(mMainimgdataMDLList.get(0));
                        mainimgdataMdls.add(mMainimgdataMDLList.get(1));
                    } else {
                        mainimgdataMdls.addAll(mMainimgdataMDLList);
                    }
                    adapter.notifyDataSetChanged();
                    // The news section becomes visible only once a response has brought at least
                    // one item.
                    ll_top_5.setVisibility(View.VISIBLE);
                }

            } else if (id.equals(EventTrafficWS.getBroadCastEvent)) {
                // New events are appended to the ones already held before the marquee is rebuilt.
                mBroadCastEventMDLs.addAll(FastJsonUtils.parseDataArrayJSON(object, BroadCastEventMDL.class));
                startOperation();
            } else if (id.equals(UserNewWS.login)) {
                // On a parsed user, marks the app as logged in and stores the nickname, phone and
                // account so later screens and onResume can use them.
                UserMDL userMdl = FastJsonUtils.parseDataObjectJSON(object, UserMDL.class);
                if (userMdl != null) {
                    CurrApplication.mUserMdl = userMdl;
                    CurrApplication.islogin = true;

                    SPUtils.saveNick(userMdl.getNickName(), context);
                    SPUtils.savePhone(userMdl.getPhone(), context);
                    SPUtils.saveAccount(userMdl.getUserAccount(), context);
                }
            } else if (id.equals(SystemWS.getAndroidLastestVerson)) {
                // The forced-update version is checked first, and only when it does not apply is
                // the optional update offered. For example, with current "3.0.0_1000", forced
                // "3.0.0_999" and latest "3.0.1", the forced check gives -1 (999 < 1000) and the
                // latest check gives 1 (1 > 0), so showUpDatDialog runs.
                mLastestVersonMdl = FastJsonUtils.parseDataObjectJSON(object, LastestVersonMDL.class);
                if (mLastestVersonMdl != null) {
                    String currentVer = SystemUtil.getVersionName(context);//当前版本
                    String latestVer = mLastestVersonMdl.getCurrentVer();//最新版本
                    String qzVer = mLastestVersonMdl.getQzVer();//强制更新版本
                    if (compareVersion(qzVer, currentVer) == 1) {
                        showQZDialog();
                    } else {
                        if (compareVersion(latestVer, currentVer) == 1) {
                            showUpDatDialog();
                        }
                    }
                }
            } else if (id.equals(SystemWS.fetchHomePageBackImg)) {
                String data = FastJsonUtils.getData(object);
            } else if (id.equals(SystemWS.getCustomBusLinePageUrl)) {
                // The whole data value is used as the URL for CustomBusActivity.
                String url = FastJsonUtils.getData(object);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                openActivity(CustomBusActivity.class, bundle);
            }

        } else {
            showErrorToast(object);

        }

    }

    /**
     * 比较版本号
     *
     * @param v1
     * @param v2 正确格式如  3.0.0_1000
     */
    public static int compareVersion(String v1, String v2) {
        // Returns 1 when v1 is newer, -1 when v2 is newer, and 0 when they are equal. Identical
        // strings return 0 without parsing.
        if (v1.equals(v2)) {
            return 0;
        }
        // Dots and underscores both split segments, so "3.0.0_1000" becomes 3, 0, 0 and 1000. A
        // segment that is not a number makes Long.parseLong throw NumberFormatException.
        String[] version1Array = v1.split("[._]");
        String[] version2Array = v2.split("[._]");
        int idx = 0;
        // 取最小长度值
        int minLength = Math.min(version1Array.length, version2Array.length);
        long diff = 0;
        // 逐段按数值比较
        while (idx < minLength
                && (diff = Long.parseLong(version1Array[idx])
                - Long.parseLong(version2Array[idx])) == 0) {
            ++idx;
        }
        // 如果已经分出大小 则直接返回 如果未分出大小 则多出的子版本号非零者为大
        if (diff == 0)

        {

            // With an equal prefix, any leftover nonzero segment makes that version newer. For
            // example, "3.0.0_1000" against "3.0.0" returns 1, while "3.0" against "3.0.0" returns
            // 0 because the extra segment is zero.
            for (int i = idx; i < version1Array.length; i++) {
                if (Long.parseLong(version1Array[i]) > 0) {
                    return 1;
                }
            }

            for (int i = idx; i < version2Array.length; i++) {
                if (Long.parseLong(version2Array[i]) > 0) {
                    return -1;
                }
            }

            return 0;
        } else {
            // Only the sign of the first differing segment matters; for example, 3.1 against 3.0
            // gives diff 1, so the result is 1.
            return diff > 0 ? 1 : -1;
        }
    }

    /**
     * 事件滚动播报
     */
    private void startOperation() {
        // Joins the content of every held event into one two-space separated line for the marquee.
        // With no events, the marquee is left as it was.
        if (mBroadCastEventMDLs != null && mBroadCastEventMDLs.size() > 0) {
            mVerticalScrollTVMDLs.clear();
            content = new ArrayList<>();
            for (BroadCastEventMDL bean : mBroadCastEventMDLs) {
                content.add(bean.getContent());
            }
            vtv_home.setContent(listToString(content));
            vtv_home.setTextColor(R.color.white);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to this screen. A user set by the login response shows their round
        // avatar, and the default icon is used unless both a user and the logged-in flag are
        // present.
        if (CurrApplication.mUserMdl != null && CurrApplication.islogin) {
            CurrApplication.imgHelper.loadCircleImage(this, CurrApplication.mUserMdl.getUserIcon(), ivIcon);
        } else {
            ivIcon.setImageResource(R.mipmap.ic_homepage_uesr);
        }
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving. The cancel button only closes the dialog, and the confirm button
        // closes it and finishes this activity.
        DialogHelper.showComfirmDialog(context, "温馨提示：", "确定退出出行助手吗？", "取消", "确定", new ComfirmDialog.DialogOnclick() {
            @Override
            public void PerDialogclick(Dialog dialog) {
                dialog.dismiss();
            }
        }, new ComfirmDialog.DialogOnclick() {
            @Override
            public void PerDialogclick(Dialog dialog) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * 强制更新
     */
    public void showQZDialog() {
        // The left button has a blank label and a listener that does nothing, so the only handled
        // button is the update one. That button opens the download link when one is present and
        // then exits the app either way.
        DialogHelper.showComfirmDialog(context, "检测到有新版本：" + mLastestVersonMdl.getCurrentVer(), mLastestVersonMdl.getRemark(), "   ", "马上更新", new ComfirmDialog.DialogOnclick() {
            @Override
            public void PerDialogclick(Dialog dialog) {

            }
        }, new ComfirmDialog.DialogOnclick() {
            @Override
            public void PerDialogclick(Dialog dialog) {
                if (TextUtils.isEmpty(mLastestVersonMdl.getUrl())) {
                    showShortToast("连接错误");
                } else {
                    Uri uri = Uri.parse(mLastestVersonMdl.getUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

                dialog.dismiss();
                //关闭应用
                CurrApplication.getInstance().exit();
            }
        });
    }

    /**
     * 显示升级dialog
     */
    public void showUpDatDialog() {
        // The optional update dialog: "later" just closes it, and the update button opens the
        // download link with ACTION_VIEW while the app keeps running.
        DialogHelper.showComfirmDialog(context, "检测到有新版本：" + mLastestVersonMdl.getCurrentVer(), mLastestVersonMdl.getRemark(), "以后再说", "马上更新", new ComfirmDialog.DialogOnclick() {
            @Override
            public void PerDialogclick(Dialog dialog) {
                dialog.dismiss();
            }
        }, new ComfirmDialog.DialogOnclick() {
            @Override
            public void PerDialogclick(Dialog dialog) {
                if (TextUtils.isEmpty(mLastestVersonMdl.getUrl())) {
                    showShortToast("连接错误");
                } else {
                    Uri uri = Uri.parse(mLastestVersonMdl.getUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                dialog.dismiss();
            }
        });
    }

}
