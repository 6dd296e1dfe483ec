/*
 * Shows the user's travel-fee reimbursement claims in pages fetched from getTravelFeeList, with
 * pull-to-refresh, load-more, an add button and tap-to-open details. onResume resets to page 1 and
 * reloads each time the screen comes to the front, so the list is fresh after returning from
 * NewTravelfeeActivity or the detail screen. getDataFromService posts the current page and limit,
 * and parseResponse replaces the list on page 1 or appends to it otherwise. It also turns
 * load-more on or off from the server's total and advances page. page therefore always names the
 * next page to ask for, and it moves only after a fully parsed reply.
 */
package net.telvonix.ycfd.ui.travelfee;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.TravelfeeEntity;
import net.telvonix.ycfd.ui.approval.ApprovalDetailActivity;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.ListEmptyFiller;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.DateUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class TravelfeeActivity extends BaseActivity implements XListView.IXListViewListener {
    private static final String TAG = "TravelfeeActivity";
    /**
     * Program id passed to ApprovalDetailActivity with every opened claim.
     */
    public static final String pgmId = "B1BUM00620";
    public static final String tblNam = "BUTREMST";
    private HeaderLayout title;
    private XListView listview;
    private TravelfeeAdapter_new mAdapter;
    private List<TravelfeeEntity> rows = new ArrayList<TravelfeeEntity>();
    private CustomProgressDialog progressDialog;
    public static final int SNAP_VELOCITY = 200;
    private RadioGroup tabGroup;
    private App app;
    /**
     * 1-based number of the next page to request.
     */
    private int page = 1;
    /**
     * Page size, sent to the server and used with page to decide whether more pages remain.
     */
    private int limit = 15;
    private Toast myToast = null;
    private HeaderLayout mHeaderLayout;
	public static boolean fresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.travelfee_activity);
        app = (App) getApplication();
        initHeaderView();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on first show, so this is the initial load as well as the reload on
        // return.
        page = 1;
        rows.clear();
        mAdapter.setList(rows);
        getDataFromService();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (myToast != null) {
            myToast.cancel();
        }
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();

        mHeaderLayout.showTitle("差旅费报销");
        mHeaderLayout.showRightImageButton(R.drawable.eventhome_add_icon, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(TravelfeeActivity.this,
                        NewTravelfeeActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initListView() {
        listview = (XListView) findViewById(R.id.travelfee_list);
        listview.setPullRefreshEnable(true);
        // Load-more stays off until a reply shows that more pages exist.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mAdapter = new TravelfeeAdapter_new(TravelfeeActivity.this,
                0);
        listview.setAdapter(mAdapter);
        ListEmptyFiller.fill(this, listview, "无数据");
        // 点击事件 打开明细
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Log.e("ItemClick", "ItemClick");
                Intent intent = new Intent(TravelfeeActivity.this, ApprovalDetailActivity.class);
                intent.putExtra("title", "差旅费报销单");
                intent.putExtra("righttext", "");
                // "module" carries this activity's fully qualified class name.
                intent.putExtra("module", new TravelfeeActivity().getClass().getName());
                intent.putExtra("pgmId", pgmId);
                // XListView places its pull-refresh header at position 0, so position - 1 is the
                // index into rows.
                intent.putExtra("tblNam", rows.get(position - 1).tblNam);
                intent.putExtra("pkValue", rows.get(position - 1).travelfeeno);
                intent.putExtra("currentnode", rows.get(position - 1).approvenode);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes parseResponse replace the list instead of appending.
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        // No reset here: page was already advanced by the last successful parse, so this fetches
        // the following page.
        getDataFromService();
    }

    private void getDataFromService() {
        if (myToast != null) {
            myToast.cancel();
        }

        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(this);
        progressDialog.show("正在加载数据...");

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        // Both values go as string form fields, e.g. page=2 and limit=15.
        params.addBodyParameter("page", Integer.toString(page));
        params.addBodyParameter("limit", Integer.toString(limit));


        httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl("getTravelFeeList"), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        progressDialog.dismiss();
                        Log.e(TAG, "result = " + arg0.result);

                        parseResponse(arg0.result);
                        // Both indicators are stopped whichever gesture started the request; the
                        // failure path does the same.
                        listview.stopRefresh();
                        listview.stopLoadMore();

                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        progressDialog.dismiss();
                        myToast = Toast.makeText(TravelfeeActivity.this,
                                R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    // 解析json
    private void parseResponse(String responseArray) {
        // An empty body returns before the try, so the list, adapter and page stay untouched.
        if (TextUtils.isEmpty(responseArray)) {
            return;
        }
        try {
            // Only page 1 replaces the list; later pages append to it.
            if (page == 1) {
                rows.clear();
            }

            JSONObject jsonObject = new JSONObject(responseArray);
            // A missing or non-numeric total throws and lands in the catch, so page is not
            // advanced and the same page is requested again next time.
            int total = Integer.parseInt(jsonObject.optString("total"));

            // 如果已经没有数据(没有下一页的数据)
            if (page * limit >= total) {
                listview.setPullLoadEnable(false);
            } else {
                listview.setPullLoadEnable(true);
            }

            JSONArray jsonArray = jsonObject.optJSONArray("rows");

            // A missing "rows" array throws here and is caught, leaving page unchanged.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemObject = jsonArray.getJSONObject(i);
                TravelfeeEntity infoBean = new TravelfeeEntity();

                infoBean.travelfeeno = itemObject.optString("travelfeeno");
                infoBean.travelreason = itemObject.optString("travelreason");
                infoBean.creatorname = itemObject.optString("creatorname");
                infoBean.creatordate = DateUtil.getDate(itemObject.optString("creatordate"));
                infoBean.approvenode = itemObject.optString("approvenode");
                infoBean.approvestat = itemObject.optString("approvestat");
                infoBean.travelfee=itemObject.optString("travelfee");
                infoBean.tblNam = itemObject.optString("tblNam");

                rows.add(infoBean);
            }
            // Reached only after every row parsed without error.
            page++;
        } catch (Exception e) {
        } finally {
            // Runs on success and on any caught error, so the list always shows what rows holds.
            mAdapter.setList(rows);
        }
    }
}
