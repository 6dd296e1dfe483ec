/*
 * Adapts the xUtils RequestCallBack<String> to two simpler abstract callbacks. Subclasses receive
 * only the response body string or only the error message.
 */
package net.telvonix.ycfd.http;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 说明：自定义回调
 */
public abstract class CustomCallBack extends RequestCallBack<String> {
    /**
     * 成功回调
     * @param result
     */
    public abstract void onSuccess(String result);

    /**
     *  错误回调
     * @param errorMsg
     */
    public abstract void onFailure(String errorMsg);

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        // Passes on just responseInfo.result, the body text.
        onSuccess(responseInfo.result);
    }

    @Override
    public void onFailure(HttpException e, String s) {
        // The HttpException is dropped; only the message string s reaches the subclass.
        onFailure(s);
    }
}
