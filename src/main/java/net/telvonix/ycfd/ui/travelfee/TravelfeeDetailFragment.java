/*
 * Shows one travel-expense claim. onCreate copies the claim key from the fragment arguments, and
 * onCreateView inflates the layout, binds its text views and list, then posts that key to the
 * getTravelFeeDetail endpoint. The JSON reply's top-level fields fill the header text views, and
 * its rows array becomes TravelfeeDetail items handed to the adapter. A progress dialog is shown
 * while the request runs and is dismissed on success or failure. The views have to be bound before
 * the request is sent, because the callback writes straight into them.
 */
package net.telvonix.ycfd.ui.travelfee;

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
import net.telvonix.ycfd.ui.approval.ApprovalDetailXQAdapter;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.ExpandListView;
import net.telvonix.ycfd.util.DateUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class TravelfeeDetailFragment extends Fragment {

    private TextView travelfeedetail_travelfeeid;
    private TextView travelfeedetail_evectionno;
    private TextView travelfeedetail_travelreason;
    private TextView travelfeedetail_travelorname;
    private TextView travelfeedetail_deptname;
    private TextView travelfeedetail_projectname;
    private TextView travelfeedetail_payeename;
    private TextView travelfeedetail_creatordate;
    private TextView travelfeedetail_costcentername;
    private TextView travelfeedetail_couponnum;

    private TextView travelfeedetail_totalfee;
    private TextView travelfeedetail_totalfeechinese;


    private ExpandListView newtravlefee_listview;
    private Toast myToast = null;
    /**
     * Created on the first call to getBusinessDetail and reused by later calls.
     */
    public CustomProgressDialog progressDialog;
    private TravelfeeDetailAdapter travelfeeDetailAdapter;
    /**
     * Each parsed entry of the reply's rows array is appended here, and this same list instance is
     * handed to the adapter.
     */
    private ArrayList<TravelfeeDetail> rows = new ArrayList<>();

    private ApprovalDetailXQAdapter adapter;

    //传递的参数
    public String tblNam = "";
    public String pgmId = "";
    /**
     * When arguments exist, each of these is replaced by bundle.getString, which yields null for a
     * key that is absent; pkValue is the value sent as travelfeeno.
     */
    public String pkValue = "";
    private Context context;
    private App app;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for building the adapter and showing the failure toast; the application object must
        // be the App class or the cast throws.
        context = activity;
        app = (App) context.getApplicationContext();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With no arguments, the empty-string defaults above stay in place.
        Bundle bundle = getArguments();
        if (bundle != null) {
            tblNam = bundle.getString("tblNam");
            pgmId = bundle.getString("pgmId");
            pkValue = bundle.getString("pkValue");


        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not resolved against
        // container.
        View view = inflater.inflate(R.layout.travelfee_detail_activty, null);
        initView(view);
        // The request starts each time the view is created, after initView has bound every field
        // the callback writes to.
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

    private void initView(View view) {
        travelfeedetail_travelfeeid = (TextView) view.findViewById(R.id.travelfeedetail_travelfeeid);
        travelfeedetail_evectionno = (TextView) view.findViewById(R.id.travelfeedetail_evectionno);
        travelfeedetail_travelreason = (TextView) view.findViewById(R.id.travelfeedetail_travelreason);
        travelfeedetail_travelorname = (TextView) view.findViewById(R.id.travelfeedetail_travelorname);
        travelfeedetail_deptname = (TextView) view.findViewById(R.id.travelfeedetail_deptname);
        travelfeedetail_projectname = (TextView) view.findViewById(R.id.travelfeedetail_projectname);
        travelfeedetail_payeename = (TextView) view.findViewById(R.id.travelfeedetail_payeename);
        travelfeedetail_creatordate = (TextView) view.findViewById(R.id.travelfeedetail_creatordate);
        travelfeedetail_costcentername = (TextView) view.findViewById(R.id.travelfeedetail_costcentername);
        travelfeedetail_couponnum = (TextView) view.findViewById(R.id.travelfeedetail_couponnum);
        travelfeedetail_totalfee = (TextView) view.findViewById(R.id.travelfeedetail_totalfee);
        travelfeedetail_totalfeechinese = (TextView) view.findViewById(R.id.travelfeedetail_totalfeechinese);

        newtravlefee_listview = (ExpandListView) view.findViewById(R.id.newtravlefee_listview);
        // The adapter exists from here on, but it is attached to the list only after a reply is
        // parsed, so the list shows nothing until then.
        travelfeeDetailAdapter = new TravelfeeDetailAdapter(context);
    }


    private void getBusinessDetail() {
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(getActivity());
        progressDialog.show("正在获取数据...");
        HttpUtils httpUtils = new HttpUtils();
        // The common parameters come from App, and the claim key is added to them as the only
        // request-specific field.
        RequestParams params = app.getParams_2(); //公共信息
        params.addBodyParameter("travelfeeno", pkValue);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getTravelFeeDetail"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        Log.e("result", response.result);
                        // The dialog is closed before parsing, so it goes away even if the reply
                        // cannot be parsed.
                        progressDialog.dismiss();
                        parseDetailResult(response.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        progressDialog.dismiss();
                        // On failure no view is touched; only the toast appears.
                        Utils.showCustomToast(context, R.string.request_failed);
                    }
                });
    }

    private void parseDetailResult(String result) {
        System.out.println("leave detail result is: " + result);
        try {
            JSONObject jsb = new JSONObject(result);
            // optString with an empty fallback shows a blank field for a missing key instead of
            // throwing.
            travelfeedetail_travelfeeid.setText(jsb.optString("travelfeeid", ""));
            travelfeedetail_travelreason.setText(jsb.optString("travelreason", ""));
            travelfeedetail_travelorname.setText(jsb.optString("travelorname", ""));

            travelfeedetail_evectionno.setText(jsb.optString("evectionno", ""));
            travelfeedetail_projectname.setText(jsb.optString("projectname", ""));
            travelfeedetail_deptname.setText(jsb.optString("deptname", ""));

            travelfeedetail_payeename.setText(jsb.optString("payeename", ""));
            travelfeedetail_couponnum.setText(jsb.optString("couponnum", ""));
            travelfeedetail_costcentername.setText(jsb.optString("costcentername", ""));

            // The raw creatordate string goes through DateUtil.getDate before display, as
            // starttime and endtime do for each row.
            travelfeedetail_creatordate.setText(DateUtil.getDate(jsb.optString("creatordate", "")));
            travelfeedetail_totalfee.setText(jsb.optString("totalfee", ""));
            travelfeedetail_totalfeechinese.setText(jsb.optString("totalfeechinese", ""));

            // getJSONArray throws if rows is missing or not an array; the catch below then leaves
            // the header fields already set and the list unbound.
            JSONArray jsonArray = jsb.getJSONArray("rows");
            // A rows array holding two objects yields two TravelfeeDetail entries, appended in the
            // same order.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject curJson = jsonArray.getJSONObject(i);
                TravelfeeDetail entity = new TravelfeeDetail();
                entity.starttime = DateUtil.getDate(curJson.optString("starttime", ""));
                entity.endtime = DateUtil.getDate(curJson.optString("endtime", ""));
                entity.spendtime = curJson.optString("spendtime", "");
                entity.description = curJson.optString("description", "");
                entity.feetypeid = curJson.optString("feetypeid", "");
                entity.feetype = curJson.optString("feetype", "");
                entity.fee = curJson.optString("fee", "");
                entity.currencyno = curJson.optString("currencyno", "");
                entity.currency = curJson.optString("currency", "");
                entity.exchangerate = curJson.optString("exchangerate", "");
                entity.trd_amt1 = curJson.optString("trd_amt1", "");
                rows.add(entity);
            }
            // The list is given to the adapter and attached only after the loop, so the list view
            // is first filled with every row at once.
            travelfeeDetailAdapter.setList(rows);
            newtravlefee_listview.setAdapter(travelfeeDetailAdapter);

        } catch (Exception e) {
            // Any parse error is only printed, and the screen keeps whatever fields were set
            // before the error.
            System.out.println("parse error " + e.getMessage());
        }

    }
}
