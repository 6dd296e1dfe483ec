/*
 * Summary tab hosted by EventDetailActivity that shows an event's content, source, category,
 * project, degree, attachments, participants and its latest comments. onCreate takes the event
 * number from the arguments, and onAttach keeps the host activity, whose loaded detail entity and
 * user id drive everything shown. onCreateView fills the views at once if the entity is already
 * loaded; otherwise they stay empty until initData is called. Every onResume refetches page one of
 * the comments, three at most, and updates the count header, the "more" link and the list. Tapping
 * an attachment opens it through FileOpenUtil. Tapping a participant who refused opens the refusal
 * approval screen, but only for the event creator or that participant.
 */
package net.telvonix.ycfd.ui.evnet;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.AVUser;
import net.telvonix.ycfd.entity.EventCommentEntity;
import net.telvonix.ycfd.service.CacheService;
import net.telvonix.ycfd.service.UserService;
import net.telvonix.ycfd.ui.filemanager_activity.FileOpenUtil;
import net.telvonix.ycfd.ui.view.CircleImageView;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.ExpandGridView;
import net.telvonix.ycfd.ui.view.ExpandListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SurveyFragment extends Fragment {

    /**
     * Host activity set in onAttach; source of the event detail entity and the current user id
     * read throughout.
     */
    private EventDetailActivity eventDetailActivity;
    @ViewInject(R.id.event_content)
    private TextView event_content;
    @ViewInject(R.id.event_from)
    private TextView event_from;
    @ViewInject(R.id.event_type)
    private TextView event_type;
    @ViewInject(R.id.event_category)
    private TextView event_category;
    @ViewInject(R.id.project_name)
    private TextView project_name;
    @ViewInject(R.id.project_period)
    private TextView project_period;
    @ViewInject(R.id.event_jinyao)
    private TextView event_jinyao;
    @ViewInject(R.id.attach_file_line)
    private View attach_file_line;
    @ViewInject(R.id.attach_file)
    private ExpandListView attach_file;
    @ViewInject(R.id.participant_line)
    private View participant_line;
    @ViewInject(R.id.participant_lnr)
    private LinearLayout participant_lnr;
    @ViewInject(R.id.eventparticipant_gridview)
    private ExpandGridView eventparticipant_gridview;
    @ViewInject(R.id.view2)
    private View view2;
    @ViewInject(R.id.survey_listview)
    private ExpandListView survey_listview;
    @ViewInject(R.id.view4)
    private View view4;
    @ViewInject(R.id.survey_listview_comment)
    private TextView survey_listview_comment;
    @ViewInject(R.id.survey_listview_more)
    private TextView survey_listview_more;
    @ViewInject(R.id.view6)
    private View view6;

    /**
     * Participant data read directly by ParticipantAdapter. initData may replace this reference
     * with a freshly parsed list, and the adapter picks up the new one because it reads the field
     * on every call.
     */
    private ArrayList<Participant> parts = new ArrayList<>();
    /**
     * Attachment data handed to AttachmentAdapter when it is built, so initData refills this same
     * instance instead of reassigning it.
     */
    private ArrayList<AttachmentBean> list = new ArrayList<>();

    private String eventNo;
    private AttachmentAdapter adapter;
    private ParticipantAdapter participantAdapter;
    private App app;
    /**
     * Comment rows, cleared and refilled on every comment response and shared with the comment
     * adapter.
     */
    private List<EventCommentEntity> rows = new ArrayList<EventCommentEntity>();
    private Toast myToast = null;
    private EventDetailCommentAdapter mAdapter;
    /**
     * Becomes true after the first comment response parses without error and is never reset in
     * this class.
     */
    public boolean parseDataFinish = false; //解析数据完成
    private CustomProgressDialog progressDialog;
    @ViewInject(R.id.scroll_view)
    private ScrollView scroll_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the "eventno" argument is absent, eventNo stays null and is sent that way in the
        // comment request.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("eventno")) {
                eventNo = bundle.getString("eventno");
                Log.d("FragmentTest", "testData==" + eventNo);
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an EventDetailActivity, otherwise this cast throws ClassCastException.
        eventDetailActivity = (EventDetailActivity) activity;
        app = (App) eventDetailActivity.getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_survey, null);
        ViewUtils.inject(this, view);

        initView();
        // Fills the views only if the host has already loaded the event detail; initData also
        // dereferences that entity, so it must not run while it is null.
        if (eventDetailActivity.eventDetailEntity != null)
            initData();

        return view;
    }

    private void initView() {
        adapter = new AttachmentAdapter(eventDetailActivity, list);
        attach_file.setAdapter(adapter);
        attach_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                FileOpenUtil.openFileDialog(eventDetailActivity,list.get(i).toFileEntity(),"eventdoc",-100);
            }
        });


        participantAdapter = new ParticipantAdapter();
        eventparticipant_gridview.setAdapter(participantAdapter);
        eventparticipant_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the approval screen only when this participant's refusal flag is "1" and
                // the viewer is the event creator or that participant. For example, the creator
                // tapping a refused participant opens it, while a third participant tapping the
                // same item gets no response.
                if ("1".equals(parts.get(position).getEventrefuse()) && (eventDetailActivity.eventDetailEntity.eventcreatorid.equals(eventDetailActivity.userId) ||
                        parts.get(position).getUserid().equals(eventDetailActivity.userId))) {
                    Intent intent = new Intent(eventDetailActivity, EventRefuseApproveActivity.class);
                    intent.putExtra("eventno", eventDetailActivity.eventDetailEntity.eventno);
                    intent.putExtra("handleuserid", parts.get(position).getUserid());
                    intent.putExtra("handleusername", parts.get(position).getUsername());
                    intent.putExtra("groupid", eventDetailActivity.eventDetailEntity.groupid);
                    intent.putExtra("eventcreatorid", eventDetailActivity.eventDetailEntity.eventcreatorid);
                    startActivity(intent);
                }
            }
        });
        //绑定评论
        survey_listview_more.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(eventDetailActivity, EventCommetActivity.class);
                intent.putExtra("eventno", eventNo);
                startActivity(intent);
            }
        });
        // The comment adapter is bound to rows once here, and later responses pass the refilled
        // list back to it.
        mAdapter = new EventDetailCommentAdapter(eventDetailActivity);
        mAdapter.setList(rows);
        survey_listview.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on each resume lets the list show comments added on the full comment screen
        // after the user returns.
        getCommentDataFromService();
    }

    public void initData() {
        // Clears participants first, so an event with no participants leaves an empty grid that is
        // then hidden.
        parts.clear();
        event_content.setText(eventDetailActivity.eventDetailEntity.eventcontent);
        event_from.setText(eventDetailActivity.eventDetailEntity.eventfrom);
        event_category.setText(eventDetailActivity.eventDetailEntity.eventcategory);
        project_name.setText(eventDetailActivity.eventDetailEntity.projectname);
        project_period.setText(eventDetailActivity.eventDetailEntity.projectperiod);
        event_jinyao.setText(eventDetailActivity.eventDetailEntity.eventdegree);
        try {
            // Attachments are parsed twice: org.json checks the array's length, then fastjson maps
            // it to AttachmentBean. Both arrays share one try block, so a parse failure here also
            // skips the participant parsing.
            JSONArray jsonArray = new JSONArray(eventDetailActivity.eventDetailEntity.attachments);
            Log.d("SurveyFragment", eventDetailActivity.eventDetailEntity.attachments);
            if (jsonArray != null && jsonArray.length() > 0) {
                ArrayList<AttachmentBean> tmpList = (ArrayList<AttachmentBean>) JSON.parseArray(jsonArray.toString(), AttachmentBean.class);
                list.clear();
                list.addAll(tmpList);
            } else {
                // The attachment row is hidden when there are no attachments, and nothing in this
                // class shows it again.
                attach_file_line.setVisibility(View.GONE);
            }

            JSONArray jsonArray1 = new JSONArray(eventDetailActivity.eventDetailEntity.participants);
            if (jsonArray1 != null && jsonArray1.length() > 0) {
                ArrayList<Participant> tmpList = (ArrayList<Participant>) JSON.parseArray(jsonArray1.toString(), Participant.class);
                parts = tmpList;
            } else {
                participant_line.setVisibility(View.GONE);
                participant_lnr.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a parse exception, so both lists redraw with whatever they hold at that
        // point.
        adapter.notifyDataSetChanged();
        participantAdapter.notifyDataSetChanged();
    }

    public class ParticipantAdapter extends BaseAdapter {

        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        @Override
        public int getCount() {
            return parts.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call builds a fresh row view from the layout.
            View view = LayoutInflater.from(eventDetailActivity).inflate(R.layout.eventcreate_participant_item_layout,
                    null);
            CircleImageView iconImageView = (CircleImageView) view.findViewById(R.id.participant_icon);
            TextView tagTextView = (TextView) view.findViewById(R.id.participant_tag);
            TextView participant_refuse = (TextView) view.findViewById(R.id.participant_refuse);
            Participant bean = parts.get(position);
            AVUser tempUser = null;
            // A failed user lookup or avatar load is caught, so the participant's name is still
            // shown.
            try {
                tempUser = CacheService.lookupUserByUserId(bean.getUserid());
                UserService.displayAvatar(tempUser, iconImageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tagTextView.setText(bean.getUsername());

            // The refusal marker appears on every participant flagged "1" when the creator is
            // viewing, and otherwise only on the viewer's own item. When the flag is empty, the
            // layout's default visibility stays in place.
            if (eventDetailActivity.eventDetailEntity.eventcreatorid.equals(eventDetailActivity.userId)) {//创建人页面
                if (!TextUtils.isEmpty(parts.get(position).getEventrefuse())) {
                    participant_refuse.setVisibility(parts.get(position).getEventrefuse().equals("1") ? View.VISIBLE : View.GONE);
                }
            } else {
                if (!TextUtils.isEmpty(parts.get(position).getEventrefuse())) {//非创建人页面
                    if (parts.get(position).getUserid().equals(eventDetailActivity.userId) && parts.get(position).getEventrefuse().equals("1"))
                        participant_refuse.setVisibility(View.VISIBLE);
                    else
                        participant_refuse.setVisibility(View.GONE);
                }
            }
            return view;
        }

        class ViewHolder {
            public TextView ownerTextView;
            public CircleImageView headerImageView;
            public RelativeLayout relativeLayout1;
        }
    }

    /**
     * 拉取评论数据
     */
    private void getCommentDataFromService() {
        HttpUtils httpUtils = new HttpUtils();
        // Requests the first page with a limit of three, which is why the summary shows at most
        // three comments.
        RequestParams params = app.getParams_2();
        params.addBodyParameter("eventno", eventNo);
        params.addBodyParameter("page", "1");
        params.addBodyParameter("limit", "3");
        // This URL with query parameters is only written to the log; the request itself goes to
        // the base URL with the body parameters above.
        String url = app.getUrl("getEventCommentList") + "?orgno=2&userid=SYS&page=1&limit=3&eventno=" + eventNo;
        Log.e("url", url);

        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getEventCommentList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("result", "getCommentDataFromService response = " + responseInfo.result);
                parseCommentResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure only a toast appears, and the list keeps the comments it already had.
                myToast = Toast.makeText(eventDetailActivity, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    /**
     * 处理评论返回数据
     *
     * @param result
     */
    private void parseCommentResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                // Rows are cleared before parsing. If parsing throws after this point, setList is
                // skipped and rows stays empty or partly filled.
                rows.clear();
                JSONObject jsonObject = new JSONObject(result);
                // total arrives as a string. A missing value becomes "" and throws
                // NumberFormatException, which the catch below absorbs.
                int total = Integer.parseInt(jsonObject.optString("total"));

                // With a total of 0 the header reads "评价 (无)" and the "more" link is hidden. With
                // a total of 7 it reads "评价 (7)" and the link is shown, even though at most three
                // rows are listed.
                if (total == 0) {
                    survey_listview_more.setVisibility(View.GONE);
                    survey_listview_comment.setText("评价 (无)");
                } else {
                    survey_listview_comment.setText("评价 (" + total + ")");
                    survey_listview_more.setVisibility(View.VISIBLE);
                }
                JSONArray jsonArray = jsonObject.getJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    EventCommentEntity bean = new EventCommentEntity();
                    bean.commentno = jsonObject1.optString("commentno");
                    bean.commentDsc = jsonObject1.optString("commentDsc");
                    bean.commentDate = jsonObject1.optString("commentDate");
                    bean.commentUsername = jsonObject1.optString("commentUsername");
                    rows.add(bean);
                }
                mAdapter.setList(rows);
                parseDataFinish = true;
                scrollToTop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void scrollToTop() {
        // Posting places the scroll in a later message on this thread's queue instead of running
        // it at once, after the list update made in the current pass.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scroll_view.fullScroll(View.FOCUS_UP);
            }
        });
    }

}
