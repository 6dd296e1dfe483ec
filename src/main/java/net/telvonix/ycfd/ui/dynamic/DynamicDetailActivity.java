/*
 * Displays one schedule entry and its comment thread, and lets the user post comments or replies,
 * delete their own comments, follow or unfollow the entry, and open the edit or completion
 * screens. The entry arrives as a parcelable extra and is fetched again from the server in
 * onResume whenever the refresh flag is set. parseResponse then overwrites the shared
 * currentDynamicInfoBean, fills the list header and rebuilds the rows list that backs the comment
 * adapter. A single reusable commentInfoBean holds the draft being composed: tapping a row turns
 * it into a reply to that row, and initComment or clearComment reset it. Each network call shows
 * the shared progress dialog and reports its outcome with a toast, and successful follow, comment
 * and delete calls set DynamicHomeActivity.fresh.
 */
package net.telvonix.ycfd.ui.dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avoscloud.leanchatlib.view.EmotionEditText;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.DynamicCommentInfoBean;
import net.telvonix.ycfd.entity.DynamicInfoBean;
import net.telvonix.ycfd.entity.PopupMenuItem;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.evnet.Participant;
import net.telvonix.ycfd.ui.view.BottomPopupItemClickListener;
import net.telvonix.ycfd.ui.view.CenterPopupWindow;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.ExpandGridView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.PopupMenu;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.DateUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.SplitUtil;
import net.telvonix.ycfd.util.UserUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动态详情
 */
