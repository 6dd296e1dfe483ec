/*
 * Shows project statistics by month or by year, switched with a radio group, in a list under a
 * header row whose label names the period. onCreate reads the starting period from the "index"
 * extra, selects the matching tab, then fetches that period. getDataFromService posts the period
 * type, and the callback sends the reply to the month or year parser. That parser builds a list of
 * ProjectStatBean and hands it to the adapter along with the same type. Each parsed list is kept
 * in its field, so returning to a tab reuses it instead of requesting it again.
 */
package net.telvonix.ycfd.ui.StatBoard;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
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
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectStatActivity extends BaseActivity {

    private RadioGroup radioGroup;
    private ListView listView;
    private TextView dateText;
    private ProjectStatListAdapter listAdapter;
    /**
     * Cached results for each period; null means that period has not been fetched yet.
     */
    private ArrayList<ProjectStatBean> monthBeanList, yearBeanList;
    /**
     * Starting period: 0 selects month, and any other value selects year.
     */
    private int index;
    private CustomProgressDialog customProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_stat);
        index = getIntent().getIntExtra("index", 0);
        initViews();
        initEvents();
        getDataFromService(index);
    }

    private void initViews() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("项目统计");
        mHeaderLayout.showLeftBackButton();

        radioGroup = (RadioGroup) findViewById(R.id.activity_project_stat_radioGroup);
        listView = (ListView) findViewById(R.id.activity_project_stat_list);
        View header = View.inflate(this, R.layout.activity_project_stat_list_header, null);
        dateText = (TextView) header.findViewById(R.id.activity_project_stat_list_header_date);
        // The header is added before setAdapter, and its label changes with the selected period.
        listView.addHeaderView(header);
        listAdapter = new ProjectStatListAdapter(this);
        listView.setAdapter(listAdapter);

        // This initial check runs before initEvents registers the listener, so it does not trigger
        // a fetch; onCreate requests the data itself.
        if (index == 0) {
            radioGroup.check(R.id.activity_project_stat_month);
            dateText.setText("月份");
        } else {
            radioGroup.check(R.id.activity_project_stat_year);
            dateText.setText("年份");
        }
    }

    private void initEvents() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.activity_project_stat_month:
                        dateText.setText("月份");
                        // Uses the cached month list when present; otherwise it fetches the data,
                        // and the parser then sets the list on the adapter.
                        if (monthBeanList != null)
                            listAdapter.setList(monthBeanList, 0);
                        else
                            getDataFromService(0);
                        break;
                    case R.id.activity_project_stat_year:
                        dateText.setText("年份");
                        if (yearBeanList != null)
                            listAdapter.setList(yearBeanList, 1);
                        else
                            getDataFromService(1);
                        break;
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * type is final so the callback can choose the parser for the period that was requested: 0
     * goes to parseMonthResponse and 1 to parseYearResponse. Any other value is dropped once the
     * dialog closes.
     */
    private void getDataFromService(final int type) {
        if (customProgressDialog == null) {
            customProgressDialog = new CustomProgressDialog(this);
        }
        customProgressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = App.ctx.getParams_2();
        requestParams.addBodyParameter("type", type + "");
        requestParams.addBodyParameter("time", DateFormatUtil.getDaysLaterEn(-1));
        requestParams.addBodyParameter("level", "0");
        requestParams.addBodyParameter("no", App.ctx.getOrgNo());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getProjectStatisticsList"), requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        customProgressDialog.dismiss();
                        if (type == 0)
                            parseMonthResponse(responseInfo.result);
                        else if (type == 1)
                            parseYearResponse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        customProgressDialog.dismiss();
                        // On failure the cache field stays null, so switching back to that tab
                        // later retries the request.
                        Toast.makeText(ProjectStatActivity.this, "请求服务器失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void parseMonthResponse(String response) {
        try {
            // A fresh list is built on each parse, replacing any earlier month data.
            monthBeanList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("rows");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                ProjectStatBean bean = new ProjectStatBean();
                // optString and optInt turn missing keys into "" and 0, so absent counts show as
                // zero instead of aborting the parse. Only a missing rows array or invalid JSON
                // reaches the catch.
                bean.setDate(object.optString("date"));
                bean.setOntime(object.optInt("ontime"));
                bean.setExceedtime(object.optInt("exceedtime"));
                bean.setDelaytime(object.optInt("delaytime"));
                bean.setNormal(object.optInt("normal"));
                monthBeanList.add(bean);
            }
            // Passes type 0, telling the adapter these rows are monthly.
            listAdapter.setList(monthBeanList, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseYearResponse(String response) {
        try {
            // Works like the month parse, but stores the list in yearBeanList and gives it to the
            // adapter with type 1.
            yearBeanList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("rows");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                ProjectStatBean bean = new ProjectStatBean();
                bean.setDate(object.optString("date"));
                bean.setOntime(object.optInt("ontime"));
                bean.setExceedtime(object.optInt("exceedtime"));
                bean.setDelaytime(object.optInt("delaytime"));
                bean.setNormal(object.optInt("normal"));
                yearBeanList.add(bean);
            }
            listAdapter.setList(yearBeanList, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
