/*
 * Lists the organisations that have duty logs and opens LogDetailActivity for the one tapped. The
 * list comes from the org_list extra given to launchWithOrgList. When that extra is absent, it
 * comes from DutyLogReqUtil.getLogOrgList, which pull-to-refresh also calls. Loading more is
 * turned off, so the list is a single page.
 */
package net.telvonix.ycfd.ui.dutylog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.http.entity.response.LogOrgItem;
import net.telvonix.ycfd.http.util.parser.ParseCallback;
import net.telvonix.ycfd.http.util.request.DutyLogReqUtil;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.Utils;

/**
 * 值日员日志主页模块
 */
public class LogListActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    /**
     * Extra key shared by launchWithOrgList and onCreate.
     */
    private static final String ORG_LIST = "org_list";
    private XListView logListView;
    private LogListAdapter listAdapter;
    private CustomProgressDialog progress;
    private DutyLogReqUtil logReqUtil;

    public static void launchWithOrgList(Context context, ArrayList<LogOrgItem> logOrgItems) {
        Intent intent = new Intent(context, LogListActivity.class);
        intent.putParcelableArrayListExtra(ORG_LIST, logOrgItems);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loglist_layout);

        initView();

        ArrayList<LogOrgItem> orgItems = getIntent().getParcelableArrayListExtra(ORG_LIST);
        // A passed list is shown without a request; only a missing extra triggers the first load.
        if (orgItems == null){
            getLogList();
        }else {
            listAdapter.setLogOrgItems(orgItems);
        }
    }

    private void initView() {
        HeaderLayout header = (HeaderLayout) findViewById(R.id.headerLayout);
        header.showTitle(R.string.log_list);
        header.showLeftBackButton();

        logListView = (XListView) findViewById(R.id.log_listview);
        logListView.setPullRefreshEnable(true);
        logListView.setPullLoadEnable(false);

        listAdapter = new LogListAdapter();
        logListView.setAdapter(listAdapter);

        logListView.setOnItemClickListener(this);
        logListView.setXListViewListener(this);
    }

    @Override
    public void onRefresh() {
        getLogList();
    }

    /**
     * Nothing happens here, since initView turns off pull-to-load.
     */
    @Override
    public void onLoadMore() {

    }
    //获取日志机构列表
    private void getLogList() {
        // The dialog and request helper are created on first use and reused on every refresh.
        if (progress == null) {
            progress = new CustomProgressDialog(this);
        }
        progress.show();
        if (logReqUtil == null) {
            logReqUtil = new DutyLogReqUtil();
        }
        logReqUtil.getLogOrgList(new ParseCallback<List<LogOrgItem>>() {
            @Override
            public void complete(Exception e, List<LogOrgItem> logOrgItems) {
                // Hides the dialog and the refresh header before the result is handled, so both
                // close on success and on failure.
                loadFinish();
                if (e == null) {
                    listAdapter.setLogOrgItems(logOrgItems);
                } else {
                    Utils.showCustomToast(LogListActivity.this, R.string.request_failed);
                }
            }
        });
    }

    /**
     * progress is always created in getLogList before the request is sent, so it is set whenever
     * this callback path runs.
     */
    private void loadFinish() {
        progress.dismiss();
        logListView.stopRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表带下拉刷新头部，位置需减一
        LogOrgItem item = (LogOrgItem) listAdapter.getItem(position - 1);
        // A null item opens nothing.
        if(item!=null) {
            LogDetailActivity.launchLogDetailActivity(this, item.ORG_NO, item.PGM_ID);
        }
    }
}