public class DynamicDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "DynamicDetail";
    private HeaderLayout mHeaderLayout;
    private ListView listview;
    private View listHeader;
    private DynamicCommentAdapter mDynamicAdapter;
    /**
     * Comments shown below the list header. The header view sits at list position 0, so list
     * position p maps to rows index p - 1 in the click handlers.
     */
    private List<DynamicCommentInfoBean> rows = new ArrayList<DynamicCommentInfoBean>();
    private CustomProgressDialog progressDialog;
    /**
     * Holds the most recent stored toast so it can be cancelled in onPause or before a new
     * request; the follow/unfollow toasts are not kept here.
     */
    private Toast myToast = null;
    private App app;
    private String userid;
    private ParticipantAdapter participantAdapter;

    /**
     * Replaced wholesale by fillListHeader with the list parsed from the entry's participants
     * string.
     */
    private ArrayList<Participant> parts = new ArrayList<Participant>();
    /**
     * Starts as the intent extra and is then overwritten field by field by parseResponse; its no
     * is the key sent with every schedule request.
     */
    private DynamicInfoBean currentDynamicInfoBean;//当前日程信息
    /**
     * Draft for the next send: commentType "0" is a top-level comment, while "1" or "2" are set
     * when replying to a tapped row, together with that row's commentNo and commenter.
     */
    private DynamicCommentInfoBean commentInfoBean = new DynamicCommentInfoBean();//存储评论或回复信息

    private TextView dynamicdetail_content, dynamicdetail_manager,
            dynamicdetail_alert, dynamicdetail_repeatway,
            dynamicdetail_project, dynamicdetail_client,
            dynamicdetail_replynum, dynamicdetail_listheader_replynum,
            dynamicdetail_state, dynamicdetail_time, dynamic_participant,
            dynamicdetail_address, dynamicdetail_finishcontent;
    private EmotionEditText dynamicdetail_comment;
    private Button dynamicdetail_reply;
    private ExpandGridView dynamic_gridview;
    private LinearLayout dynamic_participant_lnr, dynamicdetail_finishcontent_lnr;
    private View dynamic_participant_space,dynamicdetail_finishcontent_space;
    private RelativeLayout dynamicdetail_header;
    private ImageView dynamicdetail_important;

    /**
     * Order matters here: getIntentData must run before initComment, which reads
     * currentDynamicInfoBean.no, and initBodyView must run before initComment, which sets the hint
     * on dynamicdetail_comment. refresh is set last so that the first onResume loads the data.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamicdetail_activity_layout);
        app = (App) getApplication();
        userid = app.getUserId_2();
        getIntentData();
        initHeaderView();
        initBodyView();
        initComment();
        refresh = true;
    }

    private void getIntentData() {
        // Reads the entry under the key "DynamicInfoBean", the same key this class uses when it
        // passes the entry to DynamicAddActivity for editing.
        currentDynamicInfoBean = (DynamicInfoBean) getIntent().getParcelableExtra("DynamicInfoBean");
    }

    private void initComment() {
        // Replaces the draft with a new object rather than clearing fields, so any reply target
        // from an earlier tap is dropped and the next send is a top-level comment.
        commentInfoBean = new DynamicCommentInfoBean();
        commentInfoBean.scheduleno = currentDynamicInfoBean.no;
        commentInfoBean.commenterId = userid;
        commentInfoBean.commenter = app.getUserName();
        commentInfoBean.commentType = "0";
        commentInfoBean.tasktitle = "";
        dynamicdetail_comment.setHint("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only when the flag is raised: it is set in onCreate and before the edit or status
        // screens are launched, so returning from them reloads the entry once.
        if (refresh) {
            getDataFromService();
            refresh = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a pending stored toast so it does not linger over the next screen.
        if (myToast != null)
            myToast.cancel();
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("日程详情");
        mHeaderLayout.isShowRightText(true);
        mHeaderLayout.setRightText("操作");
        mHeaderLayout.setRightTextSize(16);
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the right text view inside the header rather than to
                // the view passed to onClick.
                View textView = mHeaderLayout.findViewById(R.id.right_sure_text);
                showMenuPop(textView);
            }
        });
        // The header's delete slot is reused as the finish ("完成") button; fillListHeader decides
        // whether it is shown.
        mHeaderLayout.setDeleteText("完成");
        mHeaderLayout.setDeleteTextSize(16);
        mHeaderLayout.setDeleteTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raised so that onResume reloads the entry after the status screen closes,
                // picking up the new status.
                refresh = true;
                //设置动态状态
                Intent intent = new Intent(DynamicDetailActivity.this, SetDynamicStaActivity.class);
                // The status screen receives the schedule number and the id of the responsible
                // person, both taken from the current entry.
                intent.putExtra("scheduleno", currentDynamicInfoBean.no);
                intent.putExtra("responsorid", currentDynamicInfoBean.id);
                startActivity(intent);
            }
        });
    }

    private void initBodyView() {
        // dynamicdetail_header is a floating comment bar in the activity layout, separate from the
        // list header; the scroll listener in loadListHeader toggles it.
        dynamicdetail_header = (RelativeLayout) findViewById(R.id.dynamicdetail_header);
        dynamicdetail_replynum = (TextView) findViewById(R.id.dynamicdetail_replynum);

        listview = (ListView) findViewById(R.id.dynamicdetail_list);
        // The header is added before setAdapter; on older Android versions addHeaderView after
        // setAdapter is not allowed.
        loadListHeader();
        mDynamicAdapter = new DynamicCommentAdapter(this, rows);
        listview.setAdapter(mDynamicAdapter);
        setListviewListener();
        dynamicdetail_comment = (EmotionEditText) findViewById(R.id.dynamicdetail_comment);

        dynamicdetail_reply = (Button) findViewById(R.id.dynamicdetail_reply);
        dynamicdetail_reply.setOnClickListener(this);
    }

    private void loadListHeader() {
        // Inflated with a null parent because ListView attaches it as a header itself.
        View listHeader = LayoutInflater.from(this).inflate(R.layout.dynamicdetail_list_header_layout, null);
        initListHeader(listHeader);
        listview.addHeaderView(listHeader);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The sticky bar appears once both the header (position 0) and the first comment
                // (position 1) have scrolled off. For example, firstVisibleItem 0 or 1 hides it
                // and 2 shows it.
                if (firstVisibleItem > 1) {
                    dynamicdetail_header.setVisibility(View.VISIBLE);
                } else {
                    dynamicdetail_header.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setListviewListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Taps on the header or on an empty list are ignored.
                if (position == 0 || rows.size() == 0)
                    return;
                DynamicCommentInfoBean clickbean = rows.get(position - 1);
                commentInfoBean.commentNo = clickbean.commentNo;
                // The hint shows whom the reply addresses, for example "回复Tom：" when Tom's comment
                // is tapped.
                commentInfoBean.tasktitle = "回复" + clickbean.commenter + "：";
                dynamicdetail_comment.setHint(commentInfoBean.tasktitle);
                commentInfoBean.be_commenterId = clickbean.commenterId;
                commentInfoBean.be_commenter = clickbean.commenter;
                // Raises the reply level by one: tapping a type "0" comment drafts a type "1"
                // reply, and tapping a "1" drafts a "2". A tapped "2" or any other type leaves the
                // draft's previous commentType unchanged.
                if (clickbean.commentType.equals("0")) {
                    commentInfoBean.commentType = "1";
                } else if (clickbean.commentType.equals("1")) {
                    commentInfoBean.commentType = "2";
                }
                // Focuses the input and opens the keyboard after the 100 ms delay in
                // onFocusChanged.
                onFocusChanged(true);
            }
        });
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only the user's own comments open the delete menu. The handler returns true in
                // every case, so the long press is always consumed.
                if (position == 0 || rows.size() == 0 || !rows.get(position - 1).commenterId.equals(userid))
                    return true;
                showPopupWindow(position - 1);
                return true;
            }
        });
    }

    private void clearComment() {
        // Resets the draft to a top-level comment and empties the input; tasktitle, scheduleno and
        // the commenter fields are left as they are.
        commentInfoBean.commentType = "0";
        commentInfoBean.commentNo = "";
        commentInfoBean.content = "";
        commentInfoBean.be_commenterId = "";
        commentInfoBean.be_commenter = "";
        commentInfoBean.content = "";
        dynamicdetail_comment.setHint("");
        dynamicdetail_comment.setText("");
    }

    private void initListHeader(View header) {
        // All lookups are scoped to the header view, so the dynamicdetail_replynum found here is
        // distinct from the one in the activity layout.
        dynamicdetail_content = (TextView) header.findViewById(R.id.dynamicdetail_content);
        dynamicdetail_important = (ImageView) header.findViewById(R.id.dynamicdetail_important);
        dynamicdetail_manager = (TextView) header.findViewById(R.id.dynamicdetail_manager);
        dynamicdetail_address = (TextView) header.findViewById(R.id.dynamicdetail_address);
        dynamicdetail_state = (TextView) header.findViewById(R.id.dynamicdetail_state);
        dynamicdetail_time = (TextView) header.findViewById(R.id.dynamicdetail_time);
        dynamicdetail_alert = (TextView) header.findViewById(R.id.dynamicdetail_alert);
        dynamicdetail_repeatway = (TextView) header.findViewById(R.id.dynamicdetail_repeatway);
        dynamicdetail_project = (TextView) header.findViewById(R.id.dynamicdetail_project);
        dynamicdetail_client = (TextView) header.findViewById(R.id.dynamicdetail_client);
        dynamicdetail_finishcontent_space= header.findViewById(R.id.dynamicdetail_finishcontent_space);
        dynamicdetail_finishcontent_lnr = (LinearLayout) header.findViewById(R.id.dynamicdetail_finishcontent_lnr);
        dynamicdetail_finishcontent=(TextView) header.findViewById(R.id.dynamicdetail_finishcontent);

        dynamic_participant_lnr = (LinearLayout) header.findViewById(R.id.dynamic_participant_lnr);
        dynamic_participant_space = header.findViewById(R.id.dynamic_participant_space);
        dynamic_participant = (TextView) header.findViewById(R.id.dynamic_participant);
        dynamic_gridview = (ExpandGridView) header.findViewById(R.id.dynamic_gridview);
        // One adapter instance is kept and refilled by fillListHeader through setList on each
        // reload.
        participantAdapter = new ParticipantAdapter(this);
        dynamic_gridview.setAdapter(participantAdapter);
        dynamicdetail_listheader_replynum = (TextView) header.findViewById(R.id.dynamicdetail_replynum);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.dynamicdetail_reply://发送评论
                sendDynamicComment();
                break;
            default:
                break;
        }
    }

    //设置评论数目
    private void setCommentNum() {
        // The count is written to both the header label and the floating bar. When rows is empty
        // neither label changes, so both keep their previous text.
        if (rows.size() != 0) {
            dynamicdetail_listheader_replynum.setText("评论 （" + rows.size() + "）");
            dynamicdetail_replynum.setText("评论 （" + rows.size() + "）");
        }
    }

    private void fillListHeader(DynamicInfoBean currentDynamicInfoBean) {
        //完成日程
        if (currentDynamicInfoBean.createrid.equals(userid) || currentDynamicInfoBean.id.equals(userid)) {
            if (!currentDynamicInfoBean.status.contains("2")) {
                mHeaderLayout.isShowDeleteText(true);
            } else {
                mHeaderLayout.isShowDeleteText(false);
            }
        } else {
            mHeaderLayout.isShowDeleteText(false);
        }
        dynamicdetail_content.setText(currentDynamicInfoBean.content);
        String imp = SplitUtil.getIdBy1(currentDynamicInfoBean.important);
        // The importance code from SplitUtil.getIdBy1 picks the icon: "3" red, "2" orange, "1"
        // blue. Any other value leaves the previous drawable in place.
        if (imp.equals("3")) {
            dynamicdetail_important.setImageDrawable(getResources().getDrawable(R.drawable.dyanmic_red));
        } else if (imp.equals("2")) {
            dynamicdetail_important.setImageDrawable(getResources().getDrawable(R.drawable.dyanmic_orange));
        } else if (imp.equals("1")) {
            dynamicdetail_important.setImageDrawable(getResources().getDrawable(R.drawable.dyanmic_blue));
        }
        dynamicdetail_manager.setText(currentDynamicInfoBean.name);
        // An empty location is shown as "无".
        dynamicdetail_address.setText(TextUtils.isEmpty(currentDynamicInfoBean.location) ? "无" : currentDynamicInfoBean.location);
        dynamicdetail_state.setText(SplitUtil.getNameBy1(currentDynamicInfoBean.status));
        // The completion-notes section is made visible when the status contains "2"; nothing here
        // hides it again.
        if(currentDynamicInfoBean.status.contains("2")){
            dynamicdetail_finishcontent_space.setVisibility(View.VISIBLE);
            dynamicdetail_finishcontent_lnr.setVisibility(View.VISIBLE);
            dynamicdetail_finishcontent.setText(currentDynamicInfoBean.finishcontent);
        }

        dynamicdetail_time.setText(DateUtil.getDateForMinute(currentDynamicInfoBean.dayStartTime) + " 至 " + DateUtil.getDateForMinute(currentDynamicInfoBean.dayEndTime));
        if (TextUtils.isEmpty(SplitUtil.getIdBy1(currentDynamicInfoBean.remindtime))) {//不提醒时，只显示“邮件”或则“短信”，不显示“不提醒”
            // When remindtime has no id part, only the reminder way is shown; otherwise the time
            // name and the way name are joined with three spaces.
            dynamicdetail_alert.setText(SplitUtil.getNameBy1(currentDynamicInfoBean.remindway));
        } else {
            dynamicdetail_alert.setText(SplitUtil.getNameBy1(currentDynamicInfoBean.remindtime) + "   " + SplitUtil.getNameBy1(currentDynamicInfoBean.remindway));
        }
        // Shows the repeat-mode name followed by the repeat end time, formatted to the minute.
        dynamicdetail_repeatway.setText(SplitUtil.getNameBy1(currentDynamicInfoBean.repeatway) + "   " + DateUtil.getDateForMinute(currentDynamicInfoBean.endrepeattime));
        dynamicdetail_project.setText(currentDynamicInfoBean.projectname);
        dynamicdetail_client.setText(currentDynamicInfoBean.customername);
        // The participants JSON string becomes the grid list, and the whole section is hidden when
        // the list is empty.
        parts = UserUtil.parseJsonArray2ParticipantList(currentDynamicInfoBean.participants);
        participantAdapter.setList(parts);
        if (parts.size() > 0) {
            dynamic_participant_lnr.setVisibility(View.VISIBLE);
            dynamic_participant.setText("（共" + parts.size() + "人）");
            dynamic_participant_space.setVisibility(View.VISIBLE);
        } else {
            dynamic_participant_lnr.setVisibility(View.GONE);
            dynamic_participant_space.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the edit screen is started for a result, with request code 0. On RESULT_OK the
        // returned scheduleno replaces the key before reloading, so later requests use that
        // number.
        if (resultCode == RESULT_OK) {
            currentDynamicInfoBean.no = data.getStringExtra("scheduleno");
            getDataFromService();
        }
    }

    private void showPopupWindow(final int selected) {
        // The menu has a single entry, so onItemClick ignores its position and deletes the rows
        // index captured at the long press.
        final String[] menu = {"删除评论"};
        CenterPopupWindow mCenterMenu = new CenterPopupWindow();
        mCenterMenu.showPopupWindow(DynamicDetailActivity.this, mHeaderLayout, menu, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                deleteDynamicComment(selected);
            }
        });
    }

    private void showMenuPop(View textView) {
        /** 弹出菜单栏 */
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.dimen_120dp), getResources().getDisplayMetrics());
        final List<PopupMenuItem> items = new ArrayList<PopupMenuItem>();
        // The edit item follows the same rule as the finish button: creator or responsible person,
        // with a status not containing "2".
        if (currentDynamicInfoBean.createrid.equals(userid) || currentDynamicInfoBean.id.equals(userid)) {
            if (!currentDynamicInfoBean.status.contains("2")) {
                items.add(new PopupMenuItem("bj", R.drawable.bjrc, "编辑", 0));
            }
        }

        // The follow item is always present, and its label reflects the current state: "取消关注" when
        // following is "1", otherwise "关注".
        items.add(new PopupMenuItem("gz", R.drawable.gzrc, currentDynamicInfoBean.following.equals("1") ? "取消关注" : "关注", 0));

        new PopupMenu().showPopupWindow(this, textView, width, 2, items, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Menu actions are matched by each item's key, not its position, because the edit
                // item may be absent and shift the positions.
                if (items.get(position).no.equals("bj")) {
                    // Raised before the edit screen opens so that onResume reloads on return.
                    refresh = true;
                    Intent intent = new Intent(DynamicDetailActivity.this, DynamicAddActivity.class);
                    intent.putExtra("edit", true);
                    intent.putExtra("DynamicInfoBean", currentDynamicInfoBean);
                    startActivityForResult(intent, 0);
                } else if (items.get(position).no.equals("gz")) {//关注
                    updateFollowingSchedule();
                } else if (items.get(position).no.equals("wc")) {//完成日程
                    refresh = true;
                    Intent intent = new Intent(DynamicDetailActivity.this, SetDynamicStaActivity.class);
                    intent.putExtra("scheduleno", currentDynamicInfoBean.no);
                    intent.putExtra("responsorid", currentDynamicInfoBean.id);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, if the focused view is an EditText and the touch lands above it, the
        // keyboard is hidden and the draft is cleared. The event is then dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                onFocusChanged(false);
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions are first offered to the window's superDispatchGenericMotionEvent. If it
        // consumes them, true is returned and normal dispatch is skipped.
        if (getWindow().superDispatchGenericMotionEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onFocusChanged(final boolean b) {
        // Runs the keyboard change 100 ms later on a Handler created on the calling thread, which
        // here is the UI thread from touch and click callbacks.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) dynamicdetail_comment.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if (b) {
                    dynamicdetail_comment.requestFocus();
                    // Toggles the soft input. If the keyboard is already showing, this call can
                    // close it instead of opening it.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    // Hiding also calls clearComment, so tapping above the input discards both the
                    // typed text and any reply target.
                    clearComment();
                    imm.hideSoftInputFromWindow(dynamicdetail_comment.getWindowToken(), 0);
                }
            }
        }, 100);
    }

    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            // The top edge is moved up by 50 px, so touches just above the field still count as
            // inside. Only this edge decides. For example, with the field at window y 1500 the
            // limit is 1450, so a touch at y 1400 returns true and one at y 1460 returns false.
            int top = leftTop[1] - 50;
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getY() < top) {
                // 点击位置在输入框上方，隐藏键盘
                return true;
            } else {
                return false;
            }
        }
        return false;
    }


    /**
     * Starts false, but onCreate sets it to true, so the first onResume always fetches.
     */
    private boolean refresh = false;

    /**
     * 获取日程详情
     */
    private void getDataFromService() {
        if (myToast != null) {
            myToast.cancel();
        }
        // One dialog is created lazily and shared by all four requests.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("scheduleno", currentDynamicInfoBean.no);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("scheGetScheduleInfo"),
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        Log.e(TAG, "response = " + responseInfo.result);
                        // Passes the raw body to parseResponse, which rebuilds both the header and
                        // the comment rows from this single response.
                        parseResponse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        progressDialog.dismiss();
                        myToast = Toast.makeText(DynamicDetailActivity.this, R.string.request_failed, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    private void parseResponse(String result) {
        // An empty body is ignored completely, so rows and the views keep their old contents.
        if (!TextUtils.isEmpty(result)) {
            try {
                // rows is cleared before the body is checked. A "fail" result returns early with
                // rows already empty and skips the adapter update and the count.
                rows.clear();
                JSONObject jsonObject = new JSONObject(result);
                if (currentDynamicInfoBean == null) {
                    currentDynamicInfoBean = new DynamicInfoBean();
                }
                if (jsonObject.getString("result").equals("fail")) {
                    return;
                } else {
                    JSONObject infoObject = jsonObject.getJSONObject("info");
                    //日程信息
                    currentDynamicInfoBean.content = infoObject.optString("content");
                    currentDynamicInfoBean.location = infoObject.optString("location");
                    // The server's responsorid becomes id, which the permission checks compare
                    // with userid and the status screen receives as responsorid.
                    currentDynamicInfoBean.id = infoObject.optString("responsorid");
                    currentDynamicInfoBean.name = infoObject.optString("responsorname");
                    currentDynamicInfoBean.participants = infoObject.optString("participants");
                    // allDay keeps only the id part returned by SplitUtil.getIdBy1, unlike
                    // important, remindway and the other coded fields, which are stored raw and
                    // split when displayed.
                    currentDynamicInfoBean.allDay = SplitUtil.getIdBy1(infoObject.optString("allday"));
                    currentDynamicInfoBean.dayStartTime = infoObject.optString("starttime");
                    currentDynamicInfoBean.dayEndTime = infoObject.optString("endtime");
                    currentDynamicInfoBean.important = infoObject.optString("important");
                    currentDynamicInfoBean.remindway = infoObject.optString("remindway");
                    currentDynamicInfoBean.remindtime = infoObject.optString("remindtime");
                    currentDynamicInfoBean.repeatway = infoObject.optString("repeatway");
                    currentDynamicInfoBean.endrepeattime = infoObject.optString("endrepeattime");
                    currentDynamicInfoBean.customername = infoObject.optString("customername");
                    currentDynamicInfoBean.customerid = infoObject.optString("customerno");
                    currentDynamicInfoBean.projectname = infoObject.optString("projectname");
                    currentDynamicInfoBean.projectno = infoObject.optString("projectno");
                    currentDynamicInfoBean.participants = infoObject.optString("participants");
                    currentDynamicInfoBean.status = infoObject.optString("status");
                    currentDynamicInfoBean.finishcontent = infoObject.optString("finishcontent");
                    // The header is filled before the comments are parsed, so a failure in the
                    // comment loop still leaves the header updated.
                    fillListHeader(currentDynamicInfoBean);
                }
                //评论信息
                JSONArray jsonArray = jsonObject.optJSONArray("comments");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject itemObject = jsonArray.getJSONObject(j);
                    DynamicCommentInfoBean infoBean = new DynamicCommentInfoBean();
                    infoBean.scheduleno = itemObject.optString("no");
                    infoBean.commentNo = itemObject.optString("commentno");
                    infoBean.commenter = itemObject.optString("commenter");
                    infoBean.commenterId = itemObject.optString("commenterid");
                    infoBean.be_commenter = itemObject.optString("be_commenter");
                    infoBean.be_commenterId = itemObject.optString("_commenterid");
                    infoBean.content = itemObject.optString("content");
                    infoBean.commentType = itemObject.optString("commenttype");
                    // The server's time is reformatted to the second for display.
                    infoBean.time = DateUtil.getDateForSecond(itemObject.optString("time"));
                    rows.add(infoBean);
                }
            } catch (Exception e) {
                // Any parse error is only printed, and execution continues to the adapter update.
                e.printStackTrace();
            }
            // The adapter is refreshed and the count recomputed after every non-empty response,
            // including a partial one.
            mDynamicAdapter.setListData(rows);
            setCommentNum();
        }
    }

    /**
     * 日程关注或取消关注
     */
    private void updateFollowingSchedule() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("scheduleno", currentDynamicInfoBean.no);
        // The action is chosen from the current flag: "1" sends unfollow, and any other value
        // sends follow.
        params.addBodyParameter("handletype", currentDynamicInfoBean.following.equals("1") ? "unfollow" : "follow");
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("scheUpdateFollowingSchedule"),
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        // Success is detected by a substring match on the raw body, not by parsing
                        // JSON.
                        if (responseInfo.result.contains("success")) {
                            // Flips the local flag so the menu label and the next request match.
                            // For example, following "0" sends follow, becomes "1", and shows
                            // "关注成功".
                            currentDynamicInfoBean.following = currentDynamicInfoBean.following.contains("1") ? "0" : "1";
                            DynamicHomeActivity.fresh = true;
                            // These toasts are not stored in myToast, so onPause does not cancel
                            // them.
                            Toast.makeText(DynamicDetailActivity.this, currentDynamicInfoBean.following.equals("1") ? "关注成功" : "取消关注成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DynamicDetailActivity.this, currentDynamicInfoBean.following.equals("1") ? "关注失败" : "取消关注失败", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        progressDialog.dismiss();
                        Toast.makeText(DynamicDetailActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 发表评论或回复
     */
    private void sendDynamicComment() {
        commentInfoBean.content = dynamicdetail_comment.getText().toString();
        // An empty input shows a toast and returns before any dialog or request.
        if (TextUtils.isEmpty(commentInfoBean.content)) {
            myToast = Toast.makeText(this, "请填写评论！", Toast.LENGTH_SHORT);
            myToast.show();
            return;
        }
        if (myToast != null) {
            myToast.cancel();
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("scheduleno", currentDynamicInfoBean.no);
        params.addBodyParameter("content", commentInfoBean.content);
        // no carries the commentNo of the comment being replied to; for a top-level draft from
        // initComment it is the bean's default value. sendtype carries commentType "0", "1" or
        // "2".
        params.addBodyParameter("no", commentInfoBean.commentNo);
        params.addBodyParameter("sendtype", commentInfoBean.commentType);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("scheAddMyComment"),
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        Log.e("result", responseInfo.result);
                        if (responseInfo.result.contains("success")) {
                            try {
                                DynamicCommentInfoBean addcomment = new DynamicCommentInfoBean();
                                // The new row is built from the draft, then given the server's
                                // commentno and the local current time, so it appears without a
                                // reload.
                                addcomment.cloneObject(commentInfoBean);
                                JSONObject object = new JSONObject(responseInfo.result);
                                // If the body has no "commentno", getString throws before
                                // rows.add, and no row is added.
                                addcomment.commentNo = object.getString("commentno");
                                addcomment.time = DateFormatUtil.getNowTimeString();
                                rows.add(addcomment);
                                mDynamicAdapter.setListData(rows);
                                dynamicdetail_comment.setText("");
                                // With the header at position 0, the last comment sits at list
                                // position rows.size(). For example, 3 comments occupy positions 1
                                // to 3, so the list scrolls to 3.
                                listview.smoothScrollToPosition(rows.size());
                                setCommentNum();
                                // The draft is reset after a successful send, so the next comment
                                // is top-level unless another row is tapped.
                                initComment();
                                DynamicHomeActivity.fresh = true;
                                myToast = Toast.makeText(DynamicDetailActivity.this, "评论成功", Toast.LENGTH_SHORT);
                                myToast.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            myToast = Toast.makeText(DynamicDetailActivity.this, "评论失败", Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        progressDialog.dismiss();
                        myToast = Toast.makeText(DynamicDetailActivity.this, R.string.request_failed, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    /**
     * 删除评论
     */
    private void deleteDynamicComment(final int selected) {
        if (myToast != null) {
            myToast.cancel();
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        // selected is the rows index captured at the long press, which was already shifted down by
        // one from the list position.
        params.addBodyParameter("no", rows.get(selected).commentNo);
        // Only two delete types are sent: "0" for a top-level comment and "1" for any reply, so
        // stored types "1" and "2" both go as "1".
        params.addBodyParameter("commenttype", rows.get(selected).commentType.equals("0") ? "0" : "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("scheDeleteMyComment"),
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        if (responseInfo.result.contains("success")) {
                            myToast = Toast.makeText(DynamicDetailActivity.this, "评论删除成功", Toast.LENGTH_SHORT);
                            myToast.show();
                            // On success the row is removed locally by that index without
                            // refetching, and the count is then recomputed.
                            rows.remove(selected);
                            mDynamicAdapter.setListData(rows);
                            DynamicHomeActivity.fresh = true;
                            setCommentNum();
                        } else {
                            myToast = Toast.makeText(DynamicDetailActivity.this, "评论删除失败", Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        progressDialog.dismiss();
                        myToast = Toast.makeText(DynamicDetailActivity.this, R.string.request_failed, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

}
