/*
 * Tells the server that events for a group changed by posting groupid to the noticeEventChange
 * endpoint, using the base parameters App provides. The request is asynchronous and
 * fire-and-forget: neither callback reports back to the caller, so the method returns before the
 * request completes and any failure is ignored.
 */
package net.telvonix.ycfd.util;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

public class EventDateChange {

    public static void noticeEventChange(Context context, String type) {
        App app = (App) context.getApplicationContext();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        // The type argument is sent as the groupid body field.
        params.addBodyParameter("groupid", type);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("noticeEventChange"),
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Log.e("result", result);
                        // A response containing "success" ends the same way as any other response;
                        // the result only reaches the log.
                        if (result.contains("success")) {
                            return;
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        return;
                    }
                });
    }
}
