/*
 * Shows the flow history of one approval record in a list that starts hidden. An EventBus
 * FlowInfoEvent carrying tblNam and pkValue triggers a POST to getWorkFlowHistoryList. The
 * response's current nodes come first, followed by its history nodes in reverse order, all placed
 * in the rows list the adapter displays. The fragment becomes visible only when at least one node
 * was parsed, and a failed request hides it.
 */
package net.telvonix.ycfd.ui.approval;

import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.ApprovalNode;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlowInfoFragment extends Fragment {
    private View rootView;
    private ListView listView;
    /**
     * The same list is handed to the adapter when the view is created and again after each parse,
     * which clears and refills it.
     */
    private ArrayList<ApprovalNode> rows = new ArrayList<ApprovalNode>();
    private ApprovalDetailSPAdpter adapter;
    public CustomProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.approvaldetail_sp_fragment, null);
        listView = (ListView) rootView.findViewById(R.id.approvaldetail_sp_listview);
        adapter = new ApprovalDetailSPAdpter(getActivity());
        adapter.setList(rows);
        listView.setAdapter(adapter);
        // Pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        rootView.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus delivers each posted FlowInfoEvent here through its onEvent naming convention. The
     * dialog is taken by reflection from a field named progressDialog declared directly in the
     * host activity's class, since getDeclaredField does not search superclasses. If the lookup
     * fails, the previous value is kept and loading still proceeds.
     */
    public void onEvent(FlowInfoEvent spEvent){
        try {
            Field f = getActivity().getClass().getDeclaredField("progressDialog");
            f.setAccessible(true);
            progressDialog = (CustomProgressDialog) f.get(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadData(spEvent.tblNam,spEvent.pkValue);
    }

    /**
     * 流程流转历史
     */
    private void loadData(String tblNam,String pkValue) {
        // Skipped when no dialog was found; the request still goes out.
        if(progressDialog != null) {
            progressDialog.show("正在获取数据...");
        }

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        params.addBodyParameter("tblNam", tblNam);
        params.addBodyParameter("pkValue", pkValue);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getWorkFlowHistoryList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (progressDialog != null){
                    progressDialog.dismiss();
                }
                parseResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (progressDialog != null){
                    progressDialog.dismiss();
                }
                // A failure hides the fragment without touching rows, so earlier data stays in the
                // adapter.
                rootView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 解析当前节点（currentNodes）和历史节点（historyNodes），历史节点按倒序追加
     */
    public void parseResponse(String result) {
        // Cleared first so each response replaces the last; if parsing throws, rows keeps whatever
        // was added before the failure and visibility is left unchanged.
        rows.clear();
        try {
            JSONObject jsonResult = new JSONObject(result);
            //当前节点信息
            JSONArray currentNodes = jsonResult.getJSONArray("currentNodes");
            if (currentNodes != null && currentNodes.length() != 0) {
                for (int i = 0; i < currentNodes.length(); i++) {
                    JSONObject jsonNode = currentNodes.optJSONObject(i);
                    ApprovalNode approvalNode = new ApprovalNode();
                    approvalNode.approvenode = jsonNode.optString("nodeSht", "");
                    approvalNode.handler = jsonNode.optString("operUsrNam", "");
                    approvalNode.handlerid = jsonNode.optString("operUsr", "");
                    approvalNode.handletime = jsonNode.optString("operDtm", "");
                    approvalNode.handleway = jsonNode.optString("operNam", "");
                    approvalNode.handlemessage = jsonNode.optString("operContent", "");
                    // Only current nodes set this flag; history nodes never do.
                    approvalNode.current = true;//当前流程
                    rows.add(approvalNode);
                }
            }
            System.err.println("rows size is " + rows.size());
            //历史节点信息
            ArrayList<ApprovalNode> historyrows = new ArrayList<>();
            JSONArray historyNodes = jsonResult.optJSONArray("historyNodes");
            if (historyNodes != null && historyNodes.length() > 0) {
                // Walks history from the last element down, so a server order of A, B, C appears
                // as C, B, A below the current nodes.
                for (int j = historyNodes.length() - 1; j > -1; j--) {
                    JSONObject histjsonNode = historyNodes.optJSONObject(j);
                    ApprovalNode histapprovalNode = new ApprovalNode();
                    histapprovalNode.approvenode = histjsonNode.optString("nodeSht", "");
                    histapprovalNode.handler = histjsonNode.optString("operUsrNam", "");
                    histapprovalNode.handlerid = histjsonNode.optString("operUsr", "");
                    histapprovalNode.handletime = histjsonNode.optString("operDtm", "");
                    histapprovalNode.handleway = histjsonNode.optString("operNam","");
                    histapprovalNode.handlemessage = histjsonNode.optString("operContent","");
                    historyrows.add(histapprovalNode);
                }
            }
            rows.addAll(historyrows);
            rootView.setVisibility(rows.size() == 0 ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even after a parse error, handing the adapter the same rows object.
        adapter.setList(rows);
    }


}
