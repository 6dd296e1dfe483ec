/*
 * Robolectric tests that drive the news screens against canned server replies. They cover the
 * category list with its tabs, paging and refresh, the failure toast, and the detail page with its
 * web view, image viewer and attachment list. Each test signs in, registers replies with answer,
 * builds an activity and then polls with waitFor, because the screens fill in only after their
 * requests return. Outgoing parameters are checked through request, and screen launches through
 * the shadow's started-activity queue.
 */
package net.telvonix.ycfd.news;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.ycfd.LiemsTestBase;
import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.filemanager_activity.SingleFileOpenActivity;
import net.telvonix.ycfd.ui.news.NewImageViewActivity;
import net.telvonix.ycfd.ui.news.NewsActivity;
import net.telvonix.ycfd.ui.news.NewsDetailActivity;
import net.telvonix.ycfd.ui.news.NewsFunjianActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends LiemsTestBase {

    /**
     * Two categories become the two tabs, and two rows fill each page. The same reply serves every
     * notelist call whatever type or page is asked, so loading page 2 appends the same two rows
     * again.
     */
    private static final String LIST = "{\"result\":\"success\",\"total\":\"3\",\"newprograms\":[{\"name\":\"公司新闻\",\"no\":\"01\"},"
            + "{\"name\":\"行业动态\",\"no\":\"02\"}],\"rows\":[{\"nid\":\"N1\",\"ntitle\":\"开工仪式\",\"ndate\":\"2017-05-01\",\"nimgaddr\":\"\"},"
            + "{\"nid\":\"N2\",\"ntitle\":\"安全检查\",\"ndate\":\"2017-05-02\",\"nimgaddr\":\"\"}]}";

    @Test
    public void browsesByCategoryLoadsMoreAndOpensAnItem() throws Exception {
        signIn();
        answer("notelist", LIST);
        Activity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        ListView list = news.findViewById(R.id.news_list);
        // Because entry 0 is a header, data rows start at position 1.
        waitFor(() -> list.getAdapter().getCount() == 4); // header + 2 rows + footer
        // Before any tab is chosen the first load sends an empty type.
        assertEquals("", request("notelist").params.get("type"));
        TabLayout tabs = news.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());

        // Selecting the second tab reloads with that category's no, 02.
        tabs.getTabAt(1).select();
        waitFor(() -> asked("type", "02"));
        waitFor(() -> list.getAdapter().getCount() == 4);
        list.findViewById(R.id.base_xlistview_footer_content).performClick(); // 加载更多
        waitFor(() -> asked("page", "2"));
        // Page 2 adds the same two rows again, so 4 becomes 6.
        waitFor(() -> list.getAdapter().getCount() == 6);
        ((NewsActivity) news).onRefresh(); // 下拉刷新：回到第一页
        // Refresh replaces the accumulated rows, so the count falls back from 6 to 4.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("1", request("notelist").params.get("page"));

        // Position 1 is the first data row, N1, because position 0 is the header.
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(news).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("N1", detail.getStringExtra("nid"));
    }

    /**
     * Scans every recorded request instead of a single one, so it matches whichever notelist call
     * carried the value.
     */
    private boolean asked(String key, String value) {
        return server.getRequests().stream().anyMatch(r -> r.name.equals("notelist") && value.equals(r.params.get(key)));
    }

    @Test
    public void aFailedAnswerSaysDataError() throws Exception {
        signIn();
        answer("notelist", "{\"result\":\"fail\",\"total\":\"0\"}");
        // A reply whose result is fail fills no list; the toast is the only visible outcome.
        Robolectric.buildActivity(NewsActivity.class).setup();
        waitFor(() -> "数据异常".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void readsAnItemWithItsPicturesAndAttachments() throws Exception {
        signIn();
        // The image src is server-relative. The assertions below expect it rewritten against the
        // test server's address and port, and expect attnum to appear as the attachment count in
        // the title bar.
        answer("notedetail", "{\"attnum\":\"1\",\"tblnam\":\"OANEWSMST\",\"ncontent\":\"<p>开工</p><img src='/Liems/upload/a.jpg'>\"}");
        Intent intent = new Intent().putExtra("nid", "N1").putExtra("ntitle", "开工仪式");
        Activity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        WebView web = detail.findViewById(R.id.newsdetail_webview);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals("N1", request("notedetail").params.get("tid"));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("src='http://127.0.0.1:" + server.getPort() + "/Liems/upload/a.jpg'"));
        assertEquals("1", ((TextView) detail.findViewById(R.id.newsdetail_title_right_tv)).getText().toString());

        // the page's injected script calls window.imagelistener.abc(src) on a tap
        Object listener = shadowOf(web).getJavascriptInterface("imagelistener");
        // The listener is held only as Object, so its method is found and invoked by reflection.
        Method abc = listener.getClass().getMethod("abc", String.class);
        abc.invoke(listener, "http://127.0.0.1/Liems/upload/a.jpg");
        Intent image = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewImageViewActivity.class.getName(), image.getComponent().getClassName());
        Activity viewer = Robolectric.buildActivity(NewImageViewActivity.class, image).setup().get();
        // A tap anywhere on the image closes the viewer.
        viewer.findViewById(R.id.iv_content_vpp).performClick();
        assertTrue(viewer.isFinishing());

        detail.findViewById(R.id.newsdetail_rightContainer).performClick();
        Intent attach = shadowOf(detail).getNextStartedActivity();
        assertEquals("OANEWSMST", attach.getStringExtra("tblnam"));
        // This reply must be registered before the attachment screen is built, because that screen
        // sends getAttachList during setup, and pkValue carries the news id from the detail
        // screen.
        answer("getAttachList", "{\"result\":\"success\",\"total\":\"1\",\"rows\":[{\"fileno\":\"F1\",\"filename\":\"a.doc\","
                + "\"fileext\":\"doc\",\"filesize\":\"12288\",\"modifytime\":\"2017-05-01\",\"uploadtime\":\"2017-05-01\",\"ownername\":\"张三\"}]}");
        Activity files = Robolectric.buildActivity(NewsFunjianActivity.class, attach).setup().get();
        assertEquals("N1", request("getAttachList").params.get("pkValue"));
        ListView list = files.findViewById(R.id.documentfrgment_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        // on mobile data the app warns before it downloads
        android.app.AlertDialog warn = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) warn.findViewById(R.id.filemanager_content)).getText().toString().contains("流量"));
        warn.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // idle lets the work started by the confirm finish before the next started activity is
        // read.
        idle();
        Intent open = shadowOf(files).getNextStartedActivity();
        assertEquals(SingleFileOpenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("F1", open.getStringExtra("fileno"));
    }
}
