/*
 * Searches projects by the typed text through the searchProjectManageList endpoint and pages the
 * results into a pull-to-refresh list that reuses ProjectListAdapter. onCreate runs a first search
 * with whatever the text field holds. The search icon and pull refresh restart at page 1, and
 * load-more asks for the next page. Every request goes through searchProjectManageList, whose
 * success callback hands the body to parseResponse. That method refills or extends rows, which the
 * adapter shares, and advances page.
 */
package net.telvonix.ycfd.ui.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import net.telvonix.ycfd.entity.ProjectItem;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.ListEmptyFiller;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectSearcheActivity extends Activity implements XListView.IXListViewListener {

    private ImageView projectsearch_search;
    private TextView projectsearch_content;
    private XListView listView;
    private ProjectListAdapter adapter;

    private int page = 1;
    /**
     * Page size for search requests, also used with the server's total to decide whether load-more
     * is offered.
     */
    private int limit = 30;
    /**
     * Shared with the adapter through setBeans, so clearing or adding here changes what the list
     * shows.
     */
    private ArrayList<ProjectItem> rows = new ArrayList<>();
    private HeaderLayout headerLayout;
    private Toast myToast = null;

    private App app;

    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.project_search_activity);

        app = (App) getApplication();
        progressDialog = new CustomProgressDialog(this);

        initHeadView();
        initView();
        // First search with the field's current text, starting at page 1.
        searchProjectManageList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (myToast != null) {
            myToast.cancel();
        }
    }

    private void initHeadView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.isShowBackButton(true);
        headerLayout.showTitle("项目搜索");
    }

    private void initView() {
        projectsearch_search = (ImageView) findViewById(R.id.projectsearch_search);
        projectsearch_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search restarts paging, so parseResponse replaces the previous results.
                page = 1;
                searchProjectManageList();
            }
        });
        projectsearch_content = (TextView) findViewById(R.id.projectsearch_content);
        listView = (XListView) findViewById(R.id.projectsearch_listview);
        listView.setXListViewListener(this);

        adapter = new ProjectListAdapter(this);
        adapter.setBeans(rows);
        listView.setAdapter(adapter);
        ListEmptyFiller.fill(this, listView, "无数据");
        initListViewListener();
    }

    private void initListViewListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ProjectSearcheActivity.this, ProjectDetailActivity.class);
                // Subtracts one from the list position to index rows, so position 1 maps to
                // rows.get(0).
                intent.putExtra("ProjectEntity", rows.get(position - 1).toProjectEntity());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        searchProjectManageList();
    }

    @Override
    public void onLoadMore() {
        // Uses page as left by the last successful parse, so the results append.
        searchProjectManageList();
    }

    private void searchProjectManageList() {
        progressDialog.show("正在搜索…");
        HttpUtils httpUtils = new HttpUtils();

        RequestParams params = app.getParams_2();
        // The text is read fresh on every request, including load-more, so each page uses the
        // field's current contents.
        params.addBodyParameter("search", projectsearch_content.getText().toString());
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("limit", limit + "");
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("searchProjectManageList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Dismisses the dialog and stops both list indicators, whichever gesture triggered
                // the request.
                progressDialog.dismiss();
                listView.stopRefresh();
                listView.stopLoadMore();
                String result = responseInfo.result;
                Log.e("result", result);
                parseResponse(result);

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Failure leaves page unchanged, so a later load-more repeats the same page.
                progressDialog.dismiss();
                listView.stopRefresh();
                listView.stopLoadMore();
                myToast = Toast.makeText(ProjectSearcheActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });

    }

    private void parseResponse(String result) {
        ProjectItem item;
        JSONObject jsonObject;
        // For an empty body nothing is parsed and the adapter is not notified.
        if (!TextUtils.isEmpty(result)) {
            try {
                // Page 1 means a new search or refresh, so previous results are cleared first;
                // later pages append.
                if (page == 1) {
                    rows.clear();
                }

                jsonObject = new JSONObject(result);
                // A missing total makes optString return an empty string and parseInt throw. That
                // lands in the catch, which shows the failure toast.
                int total = Integer.parseInt(jsonObject.optString("total"));
                // Load-more stays on while page * limit is below total. With limit 30 and total
                // 45, page 1 gives 30 < 45 (on) and page 2 gives 60 >= 45 (off).
                listView.setPullLoadEnable(page * limit >= total ? false : true);
                JSONArray array = jsonObject.optJSONArray("rows");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject dataObject = array.getJSONObject(i);
                    item = new ProjectItem();
                    item.projectno = dataObject.optString("projectno");//项目编号
                    item.projecttitle = dataObject.optString("projecttitle");//项目标题
                    item.progress = dataObject.optString("progress");//进度
                    // A blank progress becomes "0" so the adapter can parse it as a number.
                    if (TextUtils.isEmpty(item.progress)) {
                        item.progress = "0";
                    }
                    item.totalcount = dataObject.optString("totalcount");//总任务数
                    item.todocount = dataObject.optString("todocount");//待办任务数
                    item.remain = dataObject.optString("remain");//剩余天数

                    rows.add(item);
                }
                // Reached only when the whole page parsed, so a parse error keeps the same page
                // for the next request.
                page++;
            } catch (Exception e) {
                e.printStackTrace();
                myToast = Toast.makeText(this, "搜索失败", Toast.LENGTH_SHORT);
                myToast.show();
            }

            // Notifies even after a parse error, so rows added before the error are still
            // displayed.
            adapter.setBeans(rows);
        }
    }
}
