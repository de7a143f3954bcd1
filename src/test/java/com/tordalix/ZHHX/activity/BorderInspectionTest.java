/*
 * Checks the border inspection screens under Robolectric against the BackendServer started once
 * for the class, comparing what each screen shows with the arrays the server itself serves, read
 * through server.data. The list helpers come from InfoListsTest: start builds a screen,
 * nextStarted reads the intent it launched, row and text read list rows, and waitLoaded waits for
 * a list's item count. The video test grows the bjVideos array for a while to force a second page
 * and shrinks it back in a finally block, so the grid and player checks after it see the original
 * data.
 */
package com.tordalix.ZHHX.activity;

import static com.tordalix.ZHHX.TestSupport.waitFor;
import static com.tordalix.ZHHX.activity.InfoListsTest.extras;
import static com.tordalix.ZHHX.activity.InfoListsTest.nextStarted;
import static com.tordalix.ZHHX.activity.InfoListsTest.row;
import static com.tordalix.ZHHX.activity.InfoListsTest.start;
import static com.tordalix.ZHHX.activity.InfoListsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/** Border inspection: the menus, each post's status, the video list and grid and the player. */
@RunWith(RobolectricTestRunner.class)
public class BorderInspectionTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = TestSupport.server();
    }

    /**
     * Clicks one menu entry and returns the class name of the screen it launched.
     */
    private static String opens(android.app.Activity menu, int entry) {
        menu.findViewById(entry).performClick();
        return nextStarted(menu).getComponent().getClassName();
    }

    @Test
    public void borderMenusOpenTheirScreens() {
        NewBianJianActivity menu = start(NewBianJianActivity.class, new Intent());
        assertEquals(BianjianActivity.class.getName(), opens(menu, R.id.rl_bianjian_mes));
        assertEquals(NewFrontierInspectionActivity.class.getName(), opens(menu, R.id.rl_bianjian_video));
        assertEquals(BianJianStatusActivity.class.getName(), opens(menu, R.id.rl_bianjian_status));

        BianjianActivity info = start(BianjianActivity.class, new Intent());
        // The four columns open the same list screen and differ only in extras: column i gives
        // type i + 1, so rl3 gives 3, always with main set to bianjian.
        int[] columns = {R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl4};
        for (int i = 0; i < columns.length; i++) {
            info.findViewById(columns[i]).performClick();
            Intent list = nextStarted(info);
            assertEquals(JiaojingListActivity.class.getName(), list.getComponent().getClassName());
            assertEquals("bianjian", list.getStringExtra("main"));
            assertEquals(i + 1, list.getIntExtra("type", 0));
        }
        // The fifth entry opens the video list instead of JiaojingListActivity.
        assertEquals(FrontierInspectionActivity.class.getName(), opens(info, R.id.rl5));
    }

    @Test
    public void borderPostStatusShowsEachPostWithItsIcons() {
        // The expected rows are the server's bjStations array itself, so the checks follow
        // whatever data it holds.
        final JSONArray posts = server.data("bjStations");
        BianJianStatusActivity status = start(BianJianStatusActivity.class, new Intent());
        final ListView list = status.findViewById(R.id.lv_status);
        // Waits until the adapter holds one row per post.
        waitFor(() -> list.getAdapter().getCount() == posts.size());
        // Rows are chosen by type minus one and columns by zt minus one; for example an item with
        // type 2 and zt 3 expects ic_car_close.
        int[][] icons = {{R.mipmap.ic_man_open, R.mipmap.ic_man_busy, R.mipmap.ic_man_close},
                {R.mipmap.ic_car_open, R.mipmap.ic_car_busy, R.mipmap.ic_car_close},
                {R.mipmap.ic_bus_open, R.mipmap.ic_bus_busy, R.mipmap.ic_bus_close},
                {R.mipmap.ic_ship_open, R.mipmap.ic_ship_busy, R.mipmap.ic_ship_close}};
        // Four icon slots per row; a post with fewer items must hide the unused ones.
        int[] slots = {R.id.iv_customs_1, R.id.iv_customs_2, R.id.iv_customs_3, R.id.iv_customs_4};
        View view = null;
        for (int i = 0; i < posts.size(); i++) {
            // one row view recycled for every post: icons of a longer post don't stay on a shorter one
            view = list.getAdapter().getView(i, view, list);
            JSONObject post = posts.getJSONObject(i);
            assertEquals(post.getString("name"), text(view, R.id.tv_customs_state));
            JSONArray items = post.getJSONArray("ztlist");
            for (int slot = 0; slot < slots.length; slot++) {
                ImageView icon = view.findViewById(slots[slot]);
                if (slot < items.size()) {
                    JSONObject item = items.getJSONObject(slot);
                    assertEquals(View.VISIBLE, icon.getVisibility());
                    // getCreatedFromResId tells which mipmap the drawable was loaded from.
                    assertEquals(icons[item.getIntValue("type") - 1][item.getIntValue("zt") - 1],
                            shadowOf(icon.getDrawable()).getCreatedFromResId());
                } else {
                    // Unused slots must be INVISIBLE, not GONE, so they keep their space in the
                    // row.
                    assertEquals(View.INVISIBLE, icon.getVisibility());
                }
            }
        }
    }

    @Test
    public void borderVideosListAndGridPlayTheirStreams() {
        // This array is changed below and must be back to its own size before the grid reads it.
        final JSONArray videos = server.data("bjVideos");
        FrontierInspectionActivity list = start(FrontierInspectionActivity.class, new Intent());
        InfoListsTest.waitLoaded(list, videos.size());
        View first = row(list.lv_load_more, 0);
        assertEquals(videos.getJSONObject(0).getString("name"), text(first, R.id.tvTitle));
        // Tapping the first row opens VideoActivity with the video's hls field as url and its name
        // as title.
        list.lv_load_more.performItemClick(first, 0, 0);
        Intent play = nextStarted(list);
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(videos.getJSONObject(0).getString("hls"), play.getStringExtra("url"));
        assertEquals(videos.getJSONObject(0).getString("name"), play.getStringExtra("title"));

        // past a hundred videos the list asks for its next page
        int own = videos.size();
        // The first load is expected to stop at 100 rows, so 100 copies push the rest onto a
        // second page; with own = 5 the server holds 105 and page 2 brings the last 5.
        for (int i = 0; i < 100; i++) {
            videos.add(videos.getJSONObject(0));
        }
        try {
            FrontierInspectionActivity paged = start(FrontierInspectionActivity.class, new Intent());
            InfoListsTest.waitLoaded(paged, 100);
            InfoListsTest.scrollToEnd(paged.lv_load_more);
            InfoListsTest.waitLoaded(paged, own + 100);
            List<BackendServer.Request> asked = server.requests("Bjnews/getBJVideoData");
            // The newest request on the video route must ask for page 2, sent as a string.
            assertEquals("2", asked.get(asked.size() - 1).get("page"));
        } finally {
            // Removes the copies even when an assertion fails, so videos.size() below is the
            // original count again.
            videos.subList(own, videos.size()).clear();
        }

        NewFrontierInspectionActivity grid = start(NewFrontierInspectionActivity.class, new Intent());
        final RecyclerView cells = grid.findViewById(R.id.rv_frontier_inspection);
        // Needs both the full count and a bound holder at position 1, since the RecyclerView may
        // not have laid that cell out yet.
        waitFor(() -> cells.getAdapter().getItemCount() == videos.size() && cells.findViewHolderForAdapterPosition(1) != null);
        final View cell = cells.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(videos.getJSONObject(1).getString("name"), text(cell, R.id.tv_name));
        // the cover picture comes from the server
        waitFor(() -> ((ImageView) cell.findViewById(R.id.ivPic)).getDrawable() != null);
        cell.performClick();
        Intent live = nextStarted(grid);
        assertEquals(VideoJiaoziActivity.class.getName(), live.getComponent().getClassName());
        // The grid hands the player the rtsp field, while the list passes hls.
        assertEquals(videos.getJSONObject(1).getString("rtsp"), live.getStringExtra("url"));

        // Comparing the toast count before and after shows the player loaded without any error
        // toast.
        int toasts = ShadowToast.shownToastCount();
        final VideoJiaoziActivity player = start(VideoJiaoziActivity.class, live);
        assertEquals(videos.getJSONObject(1).getString("name"), text(player, com.belrero.lib.R.id.tvBaseTitle));
        // The progress bar turning GONE marks the end of loading.
        waitFor(() -> player.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(toasts, ShadowToast.shownToastCount());

        // an address without a scheme can't be opened
        Bundle bundle = new Bundle();
        // A url with no scheme makes VideoActivity show its cannot-play toast and hide the
        // progress bar.
        bundle.putString("url", "video.zhbj.example/live/gongbei");
        bundle.putString("title", "拱北口岸旅检大厅");
        final VideoActivity broken = start(VideoActivity.class, extras(bundle));
        TestSupport.waitForToast("此视频无法播放...");
        assertEquals(View.GONE, broken.findViewById(R.id.progressBar).getVisibility());
    }
}
