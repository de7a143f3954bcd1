/*
 * Runs each bus screen under Robolectric with the main looper idled by hand, so searches, popups
 * and database writes have finished before the assertions read them. Helpers build a screen (open,
 * host, transferTab, lineScreen), read the next launched intent (started), and flatten one column
 * of a list into an "a|b|" string (rows) that most assertions compare against. Before each test
 * the two history tables are emptied and the cached location and line result in CurrApplication
 * are cleared; after each test every screen in lineScreens is destroyed. Device fixes and places
 * come from RoutePlanningTest: fix, device, poi, GONGBEI and XIANGZHOU.
 */
package com.tordalix.ZHHX.activity;

import static com.tordalix.ZHHX.TestSupport.waitFor;
import static com.tordalix.ZHHX.activity.RoutePlanningTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.TestSupport;
import com.tordalix.ZHHX.common.CurrApplication;
import com.tordalix.ZHHX.constant.Constant;
import com.tordalix.ZHHX.db.BusStateAndLineDb;
import com.tordalix.ZHHX.db.HistoryDbManger;
import com.tordalix.ZHHX.model.PoiInfoMDL;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Bus inquiry: the three tabs of InquireBusActivity (stations, transfer, lines), the station and
 * line screens they open (BusStateActivity, NewBusLineDetailActivity), and the search chain
 * BusSearchActivity → BusDetailActivity → BusLineDetailActivity → BusLineMapActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class BusInquiryTest {
    // line ids of the search stand-in's data: forward and backward direction
    static final String LINE_1 = "440400000101", LINE_1_BACK = "440400000102";
    static final String LINE_11 = "440400001101", LINE_11_BACK = "440400001102";

    @BeforeClass
    public static void startServer() {
        // Called for its effect alone; tests that need request records call TestSupport.server()
        // again.
        TestSupport.server();
    }

    /** Line screens poll the live buses until destroyed. */
    static final List<ActivityController<NewBusLineDetailActivity>> lineScreens = new ArrayList<>();

    /**
     * Runs after every test, so no line screen opened by one test is still polling during the
     * next; the static list is then emptied.
     */
    @After
    public void closeLineScreens() {
        for (ActivityController<NewBusLineDetailActivity> controller : lineScreens) {
            // Pauses and stops before destroying, the order Android itself follows when a screen
            // closes.
            controller.pause().stop().destroy();
        }
        lineScreens.clear();
    }

    @Before
    public void clearHistory() {
        Context context = RuntimeEnvironment.getApplication();
        // A delete with a null where clause empties the whole table, so each test's history checks
        // start from no rows.
        new BusStateAndLineDb(context).getWritableDatabase().delete(Constant.BUS_STATE_LINE_NAME, null, null);
        HistoryDbManger.getInquireInstance(context).getWritableDatabase().delete(Constant.INQUIRE_TABLE_NAME, null, null);
        // These are static fields, so a fix or a line result from one test would otherwise carry
        // over to the next.
        CurrApplication.mloction = null;
        CurrApplication.mBusLineResult = null;
    }

    static void idle() {
        // Runs every task already posted to the main looper without moving its clock; delayed
        // tasks need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Builds the screen through create, start and resume, then drains the looper so its first
        // data is shown.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The next screen the activity started, checked to be of the given class. */
    static Intent started(Activity activity, Class<?> screen) {
        // Takes the next launched intent in order and fails if it targets another class.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The texts of one view in every row of a list, "a|b|". */
    static String rows(ListView list, int id) {
        StringBuilder rows = new StringBuilder();
        // Each row is built with no recycled view; for rows A and B the result is "A|B|", and an
        // empty list gives an empty string.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText()).append('|');
        }
        return rows.toString();
    }

    static ListView list(View root, int id) {
        return (ListView) root.findViewById(id);
    }

    /** The result list of the search popup last shown under an input box. */
    static ListView popup() {
        // Reads the newest popup window of the application, so it must follow the search that
        // opened it.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_seacher);
    }

    static String shown(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** Types a name into a tab's search box and picks the row of the popup at the position. */
    static void searchAndPick(Fragment tab, String name, int position) {
        ((EditText) tab.getView().findViewById(R.id.et_state_bus)).setText(name);
        // Setting the text fires the box's watcher; idling lets the search fill the popup before a
        // row is picked.
        idle();
        // Clicks with a null view, passing the position as both position and id.
        popup().performItemClick(null, position, position);
    }

    /** Takes a tab's view down and builds it again, as the fragment manager does on detach and attach. */
    static void rebuildView(InquireBusActivity host, Fragment tab) {
        // commitNow runs each transaction at once, so the old view is gone and a new one built
        // before returning.
        host.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
    }

    static InquireBusActivity host() {
        return open(InquireBusActivity.class, new Intent());
    }

    @Test
    public void hostSwitchesBetweenTheThreeTabs() {
        InquireBusActivity host = host();
        // The station tab starts selected and the right title button hidden; only the transfer tab
        // shows that button.
        assertTrue(host.btn_bus_num.isSelected());
        assertTrue(host.stationFragment.isVisible());
        assertEquals(View.GONE, host.getRight().getVisibility());

        host.btn_bus_state.performClick();
        idle();
        assertEquals("公交换乘", text(host, R.id.tvBaseTitle));
        assertTrue(host.btn_bus_state.isSelected() && !host.btn_bus_num.isSelected());
        assertTrue(host.transferFragment.isVisible() && host.stationFragment.isHidden());
        assertEquals(View.VISIBLE, host.getRight().getVisibility());

        host.btn_bus_line.performClick();
        idle();
        assertEquals("公交线路", text(host, R.id.tvBaseTitle));
        assertTrue(host.lineFragment.isVisible() && host.transferFragment.isHidden());
        assertEquals(View.GONE, host.getRight().getVisibility());

        host.btn_bus_num.performClick();
        idle();
        assertEquals("公交站点查询", text(host, R.id.tvBaseTitle));
        assertTrue(host.stationFragment.isVisible() && host.lineFragment.isHidden());
    }

    @Test
    public void stationTabFindsStopsNearbyAndByNameAndOpensTheLinesThroughThem() {
        // Places the device at 22.2166, 113.5497 before the screen starts, so the nearby list is
        // built around this fix.
        RoutePlanningTest.fix(RoutePlanningTest.device(), 22.2166, 113.5497);
        ActivityController<InquireBusActivity> controller =
                Robolectric.buildActivity(InquireBusActivity.class).setup();
        InquireBusActivity host = controller.get();
        idle();
        ListView near = list(host.stationFragment.getView(), R.id.lv_near_state);
        // Nearby stops come nearest first; the first sits exactly at the fix, hence the distance
        // 0.0 m.
        assertEquals("拱北口岸|珠海站|昌盛路口|莲花山|华发商都|", rows(near, R.id.tv_bus_state));
        assertEquals("0.0 m", ((TextView) near.getAdapter().getView(0, null, near).findViewById(R.id.tv_bus_diatace)).getText());
        near.performItemClick(null, 0, 0);
        Intent station = started(host, BusStateActivity.class);
        assertEquals("拱北口岸", station.getStringExtra("name"));
        // The latitude travels as a string extra, not a double.
        assertEquals("22.2166", station.getStringExtra("lat"));

        searchAndPick(host.stationFragment, "香洲", 0);
        assertEquals("香洲总站", started(host, BusStateActivity.class).getStringExtra("name"));
        // Pausing and resuming reloads the history list from the database.
        controller.pause().resume();
        // Newest first: the stop picked by name sits above the one tapped in the nearby list.
        assertEquals("香洲总站|拱北口岸|", rows(list(host.stationFragment.getView(), R.id.lv_history), R.id.tv_bus_state));
        // with the tab's view built again, a search drops its own results under the new box
        rebuildView(host, host.stationFragment);
        searchAndPick(host.stationFragment, "拱北", 0);
        assertEquals("拱北口岸|", rows(popup(), R.id.tv_bus_state));
        assertEquals("拱北口岸", started(host, BusStateActivity.class).getStringExtra("name"));

        // the station on the map and the lines through it, each opening its line
        BusStateActivity screen = open(BusStateActivity.class, station);
        // The station screen opens with its marker's window already shown, at the station's
        // latitude.
        assertTrue(screen.choiceMarker.isInfoWindowShown());
        assertEquals(22.2166, screen.choiceMarker.getPosition().latitude, 1e-9);
        ListView lines = list(screen.getWindow().getDecorView(), R.id.lv_bus_list);
        // The lines through the stop, with their first stations checked below for the first two
        // rows.
        assertEquals("1路|2路|10路|11路|K1路|", rows(lines, R.id.tv_line_name));
        assertTrue(rows(lines, R.id.tv_start_state).startsWith("珠海站|拱北口岸|"));
        // Row 1 is 2路, so the launch carries its forward id, its return id, its name and the
        // station.
        lines.performItemClick(null, 1, 1);
        Intent line = started(screen, NewBusLineDetailActivity.class);
        assertEquals("440400000201", line.getStringExtra("id"));
        assertEquals("440400000202", line.getStringExtra("reid"));
        assertEquals("2路", line.getStringExtra("name"));
        assertEquals("拱北口岸", line.getStringExtra("statName"));
    }

    @Test
    public void stationHistoryKeepsTheFiveNewestNewestFirst() {
        ActivityController<InquireBusActivity> controller =
                Robolectric.buildActivity(InquireBusActivity.class).setup();
        InquireBusActivity host = controller.get();
        // Six picks in order; only the five newest stay, so 珠海站 drops out.
        for (String name : new String[]{"珠海站", "拱北口岸", "昌盛路口", "莲花山", "九洲城", "吉大"}) {
            searchAndPick(host.stationFragment, name, 0);
        }
        controller.pause().resume();
        assertEquals("吉大|九洲城|莲花山|昌盛路口|拱北口岸|", rows(list(host.stationFragment.getView(), R.id.lv_history), R.id.tv_bus_state));
    }

    /** Answers the place picker a transfer field opened, as BusRechangActivity does. */
    static void pick(InquireBusActivity host, int field, PoiInfoMDL place, String type) {
        host.transferFragment.getView().findViewById(field).performClick();
        // The field opens the picker for a result; receiveResult then returns the place and type
        // as the picker screen would.
        ShadowActivity.IntentForResult picker = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(BusRechangActivity.class.getName(), picker.intent.getComponent().getClassName());
        shadowOf(host).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("poi", place).putExtra("type", type));
    }

    /** The bus plans screen opened after the transfer tab's delay, as "start→end". */
    static String plans(InquireBusActivity host) {
        // Moves the looper clock 1200 ms forward, so the transfer tab's delayed launch of
        // BusRouteActivity runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        Intent route = started(host, BusRouteActivity.class);
        // Reads both places from the serializable extras; GONGBEI then XIANGZHOU gives
        // "拱北口岸→香洲总站".
        return ((PoiInfoMDL) route.getSerializableExtra("startePoi")).getName() + "→"
                + ((PoiInfoMDL) route.getSerializableExtra("endPoi")).getName();
    }

    static InquireBusActivity transferTab() {
        InquireBusActivity host = host();
        // Switches to the transfer tab and drains the looper before returning.
        host.btn_bus_state.performClick();
        idle();
        return host;
    }

    @Test
    public void transferTabPlansBetweenTwoPickedPlacesAndAgainFromHistory() {
        InquireBusActivity host = transferTab();
        // With type 2 the field shows the place's own name.
        pick(host, R.id.et_start_search, RoutePlanningTest.GONGBEI, "2");
        assertEquals("拱北口岸", shown(host.transferFragment, R.id.et_start_search));
        pick(host, R.id.et_end_search, RoutePlanningTest.XIANGZHOU, "2");
        assertEquals("拱北口岸→香洲总站", plans(host));
        ListView history = list(host.transferFragment.getView(), R.id.lv_history);
        assertEquals("从：拱北口岸|", rows(history, R.id.tv_starte_address));

        // A second host reads the saved plan back from the database.
        InquireBusActivity again = transferTab();
        history = list(again.transferFragment.getView(), R.id.lv_history);
        assertEquals("到：香洲总站|", rows(history, R.id.tv_end_address));
        history.performItemClick(null, 0, 0);
        assertEquals("拱北口岸→香洲总站", plans(again));
        // The right title button plans the shown pair again.
        again.getRight().performClick();
        assertEquals("拱北口岸→香洲总站", plans(again));
        // Planning the same pair again adds no history row.
        assertEquals(1, history.getAdapter().getCount());
    }

    @Test
    public void transferTabClearsTheOtherEndOnlyForTheSamePoint() {
        InquireBusActivity host = transferTab();
        pick(host, R.id.et_start_search, RoutePlanningTest.GONGBEI, "1");
        // Both ends get the same place, both with type 1.
        pick(host, R.id.et_end_search, RoutePlanningTest.GONGBEI, "1");
        // both ends "my location": the start is cleared and shows its own placeholder
        assertEquals("请选择出发点...", shown(host.transferFragment, R.id.et_start_search));
        assertEquals("我的位置（拱北口岸)", shown(host.transferFragment, R.id.et_end_search));

        // the same latitude alone is another place
        PoiInfoMDL east = RoutePlanningTest.poi("湾仔沙", 22.2166, 113.5600);
        pick(host, R.id.et_start_search, east, "2");
        pick(host, R.id.et_end_search, RoutePlanningTest.poi("拱北口岸", 22.2166, 113.5497), "2");
        // Same latitude but a different longitude counts as another place, so nothing is cleared
        // and the plan opens.
        assertEquals("湾仔沙→拱北口岸", plans(host));

        // Picking the start's place as end clears the start; picking the end's place as start
        // clears the end.
        pick(host, R.id.et_end_search, east, "2");
        assertEquals("请选择出发点...", shown(host.transferFragment, R.id.et_start_search));
        pick(host, R.id.et_start_search, east, "2");
        assertEquals("请选择目的地", shown(host.transferFragment, R.id.et_end_search));
    }

    @Test
    public void theTabsStopOnlyOnceTheScreenIsClosed() {
        LocationManager device = RoutePlanningTest.device();
        // No last known location, so the screen starts without any fix.
        shadowOf(device).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        ActivityController<InquireBusActivity> controller = Robolectric.buildActivity(InquireBusActivity.class).setup();
        InquireBusActivity host = controller.get();
        host.btn_bus_state.performClick();
        idle();
        pick(host, R.id.et_start_search, RoutePlanningTest.GONGBEI, "2");
        pick(host, R.id.et_end_search, RoutePlanningTest.XIANGZHOU, "2");
        // sent to the background within the delay: the plans still open
        controller.pause().stop();
        assertEquals("拱北口岸→香洲总站", plans(host));
        controller.start().resume();
        pick(host, R.id.et_end_search, RoutePlanningTest.XIANGZHOU, "2");
        // Drops the launch from the first plan, so the check below sees only what follows the
        // destroy.
        shadowOf(host).clearNextStartedActivities();
        // the screen closed within the delay: nothing opens, nothing breaks
        controller.pause().stop().destroy();
        // Runs the clock past the delay after the screen is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertNull(shadowOf(host).getNextStartedActivity());
        // a first fix arriving after that is kept, with no stops looked up for the closed tab
        RoutePlanningTest.fix(device, 22.2166, 113.5497);
        // The late fix still reaches CurrApplication.mloction.
        assertEquals(22.2166, CurrApplication.mloction.getLatitude(), 1e-9);
    }

    /** A line screen once its stations and live buses are shown. */
    static NewBusLineDetailActivity lineScreen(Intent intent) {
        ActivityController<NewBusLineDetailActivity> controller = Robolectric.buildActivity(NewBusLineDetailActivity.class, intent).setup();
        // Registered so that closeLineScreens destroys it after the test.
        lineScreens.add(controller);
        final NewBusLineDetailActivity screen = controller.get();
        // The list's adapter is set only once the line's stations are shown, which marks the end
        // of loading.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.list_view.getAdapter() != null;
            }
        });
        return screen;
    }

    /** Taps the direction switch and waits until the list starts at the given station. */
    static void switchDirection(final NewBusLineDetailActivity screen, final String first) {
        // The right title button switches the line's direction.
        screen.getRight().performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waited for, since the other direction's stations come back from a request rather
                // than on the click itself.
                return rows(screen.list_view, R.id.tv_static_name).startsWith(first + "|");
            }
        });
    }

    /** The plates shown per station, "station:plates" for the stations with buses. */
    static String buses(NewBusLineDetailActivity screen) {
        StringBuilder buses = new StringBuilder();
        for (int i = 0; i < screen.list_view.getAdapter().getCount(); i++) {
            View row = screen.list_view.getAdapter().getView(i, null, screen.list_view);
            // Only rows whose bus strip is visible count; a stop with two buses gives
            // "拱北口岸:粤C10131,粤C10132", stops are joined by spaces and the last space is trimmed.
            if (row.findViewById(R.id.ll_bus_static).getVisibility() == View.VISIBLE) {
                buses.append(((TextView) row.findViewById(R.id.tv_static_name)).getText()).append(':')
                        .append(((TextView) row.findViewById(R.id.tv_bus_num_1)).getText());
                TextView second = (TextView) row.findViewById(R.id.tv_bus_num_2);
                buses.append(second.getVisibility() == View.VISIBLE ? "," + second.getText() : "").append(' ');
            }
        }
        return buses.toString().trim();
    }

    static String infoWindow(NewBusLineDetailActivity screen, Marker marker) {
        // getInfoWindow builds the marker's window view directly, without showing it.
        return ((TextView) screen.getInfoWindow(marker).findViewById(R.id.tv_bus_state_name)).getText().toString();
    }

    @Test
    public void lineTabFindsALineAndShowsItsStationsAndLiveBusesInBothDirections() throws InterruptedException {
        ActivityController<InquireBusActivity> controller =
                Robolectric.buildActivity(InquireBusActivity.class).setup();
        InquireBusActivity host = controller.get();
        host.btn_bus_line.performClick();
        idle();
        searchAndPick(host.lineFragment, "1路", 0);
        // The popup lists both directions of 1路 and row 0, the forward one, is picked.
        assertEquals("1路(珠海站--香洲总站)|1路(香洲总站--珠海站)|", rows(popup(), R.id.tv_bus_state));
        Intent intent = started(host, NewBusLineDetailActivity.class);
        assertEquals(LINE_1, intent.getStringExtra("id"));
        controller.pause().resume();
        assertEquals("1路(珠海站--香洲总站)|", rows(list(host.lineFragment.getView(), R.id.lv_history_line), R.id.tv_bus_num));
        rebuildView(host, host.lineFragment);
        // Row 1 of the 11路 results is the backward direction, so its id is LINE_11_BACK.
        searchAndPick(host.lineFragment, "11路", 1);
        assertEquals("11路(珠海站--唐家)|11路(唐家--珠海站)|", rows(popup(), R.id.tv_bus_state));
        assertEquals(LINE_11_BACK, started(host, NewBusLineDetailActivity.class).getStringExtra("id"));

        // Counts earlier live-bus requests, so the one this screen sends is found at that index.
        int asked = TestSupport.server().requests("BusPicker/bus").size();
        NewBusLineDetailActivity screen = lineScreen(intent);
        assertEquals("1路", TestSupport.server().requests("BusPicker/bus").get(asked).params.get("line"));
        assertEquals("珠海站|拱北口岸|昌盛路口|莲花山|九洲城|吉大|景山公园|海滨公园|香炉湾|香洲总站|",
                rows(screen.list_view, R.id.tv_static_name));
        // The first and last stops carry their own labels and the others their position number.
        assertEquals("始|2|3|4|5|6|7|8|9|终|", rows(screen.list_view, R.id.tv_num));
        // buses of the other direction (and of 11路) are left out
        assertEquals("拱北口岸:粤C10131,粤C10132 九洲城:粤C10133", buses(screen));
        // Row 1 holds two buses and reports the count.
        assertEquals("2辆", ((TextView) screen.list_view.getAdapter().getView(1, null, screen.list_view)
                .findViewById(R.id.tv_bus_num)).getText());
        // the first and last station markers name their stations, the bus markers their plates
        assertEquals(12, screen.allMarkers.size());
        // Indexes 0 to 9 follow the station order, so index 3 is the fourth stop, and 10 and 11
        // are the extra first and last markers.
        assertEquals("珠海站", infoWindow(screen, screen.allMarkers.get(10)));
        assertEquals("香洲总站", infoWindow(screen, screen.allMarkers.get(11)));
        assertEquals("莲花山", infoWindow(screen, screen.allMarkers.get(3)));
        View bus = screen.getInfoWindow(screen.allBusMarkers.get(0));
        assertEquals("拱北口岸", ((TextView) bus.findViewById(R.id.tv_bus_state_name_1)).getText());
        assertEquals("粤C10131/粤C10132", ((TextView) bus.findViewById(R.id.tv_bus_state_name_2)).getText());

        // After switching, the end markers change too: index 10 now names 香洲总站.
        switchDirection(screen, "香洲总站");
        assertEquals("海滨公园:粤C10134", buses(screen));
        assertEquals("香洲总站", infoWindow(screen, screen.allMarkers.get(10)));
        switchDirection(screen, "珠海站");
        assertEquals("拱北口岸:粤C10131,粤C10132 九洲城:粤C10133", buses(screen));

        // the live buses are asked for again every 15 s (a java.util.Timer: wall-clock time), on
        // the UI thread, with the loading dialog shown as for a refresh
        int before = TestSupport.server().requests("BusPicker/bus").size();
        int dialogs = ShadowDialog.getShownDialogs().size();
        long end = System.currentTimeMillis() + 20000;
        while (TestSupport.server().requests("BusPicker/bus").size() == before) {
            assertTrue("no poll in 20 s", System.currentTimeMillis() < end);
            Thread.sleep(100);
            idle();
        }
        // A newly shown dialog proves the poll went through the refresh path.
        assertTrue(ShadowDialog.getShownDialogs().size() > dialogs);
    }

    @Test
    public void directionSwitchShowsTheOtherDirectionFirstThenAlternates() {
        // as the station screen opens a line: the name cut at "(", the station, the return id
        Intent fromStation = new Intent().putExtra("id", LINE_1).putExtra("name", "1路")
                .putExtra("statName", "拱北口岸").putExtra("reid", LINE_1_BACK);
        // With a return id, each tap alternates between the two directions.
        NewBusLineDetailActivity screen = lineScreen(fromStation);
        switchDirection(screen, "香洲总站");
        switchDirection(screen, "珠海站");
        switchDirection(screen, "香洲总站");

        // a station-screen line without a return id: the other direction is found by name
        NewBusLineDetailActivity noReturn = lineScreen(new Intent().putExtra("id", LINE_1).putExtra("name", "1路"));
        switchDirection(noReturn, "香洲总站");
        // mReLineId is filled in from the search by name.
        assertEquals(LINE_1_BACK, noReturn.mReLineId);

        // the same on the search chain's line screen
        BusLineDetailActivity detail = open(BusLineDetailActivity.class, fromStation);
        assertEquals("珠海站 → 香洲总站", text(detail, R.id.tv_bus_state));
        for (String header : new String[]{"香洲总站 → 珠海站", "珠海站 → 香洲总站", "香洲总站 → 珠海站"}) {
            // Each tap of iv_rechange flips the header between the two directions.
            detail.findViewById(R.id.iv_rechange).performClick();
            idle();
            assertEquals(header, text(detail, R.id.tv_bus_state));
        }
    }

    @Test
    public void directionSwitchWaitsForTheLineToLoad() {
        // tapped on a created screen, before its first search has answered: nothing happens, and
        // the line then shows as usual
        Intent noReturn = new Intent().putExtra("id", LINE_1).putExtra("name", "1路");
        // Only create() has run, so the first search has not answered when the switch is tapped.
        BusLineDetailActivity detail = Robolectric.buildActivity(BusLineDetailActivity.class, noReturn).create().get();
        detail.findViewById(R.id.iv_rechange).performClick();
        idle();
        assertEquals("珠海站 → 香洲总站", text(detail, R.id.tv_bus_state));

        ActivityController<NewBusLineDetailActivity> controller = Robolectric.buildActivity(NewBusLineDetailActivity.class, noReturn).create();
        lineScreens.add(controller);
        final NewBusLineDetailActivity screen = controller.get();
        // Tapped before start and resume; once loaded, the list must still start at the forward
        // direction.
        screen.getRight().performClick();
        controller.start().resume();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.list_view.getAdapter() != null;
            }
        });
        assertTrue(rows(screen.list_view, R.id.tv_static_name).startsWith("珠海站|"));
    }

    @Test
    public void linesAreMatchedByTheirWholeNameAtAStation() {
        Intent station = new Intent().putExtra("name", "珠海站").putExtra("lat", "22.2151").putExtra("lon", "113.5498");
        BusStateActivity screen = open(BusStateActivity.class, station);
        ListView lines = list(screen.getWindow().getDecorView(), R.id.lv_bus_list);
        // 珠海站 lists 1路 and 11路 only; names that merely contain "1", such as 10路 or K1路, are not
        // matched.
        assertEquals("1路|11路|", rows(lines, R.id.tv_line_name));
        // the station's window names it
        assertEquals("珠海站", ((TextView) screen.getInfoWindow(screen.choiceMarker).findViewById(R.id.tv_name_of_state)).getText());
        lines.performItemClick(null, 0, 0);
        // The 1路 row carries the backward id of 1路.
        assertEquals(LINE_1_BACK, started(screen, NewBusLineDetailActivity.class).getStringExtra("reid"));
        lines.performItemClick(null, 1, 1);
        Intent eleven = started(screen, NewBusLineDetailActivity.class);
        assertEquals(LINE_11, eleven.getStringExtra("id"));
        assertEquals(LINE_11_BACK, eleven.getStringExtra("reid"));

        BusDetailActivity detail = open(BusDetailActivity.class, new Intent().putExtra("name", "珠海站"));
        ListView rows = list(detail.getWindow().getDecorView(), R.id.lv_bus_state);
        // The same stop in BusDetailActivity lists both lines with their end points.
        assertEquals("1路(珠海站--香洲总站)|11路(珠海站--唐家)|", rows(rows, R.id.tv_bus_num));
        rows.performItemClick(null, 1, 1);
        assertEquals(LINE_11_BACK, started(detail, BusLineDetailActivity.class).getStringExtra("reid"));
    }

    @Test
    public void busSearchLeadsFromALineOrStationToTheLineOnTheMap() {
        ActivityController<BusSearchActivity> controller = Robolectric.buildActivity(BusSearchActivity.class).setup();
        BusSearchActivity search = controller.get();
        EditText word = (EditText) search.findViewById(R.id.et_start_search);
        ListView think = (ListView) search.findViewById(R.id.lv_think);
        word.setText("11");
        idle();
        // Typing 11 lists both directions of 11路 among the suggestions.
        assertEquals("11路(珠海站--唐家)|11路(唐家--珠海站)|", rows(think, R.id.tv_bus_num));
        think.performItemClick(null, 1, 1);
        Intent line = started(search, BusLineDetailActivity.class);
        assertEquals(LINE_11_BACK, line.getStringExtra("id"));

        // btn_state switches the search from lines to stations.
        search.findViewById(R.id.btn_state).performClick();
        word.setText("拱北");
        idle();
        assertEquals("拱北口岸|", rows(think, R.id.tv_bus_num));
        think.performItemClick(null, 0, 0);
        Intent station = started(search, BusDetailActivity.class);
        controller.pause().resume();
        // Pausing and resuming reloads the search history, newest first.
        assertEquals("11路(唐家--珠海站)|拱北口岸|", rows((ListView) search.findViewById(R.id.ll_history), R.id.tv_bus_num));

        // a station's lines
        BusDetailActivity detail = open(BusDetailActivity.class, station);
        ListView lines = list(detail.getWindow().getDecorView(), R.id.lv_bus_state);
        assertEquals("1路(珠海站--香洲总站)|2路(拱北口岸--香洲总站)|10路(前山--九洲港)|11路(珠海站--唐家)|K1路(拱北口岸--北师大珠海)|",
                rows(lines, R.id.tv_bus_num));
        lines.performItemClick(null, 0, 0);

        // a line's stations, the chosen station marked
        BusLineDetailActivity stations = open(BusLineDetailActivity.class, started(detail, BusLineDetailActivity.class));
        ListView list = (ListView) stations.findViewById(R.id.lv_detail);
        assertTrue(rows(list, R.id.tv_static_name).startsWith("珠海站|拱北口岸|昌盛路口|"));
        // Row 1 is the stop searched for, 拱北口岸, and carries the red mark.
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.v_red_print).getVisibility());
        assertEquals("首 6 : 0", text(stations, R.id.tv_frist_time));

        // the line on the map, the first station's window opened
        stations.getRight().performClick();
        final BusLineMapActivity map = open(BusLineMapActivity.class, started(stations, BusLineMapActivity.class));
        assertEquals("珠海站 → 香洲总站", text(map, R.id.tv_bus_state));
        assertEquals("票价 2.0元", text(map, R.id.tv_bus_money));
        // Ten markers, one per stop, where the live line screen has twelve.
        assertEquals(10, map.allMarkers.size());
        assertEquals("莲花山", ((TextView) map.getInfoWindow(map.allMarkers.get(3)).findViewById(R.id.tv_only_text)).getText());
        // The first stop's window opens only after the looper has run further, so it is waited
        // for.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map.allMarkers.get(0).isInfoWindowShown();
            }
        });
    }

    static int rowsIn(String table) {
        Context context = RuntimeEnvironment.getApplication();
        // Counts through the same database helper class the screens write through.
        return (int) android.database.DatabaseUtils.queryNumEntries(new BusStateAndLineDb(context).getReadableDatabase(), table);
    }

    @Test
    public void historiesAreCleared() {
        ActivityController<InquireBusActivity> controller = Robolectric.buildActivity(InquireBusActivity.class).setup();
        InquireBusActivity host = controller.get();
        // A station pick, a line pick and a transfer plan put data into both history stores.
        searchAndPick(host.stationFragment, "吉大", 0);
        host.btn_bus_line.performClick();
        idle();
        searchAndPick(host.lineFragment, "2路", 0);
        host.btn_bus_state.performClick();
        idle();
        pick(host, R.id.et_start_search, RoutePlanningTest.GONGBEI, "2");
        pick(host, R.id.et_end_search, RoutePlanningTest.XIANGZHOU, "2");
        controller.pause().resume();

        // stations and lines share one table: clearing either list empties it
        View stations = host.stationFragment.getView().findViewById(R.id.tv_detele);
        // Two rows before clearing: the station pick and the line pick.
        assertEquals(2, rowsIn(Constant.BUS_STATE_LINE_NAME));
        stations.performClick();
        assertEquals(0, rowsIn(Constant.BUS_STATE_LINE_NAME));
        // The clear button hides itself once the list is empty.
        assertEquals(View.GONE, stations.getVisibility());
        assertEquals(0, list(host.stationFragment.getView(), R.id.lv_history).getAdapter().getCount());

        View transfers = host.transferFragment.getView().findViewById(R.id.tv_delete);
        assertEquals(View.VISIBLE, transfers.getVisibility());
        transfers.performClick();
        assertEquals(0, list(host.transferFragment.getView(), R.id.lv_history).getAdapter().getCount());
        assertEquals(View.GONE, transfers.getVisibility());
        // A reload shows the deletions reached the database, not only the adapters.
        controller.pause().resume();
        assertEquals(0, list(host.transferFragment.getView(), R.id.lv_history).getAdapter().getCount());
        assertEquals(0, list(host.lineFragment.getView(), R.id.lv_history_line).getAdapter().getCount());
    }
}
