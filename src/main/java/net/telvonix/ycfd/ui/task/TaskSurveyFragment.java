/*
 * Shows a read-only summary of the task held in the hosting TaskDetailActivity's taskDetailEntity.
 * onAttach keeps the host activity and its App, onCreateView injects the annotated views, and
 * initView sets up the attachment list and participant grid adapters. initData then copies the
 * entity's fields into the text views, the participant grid and the attachment list, and most
 * empty fields show "无". Because the injected views and adapters only exist after onCreateView,
 * initData must not run before it; onCreateView calls initData itself only when the entity is
 * already non-null. scrollToTop posts a scroll of the outer ScrollView back to its top.
 */
package net.telvonix.ycfd.ui.task;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.dynamic.ParticipantAdapter;
import net.telvonix.ycfd.ui.evnet.AttachmentAdapter;
import net.telvonix.ycfd.ui.evnet.AttachmentBean;
import net.telvonix.ycfd.ui.evnet.Participant;
import net.telvonix.ycfd.ui.filemanager_activity.FileOpenUtil;
import net.telvonix.ycfd.ui.view.ExpandGridView;
import net.telvonix.ycfd.ui.view.ExpandListView;
import net.telvonix.ycfd.util.UserUtil;

import org.json.JSONArray;

public class TaskSurveyFragment extends Fragment {
    @ViewInject(R.id.task_excutor)
    private TextView task_excutor;
    @ViewInject(R.id.task_plandate)
    private TextView task_plandate;
    @ViewInject(R.id.task_planexpand)
    private TextView task_planexpand;
    @ViewInject(R.id.task_realdate)
    private TextView task_realdate;
    @ViewInject(R.id.task_realexpand)
    private TextView task_realexpand;
    @ViewInject(R.id.task_quality)
    private TextView task_quality;
    @ViewInject(R.id.task_approvestatus)
    private TextView task_approvestatus;
    @ViewInject(R.id.task_project_name)
    private TextView task_project_name;
    @ViewInject(R.id.task_product)
    private TextView task_product;
    @ViewInject(R.id.task_participant)
    private TextView task_participant;
    @ViewInject(R.id.task_gridview)
    private ExpandGridView task_gridview;
    @ViewInject(R.id.task_attach_file)
    private ExpandListView task_attach_file;
    @ViewInject(R.id.task_attach_file_line)
    private View task_attach_file_line;
    @ViewInject(R.id.task_gridview_lnr)
    private LinearLayout task_gridview_lnr;
    @ViewInject(R.id.scroll_view)
    private ScrollView scroll_view;
    /**
     * Set in onAttach by casting the host, so attaching this fragment to any other activity type
     * throws ClassCastException there.
     */
    private TaskDetailActivity taskDetailActivity;
    private AttachmentAdapter adapter;
    private ParticipantAdapter participantAdapter;
    /**
     * The click listener reads beans from this list by position, and initData refills it in place
     * with clear and addAll instead of assigning a new list, so the reference given to
     * AttachmentAdapter stays the same object.
     */
    private ArrayList<AttachmentBean> list = new ArrayList<AttachmentBean>();
    /**
     * Replaced wholesale by the parsed participant list in initData and then handed to
     * participantAdapter.
     */
    private ArrayList<Participant> parts = new ArrayList<Participant>();
    private ProgressDialog progressDialog;

