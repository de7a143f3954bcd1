/*
 * Robolectric tests of the settings, about and share screens, of the share library's dialog and
 * the loading dialog, and of SDUtil's picture path, against the shared backend whose data objects
 * give expected texts. The version and about checks compare screen text with the backend's
 * androidVersion and aboutUs objects; the installed version is set through the package manager
 * shadow before each check. Helpers click, confirm, opens and text come from AccountTest and
 * UserScreensTest, and asynchronous results are awaited with TestSupport's waitFor and
 * waitForToast.
 */
package com.tordalix.ZHHX.activity;

import static com.tordalix.ZHHX.TestSupport.waitFor;
import static com.tordalix.ZHHX.TestSupport.waitForToast;
import static com.tordalix.ZHHX.activity.AccountTest.click;
import static com.tordalix.ZHHX.activity.UserScreensTest.confirm;
import static com.tordalix.ZHHX.activity.UserScreensTest.opens;
import static com.tordalix.ZHHX.activity.UserScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.lib.util.file.FileUtils;
import com.belrero.lib.util.file.SDUtil;
import com.belrero.sharelib.ShareHelper;
import com.belrero.sharelib.model.UrShareContent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** Settings (image cache, version check, offline map), about and sharing the app; the share and loading dialogs, the picture path. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        // Kept so tests can read the backend's data objects for expected texts.
        server = TestSupport.server();
    }

    @Test
    public void settingsShowsAndClearsTheImageCacheAndOpensAbout() throws Exception {
        // Glide keeps the cache folder of the first test's application in statics: forget it
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        // Calling Glide's private static tearDown drops its instance, so the next use builds one
        // under this test's application.
        tearDown.invoke(null);
        Field wrapper = DiskLruCacheWrapper.class.getDeclaredField("wrapper");
        wrapper.setAccessible(true);
        // Clearing the static disk-cache wrapper forces a new cache tied to the current cache
        // directory.
        wrapper.set(null, null);
        // image_manager_disk_cache is Glide's default disk cache folder, so the screen measures
        // the file written here.
        final File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache");
        cache.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(cache, "cached.0"));
        // 2048 bytes show as "2.00KB" (2048 / 1024 = 2.00).
        out.write(new byte[2048]);
        out.close();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("2.00KB", text(settings, R.id.tv_cache));
        click(settings, R.id.rl_del);
        confirm();
        // The label reads "0KB" right after confirming, while the file itself is deleted later,
        // hence the wait below.
        assertEquals("0KB", text(settings, R.id.tv_cache));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FileUtils.getFileSize(cache.getPath()) == 0;
            }
        });
        assertEquals(AboutUsActivity.class.getName(), opens(settings, R.id.rl_about));
    }

    /**
     * Polls until the view's text equals the expected string, for texts set by asynchronous
     * responses.
     */
    static void waitForText(final Activity activity, final int id, final String expected) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(activity, id));
            }
        });
    }

    @Test
    public void versionCheckComparesTheServersVersionNumberByNumber() {
        String latest = server.dataObject("androidVersion").getString("currentVer");
        // The backend's latest version is 3.1.0, the reference point for the installed versions
        // tried below.
        assertEquals("3.1.0", latest);
        SettingActivity settings = check("3.0.0");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                TextView title = (TextView) dialog.findViewById(com.belrero.lib.R.id.tvTitle);
                // The update dialog comes from the library's layout and is recognised by its
                // title.
                return dialog.isShowing() && title != null && "更新版本".equals(title.getText().toString());
            }
        });
        assertEquals(server.dataObject("androidVersion").getString("remark"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(com.belrero.lib.R.id.tvContent)).getText().toString());
        confirm();
        Intent view = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Confirming opens the backend's download URL in a viewing activity.
        assertEquals(server.dataObject("androidVersion").getString("url"), view.getDataString());

        // 3.1.0 equals the server's version and 3.10.0 exceeds it, since 10 is greater than 1 when
        // parts are compared as numbers; neither offers an update.
        for (String installed : new String[]{"3.1.0", "3.10.0"}) {
            check(installed);
            waitForToast("当前已是最新版本");
        }
    }

    private static SettingActivity check(String installedVersion) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.tordalix.ZHHX").versionName = installedVersion;
        // Resetting toasts first means waitForToast can only see the toast from this check.
        ShadowToast.reset();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.rl_update);
        return settings;
    }

    @Test
    public void offlineMapDownloadOfZhuhaiStartsAndReportsItsFailure() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("未下载", text(settings, R.id.tv_map_download));
        click(settings, R.id.rl_map);
        confirm();
        assertEquals("下载中...", text(settings, R.id.tv_map_download));
        // The download starts ("下载中...") and is then awaited until the screen reports failure.
        waitForText(settings, R.id.tv_map_download, "下载失败");
    }

    @Test
    public void aboutShowsTheServersTextAndTheAppVersion() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The version shown is the installed version name with a "V " prefix.
        assertEquals("V 3.0.0", text(about, R.id.tv_vis));
        waitForText(about, R.id.tv_content, server.dataObject("aboutUs").getString("content"));
    }

    @Test
    public void shareLoadsTheServersShareDataAndSharesToEachPlatform() {
        final ShareAppActivity share = Robolectric.buildActivity(ShareAppActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both images come from the backend's share data, so their drawables mark that the
                // load finished.
                return ((ImageView) share.findViewById(R.id.ivView1)).getDrawable() != null
                        && ((ImageView) share.findViewById(R.id.ivView2)).getDrawable() != null;
            }
        });
        for (int id : new int[]{R.id.tvMonent, R.id.tvWechat, R.id.tvQQ}) {
            // Toasts are reset before each button, so each "分享失败" belongs to that platform's
            // share.
            ShadowToast.reset();
            click(share, id);
            assertEquals("分享失败", TestSupport.latestToast());
        }
    }

    /**
     * Records the given label only when a share errors; success and cancel leave the list
     * unchanged.
     */
    static UrShareContent.UrShareCallback failures(final List<String> into, final String share) {
        return new UrShareContent.UrShareCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(Throwable throwable) {
                into.add(share);
            }
        };
    }

    @Test
    public void theShareDialogAnswersEachShareToItsOwnCallbackAndQQSharesALinkAsALink() {
        ShareHelper helper = new ShareHelper(Robolectric.buildActivity(Activity.class).setup().get());
        List<String> failed = new ArrayList<>();
        helper.share("珠海交通", failures(failed, "text"));
        // WeChat in the dialog answers the text share opened just before.
        ShadowDialog.getLatestDialog().findViewById(com.belrero.sharelib.R.id.tv_wechat).performClick();
        helper.share("珠海交通", server.baseUrl() + "/pages/share", "出行好帮手", "", failures(failed, "link"));
        ShadowDialog.getLatestDialog().findViewById(com.belrero.sharelib.R.id.tv_qq).performClick();
        // The labels arrive in order, showing each share reported to its own callback and not to
        // the other.
        assertEquals(Arrays.asList("text", "link"), failed);
    }

    @Test
    public void aLoadingClosedByBackOnAFinishedScreenShowsOnTheNextScreen() {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        // With no active network the loading dialog stays open until back is pressed.
        connectivity.setActiveNetworkInfo(null); // offline: the loading stays until the user closes it
        ActivityController<ShareAppActivity> first = Robolectric.buildActivity(ShareAppActivity.class).setup();
        // Back closes the first screen's loading before that screen is finished and destroyed.
        ShadowDialog.getLatestDialog().onBackPressed();
        first.get().finish();
        first.pause().stop().destroy();
        ShareAppActivity second = Robolectric.buildActivity(ShareAppActivity.class).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The loading now showing belongs to the second screen: its base context is that activity.
        assertSame(second, ((ContextWrapper) loading.getContext()).getBaseContext());
        loading.onBackPressed();
    }

    @Test
    public void withNoCardMountedThereIsNoPicturePath() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // With external storage unmounted, SDUtil gives no picture path.
        assertNull(SDUtil.bitmapPath());
    }
}
