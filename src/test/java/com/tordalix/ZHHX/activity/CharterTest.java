/*
 * Exercises the charter-vehicle screens under Robolectric against a BackendServer, checking both
 * the UI and the form fields each screen sends. The helpers register a user, open the hub until it
 * receives a charter user id, wait on the hall list, drive popups and pickers, and post requests
 * straight to the server to seed data. Every test starts with CurrApplication.SparkCarUserId
 * cleared and the default time zone shifted so local time is about noon. That fixed hour keeps the
 * day and time-slot choices predictable, and the zone is restored afterwards. Server request logs,
 * read through InfoListsTest.last and server.requests, show what each screen sent and how many
 * calls it made.
 */
package com.tordalix.ZHHX.activity;

import static com.tordalix.ZHHX.TestSupport.waitFor;
import static com.tordalix.ZHHX.TestSupport.waitForToast;
import static com.tordalix.ZHHX.activity.InfoListsTest.last;
import static com.tordalix.ZHHX.activity.InfoListsTest.nextStarted;
import static com.tordalix.ZHHX.activity.InfoListsTest.row;
import static com.tordalix.ZHHX.activity.InfoListsTest.scrollToEnd;
import static com.tordalix.ZHHX.activity.InfoListsTest.text;
import static com.tordalix.ZHHX.activity.InfoListsTest.waitLoaded;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.TestSupport;
import com.tordalix.ZHHX.common.CurrApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Scanner;
import java.util.TimeZone;

import backend.BackendServer;

