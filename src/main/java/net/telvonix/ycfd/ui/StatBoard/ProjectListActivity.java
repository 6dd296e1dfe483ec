/*
 * Shows a paged, pull-to-refresh list of projects for the filter passed in the launching Intent,
 * and opens a project's detail screen on tap. onCreate checks the extras, builds the views and
 * listeners, then requests the first page. getDataFromService posts the filter with the current
 * page, and parseResponse fills beanList and advances page. The field page is shared state: a
 * refresh resets it to 1 and each parsed response increments it, so load-more asks for the page
 * after the last one parsed. beanList is handed to the adapter by reference.
 */
package net.telvonix.ycfd.ui.StatBoard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import net.telvonix.ycfd.entity.ProjectItem;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.project.ProjectDetailActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectListActivity extends BaseActivity {

    /**
     * Filter values read from the Intent; -1 marks an extra that was not supplied.
     */
    private int handlesta, overdue, type;
    private String title, time;
    private List<ProjectItem> beanList = new ArrayList<>();
    private XListView listView;
    private ProjectListListAdapter listAdapter;
    private CustomProgressDialog customProgressDialog;
    /**
     * One-based page number sent with the next request; starts at 1 and advances only after a
     * response carrying a total is parsed.
     */
    private int page = 1;
    private static final int LIMIT = 15;// 每页最大数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_list);
        title = getIntent().getStringExtra("title");
        handlesta = getIntent().getIntExtra("handlesta", -1);
        overdue = getIntent().getIntExtra("overdue", -1);
        type = getIntent().getIntExtra("type", -1);
        time = getIntent().getStringExtra("time");
        // The screen closes without loading when any required filter is absent; only title may be
        // missing, and it falls back to a default heading.
        if (handlesta == -1 || overdue == -1 || type == -1 || TextUtils.isEmpty(time)) {
            finish();
            return;
        }

        initViews();
        initEvents();
        getDataFromService();
    }

    private void initViews() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle(TextUtils.isEmpty(title) ? "项目列表" : title);
        mHeaderLayout.showLeftBackButton();

        listView = (XListView) findViewById(R.id.activity_project_list_list);
        listView.setPullRefreshEnable(true);// 设置允许下拉刷新
        // Load-more stays off until parseResponse reads the total and finds that more rows remain.
        listView.setPullLoadEnable(false); // 设置不允许加载更多
        listAdapter = new ProjectListListAdapter(this);
        listView.setAdapter(listAdapter);
    }

    private void initEvents() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent(ProjectListActivity.this, ProjectDetailActivity.class);
                // Subtracts one to map the clicked row position to its beanList index.
                mIntent.putExtra("ProjectEntity", beanList.get(position - 1)
                        .toProjectEntity());
                startActivity(mIntent);
            }
        });
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes parseResponse clear beanList before adding rows, so a
                // refresh replaces the list instead of appending to it.
                page = 1;
                getDataFromService();
            }

            @Override
            public void onLoadMore() {
                // No reset here, because page already points past the last page parsed.
                getDataFromService();
            }
        });
    }

    private void getDataFromService() {
        if (customProgressDialog == null) {
            customProgressDialog = new CustomProgressDialog(this);
        }
        // One dialog is created on first use and reused for every later request.
        customProgressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = App.ctx.getParams_2();
        requestParams.addBodyParameter("page", page + "");
        requestParams.addBodyParameter("limit", LIMIT + "");
        requestParams.addBodyParameter("handlesta", String.valueOf(handlesta));
        requestParams.addBodyParameter("overdue", String.valueOf(overdue));
        requestParams.addBodyParameter("type", String.valueOf(type));
        requestParams.addBodyParameter("time", time);
        requestParams.addBodyParameter("level", "0");
        requestParams.addBodyParameter("no", App.ctx.getOrgNo());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getBoardProjectManageList"), requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        customProgressDialog.dismiss();
                        parseResponse(responseInfo.result);
                        // Both indicators are stopped on success and on failure, so whichever
                        // gesture started the request always ends its spinner.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        customProgressDialog.dismiss();
                        Toast.makeText(ProjectListActivity.this, "请求服务器失败", Toast.LENGTH_SHORT).show();
                        listView.stopRefresh();
                        listView.stopLoadMore();
                    }
                });
    }

    private void parseResponse(String response) {
        try {
            // Clearing happens before parsing, so page 1 always starts from an empty list.
            if (page == 1)
                beanList.clear();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("total")) {
                // total arrives as a string and is parsed to an int. A non-numeric value throws
                // and is caught below, which leaves page unchanged.
                int total = Integer.parseInt(jsonObject.optString("total"));
                // More pages exist only while the rows fetched so far fall short of total. With
                // total 40, page 1 gives 15 < 40 and enables load-more; page 3 gives 45 >= 40 and
                // disables it.
                listView.setPullLoadEnable(page * LIMIT >= total ? false : true);
                JSONArray jsonArray = jsonObject.getJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    ProjectItem bean = new ProjectItem();
                    bean.setProjectno(object.optString("projectno"));
                    bean.setProjecttitle(object.optString("projecttitle"));
                    // A progress of "45%" is stored as "45", and an empty value becomes "0", so
                    // the adapter can parse it as an integer.
                    String pro = object.optString("progress").replace("%", "");
                    if (TextUtils.isEmpty(pro)) pro = "0";
                    bean.setProgress(pro);
                    // These three use getString, so a row missing any of them throws. That stops
                    // the parse before page is advanced and before the adapter is updated.
                    bean.setTotalcount(object.getString("totalcount"));
                    bean.setTodocount(object.getString("todocount"));
                    bean.setRemain(object.getString("remain"));
                    beanList.add(bean);
                }
                // Incremented only after the rows are added, so the next load-more requests the
                // following page.
                page += 1;
                listAdapter.setList(beanList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
