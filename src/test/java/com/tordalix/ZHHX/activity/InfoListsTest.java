/*
 * Exercises the app's pull-to-refresh list screens in Robolectric against the test backend: the
 * news list, traffic events, traffic police and border news lists, a no-network case and a small
 * RecyclerView subclass defined here. Static helpers start activities, drive refreshes and scrolls
 * without real gestures, build row views straight from adapters and read the last request the
 * server saw for a route; ComplaintAdviceTest reuses start. Tests that grow the server's data add
 * rows to its live arrays and remove them in a finally block so later requests see the original
 * data.
 */
package com.tordalix.ZHHX.activity;

import static com.tordalix.ZHHX.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import com.belrero.lib.activity.BaseRefreshRvActivity;
import com.belrero.lib.adapter.rv.CommonAdapter;
import com.belrero.lib.adapter.rv.ViewHolder;
import com.belrero.lib.json.FastJsonUtils;
import com.tordalix.ZHHX.model.getEventListByPageMDL;
import com.tordalix.ZHHX.webService.EventTrafficWS;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import java.util.ArrayList;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belrero.lib.activity.BaseRefreshActivity;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** The news, traffic event and traffic police lists on the pull-to-refresh base, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InfoListsTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = TestSupport.server();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Sets the screen class on the given intent, so an intent captured from another activity's
        // start can be replayed as is, then runs the full create, start and resume setup.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    static Intent extras(Bundle bundle) {
        // Wraps a bundle into an intent for start; the bundle's extras choose which list a screen
        // shows.
        return new Intent().putExtras(bundle);
    }

    /** Waits for a list screen's answer to arrive and its refresh to end (the header stays at least 500 ms). */
    static void waitLoaded(final BaseRefreshActivity list, final int rows) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll advances the paused main looper by 600 ms so the header can finish;
                // the adapter count includes one footer item, hence the minus one, and rows is the
                // number of data rows expected.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                return list.lv_load_more.getAdapter().getCount() - 1 == rows && !list.mprl_ptr_framelayout.isRefreshing();
            }
        });
    }

    /** A pull to refresh; without the header's slide, which the paused test clock would never end. */
    static void pull(BaseRefreshActivity list) {
        list.mprl_ptr_framelayout.autoRefresh(true, 0);
    }

    /** Scrolls a list to its end, as LoadMoreListView sees it. */
    static void scrollToEnd(ListView list) {
        // Reports every item as visible up to the last one, then an idle scroll state; the list
        // must implement OnScrollListener itself or the casts fail.
        int count = list.getAdapter().getCount();
        ((AbsListView.OnScrollListener) list).onScroll(list, 0, count, count);
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    static View row(ListView list, int position) {
        // Builds a fresh row view from the adapter with no layout pass, so a row can be read
        // whether or not it is on screen.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String last(String route, String param) {
        List<BackendServer.Request> requests = server.requests(route);
        // Returns a parameter of the most recent request to the route; throws if the route has not
        // been called yet.
        return requests.get(requests.size() - 1).get(param);
    }

    @Test
    public void newsListPagesRefreshesAndOpensArticles() {
        // The server's live news array; additions are seen by the next request.
        JSONArray news = server.data("news");
        int groups = news.size();
        // the server has one more page than its own data: 100 extra groups
        for (int i = 0; i < 100; i++) {
            // Cycles through the original groups, so at least one group must exist; afterwards the
            // first page shows 100 rows and the second the remaining groups, as the waits below
            // expect.
            news.add(news.getJSONObject(i % groups));
        }
        try {
            int before = server.requests("Mainimg/Mainimgdata").size();
            ConsultListActivity activity = start(ConsultListActivity.class, new Intent());
            // The first page is cut at 100 rows.
            waitLoaded(activity, 100);
            assertEquals("1", last("Mainimg/Mainimgdata", "page"));
            View first = row(activity.lv_load_more, 0);
            assertEquals("港珠澳大桥珠海公路口岸今日客流创新高", text(first, R.id.tv_title));
            assertEquals("2024-05-20", text(first, R.id.tv_time));

            scrollToEnd(activity.lv_load_more);
            waitLoaded(activity, groups + 100);
            assertEquals("2", last("Mainimg/Mainimgdata", "page"));
            // The second page was short, so scrolling again must send nothing: the count stays at
            // two requests since start.
            scrollToEnd(activity.lv_load_more);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(before + 2, server.requests("Mainimg/Mainimgdata").size());

            pull(activity);
            waitLoaded(activity, 100);
            assertEquals("1", last("Mainimg/Mainimgdata", "page"));

            // first was built before the refresh, yet it still opens the first group's article
            // with its title and page url.
            first.performClick();
            Intent article = nextStarted(activity);
            assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
            assertEquals(server.baseUrl() + "/pages/news-101", article.getStringExtra("url"));
            assertEquals("港珠澳大桥珠海公路口岸今日客流创新高", article.getStringExtra("title"));
            // a group of several articles: its second article opens from the inner list
            ListView inner = (ListView) row(activity.lv_load_more, 1).findViewById(R.id.lv_adaapter);
            row(inner, 1).performClick();
            assertEquals(server.baseUrl() + "/pages/news-103", nextStarted(activity).getStringExtra("url"));
            // the single article's row view, reused for that group, no longer opens the article
            activity.lv_load_more.getAdapter().getView(1, first, activity.lv_load_more).performClick();
            assertNull(nextStarted(activity));
        } finally {
            // Removes the copies so later requests see the original news.
            news.subList(groups, news.size()).clear();
        }
    }

    @Test
    public void trafficEventsShowTheirTypeAndPageUntilTheLastPage() {
        TrafficEventActivity activity = start(TrafficEventActivity.class, new Intent());
        waitLoaded(activity, 10);
        // Expected line color and type badge mipmap for the first five events, in server order;
        // each row's look is chosen by its event's type.
        int[][] styles = {{R.color.traffice_orager, R.mipmap.ic_trafficevent_jtsg}, {R.color.traffice_green, R.mipmap.ic_trafficevent_dlsg},
                {R.color.traffice_blue, R.mipmap.ic_trafficevent_jtgz}, {R.color.traffice_por, R.mipmap.ic_trafficevent_cxts},
                {R.color.traffice_red, R.mipmap.ic_trafficevent_gjgz}};
        for (int i = 0; i < 5; i++) {
            JSONObject event = server.data("trafficEvents").getJSONObject(i);
            View row = row(activity.lv_load_more, i);
            assertEquals(event.getString("title"), text(row, R.id.tv_event_content));
            assertEquals(event.getString("time"), text(row, R.id.tv_event_time));
            assertEquals(event.getString("type"), text(row, R.id.tvType));
            assertEquals(activity.getResources().getColor(styles[i][0]), ((ColorDrawable) row.findViewById(R.id.line).getBackground()).getColor());
            assertEquals(styles[i][1], shadowOf(row.findViewById(R.id.tvType).getBackground()).getCreatedFromResId());
        }

        scrollToEnd(activity.lv_load_more);
        // Pages of ten: 10 rows, then 20, then 23 after a short third page.
        waitLoaded(activity, 20);
        scrollToEnd(activity.lv_load_more);
        waitLoaded(activity, 23);
        assertEquals("3", last("EventTraffic/getEventListByPage", "page"));
        assertEquals("10", last("EventTraffic/getEventListByPage", "pagesize"));
        // The third page held fewer than ten events, so one more scroll must send no request.
        int sent = server.requests("EventTraffic/getEventListByPage").size();
        scrollToEnd(activity.lv_load_more);
        assertEquals(sent, server.requests("EventTraffic/getEventListByPage").size());

        // A refresh drops the loaded pages and starts again from page 1 with ten rows.
        pull(activity);
        waitLoaded(activity, 10);
        assertEquals("1", last("EventTraffic/getEventListByPage", "page"));
    }
    /** Opens the list an entry started, waits for its rows and checks its title; returns it. */
    static JiaojingListActivity openList(Activity from, String route, String title, int rows) {
        // Counted before the list starts, so opening it must add exactly one request to the route.
        int before = server.requests(route).size();
        // The entry's click must already have queued the start; nextStarted takes it off the
        // queue.
        Intent intent = nextStarted(from);
        assertEquals(JiaojingListActivity.class.getName(), intent.getComponent().getClassName());
        JiaojingListActivity list = start(JiaojingListActivity.class, intent);
        waitLoaded(list, rows);
        assertEquals(before + 1, server.requests(route).size());
        assertEquals(title, text(list, com.belrero.lib.R.id.tvBaseTitle));
        return list;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void trafficPoliceEntriesOpenTheirListsAndTheirPages() {
        TrafficPoliceActivity police = start(TrafficPoliceActivity.class, new Intent());
        int[] entries = {R.id.rl_jiaojin_divier, R.id.rl_jiaojin_paper};
        String[][] lists = {{"getVehicleApplyInfoList", "机动车业务"}, {"getDriverApplyInfoList", "驾驶证业务"}};
        for (int i = 0; i < entries.length; i++) {
            police.findViewById(entries[i]).performClick();
            JSONArray rows = server.dataObject("policeLists").getJSONArray(lists[i][0]);
            JiaojingListActivity list = openList(police, "ZHJJPolice/" + lists[i][0], lists[i][1], rows.size());
            View row = row(list.lv_load_more, 1);
            assertEquals(rows.getJSONObject(1).getString("name"), text(row, R.id.tvTitle));
            // Clicks row 1 as both position and id; the page opened carries that row's name as
            // title and the server base url plus the row's relative url.
            list.lv_load_more.performItemClick(row, 1, 1);
            Intent page = nextStarted(list);
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(rows.getJSONObject(1).getString("name"), page.getStringExtra("title"));
            assertEquals(server.baseUrl() + rows.getJSONObject(1).getString("url"), page.getStringExtra("url"));
        }
    }

    @Test
    public void policeNoticesAndBorderNewsListByTheirColumn() {
        // Reaches JiaojingActivity through the home screen's entry, so its starting intent is the
        // one the home screen builds.
        JiaojingActivity police = start(JiaojingActivity.class, HomeTest.opened(HomeTest.launch().get(), R.id.ll_hp_7));
        int[] entries = {R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl4, R.id.rl5};
        String[][] lists = {{"getVehicleApplyInfoList", "机动车业务"}, {"getDriverApplyInfoList", "驾驶证业务"},
                {"getVehicleAnnouncementInfoList", "机动车公告查询"}, {"getDriverAnnouncementInfoList", "驾驶证公告查询"},
                {"getOtherAnnouncementInfoList", "其他公告查询"}};
        for (int i = 0; i < entries.length; i++) {
            police.findViewById(entries[i]).performClick();
            JSONArray rows = server.dataObject("policeLists").getJSONArray(lists[i][0]);
            JiaojingListActivity list = openList(police, "ZHJJPolice/" + lists[i][0], lists[i][1], rows.size());
            assertEquals(rows.getJSONObject(0).getString("name"), text(row(list.lv_load_more, 0), R.id.tvTitle));
        }

        // Pairs of server classid and expected title; type runs 1 to 4 over these in order, so
        // type 3 asks for classid 10104.
        String[][] columns = {{"10101", "边检服务信息"}, {"10102", "边检政策法规"}, {"10104", "旅客常遇问题"}, {"10103", "边检办事指南"}};
        for (int type = 1; type <= columns.length; type++) {
            JSONArray news = new JSONArray();
            // Expected rows: the server's border news filtered by the column's classid, kept in
            // server order.
            for (Object item : server.data("bjnews")) {
                if (((JSONObject) item).getString("classid").equals(columns[type - 1][0])) {
                    news.add(item);
                }
            }
            Bundle bundle = new Bundle();
            // The main and type extras pick which server list and which title the screen uses.
            bundle.putString("main", "bianjian");
            bundle.putInt("type", type);
            JiaojingListActivity list = start(JiaojingListActivity.class, extras(bundle));
            waitLoaded(list, news.size());
            assertEquals(columns[type - 1][0], last("Bjnews/getBjnewsList", "classid"));
            assertEquals(columns[type - 1][1], text(list, com.belrero.lib.R.id.tvBaseTitle));
            View row = row(list.lv_load_more, 0);
            assertEquals(news.getJSONObject(0).getString("title"), text(row, R.id.tvTitle));
            list.lv_load_more.performItemClick(row, 0, 0);
            Intent page = nextStarted(list);
            // Border news opens as text: the article content travels in the text extra instead of
            // a url.
            assertEquals("text", page.getStringExtra("type"));
            assertEquals(news.getJSONObject(0).getString("title"), page.getStringExtra("title"));
            assertEquals(news.getJSONObject(0).getString("content"), page.getStringExtra("text"));
        }
    }

    @Test
    public void aPoliceListOfMoreThanAHundredRowsAsksForItsNextPage() {
        // Adds 100 copies of the first row to the live list; the finally block cuts it back to its
        // own size.
        JSONArray rows = server.dataObject("policeLists").getJSONArray("getOtherAnnouncementInfoList");
        int own = rows.size();
        for (int i = 0; i < 100; i++) {
            rows.add(rows.getJSONObject(0));
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("main", "jiaojing");
            bundle.putInt("type", 5);
            JiaojingListActivity list = start(JiaojingListActivity.class, extras(bundle));
            // The first page is cut at 100 rows; scrolling to the end asks for page 2 and the list
            // grows to all own+100 rows.
            waitLoaded(list, 100);
            scrollToEnd(list.lv_load_more);
            waitLoaded(list, own + 100);
            assertEquals("2", last("ZHJJPolice/getOtherAnnouncementInfoList", "page"));
        } finally {
            rows.subList(own, rows.size()).clear();
        }
    }

    @Test
    public void withoutNetworkTheListEndsItsRefreshAndTheNextPullLoads() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        ShadowConnectivityManager connectivity = shadowOf(manager);
        // A null active network makes the app see no connection.
        connectivity.setActiveNetworkInfo(null);
        int sent = server.requests("EventTraffic/getEventListByPage").size();
        TrafficEventActivity activity = start(TrafficEventActivity.class, new Intent());
        // With no connection the list still ends its refresh, with zero rows, and no request goes
        // out.
        waitLoaded(activity, 0);
        assertEquals(sent, server.requests("EventTraffic/getEventListByPage").size());

        // Restores the saved network so the next pull loads again.
        connectivity.setActiveNetworkInfo(network);
        pull(activity);
        waitLoaded(activity, 10);

        // a pull that can't load empties the list, and the list knows it (only its footer left)
        connectivity.setActiveNetworkInfo(null);
        pull(activity);
        waitLoaded(activity, 0);
        // The ListView's own count includes the footer, so one means no data rows are left.
        assertEquals(1, activity.lv_load_more.getCount());
        connectivity.setActiveNetworkInfo(network);
    }

    /** A list on the RecyclerView base, written as a subclass would: the traffic events' titles. */
    public static class EventTitles extends BaseRefreshRvActivity {
        /**
         * Rows behind the adapter; cleared on each refresh and appended to on each page.
         */
        final List<getEventListByPageMDL> events = new ArrayList<>();
        /**
         * Page number of the next or current request; set to 1 by a refresh.
         */
        int page;

        @Override
        protected void initViewData() {
            // The adapter is built on the events list itself, so changes to events show once
            // notifyDataSetChanged runs.
            lv_load_more.setAdapter(new CommonAdapter<getEventListByPageMDL>(this, R.layout.view_list_text, events) {
                @Override
                protected void convert(ViewHolder holder, getEventListByPageMDL item, int position) {
                    holder.setText(R.id.tvTitle, item.getTitle());
                }
            });
        }

        @Override
        public void pullToLoadData() {
            // Clearing before loading makes a refresh replace the rows instead of adding to them.
            events.clear();
            page = 1;
            load();
        }

        @Override
        protected void loadMoreData() {
            // Advances the page before requesting it, so the request asks for the next page.
            page++;
            load();
        }

        private void load() {
            // Requests page number page with a page size of ten, both sent as strings.
            doRequest(EventTrafficWS.getEventListByPage, EventTrafficWS.getEventListByPageParams(page + "", "10"), EventTrafficWS.getEventListByPage);
        }

        @Override
        protected void handleJsonData(JSONObject json, String id) {
            List<getEventListByPageMDL> list = FastJsonUtils.parseDataArrayJSON(json, getEventListByPageMDL.class);
            events.addAll(list);
            lv_load_more.getAdapter().notifyDataSetChanged();
            // A full page of ten means more may follow; a shorter page stops further loading, so
            // with 23 events the third page ends it.
            lv_load_more.setCanLoadMore(list.size() == 10);
        }
    }

    static void waitRows(final EventTitles list, final int rows) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                // Compared with getItemCount directly, without the footer adjustment waitLoaded
                // makes.
                return list.lv_load_more.getAdapter().getItemCount() == rows && !list.mprl_ptr_framelayout.isRefreshing();
            }
        });
    }

    @Test
    public void recyclerViewBaseLoadsRefreshesAndLoadsMoreForItsSubclass() {
        EventTitles activity = start(EventTitles.class, new Intent());
        waitRows(activity, 10);
        assertEquals(server.data("trafficEvents").getJSONObject(0).getString("title"),
                text(activity.lv_load_more.getChildAt(0), R.id.tvTitle));

        // Scrolls to the last of ten rows, lets layout run, then reports an idle scroll state,
        // which makes the base call loadMoreData for page 2.
        activity.lv_load_more.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        activity.lv_load_more.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitRows(activity, 20);
        assertEquals("2", last("EventTraffic/getEventListByPage", "page"));

        // The refresh calls pullToLoadData, which clears events and reloads page 1, so the count
        // falls back to ten.
        activity.mprl_ptr_framelayout.autoRefresh(true, 0);
        waitRows(activity, 10);
        assertEquals("1", last("EventTraffic/getEventListByPage", "page"));
    }
}
