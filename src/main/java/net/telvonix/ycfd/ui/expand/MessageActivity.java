/*
 * Shows a paged list of notice messages fetched from the server and lets the user mark them read.
 * onCreate builds the header and list, then requests the first page. getDataFromService posts the
 * paging parameters, and parseResponse fills the shared rows list, advances page and turns
 * load-more on or off from the server's total. Pull-to-refresh resets page to 1 so the next parse
 * replaces rows, while load-more appends to them. Marking read, for one row on click or for all
 * rows from the header, updates sendSta locally first and then tells the server.
 */
package net.telvonix.ycfd.ui.expand;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.NoticeMsgItem;
import net.telvonix.ycfd.push.NotificationOpenHelper;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.ListEmptyFiller;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息列表
 */
public class MessageActivity extends BaseActivity implements XListView.IXListViewListener {
    private App app;
    private HeaderLayout mHeaderLayout;
    private MessageAdapter mMessageAdapter;
    private XListView listview;
    private CustomProgressDialog progressDialog;
    /**
     * Next page to request, counting from 1. parseResponse increments it after each response that
     * parses without error, so it points one past the last loaded page.
     */
    private int page = 1;
    /**
     * Page size sent to the server, also used with page to decide whether more pages remain.
     */
    private int limit = 15;
    private int dayAbs = 7;
    private String maxKey = "0";
    private String userArea = "all";
    /**
     * The same list object is handed to MessageAdapter, so changes made here appear once the
     * adapter is notified.
     */
    private List<NoticeMsgItem> rows = new ArrayList<NoticeMsgItem>();// 数据源
    /**
     * Kept so a pending error toast can be cancelled on pause or before the next request or read
     * action.
     */
    private Toast myToast = null;

