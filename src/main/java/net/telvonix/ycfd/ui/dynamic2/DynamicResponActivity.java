/*
 * Shows a paged list of entries fetched from the "getCommList" endpoint in an XListView.
 * Pull-to-refresh resets to page 1 and replaces the list, while load-more advances the page and
 * appends to it. Both go through getDataFromService, whose callback updates the shared list, turns
 * load-more on or off, and stops the matching spinner. Another screen can set the static
 * isNeedRefresh flag to have the list reloaded on the next onResume.
 */
package net.telvonix.ycfd.ui.dynamic2;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;

public class DynamicResponActivity extends BaseActivity implements
        XListView.IXListViewListener {

    private XListView listView;
    private ArrayList<DynamicResponBean> list = new ArrayList<>();
    private DynamicResponAdapter adapter;
    private HeaderLayout headerLayout;

    private int page = 1;
    /**
     * Page size sent to the server, and also the threshold that decides whether more pages may
     * exist.
     */
    private final int limit = 20;
    public static boolean isNeedRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_respon);
        initView();
        onRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before refreshing, so one set of the flag triggers exactly one
        // reload.
        if (isNeedRefresh) {
            isNeedRefresh = false;
            onRefresh();
        }
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("回复列表");
        headerLayout.showLeftBackButton();

        listView = (XListView) findViewById(R.id.listView);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new DynamicResponAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }

    private void getDataFromService() {
        showProgressDialog("正在加载数据...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("limit", limit + "");
        params.addBodyParameter("page", page + "");
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                if (result != null) {
                    ArrayList<DynamicResponBean> tmpList = (ArrayList<DynamicResponBean>)
                            JsonParseUtil.parseToDynamicResponList(result);
                    // Page 1 replaces the list; later pages append to it.
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(tmpList);
                    // A short page means the end has been reached: with a limit of 20, a page of
                    // 20 keeps load-more on, and a page of 7 turns it off.
                    if (tmpList.size() < limit) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    adapter.notifyDataSetChanged();
                }
                // The dialog and spinner are stopped even when the result is null, leaving the
                // list as it was.
                closeProgressDialog();
                if (page == 1) {
                    listView.stopRefresh();
                } else {
                    listView.stopLoadMore();
                }
            }
        }.post("getCommList", params);
    }

    @Override
    public void onRefresh() {
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request, so getDataFromService asks for the next page.
        page++;
        getDataFromService();
    }
}
