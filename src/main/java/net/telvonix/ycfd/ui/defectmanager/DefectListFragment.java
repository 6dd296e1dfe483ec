/*
 * Shows one paged list of defect records fetched through DefectReqUtil, filtered by the "queryTyp"
 * argument and by an optional serialized DefectSearchParam under "param". onCreateView builds the
 * list and loads it at once. Pull-to-refresh and load-more both close the XListView indicator,
 * show the progress dialog, set a 1-based start index and call getDataFromService. Its callback
 * either replaces or appends to the list shared with DefectListViewAdapter and decides whether
 * further pages may be loaded. Tapping a row opens the create screen or the detail screen,
 * depending on the record's status type.
 */
package net.telvonix.ycfd.ui.defectmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.http.entity.request.DefectListReq;
import net.telvonix.ycfd.http.entity.response.DefectSurveyBean;
import net.telvonix.ycfd.http.util.parser.ParseCallback;
import net.telvonix.ycfd.http.util.request.DefectReqUtil;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.Utils;

public class DefectListFragment extends Fragment implements XListView.IXListViewListener {
    private Activity context;
    private CustomProgressDialog progressDialog;
    private XListView defect_listview;
    private View empty_info;
    private DefectListViewAdapter adapter;
    /**
     * 1-based index of the first record to request; each request asks for ten records, from start
     * to start + 9.
     */
    private int start = 1;
    private String queryTyp = null;
    /**
     * The same object is held by DefectListViewAdapter, so it is only changed in place with clear
     * and addAll and is never reassigned.
     */
    private ArrayList<DefectSurveyBean> list = new ArrayList<>();
    private DefectReqUtil reqUtil;
    /**
     * Null when no "param" argument was given; then only user, range, type and org number are
     * sent.
     */
    private DefectSearchParam param;
    private boolean isFirstLoad = true;
    public static final int XLISTVIEW_REFRESH = 0;
    public static final int XLISTVIEW_LOAD = 1;

    public static final int REQUEST_DEFECT_CREATE = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate; without them queryTyp and param stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            queryTyp = bundle.getString("queryTyp");
            param = (DefectSearchParam) bundle.getSerializable("param");
            Log.d("DefectFragment", "queryTyp=" + queryTyp);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.security_base_fragment, null);
        initView(view);
        initListView();
        // The first load runs each time the view is created, so a rebuilt view fetches its rows
        // again.
        onRefresh();
        return view;
    }


    private void initView(View parent) {
        progressDialog = new CustomProgressDialog(getActivity());
        empty_info = parent.findViewById(R.id.empty_info);
        defect_listview = (XListView) parent.findViewById(R.id.defect_listview);
    }

    private void initListView() {
        defect_listview.setEmptyView(empty_info);
        defect_listview.setPullRefreshEnable(true); // 使用下拉刷新
        defect_listview.setPullLoadEnable(true);// 使用上拉加载
        defect_listview.setXListViewListener(this); // 设置监听器
        adapter = new DefectListViewAdapter(context, list);
        defect_listview.setAdapter(adapter);
        defect_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // the list view's header takes position 0
                DefectSurveyBean bean = list.get(position - 1);
                intent.putExtra("lim_NO", bean.getLim_NO());
                intent.putExtra("todoNo", bean.getTodoNo());
                intent.putExtra("nodeSht", bean.getNodeSht());
                // Status types "01" and "02" open DefectCreateActivity and every other status
                // opens DefectDetailActivity; both screens receive the same extras.
                if ("01".equals(bean.getSta_TYP()) || "02".equals(bean.getSta_TYP())) {
                    intent.setClass(context, DefectCreateActivity.class);
                } else {
                    intent.setClass(context, DefectDetailActivity.class);
                }
                intent.putExtra("className", Utils.getCurrentActivityName());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        // The list's own refresh header closes at once; the progress dialog serves as the loading
        // indicator until the callback dismisses it.
        defect_listview.stopRefresh();// 停止下拉刷新
        progressDialog.show();
        // A refresh always starts again from record 1, so it asks for records 1 to 10.
        start = 1;
        getDataFromService(XLISTVIEW_REFRESH);
    }

    @Override
    public void onLoadMore() {
        defect_listview.stopLoadMore();// 停止上拉加载
        progressDialog.show();
        // Continues after the rows already shown: with 20 rows, start becomes 21 and the request
        // asks for records 21 to 30.
        start = list.size() + 1;
        getDataFromService(XLISTVIEW_LOAD);
    }


    private void getDataFromService(final int mode) {
        DefectListReq listReq = new DefectListReq();
        listReq.userId = Utils.getUserId();
        listReq.start = String.valueOf(start);
        listReq.end = String.valueOf(start + 9);
        listReq.queryTyp = queryTyp;
        // A non-empty org number from the search param takes precedence; otherwise the user's org
        // number from Utils is sent.
        listReq.orgNo = (param != null && !TextUtils.isEmpty(param.orgNo)) ? param.orgNo : Utils.getOrgNo();
        if (param != null) {
            System.out.println("search param is " + param.toString());
            listReq.sklNo = param.sklNo;
            listReq.limId = param.limId;
            listReq.limDsc = param.limDsc;
            listReq.limSta = param.limSta;
            listReq.rmfurnaNo = param.rmfurnaNo;
            listReq.limTyp = param.limTyp;
            listReq.funDtmBeg = param.funDtmBeg;
            listReq.funDtmEnd = param.funDtmEnd;
            listReq.dutPla = param.dutPla;
            listReq.dutCrw = param.dutCrw;
        }
        // Created on the first request and reused for every later request from this fragment.
        if (reqUtil == null) {
            reqUtil = new DefectReqUtil();
        }
        reqUtil.getDefectList(listReq, new ParseCallback<List<DefectSurveyBean>>() {
            @Override
            public void complete(Exception e, List<DefectSurveyBean> defectSurveyBeen) {
                progressDialog.dismiss();
                // On an error the rows, the empty view and the load-more state stay as they were,
                // so a failed refresh keeps the old rows.
                if (e != null) {
                    Utils.showCustomToast(getActivity(), e.getMessage());
                } else {
                    // A refresh replaces the rows and load-more appends to them; clearing waits
                    // until a successful response arrives.
                    if (mode == XLISTVIEW_REFRESH) {
                        list.clear();
                    }
                    if (defectSurveyBeen != null) {
                        list.addAll(defectSurveyBeen);
                        // A page shorter than the ten requested is treated as the last one. For
                        // example, 7 returned records turn pull-to-load off, and a null result
                        // also turns it off.
                        if (defectSurveyBeen.size() < 10) {
                            defect_listview.setPullLoadEnable(false);
                        } else {
                            defect_listview.setPullLoadEnable(true);
                        }
                    } else {
                        defect_listview.setPullLoadEnable(false);
                    }

                    // Shown only when no rows are loaded at all, including after a refresh that
                    // returned nothing.
                    if (list.size() == 0) {
                        empty_info.setVisibility(View.VISIBLE);
                    } else {
                        empty_info.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


}
