/*
 * Robolectric tests that drive the route-planning screen, its place picker and the map point
 * chooser against the backend that TestSupport.server() starts once for the class. Before each
 * test, both history tables are emptied and the application's cached location and the GPS
 * last-known location are cleared, so no test sees another's picks or position. The static helpers
 * stand in for the picker's result (code 6), feed simulated GPS readings, and reduce a launched
 * RouteResultActivity intent to a "scheme:start(lat)→end(lng)" string. RouteResultTest reuses
 * several of them. pick and opened each take the next launch from the shadow's queue, so they must
 * follow the click that launches.
 */
package com.tordalix.ZHHX.activity;

import static com.tordalix.ZHHX.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.TestSupport;
import com.tordalix.ZHHX.common.CurrApplication;
import com.tordalix.ZHHX.constant.Constant;
import com.tordalix.ZHHX.db.HistoryDbManger;
import com.tordalix.ZHHX.model.LocationMDL;
import com.tordalix.ZHHX.model.PoiInfoMDL;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Route planning (RoutePlanningActivity) and the place picker (BusRechangActivity, ChoicePointActivity). */
@RunWith(RobolectricTestRunner.class)
public class RoutePlanningTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before any test; the returned server is not kept because no test here reads
        // its requests.
        TestSupport.server();
    }

    @Before
    public void clearHistory() {
        Context context = RuntimeEnvironment.getApplication();
        // A null where-clause deletes every row, so the planner's history starts empty in each
        // test.
        HistoryDbManger.getInstance(context).getWritableDatabase().delete(Constant.TABLE_NAME, null, null);
        // The second history table is emptied the same way, so the picker's own history shows only
        // picks made in the current test.
        HistoryDbManger.getBusLineAddressDbInstance(context).getWritableDatabase().delete(Constant.BUS_LINE_ADDRESS_NAME, null, null);
        // With no cached location, "my location" has to wait for a device reading, which the later
        // tests rely on.
        CurrApplication.mloction = null;
        // device() is called here for its side effect too: GPS is enabled before the stale
        // last-known position is cleared.
        shadowOf(device()).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
    }

    /** The device's location service as LocationHelper reads it, with GPS on. */
    static LocationManager device() {
        // Reflection reads LocationHelper's private manager, so simulated readings reach the very
        // instance the helper listens to rather than a fresh system service.
        LocationManager manager = ReflectionHelpers.getField(CurrApplication.locHelper, "locationManager");
        // The provider is enabled on every call, so callers need no separate setup before
        // simulating a position.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return manager;
    }

    /** A new fix of the device, past LocationHelper's 2 s between updates. */
    static void fix(LocationManager device, double lat, double lng) {
        // Advancing the main looper clock by 2 s first lets a reading sent straight after another
        // one pass LocationHelper's minimum interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // Both timestamps come from the advanced clock, so each simulated reading is later than
        // any earlier one.
        fix.setTime(SystemClock.elapsedRealtime());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(device).simulateLocation(fix);
        // Idling runs the listener callbacks posted to the main looper, so the caller can assert
        // on the screen as soon as this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a serializable place whose address is the name plus a suffix; only name, latitude and
     * longitude matter to the assertions.
     */
    static PoiInfoMDL poi(String name, double lat, double lng) {
        PoiInfoMDL poi = new PoiInfoMDL();
        poi.setName(name);
        poi.setAddress(name + "附近");
        poi.setLatitude(lat);
        poi.setLongitude(lng);
        return poi;
    }

    /**
     * Shared fixtures: in opened() GONGBEI contributes its latitude 22.2168 as a start, XIANGZHOU
     * its longitude 113.5683 as an end.
     */
    static final PoiInfoMDL GONGBEI = poi("拱北口岸", 22.2168, 113.5505);
    static final PoiInfoMDL XIANGZHOU = poi("香洲总站", 22.2745, 113.5683);

    /** Taps a start or end field and answers the picker it opens as BusRechangActivity does. */
    static void pick(RoutePlanningActivity activity, int field, PoiInfoMDL place, String type) {
        activity.findViewById(field).performClick();
        // Taking the next started-for-result intent also removes it from the queue, so one tap
        // answers exactly one picker.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BusRechangActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Result code 6 and the "type" extra match what returned() checks the real picker sets;
        // "1" is the type for my location and "2" for a searched or map-chosen place.
        shadowOf(activity).receiveResult(picker.intent, 6, new Intent().putExtra("poi", place).putExtra("type", type));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The RouteResultActivity the screen opened, with its scheme, start and end. */
    static String opened(Activity activity) {
        // getNextStartedActivity consumes the launch; calling this twice without a new launch gets
        // a different activity or none.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteResultActivity.class.getName(), intent.getComponent().getClassName());
        PoiInfoMDL start = (PoiInfoMDL) intent.getSerializableExtra("startePoi");
        PoiInfoMDL end = (PoiInfoMDL) intent.getSerializableExtra("endPoi");
        // Only the start latitude and end longitude are printed; for GONGBEI→XIANGZHOU with scheme
        // 2 this gives "2:拱北口岸(22.2168)→香洲总站(113.5683)", and a missing scheme shows as 0.
        return intent.getIntExtra("Scheme", 0) + ":" + start.getName() + "(" + start.getLatitude() + ")→"
                + end.getName() + "(" + end.getLongitude() + ")";
    }

    static int historyRows(RoutePlanningActivity activity) {
        // The history list adapter's count equals the number of stored start/end pairs the screen
        // loaded.
        return ((ListView) activity.findViewById(R.id.lv_history)).getAdapter().getCount();
    }

    @Test
    public void picksBothEndsPlansAndReplansFromHistory() {
        RoutePlanningActivity activity = Robolectric.buildActivity(RoutePlanningActivity.class).setup().get();
        activity.findViewById(R.id.et_start_search).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // An empty start field sends "-1" as the name and its prompt as the type, the same values
        // picker("-1") uses further down.
        assertEquals("-1", picker.getStringExtra("name"));
        assertEquals("请选择起点...", picker.getStringExtra("type"));
        shadowOf(activity).receiveResult(picker, 6, new Intent().putExtra("poi", GONGBEI).putExtra("type", "2"));
        assertEquals("拱北口岸", text(activity, R.id.et_start_search));

        pick(activity, R.id.et_end_search, XIANGZHOU, "2");
        // The plan is only launched after a delay, so the looper is advanced 1.2 s before a
        // RouteResultActivity is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // With no mode tab tapped, the screen plans with scheme 2.
        assertEquals("2:拱北口岸(22.2168)→香洲总站(113.5683)", opened(activity));
        // One completed plan stores exactly one history row.
        assertEquals(1, historyRows(activity));

        // a past search, with bus chosen, plans again from the stored coordinates
        RoutePlanningActivity again = Robolectric.buildActivity(RoutePlanningActivity.class).setup().get();
        // A new screen reads the stored pair back from the database, so history persists across
        // activity instances.
        assertEquals(1, historyRows(again));
        // Tapping the bus tab switches the scheme to 1, as the "1:" prefix of the replanned route
        // shows.
        again.findViewById(R.id.tv_bus).performClick();
        ListView history = (ListView) again.findViewById(R.id.lv_history);
        // A history row needs a real row view for the click, and it plans at once with no looper
        // advance.
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        assertEquals("1:拱北口岸(22.2168)→香洲总站(113.5683)", opened(again));
    }

    @Test
    public void swapsEndsAndKeepsEachPairOnce() {
        RoutePlanningActivity activity = Robolectric.buildActivity(RoutePlanningActivity.class).setup().get();
        pick(activity, R.id.et_start_search, GONGBEI, "2");
        pick(activity, R.id.et_end_search, XIANGZHOU, "2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // Consumes the first launch so that the next opened() reads the swapped plan.
        opened(activity);

        // The swap button exchanges both the fields' text and the places behind them, which the
        // swapped latitude and longitude in the next opened() confirm.
        activity.findViewById(R.id.iv_rechang).performClick();
        assertEquals("香洲总站", text(activity, R.id.et_start_search));
        assertEquals("拱北口岸", text(activity, R.id.et_end_search));
        activity.findViewById(R.id.tv_travel).performClick();
        // The title bar's right button plans immediately with the travel mode chosen just before
        // (scheme 3).
        activity.getRight().performClick();
        assertEquals("3:香洲总站(22.2745)→拱北口岸(113.5505)", opened(activity));
        // The swapped pair counts as a new history entry, giving 2 rows.
        assertEquals(2, historyRows(activity));
        activity.getRight().performClick();
        opened(activity);
        // Planning the same pair again adds no row: each ordered pair is kept once.
        assertEquals(2, historyRows(activity));
    }

    @Test
    public void openedWithATypeButNoPlacesTakesPickedEnds() {
        // Extras with a type but no places still set the scheme: the picked ends are then planned
        // with scheme 3, not the default 2.
        Intent intent = new Intent().putExtra("type", "1").putExtra("Scheme", 3);
        RoutePlanningActivity activity = Robolectric.buildActivity(RoutePlanningActivity.class, intent).setup().get();
        pick(activity, R.id.et_start_search, GONGBEI, "2");
        pick(activity, R.id.et_end_search, XIANGZHOU, "2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals("3:拱北口岸(22.2168)→香洲总站(113.5683)", opened(activity));
    }

    @Test
    public void endsAtTheSamePlaceClearTheOtherEnd() {
        RoutePlanningActivity activity = Robolectric.buildActivity(RoutePlanningActivity.class).setup().get();
        // places that share only a latitude are different places: the route opens
        pick(activity, R.id.et_start_search, poi("甲", 22.27, 113.57), "2");
        // Same latitude 22.27 but longitudes 113.57 and 113.60 differ, so the route opens; the end
        // prints as 113.6 because a double drops the trailing zero.
        pick(activity, R.id.et_end_search, poi("乙", 22.27, 113.60), "2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals("2:甲(22.27)→乙(113.6)", opened(activity));

        // an end picked at the start's very place clears the start, with the start's prompt
        pick(activity, R.id.et_end_search, poi("丙", 22.27, 113.57), "2");
        assertEquals("请选择出发点...", text(activity, R.id.et_start_search));
        assertEquals("丙", text(activity, R.id.et_end_search));
        // my location at both ends: the end picked first is cleared, with the end's prompt
        pick(activity, R.id.et_end_search, poi("中山路", 22.25, 113.55), "1");
        // Both ends set to my location at the same point: the start keeps its "我的位置（…)" label and
        // the end, picked first, is reset.
        pick(activity, R.id.et_start_search, poi("中山路", 22.25, 113.55), "1");
        assertEquals("我的位置（中山路)", text(activity, R.id.et_start_search));
        assertEquals("请选择目的地", text(activity, R.id.et_end_search));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // Drains the launch queue after the delay: only pickers may appear, which shows no route
        // was planned for the identical ends.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertEquals(BusRechangActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    /**
     * Opens the picker as the planner does for an empty end field, with the end prompt as its
     * hint.
     */
    static BusRechangActivity picker(String name) {
        Intent intent = new Intent().putExtra("name", name).putExtra("type", "请选择终点...");
        return Robolectric.buildActivity(BusRechangActivity.class, intent).setup().get();
    }

    /**
     * Checks the picker closed itself with result code 6 and the expected type, then hands back
     * the returned place.
     */
    static PoiInfoMDL returned(Activity activity, String type) {
        assertTrue(activity.isFinishing());
        assertEquals(6, shadowOf(activity).getResultCode());
        assertEquals(type, shadowOf(activity).getResultIntent().getStringExtra("type"));
        return (PoiInfoMDL) shadowOf(activity).getResultIntent().getSerializableExtra("poi");
    }

    /** Types a keyword into the picker and waits for the places it finds. */
    static ListView search(BusRechangActivity picker, String keyword) {
        ((EditText) picker.findViewById(R.id.tv_get_address)).setText(keyword);
        // The suggestion list fills asynchronously from the backend, so the helper polls until the
        // adapter has rows.
        final ListView found = (ListView) picker.findViewById(R.id.lv_think);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return found.getAdapter().getCount() > 0;
            }
        });
        return found;
    }

    @Test
    public void pickerFindsPlacesByKeywordAndKeepsItsOwnHistory() {
        final BusRechangActivity activity = picker("-1");
        final EditText field = (EditText) activity.findViewById(R.id.tv_get_address);
        assertEquals("请选择终点...", field.getHint().toString());
        final ListView found = (ListView) activity.findViewById(R.id.lv_think);
        // A keyword with no matches leaves the suggestion list empty once the looper idles.
        field.setText("不存在的地方");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, found.getAdapter().getCount());
        search(activity, "拱北");
        PoiInfoMDL first = (PoiInfoMDL) found.getAdapter().getItem(0);
        assertTrue(first.getName().contains("拱北"));
        // Item clicks need no view here; position 0 is returned as the chosen place with type "2".
        found.performItemClick(null, 0, 0);
        assertEquals(first.getName(), returned(activity, "2").getName());

        // A non-"-1" name pre-fills the search field with that text.
        BusRechangActivity again = picker("香洲总站");
        assertEquals("香洲总站", ((EditText) again.findViewById(R.id.tv_get_address)).getText().toString());
        ListView history = (ListView) again.findViewById(R.id.lv_history);
        // The pick made just before is the picker's only history row, since @Before emptied the
        // table.
        assertEquals(1, history.getAdapter().getCount());
        history.performItemClick(null, 0, 0);
        PoiInfoMDL past = returned(again, "2");
        assertEquals(first.getName(), past.getName());
        // A history row returns the stored coordinates, not only the name.
        assertEquals(first.getLatitude(), past.getLatitude(), 0);
    }

    @Test
    public void pickerReturnsTheCurrentLocationOrAPointOnTheMap() {
        // a cached fix is returned at once
        LocationMDL cached = new LocationMDL();
        cached.setLatitude(22.2168);
        cached.setLongitude(113.5505);
        cached.setAddrStr("迎宾南路1号");
        cached.setStreet("迎宾南路");
        // A cached application location makes "my location" answer at once, named from its address
        // string.
        CurrApplication.mloction = cached;
        BusRechangActivity activity = picker("-1");
        activity.findViewById(R.id.ll_my_location).performClick();
        assertEquals("迎宾南路1号", returned(activity, "1").getName());

        // the map pick: ChoicePointActivity names the place nearest the location
        BusRechangActivity mapPick = picker("-1");
        mapPick.findViewById(R.id.ll_map_point).performClick();
        ShadowActivity.IntentForResult choice = shadowOf(mapPick).getNextStartedActivityForResult();
        assertEquals(ChoicePointActivity.class.getName(), choice.intent.getComponent().getClassName());
        // The chooser is built from the very intent the picker launched, so it gets the same
        // extras.
        ChoicePointActivity map = Robolectric.buildActivity(ChoicePointActivity.class, choice.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the chooser names the place nearest the cached location at 22.2168,
        // 113.5505.
        assertEquals("拱北口岸", text(map, R.id.tv_name));
        map.findViewById(R.id.tv_comfirm).performClick();
        // The chooser answers with code 337, which the picker then turns into its own code 6 with
        // type "2".
        assertEquals(337, shadowOf(map).getResultCode());
        shadowOf(mapPick).receiveResult(choice.intent, 337, shadowOf(map).getResultIntent());
        assertEquals("拱北口岸", returned(mapPick, "2").getName());

        // without a cached fix the device is asked for one
        CurrApplication.mloction = null;
        BusRechangActivity fresh = picker("-1");
        LocationManager device = device();
        fresh.findViewById(R.id.ll_my_location).performClick();
        fix(device, 22.2745, 113.5683);
        assertEquals(113.5683, returned(fresh, "1").getLongitude(), 0);
    }

    /** 我的位置 with no cached fix: the device's fix, named from its coordinates, starts a car route; a later pick saves beside it. */
    @Test
    public void myLocationIsNamedFromItsCoordinatesAndPlansACarRoute() {
        // GPS is enabled before the planner and picker start so the picker can listen for the
        // reading.
        LocationManager device = device();
        RoutePlanningActivity planner = Robolectric.buildActivity(RoutePlanningActivity.class).setup().get();
        planner.findViewById(R.id.et_start_search).performClick();
        Intent ask = shadowOf(planner).getNextStartedActivityForResult().intent;
        BusRechangActivity start = Robolectric.buildActivity(BusRechangActivity.class, ask).setup().get();
        start.findViewById(R.id.ll_my_location).performClick();
        fix(device, 22.2430, 113.5760);
        returned(start, "1");
        shadowOf(planner).receiveResult(ask, 6, shadowOf(start).getResultIntent());
        // The start field shows an address the backend derived from 22.2430, 113.5760, not a
        // "我的位置" label.
        assertEquals("广东省珠海市香洲区吉大街道九洲大道", text(planner, R.id.et_start_search));

        planner.findViewById(R.id.et_end_search).performClick();
        ask = shadowOf(planner).getNextStartedActivityForResult().intent;
        BusRechangActivity end = Robolectric.buildActivity(BusRechangActivity.class, ask).setup().get();
        search(end, "吉大").performItemClick(null, 0, 0);
        assertEquals("吉大", returned(end, "2").getName());
        shadowOf(planner).receiveResult(ask, 6, shadowOf(end).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        Intent route = shadowOf(planner).getNextStartedActivity();
        assertEquals(2, route.getIntExtra("Scheme", 0));
        // The launched extras are fed to RouteResultActivity as RoutePlanningActivity would,
        // proving the location-based start yields at least one car path.
        RouteResultActivity result = RouteResultTest.results(2, (PoiInfoMDL) route.getSerializableExtra("startePoi"),
                (PoiInfoMDL) route.getSerializableExtra("endPoi"));
        assertTrue(result.drivePaths.size() > 0);
    }
}
