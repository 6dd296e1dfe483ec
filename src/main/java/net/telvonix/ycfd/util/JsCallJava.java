/*
 * Acts as a bridge object that a WebView exposes to page JavaScript: a JSON message either closes
 * the hosting WebViewActivity or opens FileCheck for an attachment.
 */
package net.telvonix.ycfd.util;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import net.telvonix.ycfd.ui.chat.FileCheck;
import net.telvonix.ycfd.ui.webview.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsCallJava {

    WebViewActivity activity;

    public JsCallJava(WebViewActivity mContxt) {
        this.activity = mContxt;
    }


    /**
     * WebView calls this on its own background thread, not the UI thread. A "flag" of "close"
     * finishes the activity, and "attach" passes "name" as filename and "url" to FileCheck. Other
     * flags do nothing, and bad JSON or a missing key is caught and printed.
     */
    @JavascriptInterface
    public void funFromAndroid(final String jsonStr) {

        try {
            JSONObject json = new JSONObject(jsonStr);
            String val = json.get("flag").toString();
            if (val.equals("close"))
                activity.finish();
            else if (val.equals("attach")) {
                String name = json.get("name").toString();
                String url = json.get("url").toString();
                Intent intent = new Intent(activity, FileCheck.class);
                intent.putExtra("filename", name);
                intent.putExtra("url", url);
                activity.startActivity(intent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
