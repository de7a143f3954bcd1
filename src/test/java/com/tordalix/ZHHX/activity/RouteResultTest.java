/*
 * Robolectric tests of the route result screen for each travel mode and of the navigation screen,
 * against the shared backend, whose recorded requests are checked. results() builds
 * RouteResultActivity with the extras RoutePlanningActivity sends and, in car mode, waits for the
 * car-park search to answer. Schemes seen here are 1 for bus, 2 for car and 3 for walking, with a
 * bike tab reached by a tap; navigation intents carry type 1 for driving, 2 for walking and 3 for
 * riding. GPS readings come from RoutePlanningTest's device helpers, so the provider is enabled
 * before NaviActivity starts.
 */
package com.tordalix.ZHHX.activity;

import static com.tordalix.ZHHX.TestSupport.waitFor;
import static com.tordalix.ZHHX.activity.RoutePlanningTest.GONGBEI;
import static com.tordalix.ZHHX.activity.RoutePlanningTest.XIANGZHOU;
import static com.tordalix.ZHHX.activity.RoutePlanningTest.poi;
import static com.tordalix.ZHHX.activity.RoutePlanningTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.model.Marker;
import com.amap.api.services.route.DriveStep;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.TestSupport;
import com.tordalix.ZHHX.model.PoiInfoMDL;
import com.tordalix.ZHHX.utils.AMapUtil;
import com.tordalix.ZHHX.utils.TimeDataUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** The plans of each mode on the map (RouteResultActivity) and the navigation screen (NaviActivity). */
@RunWith(RobolectricTestRunner.class)
public class RouteResultTest {
    /**
     * Kept so tests can read the requests the backend received.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = TestSupport.server();
    }

    /** RouteResultActivity as RoutePlanningActivity opens it, once its searches have answered. */
    static RouteResultActivity results(int scheme, PoiInfoMDL start, PoiInfoMDL end) {
        Intent intent = new Intent().putExtra("Scheme", scheme).putExtra("startePoi", start).putExtra("endPoi", end);
        final RouteResultActivity activity = Robolectric.buildActivity(RouteResultActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only car mode (showFragment 2) waits for the car parks; for any other value the
                // condition holds at once.
                return !activity.suggestNearParkingMdls.isEmpty() || activity.showFragment != 2;
            }
        });
        return activity;
    }

    static Intent navigation(RouteResultActivity activity, int button) {
        // Clicks the button, then requires that the next launched screen is NaviActivity and
        // returns its intent for extra checks.
        activity.findViewById(button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NaviActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static boolean shown(RouteResultActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void carPlansWithCarParksSwitchAndNavigate() {
        RouteResultActivity activity = results(2, GONGBEI, XIANGZHOU);
        // The first car-park request carries the destination's coordinates, here XIANGZHOU's
        // 22.2745 and 113.5683, as strings.
        BackendServer.Request asked = server.requests("NearPoi/getSuggestNearParking").get(0);
        assertEquals("22.2745", asked.get("lat"));
        assertEquals("113.5683", asked.get("lng"));
        // header row + the car parks within reach of the destination, nearest first
        assertEquals("附近停车场：", activity.suggestNearParkingMdls.get(0).getName());
        assertEquals("香洲总站停车场", activity.suggestNearParkingMdls.get(1).getName());
        List<Marker> parks = activity.allMarkers;
        // One marker per car park, the header excluded: list size minus 1.
        assertEquals(activity.suggestNearParkingMdls.size() - 1, parks.size());

        // Two driving plans fill the first two plan tabs and leave the third hidden.
        assertEquals(2, activity.drivePaths.size());
        assertTrue(shown(activity, R.id.ll_item_1) && shown(activity, R.id.ll_item_2));
        assertFalse(shown(activity, R.id.ll_item_3));
        assertEquals(RouteResultActivity.strToTime(activity.drivePaths.get(1).getDuration()), text(activity, R.id.tv_route_time_2));
        ListView steps = (ListView) activity.findViewById(R.id.list_view);
        // The step list holds the first plan's steps, two further rows and every car-park row
        // including its header.
        assertEquals(activity.drivePaths.get(0).getSteps().size() + 2 + activity.suggestNearParkingMdls.size(),
                steps.getAdapter().getCount());

        // the second plan is drawn in its place, the car parks with it
        activity.findViewById(R.id.ll_item_2).performClick();
        // After switching plans, row 1 is the second plan's first step, so row 0 is not a step.
        assertEquals(activity.drivePaths.get(1).getSteps().get(0).getInstruction(),
                ((DriveStep) steps.getAdapter().getItem(1)).getInstruction());
        // Redrawing keeps one live marker per car park; none of the new markers is removed.
        assertEquals(activity.suggestNearParkingMdls.size() - 1, activity.allMarkers.size());
        for (Marker marker : activity.allMarkers) {
            assertFalse(marker.isRemoved());
        }
        // a car park's row shows its marker's window
        steps.getAdapter().getView(steps.getAdapter().getCount() - 1, null, steps).performClick();
        // The last list row and the last marker are the same park, so rows and markers share their
        // order.
        assertTrue(activity.allMarkers.get(activity.allMarkers.size() - 1).isInfoWindowShown());

        // each navigation button sends the chosen plan's strategy: 0 for the alternative, 4 for the fastest
        Intent navi = navigation(activity, R.id.tv_describe_route);
        // With plan 2 selected, the navigation intent is a drive (type 1) with strategy 0, start
        // latitude from GONGBEI and end longitude from XIANGZHOU.
        assertEquals(1, navi.getIntExtra("type", 0));
        assertEquals(0, navi.getIntExtra("stratgy", -1));
        assertEquals(22.2168, navi.getDoubleExtra("strLat", 0), 0);
        assertEquals(113.5683, navi.getDoubleExtra("endLon", 0), 0);
        activity.findViewById(R.id.ll_item_1).performClick();
        // After re-selecting plan 1, both navigation buttons send strategy 4.
        assertEquals(4, navigation(activity, R.id.tv_describe_route_1).getIntExtra("stratgy", -1));
        assertEquals(4, navigation(activity, R.id.tv_describe_route).getIntExtra("stratgy", -1));

        // The navigation screen is built from the plan-2 intent, so its summary and step count
        // come from drivePaths.get(1).
        NaviActivity drive = Robolectric.buildActivity(NaviActivity.class, navi).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("驾车导航", text(drive, R.id.tvBaseTitle));
        assertEquals("全程" + AMapUtil.getFriendlyLength((int) activity.drivePaths.get(1).getDistance()) + "，约"
                + TimeDataUtil.strToTime(activity.drivePaths.get(1).getDuration()),
                text(drive, R.id.tv_navi_summary));
        // The navigation step list also has two rows beyond the plan's own steps.
        assertEquals(activity.drivePaths.get(1).getSteps().size() + 2,
                ((ListView) drive.findViewById(R.id.lv_navi_steps)).getAdapter().getCount());
    }

    @Test
    public void walkRideAndBusPlansAndTheNoDataBranch() {
        RouteResultActivity activity = results(3, GONGBEI, XIANGZHOU);
        assertTrue(shown(activity, R.id.rl_only_text));
        // For a walk of, say, 7200 m the distance part is Math.ceil(7.2) = 8.0, printed as "8.0公里"
        // because ceil returns a double.
        assertEquals(RouteResultActivity.strToTime(activity.walkPaths.get(0).getDuration()) + "       "
                + Math.ceil(activity.walkPaths.get(0).getDistance() / 1000) + "公里", text(activity, R.id.tv_only_one_text));
        assertEquals(2, navigation(activity, R.id.tv_describe_route_1).getIntExtra("type", 0));
        activity.findViewById(R.id.tv_bic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The bike tab loads after idling and yields a single ride path, navigated with type 3.
        assertEquals(1, activity.ridePaths.size());
        assertEquals(3, navigation(activity, R.id.tv_describe_route_1).getIntExtra("type", 0));

        activity.findViewById(R.id.tv_bus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Bus mode swaps the map view for a list of bus plans.
        assertTrue(shown(activity, R.id.rl_lv) && !shown(activity, R.id.rl_view));
        ListView buses = (ListView) activity.findViewById(R.id.lv_item_bus);
        assertTrue(buses.getAdapter().getCount() > 1);
        buses.performItemClick(null, 1, 1);
        Intent plan = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), plan.getComponent().getClassName());
        // Tapping list position 1 opens TextActivity with that same position.
        assertEquals(1, plan.getIntExtra("position", -1));

        // A bus search between these two places returns no plan: the no-data view shows and a
        // toast reports it.
        RouteResultActivity none = results(1, poi("前山", 22.2397, 113.529), poi("唐家", 22.359, 113.586));
        assertTrue(shown(none, R.id.rl_no_date));
        assertEquals("对不起，没有索引到相关数据！", TestSupport.latestToast());
    }

    @Test
    public void navigationShowsTheRouteAndFollowsTheLocation() {
        // GPS is enabled before NaviActivity starts, so the later simulated readings reach its
        // listener.
        LocationManager device = RoutePlanningTest.device();
        Intent intent = new Intent().putExtra("strLat", 22.2168).putExtra("strLon", 113.5505)
                .putExtra("endLat", 22.2745).putExtra("endLon", 113.5683).putExtra("type", 2);
        NaviActivity walk = Robolectric.buildActivity(NaviActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("步行导航", text(walk, R.id.tvBaseTitle));
        assertTrue(text(walk, R.id.tv_navi_summary).startsWith("全程"));
        RoutePlanningTest.fix(device, 22.25, 113.56);
        assertEquals("距终点约2.9公里", text(walk, R.id.tv_navi_remain));
        // 0.0005° of latitude south of the end is about 55 m, matching the displayed remainder.
        RoutePlanningTest.fix(device, 22.2740, 113.5683);
        assertEquals("距终点约55米", text(walk, R.id.tv_navi_remain));
        // The location marker moves to the last reading.
        assertEquals(22.2740, walk.locationMarker.getPosition().latitude, 1e-9);

        // putExtra changes the same intent, so only the type differs from the walk screen's
        // extras.
        NaviActivity ride = Robolectric.buildActivity(NaviActivity.class, intent.putExtra("type", 3)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("骑行导航", text(ride, R.id.tvBaseTitle));
        assertTrue(((ListView) ride.findViewById(R.id.lv_navi_steps)).getAdapter().getCount() > 1);
    }
}
