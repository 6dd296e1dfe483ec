/*
 * Shows the comment thread of one detail plan and lets the user post top-level comments, reply to
 * a comment, and delete their own comments. onCreate reads the plan numbers from the launching
 * intent, builds the list and the draft comment. onResume then empties rows and fetches page 1
 * from getDetailPlanCommentList; pull-to-refresh and load-more send the same request for page 1 or
 * the next page. The rows list is shared by reference with the adapter: parsing appends server
 * rows to it, a successful post appends a copy of the draft, and a successful delete removes an
 * entry and then refetches. commentInfoBean is the single draft that item taps turn into a reply
 * and that clearComment and initComment reset. A successful post or delete sets RESULT_OK so the
 * calling screen can tell the thread changed.
 */
package net.telvonix.ycfd.ui.plan_management;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.avoscloud.leanchatlib.view.EmotionEditText;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.PlanCommentInfoBean;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.BottomPopupItemClickListener;
import net.telvonix.ycfd.ui.view.CenterPopupWindow;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.DateUtil;
import net.telvonix.ycfd.util.HttpRequestLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanCategoryCommentActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener {

    private EmotionEditText plancategory_comment;
    private Button plancategory_reply;
    private TextView plancategory_replynum;
    private XListView listview;
    private PlanCategoryCommentAdapter mAdapter;
    private Toast myToast = null;

    private HeaderLayout mHeaderLayout;
    private  CustomProgressDialog progressDialog;

    /**
     * page is 1-based and limit is the page size; parseResponse keeps load-more enabled while page
     * * limit is below the server total.
     */
    private int page = 1;
    private int limit = 30;
    private boolean isRefresh = true;
    private String userid;
    /**
     * Same list instance the adapter holds, so clearing or appending here changes what it shows
     * once setListData notifies it.
     */
    private List<PlanCommentInfoBean> rows = new ArrayList<PlanCommentInfoBean>();
    /**
     * Draft of the comment being written; item taps change its target and type, and
     * sendDynamicComment posts it.
     */
    private PlanCommentInfoBean commentInfoBean = new PlanCommentInfoBean();
    private App app;
    private String detailplanno = "";
    private String planno = "";
    /**
     * Running count shown in the reply label, taken from the server total and adjusted locally
     * after each post or delete.
     */
    private int commentTotal = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_category_comment);
        app = (App) getApplication();
        userid = app.getUserId_2();
        Intent intent = getIntent();
        // getStringExtra returns null when an extra is absent, which replaces the empty-string
        // defaults; both values are later sent as request parameters.
        detailplanno = intent.getStringExtra("detailplanno");
        planno = intent.getStringExtra("planno");
        initHeaderView();
        initListView();
        // Must run after app, userid and detailplanno are set, because it copies them into the new
        // draft.
        initComment();
    }

    @Override
    protected void onPause() {
        // Cancels any pending toast so it does not keep showing over the next screen.
        super.onPause();
        if (myToast != null) {
            myToast.cancel();
        }
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("评论");
        mHeaderLayout.showLeftBackButton();
    }

    private void initListView() {
        listview = (XListView) findViewById(R.id.plandetail_comment_list);
        plancategory_replynum = (TextView) findViewById(R.id.plancategory_replynum);
        plancategory_comment = (EmotionEditText) findViewById(R.id.plandetail_comment);
        plancategory_reply = (Button) findViewById(R.id.plandetail_reply);
        plancategory_reply.setOnClickListener(this);

        listview.setPullRefreshEnable(true);
        // Load-more stays off until parseResponse finds that the server has more pages.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        setListviewListener();
        mAdapter = new PlanCategoryCommentAdapter(this, rows);
        mAdapter.setListData(rows);
        listview.setAdapter(mAdapter);
    }

    private void setListviewListener(){
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is skipped and position i maps to rows.get(i - 1), so the first list
                // position is treated as a header; an empty rows list means the adapter is only
                // showing its placeholder row.
                if(i == 0||rows.size() == 0){
                    return;
                }
                PlanCommentInfoBean clickbean = rows.get(i-1);
                commentInfoBean.commentNo = clickbean.commentNo;
                // tasktitle holds the "reply to commenter:" text that becomes the input hint.
                commentInfoBean.tasktitle = "回复"+clickbean.commenter+"：";
                plancategory_comment.setHint(commentInfoBean.tasktitle);
                commentInfoBean.be_commenterId = clickbean.commenterId;
                commentInfoBean.be_commenter = clickbean.commenter;
                // A top-level comment (type "0") gets a reply of type "1", and a type "1" comment
                // gets a reply of type "2"; other types keep whatever type the draft already had.
                // For example, tapping a type "0" comment sends sendtype "1" with that comment's
                // number as "no".
                if(clickbean.commentType.equals("0")){
                    commentInfoBean.commentType = "1";
                }else if(clickbean.commentType.equals("1")){
                    commentInfoBean.commentType = "2";
                }
                onFocusChanged(true);
            }
        });
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(i == 0||rows.size() == 0){
                    return true;
                }
                // Only comments whose commenterId matches the logged-in user open the delete menu;
                // returning true consumes the long press so the item click does not also fire.
                if(rows.get(i - 1).commenterId.equals(userid)){
                    showPopupWindow(i - 1);
                }
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, the keyboard is hidden and the draft is reset when the focused view
        // is an EditText and the touch lands above it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                onFocusChanged(false);
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchGenericMotionEvent(ev))
            return true;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Posts the work 100 ms later on a Handler created on the calling (UI) thread. Showing
     * requests focus on the input and toggles the soft keyboard; hiding first resets the reply
     * draft and its text, then hides the keyboard.
     */
    private void onFocusChanged(final boolean hasFocus) {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager)plancategory_comment.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (hasFocus) {
                    plancategory_comment.requestFocus();
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    clearComment();
                    imm.hideSoftInputFromWindow(plancategory_comment.getWindowToken(), 0);
                }
            }
        }, 100);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch Y is above its top edge
     * moved up by 50 px. For example, with the field's top at 1200 the limit is 1150: a touch at
     * 1100 hides the keyboard and one at 1180 does not.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1] - 50;
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getY() < top) {
                // 软键盘需要隐藏
                return true;
            } else {
                return false;
            }
        }
        // 如果焦点不是EditText则忽略点击事件
        return false;
    }

    /**
     * Turns the draft back into an empty top-level comment (type "0", no target) but keeps
     * detailplanno and the commenter fields set by initComment.
     */
    private void clearComment(){
        commentInfoBean.commentType = "0";
        commentInfoBean.commentNo = "";
        commentInfoBean.content="";
        commentInfoBean.be_commenterId = "";
        commentInfoBean.be_commenter ="";
        commentInfoBean.content = "";
        plancategory_comment.setHint("");
        plancategory_comment.setText("");
    }
    /**
     * Replaces the draft with a new object bound to this plan and the current user. It runs at
     * start-up and after each successful post, so the next send is a new top-level comment.
     */
    private void initComment(){
        commentInfoBean = new PlanCommentInfoBean();
        commentInfoBean.detailplanno = detailplanno;
        commentInfoBean.commenterId = userid;
        commentInfoBean.commenter = app.getUserName();
        commentInfoBean.commentType = "0";
        commentInfoBean.tasktitle="";
        plancategory_comment.setHint("评论...");
    }

    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        rows.clear();
        getDataFromService();
    }

    @Override
    public void onRefresh() {
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        // The page number moves forward before the request, so the response is appended after the
        // rows already loaded.
        page++;
        getDataFromService();
    }

    private void initData() {
        getDataFromService();
    }

    /**
     * Reuses one progress dialog across requests. Both callbacks dismiss the dialog and stop the
     * list's refresh and load-more indicators. A failure only shows a toast and leaves rows
     * unchanged.
     */
    private void getDataFromService() {
        if (myToast != null) {
            myToast.cancel();
        }
        if(progressDialog == null){
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("planno", planno);
        params.addBodyParameter("detailplanno", detailplanno);
        params.addBodyParameter("page", Integer.toString(page));
        params.addBodyParameter("limit", Integer.toString(limit));
        HttpRequestLog.e("0000", app.getUrl("getDetailPlanCommentList"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getDetailPlanCommentList"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        Log.e("result", "getEventCommentList response = " + responseInfo.result);
                        parseResponse(responseInfo.result);
                        isRefresh = false;
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        isRefresh = false;
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        // A duration of 0 is Toast.LENGTH_SHORT.
                        myToast = Toast.makeText(PlanCategoryCommentActivity.this, R.string.netnotavaliable, 0);
                        myToast.show();
                    }
                });
    }

    private void parseResponse(String result) {
        // An empty response is ignored entirely, and the adapter is not notified.
        if (!TextUtils.isEmpty(result)) {
            try {
                // Page 1 replaces the list and later pages append to it.
                if (page == 1) {
                    rows.clear();
                }

                JSONObject jsonObject = new JSONObject(result);
                // A missing or non-numeric total throws here, and the catch then skips all row
                // parsing; on page 1 the list has already been cleared, so it shows empty.
                int total = Integer.parseInt(jsonObject.optString("total"));
                commentTotal = total;
                // Example: limit 30 and total 75 keep load-more on at page 2 (60 < 75) and turn it
                // off at page 3 (90 ≥ 75).
                listview.setPullLoadEnable(page * limit < total);

                String todocount = jsonObject.optString("total");
                // A total of "0" or an empty total shows the plain "评论" label without a count.
                if (todocount != null && !todocount.equals("")&&!todocount.equals("0")) {
                    plancategory_replynum.setText("评论(" + todocount + ")");
                }else{
                    plancategory_replynum.setText("评论");
                }

                JSONArray jsonArray = jsonObject.getJSONArray("rows");
                JSONObject itemObject;
                for (int i = 0; i < jsonArray.length(); i++) {
                    itemObject = jsonArray.getJSONObject(i);
                    PlanCommentInfoBean bean = new PlanCommentInfoBean();
                    bean.detailplanno = itemObject.optString("no");
                    bean.commentNo = itemObject.optString("commentno");
                    bean.commenter = itemObject.optString("commenter");
                    bean.commenterId = itemObject.optString("commenterid");
                    bean.be_commenter = itemObject.optString("be_commenter");
                    bean.be_commenterId= itemObject.optString("be_commenterid");
                    bean.content = itemObject.optString("content");
                    bean.commentType = itemObject.optString("commenttype");
                    // The server time string is passed through DateUtil.getDateForSecond before
                    // display; the adapter later cuts it to 16 characters.
                    bean.time = DateUtil.getDateForSecond(itemObject.optString("time"));
                    rows.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even after an exception, so rows parsed before the failure are still shown.
            mAdapter.setListData(rows);
            setCommentNum();
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.plandetail_reply:
                sendDynamicComment();
                break;

        }

    }
    /**
     * Empty input only shows a toast and sends nothing. Otherwise it posts the draft, with "no"
     * set to the target comment number (empty for a top-level comment) and "sendtype" set to the
     * draft type.
     */
    private void sendDynamicComment() {
        commentInfoBean.content = plancategory_comment.getText().toString();
        if (TextUtils.isEmpty(commentInfoBean.content)) {
            myToast = Toast.makeText(this, "请填写评论！", 0);
            myToast.show();
        } else {
            if (myToast != null) {
                myToast.cancel();
            }
            if(progressDialog == null){
                progressDialog = new CustomProgressDialog(this);
            }
            progressDialog.show();
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = app.getParams_2();
            params.addBodyParameter("detailplanno", commentInfoBean.detailplanno);
            params.addBodyParameter("content", commentInfoBean.content);
            params.addBodyParameter("no", commentInfoBean.commentNo);
            params.addBodyParameter("sendtype", commentInfoBean.commentType);
            HttpRequestLog.e("0000", app.getUrl("addMyPlanComment"), params);
            httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("addMyPlanComment"), params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            progressDialog.dismiss();
                            Log.e("result", responseInfo.result);
                            // Success is judged by the body containing "success". The commentno
                            // field is then read as JSON; if it is missing, the exception skips
                            // the local insert and the result.
                            if (responseInfo.result.contains("success")) {
                                try {
                                    PlanCommentInfoBean addcomment = new PlanCommentInfoBean();
                                    // The list gets a copy of the draft with the server's comment
                                    // number and the local current time, so it shows without a
                                    // refetch.
                                    addcomment.cloneObject(commentInfoBean);
                                    addcomment.commentNo = new JSONObject(responseInfo.result).getString("commentno");
                                    addcomment.time = DateFormatUtil.getNowTimeString();
                                    rows.add(addcomment);
                                    mAdapter.setListData(rows);
                                    plancategory_comment.setText("");
                                    // Scrolls to index rows.size(), which is the position of the
                                    // new last row because list positions start one above rows
                                    // indexes.
                                    listview.smoothScrollToPosition(rows.size());
                                    commentTotal++;
                                    setCommentNum();
                                    // Resets the draft so that a finished reply does not carry its
                                    // target into the next comment.
                                    initComment();
                                    Intent intent = new Intent();
                                    intent.putExtra("123", "123");
                                    // RESULT_OK tells the caller that the thread changed; the
                                    // extra carries no data beyond its presence.
                                    setResult(RESULT_OK, intent);
                                    myToast = Toast.makeText(PlanCategoryCommentActivity.this, "评论成功", 0);
                                    myToast.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                myToast = Toast.makeText(PlanCategoryCommentActivity.this, "评论失败", 0);
                                myToast.show();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            progressDialog.dismiss();
                            myToast = Toast.makeText(PlanCategoryCommentActivity.this, "请求服务器失败", 0);
                            myToast.show();
                        }
                    });
        }
    }

    /**
     * The selected index comes from the long-press and is resolved again against rows when the
     * request is built.
     */
    private void deleteDynamicComment(final int selected) {
        if (myToast != null) {
            myToast.cancel();
        }
        if(progressDialog == null){
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("no", rows.get(selected).commentNo);
        // Type "0" is sent as "0" and any other type as "1"; for example, a type "2" reply is
        // deleted with commenttype "1".
        params.addBodyParameter("commenttype",rows.get(selected).commentType.equals("0")?"0":"1");
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("deleteMyCommentOfDetailPlan"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                if (responseInfo.result.contains("success")) {
                    // The row is removed and the count lowered at once; onRefresh below then
                    // reloads page 1 from the server.
                    rows.remove(selected);
                    mAdapter.setListData(rows);
                    commentTotal--;
                    setCommentNum();
                    Intent intent = new Intent();
                    intent.putExtra("123", "123");
                    setResult(RESULT_OK, intent);
                    myToast = Toast.makeText(PlanCategoryCommentActivity.this, "评论删除成功", 0);
                    myToast.show();
                    onRefresh();
                } else {
                    myToast = Toast.makeText(PlanCategoryCommentActivity.this, "评论删除失败", 0);
                    myToast.show();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                myToast = Toast.makeText(PlanCategoryCommentActivity.this, R.string.request_failed, 0);
                myToast.show();
            }
        });
    }

    private void showPopupWindow(final int selected) {
        // The menu has one entry, so any item click deletes the comment.
        String[] menu = {"删除评论"};
        CenterPopupWindow mCenterPopupWindow = new CenterPopupWindow();
        mCenterPopupWindow.showPopupWindow(PlanCategoryCommentActivity.this, mHeaderLayout, menu, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                deleteDynamicComment(selected);
            }
        });
    }

    private void setCommentNum(){
        // A count of zero leaves the label as it is; parseResponse is what sets the plain "评论"
        // text when the server total is zero.
        if(commentTotal != 0)
            plancategory_replynum.setText("评论(" + commentTotal + ")");
    }

}