/** Charter vehicles: the hub, the vehicle hall, a new charter request and my requests, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CharterTest {
    /**
     * One server is shared by every test here, so request counts are always taken as differences
     * from a count read inside the same test.
     */
    private static BackendServer server;
    /**
     * This holds the default zone saved by noon so restoreZone can put it back; without that, the
     * shifted zone would leak into other test classes.
     */
    private TimeZone zone;

    /**
     * AccountTest and InfoListsTest are started first because their helpers are used here and may
     * depend on state those classes set up.
     */
    @BeforeClass
    public static void startServer() {
        AccountTest.startServer();
        InfoListsTest.startServer();
        server = TestSupport.server();
    }

    /** The time picker offers no slot after 23:30; a zone where it is about noon keeps the days and slots fixed. */
    @Before
    public void noon() {
        zone = TimeZone.getDefault();
        // The offset is 12 minus the current UTC hour, so local time lands in the noon hour; for
        // example at 15:20 UTC the offset is −3 and local time is 12:20. The hours 0 to 23 give
        // offsets from +12 to −11, all of which are valid.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        // The charter id is static application state, so it is cleared here; otherwise a login
        // from an earlier test would carry over.
        CurrApplication.SparkCarUserId = null;
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** A new logged-in user who has opened the hub; returns the charter user id it got. */
    static String charterUser(String phone) {
        AccountTest.registerAndLogin(phone);
        Robolectric.buildActivity(TravelBusActivity.class).setup();
        // The hub fetches the charter id asynchronously, so the test polls until it appears before
        // returning it.
        waitFor(() -> CurrApplication.SparkCarUserId != null);
        return CurrApplication.SparkCarUserId;
    }

    /** A new logged-in user who has opened the hub from its home tile. */
    static TravelBusActivity hubFromHome(String phone) {
        AccountTest.registerAndLogin(phone);
        // HomeTest.opened returns the intent that the home tile starts, so the hub is built the
        // way a user would reach it.
        Intent tile = HomeTest.opened(HomeTest.launch().get(), R.id.ll_hp_travel_bus);
        TravelBusActivity hub = Robolectric.buildActivity(TravelBusActivity.class, tile).setup().get();
        waitFor(() -> CurrApplication.SparkCarUserId != null);
        return hub;
    }

    static void waitHall(PublishCarListActivity hall, int rows) {
        // Each poll idles the main looper for 600 ms. The adapter holds one row beyond the data,
        // so count − 1 is compared with the expected rows, and the pull-to-refresh must also have
        // finished.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            return hall.lv_load_more.getAdapter().getCount() - 1 == rows && !hall.mprl_ptr_framelayout.isRefreshing();
        });
    }

    static void pick(AdapterView<?> list, int position) {
        // The row view is inflated and passed in, because click handlers that read the clicked
        // view would fail on a null.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static View popup() {
        // This is the content of the most recently shown popup, so it must be read again after
        // each click that opens a new one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Picks a value in one of the dialog's pickers as a scroll would, telling its listener. */
    static void scroll(NumberPicker picker, String value) {
        // NumberPicker.setValue does not notify the change listener, so the listener is called by
        // hand with the old and new indices, as a real scroll would do.
        int old = picker.getValue();
        picker.setValue(Arrays.asList(picker.getDisplayedValues()).indexOf(value));
        if (shadowOf(picker).getOnValueChangeListener() != null) {
            shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, picker.getValue());
        }
    }

    /** Submits a charter request straight to the stand-in, as the request form does. */
    static void submit(String userId, String startTime) throws Exception {
        // These fields are the same ones the request form sends, with ticketType 1, seating 45 and
        // vehicleCount 2.
        String[] form = {"userId", userId, "ticketType", "1", "startProvince", "广东省", "startCity", "珠海市",
                "startDetailAddress", "拱北口岸", "endProvince", "广东省", "endCity", "广州市", "endDetailAddress", "广州南站",
                "startTime", startTime, "seating", "45", "vehicleCount", "2"};
        StringBuilder body = new StringBuilder();
        // The pairs become URL-encoded form data, for example "userId=…&ticketType=1&…", with '&'
        // written only before the second and later pairs.
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        // setDoOutput makes HttpURLConnection send a POST; the body is written before the response
        // is read.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/ZHpicadmin/index.php/Api/FunctionClass/outsideFullVehicle").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // With the "\A" delimiter the Scanner returns the whole response body as one token,
            // whose status must be 1 for the seed to count.
            assertEquals(1, JSONObject.parseObject(in.useDelimiter("\\A").next()).getIntValue("status"));
        }
    }

    static String day(int daysFromToday, String pattern) {
        // Calendar.getInstance uses the default zone that noon set, so "today" here matches the
        // app's today even near midnight UTC.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysFromToday);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    @Test
    public void hubLogsIntoTheCharterServiceAndOpensItsScreens() {
        // With no logged-in user the hub shows a toast and must not call the login endpoint, which
        // the unchanged count confirms.
        CurrApplication.mUserMdl = null;
        int before = server.requests("FunctionClass/mobileExternalLogin").size();
        Robolectric.buildActivity(TravelBusActivity.class).setup();
        waitForToast("您还未登陆！请登陆");
        assertEquals(before, server.requests("FunctionClass/mobileExternalLogin").size());

        TravelBusActivity hub = hubFromHome("13500000001");
        assertEquals("13500000001", last("FunctionClass/mobileExternalLogin", "phone"));
        String id = CurrApplication.SparkCarUserId;
        // Opening the hub a second time reuses the stored charter id; the login count rises by
        // exactly one across both openings.
        Robolectric.buildActivity(TravelBusActivity.class).setup();
        assertEquals(before + 1, server.requests("FunctionClass/mobileExternalLogin").size());
        assertEquals(id, CurrApplication.SparkCarUserId);
        hub.findViewById(R.id.ll_car_hall).performClick();
        waitHall(Robolectric.buildActivity(PublishCarListActivity.class, nextStarted(hub)).setup().get(), 10);
        hub.findViewById(R.id.ll_my_bus).performClick();
        assertEquals(MyBusActivity.class.getName(), nextStarted(hub).getComponent().getClassName());
        hub.findViewById(R.id.ll_my_list).performClick();
        assertEquals(MyListActivity.class.getName(), nextStarted(hub).getComponent().getClassName());
    }

    @Test
    public void hallFiltersPagesAndOpensAVehicle() {
        charterUser("13500000002");
        PublishCarListActivity hall = Robolectric.buildActivity(PublishCarListActivity.class).setup().get();
        waitHall(hall, 10);
        // The first page holds 10 vehicles; scrolling to the end fetches page 2, which brings the
        // total to 12.
        assertEquals("1", last("FunctionClass/findHaveVehicle", "pageNumber"));
        scrollToEnd(hall.lv_load_more);
        waitHall(hall, 12);
        assertEquals("2", last("FunctionClass/findHaveVehicle", "pageNumber"));
        int requests = server.requests("FunctionClass/findHaveVehicle").size();
        // Page 2 was shorter than a full page, so a further scroll sends no request, as the
        // unchanged count shows.
        scrollToEnd(hall.lv_load_more);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(requests, server.requests("FunctionClass/findHaveVehicle").size());

        hall.findViewById(R.id.btn_departure).performClick();
        // Province index 1 is picked, and its city list is checked to start with 广州市 before city
        // index 3 is chosen, which narrows the hall to 9 rows.
        pick((AdapterView<?>) popup().findViewById(R.id.lv_province), 1);
        AdapterView<?> cities = (AdapterView<?>) popup().findViewById(R.id.lv_city);
        assertEquals("广州市", cities.getAdapter().getItem(0));
        pick(cities, 3);
        waitHall(hall, 9);
        assertEquals("珠海市", ((TextView) hall.findViewById(R.id.tv_departure)).getText().toString());
        assertEquals("广东省", last("FunctionClass/findHaveVehicle", "startProvince"));
        assertEquals("珠海市", last("FunctionClass/findHaveVehicle", "startCity"));

        hall.findViewById(R.id.btn_more_choice).performClick();
        View more = popup();
        more.findViewById(R.id.btn_tomorrow).performClick();
        more.findViewById(R.id.btn_seat_10_30).performClick();
        more.findViewById(R.id.btn_car_1_5).performClick();
        more.findViewById(R.id.btn_confirm).performClick();
        waitHall(hall, 2);
        // Choosing tomorrow sends tomorrow's date at 00:00; the seat and vehicle-count buttons are
        // sent as the codes 2 and 1.
        assertEquals(day(1, "yyyy-MM-dd") + " 00:00", last("FunctionClass/findHaveVehicle", "startTime"));
        assertEquals("2", last("FunctionClass/findHaveVehicle", "seating"));
        assertEquals("1", last("FunctionClass/findHaveVehicle", "vehicleCount"));
        View first = row(hall.lv_load_more, 0);
        assertEquals("珠海市  --  珠海市", text(first, R.id.tv_navi));
        assertEquals("市内", text(first, R.id.tv_staut));
        assertEquals("19座   4辆", text(first, R.id.tv_bus));
        assertEquals(day(1, "MM月dd日") + " 07:30", text(first, R.id.tv_click));
        assertEquals("省内", text(row(hall.lv_load_more, 1), R.id.tv_staut));

        hall.mprl_ptr_framelayout.autoRefresh(true, 0);
        waitHall(hall, 2);
        // Three requests follow the no-op scroll: the city pick, the filter confirm and this
        // refresh. The refresh goes back to page 1.
        assertEquals(requests + 3, server.requests("FunctionClass/findHaveVehicle").size());
        assertEquals("1", last("FunctionClass/findHaveVehicle", "pageNumber"));

        // a day picked in a popup closed without confirming is not sent with the next confirm
        hall.findViewById(R.id.btn_more_choice).performClick();
        popup().findViewById(R.id.btn_today).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        hall.findViewById(R.id.btn_more_choice).performClick();
        popup().findViewById(R.id.btn_confirm).performClick();
        waitHall(hall, 2);
        assertEquals(day(1, "yyyy-MM-dd") + " 00:00", last("FunctionClass/findHaveVehicle", "startTime"));

        pick(hall.lv_load_more, 0);
        Intent open = nextStarted(hall);
        CarPublicDetailActivity detail = Robolectric.buildActivity(CarPublicDetailActivity.class, open).setup().get();
        assertEquals("联系人：珠海香洲包车服务有限公司", text(detail, R.id.tv_ren));
        assertEquals("19", text(detail, R.id.tv_car_seat));
        assertEquals(day(1, "MM月dd日"), text(detail, R.id.tv_time_detail));
        detail.findViewById(R.id.btn_phone).performClick();
        // The phone button starts an ACTION_DIAL intent with a tel: URI, not a direct call.
        Intent call = nextStarted(detail);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:0756-2210456", call.getDataString());
    }

    @Test
    public void hallRefreshEndsWithoutACharterIdAndWhenTheRequestFails() {
        // With no charter id the hall shows a busy toast and ends its refresh with 0 rows instead
        // of waiting forever.
        PublishCarListActivity hall = Robolectric.buildActivity(PublishCarListActivity.class).setup().get();
        waitForToast("系统繁忙，请稍后重试！");
        waitHall(hall, 0);

        charterUser("13500000003");
        JSONArray vehicles = server.data("charterVehicles");
        // An empty vehicle object is added to the server's data so the next refresh fails. It is
        // removed in the finally block because that data is shared with the other tests.
        vehicles.add(new JSONObject());
        try {
            hall.mprl_ptr_framelayout.autoRefresh(true, 0);
            waitForToast("系统繁忙，请稍后再试");
            waitHall(hall, 0);
        } finally {
            vehicles.remove(vehicles.size() - 1);
        }
    }

    @Test
    public void requestFormChecksEachFieldThenStoresTheRequest() {
        TravelBusActivity hub = hubFromHome("13500000004");
        String id = CurrApplication.SparkCarUserId;
        hub.findViewById(R.id.ll_my_bus).performClick();
        MyBusActivity form = Robolectric.buildActivity(MyBusActivity.class, nextStarted(hub)).setup().get();
        View confirm = form.findViewById(R.id.btn_confirm);
        confirm.performClick();
        // The form validates in a fixed order, time, departure, destination, vehicle count and
        // seats, and each confirm reports only the first missing field.
        waitForToast("请选择时间");

        Calendar now = Calendar.getInstance();
        // With local time near noon, the first slot offered is the next half hour: at 12:45 it is
        // 13:00, and at 12:10 it is 12:30.
        String slot = now.get(Calendar.MINUTE) > 30 ? "13:00" : "12:30";
        form.findViewById(R.id.tv_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_seattime_checked).performClick();
        assertEquals((now.get(Calendar.MONTH) + 1) + "月 " + now.get(Calendar.DATE) + "日 " + slot,
                ((TextView) form.findViewById(R.id.tv_time)).getText().toString());
        confirm.performClick();
        waitForToast("请选择出发地");

        form.findViewById(R.id.tv_departure_city).performClick();
        Dialog cities = ShadowDialog.getLatestDialog();
        assertEquals("广东省", ((NumberPicker) cities.findViewById(R.id.provicepeicker)).getDisplayedValues()[0]);
        // The departure picker opens on 广东省, so only the city needs scrolling.
        scroll((NumberPicker) cities.findViewById(R.id.citypeicker), "珠海市");
        cities.findViewById(R.id.tv_citypicker_checked).performClick();
        confirm.performClick();
        waitForToast("请选择目的地");

        form.findViewById(R.id.tv_destination_city).performClick();
        cities = ShadowDialog.getLatestDialog();
        NumberPicker city = (NumberPicker) cities.findViewById(R.id.citypeicker);
        // Changing the province must swap the city picker's values for that province's string
        // array, which is why scroll notifies the listener.
        scroll((NumberPicker) cities.findViewById(R.id.provicepeicker), "江西省");
        assertArrayEquals(form.getResources().getStringArray(R.array.JiangXi), city.getDisplayedValues());
        scroll(city, "九江市");
        cities.findViewById(R.id.tv_citypicker_checked).performClick();
        assertEquals("江西省 九江市", ((TextView) form.findViewById(R.id.tv_destination_city)).getText().toString());
        confirm.performClick();
        waitForToast("请选择车辆数");

        form.findViewById(R.id.tv_car_num).performClick();
        // Vehicle-count index 1 and seat index 11 are sent as vehicleCount 2 and seating 45.
        // btn_return changes ticketType from 1 to 2.
        pick((AdapterView<?>) popup().findViewById(R.id.lv_car_num), 1);
        confirm.performClick();
        waitForToast("请选择座位数");
        form.findViewById(R.id.tv_seat).performClick();
        pick((AdapterView<?>) popup().findViewById(R.id.gv_seat), 11);
        form.findViewById(R.id.btn_return).performClick();
        ((EditText) form.findViewById(R.id.et_departure_detail_address)).setText("拱北口岸");
        ((EditText) form.findViewById(R.id.et_destination_detail_address)).setText("九江站");

        int before = server.requests("FunctionClass/outsideFullVehicle").size();
        // Clearing the charter id just before confirming must stop the submit with a toast,
        // sending no request.
        CurrApplication.SparkCarUserId = null;
        confirm.performClick();
        waitForToast("还未登陆！");
        assertEquals(before, server.requests("FunctionClass/outsideFullVehicle").size());
        CurrApplication.SparkCarUserId = id;
        confirm.performClick();
        waitForToast("发布成功！");
        assertTrue(form.isFinishing());
        // The request at the pre-submit count is the one this form sent, so its fields can be
        // checked one by one.
        BackendServer.Request sent = server.requests("FunctionClass/outsideFullVehicle").get(before);
        assertEquals(id, sent.get("userId"));
        assertEquals("2", sent.get("ticketType"));
        assertEquals("广东省 珠海市 拱北口岸", sent.get("startProvince") + " " + sent.get("startCity") + " " + sent.get("startDetailAddress"));
        assertEquals("江西省 九江市 九江站", sent.get("endProvince") + " " + sent.get("endCity") + " " + sent.get("endDetailAddress"));
        assertEquals(day(0, "yyyy-MM-dd ") + slot, sent.get("startTime"));
        assertEquals("45", sent.get("seating"));
        assertEquals("2", sent.get("vehicleCount"));
        hub.findViewById(R.id.ll_my_list).performClick();
        MyListActivity mine = Robolectric.buildActivity(MyListActivity.class, nextStarted(hub)).setup().get();
        waitLoaded(mine, 1);
        assertEquals("九江站", text(row(mine.lv_load_more, 0), R.id.tv_end_address));
    }

    @Test
    public void myRequestsArePagedNewestFirstWithTheirState() throws Exception {
        // One request is seeded in the past and fifteen two days ahead. The list is newest first,
        // so the past one arrives alone on page 2 at row 15.
        String id = charterUser("13500000005");
        submit(id, "2024-05-01 08:00");
        for (int i = 0; i < 15; i++) {
            submit(id, day(2, "yyyy-MM-dd 09:00"));
        }
        MyListActivity list = Robolectric.buildActivity(MyListActivity.class).setup().get();
        waitLoaded(list, 15);
        View first = row(list.lv_load_more, 0);
        assertEquals("珠海市", text(first, R.id.tv_start_city));
        assertEquals("广州南站", text(first, R.id.tv_end_address));
        assertEquals("45座     2辆", text(first, R.id.tv_car_mes));
        // A future request hides the status icon, while the past one at row 15 shows it.
        assertEquals(View.GONE, first.findViewById(R.id.iv_pic_status).getVisibility());
        scrollToEnd(list.lv_load_more);
        waitLoaded(list, 16);
        assertEquals("2", last("FunctionClass/selfPublish", "pageNumber"));
        assertEquals("05月01日 08:00", text(row(list.lv_load_more, 15), R.id.tv_start_time));
        assertEquals(View.VISIBLE, row(list.lv_load_more, 15).findViewById(R.id.iv_pic_status).getVisibility());

        pick(list.lv_load_more, 15);
        MyCarListDetailActivity overdue = Robolectric.buildActivity(MyCarListDetailActivity.class, nextStarted(list)).setup().get();
        // The detail screen's button text reflects the request's state, and for a pending request
        // the button is not clickable.
        assertEquals("已过期", text(overdue, R.id.btn_phone));
        pick(list.lv_load_more, 0);
        MyCarListDetailActivity pending = Robolectric.buildActivity(MyCarListDetailActivity.class, nextStarted(list)).setup().get();
        assertEquals("待抢购", text(pending, R.id.btn_phone));
        assertEquals("45座", text(pending, R.id.tv_car_seat));
        assertFalse(pending.findViewById(R.id.btn_phone).isClickable());
    }

    @Test
    public void myRequestsAskAgainForAFailedPageAndEmptyOnAFailedRefresh() throws Exception {
        String id = charterUser("13500000007");
        for (int i = 0; i < 16; i++) {
            submit(id, day(3, "yyyy-MM-dd 10:00"));
        }
        MyListActivity list = Robolectric.buildActivity(MyListActivity.class).setup().get();
        waitLoaded(list, 15);
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo network = ((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the first scroll sends no request; once the network is restored,
        // a second scroll must ask for page 2 again.
        connectivity.setActiveNetworkInfo(null);
        scrollToEnd(list.lv_load_more);
        connectivity.setActiveNetworkInfo(network);
        scrollToEnd(list.lv_load_more);
        waitLoaded(list, 16);
        assertEquals("2", last("FunctionClass/selfPublish", "pageNumber"));

        // A charter id of "0" makes the refresh fail, and the list must empty, leaving only the
        // one extra row.
        CurrApplication.SparkCarUserId = "0";
        InfoListsTest.pull(list);
        waitLoaded(list, 0);
        assertEquals(1, list.lv_load_more.getCount());
    }

    @Test
    public void myRequestsStopAtAnEmptyPage() throws Exception {
        String id = charterUser("13500000006");
        // Exactly fifteen requests fill page 1. Page 2 comes back empty, and after that an
        // end-of-list scroll sends no further request.
        for (int i = 0; i < 15; i++) {
            submit(id, day(3, "yyyy-MM-dd 10:00"));
        }
        MyListActivity list = Robolectric.buildActivity(MyListActivity.class).setup().get();
        waitLoaded(list, 15);
        scrollToEnd(list.lv_load_more);
        waitFor(() -> "2".equals(last("FunctionClass/selfPublish", "pageNumber")));
        waitLoaded(list, 15);
        int requests = server.requests("FunctionClass/selfPublish").size();
        scrollToEnd(list.lv_load_more);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(requests, server.requests("FunctionClass/selfPublish").size());
    }
}
