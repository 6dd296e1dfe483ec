/*
 * Lets page JavaScript call Java objects. init exposes this view to the page as "_dsbridge", and
 * addJavascriptObject files objects by namespace. call splits the requested name, looks up the
 * object and invokes its method by reflection with the page's data and a CompletionHandler. The
 * handler turns each result into a javascript: URL that calls the page's named callback, and posts
 * it to the UI thread. Objects must be added before the page calls them, and call itself only
 * reports whether the invocation started.
 */
package net.telvonix.ycfd.wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * DSBridge 的 WebView：页面中的 dsBridge.call("命名空间.方法", 参数, 回调) 调到 addJavascriptObject 加入的对象的
 * 方法 (Object 参数, CompletionHandler)，结果经 CompletionHandler 回到页面。
 */
public class DWebView extends WebView {

    /**
     * Holds one object per namespace; a later put under the same key replaces the earlier one. The
     * "" key holds the object for names that have no dot.
     */
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<String, Object>();

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(this, "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        if (namespace == null) {
            namespace = "";
        }
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace, object);
        }
    }

    /** 页面调用：methodName 为 "方法" 或 "命名空间.方法"，argStr 为 {"data":参数,"_dscbstub":回调名} */
    @JavascriptInterface
    public String call(String methodName, String argStr) {
        String namespace = "";
        // The last dot splits the name, so "a.b.m" gives namespace "a.b" and method "m", while "m"
        // alone stays in namespace "".
        int dot = methodName.lastIndexOf('.');
        if (dot >= 0) {
            namespace = methodName.substring(0, dot);
            methodName = methodName.substring(dot + 1);
        }
        Object jsb = javaScriptNamespaceInterfaces.get(namespace);
        if (jsb == null) {
            return "{\"code\":-1}";
        }
        try {
            JSONObject args = new JSONObject(argStr == null || argStr.length() == 0 ? "{}" : argStr);
            // Without "_dscbstub" the callback is null and send drops every result, so the call
            // runs without any reply.
            final String callback = args.optString("_dscbstub", null);
            Object data = args.opt("data");
            // Only a public method taking exactly (Object, CompletionHandler) is found; any other
            // signature throws here and the page gets code -1.
            Method method = jsb.getClass().getMethod(methodName, Object.class, CompletionHandler.class);
            method.invoke(jsb, data, new CompletionHandler<Object>() {
                @Override
                public void complete(Object retValue) {
                    send(retValue, true);
                }

                @Override
                public void complete() {
                    send(null, true);
                }

                @Override
                public void setProgressData(Object value) {
                    send(value, false);
                }

                private void send(Object value, boolean complete) {
                    if (callback == null) {
                        return;
                    }
                    final String script = "try{" + callback + "(" + JSONObject.quote(value == null ? "" : String.valueOf(value)).replace("%", "\\u0025")
                            + ");" + (complete ? "delete window." + callback + ";" : "") + "}catch(e){}";
                    // 页面的调用在 JavaBridge 线程上，WebView 只能在主线程上使用
                    post(new Runnable() {
                        @Override
                        public void run() {
                            loadUrl("javascript:" + script);
                        }
                    });
                }
            });
            // Code 0 means the method was invoked, not that it has finished; results arrive later
            // through the handler.
            return "{\"code\":0}";
        } catch (Exception e) {
            return "{\"code\":-1}";
        }
    }
}
