/*
 * Base for the request helpers. Subclasses fill params, send through httpUtils, and route the
 * outcome to a ParseCallback with onRespCallback or onFailCallback. Those two methods turn a null
 * parse result or a transport failure into an Exception carrying a user-facing message.
 */
package net.telvonix.ycfd.http.util.request;

import android.util.Log;

import com.lidroid.xutils.http.RequestParams;

import net.telvonix.ycfd.http.util.parser.ParseCallback;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

/**
 * 网络请求 工具类
 */
public abstract class BaseReqUtil {
    private static final String TAG = "BaseReqUtil";

    protected static final String clientError = "无法连接到服务器";
    protected static final String parseError = "获取数据出错";

    protected HttpUtils httpUtils = new HttpUtils();

    /**
     * Each request method replaces this before sending, so it holds only the latest request's
     * parameters.
     */
    protected RequestParams params;

    protected void printLog(String result) {
        Log.i(TAG, "response = " + result);
    }

    /**
     * A null callback is silently ignored. A null result is reported as the parse error instead of
     * being passed on, so callers never receive a null value with a null exception from here.
     */
    protected void onRespCallback(Object result, ParseCallback callback) {
        if (callback != null) {
            if (result == null) {
                callback.complete(getParseException(), null);
            } else {
                callback.complete(null, result);
            }
        }
    }

    protected void onFailCallback(ParseCallback callback) {
        if (callback != null) {
            callback.complete(getClientException(), null);
        }
    }

    protected Exception getParseException() {
        return new Exception(parseError);
    }

    protected Exception getClientException() {
        return new Exception(clientError);
    }
}
