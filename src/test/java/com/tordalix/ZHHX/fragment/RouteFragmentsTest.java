/*
 * Runs the car, ride and bus route fragments inside a bare FragmentActivity and checks their plan
 * rows, which plan is drawn on the map, failure handling and behaviour after recreation.
 * CarRouteFragment and CyclingRouteFragment keep a static instance that newInstance reuses, so
 * freshParts clears it by reflection before every test. show attaches a part and idles the main
 * looper so that its route search answer is delivered; text and shown then read the part's views.
 * opened round-trips an intent through a Parcel to check that its extras survive being parcelled.
 */
package com.tordalix.ZHHX.fragment;

import static com.tordalix.ZHHX.activity.RouteDetailTest.GONGBEI;
import static com.tordalix.ZHHX.activity.RouteDetailTest.XIANGZHOU;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;

import com.amap.api.services.route.DrivePath;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.TestSupport;
import com.tordalix.ZHHX.model.PoiInfoMDL;
import com.tordalix.ZHHX.route.DrivingRouteOverlay;
import com.tordalix.ZHHX.route.RideRouteOverlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** The route parts (car, ride) in a plain host: their plans, switching plans, failed searches. */
@RunWith(RobolectricTestRunner.class)
public class RouteFragmentsTest {

    /** Each test is a fresh process: the parts newInstance shares are made anew. */
    @Before
    public void freshParts() throws Exception {
        for (Class<?> part : new Class<?>[]{CarRouteFragment.class, CyclingRouteFragment.class}) {
            // The field is reached by reflection, so if it is renamed getDeclaredField throws and
            // every test fails at setup.
            Field shared = part.getDeclaredField("fragment");
            shared.setAccessible(true);
            // The field is static, so the instance argument is null, and the null value makes
            // newInstance build a new part.
            shared.set(null, null);
        }
    }

