/*
 * Follows a trip plan from SynthesizeTripActivity through plan detail and coach departures to the
 * ConfirmInderActivity order form. It asserts what the backend's tripLine records as orders, and
 * how the pay answer sets GlobalData.Close_Trip and decides which screens finish when they resume.
 * Close_Trip is reset to -1 before each test and payAnswer to CANCELLED after it, since both are
 * static. Screens react to a pay answer only on pause/resume, so tests cycle their controllers
 * after TicketsTest.answerPayment delivers it. The last test calls the pay library (WeChatPayUtil,
 * AliPayUtil) directly against the server's pay endpoints.
 */
package com.tordalix.ZHHX.activity;

import static com.tordalix.ZHHX.TestSupport.latestToast;
import static com.tordalix.ZHHX.TestSupport.waitFor;
import static com.tordalix.ZHHX.TestSupport.waitForToast;
import static com.tordalix.ZHHX.activity.InfoListsTest.row;
import static com.tordalix.ZHHX.activity.InfoListsTest.text;
import static com.tordalix.ZHHX.activity.TicketsTest.answerPayment;
import static com.tordalix.ZHHX.activity.TicketsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belrero.sharelib.AliPayUtil;
import com.belrero.sharelib.WeChatPayUtil;
import com.belrero.sharelib.webservice.PayWS;
import com.belrero.upay.IUPayTransferCallbackInterface;
import com.belrero.upay.util.PayUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.TestSupport;
import com.tordalix.ZHHX.common.CurrApplication;
import com.tordalix.ZHHX.common.GlobalData;
import com.tordalix.ZHHX.model.TripLinePlanMDL;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** Trip plans down to a ticket order paid through the WeChat stand-in, the order form's checks, the pay result flag, the pay library. */
@RunWith(RobolectricTestRunner.class)
public class TripPlanTest {
    /**
     * Passes the form's ID check. The same number with its last character changed to 1 is rejected
     * in the form-checks test.
     */
    static final String ID_CARD = "11010519491231002X";
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = TestSupport.server();
        AccountTest.startServer();
    }

    @Before
    public void newTrip() {
        // -1 is neither of the values asserted after an answer (1 unpaid, 0 paid), so a flag left
        // by an earlier test cannot satisfy them.
        GlobalData.Close_Trip = -1;
    }

    @After
    public void cancelPayments() {
        WXAPIFactory.payAnswer = WXAPIFactory.CANCELLED;
    }

    /**
     * setup() takes the screen through create, start, resume and visible, so any loading it starts
     * on resume is already under way when this returns.
     */
    static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The order form as the coach departures list opens it (plan 2's coach leg). */
    static Intent coachOrder() {
        // The ticket total works out as count × price + busPrice: with price 75 and busPrice 4,
        // one ticket gives 79.0.
        return new Intent(RuntimeEnvironment.getApplication(), ConfirmInderActivity.class).putExtra("price", "75").putExtra("start_Station", "拱北通大站")
                .putExtra("end_Station", "天河客运站").putExtra("stepID", "2").putExtra("time", "2030/01/02   07:30:00")
                .putExtra("style", "直达大型坐席高级").putExtra("busPrice", 4f);
    }

    static void fill(Activity form, String name, String phone, String idCard) {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.et_num)).setText(idCard);
        // Tapping ll_pay runs the form's checks and, if all pass, places the order; a failed check
        // leaves only a toast.
        form.findViewById(R.id.ll_pay).performClick();
    }

    static JSONObject lastOrder() {
        // Orders are appended, so the last one is the order the form placed most recently.
        return server.tripLine.orders.get(server.tripLine.orders.size() - 1);
    }

    /** Taps 起点, types the keyword into the place picker it opens and taps the first place found. */
    static void pickStart(SynthesizeTripActivity trip, String keyword) {
        trip.findViewById(R.id.et_start_search).performClick();
        Intent ask = started(trip, BusRechangActivity.class);
        // The picker's type extra carries its prompt, showing it was opened for the start point.
        assertEquals("请选择起点...", ask.getStringExtra("type"));
        BusRechangActivity picker = Robolectric.buildActivity(BusRechangActivity.class, ask).setup().get();
        RoutePlanningTest.search(picker, keyword).performItemClick(null, 0, 0);
        // Result code 6 is what SynthesizeTripActivity accepts from the picker here. receiveResult
        // hands the result over by hand.
        shadowOf(trip).receiveResult(ask, 6, shadowOf(picker).getResultIntent());
    }

    @Test
    public void aTripPlansLegIsOrderedAndPaymentEndsUnpaid() {
        AccountTest.registerAndLogin("13200000011");
        ActivityController<SynthesizeTripActivity> tripController = open(SynthesizeTripActivity.class, new Intent());
        SynthesizeTripActivity trip = tripController.get();
        pickStart(trip, "珠海市人民政府");
        assertEquals("珠海市人民政府", text(trip, R.id.et_start_search));

        // The right-hand title button runs the plan query for the chosen points.
        trip.getRight().performClick();
        final ListView plans = (ListView) trip.findViewById(R.id.lv_detail);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return plans.getAdapter().getCount() == 2;
            }
        });
        assertEquals("客车方案", ((TripLinePlanMDL) plans.getAdapter().getItem(1)).getPlanname());
        assertEquals("· 约77元", text(row(plans, 1), R.id.tv_money));
        plans.performItemClick(null, 1, 1);
        // Only create() runs at first. This lets the observer register before start/resume
        // triggers the leg load, so the change cannot be missed.
        ActivityController<TripLinePlanDetailActivity> detailController =
                Robolectric.buildActivity(TripLinePlanDetailActivity.class, started(trip, TripLinePlanDetailActivity.class)).create();
        TripLinePlanDetailActivity detail = detailController.get();
        final ListView legs = (ListView) detail.findViewById(R.id.lv_content);
        final boolean[] told = new boolean[1];
        legs.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        detailController.start().resume().visible();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return told[0];
            }
        });
        // Four legs; rows 1 and 2 are the bus and coach legs checked below.
        assertEquals(4, legs.getCount());
        assertEquals("约4小时26分", text(detail, R.id.tv_totle_time));
        LinearLayout chips = (LinearLayout) detail.findViewById(R.id.hsc_roughly);
        // One chip per vehicle leg, bus then coach.
        assertEquals(2, chips.getChildCount());
        assertEquals("2路", text(chips.getChildAt(0), R.id.tv_detail));
        assertEquals("客车", text(chips.getChildAt(1), R.id.tv_detail));
        View bus = row(legs, 1);
        // tv_click unfolds the bus leg's stops (four, ending at the coach station) and changes its
        // label.
        bus.findViewById(R.id.tv_click).performClick();
        LinearLayout stations = (LinearLayout) bus.findViewById(R.id.ll_detail_state);
        assertEquals(4, stations.getChildCount());
        assertEquals("拱北通大站", text(stations.getChildAt(3), R.id.tv_station_name));
        assertEquals("收起", text(bus, R.id.tv_click));
        // the unfolded view reused for a bus leg shows it folded, so a click unfolds it; for the coach, no stops
        legs.getAdapter().getView(1, bus, legs).findViewById(R.id.tv_click).performClick();
        assertEquals("收起", text(bus, R.id.tv_click));
        assertEquals(4, stations.getChildCount());
        // Reused for the coach leg at position 2, the same view gets no stop rows.
        assertEquals(0, ((LinearLayout) legs.getAdapter().getView(2, bus, legs).findViewById(R.id.ll_detail_state)).getChildCount());
        View coach = row(legs, 2);
        assertEquals("拱北通大站", text(coach, R.id.tv_start_point));
        coach.findViewById(R.id.tv_look_detail_line).performClick();

        Intent leg = started(detail, AccountsDetailActivity.class);
        assertEquals("2", leg.getStringExtra("stepID"));
        // The detail screen passes busPrice 2 for this plan; the form adds it once to the total.
        assertEquals(2f, leg.getFloatExtra("busPrice", 0), 0);
        ActivityController<AccountsDetailActivity> departuresController = open(AccountsDetailActivity.class, leg);
        AccountsDetailActivity departures = departuresController.get();
        final ListView runs = (ListView) departures.findViewById(R.id.lv_content);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return runs.getAdapter().getCount() == 3;
            }
        });
        View first = row(runs, 0);
        assertEquals("07:30", text(first, R.id.tv_time));
        assertEquals("拱北通大站", text(first, R.id.tv_state_point));
        assertEquals("天河客运站", text(first, R.id.tv_end_point));
        assertEquals("￥75", text(first, R.id.tv_price));
        runs.performItemClick(null, 0, 0);

        ActivityController<ConfirmInderActivity> formController = open(ConfirmInderActivity.class, started(departures, ConfirmInderActivity.class));
        ConfirmInderActivity form = formController.get();
        assertEquals("天河客运站", text(form, R.id.tv_end_station));
        assertEquals("直达大型坐席高级", text(form, R.id.tv_tool_style));
        assertTrue(text(form, R.id.tv_time_ticket).endsWith("   07:30:00"));
        // iv_add raises the count to 2: 2 × 75 + 2 = 152.0, which is also the paymoney the server
        // records.
        form.findViewById(R.id.iv_add).performClick();
        assertEquals("152.0", text(form, R.id.tv_price));
        fill(form, "张三", "13200000011", ID_CARD);
        // The start-pay toast appears only after every check passed and the order was sent.
        waitForToast("开始支付");
        JSONObject order = lastOrder();
        assertEquals(CurrApplication.mUserMdl.getUserAccount(), order.getString("userID"));
        assertEquals("2", order.getString("dailystepID"));
        assertEquals("张三", order.getString("concatname"));
        assertEquals(ID_CARD, order.getString("concatsfz"));
        assertEquals("152.0", order.getString("paymoney"));

        // The default cancelled answer sets Close_Trip to 1. On resume the form shows the failure
        // toast and stays, and none of the earlier screens finish.
        answerPayment(form);
        assertEquals(1, GlobalData.Close_Trip);
        formController.pause().resume();
        assertEquals("支付失败", latestToast());
        assertFalse(form.isFinishing());
        departuresController.pause().resume();
        detailController.pause().resume();
        tripController.pause().resume();
        assertFalse(departures.isFinishing() || detail.isFinishing() || trip.isFinishing());
    }

    @Test
    public void tripPlansFollowTheChosenPoints() {
        SynthesizeTripActivity trip = open(SynthesizeTripActivity.class, new Intent()).get();
        pickStart(trip, "珠海市人民政府");
        trip.getRight().performClick();
        final ListView plans = (ListView) trip.findViewById(R.id.lv_detail);
        // Waits for the two plans to the line before swapping, so the later count of 0 comes from
        // the swapped query.
        waitFor(() -> plans.getAdapter().getCount() == 2);
        // swapped, the government is the end, where no plan of the line ends
        trip.findViewById(R.id.iv_rechang).performClick();
        trip.getRight().performClick();
        waitFor(() -> plans.getAdapter().getCount() == 0);
        List<BackendServer.Request> asked = server.requests("TripLine/triplineplan");
        // The last request shows the swap made the picked place the end station.
        assertEquals("珠海市人民政府", asked.get(asked.size() - 1).get("endstation"));
    }

    @Test
    public void theOrderFormChecksAgreementNamePhoneAndIdCardBeforeOrdering() {
        AccountTest.registerAndLogin("13200000012");
        ConfirmInderActivity form = open(ConfirmInderActivity.class, coachOrder()).get();
        int orders = server.tripLine.orders.size();
        // Toggles the agreement off, so the first submit fails on the agreement alone. The next
        // tap turns it back on.
        form.findViewById(R.id.iv_style).performClick();
        fill(form, "李四", "13200000012", ID_CARD);
        assertEquals("请阅读《购票协议与取退票说明》！", latestToast());
        form.findViewById(R.id.iv_style).performClick();
        // Each later fill fixes the previous field and breaks one more. The checks run in the
        // order agreement, name, phone presence, phone format, ID presence, ID validity.
        fill(form, "", "13200000012", ID_CARD);
        assertEquals("请输入您的真实姓名！", latestToast());
        fill(form, "李四", "", ID_CARD);
        assertEquals("请输入您的联系电话！", latestToast());
        fill(form, "李四", "1320000001", ID_CARD);
        assertEquals("您的联系电话格式不正确", latestToast());
        fill(form, "李四", "13200000012", "");
        assertEquals("请输入您的身份证号码！", latestToast());
        fill(form, "李四", "13200000012", "110105194912310021");
        assertEquals("您输入的身份证号码不正确，请重新核对！", latestToast());
        // No failed check reaches the server.
        assertEquals(orders, server.tripLine.orders.size());

        // Down from the default of 2 to 1 ticket: 1 × 75 + 4 = 79.0.
        form.findViewById(R.id.iv_subtract).performClick();
        assertEquals("1", text(form, R.id.tv_count_ticket));
        assertEquals("79.0", text(form, R.id.tv_price));
    }

    @Test
    public void aPaidAnswerClosesTheTripScreensAndAnUnpaidOneKeepsThem() {
        AccountTest.registerAndLogin("13200000013");
        ActivityController<SynthesizeTripActivity> trip = open(SynthesizeTripActivity.class, new Intent());
        // Opened directly with price 70 and busPrice 8, so one ticket gives 70 + 8 = 78.0.
        ActivityController<AccountsDetailActivity> departures = open(AccountsDetailActivity.class, new Intent()
                .putExtra("price", "70").putExtra("stepID", "1").putExtra("planID", "1").putExtra("busPrice", 8f));
        final ListView runs = (ListView) departures.get().findViewById(R.id.lv_content);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return runs.getAdapter().getCount() == 4;
            }
        });
        runs.performItemClick(null, 0, 0);
        ActivityController<ConfirmInderActivity> form = open(ConfirmInderActivity.class, started(departures.get(), ConfirmInderActivity.class));
        assertEquals("78.0", text(form.get(), R.id.tv_price));
        // Set before paying so the answer delivered next is a paid one.
        WXAPIFactory.payAnswer = 0;
        fill(form.get(), "王五", "13200000013", ID_CARD);
        answerPayment(form.get());
        assertEquals("78.0", lastOrder().getString("paymoney"));
        // The paid answer sets Close_Trip to 0. On resume the form, the departures list and the
        // trip screen all finish.
        assertEquals(0, GlobalData.Close_Trip);
        form.pause().resume();
        assertEquals("支付成功！", latestToast());
        departures.pause().resume();
        trip.pause().resume();
        assertTrue(form.get().isFinishing() && departures.get().isFinishing() && trip.get().isFinishing());
    }

    /**
     * Records whichever library callback arrives: success message with its code, or failure
     * message.
     */
    static class Result implements IUPayTransferCallbackInterface {
        String success;
        String code;
        String failure;

        @Override
        public void onSuccess(String msg, String code) {
            success = msg;
            this.code = code;
        }

        @Override
        public void onFail(String msg) {
            failure = msg;
        }

        /**
         * Waits for either callback, then requires that none was a success. It only fits calls
         * expected to fail; a later success still lands in success.
         */
        void waitAnswer() {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return success != null || failure != null;
                }
            });
            assertNull(success);
        }
    }

    @Test
    public void libraryPaymentsReachThePayServerAndEndUnpaid() throws Exception {
        AccountTest.registerAndLogin("13200000014");
        // The order is created straight on the server, so the pay calls below use a real order
        // number.
        String ordernum = server.tripLine.order(CurrApplication.mUserMdl.getUserAccount(), "1", "赵六", "13200000014", ID_CARD, "70")
                .getString("ordernum");
        // A plain activity is enough as the host the pay utilities need.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Result wechat = new Result();
        WeChatPayUtil.initWeChatPay("wx0000000000zhhx", "ZHHX", PayWS.PayUrl);
        WeChatPayUtil.pay(activity, ordernum, "70", "城际列车", wechat);
        answerPayment(activity);
        wechat.waitAnswer();
        // The default cancelled answer comes back through onFail. The library also keeps the order
        // number in PayUtil.orderNum.
        assertEquals("支付已取消", wechat.failure);
        assertEquals(ordernum, PayUtil.orderNum);
        List<BackendServer.Request> asked = server.requests("Pay/fetchWechatpayPrepayid");
        // The prepay request carries the app id given to initWeChatPay and the order number as
        // payno.
        assertEquals("wx0000000000zhhx", asked.get(asked.size() - 1).get("appid"));
        assertEquals(ordernum, asked.get(asked.size() - 1).get("payno"));

        AliPayUtil alipay = new AliPayUtil();
        alipay.initAliPay("珠海交通", PayWS.Ali_PayUrl);
        Result app = new Result();
        alipay.AliPay(activity, ordernum, "35", "ZHHX", app);
        app.waitAnswer();
        // The failure message is the raw result string, in resultStatus={...} form, without the
        // 9000 status.
        assertTrue(app.failure, app.failure.startsWith("resultStatus={") && !app.failure.contains("9000"));
        asked = server.requests("Pay/aliAppPay");
        assertEquals(ordernum, asked.get(asked.size() - 1).get("paynum"));
        // the SDK here never pays: its answer for a paid order, handed to the pay handler as its thread does
        Field handler = AliPayUtil.class.getDeclaredField("mHandler");
        // mHandler is private, so reflection opens it.
        handler.setAccessible(true);
        ((Handler) handler.get(alipay)).obtainMessage(1, "resultStatus={9000};memo={};result={}").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付成功", app.success);
        assertEquals(ordernum, app.code);

        Result unknown = new Result();
        // An order number the server does not know fails with the order-missing message.
        alipay.aliplay(activity, "ZH000000000000", unknown);
        unknown.waitAnswer();
        assertEquals("订单不存在", unknown.failure);
    }
}
