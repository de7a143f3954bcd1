/*
 * Drives the ticket menu (NewTicketActivity) and the screens it opens under Robolectric against a
 * shared BackendServer. The tests check the URLs and extras each entry passes, the pay pages'
 * "zhjt" bridge and link handling, the sign-in guard, coach-ticket search with paging, and the
 * airport screen's popups. The static helpers started, answerPayment and tomorrow are
 * package-visible, and TripPlanTest imports started and answerPayment. started polls because
 * server answers arrive on other threads. The payment outcome comes from WXAPIFactory.payAnswer.
 * cancelPayments resets it to CANCELLED after every test, so a test that wants a paid answer sets
 * it to 0 before the answer is delivered. The signed-in user in CurrApplication.mUserMdl and the
 * GlobalData flags are static, so they carry over between tests.
 */
package com.tordalix.ZHHX.activity;

import static com.tordalix.ZHHX.TestSupport.latestToast;
import static com.tordalix.ZHHX.TestSupport.waitFor;
import static com.tordalix.ZHHX.TestSupport.waitForToast;
import static com.tordalix.ZHHX.activity.InfoListsTest.nextStarted;
import static com.tordalix.ZHHX.activity.InfoListsTest.row;
import static com.tordalix.ZHHX.activity.InfoListsTest.scrollToEnd;
import static com.tordalix.ZHHX.activity.InfoListsTest.start;
import static com.tordalix.ZHHX.activity.InfoListsTest.text;
import static com.tordalix.ZHHX.activity.InfoListsTest.waitLoaded;
import static com.tordalix.ZHHX.activity.WebPagesTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.lib.widget.choosecity.ChooseCityActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.TestSupport;
import com.tordalix.ZHHX.common.CurrApplication;
import com.tordalix.ZHHX.common.GlobalData;
import com.tordalix.ZHHX.model.LocationMDL;
import com.tordalix.ZHHX.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** The ticket menu and its pages paid through the WeChat stand-in, coach-ticket search, the airport-line screen. */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest {
    /**
     * One backend for the whole class, set once in startServer and read by every test and helper
     * that checks requests or builds expected URLs.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        // AccountTest's class setup runs here too, before any test calls
        // AccountTest.registerAndLogin.
        server = TestSupport.server();
        AccountTest.startServer();
    }

    @After
    public void cancelPayments() {
        // A test that set payAnswer to 0 for a paid answer would otherwise leak it into the next
        // test, whose assertions expect the cancelled outcome (payreturn(2), GlobalData flag 1).
        WXAPIFactory.payAnswer = WXAPIFactory.CANCELLED;
    }

    /** The screen an activity starts next, once it has started one (answers arrive on other threads). */
    static Intent started(final Activity from, Class<?> screen) {
        // Each loop pass waits until some intent is queued, pops it, and repeats while the popped
        // intent has no component, so implicit intents are dropped. The first explicit intent must
        // name the expected class, or the assertion fails.
        Intent intent;
        do {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shadowOf(from).peekNextStartedActivity() != null;
                }
            });
            intent = nextStarted(from);
        } while (intent.getComponent() == null); // the login screen's permission requests
        // Compared by class name only; extras are left to the caller, which gets the intent back.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Tomorrow as the date dialog gives it. */
    static String tomorrow() {
        // Adds 86,400,000 ms to the current time; the trailing L makes the multiplication long.
        // The result is formatted in the default time zone in the same yyyy-MM-dd pattern the date
        // dialog writes into tv_time.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
    }

    /**
     * Every call starts a fresh menu, so entries can be opened one after another without going
     * back. The expected screen is picked by id: rl_nayuetong maps to TicketWebViewActivity,
     * rl_jiuzhou to PayWebViewJiuzhouActivity, and any other id to PayWebViewActivity.
     */
    static Intent entry(int id) {
        NewTicketActivity menu = start(NewTicketActivity.class, new Intent());
        menu.findViewById(id).performClick();
        return started(menu, id == R.id.rl_nayuetong ? TicketWebViewActivity.class
                : id == R.id.rl_jiuzhou ? PayWebViewJiuzhouActivity.class : PayWebViewActivity.class);
    }

    /** WeChat's answer to the pay request a screen sent, handed to WXPayEntryActivity. */
    static void answerPayment(Activity payer) {
        // Builds WXPayEntryActivity from the exact intent the payer sent and requires it to finish
        // right away. The payer only learns the outcome later, when the test cycles it through
        // pause/resume.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, started(payer, WXPayEntryActivity.class)).setup().get().isFinishing());
    }

    /** A pay page opens its own server's links itself and hands others to the system, away from its "zhjt" bridge. */
    static void keepsForeignLinksOut(Activity page, WebView web) {
        // The client and last URL are captured first, so the foreign link can be shown to leave
        // the WebView's loaded URL unchanged.
        WebViewClient client = shadowOf(web).getWebViewClient();
        String loaded = shadowOf(web).getLastLoadedUrl();
        // Returning true means the WebView does not load the foreign URL itself.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/news"));
        assertEquals(loaded, shadowOf(web).getLastLoadedUrl());
        Intent out;
        do {
            // Popping continues until an ACTION_VIEW intent turns up; its data must be the foreign
            // link.
            out = nextStarted(page);
        } while (!Intent.ACTION_VIEW.equals(out.getAction())); // past the login screen's permission requests
        assertEquals("https://elsewhere.example/news", out.getDataString());
        // A link on the backend's own base URL is not handed out; the WebView loads it itself and
        // it becomes the last loaded URL.
        client.shouldOverrideUrlLoading(web, server.baseUrl() + "/pages/news-101");
        assertEquals(server.baseUrl() + "/pages/news-101", shadowOf(web).getLastLoadedUrl());
    }

    /** Pays on a pay page through its "zhjt" interface, as the page does; returns what the page is told. */
    static String payOnPage(Intent page) {
        // setup() runs create, start and resume, so the page has loaded its URL before the link
        // checks.
        ActivityController<PayWebViewActivity> controller = Robolectric.buildActivity(PayWebViewActivity.class, page).setup();
        WebView web = web(controller.get());
        keepsForeignLinksOut(controller.get(), web);
        PayWebViewActivity.JSInterface zhjt = (PayWebViewActivity.JSInterface) shadowOf(web).getJavascriptInterface("zhjt");
        // The last argument is the app id. The assertion after it shows pay() stores it in
        // GlobalData.APP_ID before the payment goes out.
        zhjt.pay("wx201", "Sign=WXPay", "5K8264ILTKCH16CQ", "1700000000", "1900000109", "C380BEC2BFD727A4", "wx0000000000zhhx");
        assertEquals("wx0000000000zhhx", GlobalData.APP_ID);
        answerPayment(controller.get());
        // The page reports the payment result only when it resumes. Idling the main looper then
        // runs the posted loadUrl, so the returned URL is the javascript: callback.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void ticketEntriesOpenTheServersPagesAndAPagePaymentEndsUnpaid() {
        // Signed in first, because each entry URL carries the user's account as userAccount.
        AccountTest.registerAndLogin("13200000001");
        String account = CurrApplication.mUserMdl.getUserAccount();

        Intent coach = entry(R.id.rl_nayuetong);
        assertEquals(server.baseUrl() + "/pages/ticket?userAccount=" + account, coach.getStringExtra("url"));
        TicketWebViewActivity coachPage = start(TicketWebViewActivity.class, coach);
        assertEquals(coach.getStringExtra("url"), shadowOf((WebView) coachPage.findViewById(R.id.webview)).getLastLoadedUrl());
        // The coach-ticket page keeps its own title bar, unlike the Jiuzhou page, whose baseTitle
        // is GONE below.
        assertEquals("票务查询", text(coachPage.findViewById(R.id.rl_top), R.id.tv_title));

        Intent airport = entry(R.id.rl_airport);
        assertEquals("选择班次", airport.getStringExtra("title"));
        assertEquals(server.baseUrl() + "/pages/airport?userAccount=" + account, airport.getStringExtra("url"));
        Intent xiangzhou = entry(R.id.rl_xiangzhou);
        assertEquals("香洲港", xiangzhou.getStringExtra("title"));
        // needTitle is checked with default true, so the assertion fails unless the menu
        // explicitly puts false.
        assertFalse(xiangzhou.getBooleanExtra("needTitle", true));

        Intent jiuzhou = entry(R.id.rl_jiuzhou);
        assertEquals("九洲港", jiuzhou.getStringExtra("title"));
        ActivityController<PayWebViewJiuzhouActivity> controller = Robolectric.buildActivity(PayWebViewJiuzhouActivity.class, jiuzhou).setup();
        PayWebViewJiuzhouActivity page = controller.get();
        assertEquals(View.GONE, page.findViewById(com.belrero.lib.R.id.baseTitle).getVisibility());
        WebView web = web(page);
        assertEquals(jiuzhou.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        // keepsForeignLinksOut is run here on the Jiuzhou page; payOnPage runs it on
        // PayWebViewActivity pages.
        keepsForeignLinksOut(page, web);
        PayWebViewJiuzhouActivity.JSInterface zhjt = (PayWebViewJiuzhouActivity.JSInterface) shadowOf(web).getJavascriptInterface("zhjt");
        zhjt.pay("wx202", "Sign=WXPay", "5K8264ILTKCH16CQ", "1700000000", "1900000109", "C380BEC2BFD727A4", "wx0000000000zhhx");
        answerPayment(page);
        // With the default cancelled answer, the Jiuzhou page leaves GlobalData.Plan_Trip at 1.
        assertEquals(1, GlobalData.Plan_Trip);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // A cancelled answer reaches the page as payreturn(2).
        assertEquals("javascript:payreturn(2)", shadowOf(web).getLastLoadedUrl());
        // The bridge's back() finishes the page.
        zhjt.back();
        assertTrue(page.isFinishing());

        assertEquals("javascript:payreturn(2)", payOnPage(xiangzhou));
        // Setting 0 before paying on the airport page turns the answer into a paid one: the page
        // gets payreturn(1) and Plan_Trip ends at 0, where a cancelled answer left it at 1.
        WXAPIFactory.payAnswer = 0;
        assertEquals("javascript:payreturn(1)", payOnPage(airport));
        assertEquals(0, GlobalData.Plan_Trip);
    }

    @Test
    public void ticketEntriesNeedASignedInKnownAccount() {
        // Clearing the user signs out. The Jiuzhou entry must then show the login dialog without
        // asking the server for a URL, which the request counts before and after prove.
        CurrApplication.mUserMdl = null;
        NewTicketActivity menu = start(NewTicketActivity.class, new Intent());
        int asked = server.requests("JiuzhouTicket/getJiuZhouTripPageUrl").size();
        menu.findViewById(R.id.rl_jiuzhou).performClick();
        assertEquals("此功能需要登录账号，是否前往登录？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(com.belrero.lib.R.id.tvContent)).getText().toString());
        assertEquals(asked, server.requests("JiuzhouTicket/getJiuZhouTripPageUrl").size());

        AccountTest.registerAndLogin("13200000002");
        // The account is replaced with one the server does not know. Tapping an entry must show
        // the user-not-found toast.
        CurrApplication.mUserMdl.setUserAccount("99999999");
        menu.findViewById(R.id.rl_airport).performClick();
        waitForToast("用户不存在，请重新登录");
        // After that toast, no explicit screen may have been started; only componentless intents
        // are allowed in the queue.
        for (Intent next = nextStarted(menu); next != null; next = nextStarted(menu)) {
            assertNull(next.getComponent());
        }
    }

    static boolean canLoadMore(TricketListActivity list) {
        // canLoadMore is a private field of the list view, so it is read through reflection.
        return ReflectionHelpers.<Boolean>getField(list.lv_load_more, "canLoadMore");
    }

    static TricketListActivity search(String from, String to, String date) {
        // Starts the departures list directly with the same three extras that
        // TicketInquireActivity puts in its query.
        return start(TricketListActivity.class, new Intent().putExtra("from", from).putExtra("to", to).putExtra("date", date));
    }

    @Test
    public void coachTicketsAreSearchedByCitiesAndDateAndPaged() {
        // With no stored location, tapping the start city cannot open the picker and shows the
        // location-failed toast. afterLocation then supplies a city so the next tap works.
        CurrApplication.mloction = null;
        AccountTest.registerAndLogin("13100000001");
        NewTicketActivity menu = start(NewTicketActivity.class, HomeTest.opened(HomeTest.launch().get(), R.id.ll_hp_2));
        menu.findViewById(R.id.rl_ticket).performClick();
        TicketInquireActivity inquire = start(TicketInquireActivity.class, started(menu, TicketInquireActivity.class));
        inquire.findViewById(R.id.tv_start_city).performClick();
        assertEquals("定位不成功！", latestToast());
        LocationMDL here = new LocationMDL();
        here.setCity("珠海市");
        inquire.afterLocation(here);

        inquire.findViewById(R.id.tv_start_city).performClick();
        Intent pick = started(inquire, ChooseCityActivity.class);
        // The located city is handed to the picker as curCity.
        assertEquals("珠海市", pick.getStringExtra("curCity"));
        ChooseCityActivity chooser = Robolectric.buildActivity(ChooseCityActivity.class, pick).setup().get();
        // Tapping the current city sets the picker's result. receiveResult then feeds that result
        // back to the form by hand, since Robolectric does not route it.
        chooser.findViewById(R.id.tv_cur_city).performClick();
        shadowOf(inquire).receiveResult(pick, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        inquire.findViewById(R.id.tv_end_city).performClick();
        pick = started(inquire, ChooseCityActivity.class);
        chooser = Robolectric.buildActivity(ChooseCityActivity.class, pick).setup().get();
        ListView cities = (ListView) chooser.findViewById(R.id.lv_city);
        // Position 1 of the city list is the one the test expects to yield 广州市 as the end city.
        cities.performItemClick(null, 1, 1);
        shadowOf(inquire).receiveResult(pick, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals("广州市", text(inquire.findViewById(android.R.id.content), R.id.tv_end_city));

        inquire.findViewById(R.id.btn_inquire).performClick();
        // Inquiring without a date only shows a toast; nothing is started.
        assertEquals("请选择日期", latestToast());
        inquire.findViewById(R.id.tv_time).performClick();
        String date = tomorrow();
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(com.belrero.lib.R.id.datePicker)).updateDate(
                Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1, Integer.parseInt(date.substring(8)));
        ShadowDialog.getLatestDialog().findViewById(com.belrero.lib.R.id.btnOK).performClick();
        assertEquals(date, text(inquire.findViewById(android.R.id.content), R.id.tv_time));
        // Pressing OK writes the date into tv_time and dismisses the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        inquire.findViewById(R.id.btn_inquire).performClick();
        Intent query = started(inquire, TricketListActivity.class);
        // The query drops 市 from the start city but passes the end city as picked, so the search
        // must cope with both forms.
        assertEquals("珠海", query.getStringExtra("from"));
        assertEquals("广州市", query.getStringExtra("to"));
        assertEquals(date, query.getStringExtra("date"));

        TricketListActivity runs = start(TricketListActivity.class, query);
        // The first page holds 10 rows and canLoadMore is still true. Scrolling to the end
        // requests page "2", which adds 2 rows for 12 in all and turns canLoadMore off.
        waitLoaded(runs, 10);
        View first = row(runs.lv_load_more, 0);
        assertEquals("拱北通大汽车站", text(first, R.id.tv_start_city));
        assertEquals("80元", text(first, R.id.tv_money));
        assertEquals("发车时间：07:00", text(first, R.id.tv_car_time));
        assertEquals("车辆类型：大型高级", text(first, R.id.tv_car_type));
        assertTrue(canLoadMore(runs));
        scrollToEnd(runs.lv_load_more);
        waitLoaded(runs, 12);
        List<BackendServer.Request> asked = server.requests("TicketApi/search");
        assertEquals("2", asked.get(asked.size() - 1).get("page"));
        assertFalse(canLoadMore(runs));
    }

    @Test
    public void searchTakesCitiesWithOrWithoutShiAndNoPastDate() {
        // Start with 市 and end without it still finds 3 runs. That fits in one page, so no more
        // loading is offered.
        TricketListActivity shenzhen = search("珠海市", "深圳", tomorrow());
        waitLoaded(shenzhen, 3);
        assertFalse(canLoadMore(shenzhen));
        assertEquals("深圳福田汽车站", text(row(shenzhen.lv_load_more, 0), R.id.tv_end_city));

        int asked = server.requests("TicketApi/search").size();
        // A past date still reaches the server exactly once but yields no rows.
        waitLoaded(search("珠海", "广州市", "2000-01-01"), 0);
        assertEquals(asked + 1, server.requests("TicketApi/search").size());
    }

    @Test
    public void airportScreenTogglesTheAgreementAndShowsTheWeekFromToday() {
        AirPortActivity airport = start(AirPortActivity.class, new Intent());
        assertEquals("班次查询", text(airport.findViewById(android.R.id.content), com.belrero.lib.R.id.tvBaseTitle));
        android.widget.ImageView check = (android.widget.ImageView) airport.findViewById(R.id.iv_open_yes);
        assertEquals(R.mipmap.ic_airport_checked, shadowOf(check.getDrawable()).getCreatedFromResId());
        airport.findViewById(R.id.rl_open_yes).performClick();
        // The agreement starts checked (checked icon); one tap clears isAgreement and swaps the
        // icon.
        assertFalse(airport.isAgreement);
        assertEquals(R.mipmap.ic_airport_uncheck, shadowOf(check.getDrawable()).getCreatedFromResId());

        airport.findViewById(R.id.rl_goto_day).performClick();
        assertTrue(airport.mPopupWindow_1.isShowing());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, text(airport.view_1, R.id.tv_day_date));
        assertEquals("今天", text(airport.view_1, R.id.tv_type_day));
        // The weekday label is compared with getWeek's own output for today, not with a fixed
        // string.
        assertEquals(AirPortActivity.getWeek(today), text(airport.view_1, R.id.tv_calander_1));
        assertEquals(7, airport.DayTime.size());
        // With the day popup showing, back only dismisses the popup; the activity stays.
        airport.onBackPressed();
        assertFalse(airport.mPopupWindow_1.isShowing());
        assertFalse(airport.isFinishing());

        airport.getRight().performClick();
        assertTrue(airport.mPopupWindow.isShowing());
        airport.onBackPressed();
        // The first back closes the popup opened from the right-hand button; the second finishes
        // the screen.
        airport.onBackPressed();
        assertTrue(airport.isFinishing());

        // Smoke checks that both screens start and inflate their layouts.
        assertEquals(R.id.wv_custom_bus, start(JourneyTicketActivity.class, new Intent()).findViewById(R.id.wv_custom_bus).getId());
        assertEquals(View.VISIBLE, start(SynthesizeActivity.class, new Intent()).findViewById(android.R.id.content).getVisibility());
    }
}
