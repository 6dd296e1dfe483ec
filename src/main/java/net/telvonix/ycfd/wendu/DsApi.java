/*
 * Exposes native actions to the page's JavaScript. Each @JavascriptInterface method takes the
 * page's argument and a CompletionHandler, and answers through handle, which skips a null handler.
 * The held Activity is used to close the window and to open the date picker on the UI thread. User
 * and organization fields from Utils go back as one JSON string, and the server address comes from
 * the stored "address" preferences.
 */
package net.telvonix.ycfd.wendu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.view.DateTimeChooseView;
import net.telvonix.ycfd.util.Utils;
import net.telvonix.ycfd.wendu.dsbridge.CompletionHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class DsApi {

    private static final String TAG = "DsApi";
    private Activity activity;

    public DsApi(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void closeWindow(Object msg, CompletionHandler<String> handler) {
        logger(msg);
        // Closing the hosting activity ends the page, so the handler is never completed here.
        activity.finish();
    }

    @JavascriptInterface
    public void chooseDate(Object msg, final CompletionHandler<String> handler) {
        logger(msg);
        // 页面的调用在 JavaBridge 线程上，选择框要在主线程上打开
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DateTimeChooseView.getInstance().pickDate(activity, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker hands the chosen value back as the clicked view's tag, so the
                        // page receives its answer asynchronously, after the user picks.
                        String time= (String) v.getTag();
                        handle(handler, time);
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void getUserInfo(Object msg,CompletionHandler<String> handler){
        JSONObject object=new JSONObject();
        // If a put throws, the error is only printed and the handler still receives the object
        // with the fields added before the failure.
        try {
            object.put("userId", Utils.getUserId());
            object.put("password"  ,Utils.getUserPwd());
            object.put("userName"  ,Utils.getUserName());
            object.put("orgNo"     ,Utils.getOrgNo());
            object.put("orgName"   ,Utils.getOrgName());
            object.put("cstNo"     ,Utils.getCstNo());
            object.put("cstName"   ,Utils.getCstName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handle(handler,object.toString());
    }

    @JavascriptInterface
    public void getIpPort(Object msg,CompletionHandler<String> handler){
        SharedPreferences sharedPreferences = App.ctx.getSharedPreferences("address",Context.MODE_PRIVATE);
        String tempIp = sharedPreferences.getString("ip",null);
        String tempPort = sharedPreferences.getString("port",null);
        handle(handler,tempIp.concat(":").concat(tempPort));
    }

    /**
     * 内置打印log
     *
     * @param msg
     */
    private void logger(Object msg) {
        if (msg != null) {
            Log.i(TAG, "get message: " + msg.toString());
        }
    }

    /**
     * js回传
     *
     * @param handler
     * @param msg
     */
    private <T> void handle(CompletionHandler<T> handler, T msg) {
        // The null check lets the page call a method without supplying a callback.
        if (handler != null) {
            handler.complete(msg);
        }
    }
}
