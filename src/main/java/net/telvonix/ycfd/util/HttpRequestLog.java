/*
 * Logs a request as its address joined to its encoded parameters, at error level.
 */
package net.telvonix.ycfd.util;

import android.util.Log;

import com.lidroid.xutils.http.RequestParams;

import org.apache.http.util.EntityUtils;

public class HttpRequestLog {

    /**
     * 打印请求URL
     *
     * @param service 请求地址
     * @param params  请求参数
     */
    public static void e(String tag, String service, RequestParams params) {
        Log.e(tag, "request:" + requestStr(service, params));
    }

    /**
     * Null params return the address unchanged; otherwise the entity body is appended after "?",
     * e.g. "svc?a=1&b=2". If reading the body throws, the still-empty result is returned instead
     * of the address.
     */
    public static String requestStr(String service, RequestParams params) {
        String result = "";
        if (params != null) {
            try {
                String requestStr = EntityUtils.toString(params.getEntity());
                result = service + "?" + requestStr;
            } catch (Exception e) {
                e.printStackTrace();
            }
            service = result;
        }
        return service;
    }
}
