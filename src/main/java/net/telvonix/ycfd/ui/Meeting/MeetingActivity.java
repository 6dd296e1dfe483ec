package net.telvonix.ycfd.ui.Meeting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import net.telvonix.ycfd.entity.MeetingInfoBean;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.ListEmptyFiller;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会议管理 列表页
 */
public class MeetingActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener {
    /**
     * Passed to startActivityForResult when opening the add screen, so onActivityResult can tell
     * that return apart from the change screen's return.
     */
    private final int REQUEST_CODE_ADD_MEET = 1;
    private final int REQUEST_CODE_CHANGE_MEET = 0;
    private RadioGroup meetings_tabs;
    private RadioButton my_isdoing_meeting;
    private RadioButton my_over_meeting;
    private HeaderLayout mHeaderLayout;
    private XListView mMeetingListView;
    private MeetingListAdapter mAdapter;
    private CustomProgressDialog progressDialog;
    /**
     * Set to true by a pull or forced refresh and reset to false once the request finishes,
     * whether it succeeds or fails.
     */
    private boolean isRefresh = true;
    /**
     * This list is also handed to the adapter by reference, so clearing or adding here changes
     * what the adapter draws.
     */
    private List<MeetingInfoBean> beans = new ArrayList<MeetingInfoBean>();
    private Toast myToast = null;
    /**
     * Public and static, so any class can set it to force a reload on the next onResume. onCreate
     * sets it so that the first resume performs the initial load.
     */
    public static boolean fresh = false;
    private boolean isNeedRefresh;
    private App app;
    /**
     * page is the next page to request. It is 1-based and is advanced only after a successful
     * parse. limit is the page size, and type selects the tab (0 or 1).
     */
    private int type = 0, page = 1, limit = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting);
        app = (App) getApplication();
        initView();
        fresh = true;

        System.err.println("activity on create");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHANGE_MEET://变更其会议后返回需要刷新
                    // A result without the needRefresh extra counts as false, so the list is left
                    // as it is.
                    isNeedRefresh = data.getBooleanExtra("needRefresh", false);
                    if (isNeedRefresh) {
                        isRefresh = true;
                        page = 1;
                        getMeetingList();
                    }
                    break;
                case REQUEST_CODE_ADD_MEET://新增会议成功之后，切换到我发起的会议
                    // If the second tab is already checked, clicking it would not fire
                    // onCheckedChanged, so reload directly. Otherwise performClick checks it, and
                    // onCheckedChanged sets type to 1, resets page and loads.
                    if (my_over_meeting.isChecked()) {
                        page = 1;
                        getMeetingList();
                    } else {
                        my_over_meeting.performClick();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads at most once per raised flag, then clears it so ordinary resumes keep the current
        // list.
        if (fresh) {
            page = 1;
            getMeetingList();
            fresh = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (myToast != null)
            myToast.cancel();
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        page = 1;
        getMeetingList();
    }

    @Override
    public void onLoadMore() {
        // Does not reset page, so it fetches the page that follows the last one parsed.
        getMeetingList();
    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("会议管理");
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showRightImageButton(R.drawable.eventhome_add_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MeetingActivity.this, MeetingAddActivity.class);
                startActivityForResult(intent, REQUEST_CODE_ADD_MEET);
            }
        });
        mMeetingListView = (XListView) findViewById(R.id.meeting_list);
        mMeetingListView.setPullRefreshEnable(true);
        // Load-more starts off and is switched on by parseListResult only when the server reports
        // more rows than have been fetched.
        mMeetingListView.setPullLoadEnable(false);
        mMeetingListView.setXListViewListener(this);
        mMeetingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is reduced by one before indexing beans, so list position 1
                // maps to beans index 0. Rows whose status code is "00" open the change screen for
                // a result. All others open the detail screen with the current tab type.
                if ("00".equals(beans.get(position - 1).statusCode)) {
                    Intent intent = new Intent(MeetingActivity.this, MeetingChangeActivity.class);
                    intent.putExtra("meetingno", beans.get(position - 1).no);
                    startActivityForResult(intent, REQUEST_CODE_CHANGE_MEET);
                } else { //其余状态进入详情页面
                    Intent intent = new Intent(MeetingActivity.this, MeetingDetailActivity.class);
                    intent.putExtra("meetingno", beans.get(position - 1).no);
                      intent.putExtra("type",type);
                    startActivity(intent);
                }
            }
        });
        mAdapter = new MeetingListAdapter(this);
        mMeetingListView.setAdapter(mAdapter);
        ListEmptyFiller.fill(this, mMeetingListView, "暂无数据");
        meetings_tabs = (RadioGroup) findViewById(R.id.meetings_tabs);
        meetings_tabs.setOnCheckedChangeListener(this);
        my_isdoing_meeting = (RadioButton) findViewById(R.id.my_isdoing_meeting);
        my_over_meeting = (RadioButton) findViewById(R.id.my_over_meeting);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            // Any other checked id leaves type unchanged but still reloads page 1.
            case R.id.my_isdoing_meeting:
                type = 0;
                break;
            case R.id.my_over_meeting:
                type = 1;
                break;
        }
        System.err.println("radio changed");
        page = 1;
        getMeetingList();
    }

    private void getMeetingList() {
        // Cancels the previous network-error toast so that repeated failures do not queue
        // messages.
        if (myToast != null)
            myToast.cancel();
        // The dialog is created lazily on first use and reused afterwards.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(MeetingActivity.this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("type", "" + type);
        params.addBodyParameter("limit", Integer.toString(limit));
        params.addBodyParameter("page", Integer.toString(page));
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getMeetingList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                mMeetingListView.stopRefresh();
                mMeetingListView.stopLoadMore();
                parseListResult(responseInfo.result, isRefresh);
                isRefresh = false;
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                isRefresh = false;
                mMeetingListView.stopRefresh();
                mMeetingListView.stopLoadMore();
                myToast = Toast.makeText(MeetingActivity.this, "无法连接到网络", Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    /**
     * Parses the list response. On page 1 it clears beans before appending, so a refresh replaces
     * the list and later pages append. A blank result changes nothing. If parsing throws, the rest
     * is skipped and page is not advanced, but the adapter is still given beans.
     */
    private void parseListResult(String result, boolean isRefresh) {
        System.out.println("list result is: " + result);
        if (!TextUtils.isEmpty(result)) {
            JSONArray temp;
            try {
                if (page == 1)
                    beans.clear();
                JSONObject tempJson = new JSONObject(result);

                //我的会议数量
                int jointotal1 = Integer.parseInt(tempJson.optString("jointotal"));
                if (type == 0)
                    mMeetingListView.setPullLoadEnable(page * limit < jointotal1);
                String todocount = tempJson.optString("jointotal");
                // The count appears in the tab label only when it is non-empty and not "0".
                if (todocount != null && !todocount.equals("") && !todocount.equals("0")) {
                    my_isdoing_meeting.setText("我的会议(" + todocount + ")");
                } else {
                    my_isdoing_meeting.setText("我的会议");
                }
                //我发起的会议数量
                int donecount1 = Integer.parseInt(tempJson.optString("createtotal"));
                if (type == 1)
                    mMeetingListView.setPullLoadEnable(page * limit < donecount1);
                String donecount = tempJson.optString("createtotal");
                if (donecount != null && !donecount.equals("") && !donecount.equals("0")) {
                    my_over_meeting.setText("我发起的会议(" + donecount + ")");
                } else {
                    my_over_meeting.setText("我发起的会议");
                }

                temp = tempJson.optJSONArray("rows");
                for (int i = 0; i < temp.length(); i++) {
                    tempJson = temp.optJSONObject(i);
                    MeetingInfoBean bean = new MeetingInfoBean();
                    bean.no = tempJson.optString("meetingno");
                    bean.meetingtitle = tempJson.optString("meetingtitle");
                    bean.starttime = tempJson.optString("starttime");
                    bean.location = tempJson.optString("location");
                    bean.status = tempJson.optString("status");
                    bean.replystate = tempJson.optString("replystate");
                    String status = tempJson.optString("status");
                    // The status code is the text before the first '|', so a status of "03|abc"
                    // gives "03". The item click uses it to choose between the change and detail
                    // screens.
                    bean.statusCode = status.substring(0, status.indexOf('|'));
                    beans.add(bean);
                }
                // Advanced only after all rows were added, so a failed parse retries the same page
                // on the next load-more.
                page++;
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAdapter.setBeans(beans);
        }
    }
}
