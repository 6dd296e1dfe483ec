/*
 * Shows a paged, pull-to-refresh list of project warning rows and opens the project detail screen
 * for a tapped row. Every request goes through getDataFromService, which reads the shared page
 * counter. parseResponse clears the list when page is 1, appends the rows, enables load-more only
 * while rows remain and increments page for the next call. Refresh resets page to 1 before
 * requesting. Load-more requests whatever page the last parsed reply left.
 */
package net.telvonix.ycfd.ui.StatBoard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.project.ProjectDetailActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 项目警示图
 */
public class ProjectWarningActivity extends BaseActivity{

    private ArrayList<ProjectWarningBean> beanList = new ArrayList<>();
    /**
     * Rows per request. Together with page it also decides whether more rows remain.
     */
    private static final int LIMIT = 15;
    /**
     * 1-based number of the next page to fetch. It advances only after a reply with a total is
     * parsed, so a failed request retries the same page.
     */
    private int page = 1;
    private CustomProgressDialog customProgressDialog;
    private XListView listView;
    private ProjectWarningListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_warning);
        initViews();
        initEvents();
        getDataFromService();
    }
    private void initViews(){
        HeaderLayout headerLayout = (HeaderLayout)findViewById(R.id.headerLayout);
        headerLayout.showTitle("\u9879\u76ee\u76d1\u63a7\u56fe");
        headerLayout.showLeftBackButton();

        listView = (XListView)findViewById(R.id.activity_project_warning_list);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until the first reply reports a total.
        listView.setPullLoadEnable(false);
        View header = View.inflate(this, R.layout.activity_project_warning_list_header,null);
        listView.addHeaderView(header);
        listView.setAdapter(listAdapter = new ProjectWarningListAdapter(this));
    }
    private void initEvents(){
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getDataFromService();
            }

            @Override
            public void onLoadMore() {
                getDataFromService();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the header row, so the header count is subtracted. Taps
                // outside the adapter's range, such as on the header, are ignored.
                int index = position - listView.getHeaderViewsCount();
                if (index < 0 || index >= listAdapter.getCount()) {
                    return;
                }
                ProjectWarningBean bean = listAdapter.getItem(index);
                // Only the project number is copied into the ProjectItem. The detail screen
                // receives whatever toProjectEntity derives from it.
                ProjectItem projectItem = new ProjectItem();
                projectItem.setProjectno(bean.getProjectno());

                // 跳转到项目详情页面
                Intent intent = new Intent(ProjectWarningActivity.this, ProjectDetailActivity.class);
                intent.putExtra("ProjectEntity", projectItem.toProjectEntity());
                startActivity(intent);
            }
        });
    }
    private void getDataFromService() {
        // The dialog is created once and reused for every request. Both callbacks dismiss it.
        if (customProgressDialog == null) {
            customProgressDialog = new CustomProgressDialog(this);
        }
        customProgressDialog.show();

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("limit",String.valueOf(LIMIT));
        params.addBodyParameter("page",page+"");
        // The time, level and no parameters are the same as in the statistics fragment. limit and
        // page are added for paging.
        params.addBodyParameter("time", DateFormatUtil.getDaysLaterEn(-1));
        params.addBodyParameter("level","0");
        params.addBodyParameter("no",App.ctx.getOrgNo());

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getProjectWarningInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                customProgressDialog.dismiss();
                parseResponse(responseInfo.result);
                // Both stop calls run, whichever gesture started the request, so any indicator
                // that is showing is ended.
                listView.stopRefresh();
                listView.stopLoadMore();
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                customProgressDialog.dismiss();
                Toast.makeText(ProjectWarningActivity.this, "\u8bf7\u6c42\u670d\u52a1\u5668\u5931\u8d25", Toast.LENGTH_SHORT).show();
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        });

    }
    private void parseResponse(String result) {
        try {
            // Page 1 means a first load or a refresh, so earlier rows are discarded.
            if(page == 1)
                beanList.clear();

            JSONObject jsonObject = new JSONObject(result);
            // A reply without total is ignored: the list, the load-more state and page stay as
            // they were.
            if(jsonObject.has("total")){
                int total = Integer.parseInt(jsonObject.optString("total"));//数据总条数,用于判断是否还能加载更多
                // Load-more is on while page*LIMIT < total. With total 40, pages 1 and 2 (15 and
                // 30) keep it on and page 3 (45) turns it off.
                listView.setPullLoadEnable(page*LIMIT >= total?false:true);
                // 解析 rows 数组
                JSONArray jsonArray = jsonObject.getJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    ProjectWarningBean bean = new ProjectWarningBean();
                    bean.setName(object.optString("name"));
                    bean.setProjectno(object.optString("projectno"));
                    // A missing or non-numeric offset makes parseFloat throw. The catch then skips
                    // the page increment and setList, though rows parsed before it stay in
                    // beanList.
                    bean.setProgressoffset(Float.parseFloat(object.optString("progressoffset")));
                    bean.setLaboroffset(Float.parseFloat(object.optString("laboroffset")));
                    beanList.add(bean);
                }
                // Incremented only after all rows are parsed, so the next load-more asks for the
                // following page.
                page++;
                listAdapter.setList(beanList);//setList调用notifyDataSetChanged更新列表
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
