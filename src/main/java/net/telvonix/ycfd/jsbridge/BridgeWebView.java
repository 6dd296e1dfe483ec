/*
 * WebView that carries calls in both directions between page script and Java. After each page
 * finishes loading, it injects a small script object. A Java callHandler turns a message into JSON
 * and runs it through that object's _fromNative. Page calls arrive on handle, and page replies to
 * Java calls arrive on respond. Callbacks that wait for replies are kept by id: in the callbacks
 * map on the Java side (ids prefixed java_) and in a script map on the page side (ids prefixed
 * js_). Each callback is removed when its reply arrives.
 */
package net.telvonix.ycfd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * JS 与 Java 互调的 WebView：页面用 WebViewJavascriptBridge.callHandler/registerHandler，
 * 本地用 registerHandler/callHandler。
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

    /**
     * The injected script returns at once if the bridge object already exists, so running it again
     * does not replace handlers the page registered. It ends by dispatching a
     * WebViewJavascriptBridgeReady event for page code that waits on it.
     */
    private static final String BRIDGE_JS = "javascript:(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},uid=0;"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){var id='js_'+(++uid);if(cb)callbacks[id]=cb;_bridgeNative.handle(n||'',d==null?'':String(d),id);},"
            + "send:function(d,cb){this.callHandler('',d,cb);},"
            + "_fromNative:function(m){if(m.responseId){var c=callbacks[m.responseId];if(c){c(m.data);delete callbacks[m.responseId];}return;}"
            + "var h=handlers[m.handlerName];if(h)h(m.data,function(r){_bridgeNative.respond(m.callbackId,r==null?'':String(r));});}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);})()";

    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<String, CallBackFunction>();
    private BridgeHandler defaultHandler;
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // The script calls _bridgeNative.handle and _bridgeNative.respond, so this name must match
        // the one used inside BRIDGE_JS.
        addJavascriptInterface(this, "_bridgeNative");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadUrl(BRIDGE_JS);
            }
        });
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        // The counter is bumped before use, so the first id is java_1. An id is sent even without
        // a callback, and a reply to it is then dropped in respond because no entry is found.
        String callbackId = "java_" + (++uniqueId);
        if (callBack != null) {
            callbacks.put(callbackId, callBack);
        }
        dispatch(message("handlerName", handlerName, "callbackId", callbackId, data));
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        callHandler("", data, responseCallback);
    }

    /** 页面调用本地 handler */
    @JavascriptInterface
    public void handle(final String handlerName, final String data, final String callbackId) {
        // Methods marked JavascriptInterface run on a WebView background thread, so the work is
        // posted to the UI thread, where the maps are touched and loadUrl may be called.
        post(new Runnable() {
            @Override
            public void run() {
                // A name with no registered handler falls back to the default handler; this
                // includes the empty name used by send or by a page call without a name. If
                // neither exists, the call is ignored and the page callback never fires.
                BridgeHandler handler = handlers.containsKey(handlerName) ? handlers.get(handlerName) : defaultHandler;
                if (handler != null) {
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String response) {
                            dispatch(message("responseId", callbackId, null, null, response));
                        }
                    });
                }
            }
        });
    }

    /** 页面 handler 对本地调用的回复 */
    @JavascriptInterface
    public void respond(final String callbackId, final String data) {
        post(new Runnable() {
            @Override
            public void run() {
                CallBackFunction function = callbacks.remove(callbackId);
                if (function != null) {
                    function.onCallBack(data);
                }
            }
        });
    }

    /**
     * Builds the JSON object that _fromNative reads. A null value makes org.json leave that key
     * out, and the second pair is skipped entirely when key2 is null, as for replies.
     */
    private String message(String key1, String value1, String key2, String value2, String data) {
        JSONObject m = new JSONObject();
        try {
            m.put(key1, value1);
            if (key2 != null) {
                m.put(key2, value2);
            }
            m.put("data", data);
        } catch (Exception e) {
        }
        return m.toString();
    }

    private void dispatch(String message) {
        // '%' only occurs inside JSON string literals, so the unicode escape keeps the data intact
        loadUrl("javascript:WebViewJavascriptBridge._fromNative(" + message.replace("%", "\\u0025") + ");");
    }
}