    private boolean exit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity_layout);
        app = (App) getApplication();
        initHeaderView();
        initListView();
        // The first load uses page 1, which makes parseResponse clear rows before adding to them.
        getDataFromService();
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("消息列表");
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.isShowRightText(true);
        mHeaderLayout.setRightText("全部已读");
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readAllNoticeMsg();
            }
        });
    }

    private void initListView() {
        listview = (XListView) findViewById(R.id.dynamicmessage_list);
        listview.setPullRefreshEnable(true);
        // Load-more stays off until parseResponse learns from the total that more pages exist.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mMessageAdapter = new MessageAdapter(MessageActivity.this, rows);
        listview.setAdapter(mMessageAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //根据点击的position判断所属项
                readNoticeMsg(position - 1);
                NoticeMsgItem entity = rows.get(position - 1);
                NotificationOpenHelper.getInstance().startActivityWithModuleid(MessageActivity.this, entity);
            }
        });
        // 填充空项
        ListEmptyFiller.fill(this, listview, "暂无数据");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (myToast != null) {
            myToast.cancel();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting page to 1 makes parseResponse clear rows before adding, so a refresh replaces
        // the list instead of appending to it.
        page = 1;
        maxKey = "0";
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        // Uses the current page, which the last successful parse has already moved past the loaded
        // pages.
        getDataFromService();
    }

    private void getDataFromService() {
        if (myToast != null) {
            myToast.cancel();
        }
        // The dialog is created once and reused for every request.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在获取数据...");
        HttpUtils http = new HttpUtils();
        // Each request starts from app.getParams_2 and adds filter fields, ordering by SEND_DTM
        // descending so the newest messages come first.
        RequestParams params = app.getParams_2();

        params.addBodyParameter("noticeFlag", "all");
        params.addBodyParameter("noticeTitle", "");
        params.addBodyParameter("noticeContent", "");
        params.addBodyParameter("orderFld", "SEND_DTM");
        params.addBodyParameter("orderTyp", "desc");

        params.addBodyParameter("page", Integer.toString(page));
        params.addBodyParameter("limit", Integer.toString(limit));

        http.send(HttpRequest.HttpMethod.POST, app.getUrl("getNoticeMsg"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Both stopRefresh and stopLoadMore run because the callback does not know which
                // gesture started the request.
                progressDialog.dismiss();
                listview.stopRefresh();
                listview.stopLoadMore();
                Log.e("getNoticeMsg", "response = " + responseInfo.result);
                parseResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                progressDialog.dismiss();
                listview.stopRefresh();
                listview.stopLoadMore();
                // On failure rows and page are left unchanged, so the next attempt asks for the
                // same page again.
                myToast = Toast.makeText(MessageActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    private void parseResponse(String responseInfo) {
        // An empty body is ignored: rows, page and load-more state stay as they were, and the
        // adapter is not notified.
        if (!TextUtils.isEmpty(responseInfo)) {
            try {
                // Clearing happens before parsing, so if page 1 then fails to parse, the list ends
                // up empty.
                if (page == 1) {
                    rows.clear();
                }
                JSONObject res = new JSONObject(responseInfo);
                JSONArray array = res.optJSONArray("rows");
                // total arrives as a string. A missing or non-numeric value throws, is caught
                // below, and leaves page unchanged.
                int totalCount = Integer.parseInt(res.optString("total"));
                // Example with limit 15 and total 40: after page 2, 30 < 40 keeps load-more on;
                // after page 3, 45 >= 40 turns it off.
                listview.setPullLoadEnable(page * limit >= totalCount ? false : true);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    NoticeMsgItem infoBean = new NoticeMsgItem();

                    // optString returns an empty string for a missing key instead of throwing, so
                    // incomplete items are still added.
                    infoBean.sendNo = obj.optString("sendNo");
                    infoBean.acceptUsrId = obj.optString("acceptUsrId");
                    infoBean.sendUsrId = obj.optString("sendUsrId");
                    infoBean.title = obj.optString("title");
                    infoBean.sendInfo = obj.optString("sendInfo");
                    infoBean.sendDtm = obj.optString("sendDtm");
                    infoBean.sendSta = obj.optString("sendSta");
                    infoBean.msgTyp = obj.optString("msgTyp");
                    infoBean.programID = obj.optString("programID");
                    infoBean.mbProgramID = obj.optString("mbProgramID");
                    infoBean.pkValue = obj.optString("pkValue");
                    infoBean.dictblId = obj.optString("dictblId");
                    infoBean.extras = obj.optString("extras");

                    rows.add(infoBean);
                }
                // Advanced only when the whole response has parsed without an exception.
                page++;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even after a parse error, so the view shows whatever rows hold at that point.
            mMessageAdapter.setListData(rows);
        }
    }

    private void readAllNoticeMsg() {
        if (myToast != null) {
            myToast.cancel();
        }
        // Every loaded row is marked read before the request is sent. The callbacks below are
        // empty, so this local state stays whatever the server answers.
        for (NoticeMsgItem infoBean : rows) {
            infoBean.sendSta = "1";
        }
        mMessageAdapter.notifyDataSetChanged();

        HttpUtils http = new HttpUtils();
        // No body fields are added beyond the base parameters from getParams_2.
        RequestParams params = app.getParams_2();
        http.send(HttpRequest.HttpMethod.POST, app.getUrl("readAllNoticeMsg"), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                    }
                });
    }

    private void readNoticeMsg(int position) {
        if (myToast != null) {
            myToast.cancel();
        }
        // The local update comes first so the unread icon hides at once.
        rows.get(position).sendSta = "1";
        mMessageAdapter.notifyDataSetChanged();

        HttpUtils http = new HttpUtils();
        RequestParams params = app.getParams_2();
        // The server takes an array of send numbers; here it holds only the clicked row's sendNo.
        JSONArray array = new JSONArray();
        array.put(rows.get(position).sendNo);
        params.addBodyParameter("sendNoArr", array.toString());
        http.send(HttpRequest.HttpMethod.POST, app.getUrl("readNoticeMsg"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The result is only logged, and a failure is ignored, so the local read mark
                // stays in place.
                Log.e("result", responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String msg) {
            }
        });
    }
}
