/*
 * Checks the web-backed modules in Robolectric: the report grid that opens server pages, a general
 * page talking to Java through BridgeWebView and JsCallJava, and the meal page using DWebView
 * calls. Each test reads the WebView's last loaded URL, where Java's JavaScript replies appear,
 * and calls idle before reading replies that run on the main thread.
 */
package net.telvonix.ycfd.web;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.GridView;

import net.telvonix.ycfd.LiemsTestBase;
import net.telvonix.ycfd.R;
import net.telvonix.ycfd.jsbridge.BridgeWebView;
import net.telvonix.ycfd.ui.chat.FileCheck;
import net.telvonix.ycfd.ui.food.FoodActivity;
import net.telvonix.ycfd.ui.jsmodule.JsModuleActivity;
import net.telvonix.ycfd.ui.jsmodule.ModuleActivity;
import net.telvonix.ycfd.ui.webview.WebViewActivity;
import net.telvonix.ycfd.util.JsCallJava;
import net.telvonix.ycfd.wendu.dsbridge.DWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebModulesTest extends LiemsTestBase {

    @Test
    public void reportGridShowsPublishedReportsAndOpensThePage() throws Exception {
        signIn();
        // Two reports are answered, but only the one with rpstatus 1 reaches the grid, hence a
        // count of 1.
        answer("getRepsInfo", "{\"result\":\"success\",\"message\":\"\",\"repsInfo\":["
                + "{\"rptid\":\"1\",\"rpdsc\":\"发电量\",\"rpurl\":\"/rep/a.html\",\"imgurl\":\"/rep/a.png\",\"rpstatus\":\"1\"},"
                + "{\"rptid\":\"2\",\"rpdsc\":\"停用\",\"rpurl\":\"/rep/b.html\",\"imgurl\":\"/rep/b.png\",\"rpstatus\":\"0\"}]}");
        JsModuleActivity activity = Robolectric.buildActivity(JsModuleActivity.class).setup().get();
        assertEquals("01", request("getRepsInfo").params.get("orgno"));
        GridView grid = activity.findViewById(R.id.js_grid);
        waitFor(() -> grid.getAdapter().getCount() == 1);

        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        ModuleActivity page = Robolectric.buildActivity(ModuleActivity.class, next).setup().get();
        WebView webView = page.findViewById(R.id.webView1);
        // The page URL is the local server base plus rpurl, with the signed-in userid and orgno
        // added as query parameters.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/rep/a.html?userid=ZHANGSAN&orgno=01",
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void webPageGetsTheLocationAndCanCloseItself() {
        Bundle param = new Bundle();
        param.putString("url", "http://127.0.0.1/dailylog.html");
        Intent intent = new Intent().putExtra("param", param);
        // Runs without signIn; the page url comes from the Bundle under the key param.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        // Java's call to functionInJs shows up as a loaded URL carrying the location text and the
        // server's host and port.
        waitFor(() -> shadowOf(webView).getLastLoadedUrl().contains("functionInJs"));
        String call = shadowOf(webView).getLastLoadedUrl();
        assertTrue(call, call.contains("北京市-北京市-海淀区"));
        assertTrue(call, call.contains("127.0.0.1:" + server.getPort()));

        ((BridgeWebView) webView).handle("submitFromWeb", "{}", "cb9");
        idle();
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("submitFromWeb exe, response data from Java"));
        // The attach flag opens FileCheck with the given url, and the close flag finishes the
        // activity.
        new JsCallJava(activity).funFromAndroid("{\"flag\":\"attach\",\"name\":\"a.doc\",\"url\":\"/files/a.doc\"}");
        Intent attach = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileCheck.class.getName(), attach.getComponent().getClassName());
        assertEquals("/files/a.doc", attach.getStringExtra("url"));
        new JsCallJava(activity).funFromAndroid("{\"flag\":\"close\"}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mealPageReadsTheSignedInUserThroughTheBridge() {
        signIn();
        FoodActivity activity = Robolectric.buildActivity(FoodActivity.class).setup().get();
        DWebView webView = activity.findViewById(R.id.dwebview);
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());

        // _dscbstub names the JavaScript callback that gets the reply, so the reply arrives
        // wrapped in cb1 with the user's id and department.
        webView.call("getUserInfo", "{\"data\":null,\"_dscbstub\":\"cb1\"}");
        idle(); // the answer goes to the page on the main thread
        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:try{cb1(") && js.contains("ZHANGSAN") && js.contains("生产部"));
        webView.call("getIpPort", "{\"data\":null,\"_dscbstub\":\"cb2\"}");
        idle();
        js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.contains("127.0.0.1:" + server.getPort()));
        // chooseDate replies after the popup's OK button is pressed, with a date and time in
        // yyyy-MM-dd HH:mm form.
        webView.call("chooseDate", "{\"data\":null,\"_dscbstub\":\"cb3\"}");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.datetime_choose_ok).performClick();
        idle();
        js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:try{cb3(") && js.matches(".*\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}.*"));
        // closeWindow takes no callback, and the activity is finishing right after the call, with
        // no idle needed.
        webView.call("closeWindow", "{}");
        assertTrue(activity.isFinishing());
    }
}
