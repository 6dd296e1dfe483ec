/*
 * A general picker that fetches a list from a server action and returns the tapped entry to the
 * caller. The caller supplies everything through intent extras: the title, the body parameters,
 * the action name passed to app.getUrl, the name of the array field in the reply, and a map from
 * the fixed keys "no", "name" and "other" to the reply's JSON field names. onCreate builds the
 * views, copies those extras into params and response, then posts once. parseLinkData turns the
 * reply into SelectInfo1 rows for the adapter, and a tap returns that row's values as the result
 * and closes the screen.
 */
package net.telvonix.ycfd.ui.Meeting;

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
import java.util.Iterator;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.SelectInfo1;
import net.telvonix.ycfd.entity.TwoInfo1;
import net.telvonix.ycfd.ui.approval.SelectForeignAdapter;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择会议室
 */
public class SelectMeetingRoomActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private static final String Tag = "SelectForeign";
    private XListView foreignListView;
    private HeaderLayout mHeaderLayout;
    private SelectForeignAdapter mSelectAdapter;
    private CustomProgressDialog progressDialog;
    private List<SelectInfo1> rows = new ArrayList<SelectInfo1>();
    /**
     * Index into rows of the checked entry, -1 while nothing has been chosen.
     */
    private int select = -1;
    private int limit = 15;
    private int page = 1;
    /**
     * Whether the list pages; it is set from the request parameters and read when the reply is
     * parsed.
     */
    private boolean canPage = false;

    /**
     * Body parameters built once from the intent and reused unchanged by every request.
     */
    private RequestParams params = new RequestParams();
    private String action = "";
    /**
     * Name of the reply field that holds the row array; when empty, the reply itself is a JSON
     * array.
     */
    private String response_rows = "";
    /**
     * Maps the fixed keys no, name and other to the JSON field names that each row uses.
     */
    private HashMap<String, String> response = new HashMap<String, String>();
    private Toast myToast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectforeign_activity_layout);
        initView();
        initHttpUtilsDate();
        getLinkData();
    }

    // 更新HttpUtils 参数
    private void initHttpUtilsDate() {
        Intent intent = getIntent();
        ArrayList<TwoInfo1> requestParams = intent.getParcelableArrayListExtra("request_params");
        Iterator<TwoInfo1> it = requestParams.iterator();
        while (it.hasNext()) {
            TwoInfo1 info = it.next();
            params.addBodyParameter(info.key, info.value);
            // canPage is reassigned on every pass, so the value left after the loop comes from the
            // last parameter: true only when that parameter's key is page.
            if (info.key.equals("page")) {
                canPage = true;
            } else {
                canPage = false;
            }
        }

        // The action name becomes the request URL through app.getUrl each time a request is sent.
        action = intent.getStringExtra("request_action");

        response_rows = intent.getStringExtra("rows");

        // response_params
        ArrayList<TwoInfo1> responseParams = intent.getParcelableArrayListExtra("response_params");
        Iterator<TwoInfo1> itt = responseParams.iterator();
        while (itt.hasNext()) {
            TwoInfo1 info = itt.next();
            response.put(info.key, info.value);
        }

    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle(getIntent().getStringExtra("title"));
        foreignListView = (XListView) findViewById(R.id.foreign_listview);
        TextView emptyView = (TextView) findViewById(R.id.empty_view);
        foreignListView.setEmptyView(emptyView);
        mSelectAdapter = new SelectForeignAdapter(this);
        foreignListView.setAdapter(mSelectAdapter);
        foreignListView.setOnItemClickListener(this);

        foreignListView.setPullLoadEnable(canPage);
        foreignListView.setPullRefreshEnable(canPage);
    }

    @Override
    protected void onPause() {
        super.onPause();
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
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl(action), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        myToast = Toast.makeText(SelectMeetingRoomActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                        progressDialog.dismiss();
                        foreignListView.stopRefresh();
                        foreignListView.stopLoadMore();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        Log.e(Tag, "result: " + info.result);
                        progressDialog.dismiss();
                        parseLinkData(info.result);
                        foreignListView.stopRefresh();
                        foreignListView.stopLoadMore();
                    }

                });

    }

    /**
     * 解析数据
     *
     * @param result
     */
    private void parseLinkData(String result) {
        try {
            JSONArray array = null;
            // 有行字段名时结果为带 total 的对象，否则结果本身就是数组
            if (!TextUtils.isEmpty(response_rows)) {
                JSONObject obj = new JSONObject(result);
                array = obj.optJSONArray(response_rows);
                if (canPage) {
                    // On a paged list, page 1 replaces the old rows; otherwise the new rows are
                    // appended.
                    if (page == 1) {
                        rows.clear();
                    }
                    Log.e("000000000000000000", obj.optInt("total") + "");
                    // Pull-up stays on while page times limit is below total: with limit 15 and
                    // total 20, page 1 gives 15 < 20 and allows it, while page 2 gives 30 and
                    // stops it.
                    foreignListView.setPullLoadEnable(page * limit >= obj
                            .optInt("total") ? false : true);
                }
                // A total of 0, or a reply with no total field because optInt then gives 0, puts
                // the no-room message on the empty view.
                if (obj.optInt("total") == 0) {
                    TextView emptyView = (TextView) findViewById(R.id.empty_view);
                    emptyView.setTextSize(20);
                    emptyView.setText("该时段暂无可用会议室！");
                    foreignListView
                            .setEmptyView(emptyView);
                }

            } else {
                // Without a rows field name the reply is a plain array, and that list is never
                // paged.
                array = new JSONArray(result);
                foreignListView.setPullLoadEnable(false);
            }

            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                SelectInfo1 entity = new SelectInfo1();
                entity.no = obj.optString(response.get("no"));
                entity.name = obj.optString(response.get("name"));
                // other is optional: a row that lacks the mapped field leaves entity.other unset.
                if (obj.has(response.get("other"))) {
                    entity.other = obj.optString(response.get("other"));
                }
                rows.add(entity);
            }
            mSelectAdapter.setList(rows);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetData() {
        if (select >= -1) {
            // Returns the chosen row's no, name and other to the caller with RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra("no", rows.get(select).no);
            intent.putExtra("name", rows.get(select).name);
            intent.putExtra("other", rows.get(select).other);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        if (select != -1) {
            // Clears the check mark on the previously chosen row before the new one is marked.
            rows.get(select).check = false;
        }
        // Positions from the list count its header row, so one is subtracted to index rows:
        // tapping the first entry gives position 1 and select 0.
        select = position - 1;
        rows.get(select).check = true;
        mSelectAdapter.notifyDataSetChanged();
        resetData();
    }

    @Override
    public void onRefresh() {
        page = 1;
        getLinkData();
    }

    @Override
    public void onLoadMore() {
        page++;
        getLinkData();
    }

}
