/*
 * Drives the bus-plan screens under Robolectric and checks that every view of one plan agrees with
 * the same BusPath data. The first test builds BusRouteActivity from a start/end intent, reads
 * plan 1 from its list, and feeds the intent that the click captured into NewBusRouteListActivity.
 * It then checks that activity's pager, page fragment, leg rows and map overlay against that plan.
 * The second test follows RouteResultActivity into TextActivity, where long walking legs become
 * ride legs, including when a ride search fails or answers late. The helpers text and rows read
 * views directly by id, so the assertions depend on those layout ids.
 */
package com.tordalix.ZHHX.activity;

import static com.tordalix.ZHHX.activity.RoutePlanningTest.GONGBEI;
import static com.tordalix.ZHHX.activity.RoutePlanningTest.XIANGZHOU;
import static com.tordalix.ZHHX.activity.RoutePlanningTest.poi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.TestSupport;
import com.tordalix.ZHHX.utils.AMapUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Bus plans: BusRouteActivity's list, NewBusRouteListActivity and TextActivity paging them on the map. */
@RunWith(RobolectricTestRunner.class)
public class BusPlanTest {

    /**
     * Runs once before any activity in the class is built, so the server is up before the screens
     * start their route searches.
     */
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    /**
     * The cast is unchecked: an id that names a non-TextView throws ClassCastException, and an id
     * missing from the view gives a NullPointerException.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The titles of a bus plan's rows (BusSegmentListAdapter). */
    static String rows(Activity screen) {
        // Each row is inflated fresh through getView with a null convertView rather than read from
        // on-screen children, so every row counts even though Robolectric has laid none out. Each
        // title is followed by '|', giving for example "起点|步行…|终点|", which is what the startsWith
        // and endsWith checks rely on.
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(((TextView) row.findViewById(R.id.tv_segment_title)).getText()).append('|');
        }
        return rows.toString();
    }

    @Test
    public void busPlansArePagedOnTheMapWithTheirLegs() {
        // Both POIs come from RoutePlanningTest, and the bus search is answered asynchronously, so
        // the main looper is idled before the list is read.
        Intent route = new Intent().putExtra("startePoi", GONGBEI).putExtra("endPoi", XIANGZHOU);
        BusRouteActivity plans = Robolectric.buildActivity(BusRouteActivity.class, route).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) plans.findViewById(R.id.lv_item_bus);
        int count = list.getAdapter().getCount();
        // At least two plans are needed because plan 1 is used throughout; this checks that the
        // detail screen opens on a non-zero page rather than defaulting to 0.
        assertTrue(count > 1);
        BusPath second = (BusPath) list.getAdapter().getItem(1);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(AMapUtil.getBusPathTitle(second), text(row, R.id.tv_line_bus));
        // The click is not launched under Robolectric; the shadow records the started intent so it
        // can be inspected and reused below.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(plans).getNextStartedActivity();
        assertEquals(NewBusRouteListActivity.class.getName(), detail.getComponent().getClassName());

        // The recorded intent is the only input to the new activity, so its extras alone must
        // carry the plan list and the selected position.
        NewBusRouteListActivity activity = Robolectric.buildActivity(NewBusRouteListActivity.class, detail).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        // There is one page per plan, and the pager starts on the clicked plan 1; the
        // ll_type_point indicator row below must also hold one child per plan.
        assertEquals(count, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        View page = activity.fragments.get(1).getView();
        assertEquals(AMapUtil.getBusPathTitle(second), text(page, R.id.tv_bus_to_name));
        // The walk distance is cast to int before formatting, so a fractional distance is
        // truncated in the expected text exactly as the comparison requires.
        assertEquals("步行 " + AMapUtil.getFriendlyLength((int) second.getWalkDistance()), text(page, R.id.tv_travel_distance_plan));
        assertEquals(count, ((LinearLayout) page.findViewById(R.id.ll_type_point)).getChildCount());

        // This assumes the first step of plan 1 has a bus line. Its expected row is the line name,
        // a full-width colon, then the boarding and alighting stations.
        RouteBusLineItem line = second.getSteps().get(0).getBusLine();
        String busRow = line.getBusLineName() + "：" + line.getDepartureBusStation().getBusStationName() + " 上车，"
                + line.getArrivalBusStation().getBusStationName() + " 下车";
        assertTrue(rows(activity), rows(activity).startsWith("起点|步行"));
        assertTrue(rows(activity), rows(activity).contains(busRow));
        assertTrue(rows(activity).endsWith("终点|"));
        // the overlay's points end with the start and end markers
        LatLng start = activity.mBusrouteOverlay.getAllLatLng().get(activity.mBusrouteOverlay.getAllLatLng().size() - 2);
        // A 1e-9 tolerance means the start marker must carry the exact start coordinate, not a
        // point moved onto the route.
        assertEquals(22.2168, start.latitude, 1e-9);

        // the bus row unfolds the stops in between
        ListView legs = (ListView) activity.findViewById(R.id.list_view);
        ListAdapter adapter = legs.getAdapter();
        // Row 2 is the first bus row after the start and walk rows. Because the second getView
        // call again passes a null convertView, it only shows the stops if the adapter, not the
        // discarded view, remembers the expansion.
        adapter.getView(2, null, legs).findViewById(R.id.tv_segment_detail).performClick();
        LinearLayout stops = (LinearLayout) adapter.getView(2, null, legs).findViewById(R.id.ll_segment_stations);
        // The expanded row holds one child per station passed, matching getPassStationNum.
        assertEquals(line.getPassStationNum(), stops.getChildCount());

        // another page redraws its plan
        pager.setCurrentItem(0);
        // Switching to page 0 and idling 400 ms lets the page change redraw the legs list, which
        // must then show the first plan's first bus line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        RouteBusLineItem first = activity.mResult.getPaths().get(0).getSteps().get(0).getBusLine();
        assertTrue(rows(activity).contains(first.getBusLineName() + "："));

        // opened without a plan: no pages and nothing drawn
        Intent none = new Intent().putExtra("position", 0);
        // The intent has a position but no plan extras, and the pager is expected to end up with
        // no adapter at all rather than an empty one.
        NewBusRouteListActivity empty = Robolectric.buildActivity(NewBusRouteListActivity.class, none).setup().get();
        assertNull(((ViewPager) empty.findViewById(R.id.view_pager)).getAdapter());

        // a plan that begins with a walk alone still gets its row
        BusPath walkFirst = (BusPath) list.getAdapter().getItem(0);
        // A step is built from a parcel holding an int, the walk of plan 0's first step and a
        // final int; the parcel is rewound to 0 before CREATOR reads it. The new step is inserted
        // at index 0, so plan 0 now begins with a step built around a walk.
        Parcel walk = Parcel.obtain();
        walk.writeInt(1);
        walkFirst.getSteps().get(0).getWalk().writeToParcel(walk, 0);
        walk.writeInt(0);
        walk.setDataPosition(0);
        walkFirst.getSteps().add(0, BusStep.CREATOR.createFromParcel(walk));
        // The list adapter still holds the same BusPath object, so rebuilding row 0 shows the
        // altered plan without any refresh, and its title must still match.
        assertEquals(AMapUtil.getBusPathTitle(walkFirst), text(list.getAdapter().getView(0, null, list), R.id.tv_line_bus));
    }

    @Test
    public void longWalksOfABusPlanAreRidden() {
        // from a point some 1.3 km's walk from its only stop within reach (九洲城)
        RouteResultActivity results = RouteResultTest.results(1, poi("九洲大道", 22.2465, 113.564), XIANGZHOU);
        ((ListView) results.findViewById(R.id.lv_item_bus)).performItemClick(null, 0, 0);
        Intent plan = shadowOf(results).getNextStartedActivity();
        // The plan intent captured from the results list is reused three times below to build
        // separate TextActivity instances.
        TextActivity activity = Robolectric.buildActivity(TextActivity.class, plan).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After setup and an idle, the ride search for the long walk has completed, so the ride
        // overlay exists and the first leg row after the start is a ride.
        assertNotNull(activity.mRideRouteNoOverlay);
        assertTrue(rows(activity), rows(activity).startsWith("起点|骑行"));

        // a failed ride search still lets the plan be drawn, with that leg walked
        TextActivity failed = Robolectric.buildActivity(TextActivity.class, plan).create().get();
        assertNull(failed.mBusRideRouteOverlay);
        // The callback gets a null result with code 1802; the plan must still be drawn, with the
        // leg falling back to a walk row.
        failed.onRideRouteSearched(null, 1802);
        assertNotNull(failed.mBusRideRouteOverlay);
        assertTrue(rows(failed), rows(failed).startsWith("起点|步行"));

        // rides asked for the first plan come back only after the user has moved to the second
        TextActivity paged = Robolectric.buildActivity(TextActivity.class, plan).create().get();
        final List<RideRouteResult> held = new ArrayList<>();
        // The activity's own listener is replaced, so ride answers pile up in held instead of
        // being handled as they arrive.
        paged.routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            public void onBusRouteSearched(BusRouteResult r, int code) {}
            public void onDriveRouteSearched(DriveRouteResult r, int code) {}
            public void onWalkRouteSearched(WalkRouteResult r, int code) {}
            public void onRideRouteSearched(RideRouteResult r, int code) {
                held.add(r);
            }
        });
        // Moving to page 1 before any answer is delivered means the answers replayed afterwards
        // belong to a plan that is no longer shown.
        paged.view_pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        for (RideRouteResult ride : held) {
            paged.onRideRouteSearched(ride, 1000);
        }
        // Late answers must not leave rideSteps and ridePaths with different sizes, which they
        // would if stale results were appended for the wrong plan.
        assertEquals(paged.rideSteps.size(), paged.ridePaths.size());
    }
}
