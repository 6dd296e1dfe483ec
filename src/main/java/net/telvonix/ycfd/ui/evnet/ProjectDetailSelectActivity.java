/*
 * Shows a searchable, paged list of projects fetched by POST from "getCommonProjectList" and
 * returns the tapped project's name and number to the caller as RESULT_OK extras "selectname" and
 * "selectno". The radio tabs switch the "projectfrom" filter between "0" and "1", and the search
 * icon sends the typed text. Every load goes through getDataFromService, whose callback hands the
 * body to parseResponse, which fills rows and passes them to the adapter. The shared fields page,
 * lastSearch, rows and select tie these steps together. A fresh load must set page to 1 so parsing
 * replaces rows, and each successful parse advances page so the next load-more asks for the
 * following page.
 */
package net.telvonix.ycfd.ui.evnet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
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
import net.telvonix.ycfd.entity.ProjItemsInfo;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.ListEmptyFiller;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectDetailSelectActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener {

    private static final String TAG = "EventSearchActivity";
    private HeaderLayout mHeaderLayout;
    private String title;
    private int type;
    private App app;

    RadioGroup projectdeatailselect_tabs;
    RadioButton projectdeatailselect_my, projectdeatailselect_all;

    private XListView listview;
    private ProjectDetailSelectAdapter mAdapter;

    private CustomProgressDialog progressDialog;

    private EditText eventsearch_content;
    private ImageView eventsearch_search;

    private List<ProjItemsInfo> rows = new ArrayList<>();

    /**
     * 1-based page number sent with the next request; parseResponse increments it after a
     * successful parse, and a value of 1 is what makes it clear rows first.
     */
    private int page = 1;
    /**
     * Rows per page, sent as "limit" and also compared with the server's total to decide whether
     * more pages exist.
     */
    private int limit = 15;
    /**
     * Kept so a later load or onPause can cancel a message that is still showing.
     */
    private Toast myToast = null;

    /**
     * Indexes rows, not list view positions, because the list view puts a header row at position
     * 0.
     */
    private int select = -1; // -1：未选择
    /**
     * Sent as "projectfrom" on every request and changed only by onCheckedChanged.
     */
    private String userTyp = "0";  // 0-我的，1-全部

    private String sublogTyp = "";

    /**
     * Search text of the most recent request, reused by onLoadMore so further pages keep the same
     * filter.
     */
    private String lastSearch = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.projectdetailselect_activity_layout);
        app = (App) getApplication();

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        type = intent.getIntExtra("type", 0);
        sublogTyp = intent.getStringExtra("sublogTyp");
        initHeaderView();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen always restarts from the first page with no search filter, even
        // if the search box still holds text.
        page = 1;
        limit = 15;
        rows.clear();
        getDataFromService("");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (myToast != null)
            myToast.cancel();
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle(title);
        mHeaderLayout.setRightText("确定");
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header confirm button returns a result only once an item has been picked;
                // otherwise it only shows a toast.
                if (select == -1) {
                    myToast = Toast.makeText(ProjectDetailSelectActivity.this,"当前未选择，请选择",Toast.LENGTH_SHORT);
                    myToast.show();
                } else {
                    activityResult();
                }
            }
        });

        projectdeatailselect_tabs = (RadioGroup) findViewById(R.id.projectdeatailselect_tabs);
        projectdeatailselect_tabs.setOnCheckedChangeListener(this);
        projectdeatailselect_my = (RadioButton) findViewById(R.id.projectdeatailselect_my);
        projectdeatailselect_all = (RadioButton) findViewById(R.id.projectdeatailselect_all);

        eventsearch_content = (EditText) findViewById(R.id.eventsearch_content);
        eventsearch_search = (ImageView) findViewById(R.id.eventsearch_search);
        eventsearch_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search restarts at page 1 so the filtered results replace the current rows
                // instead of being appended.
                reloadListData(eventsearch_content.getText().toString());
            }
        });
    }

    // 返回选择结果
    private void activityResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Both values are read from rows at select, so select must be a valid index into the
        // current rows.
        bundle.putString("selectname",rows.get(select).prjNam);
        bundle.putString("selectno",rows.get(select).prjNo);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void initListView() {
        listview = (XListView) findViewById(R.id.projectdeatailselect_list);
        listview.setPullRefreshEnable(false);
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mAdapter = new ProjectDetailSelectAdapter(this);
        listview.setAdapter(mAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (select != -1) {
                    rows.get(select).check = false; // 重置上次选择的状态
                }
                // For example, tapping the first data row gives position 1, so select becomes 0.
                select = position - 1;  // 减去列表头的位置
                rows.get(select).check = true; // 设置改变状态
                mAdapter.setList(rows);
                // A tap both marks the row and immediately finishes with the result, so the
                // confirm button is not needed after a tap.
                activityResult();
            }
        });
        ListEmptyFiller.fill(this, listview, "暂无数据");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switching tabs changes the filter and reloads from page 1 with an empty search.
        switch (checkedId) {
            case R.id.projectdeatailselect_my:
                userTyp = "0";
                reloadListData("");
                break;
            case R.id.projectdeatailselect_all:
                userTyp = "1";
                reloadListData("");
                break;
        }
    }

    private void reloadListData(String search) {
        page = 1;
        getDataFromService(search);
    }

    @Override
    public void onRefresh() {
        reloadListData("");
    }

    @Override
    public void onLoadMore() {
        // Page is not reset here because the last successful parse already advanced it to the next
        // page.
        getDataFromService(lastSearch);
    }

    private void getDataFromService(String search) {
        // Recorded before sending so onLoadMore repeats this filter even if the request fails.
        lastSearch = search;
        if (myToast != null)
            myToast.cancel();
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(this);
        progressDialog.show("正在加载数据...");
        HttpUtils httpUtils = new HttpUtils();
        // Starts from the parameters supplied by App and adds the filter, search text and paging
        // values.
        RequestParams params = app.getParams_2();
        params.addBodyParameter("projectfrom", ""+userTyp);
        params.addBodyParameter("search", search);
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("limit", "" + limit);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getCommonProjectList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is dismissed before parsing so it also closes when parsing fails.
                progressDialog.dismiss();
                Log.e("ProjectDetailSelect", "response = " + responseInfo.result);
                parseResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                myToast = Toast.makeText(ProjectDetailSelectActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    private void parseResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                // Page 1 means a fresh load, so earlier rows are replaced; later pages are
                // appended.
                if (page == 1) {
                    rows.clear();
                }
                JSONObject jsonObject = new JSONObject(result);
                // Integer.parseInt throws when "total" is missing or not numeric; the catch below
                // then skips the rows and leaves page unchanged.
                int total = Integer.parseInt(jsonObject.optString("total"));
                // For example, on page 2 with limit 15, a total of 28 gives 30 >= 28, so load-more
                // is turned off; a total of 40 leaves it on.
                listview.setPullLoadEnable(page * limit >= total ? false : true);
                // If "rows" is absent, optJSONArray returns null, the loop throws, and page is not
                // advanced.
                JSONArray jsonArray = jsonObject.optJSONArray("rows");
                JSONObject temp;
                ProjItemsInfo infoBean;
                for (int i = 0; i < jsonArray.length(); i++) {
                    temp = jsonArray.getJSONObject(i);
                    infoBean = new ProjItemsInfo();
                    infoBean.prjTypNam = temp.optString("projecttype");
                    infoBean.prjNam = temp.optString("projectname");
                    infoBean.prjNo = temp.optString("projectno");
                    infoBean.year = temp.optString("projectyear");
                    rows.add(infoBean);
                }
                // Advanced only after the whole page has been read, so a failed parse makes the
                // next load ask for the same page again.
                page++;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The adapter is refreshed even after an exception, so rows cleared for page 1 still
            // disappear from the screen.
            mAdapter.setList(rows);
        }
    }

}
