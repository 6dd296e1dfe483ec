/*
 * Base screen that hosts a DWebView: subclasses supply the layout, the view and the start URL, and
 * onCreate inflates the layout, binds a DsApi to the page, then loads the URL.
 */
package net.telvonix.ycfd.wendu;

import android.os.Bundle;

import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.wendu.dsbridge.DWebView;

public abstract class DWebViewActivity extends BaseActivity {

    private DWebView dWebView;

    protected abstract DWebView getDWebView();

    protected abstract int getLayoutId();

    protected abstract String getLoadUrl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so getDWebView can find the view in it; if getDWebView returns
        // null, no bridge is bound and nothing loads.
        setContentView(getLayoutId());
        initDWebView();
    }

    private void initDWebView() {
        dWebView=getDWebView();
        if (dWebView!=null){
            DWebView.setWebContentsDebuggingEnabled(true);
            //在这里将  DsApi这个对象,已addJavascriptObject形式,绑定给js端
            dWebView.addJavascriptObject(new DsApi(this),null);
            //加载页面
            dWebView.loadUrl(getLoadUrl());
        }
    }
}
