/*
 * Lists the user's meeting-room applications in pages, backed by MeetingRoomListAdapter. Each
 * request POSTs page and limit to getMeetingRoomApplyList. Page 1 replaces the rows, and later
 * pages append to them. Pull-to-refresh resets to page 1 and load-more advances the page, which is
 * stepped back if the request fails. Tapping a row opens MeetingRoomDetailActivity. The header's
 * add button opens MeetingRoomNewActivity, and a RESULT_OK from it reloads page 1.
 */
package net.telvonix.ycfd.ui.meeting_room;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.MeetingRoomBean;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONObject;

public class MeetingRoomListActivity extends BaseActivity {

    private XListView listView;
    private MeetingRoomListAdapter listAdapter;

    private CustomProgressDialog progressDialog;

    /**
     * page is 1-based and is advanced before each load-more request. limit is the page size sent
     * to the server.
     */
    private int page = 1, limit = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_room_list);
        initView();
        initEvent();
        getDataFromService();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("会议室申请列表");
        headerLayout.showRightImageButton(R.drawable.eventhome_add_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MeetingRoomListActivity.this, MeetingRoomNewActivity.class);
                // The request code 0 is never checked in onActivityResult; resultCode alone
                // decides whether to reload.
                startActivityForResult(intent, 0);//发起申请
            }
        });
        listView = (XListView) findViewById(R.id.activity_meeting_room_list_listView);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setAdapter(listAdapter = new MeetingRoomListAdapter(this));
    }

    private void initEvent() {
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from the first page, so parseResponse clears the old rows
                // before adding new ones.
                page = 1;
                getDataFromService();
            }

            @Override
            public void onLoadMore() {
                // Advancing first means the request asks for the next page; on failure the
                // callbacks undo this step.
                page++;
                getDataFromService();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one ahead of the beanList index, so the first bean is at
                // position 1. While the list is empty, the adapter's placeholder consumes the
                // click.
                MeetingRoomDetailActivity.goMyActivity(MeetingRoomListActivity.this,
                        listAdapter.beanList.get(position - 1));
            }
        });
    }

    private void getDataFromService() {
        // The dialog is created lazily once and reused by every later request.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在加载数据...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getMeetingRoomApplyList"), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Both indicators are stopped whichever gesture started the request.
                        listView.stopLoadMore();
                        listView.stopRefresh();
                        progressDialog.dismiss();
                        parseResponse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        listView.stopLoadMore();
                        listView.stopRefresh();
                        progressDialog.dismiss();
                        // Undoes the load-more increment so the next attempt asks for the same
                        // page again; page never drops below 1.
                        if (page > 1) {
                            page--;
                        }
                        Utils.toast("请求服务器失败");
                    }
                });
    }

    private void parseResponse(String result) {
        // An empty body is ignored entirely, leaving the rows and load-more state unchanged.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if ("success".equals(jsonObject.optString("result"))) {
                    // Clearing only on page 1 makes a refresh replace the list while later pages
                    // append to it.
                    if (page == 1) {
                        listAdapter.beanList.clear();
                    }
                    listAdapter.addDate(JSON.parseArray(jsonObject.optString("rows"), MeetingRoomBean.class));
                    // Load-more stays on while fewer rows are held than "total". For example, with
                    // total 20, page 1 gives 15 rows and leaves it on, and page 2 brings the count
                    // to 20 and turns it off. An empty list counts as 1 because of the placeholder
                    // row.
                    listView.setPullLoadEnable(listAdapter.getCount() < jsonObject.optInt("total"));
                } else {
                    if (page > 1) {
                        page--;
                    }
                    Utils.toast("请求失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads from page 1, so a new application appears at whatever place the
        // server gives it.
        if (resultCode == RESULT_OK) {
            page = 1;
            getDataFromService();
        }
    }
}
