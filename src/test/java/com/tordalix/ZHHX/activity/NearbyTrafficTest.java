/*
 * Drives the nearby-places screen under Robolectric against the shared backend, checking that each
 * kind of place is searched around the right point, listed, marked on the map and described.
 * Helpers open the screen either with a fix placed on the shadowed location manager or with a
 * location already stored in CurrApplication. They then poll the UI with waitFor until the sliding
 * list, the suggestion popup or the loading dialog reaches the wanted state. The requests the
 * backend recorded are read back to check which coordinates and radius a search used.
 * CurrApplication.mloction is static and shared, so it is cleared before every test.
 */
package com.tordalix.ZHHX.activity;

import static com.tordalix.ZHHX.TestSupport.server;
import static com.tordalix.ZHHX.TestSupport.waitFor;
import static com.tordalix.ZHHX.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Poi;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.CurrApplication;
import com.tordalix.ZHHX.model.LocationMDL;
import com.tordalix.ZHHX.model.PoiInfoMDL;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;

/** Nearby traffic (NearbyTrafficActivity): bikes, car parks, petrol, car services and bus stops around a point. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTrafficTest {
    /** My location in the tests: by the Xiangzhou bus terminus. */
    static final double LAT = 22.2745, LNG = 113.5683;

    /**
     * Touches the shared backend once before any test in the class; the tests later read its
     * recorded requests through server().requests.
     */
    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void noCachedLocation() {
        // The field is static and is set both by openCached and by a screen that got a fix, so a
        // value left over would carry one test's location into the next.
        CurrApplication.mloction = null;
    }

    /** The screen opened on the device's latest fix. */
    static NearbyTrafficActivity openAt(double lat, double lng) {
        // The fix goes on the device before the activity is built, so it is already there when
        // setup() runs the screen's create and resume.
        RoutePlanningTest.fix(RoutePlanningTest.device(), lat, lng);
        return Robolectric.buildActivity(NearbyTrafficActivity.class).setup().get();
    }

    /** The screen opened with a fix the app already holds (with its address, as a location service gives it). */
    static NearbyTrafficActivity openCached() {
        LocationMDL here = new LocationMDL();
        here.setLatitude(LAT);
        here.setLongitude(LNG);
        here.setAddrStr("香洲区紫荆路");
        // Stored before the build so the screen starts from it; the address set here later shows
        // up as the start of the planned route.
        CurrApplication.mloction = here;
        return Robolectric.buildActivity(NearbyTrafficActivity.class).setup().get();
    }

    /** A device with its location service off. */
    static void noFix() {
        LocationManager device = RoutePlanningTest.device();
        // Both providers are switched off so neither GPS nor network can supply a fix.
        shadowOf(device).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(device).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    static String rows(ListView list, int textId) {
        StringBuilder s = new StringBuilder();
        // A fresh view is requested from the adapter for every position rather than read from
        // on-screen children, so rows scrolled out of view still count; three rows give "a,b,c"
        // with no trailing comma.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            s.append(i == 0 ? "" : ",").append(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText());
        }
        return s.toString();
    }

    /** Waits until the sliding list shows these places, in this order. */
    static void listed(final NearbyTrafficActivity a, final String names) {
        // Both conditions must hold at once, so a partial list, a list in another order or one
        // under a hidden layout keeps the wait going.
        waitFor(() -> a.mScrollLayout.isShown() && names.equals(rows(a.list_view, R.id.tv_traffic_community)));
    }

    /** Types a keyword and gives the suggestion list that drops down. */
    static ListView suggestions(NearbyTrafficActivity a, String keyword) {
        a.et_search_address.setText(keyword);
        // The popup can still be null before the first suggestions arrive, hence the null check
        // ahead of isShowing.
        waitFor(() -> a.mPopupWindow != null && a.mPopupWindow.isShowing());
        return (ListView) a.mPopupWindow.getContentView().findViewById(R.id.lv_seacher);
    }

    static void click(ListView list, int i) {
        // The position doubles as the row id; idling the main looper for a second then lets the
        // work posted by the click run before the caller checks.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Picks the first suggestion for a keyword, waiting first for any answer still due. */
    static void searchThere(NearbyTrafficActivity a, String keyword) {
        // Keeps the new keyword from being typed while an earlier search's loading dialog is still
        // up.
        waitFor(() -> !dialogShowing());
        click(suggestions(a, keyword), 0);
    }

    /** Switches to a kind, searches around a keyword's place, chooses one of the places listed: the details shown. */
    static String chooseAround(NearbyTrafficActivity a, View kind, String keyword, String listed, int row) {
        // The kind is selected first so the keyword search that follows belongs to it, and the
        // list is awaited before clicking so the clicked row is the expected place.
        kind.performClick();
        searchThere(a, keyword);
        listed(a, listed);
        click(a.list_view, row);
        return details(a);
    }

    /** Whether a dialog (the loading one) is still up. */
    static boolean dialogShowing() {
        // getShownDialogs includes dialogs that were shown and later dismissed, so each one is
        // checked for isShowing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The texts the detail bar shows. */
    static String details(NearbyTrafficActivity a) {
        StringBuilder s = new StringBuilder();
        collect(a.ll_content, s);
        // Drops the leading "|" that the first text gets; at least one visible TextView is needed,
        // or substring(1) throws on the empty builder.
        return s.substring(1);
    }

    private static void collect(View v, StringBuilder s) {
        // Only visible TextViews count, so lines a kind hides drop out; the walk is depth first,
        // so texts come in layout order.
        if (v instanceof TextView && v.isShown()) {
            s.append("|").append(((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), s);
            }
        }
    }

    /** The place markers, "*" for the highlighted one (drawn larger). */
    static String markers(NearbyTrafficActivity a) {
        // The smallest icon width is taken as the normal size and any wider marker is marked "*";
        // widths 40,60,40 give "-*-", equal widths give all "-", and no markers give "".
        int min = Integer.MAX_VALUE;
        for (Marker m : a.allMarkers) {
            min = Math.min(min, m.getIcons().get(0).getWidth());
        }
        StringBuilder s = new StringBuilder();
        for (Marker m : a.allMarkers) {
            s.append(m.getIcons().get(0).getWidth() > min ? "*" : "-");
        }
        return s.toString();
    }

    static String at(BackendServer.Request r) {
        // E.g. "22.2745,113.5683,2000" for the first bike search at my location with a radius of
        // 2000.
        return r.get("lat") + "," + r.get("lng") + "," + r.get("dis");
    }

    static BackendServer.Request last(String route) {
        List<BackendServer.Request> all = server().requests(route);
        // Throws when the route has never been requested, because the list is then empty.
        return all.get(all.size() - 1);
    }

    static void touchUp(NearbyTrafficActivity a) {
        long now = SystemClock.uptimeMillis();
        // One ACTION_UP at (200,600), with down time and event time equal, as at the end of a drag
        // over the map.
        a.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 600, 0));
    }

    @Test
    public void opensOnMyLocationWithBikesAroundAndATappedPlaceGetsItsAddress() {
        final NearbyTrafficActivity a = openAt(LAT, LNG);
        listed(a, "香洲总站自行车点,扬名广场自行车点,人民医院自行车点");
        // Opening on a fix must search bikes within 2000 of that very point, put the location
        // marker there and store the fix in CurrApplication.
        assertEquals("22.2745,113.5683,2000", at(last("NearPoi/nearBike")));
        assertEquals(LAT, a.locationmarker.getPosition().latitude, 1e-6);
        assertEquals(LNG, CurrApplication.mloction.getLongitude(), 1e-6);

        // onPOIClick is called directly; the address line shows only once the lookup for the POI
        // has answered, hence the wait for it.
        a.onPOIClick(new Poi("扬名广场", new LatLng(22.2712, 113.5632), "B0FFZH0022"));
        waitFor(() -> a.tv_community_address.isShown());
        assertEquals("扬名广场|广东省珠海市香洲区翠香街道凤凰北路1号扬名广场", details(a));
    }

    @Test
    public void aFailedFixGivesItsMessage() {
        noFix();
        // Counting before and after shows that a failed fix sends no bike request at all.
        int asked = server().requests("NearPoi/nearBike").size();
        NearbyTrafficActivity a = Robolectric.buildActivity(NearbyTrafficActivity.class).setup().get();
        waitForToast("定位失败···");
        assertEquals(asked, server().requests("NearPoi/nearBike").size());
        assertEquals(0, a.list_view.getCount());
        // the location service on again for the tests after this one
        shadowOf(RoutePlanningTest.device()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @Test
    public void eachKindListsItsPlacesNearestFirstAndShowsTheChosenOne() {
        final NearbyTrafficActivity a = openCached();
        listed(a, "香洲总站自行车点,扬名广场自行车点,人民医院自行车点");
        // Choosing the second row highlights the second of three markers.
        click(a.list_view, 1);
        assertEquals("扬名广场自行车点|凤凰北路扬名广场北门|可用：5|共有：20", details(a));
        assertEquals("-*-", markers(a));

        // the kind buttons search around the map's centre, a keyword's place around that place
        assertEquals("人民医院停车场|康宁路79号院内|0756-2222569|可用：0|共有：260|租凭价格：每小时4元",
                chooseAround(a, a.iv_park_nearby, "香洲总站停车场", "香洲总站停车场,人民医院停车场,梅华停车场", 1));
        assertTrue(a.iv_park_nearby.isSelected());
        // Tapping the third marker shows its details and moves the highlight to it.
        a.onMarkerClick(a.allMarkers.get(2));
        assertEquals("梅华停车场|梅华西路1188号|0756-2121300|可用：75|共有：220|租凭价格：每小时4元", details(a));
        assertEquals("--*", markers(a));
        // a place tapped on the map shows none of the car park's lines
        a.onPOIClick(new Poi("珠海市第一中学", new LatLng(22.2705, 113.5585), "B0FFZH0021"));
        assertEquals("珠海市第一中学", details(a));

        assertEquals("中国石油加油站(梅华东路站)|梅华东路与凤凰北路交汇处|0756-2251166",
                chooseAround(a, a.ic_gas_nearby, "香洲总站停车场", "中国石油加油站(梅华东路站)", 0));
        assertEquals("梅华汽车美容养护店|梅华西路1098号|0756-2132278",
                chooseAround(a, a.ic_service_nearby, "香洲总站停车场", "香洲汽车维修中心,梅华汽车美容养护店", 1));

        a.iv_bus_nearby.performClick();
        // Only the first stops are compared, and later only the first stop's lines.
        waitFor(() -> a.mScrollLayout.isShown() && rows(a.list_view, R.id.tv_traffic_community).startsWith("香洲总站,翠香,"));
        click(a.list_view, 0);
        assertTrue(details(a).startsWith("香洲总站|1路;2路"));
    }

    @Test
    public void aSuggestionMovesTheSearchThereAndSearchHereUsesTheMapCentre() {
        final NearbyTrafficActivity a = openAt(LAT, LNG);
        listed(a, "香洲总站自行车点,扬名广场自行车点,人民医院自行车点");
        // The first suggestion fills the box with its place's name, closes the popup and searches
        // bikes within 2000 around that place, which also gets ChoiceMarker.
        click(suggestions(a, "拱北"), 0);
        assertEquals("拱北口岸地下停车场", a.et_search_address.getText().toString());
        assertFalse(a.mPopupWindow.isShowing());
        listed(a, "拱北口岸自行车点,华发商都自行车点");
        assertEquals("22.2175,113.5486,2000", at(last("NearPoi/nearBike")));
        assertEquals(22.2175, a.ChoiceMarker.getPosition().latitude, 1e-6);

        // after the map is moved more than 0.5 km from where the last search was
        touchUp(a);
        // One touch-up shows the search-here button; searching from it uses the camera target,
        // hides the button, and a second touch-up with the map unmoved leaves it hidden.
        assertTrue(a.tv_search_in_zoom.isShown());
        a.tv_search_in_zoom.performClick();
        LatLng centre = a.aMap.getCameraPosition().target;
        waitFor(() -> !dialogShowing());
        assertEquals(centre.latitude + "," + centre.longitude + ",2000", at(last("NearPoi/nearBike")));
        assertFalse(a.tv_search_in_zoom.isShown());
        touchUp(a);
        assertFalse(a.tv_search_in_zoom.isShown());
    }

    @Test
    public void goThereOpensRoutePlanningToThePlace() {
        NearbyTrafficActivity a = openCached();
        listed(a, "香洲总站自行车点,扬名广场自行车点,人民医院自行车点");
        // the camera stays put under Robolectric: only the buttons' wiring shows
        assertTrue(a.iv_add_nearby.performClick() && a.iv_re_nearby.performClick() && a.iv_location_nearby.performClick());
        click(a.list_view, 1);
        // Going there starts route planning with the chosen place as the end; idling 1.2 s lets
        // the planning screen finish opening before its state is read.
        a.iv_goto_there.performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        RoutePlanningActivity planning = Robolectric.buildActivity(RoutePlanningActivity.class, intent).setup().get();
        assertEquals("扬名广场自行车点", RoutePlanningTest.text(planning, R.id.et_end_search));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals("3:香洲区紫荆路(22.2745)→扬名广场自行车点(113.5628)", RoutePlanningTest.opened(planning));

        // driving places (car parks, petrol, car services) plan by car
        chooseAround(a, a.iv_park_nearby, "香洲总站停车场", "香洲总站停车场,人民医院停车场,梅华停车场", 0);
        a.iv_goto_there.performClick();
        intent = shadowOf(a).getNextStartedActivity();
        // Car parks pass a Scheme of 2 and the chosen place as endPoi.
        assertEquals(2, intent.getIntExtra("Scheme", 0));
        assertEquals("香洲总站停车场", ((PoiInfoMDL) intent.getSerializableExtra("endPoi")).getName());
    }

    @Test
    public void pickingASuggestionInBusModeSearchesStopsThereAndClosesTheLoading() {
        final NearbyTrafficActivity a = openAt(LAT, LNG);
        listed(a, "香洲总站自行车点,扬名广场自行车点,人民医院自行车点");
        a.iv_bus_nearby.performClick();
        waitFor(() -> rows(a.list_view, R.id.tv_traffic_community).startsWith("香洲总站,翠香,"));
        searchThere(a, "拱北口岸");
        waitFor(() -> rows(a.list_view, R.id.tv_traffic_community).startsWith("拱北口岸,珠海站,"));
        // The list alone does not prove the loading dialog was dismissed, so the looper is idled
        // two more seconds before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(dialogShowing());
    }

    @Test
    public void aFixThatComesInBusModeSearchesStopsAroundItAndClosesTheLoading() {
        LocationManager device = RoutePlanningTest.device();
        // With no last GPS fix the screen starts without a location, so bus mode is chosen before
        // the fix arrives.
        shadowOf(device).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        final NearbyTrafficActivity a = Robolectric.buildActivity(NearbyTrafficActivity.class).setup().get();
        a.iv_bus_nearby.performClick();
        RoutePlanningTest.fix(device, LAT, LNG);
        waitFor(() -> rows(a.list_view, R.id.tv_traffic_community).startsWith("香洲总站,翠香,"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(dialogShowing());
    }

    @Test
    public void aSearchAnsweredAfterTheBoxIsClearedLeavesTheSuggestionsAsShown() {
        NearbyTrafficActivity a = openAt(LAT, LNG);
        ListView list = suggestions(a, "停车场");
        String shown = rows(list, R.id.tv_describe);
        // The box is changed and then cleared before the answer for the second keyword comes in.
        a.et_search_address.setText("拱北");
        a.et_search_address.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The ListView keeps the count it last laid out, so matching the adapter's count shows the
        // adapter did not change behind it.
        assertEquals(list.getAdapter().getCount(), list.getCount());
        assertEquals(shown, rows(list, R.id.tv_describe));
    }

    @Test
    public void suggestionsGoNearestFirstInKilometresWhenMyLocationIsKnown() {
        NearbyTrafficActivity a = openAt(LAT, LNG);
        // rounded to two places (1.20 shows as 1.2)
        assertEquals("0.11公里  紫荆路香洲总站旁,1.2公里  康宁路79号院内,1.6公里  梅华西路1188号,4.56公里  九洲大道东九洲港旁,"
                + "4.58公里  情侣北路海怡湾畔,5.89公里  珠海大道8号华发商都地下,6.66公里  迎宾南路拱北口岸广场地下一层,9.49公里  唐家湾镇唐淇路",
                rows(suggestions(a, "停车场"), R.id.tv_describe));

        // without a fix: in the search's order, with no distance
        CurrApplication.mloction = null;
        // With the stored location cleared and both providers off, the new screen has no fix from
        // either source.
        noFix();
        a = Robolectric.buildActivity(NearbyTrafficActivity.class).setup().get();
        assertTrue(rows(suggestions(a, "停车场"), R.id.tv_describe)
                .startsWith("迎宾南路拱北口岸广场地下一层,珠海大道8号华发商都地下,九洲大道东九洲港旁,"));
    }

    @Test
    public void eachKindSaysSoWhenNoneIsNear() {
        // A point far from every bike point, so the first search comes back empty.
        final NearbyTrafficActivity a = openAt(22.2100, 113.2900);
        waitForToast("附近暂时无自行车数据···");
        a.iv_bus_nearby.performClick();
        waitForToast("附近暂时无公交站点数据···");
        // under Robolectric the map's centre stays at the map's default, far from Zhuhai
        a.iv_park_nearby.performClick();
        waitForToast("附近暂时无停车场数据···");
        a.ic_gas_nearby.performClick();
        waitForToast("附近暂时无加油站数据···");
        a.ic_service_nearby.performClick();
        waitForToast("附近暂时无维修点数据···");
        assertFalse(a.mScrollLayout.isShown());
        assertEquals(0, a.list_view.getCount());
    }
}
