/*
 * Opens each route detail screen through the route fragments' own click paths and checks what it
 * shows against the path carried in the launching Intent. A fragment is shown, a plan or its
 * describe link is clicked, the started Intent is read back through RouteFragmentsTest.opened, and
 * the target activity is built from it. Step lists are checked row by row through their adapters,
 * and the bus map's overlay is checked at the end of its drawn points.
 */
package com.tordalix.ZHHX.activity;

import static com.tordalix.ZHHX.fragment.RouteFragmentsTest.opened;
import static com.tordalix.ZHHX.fragment.RouteFragmentsTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.WalkPath;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.TestSupport;
import com.tordalix.ZHHX.fragment.BusRouteFragment;
import com.tordalix.ZHHX.fragment.CarRouteFragment;
import com.tordalix.ZHHX.fragment.CyclingRouteFragment;
import com.tordalix.ZHHX.fragment.RouteFragmentsTest;
import com.tordalix.ZHHX.model.PoiInfoMDL;
import com.tordalix.ZHHX.utils.AMapUtil;
import com.tordalix.ZHHX.utils.TimeDataUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The detail screens the route parts open: drive, ride and walk steps; a bus plan's segments and map. */
@RunWith(RobolectricTestRunner.class)
public class RouteDetailTest {
    /**
     * The same two places from RoutePlanningTest serve as start and end throughout.
     */
    public static final PoiInfoMDL GONGBEI = RoutePlanningTest.GONGBEI, XIANGZHOU = RoutePlanningTest.XIANGZHOU;

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void freshParts() throws Exception {
        // JUnit runs this reset only for RouteFragmentsTest's own tests, so it is called here on a
        // new instance.
        new RouteFragmentsTest().freshParts();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text and icon of one row of a step list. */
    static String row(Activity screen, int list, int position) {
        ListView lv = (ListView) screen.findViewById(list);
        View row = lv.getAdapter().getView(position, null, lv);
        ImageView sign = (ImageView) row.findViewById(R.id.iv_sign);
        // Rows with an iv_sign image are step rows: the icon is the resource the drawable was made
        // from and the text comes from tv_detail; rows without one read tv_segment_title and
        // report icon 0, so the first bus row gives "起点@0".
        int icon = sign == null ? 0 : shadowOf(sign.getDrawable()).getCreatedFromResId();
        TextView title = (TextView) row.findViewById(sign == null ? R.id.tv_segment_title : R.id.tv_detail);
        return title.getText() + "@" + icon;
    }

    /** Start and arrive rows around one row per step, each with its action's icon. */
    static void assertSteps(Activity screen, List<?> steps, int first, int count) throws Exception {
        // The count includes a start and an arrive row, so it must be at least 2; list row i
        // matches steps[first + i - 1].
        assertEquals(count, ((ListView) screen.findViewById(R.id.lv_detail)).getAdapter().getCount());
        assertEquals("出发@" + R.mipmap.dir_start, row(screen, R.id.lv_detail, 0));
        for (int i = 1; i < count - 1; i++) {
            Object step = steps.get(first + i - 1);
            // Reflection reads getAction and getInstruction because drive, ride and walk steps are
            // different classes, and every expected icon comes from getDriveActionID, even for
            // ride and walk.
            String action = (String) step.getClass().getMethod("getAction").invoke(step);
            assertEquals(step.getClass().getMethod("getInstruction").invoke(step) + "@" + AMapUtil.getDriveActionID(action),
                    row(screen, R.id.lv_detail, i));
        }
        assertEquals("到达@" + R.mipmap.dir_end, row(screen, R.id.lv_detail, count - 1));
    }

    @Test
    public void driveDetailListsTheChosenPlansSteps() throws Exception {
        CarRouteFragment car = CarRouteFragment.newInstance();
        car.setStartAndEnd(GONGBEI, XIANGZHOU);
        // ll_item_2 selects the second plan, which is why its strategy is the alternative one; the
        // describe link then opens the selected plan.
        show(car).getView().findViewById(R.id.ll_item_2).performClick();
        car.getView().findViewById(R.id.tv_describe_route).performClick();
        Intent intent = opened(car);
        DrivePath path = intent.getParcelableExtra("drivePath");
        CarRouteDetailActivity detail = Robolectric.buildActivity(CarRouteDetailActivity.class, intent).setup().get();
        assertEquals("备选方案", path.getStrategy());
        assertEquals("预计用时：" + CarRouteFragment.strToTime(path.getDuration()), text(detail, R.id.tv_need_time));
        // The path's distance in kilometres, rounded up as a double: 6500 m shows as "7.0公里".
        assertEquals("距离大概：" + Math.ceil(path.getDistance() / 1000) + "公里", text(detail, R.id.tv_need_distance));
        // the drive list adds a start and an arrive row to the steps
        List<DriveStep> steps = path.getSteps();
        assertTrue(steps.size() > 1);
        assertSteps(detail, steps, 0, steps.size() + 2);
    }

    @Test
    public void rideAndWalkDetailsListTheirSteps() throws Exception {
        CyclingRouteFragment ride = CyclingRouteFragment.newInstance();
        ride.setStartAndEnd(GONGBEI, XIANGZHOU);
        show(ride).getView().findViewById(R.id.tv_describe_route).performClick();
        Intent intent = opened(ride);
        assertEquals(RideRouteDetailActivity.class.getName(), intent.getComponent().getClassName());
        RideRouteDetailActivity rideDetail = Robolectric.buildActivity(RideRouteDetailActivity.class, intent).setup().get();
        List<?> steps = rideDetail.mRidePath.getSteps();
        assertEquals("预计用时：" + CyclingRouteFragment.strToTime(rideDetail.mRidePath.getDuration()), text(rideDetail, R.id.tv_need_time));
        // the ride and walk lists add a start and an arrive row to the steps
        assertSteps(rideDetail, steps, 0, steps.size() + 2);

        WalkPath walk = RouteResultTest.results(3, GONGBEI, XIANGZHOU).mWalkRouteResult.getPaths().get(0);
        // The walk screen is built from a hand-made Intent and shows the distance string exactly
        // as passed.
        Intent walkIntent = new Intent().putExtra("distance", "7.0公里").putExtra("time", "1小时").putExtra("walkPath", walk);
        TravelRouteDetailActivity walkDetail = Robolectric.buildActivity(TravelRouteDetailActivity.class, walkIntent).setup().get();
        assertEquals("距离大概：7.0公里", text(walkDetail, R.id.tv_need_distance));
        assertSteps(walkDetail, walk.getSteps(), 0, walk.getSteps().size() + 2);
    }

    @Test
    public void aBusPlanOpensItsSegmentsThenItsMap() {
        BusRouteFragment bus = new BusRouteFragment();
        bus.setStartAndEnd(GONGBEI, XIANGZHOU);
        ListView plans = (ListView) show(bus).getView().findViewById(R.id.lv_item_bus);
        assertTrue(plans.getAdapter().getCount() > 1);
        BusPath second = (BusPath) plans.getAdapter().getItem(1);
        // Clicking position 1 with no row view is enough to open the second plan.
        plans.performItemClick(null, 1, 1);
        Intent intent = opened(bus);
        BusRouteListActivity list = Robolectric.buildActivity(BusRouteListActivity.class, intent).setup().get();
        // The same rounding up as the drive screen, with a space after the colon.
        assertEquals("预计距离： " + Math.ceil(second.getDistance() / 1000) + "公里", text(list, R.id.tv_time_plan));
        assertEquals("预计用时： " + TimeDataUtil.strToTime(second.getDuration()), text(list, R.id.tv_post_car));
        String line = second.getSteps().get(0).getBusLine().getBusLineName();
        // A start row without an icon, then the walking leg, then the first bus line's name
        // followed by a colon.
        assertEquals("起点@0", row(list, R.id.lv_line, 0));
        assertTrue(row(list, R.id.lv_line, 1).startsWith("步行"));
        assertTrue(row(list, R.id.lv_line, 2).startsWith(line + "："));

        list.getRight().performClick();
        Intent mapIntent = shadowOf(list).getNextStartedActivity();
        BusRouteMapActivity map = Robolectric.buildActivity(BusRouteMapActivity.class, mapIntent).setup().get();
        assertEquals(second.getDistance(), map.mBusPath.getDistance(), 0);
        // the plan's legs, then the start and end markers
        List<LatLng> drawn = map.mBusrouteOverlay.getAllLatLng();
        assertTrue(drawn.size() > 2);
        // The start and end markers are the last two drawn points, after the plan's legs.
        assertEquals(GONGBEI.getLatitude(), drawn.get(drawn.size() - 2).latitude, 1e-9);
        assertEquals(XIANGZHOU.getLongitude(), drawn.get(drawn.size() - 1).longitude, 1e-9);
    }

    @Test
    public void busPartWithoutAPlanOrWithAFailedSearch() {
        BusRouteFragment bus = new BusRouteFragment();
        bus.setStartAndEnd(RoutePlanningTest.poi("前山", 22.2397, 113.5290), RoutePlanningTest.poi("唐家", 22.3590, 113.5860));
        // With no bus plan between these places, the part shows a toast and sets no adapter.
        show(bus);
        assertEquals("对不起，没有索引到相关数据！", TestSupport.latestToast());
        assertNull(((ListView) bus.getView().findViewById(R.id.lv_item_bus)).getAdapter());
        // The callback is called directly with a null result and a nonzero code to reach the error
        // toast.
        bus.onBusRouteSearched(null, 1802);
        assertEquals("对不起，搜索出现问题，请稍后再试！", TestSupport.latestToast());
    }
}