    private App app;
    private Toast myToast = null;
    public boolean parseDataFinish = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        taskDetailActivity = (TaskDetailActivity) activity;
        app = (App) taskDetailActivity.getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_task_survey, null);
        // Injection has to come before initView and initData, because both dereference the
        // injected views.
        ViewUtils.inject(this, v);
        initView();
        // With no entity yet, the adapters are still created but every view keeps its layout text
        // until initData is called again from outside.
        if (taskDetailActivity.taskDetailEntity != null) {
            initData();
        }
        return v;
    }

    private void initView() {


        adapter = new AttachmentAdapter(taskDetailActivity, list);
        task_attach_file.setAdapter(adapter);
        task_attach_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's bean is converted with toFileEntity and passed to
                // FileOpenUtil.openFileDialog together with the fixed arguments shown.
                FileOpenUtil.openFileDialog(taskDetailActivity, list.get(position).toFileEntity(), "eventdoc", -100);
            }
        });

        participantAdapter = new ParticipantAdapter(taskDetailActivity);
        task_gridview.setAdapter(participantAdapter);
        // Keeps the grid from taking focus inside the scroll view.
        task_gridview.setFocusable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initProgress(String message) {
        progressDialog = new ProgressDialog(taskDetailActivity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage(message);
    }

    /**
     * Reads taskDetailActivity.taskDetailEntity without a null check, so callers must make sure it
     * is set and that onCreateView has already run.
     */
    public void initData() {
        //负责人
        task_excutor.setText(taskDetailActivity.taskDetailEntity.taskmanager);
        //计划日期
        if (!TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.taskstarttime) || !TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.taskendtime)) {
            task_plandate.setText(taskDetailActivity.taskDetailEntity.taskstarttime + "~" + taskDetailActivity.taskDetailEntity.taskendtime);
        }
        //计划用时
        task_planexpand.setText(taskDetailActivity.taskDetailEntity.taskhours + " 小时");
        //实际日期
        if (TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.taskactualstarttime) && TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.taskactualendtime)) {
            task_realdate.setText("无");
        } else {
            task_realdate.setText(taskDetailActivity.taskDetailEntity.taskactualstarttime + "~" + taskDetailActivity.taskDetailEntity.taskactualendtime);
        }
        //实际用时
        if (TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.taskactualhours)) {
            task_realexpand.setText("无");
        } else {
            task_realexpand.setText(taskDetailActivity.taskDetailEntity.taskactualhours + " 小时");
        }
        if (TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.projectname)) {
            task_project_name.setText("无");
        } else {
            task_project_name.setText(taskDetailActivity.taskDetailEntity.projectname);
        }
        //审批状态
        if (!TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.taskapprovestatus)) {
            task_approvestatus.setText(taskDetailActivity.taskDetailEntity.taskapprovestatus);
        }
        //质量要求
        if (TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.taskquality)) {
            task_quality.setText("无");
        } else {
            task_quality.setText(taskDetailActivity.taskDetailEntity.taskquality);
        }
        //任务成果
        if (TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.taskresult)) {
            task_product.setText("无");
        } else {
            task_product.setText(taskDetailActivity.taskDetailEntity.taskresult);
        }
        //参与人
        if (!TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.participants)) {
            task_gridview_lnr.setVisibility(View.VISIBLE);
            parts = UserUtil.parseJsonArray2ParticipantList(taskDetailActivity.taskDetailEntity.participants);
            participantAdapter.setList(parts);
            if(parts.size()>0)
                task_participant.setText("参与人： （" + "共" + parts.size() + "人）");
        } else {
            task_gridview_lnr.setVisibility(View.GONE);
        }
        //任务附件
        if (!TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.attachments)) {
            try {
                // org.json parses the text first so it can be counted, and fastjson then maps the
                // re-serialised array into AttachmentBean objects; an empty array hides the
                // divider line, while a parse error is only printed, leaving the old list and the
                // line as they were.
                JSONArray array = new JSONArray(taskDetailActivity.taskDetailEntity.attachments);
                Log.d("SurveyFragment", taskDetailActivity.taskDetailEntity.attachments);
                if (array != null && array.length() > 0) {
                    ArrayList<AttachmentBean> tmpList = (ArrayList<AttachmentBean>) JSON.parseArray(array.toString(), AttachmentBean.class);
                    list.clear();
                    list.addAll(tmpList);
                } else {
                    task_attach_file_line.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        // Runs on every path, including an empty field or a parse failure, so the attachment list
        // always redraws from its current contents.
        adapter.notifyDataSetChanged();

    }

    public void scrollToTop() {
        // Posting defers the scroll until the current message has been handled rather than
        // scrolling during it; new Handler() needs a Looper on the calling thread, so this is
        // meant to be called from the main thread.
        new Handler().post(new Runnable() {
            public void run() {
                scroll_view.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }
}
