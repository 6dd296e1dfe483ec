/*
 * Hosts a bridged WebView that loads a URL passed in the launching intent, exposes a JsCallJava
 * object to page scripts as "myObj", and answers the page-initiated "submitFromWeb" bridge call
 * with a fixed reply. On creation it also starts a location request; the first result stops
 * locating and pushes data to the page's "functionInJs" handler. Pages whose URL contains
 * "dailylog" get a JSON object with the location and server base URL, and other pages get only the
 * base URL, which is read from the "address" preferences. Back presses walk the WebView history
 * before leaving the activity.
 */
package net.telvonix.ycfd.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.jsbridge.BridgeHandler;
import net.telvonix.ycfd.jsbridge.BridgeWebView;
import net.telvonix.ycfd.jsbridge.CallBackFunction;
import net.telvonix.ycfd.util.JsCallJava;
import net.telvonix.ycfd.util.LocationManager;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class WebViewActivity extends Activity {

    BridgeWebView contentWebView;

    ProgressBar pb;

    String urlStr;
    private ProgressDialog progressBar;
    /**
     * Assigned in onCreate to the most recently created activity and handed to JsCallJava.
     */
    static WebViewActivity instance;

    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        instance = this;

        contentWebView = (BridgeWebView) findViewById(R.id.webView);

        contentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        contentWebView.getSettings().setAllowFileAccess(true);
        contentWebView.requestFocus();
        contentWebView.getSettings().setSupportZoom(true);
        contentWebView.getSettings().setBuiltInZoomControls(true);

        // Cached resources are used even when stale, and the network is hit only when nothing is
        // cached.
        contentWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        contentWebView.getSettings().setDomStorageEnabled(true);//开启Dom
        contentWebView.getSettings().setDatabaseEnabled(true);
        contentWebView.getSettings().setBlockNetworkImage(false);
        contentWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        // Relies on instance having been set above; page scripts reach this object by the name
        // "myObj".
        contentWebView.addJavascriptInterface(new JsCallJava(instance), "myObj");

        contentWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

        });
        new AlertDialog.Builder(this).create();

        // Requires a "param" bundle extra holding "url", and the same value later decides the
        // payload shape in submitFromWeb.
        urlStr = getIntent().getBundleExtra("param").getString("url");
        contentWebView.loadUrl(urlStr);

        // Replies with the same fixed string whatever data the page sends; the data is only
        // logged.
        contentWebView.registerHandler("submitFromWeb", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("submitFromWeb-", "handler = submitFromWeb, data from web = " + data);
                function.onCallBack("submitFromWeb exe, response data from Java");
            }

        });

        LocationManager.getmInstance().initLocation(this, new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // An empty string is kept for a null result, so the page is still called.
                String location = "";
                if (bdLocation != null) {
                    location = bdLocation.getProvince() + "-" + bdLocation.getCity() + "-" + bdLocation.getDistrict();
                }
                // Stopping after the first result keeps later location updates from calling the
                // page again.
                LocationManager.getmInstance().stopLocation();
                WebViewActivity.this.submitFromWeb(location);
            }
        });
    }

    private void submitFromWeb(String location) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("location", location);
            jobj.put("url", getUrl());
        } catch (Exception e) {
        }
        String resultData;
        if (urlStr.contains("dailylog")) {
            resultData = jobj.toString();
        } else {
            resultData = getUrl();
        }
        contentWebView.callHandler("functionInJs", resultData, new CallBackFunction() {

            @Override
            public void onCallBack(String data) {
                Log.i("submitFromWeb-", "handler = submitFromWeb, data from web = " + data);
            }
        });
    }

    private String getUrl() {
        SharedPreferences sharedPreferences = getSharedPreferences("address", Context.MODE_PRIVATE);
        String tempIp = sharedPreferences.getString("ip", null);
        String tempPort = sharedPreferences.getString("port", null);
        // Missing "ip" or "port" keys come back as null, which the concatenation writes as the
        // text null.
        return "http://" + tempIp + ":" + tempPort + "/Liems";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the event, so the activity finishes through default handling
        // only once the WebView has no page to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && contentWebView.canGoBack()) {
            contentWebView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
