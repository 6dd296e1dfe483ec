/*
 * Displays one report entry in a WebView. The InfoBean passed in the intent supplies the header
 * title and the page path. initView configures the WebView to run JavaScript, zoom and fit wide
 * pages. initData loads the page with the user id and organisation number from App.ctx appended as
 * query parameters. Back presses step back through the WebView history before leaving the screen.
 */
package net.telvonix.ycfd.ui.jsmodule;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.dynamic2.BaseActivity;
import net.telvonix.ycfd.ui.view.HeaderLayout;

public class ModuleActivity extends BaseActivity {
    private HeaderLayout headerLayout;
    private WebView webView1;
    private InfoBean infoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module);
        // This is read before initView, which needs rpdsc for the title, and before initData,
        // which needs rpurl.
        infoBean = (InfoBean) getIntent().getSerializableExtra("infoBean");
        initView();
        initData();
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(infoBean.rpdsc);
        webView1 = (WebView) findViewById(R.id.webView1);
        WebSettings settings = webView1.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setSupportZoom(true);//设置支持缩放功能
        settings.setBuiltInZoomControls(true);// 设置显示缩放按钮
        settings.setBlockNetworkImage(false);

        settings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        // Together with the wide viewport, this starts the page zoomed out so its full width fits
        // the screen.
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView1.setWebViewClient(new WebViewClient() {
            //重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the link here keeps the navigation inside this
                // WebView, so the history used by onKeyDown grows with each click.
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void initData() {
        // Uses the same segment substitution as the grid images. For example, with user id u1 and
        // organisation number o1, the final address is the substituted path followed by
        // ?userid=u1&orgno=o1.
        String url = App.ctx.getUrlPath().replace("/Liems/", infoBean.rpurl);
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("?");
        sb.append("userid=");
        sb.append(App.ctx.getUserId_2());
        sb.append("&");
        sb.append("orgno=");
        sb.append(App.ctx.getOrgNo());

        webView1.loadUrl(sb.toString());
    }

    //覆写返回事件,按Back键时返回上次浏览的网页，而不是退出浏览器;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView1.canGoBack()) {
            webView1.goBack(); //goBack()表示返回webView的上一页面
            return true;
        }
        // With no earlier page, or for any other key, the activity's normal handling applies, so
        // Back closes the screen.
        return super.onKeyDown(keyCode, event);
    }

}
