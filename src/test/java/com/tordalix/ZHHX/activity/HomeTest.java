/*
 * Starts the app's launcher activity in Robolectric against the test backend and checks the home
 * screen: banner, news ticker and list, automatic login from saved credentials, where each entry
 * leads with and without a login, the update prompt and the exit confirmation. launch() waits
 * until the home data has arrived and is reused by InfoListsTest; opened() and waitStarted() poll
 * for the next started activity because some entries start it only after a request. Login state
 * lives in static CurrApplication fields, which loggedOut() resets before each test.
 */
package com.tordalix.ZHHX.activity;

import static com.tordalix.ZHHX.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belrero.lib.util.encrypt.SecurityUtil;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.TestSupport;
import com.tordalix.ZHHX.common.CurrApplication;
import com.tordalix.ZHHX.utils.SPUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.concurrent.Callable;

import backend.BackendServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The home screen, started as the launcher, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        // Runs AccountTest's class setup as well, because the tests below call
        // AccountTest.register and registerAndLogin.
        AccountTest.startServer();
        server = TestSupport.server();
    }

    @Before
    public void loggedOut() {
        // Login state is held in static fields that outlive a single activity, so each test starts
        // logged out whatever an earlier test left behind.
        CurrApplication.mUserMdl = null;
        CurrApplication.islogin = false;
    }

    static ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Uses the intent the package manager gives for the app's launcher entry, so the assertion
        // also checks that the manifest points it at MainActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        // The ll_top_5 view becoming visible is taken as the sign the home data has loaded; launch
        // returns only after that.
        final View news = home.get().findViewById(R.id.ll_top_5);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return news.getVisibility() == View.VISIBLE;
            }
        });
        return home;
    }

    static void clickDialog(int button) {
        // Clicks a button inside the most recently shown dialog; a dialog has to be showing,
        // otherwise this fails.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void startShowsBannerBroadcastsTwoNewestNewsAndTheGrid() {
        MainActivity home = launch().get();
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        // The banner's first child is its ViewPager; one page is expected from the server data.
        assertEquals(1, banner.getAdapter().getCount());
        TextView marquee = (TextView) ((ViewGroup) home.findViewById(R.id.vtv_home)).getChildAt(0);
        // The ticker shows two notices joined into one text with two spaces between them.
        assertEquals("港珠澳大桥珠海公路口岸今日车流较大，请合理安排出行时间  情侣中路（海滨公园段）夜间施工，22:00至次日6:00单向通行",
                marquee.getText().toString());
        // The home news list holds only two rows.
        assertEquals(2, ((ListView) home.findViewById(R.id.lvs_home)).getAdapter().getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_hp_14).getVisibility());
    }

    @Test
    public void withoutASavedPasswordNoLoginIsTried() {
        // A saved phone without a saved password: launching must not send any login request.
        SPUtils.savePhone("15200000003", RuntimeEnvironment.getApplication());
        int logins = server.requests("UserNew/login").size();
        launch();
        assertEquals(logins, server.requests("UserNew/login").size());
    }

    @Test
    public void aSavedLoginLogsInByItselfAndShowsTheAvatar() throws Exception {
        AccountTest.register("15200000001", "secret1");
        // Points the account's avatar at a file the server serves, so the image loader has a real
        // picture to fetch.
        server.users.account("15200000001").userIcon = server.baseUrl() + "/files/app_icon.png";
        SPUtils.savePhone("15200000001", RuntimeEnvironment.getApplication());
        // The password is saved already hashed with MD5, not as plain text.
        SPUtils.savePWD(SecurityUtil.EncoderByMd5("secret1"), RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> home = launch();
        final ImageView icon = (ImageView) home.get().findViewById(R.id.ivIcon);
        // Until login finishes the avatar shows the default mipmap icon.
        assertEquals(R.mipmap.ic_homepage_uesr, shadowOf(icon.getDrawable()).getCreatedFromResId());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CurrApplication.islogin;
            }
        });
        assertEquals("15200000001", CurrApplication.mUserMdl.getPhone());
        // Pausing and resuming makes the screen show the logged-in user's avatar; the wait ends
        // once Glide has set its drawable on the view.
        home.pause().resume();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return icon.getDrawable() instanceof GlideDrawable;
            }
        });
    }

    static Intent opened(Activity home, int id) {
        // Clears queued starts first so the intent returned is the one this click caused, not one
        // left by an earlier click.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(id).performClick();
        return waitStarted(home);
    }

    static Intent waitStarted(final Activity home) {
        // A one-element array lets the anonymous Callable hand the intent back out;
        // getNextStartedActivity takes it off the queue, so each intent is returned once.
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(home).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    @Test
    public void eachEntryOpensItsScreenAndTheLoggedInOnesAskForLoginFirst() throws IOException {
        MainActivity home = launch().get();
        // Each row is {entry view id, activity class it must start}; these entries open without a
        // login.
        Object[][] screens = {
                {R.id.ll_hp_1, NearbyTrafficActivity.class}, {R.id.ll_hp_4, InquireBusActivity.class},
                {R.id.ll_hp_7, JiaojingActivity.class}, {R.id.ll_hp_8, NewBianJianActivity.class},
                {R.id.ll_hp_9, ComplaintAdviceActivity.class}, {R.id.rl_top_4, RoutePlanningActivity.class},
                {R.id.ll_mes, TrafficEventActivity.class}, {R.id.tv_look_more, ConsultListActivity.class},
                {R.id.ivIcon, UserCenterActivity.class}};
        for (Object[] screen : screens) {
            assertEquals(((Class<?>) screen[1]).getName(), opened(home, (Integer) screen[0]).getComponent().getClassName());
        }
        // Entries that open WebViewActivity, each with its expected title extra; the url extra
        // only has to start with http.
        Object[][] pages = {{R.id.ll_hp_10, "标准化专栏"}, {R.id.ll_hp_drive, "驾校查询"}, {R.id.ll_hp_road_closure, "交通管制"},
                {R.id.ll_hp_tram, "有轨电车"}, {R.id.ll_hp_12, "路况交通指数"}, {R.id.ll_hp_13, "交通污染通报"}, {R.id.ll_hp_14, "停车预订"}};
        for (Object[] page : pages) {
            Intent web = opened(home, (Integer) page[0]);
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(page[1], web.getStringExtra("title"));
            assertTrue(web.getStringExtra("url").startsWith("http"));
        }
        // Fetches the traffic index page's url for real and expects HTTP 200, so the url has to
        // point at something that answers.
        assertEquals(200, new OkHttpClient().newCall(new Request.Builder().url(opened(home, R.id.ll_hp_12).getStringExtra("url")).build()).execute().code());
        // The driving school entry has asked the server for its url at least once.
        assertTrue(server.requests("System/getDriverSchoolUrl").size() > 0);

        // These entries need a login: while logged out each shows the login prompt dialog, and its
        // OK button starts LoginActivity.
        for (int id : new int[]{R.id.ll_hp_2, R.id.ll_hp_3, R.id.ll_hp_11, R.id.ll_hp_fly, R.id.ll_hp_travel_bus}) {
            home.findViewById(id).performClick();
            assertEquals("此功能需要登录账号，是否前往登录？", ((TextView) ShadowDialog.getLatestDialog().findViewById(com.belrero.lib.R.id.tvContent)).getText().toString());
            clickDialog(com.belrero.lib.R.id.btnOK);
            assertEquals(LoginActivity.class.getName(), waitStarted(home).getComponent().getClassName());
        }
        // After logging in, the same entries open their own screens directly.
        AccountTest.registerAndLogin("15200000002");
        assertEquals(NewTicketActivity.class.getName(), opened(home, R.id.ll_hp_2).getComponent().getClassName());
        assertEquals(TaxiActivity.class.getName(), opened(home, R.id.ll_hp_3).getComponent().getClassName());
        assertEquals(SynthesizeTripActivity.class.getName(), opened(home, R.id.ll_hp_11).getComponent().getClassName());
    }

    @Test
    public void airShowOpensWithTheAccountAndNickname() {
        MainActivity home = launch().get();
        AccountTest.registerAndLogin("15200000014");
        Intent page = opened(home, R.id.ll_hp_fly);
        assertEquals("航展交通", page.getStringExtra("title"));
        WebViewActivity fly = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // The air show page's url ends with the logged-in account and nickname as query
        // parameters.
        assertTrue(shadowOf(WebPagesTest.web(fly)).getLastLoadedUrl().endsWith("?username=" + CurrApplication.mUserMdl.getUserAccount()
                + "&nickName=" + CurrApplication.mUserMdl.getNickName()));
    }

    @Test
    public void aNewerVersionIsOfferedAndAForcedOneMustBeTaken() {
        launch();
        // The version check answers asynchronously; the first launch offers the update with a
        // cancel button still labelled.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("检测到有新版本：3.1.0", ((TextView) offer.findViewById(com.belrero.lib.R.id.tvTitle)).getText().toString());
        assertEquals("以后再说", ((TextView) offer.findViewById(com.belrero.lib.R.id.btnCancel)).getText().toString());

        // Changes the server's version data in place, so the finally block restores qzVer;
        // otherwise later launches would meet the forced prompt.
        JSONObject version = server.dataObject("androidVersion");
        String forced = version.getString("qzVer");
        // With qzVer at 3.0.1 the update is forced: the cancel button's text is blank, and OK
        // opens a VIEW intent and finishes the home screen.
        version.put("qzVer", "3.0.1");
        try {
            MainActivity home = launch().get();
            // The first launch's dialog stays the latest until the new one appears, so the wait is
            // for a different dialog object.
            waitFor(() -> ShadowDialog.getLatestDialog() != offer);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("   ", ((TextView) dialog.findViewById(com.belrero.lib.R.id.btnCancel)).getText().toString());
            clickDialog(com.belrero.lib.R.id.btnOK);
            assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
            assertTrue(home.isFinishing());
        } finally {
            version.put("qzVer", forced);
        }
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity home = launch().get();
        // Back shows a confirmation; cancel keeps the screen open, a second back and OK finish it.
        home.onBackPressed();
        clickDialog(com.belrero.lib.R.id.btnCancel);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        clickDialog(com.belrero.lib.R.id.btnOK);
        assertTrue(home.isFinishing());
    }

    @Test
    public void versionsAreComparedNumberByNumber() {
        // Expected results: parts separated by dots compare as numbers, so 10 beats 9; a missing
        // part counts as 0, so 3.1 equals 3.1.0; a suffix after an underscore ranks above no
        // suffix, so 3.1.0_1000 is newer than 3.1.0.
        assertEquals(0, MainActivity.compareVersion("3.0.0", "3.0.0"));
        assertEquals(1, MainActivity.compareVersion("3.0.10", "3.0.9"));
        assertEquals(-1, MainActivity.compareVersion("2.9.9", "3.0.0"));
        assertEquals(0, MainActivity.compareVersion("3.1", "3.1.0"));
        assertEquals(1, MainActivity.compareVersion("3.1.0_1000", "3.1.0"));
        assertEquals(-1, MainActivity.compareVersion("3.1", "3.1.0_2"));
    }
}
