/*
 * Adapts the xUtils string request callback to two simpler abstract hooks. On failure only the
 * message text is passed on and the exception is dropped; on success only the response body is
 * passed on.
 */
package net.telvonix.ycfd.util.HttpUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public abstract class CustomCallBack extends RequestCallBack<String> {
    @Override
    public void onFailure(HttpException e, String s) {
        onFailure(s);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        onSuccess(responseInfo.result);
    }

    public abstract void onFailure(String s);
    public abstract void onSuccess(String response);
}
