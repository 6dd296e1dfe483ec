/*
 * Lets the user pick one record from a list the server returns, then hands its no, name and other
 * values back to the calling activity as a RESULT_OK result. The launching intent sets up the
 * whole query: request_params become POST fields, request_action is turned into a URL by
 * App.getUrl, rows names the JSON array, and response_params maps the no, name and other fields to
 * JSON keys. getLinkData posts the request and parseLinkData fills rows for the adapter. Refresh
 * and load-more rebuild the parameters with a new page number and fetch again.
 */
package net.telvonix.ycfd.ui.approval;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.SelectInfo1;
import net.telvonix.ycfd.entity.TwoInfo1;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectForeignActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private HeaderLayout mHeaderLayout;
    private XListView foreignListView;
    private SelectForeignAdapter mSelectAdapter;
    private CustomProgressDialog progressDialog;
    private static final String Tag = "SelectForeign";
    private List<SelectInfo1> rows = new ArrayList<SelectInfo1>();
    /**
     * Index into rows of the checked entry, or -1 while nothing has been picked.
     */
    private int select = -1;
    /**
     * Page size assumed when deciding whether more pages exist; it is only compared with the
     * server's total and is never sent.
     */
    private int limit = 15;
    private int page = 1;
    private boolean canPage = false;
    private RequestParams params = new RequestParams();
    private String action = "";
    private String response_rows = "";
    private HashMap<String, String> response = new HashMap<String, String>();
    private Toast myToast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectforeign_activity_layout);
        // Views come first because both request callbacks stop the list's indicators, and params
        // and action must be read before getLinkData posts them.
        initView();
        initHttpUtilsDate();
        getLinkData();
    }

    private void initHttpUtilsDate() {
        Intent intent = getIntent();
        // Both request_params and response_params are required extras, because a missing list is
        // null and the for-each loop would throw.
        ArrayList<TwoInfo1> l = intent.getParcelableArrayListExtra("request_params");
        for (TwoInfo1 info : l) {
            params.addBodyParameter(info.key, info.value);
            // Example: the extras page=1 and type=A send both fields and set canPage, which turns
            // on paging in parseLinkData.
            canPage = canPage || info.key.equals("page");
        }
        action = intent.getStringExtra("request_action");
        response_rows = intent.getStringExtra("rows");
        l = intent.getParcelableArrayListExtra("response_params");
        for (TwoInfo1 info : l) {
            response.put(info.key, info.value);
        }

    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle(getIntent().getStringExtra("title"));
        foreignListView = (XListView) findViewById(R.id.foreign_listview);
        TextView mEmptyView = (TextView) findViewById(R.id.empty_view);
        foreignListView.setEmptyView(mEmptyView);
        mSelectAdapter = new SelectForeignAdapter(this);
        foreignListView.setAdapter(mSelectAdapter);
        foreignListView.setOnItemClickListener(this);
        foreignListView.setPullLoadEnable(canPage);
        foreignListView.setPullRefreshEnable(canPage);
        foreignListView.setXListViewListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the last toast so that a network error message does not stay on screen after the
        // user leaves.
        if (myToast != null) {
            myToast.cancel();
        }
    }

    private void getLinkData() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在获取数据...");
        HttpUtils httpUtils = new HttpUtils();
        App app = (App) getApplication();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl(action),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        myToast = Toast.makeText(SelectForeignActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                        progressDialog.dismiss();
                        // Both outcomes reset the pull indicators, or the list would stay in its
                        // refreshing or loading state.
                        foreignListView.stopRefresh();
                        foreignListView.stopLoadMore();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e(Tag, "result: " + responseInfo.result);
                        progressDialog.dismiss();
                        parseLinkData(responseInfo.result);
                        foreignListView.stopRefresh();
                        foreignListView.stopLoadMore();
                    }
                });
    }

    private void parseLinkData(String result) {
        try {
            JSONArray array;
            // Two response shapes are accepted. With a rows key, the body is an object holding the
            // array under that key plus a total count. Without one, the body is itself the array
            // and load-more is turned off.
            if (!TextUtils.isEmpty(response_rows)) {
                JSONObject obj = new JSONObject(result);
                array = obj.optJSONArray(response_rows);
                if (canPage) {
                    // The first page replaces earlier results so that a refresh does not duplicate
                    // them, and later pages append.
                    if (page == 1)
                        rows.clear();
                    Log.e("000000000000000000", obj.optInt("total") + "");
                    // Load-more stays on only while the fetched pages cannot yet cover total. With
                    // limit 15 and total 40, page 2 gives 30 and keeps it on, and page 3 gives 45
                    // and turns it off.
                    foreignListView.setPullLoadEnable(page * limit >= obj.optInt("total") ? false : true);
                }
            } else {
                array = new JSONArray(result);
                foreignListView.setPullLoadEnable(false);
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj2 = array.optJSONObject(i);
                SelectInfo1 entity = new SelectInfo1();
                entity.no = obj2.optString(response.get("no"));
                entity.name = obj2.optString(response.get("name"));
                // other is copied only when the element carries that key, so otherwise the entity
                // keeps its default.
                if (obj2.has(response.get("other")))
                    entity.other = obj2.optString(response.get("other"));
                rows.add(entity);
            }
            mSelectAdapter.setList(rows);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetData() {
        if (select >= -1) {
            Intent intent = new Intent();
            intent.putExtra("no", rows.get(select).no);
            intent.putExtra("name", rows.get(select).name);
            intent.putExtra("other", rows.get(select).other);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (select != -1) {
            rows.get(select).check = false;
        }
        // the list header occupies position 0
        select = position - 1;
        // Unchecks the previous pick first so that at most one row is marked. Example: tapping
        // position 3 selects rows index 2, and the result is returned at once.
        rows.get(select).check = true;
        mSelectAdapter.notifyDataSetChanged();
        resetData();
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes parseLinkData clear rows before adding the new results.
        page = 1;
        params = getFilterPageParams();
        params.addBodyParameter("page", page + "");
        getLinkData();
    }

    @Override
    public void onLoadMore() {
        page++;
        params = getFilterPageParams();
        params.addBodyParameter("page", page + "");
        getLinkData();
    }

    public RequestParams getFilterPageParams() {
        // Rebuilds the caller's request fields from the intent but skips "page", so onRefresh and
        // onLoadMore can add their own value without sending it twice.
        RequestParams params = new RequestParams();
        Intent intent = getIntent();
        ArrayList<TwoInfo1> l = intent.getParcelableArrayListExtra("request_params");
        for (TwoInfo1 info : l) {
            if (!info.key.equals("page"))
                params.addBodyParameter(info.key, info.value);
        }
        return params;
    }
}