    /** Shows a part in a plain host activity and lets its search answer. */
    public static <F extends Fragment> F show(F part) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the part synchronously, and idling the main looper then runs the
        // search callbacks posted to it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, part).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return part;
    }

    /** The screen a part opened, with its extras parcelled across as between processes. */
    public static Intent opened(Fragment part) {
        Intent intent = shadowOf(part.getActivity()).getNextStartedActivity();
        Parcel parcel = Parcel.obtain();
        // Writing to a Parcel and reading back from position 0 sends the extras through real
        // serialisation.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // This loader lets the app's classes inside the extras be found when they are read.
        delivered.setExtrasClassLoader(RouteFragmentsTest.class.getClassLoader());
        return delivered;
    }

    static String text(Fragment part, int id) {
        return ((TextView) part.getView().findViewById(id)).getText().toString();
    }

    static boolean shown(Fragment part, int id) {
        return part.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void carAndRidePartsShowTheirPlansAndDrawOnlyTheChosenOne() {
        CarRouteFragment car = CarRouteFragment.newInstance();
        car.setStartAndEnd(GONGBEI, XIANGZHOU);
        show(car);
        // two drive plans: the fastest first
        assertTrue(shown(car, R.id.ll_item_1) && shown(car, R.id.ll_item_2));
        assertFalse(shown(car, R.id.ll_item_3));
        // Plan rows are numbered from 1, so the second row shows path index 1.
        DrivePath second = car.mDriveRouteResult.getPaths().get(1);
        assertEquals(CarRouteFragment.strToTime(second.getDuration()), text(car, R.id.tv_route_time_2));
        // Distance is in metres and is rounded up to whole kilometres as a double: 12345 gives
        // 12.345, ceiling 13.0, shown as "13.0公里".
        assertEquals(Math.ceil(second.getDistance() / 1000) + "公里", text(car, R.id.tv_route_distance_2));
        // Before any click, the first (fastest) plan is the selected one.
        assertSame(car.mDriveRouteResult.getPaths().get(0), car.drivePath);
        DrivingRouteOverlay first = car.mDrivingRouteOverlay;
        assertFalse(first.getAllLatLng().isEmpty());

        car.getView().findViewById(R.id.ll_item_2).performClick();
        assertSame(second, car.drivePath);
        // The chosen row's time text turns white (0xFFFFFFFF as ARGB).
        assertEquals(0xFFFFFFFF, ((TextView) car.getView().findViewById(R.id.tv_route_time_2)).getCurrentTextColor());
        // the earlier plan leaves the map; the chosen one is drawn
        assertTrue(first.getAllLatLng().isEmpty());
        assertFalse(car.mDrivingRouteOverlay.getAllLatLng().isEmpty());

        CyclingRouteFragment ride = CyclingRouteFragment.newInstance();
        ride.setStartAndEnd(GONGBEI, XIANGZHOU);
        show(ride);
        assertTrue(shown(ride, R.id.ll_item_1));
        assertFalse(shown(ride, R.id.ll_item_2));
        assertEquals(CyclingRouteFragment.strToTime(ride.ridePath.getDuration()), text(ride, R.id.tv_route_time_1));
        RideRouteOverlay drawn = ride.mRideRouteOverlay;
        // Clicking the single ride row again redraws it: the old overlay is cleared and a new one
        // is drawn.
        ride.getView().findViewById(R.id.ll_item_1).performClick();
        assertTrue(drawn.getAllLatLng().isEmpty());
        assertFalse(ride.mRideRouteOverlay.getAllLatLng().isEmpty());
    }

    @Test
    public void aSingleDrivePlanAndFailedSearches() {
        // start and end on one meridian: a single course
        CarRouteFragment car = CarRouteFragment.newInstance();
        PoiInfoMDL north = new PoiInfoMDL();
        // Only the latitude changes, so the route runs straight along the start's longitude.
        north.setLatitude(22.2745);
        north.setLongitude(GONGBEI.getLongitude());
        car.setStartAndEnd(GONGBEI, north);
        show(car);
        assertEquals(1, car.mDriveRouteResult.getPaths().size());
        assertTrue(shown(car, R.id.ll_item_1));
        // With one plan, the second row, its scheme label and the v_no_1 view stay hidden.
        assertFalse(shown(car, R.id.ll_item_2) || shown(car, R.id.tv_scheme_2) || shown(car, R.id.v_no_1));

        // A null result with a non-success code shows the failure toast.
        car.onDriveRouteSearched(null, 1802);
        assertEquals("查询失败，请稍后再试！", TestSupport.latestToast());
    }

    @Test
    public void partsComeBackAfterRecreationAndOnANewView() {
        BusRouteFragment bus = new BusRouteFragment();
        bus.setStartAndEnd(GONGBEI, XIANGZHOU);
        CyclingRouteFragment ride = CyclingRouteFragment.newInstance();
        ride.setStartAndEnd(GONGBEI, XIANGZHOU);
        CarRouteFragment car = CarRouteFragment.newInstance();
        car.setStartAndEnd(GONGBEI, XIANGZHOU);
        // All three parts are added by tag so they can be found again in the recreated activity.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, bus, "bus")
                .add(android.R.id.content, ride, "ride").add(android.R.id.content, car, "car").commitNow();
        // a rotation: the system makes new parts by their empty constructors, which search the same points
        host.recreate();
        // Idling delivers the recreated parts' search answers before their views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager parts = host.get().getSupportFragmentManager();
        // More than one bus plan listed, a ride row shown and a second car row shown together
        // prove that each part searched again.
        assertTrue(((ListView) parts.findFragmentByTag("bus").getView().findViewById(R.id.lv_item_bus)).getAdapter().getCount() > 1);
        assertTrue(shown(parts.findFragmentByTag("ride"), R.id.ll_item_1) && shown(parts.findFragmentByTag("car"), R.id.ll_item_2));
        // the closed screen's shared parts are let go
        assertNotSame(car, CarRouteFragment.newInstance());
        assertNotSame(ride, CyclingRouteFragment.newInstance());
        // a part's view made again (back stack): its new map is set up
        for (String tag : new String[]{"ride", "car"}) {
            Fragment part = parts.findFragmentByTag(tag);
            // Detaching and then attaching destroys and rebuilds the part's view, including its
            // MapView.
            parts.beginTransaction().detach(part).commitNow();
            parts.beginTransaction().attach(part).commitNow();
            // Zoom controls are off on the new map, which shows the part set the map up again.
            assertFalse(((MapView) part.getView().findViewById(R.id.mp_route)).getMap().getUiSettings().isZoomControlsEnabled());
        }
    }
}
