/*
 * Confirms a trip-line ticket order and hands payment to the WeChat client. Route, time, vehicle
 * style, unit price, bus price and step id arrive as intent extras in initData. The plus and minus
 * buttons change ticket_count, and choicePay recomputes totalPrice from it. Tapping the pay area
 * runs JunglePay, which checks agreement, name, phone and ID card before posting the order.
 * OnHttpTaskComplete unwraps the returned order, and goToPay builds a WeChat PayReq from it, while
 * the payment outcome is read from GlobalData.Close_Trip each time the screen resumes.
 */
package com.tordalix.ZHHX.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.common.CurrApplication;
import com.tordalix.ZHHX.common.GlobalData;
import com.tordalix.ZHHX.model.TripLineOrderMDL;
import com.tordalix.ZHHX.utils.DisplayUtils;
import com.tordalix.ZHHX.utils.JudgeUtils;
import com.tordalix.ZHHX.webService.TripLineWS;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.check.CheckUtil;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ConfirmInderActivity extends BaseActivity implements View.OnClickListener {
    Context context = this;
    TextView tv_start_point;
    TextView tv_end_station;
    TextView tv_time_ticket;
    TextView tv_tool_style;
    TextView tv_end_point;
    TextView tv_ticket_2;
    TextView tv_price_ticket;
    TextView tv_count_ticket;
    TextView tv_price;
    TextView tv_bus_price_ticket;
    EditText et_name;
    EditText et_phone;
    EditText et_num;
    LinearLayout ll_pay;
    RelativeLayout rl_top_3;
    private int random;
    ImageView iv_subtract;
    ImageView iv_add;
    ImageView iv_style;
    /**
     * Number of tickets being bought. It starts at 1, the subtract button never lowers it below 1,
     * and the add button has no upper limit.
     */
    int ticket_count = 1;
    /**
     * Holds price * ticket_count + busPrice; it is shown in tv_price and sent as text with the
     * order.
     */
    float totalPrice;
    float busPrice;
    int price;
    /**
     * Whether the ticket agreement box is ticked. It starts ticked, each tap on iv_style flips it,
     * and JunglePay refuses to place an order while it is false.
     */
    boolean isAgree = true;
    private IWXAPI api;
    List<TripLineOrderMDL> tripLineOrderMDLs;
    String car_style;
    String endStation;
    String startStation;
    String time;
    String stepID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_confirm_inder);
        setTitle("确认订单");
        initView();
        initData();
        // The WeChat API object must exist before goToPay uses it to check for the client and send
        // the payment request.
        api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WECHAT_APP_ID");

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate. A value of 0 reports
        // success and closes the screen, 1 reports failure and keeps it open, and any other value
        // does nothing.
        if (GlobalData.Close_Trip == 0) {
            showShortToast("支付成功！");
            finish();
        } else if (GlobalData.Close_Trip == 1) {
            showShortToast("支付失败");
        }
    }

    private void initView() {

        tv_start_point = (TextView) findViewById(R.id.tv_start_point);
        tv_end_station = (TextView) findViewById(R.id.tv_end_station);
        tv_time_ticket = (TextView) findViewById(R.id.tv_time_ticket);
        tv_tool_style = (TextView) findViewById(R.id.tv_tool_style);
        tv_end_point = (TextView) findViewById(R.id.tv_end_point);
        tv_ticket_2 = (TextView) findViewById(R.id.tv_ticket_2);
        tv_price_ticket = (TextView) findViewById(R.id.tv_price_ticket);
        tv_ticket_2 = (TextView) findViewById(R.id.tv_ticket_2);
        tv_count_ticket = (TextView) findViewById(R.id.tv_count_ticket);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_bus_price_ticket = (TextView) findViewById(R.id.tv_bus_price_ticket);
        iv_subtract = (ImageView) findViewById(R.id.iv_subtract);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_style = (ImageView) findViewById(R.id.iv_style);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_num = (EditText) findViewById(R.id.et_num);
        ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
        rl_top_3 = (RelativeLayout) findViewById(R.id.rl_top_3);
        ll_pay.setOnClickListener(this);
        iv_subtract.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        iv_style.setOnClickListener(this);
        tv_count_ticket.setText(ticket_count + "");
        tripLineOrderMDLs = new ArrayList<TripLineOrderMDL>();
    }

    private void initData() {
        // Integer.parseInt accepts whole numbers only, so a price extra such as "12.5" throws
        // NumberFormatException; a missing extra leaves price at 0.
        String priceStr = getIntent().getExtras().getString("price");
        if (priceStr != null) {
            price = Integer.parseInt(priceStr);
        }
        startStation = getIntent().getExtras().getString("start_Station");
        endStation = getIntent().getExtras().getString("end_Station");
        time = getIntent().getExtras().getString("time");
        car_style = getIntent().getExtras().getString("style");
        stepID = getIntent().getExtras().getString("stepID");
        busPrice = getIntent().getExtras().getFloat("busPrice");
        tv_start_point.setText(startStation);
        tv_end_station.setText(endStation);
        tv_time_ticket.setText(time);
        tv_price_ticket.setText("￥ " + price);
        tv_bus_price_ticket.setText("￥ " + busPrice);
        // The vehicle-style row is hidden when no style was passed.
        if (TextUtils.isEmpty(car_style)) {
            rl_top_3.setVisibility(View.GONE);
        } else {
            rl_top_3.setVisibility(View.VISIBLE);
            tv_tool_style.setText(car_style);
        }
        // Bus price is added once, not per ticket: price 30 with one ticket and busPrice 5.0 gives
        // 35.0.
        totalPrice = price * ticket_count + busPrice;
        tv_price.setText(totalPrice + "");
        // The remaining-ticket count shown is a random number from getRandom, not a value from the
        // intent or the server.
        int ticketCount = getRandom();
        tv_ticket_2.setText("(余" + ticketCount + "张)");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_subtract:
                if (ticket_count > 1) {
                    ticket_count = ticket_count - 1;
                    tv_count_ticket.setText(ticket_count + "");
                    choicePay();
                }
                break;
            case R.id.iv_add:
                ticket_count = ticket_count + 1;
                tv_count_ticket.setText(ticket_count + "");
                choicePay();
                break;
            case R.id.iv_style:
                if (isAgree) {
                    isAgree = false;
                    iv_style.setImageResource(R.mipmap.ic_advice_unchoice);
                } else {
                    isAgree = true;
                    iv_style.setImageResource(R.mipmap.ic_advice_choice);
                }
                break;
            case R.id.ll_pay:
                JunglePay();
                break;
            default:
                break;

        }
    }

    private void JunglePay() {
        String StrName = et_name.getText().toString();
        String StrPhone = et_phone.getText().toString();
        String StrCard = et_num.getText().toString();
        // Checks run in this order, and only the first failing one is reported: agreement, name
        // present, phone present, phone format, ID card present, ID card valid.
        if(!isAgree){
            showShortToast("请阅读《购票协议与取退票说明》！");
        }else  if(TextUtils.isEmpty(StrName)){
            showShortToast("请输入您的真实姓名！");
        }else    if(TextUtils.isEmpty(StrPhone)){
            showShortToast("请输入您的联系电话！");
        } else    if(!CheckUtil.isMobileNO(StrPhone)){
            showShortToast("您的联系电话格式不正确");
        } else    if(TextUtils.isEmpty(StrCard)){
            showShortToast("请输入您的身份证号码！");
        } else {
            // If IDCardValidate throws ParseException, the trace is printed and the code goes on
            // to place the order as if the number had passed.
            try {
                if(!JudgeUtils.IDCardValidate(StrCard)){
                    showShortToast("您输入的身份证号码不正确，请重新核对！");
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }


            // The loading dialog is closed in OnHttpTaskComplete. The order carries totalPrice as
            // float text (for example "65.0"), the logged-in account from
            // CurrApplication.mUserMdl, stepID and the three form values.
            DialogHelper.showLoading(this, "");
            doRequest(TripLineWS.triplineorder, TripLineWS.triplineorderParams(String.valueOf(totalPrice), CurrApplication.mUserMdl.getUserAccount(), stepID, StrName, StrPhone, StrCard, ""), TripLineWS.triplineorder);
        }
    }

    @Override
    public void OnHttpTaskComplete(String result, String id) {
        super.OnHttpTaskComplete(result, id);
        DialogHelper.endLoading();
        // The order payload is wrapped twice: the response's data field holds a JSON string, and
        // that string's own data field is the order used for payment.
        JSONObject jsonObject = JSONObject.parseObject(result);
        // Any unsuccessful status, whatever the request id, ends in showErrorToast.
        if (FastJsonUtils.getJsonStatu(jsonObject)) {
            if (id.equals(TripLineWS.triplineorder)) {
                String data = FastJsonUtils.getData(jsonObject);
                String orderData = FastJsonUtils.getData(FastJsonUtils.string2JSON(data));
                TripLineOrderMDL mdl = FastJsonUtils.parseObjectJSON(orderData, TripLineOrderMDL.class);
                goToPay(mdl);
            }
        } else {
            showErrorToast(jsonObject);
        }

    }

    private void goToPay(TripLineOrderMDL mdl) {
        //判断是否安装微信手机客户端，如果未安装，请下载后再使用
        if (!api.isWXAppInstalled()) {
            com.belrero.upay.util.DialogHelper.showTost(context, "未安装微信!");
        } else {//拉起微信支付
            // Every PayReq field is copied from the server's order, and timeStamp is joined with
            // an empty string so it is sent as text.
            PayReq mPayReq = new PayReq();

            mPayReq.appId = mdl.getAppid();
            mPayReq.partnerId = mdl.getPartnerid();
            mPayReq.prepayId = mdl.getPrepayid();
            mPayReq.nonceStr = mdl.getNoncestr();
            mPayReq.timeStamp = mdl.getTimestamp() + "";
            mPayReq.packageValue = mdl.getPackageX();
            mPayReq.sign = mdl.getSign();
            api.sendReq(mPayReq);   //调起微信客户端
            showShortToast("开始支付");
        }

    }

    private void choicePay() {
        // Recomputes only when price > 0, so with a missing or zero price the total keeps the
        // value set in initData. With price 30, busPrice 5.0 and three tickets the total is 95.0.
        if (price > 0) {
            totalPrice = price * ticket_count + busPrice;
            tv_price.setText(totalPrice + "");
        }
    }

    /**
     * nextInt(56) gives 0..55; taking it modulo 32 gives 0..31, and adding 25 gives 25..56. For
     * example, a draw of 40 becomes 40 % 32 = 8, then 33.
     */
    public int getRandom() {
        final int min = 25;
        final int max = 56;
        Random random = new Random();
        return random.nextInt(max) % (max - min + 1) + min;
    }

    /**
     * Taps inside these three fields keep the keyboard open; taps anywhere else close it through
     * dispatchTouchEvent.
     */
    private List<View> getExcludeTouchHideInputViews() {
        List<View> views = new ArrayList<>();
        views.add(et_name);
        views.add(et_phone);
        views.add(et_num);
        return views;
    }

    /**
     * 获取屏幕触摸事件,主要用于点击键盘外侧收起键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // The keyboard check runs before normal dispatch, and the event is always passed on so the
        // tapped view still receives it.
        DisplayUtils.hideInputWhenTouchOtherView(this, ev, getExcludeTouchHideInputViews());
        return super.dispatchTouchEvent(ev);
    }
}
