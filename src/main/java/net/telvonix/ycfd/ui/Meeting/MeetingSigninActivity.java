/*
 * Shows the sign-in records of one meeting, given by the "meetingno" intent extra, as a
 * pull-to-refresh list that loads pages of 15 rows. onCreate builds the views and sends the first
 * request. Pull-down, pull-up and the search icon all call getSigninDetail, which posts the
 * meeting number, search text, page and limit, then hands the reply to parseResponse.
 * parseResponse fills the beans list, which the adapter holds by reference, and advances page
 * after each parsed reply so the next request asks for the following page.
 */
package net.telvonix.ycfd.ui.Meeting;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 签到明细
 */
public class MeetingSigninActivity extends BaseActivity implements XListView.IXListViewListener {
    private static final String TAG = "MeetingSigninActivity";
    /**
     * Static flag shared by every instance: onCreate sets it and the next onResume clears it.
     */
    public static boolean fresh = false;
    private HeaderLayout mHeaderLayout;
    private XListView mMeetingsigninListView;
    private MeetingSigninListAdapter msigninAdapter;
    private CustomProgressDialog progressDialog;
    /**
     * Set for a pull-down refresh and cleared once a reply comes back, whether it succeeded or
     * failed.
     */
    private boolean isRefresh = true;
    private boolean isNeedRefresh;
    /**
     * Rows of every page loaded so far; the adapter is handed this same list object, so clearing
     * it here also empties what the list shows.
     */
    private List<MeetingInfoBean> beans = new ArrayList<MeetingInfoBean>();
    private MeetingInfoBean currentMeetingInfoBean = null;
    private EditText meeting_seach_content;
    private ImageView meeting_signin_detail_search;
    private Toast myToast = null;

    private String meetingno = "";
    private App app;
    /**
     * Page to request next, starting at 1; only a parsed reply moves it forward, so a failed
     * request is sent again with the same page.
     */
    private int page = 1;
    private int limit = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_signin);
        app = (App) getApplication();
        meetingno = getIntent().getStringExtra("meetingno");
        initView();
        fresh = true;
        getSigninDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fresh == true) {
            fresh = false;
        }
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
        isRefresh = true;
        page = 1;
        getSigninDetail();
    }

    @Override
    public void onLoadMore() {
        getSigninDetail();
    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("签到明细");
        mHeaderLayout.showLeftBackButton();
        mMeetingsigninListView = (XListView) findViewById(R.id.meeting_signin_list);
        mMeetingsigninListView.setPullRefreshEnable(true);
        // Pull-up stays off until a parsed reply shows that the server has more rows than the
        // pages loaded so far.
        mMeetingsigninListView.setPullLoadEnable(false);
        mMeetingsigninListView.setXListViewListener(this);

        msigninAdapter = new MeetingSigninListAdapter(MeetingSigninActivity.this);
        mMeetingsigninListView.setAdapter(msigninAdapter);
        meeting_seach_content = (EditText) findViewById(R.id.meeting_signin_detail_content_search);
        meeting_signin_detail_search = (ImageView) findViewById(R.id.meeting_signin_detail_search);
        meeting_signin_detail_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A new search starts over: the old rows are dropped and page returns to 1, and
                // the text in the box is read when the request is built.
                beans.clear();
                msigninAdapter.setListData(beans);
                page = 1;
                getSigninDetail();
            }
        });
    }

    private void getSigninDetail() {
        // Hides any earlier network-failure toast before the new request starts.
        if (myToast != null) {
            myToast.cancel();
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("meetingno", meetingno);
        // The search text goes with every request, including pull-down and pull-up, not only after
        // the search icon is tapped.
        params.addBodyParameter("search", meeting_seach_content.getText().toString());
        params.addBodyParameter("page", Integer.toString(page));
        params.addBodyParameter("limit", Integer.toString(limit));
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getSigninDetail"), params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                progressDialog.dismiss();
                isRefresh = false;
                mMeetingsigninListView.stopRefresh();
                myToast = Toast.makeText(MeetingSigninActivity.this, R.string.netnotavaliable,
                        Toast.LENGTH_SHORT);
                myToast.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                progressDialog.dismiss();
                mMeetingsigninListView.stopRefresh();
                String result = info.result;
                Log.e(TAG, "result = " + result);
                parseResponse(info.result, isRefresh);
                isRefresh = false;
            }
        });
    }

    private void parseResponse(String result, boolean isFirstPage) {
        if (!TextUtils.isEmpty(result)) {
            try {
                // Page 1 replaces the old rows; later pages are appended to them.
                if (page == 1) {
                    beans.clear();
                }
                JSONObject jsonObject = new JSONObject(result);
                // total is the count of all matching rows, sent as a string; if it is missing or
                // not a number the parse throws, the catch skips the rest, and page does not
                // advance.
                int total = Integer.parseInt(jsonObject.optString("total"));
                // page has not been advanced yet, so this compares the rows covered so far with
                // total: with limit 15 and total 40, page 2 gives 30 < 40 and keeps pull-up on,
                // and page 3 gives 45 >= 40 and turns it off.
                mMeetingsigninListView.setPullLoadEnable(page * limit >= total ? false : true);
                JSONArray jsonArray = jsonObject.optJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = jsonArray.getJSONObject(i);
                    MeetingInfoBean infoBean = new MeetingInfoBean();
                    infoBean.userid = jsonItem.optString("userid");
                    infoBean.username = jsonItem.optString("username");
                    infoBean.signintime = jsonItem.optString("signintime");
                    infoBean.signinlocation = jsonItem.optString("signinlocation");
                    beans.add(infoBean);
                }
                page++;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The adapter is refreshed even after a parse error, so it shows whatever rows were
            // added before the error.
            msigninAdapter.setListData(beans);
        }

    }

}
