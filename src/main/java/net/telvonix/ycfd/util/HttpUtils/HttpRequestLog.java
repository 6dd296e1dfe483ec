/*
 * Formats a request as its URL followed by '?' and the encoded body parameters, and logs it at
 * error level. A null params gives the bare URL; if reading the body fails, the logged text is
 * empty.
 */
package net.telvonix.ycfd.util.HttpUtils;

import android.util.Log;

import com.lidroid.xutils.http.RequestParams;

import org.apache.http.util.EntityUtils;

public class HttpRequestLog {

    public static void e(String tag,String url,RequestParams params){
        Log.e(tag,"request:" + requestStr(url,params));
    }

    public static String requestStr(String url,RequestParams params){
        String request = url;
        if(params != null)
            try {
                request += "?" + EntityUtils.toString(params.getEntity());
            } catch (Exception e) {
                request = "";
                e.printStackTrace();
            }
        return request;
    }
}
