/*
 * Shows the duty log entries of one organisation and program for one date and shift, with a type
 * filter. Every query goes through getLogDetails, which sends the current orgno, pgmId, date and
 * shift plus the previous/next flags. The previous and next buttons each set one flag, while a
 * return from LogSearchActivity sets a new date and shift and clears both flags. parseLogs takes
 * the reply, makes the shift flagged true current, refreshes the shift choices and type list, and
 * passes the matching entries to LogDetailAdapter through sortLogByTyp.
 */
package net.telvonix.ycfd.ui.dutylog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.http.entity.request.LogDetailRequest;
import net.telvonix.ycfd.http.entity.response.LogInfo;
import net.telvonix.ycfd.http.entity.response.LogListInfo;
import net.telvonix.ycfd.http.entity.response.SftCrwInfo;
import net.telvonix.ycfd.http.util.parser.ParseCallback;
import net.telvonix.ycfd.http.util.request.DutyLogReqUtil;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.ycfd.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.ycfd.util.Utils;

/**
 * 值日员日志明细
 */
public class LogDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView periodTextView; // 几月几号，第几值
    private TextView switchTextView; // 类型切换
    private TextView unionTextView;  // 联组
    private ListView listView;  // 值日员日志列表
    private LogDetailAdapter adapter; // 值日员日志列表适配器
    /**
     * Full list from the last reply; the adapter gets either this list itself or a filtered copy.
     */
    private List<LogInfo> logs = new ArrayList<>(); // 值日员日志
    private SpinerPopWindow spinerPopWindow;
    /**
     * Filter choices from the last reply; the popup's positions index into this list.
     */
    private List<String> typeInfos = new ArrayList<>(); // 类型筛选
    private CustomProgressDialog progressDialog;
    private DutyLogReqUtil reqUtil;
    /**
     * "1" asks for the shift before the current one, otherwise empty; onClick sets at most one of
     * lastsft and nextsft at a time.
     */
    private String lastsft = ""; // 前一值
    private String nextsft = ""; // 下一值
    private String oprlogdatestr = ""; // 日期
    private String sft = "";  // 第几值
    /**
     * 全部 shows all entries; any other value keeps only entries whose type equals it exactly.
     */
    private String typ = "全部"; // 键值 切换类型的选项
    private String orgno = "";
    private String pgmId = "";
    /**
     * Shift names from the last reply, offered as choices on the search screen. It is always the
     * ArrayList created here, so the cast in onRefreshClick holds.
     */
    private List<String> sftList = new ArrayList<>();

    public static void launchLogDetailActivity(Context context, String orgno, String pgmId) {
        Intent intent = new Intent(context, LogDetailActivity.class);
        intent.putExtra("orgno", orgno);
        intent.putExtra("pgmId", pgmId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_log_detail);

        orgno = getIntent().getStringExtra("orgno");
        pgmId = getIntent().getStringExtra("pgmId");

        initView();

        // The first load runs with an empty date and shift; the shift flagged in the reply then
        // fills them in.
        getLogDetails();
    }

    private void initView() {
        HeaderLayout header = (HeaderLayout) findViewById(R.id.headerLayout);
        header.showLeftBackButton();
        header.showTitle(R.string.log_model_title);
        header.showRightImageButton(R.drawable.eventhome_search_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefreshClick();
            }
        });
        // 前一值
        TextView preTextview = (TextView) findViewById(R.id.pre_btn);
        // 后一值
        TextView nextTextview = (TextView) findViewById(R.id.next_btn);
        // 几月几日 第几值
        periodTextView = (TextView) findViewById(R.id.period_title);
        // 切换类型
        switchTextView = (TextView) findViewById(R.id.switch_text);
        // 联组
        unionTextView = (TextView) findViewById(R.id.union_text);
        listView = (ListView) findViewById(R.id.detail_listview);
        adapter = new LogDetailAdapter();
        listView.setAdapter(adapter);

        preTextview.setOnClickListener(this);
        nextTextview.setOnClickListener(this);
        switchTextView.setOnClickListener(this);

        initSpinnerWindow();
    }

    // 切换popwindow
    private void initSpinnerWindow() {
        spinerPopWindow = new SpinerPopWindow(this);
        spinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Filtering works on the entries already loaded; no new request is made.
                typ = typeInfos.get(pos);
                switchTextView.setText(typ);
                sortLogByTyp(typ);
            }
        });
    }

    private void onRefreshClick() {
        Intent intent = new Intent(this, LogSearchActivity.class);
        // Passes the current date and shift so the search screen opens with them filled in.
        intent.putStringArrayListExtra("sftCrw", (ArrayList<String>) sftList);
        intent.putExtra("logDate", oprlogdatestr);
        intent.putExtra("sft", sft);
        // onActivityResult ignores the request code, so only the result code and data decide
        // whether to reload.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_btn: // 前一值 上一周期
                // The move is relative to the current sft and oprlogdatestr, which parseLogs set
                // from the last reply.
                lastsft = "1";
                nextsft = "";
                getLogDetails();
                break;
            case R.id.next_btn: // 后一值 下一周期
                lastsft = "";
                nextsft = "1";
                getLogDetails();
                break;
            case R.id.switch_text: // 切换按类型
                spinerPopWindow.showAsDropDown(v);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            sft = data.getStringExtra("sft");
            oprlogdatestr = data.getStringExtra("logDate");
            // Both flags are cleared so the request asks for exactly the chosen date and shift
            // rather than a neighbouring one.
            nextsft = "";
            lastsft = "";
            getLogDetails();
        }
    }

    // 获取日志明细
    private void getLogDetails() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();

        LogDetailRequest detailRequest = new LogDetailRequest();
        detailRequest.orgNo = orgno;
        detailRequest.pgmId = pgmId;
        detailRequest.oprlogdatestr = oprlogdatestr;
        detailRequest.sft = sft;
        detailRequest.lastsft = lastsft;
        detailRequest.nextsft = nextsft;

        if (reqUtil == null) {
            reqUtil = new DutyLogReqUtil();
        }

        reqUtil.getLogDetailList(detailRequest, new ParseCallback<LogListInfo>() {
            @Override
            public void complete(Exception e, LogListInfo logListInfo) {
                progressDialog.dismiss();
                if (e == null) {
                    parseLogs(logListInfo);
                } else {
                    Utils.showCustomToast(LogDetailActivity.this, e.getMessage());
                }
            }
        });
    }

    private void parseLogs(LogListInfo logListInfo) {
        // The type list and log list are taken from the reply as they are. An empty sftcrw clears
        // the header texts but keeps the earlier sft, date and sftList.
        typeInfos = logListInfo.ltyp;
        if (logListInfo.sftcrw.size() == 0) {
            unionTextView.setText("");
            periodTextView.setText("");
        } else {
            sftList.clear();
            for (SftCrwInfo info : logListInfo.sftcrw) {
                sftList.add(info.sft);
                // Only an entry flagged "true" becomes current. If several are flagged, the last
                // one wins; if none is, sft and date keep their old values.
                if ("true".equals(info.flag)) {
                    unionTextView.setText(info.crw);
                    sft = info.sft;
                    oprlogdatestr = info.logdate;
                    periodTextView.setText(info.logdate + "\t " + sft);
                }
            }
        }

        spinerPopWindow.refreshData(typeInfos, 0);

        logs = logListInfo.log;
        // With an empty type list, typ keeps its old value, so the previous filter applies to the
        // new entries.
        if (typeInfos.size() > 0) {
            typ = typeInfos.get(0);
        }
        switchTextView.setText(typ);

        sortLogByTyp(typ);
    }

    private void sortLogByTyp(String typ) {
        if ("全部".equals(typ)) {
            adapter.setLogInfos(logs);
        } else {
            List<LogInfo> infos = new ArrayList<>();
            for (LogInfo info : logs) {
                if (typ.equals(info.type)) {
                    infos.add(info);
                }
            }
            adapter.setLogInfos(infos);
        }
    }
}
