/*
 * Shows the schedules that match the filters passed by the search screen. onCreate reads the
 * filters from the intent, builds the header and list, then posts them to the schedule search
 * action, showing a progress dialog until the reply arrives. The reply is flattened into the
 * shared rows list, with each event tagged with its group title, and handed to the grouped
 * adapter. Tapping an item opens its detail screen with the bean as an extra.
 */
package net.telvonix.ycfd.ui.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import net.telvonix.ycfd.entity.DynamicInfoBean;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.ListEmptyFiller;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.SplitUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日程查询结果展示列表
 */
public class DynamicSearchResultActivity extends BaseActivity {

	private HeaderLayout mHeaderLayout;// 头布局
	private List<DynamicInfoBean> rows = new ArrayList<DynamicInfoBean>();
	private XListView mDynamicListView;
	private CustomProgressDialog progressDialog;

	private App app;
	private DynamicAdapter_group groupAdapter;

	/**
	 * Filter values copied from the intent extras; an extra missing from the intent leaves null
	 * here.
	 */
	private String content = "", important = "", startdate = "", enddate = "", responsorid = "", participantid = "";
	private String customerid = "", projectno = "", order = "";
	private int type = 0, limit = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_list_activity);
		app = (App) getApplicationContext();
		getIntentData();
		initHeaderView();
		initDynamicView();
		getDataFromService();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		content = intent.getStringExtra("content");
		important = intent.getStringExtra("important");
		startdate = intent.getStringExtra("startdate");
		enddate = intent.getStringExtra("enddate");
		responsorid = intent.getStringExtra("responsorid");
		participantid = intent.getStringExtra("participantid");
		customerid = intent.getStringExtra("customerid");
		projectno = intent.getStringExtra("projectno");
		order = "0";
	}

	/**
	 * 初始化头布局
	 */
	private void initHeaderView() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		mHeaderLayout.showTitle("查询结果");
		mHeaderLayout.showLeftBackButton();
	}

	/**
	 * 事件界面
	 */
	private void initDynamicView() {
		///////////////////	日程展示部分
		mDynamicListView = (XListView) findViewById(R.id.dynamic_listview);
		// Pull refresh and load-more are both off, so the request made in onCreate is the only
		// load.
		mDynamicListView.setPullRefreshEnable(false);
		mDynamicListView.setPullLoadEnable(false);
		groupAdapter = new DynamicAdapter_group(this, rows);
		mDynamicListView.setAdapter(groupAdapter);
		mDynamicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The tap position is shifted down by one before indexing rows, so position 1
				// opens the first bean.
				DynamicInfoBean bean = rows.get(i-1);
				Intent intent = new Intent(DynamicSearchResultActivity.this, DynamicDetailActivity.class);
				intent.putExtra("DynamicInfoBean", bean);
				startActivity(intent);
			}
		});
		ListEmptyFiller.fill(this, mDynamicListView, "暂无数据");
	}
	/**
	 * 获取日程列表
	 */
	private void getDataFromService() {
		// The dialog is created once and reused; both callbacks dismiss it.
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
		}
		progressDialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = app.getParams_2();
		requestParams.addBodyParameter("content", content);
		requestParams.addBodyParameter("important", important);
		requestParams.addBodyParameter("startdate", startdate);
		requestParams.addBodyParameter("enddate", enddate);
		requestParams.addBodyParameter("responsorid", responsorid);
		requestParams.addBodyParameter("participantid", participantid);
		// The customer filter is sent as the "customerno" parameter, and order is always sent as
		// "0".
		requestParams.addBodyParameter("customerno", customerid);
		requestParams.addBodyParameter("projectno", projectno);
		requestParams.addBodyParameter("order", "0");
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("scheSearchScheduleList"), requestParams,
				new RequestCallBack<String>() {

					public void onSuccess(ResponseInfo<String> result) {
						progressDialog.dismiss();
						Log.e("Response", "Response is " + result.result);
						parseResponse(result.result);
					}

					// On failure the list keeps its previous contents and a short toast reports
					// the failure.
					public void onFailure(HttpException error, String msg) {
						progressDialog.dismiss();
						Toast.makeText(DynamicSearchResultActivity.this, R.string.request_failed, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * 解析JSON
	 * 
	 * @param result
	 */
	private void parseResponse(String result) {
		// Each element of "rows" carries a title and an "events" array, and every event becomes
		// one bean stamped with that title, so two rows with three and two events give five beans
		// in order. rows is cleared first. If "rows" or an "events" array is missing, the null
		// array throws, the catch prints the error, and the adapter still gets the beans built so
		// far.
		if (!TextUtils.isEmpty(result)) {
			try {
				rows.clear();
				JSONObject object = new JSONObject(result);
				JSONArray rowsArray = object.optJSONArray("rows");
				for (int i = 0; i < rowsArray.length(); i++) {
					JSONObject itemRows = rowsArray.getJSONObject(i);
					String rowsTitle = itemRows.optString("title");

					JSONArray eventsArray = itemRows.optJSONArray("events");
					for (int j = 0; j < eventsArray.length(); j++) {
						JSONObject eventItem = eventsArray.getJSONObject(j);
						DynamicInfoBean dynamicinfo = new DynamicInfoBean();
						dynamicinfo.no = eventItem.optString("scheduleno");
						dynamicinfo.content = eventItem.optString("content");
						dynamicinfo.dayStartTime = eventItem.optString("starttime");
						dynamicinfo.dayEndTime = eventItem.optString("endtime");
						dynamicinfo.important = SplitUtil.getIdBy1(eventItem.optString("important"));
						dynamicinfo.allDay = SplitUtil.getIdBy1(eventItem.optString("allday"));
						dynamicinfo.following = SplitUtil.getIdBy1(eventItem.optString("following"));
						dynamicinfo.status = SplitUtil.getIdBy1(eventItem.optString("status"));
						dynamicinfo.id = eventItem.optString("responsorid");
						dynamicinfo.name = eventItem.optString("responsorname");
						dynamicinfo.comment = eventItem.optString("comments");
						dynamicinfo.createrid = eventItem.optString("creatorid");
						dynamicinfo.creatername = eventItem.optString("creatorname");
						dynamicinfo.title = rowsTitle;
						rows.add(dynamicinfo);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			groupAdapter.setListData(rows);
		}
	}
}
