/*
 * Shows one paged work-bill list whose query type comes from its fragment arguments. onRefresh and
 * onLoadMore, called by the pull gestures of XListView, set the page and call getDataFromService.
 * That method requests 10 rows and, in its callback, replaces or appends rows in the list shared
 * with WorkBillListViewAdapter. A progress dialog is shown for each request and dismissed in the
 * callback. Tapping a row opens WorkBillInfoActivity for that bill.
 */
package net.telvonix.ycfd.ui.workbill;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.http.util.parser.ParseCallback;
import net.telvonix.ycfd.http.util.request.WorkbillReqUtil;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.Utils;

/**
 * 工作单流程列表<br>
 */
public class WorkBillListFragment extends Fragment implements XListView.IXListViewListener {
    public static final int XLISTVIEW_REFRESH = 0;
    public static final int XLISTVIEW_LOAD = 1;
    /**
     * 1-based page number sent with each request.
     */
    private int page = 1;
    private XListView workbill_listview;
    private Activity context;
    private TextView empty_info;  //数据为空的文本
    private ArrayList<WorkBillSurveyBean> list = new ArrayList<>();
    private WorkBillListViewAdapter adapter;
    private ProgressDialog progressDialog;
    private String ttkTyp;
    private String billTyp;
    /**
     * Stays null if the fragment has no arguments, and is passed to the request as it is.
     */
    private String queryTyp = null;
    private String PGMID;
    private App app;

    /**
     * 读取列表的查询类型参数
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        app = (App) getActivity().getApplicationContext();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // "02" is used only when the arguments lack the key.
            queryTyp = bundle.getString("queryTyp", "02");
            System.out.println("queryTyp==" + queryTyp);
        }
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        ttkTyp = context.getIntent().getStringExtra("ttkTyp");
        billTyp = context.getIntent().getStringExtra("billTyp");
        PGMID = context.getIntent().getStringExtra("PGMID");
        // The dialog must exist before onRefresh below, which shows it; likewise the list view
        // must be set up first, because onRefresh calls stopRefresh on it.
        initProgressDialog("正在加载数据...");
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.security_base_fragment, null);
        initView(rootView);
        initListView();
        onRefresh();
        return rootView;
    }

    private void initView(View rootView) {
        empty_info = (TextView) rootView.findViewById(R.id.empty_info);
        empty_info.setText("没有"+"工作票信息");
        workbill_listview = (XListView) rootView.findViewById(R.id.defect_listview);
    }


    /**
     * 初始化ListView
     */
    private void initListView() {
        workbill_listview.setEmptyView(empty_info);
        workbill_listview.setPullRefreshEnable(true);
        // Loading more starts enabled; the callback turns it off once a page returns fewer than 10
        // rows.
        workbill_listview.setPullLoadEnable(true);
        workbill_listview.setXListViewListener(this);
        adapter = new WorkBillListViewAdapter(context, list);
        workbill_listview.setAdapter(adapter);
        // the list header takes position 0
        workbill_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The list header takes position 0, so a tap at position 1 reads list.get(0).
                WorkBillSurveyBean bean = list.get(position - 1);
                // The last argument is true only when the row's TTK_STANO equals "01".
                WorkBillInfoActivity.launchBillInfoActivity(getActivity(), PGMID, bean.getTTK_NO(), bean.getTodoNo(),ttkTyp,billTyp,bean.getNodeSht(),"01".equals(bean.getTTK_STANO()));

            }
        });
    }

    @Override
    public void onRefresh() {
        // The pull indicator closes at once; the progress dialog shows the wait instead.
        workbill_listview.stopRefresh();
        progressDialog.show();
        page = 1;
        getDataFromService(XLISTVIEW_REFRESH);
    }

    @Override
    public void onLoadMore() {
        workbill_listview.stopLoadMore();
        progressDialog.show();
        // The page advances before the request is sent.
        page++;
        getDataFromService(XLISTVIEW_LOAD);
    }

    /**
     * 从服务器获取数据
     *
     * @param mode
     */
    private void getDataFromService(final int mode) {
        WorkbillReqUtil util = new WorkbillReqUtil();
        // The page size of 10 here must match the size check in the callback. For example, a
        // refresh returning 10 rows keeps load-more on; page 2 returning 4 rows leaves 14 rows and
        // turns it off.
        util.getWorkbillList(page, 10, queryTyp, ttkTyp, new ParseCallback<List<WorkBillSurveyBean>>() {


            @Override
            public void complete(Exception e, List<WorkBillSurveyBean> mList) {
                progressDialog.dismiss();
                if (e == null) {
                    if (mode == XLISTVIEW_REFRESH) {
                        // The list is cleared only after a successful refresh, so a failed refresh
                        // leaves the old rows on screen.
                        list.clear();
                    }
                    // A null or empty page adds nothing and turns off loading more.
                    if (mList == null || mList.size() == 0) {
                        workbill_listview.setPullLoadEnable(false);
                    } else {
                        list.addAll(mList);
                        int size = mList.size();
                        if (size < 10) {
                            workbill_listview.setPullLoadEnable(false);
                        } else {
                            workbill_listview.setPullLoadEnable(true);
                        }
                    }
                    if (list.size() == 0) {
                        empty_info.setVisibility(View.VISIBLE);
                    } else {
                        empty_info.setVisibility(View.GONE);
                    }
                    progressDialog.dismiss();
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure the list and the adapter are left untouched; only the error
                    // message is shown.
                    Utils.showCustomToast(getActivity(), e.getMessage());
                }
            }
        });

    }

    /**
     * Creates the dialog once and afterwards only updates its message. Cancelable, so the user can
     * dismiss it before the request returns.
     */
    private void initProgressDialog(String msg) {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(true);
        }
        progressDialog.setMessage(msg);
    }

}
