/*
 * Checks the screens that show web pages: WebViewActivity with its title bar, tel links, text mode
 * and right button, plus CustomBusActivity and TaxiActivity. Page addresses are fetched from the
 * server through ask, the same way the app requests them, and are then compared with the last URL
 * Robolectric's WebView shadow recorded. Screens are started with InfoListsTest's start helper and
 * their started intents are read with nextStarted. The WebView is taken as the first child of the
 * base content frame.
 */
package com.tordalix.ZHHX.activity;

import static com.tordalix.ZHHX.activity.InfoListsTest.nextStarted;
import static com.tordalix.ZHHX.activity.InfoListsTest.start;
import static com.tordalix.ZHHX.activity.InfoListsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.lib.R;
import com.tordalix.ZHHX.TestSupport;
import com.tordalix.ZHHX.webService.BaseWS;
import com.tordalix.ZHHX.webService.SystemWS;
import com.tordalix.ZHHX.webService.TaxiWS;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The web page screens (news/notice pages, driving school, custom bus, taxi) with the stand-in's page addresses. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * Taken from TestSupport for its baseUrl, from which page addresses are built.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = TestSupport.server();
        AccountTest.startServer();
    }

    /** What the home screen's request for a page address answers: the envelope's data. */
    static Object ask(String route, HashMap<String, Object> params) throws IOException {
        // Each parameter is posted as a form field, its value turned to text by string
        // concatenation, so a null value is sent as "null".
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            form.add(param.getKey(), "" + param.getValue());
        }
        Request request = new Request.Builder().url(BaseWS.Base_Url + route).post(form.build()).build();
        JSONObject answer = JSON.parseObject(new OkHttpClient().newCall(request).execute().body().string());
        // The envelope must report status 1, with its msg as the failure message otherwise; only
        // the data part is returned.
        assertEquals(answer.getString("msg"), 1, answer.getIntValue("status"));
        return answer.get("data");
    }

    static Intent page(String url, String title) {
        // Builds the extras WebViewActivity reads: url and title.
        return new Intent().putExtra("url", url).putExtra("title", title);
    }

    static WebView web(Activity activity) {
        // The base layout holds the WebView as the first child of its content frame.
        return (WebView) ((ViewGroup) activity.findViewById(R.id.flBaseContent)).getChildAt(0);
    }

    @Test
    public void webPageShowsItsUrlTitleOrTextAndHandsTelLinksToTheSystem() {
        String url = server.baseUrl() + "/pages/news-101";
        WebViewActivity activity = start(WebViewActivity.class, page(url, "新闻资讯"));
        assertEquals("新闻资讯", text(activity, R.id.tvBaseTitle));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.baseTitle).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llBaseRight).getVisibility());
        assertEquals(url, shadowOf(web(activity)).getLastLoadedUrl());

        WebViewClient client = shadowOf(web(activity)).getWebViewClient();
        // The client claims a tel link (returns true) and hands it to the system as an ACTION_VIEW
        // intent.
        assertTrue(client.shouldOverrideUrlLoading(web(activity), "tel:07562222110"));
        Intent dial = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:07562222110", dial.getDataString());
        // An ordinary link is loaded in the same view and starts no screen.
        client.shouldOverrideUrlLoading(web(activity), server.baseUrl() + "/pages/news-102");
        assertEquals(server.baseUrl() + "/pages/news-102", shadowOf(web(activity)).getLastLoadedUrl());
        assertNull(nextStarted(activity));

        // needTitle set to false hides the title bar but still loads the url.
        WebViewActivity noTitle = start(WebViewActivity.class, page(url, "停车预订").putExtra("needTitle", false));
        assertEquals(View.GONE, noTitle.findViewById(R.id.baseTitle).getVisibility());
        assertEquals(url, shadowOf(web(noTitle)).getLastLoadedUrl());

        // In text mode, with no url or title, the title falls back to "详情" and the HTML is loaded
        // as data with a base URL.
        WebViewActivity text = start(WebViewActivity.class, page(null, null).putExtra("type", "text").putExtra("text", "<p>请走申报通道。</p>"));
        assertEquals("详情", text(text, R.id.tvBaseTitle));
        assertEquals("<p>请走申报通道。</p>", shadowOf(web(text)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void drivingSchoolPageOpensTheRankingFromItsRightButton() throws IOException {
        // The server's answer holds both the school page address and the ranking page address.
        JSONObject urls = (JSONObject) ask(SystemWS.getDriverSchoolUrl, SystemWS.getDriverSchoolUrlParams());
        WebViewActivity school = start(WebViewActivity.class,
                page(urls.getString("schoolurl"), "驾校查询").putExtra("rateurl", urls.getString("rateurl")));
        assertEquals(urls.getString("schoolurl"), shadowOf(web(school)).getLastLoadedUrl());
        assertEquals("驾校排行", text(school, R.id.tvBaseRight));

        // The right button opens a new WebViewActivity on the ranking address with the title
        // "驾校排行".
        school.findViewById(R.id.llBaseRight).performClick();
        Intent rank = nextStarted(school);
        assertEquals(WebViewActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals(urls.getString("rateurl"), rank.getStringExtra("url"));
        assertEquals("驾校排行", rank.getStringExtra("title"));
    }

    @Test
    public void customBusAndTaxiPagesOpenTheAddressTheServerGives() throws IOException {
        String busUrl = (String) ask(SystemWS.getCustomBusLinePageUrl, SystemWS.getCustomBusLinePageUrlParams());
        // The bus screen is started with the intent that the home screen's custom bus tile
        // produced.
        CustomBusActivity bus = start(CustomBusActivity.class, HomeTest.opened(HomeTest.launch().get(), com.tordalix.ZHHX.R.id.ll_hp_custom_bus));
        assertEquals(busUrl, shadowOf((WebView) bus.findViewById(com.tordalix.ZHHX.R.id.wv_custom_bus)).getLastLoadedUrl());

        // The taxi address is requested and the taxi screen opened while a user is logged in.
        AccountTest.registerAndLogin("13700000001");
        String taxiUrl = ((JSONObject) ask(TaxiWS.getTaxiUrl, TaxiWS.getTaxiUrlParams())).getString("url");
        TaxiActivity taxi = start(TaxiActivity.class, new Intent().putExtra("url", taxiUrl));
        // The taxi screen sets its own title and loads the address passed as url.
        assertEquals("网络打车", text(taxi, R.id.tvBaseTitle));
        assertEquals(taxiUrl, shadowOf(web(taxi)).getLastLoadedUrl());
    }
}
