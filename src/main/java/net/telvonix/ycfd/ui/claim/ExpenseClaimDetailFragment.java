/*
 * Shows one expense claim's header and its line items. onAttach keeps the context and the App, and
 * onCreate reads tblNam, pgmId and pkValue from the arguments. onCreateView inflates the layout,
 * looks up the widgets in initView and then starts getBusinessDetail, which posts pkValue as
 * claimno to the getExpenseClaimDetail URL while a progress dialog shows. On success
 * parseDetailResult fills the header views and builds TravelfeeDetail rows for
 * ExpenseClaimDetailAdapter; on failure a toast is shown. initView must run before the request,
 * because the parser writes into the widgets and the adapter that initView creates.
 */
package net.telvonix.ycfd.ui.claim;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.TravelfeeDetail;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.ExpandListView;
import net.telvonix.ycfd.util.DateUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Desc: 费用报销详情
 */
public class ExpenseClaimDetailFragment extends Fragment {
    private TextView claimid;//报销单号
    private TextView travelorname;//申请人
    private TextView evectionno;//出差单号
    private TextView deptname;//部门
    private TextView claimtype;//报销类型
    private TextView creatordate;//创建日期
    private TextView costcentername;//成本中心
    private TextView claimreason;//报销事由
    private TextView totalfee;//报销金额
    private TextView approvaltotalfee;//核准金额

    private ExpenseClaimDetailAdapter travelfeeDetailAdapter;
    private Context context;
    public String tblNam = "";
    public String pgmId = "";
    public String pkValue = "";//报销单号
    /**
     * Parsed rows are appended to this list, and the same list object is handed to the adapter, so
     * the adapter shows whatever this list holds.
     */
    private ArrayList<TravelfeeDetail> rows = new ArrayList<TravelfeeDetail>();//报销明细
    private ExpandListView newtravlefee_listview;//报销明细
    private App app;
    private CustomProgressDialog progressDialog;
    private Toast myToast = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // context and app are set here, before onCreateView, because initView uses the context and
        // the request reads its parameters and URL from app.
        context = activity;
        app = (App) context.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments(); //从activity传过来的Bundle
        // Without an arguments Bundle the three fields keep their empty-string defaults; a Bundle
        // that lacks a key sets that field to null.
        if (bundle != null) {
            tblNam = bundle.getString("tblNam");
            pgmId = bundle.getString("pgmId");
            pkValue = bundle.getString("pkValue");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.expenseclaimdetail_activty, null);
        initView(view);
        getBusinessDetail();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Desc: 初始化控件
     */
    private void initView(View view) {
        claimid = (TextView) view.findViewById(R.id.expenseclaimetail_claimid);
        evectionno = (TextView) view.findViewById(R.id.expenseclaimetail_evectionno);
        travelorname = (TextView) view.findViewById(R.id.expenseclaimetail_travelorname);
        deptname = (TextView) view.findViewById(R.id.expenseclaimetail_deptname);
        claimtype = (TextView) view.findViewById(R.id.expenseclaimetail_claimtype);
        creatordate = (TextView) view.findViewById(R.id.expenseclaimetail_creatordate);
        costcentername = (TextView) view.findViewById(R.id.expenseclaimetail_costcentername);
        claimreason = (TextView) view.findViewById(R.id.expenseclaimetail_claimreason);
        totalfee = (TextView) view.findViewById(R.id.expenseclaimetail_totalfee);//报销总金额
        approvaltotalfee = (TextView) view.findViewById(R.id.expenseclaimetail_approvaltotalfee);//核准总金额
        newtravlefee_listview = (ExpandListView) view.findViewById(R.id.newtravlefee_listview);//费用明细
        // The adapter is created here but is only attached to the list view after a successful
        // parse.
        travelfeeDetailAdapter = new ExpenseClaimDetailAdapter(context);
    }

    /**
     * Desc: 获取报销详情
     */
    private void getBusinessDetail() {
        // The dialog is created only once and reused if the request runs again.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(getActivity());
        }
        progressDialog.show("正在获取数据...");
        HttpUtils httpUtils = new HttpUtils();
        // The parameters start from the App's shared set, and the claim number is added to them as
        // claimno.
        RequestParams params = app.getParams_2();
        params.addBodyParameter("claimno", pkValue);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getExpenseClaimDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("result", responseInfo.result);
                // On success the dialog is dismissed before parsing, and on failure before the
                // toast, so it closes on both paths.
                progressDialog.dismiss();
                parseDetailResult(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                Utils.showCustomToast(context, R.string.request_failed);
            }
        });
    }

    /**
     * Desc: 解析报销详情数据
     */
    private void parseDetailResult(String result) {
        System.out.println("leave detail result is: " + result);
        try {
            // Any JSON or other error below is caught and only printed. Header fields set before
            // the failure keep their new text.
            JSONObject jsonObject = new JSONObject(result);

            //报销单号
            claimid.setText(jsonObject.optString("claimid", ""));
            // The header fields use optString with an empty default, so a missing key shows blank
            // text instead of throwing.
            travelorname.setText(jsonObject.optString("claimorname", ""));
            evectionno.setText(jsonObject.optString("evectionid", ""));
            deptname.setText(jsonObject.optString("deptname", ""));
            claimtype.setText(jsonObject.optString("claimtype", ""));
            claimreason.setText(jsonObject.optString("claimreason", ""));
            costcentername.setText(jsonObject.optString("costcentername", ""));
            // The creation date goes through DateUtil.getDate before display, as does each row's
            // detaildate.
            creatordate.setText(DateUtil.getDate(jsonObject.optString("creatordate", "")));
            totalfee.setText(jsonObject.optString("totalfee", ""));
            approvaltotalfee.setText(jsonObject.optString("approvaltotalfee", ""));
            //报销明细
            JSONArray rowsArray = jsonObject.getJSONArray("rows");
            // Unlike the header keys, rows is read with getJSONArray, which throws if the key is
            // missing or is not an array. The catch then leaves the list view without an adapter.
            for (int i = 0; i < rowsArray.length(); i++) {
                JSONObject obj = rowsArray.getJSONObject(i);
                TravelfeeDetail entity = new TravelfeeDetail();
                // The response field detaildate is stored as starttime, which the adapter shows as
                // the row's date.
                entity.starttime = DateUtil.getDate(obj.optString("detaildate", ""));
                entity.description = obj.optString("description", "");
                entity.feetypeid = obj.optString("feetypeid", "");
                entity.feetype = obj.optString("feetype", "");
                entity.trd_amt1 = obj.optString("trd_amt1", "");
                entity.approvalfee = obj.optString("approvalfee", "");
                rows.add(entity);
            }
            // setList calls notifyDataSetChanged; attaching the adapter afterwards makes the list
            // view show the filled rows.
            travelfeeDetailAdapter.setList(rows);
            newtravlefee_listview.setAdapter(travelfeeDetailAdapter);
        } catch (Exception e) {
            System.out.println("parse error " + e.getMessage());
        }
    }

}
