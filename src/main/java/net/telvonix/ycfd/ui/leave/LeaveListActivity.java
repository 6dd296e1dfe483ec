/*
 * Lists the signed-in user's leave applications in a pull-to-refresh XListView, loading them page
 * by page from a web service. onResume and pull-to-refresh reset to page 1, and pull-to-load-more
 * advances the page. Each fetch posts the org and user ids from the LoginUser preferences plus
 * page and limit, and parseListResult appends the returned rows to beans, which the adapter
 * shares. Tapping a row opens LeaveDetailActivity with its leaveno, and the header's add button
 * opens LeaveApplicationActivity, refreshing when it returns RESULT_OK.
 */
package net.telvonix.ycfd.ui.leave;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.ListEmptyFiller;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的休假申请列表
 *
 */
public class LeaveListActivity extends BaseActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener {
	
	private HeaderLayout mHeaderLayout;
	private XListView mLeaveListView;
	private LeaveListAdapter mAdapter;
	/**
	 * The same list instance is handed to the adapter, so row positions here match the adapter's
	 * rows.
	 */
	private List<LeaveItemBean> beans = new ArrayList<LeaveItemBean>();
	
	/**
	 * page is the 1-based page last requested; it moves only in onRefresh, onLoadMore and the
	 * failure rollback.
	 */
	private int page = 1;//页数，默认为1
	private int limit = 15;//每页的数量
	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_list);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page 1 each time the screen comes back to the front, including on first
		// start.
		onRefresh();
	}
	
	private void initView() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		mHeaderLayout.showLeftBackButton();
		mHeaderLayout.showTitle("休假申请列表");
		mHeaderLayout.showRightImageButton(R.drawable.eventhome_add_icon, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LeaveListActivity.this, LeaveApplicationActivity.class);
				// Request code 0 is what onActivityResult checks to know an application was
				// submitted.
				startActivityForResult(intent, 0);
			}
		});
		
		mLeaveListView = (XListView) findViewById(R.id.leave_list);
		mLeaveListView.setPullRefreshEnable(true);
		// Load-more stays off until parseListResult sees more rows on the server than the pages
		// fetched so far.
		mLeaveListView.setPullLoadEnable(false);
		mLeaveListView.setXListViewListener(this);
		mAdapter = new LeaveListAdapter(this);
		mLeaveListView.setAdapter(mAdapter);
		mLeaveListView.setOnItemClickListener(this);
		ListEmptyFiller.fill(this, mLeaveListView, "暂无休假");
	}
	
	private void getLeaveList() {
		// The dialog is built once and reused for later fetches.
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
		}
		progressDialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		SharedPreferences sp = getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
		params.addBodyParameter("orgno", sp.getString("orgNo", ""));
		params.addBodyParameter("userid", sp.getString("userId", ""));
		params.addBodyParameter("page", String.valueOf(page));
		params.addBodyParameter("limit", String.valueOf(limit));
		httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressDialog.dismiss();
				mLeaveListView.stopRefresh();
				mLeaveListView.stopLoadMore();
				String result = responseInfo.result;
				parseListResult(result);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				progressDialog.dismiss();
				mLeaveListView.stopRefresh();
				mLeaveListView.stopLoadMore();
				// Undoes the increment from onLoadMore so the next load-more asks for the same
				// page again; page 1 is never lowered.
				if (page > 1) {
					page--;
				}
				Utils.showCustomToast(LeaveListActivity.this, R.string.request_failed);
			}
		});
	}
	
	private String initResult() {
		JSONObject object = new JSONObject();
		try {
			object.put("total", "11");
			JSONArray array = new JSONArray();
			for (int i = 0; i < 2; i++) {
				JSONObject object2 = new JSONObject();
				object2.put("leaveno", "121");
				object2.put("leavename", "休假申请");
				object2.put("1eavetime", "2015-10-13 00:00");
				object2.put("leavetype", "病假");
				object2.put("approvenode", "部门秘书确认");
				array.put(object2);
			}
			object.put("rows", array);
		} catch (Exception e) {}
		return object.toString();
	}

	private void parseListResult(String result) {
		System.out.println("list result is: " + result);
		try {
			// A fresh first page replaces the list; later pages append to it.
			if (page == 1) {//如果是第一页，则清空集合
				beans.clear();
			}
			JSONObject jsonObject = new JSONObject(result);
			int total = jsonObject.optInt("total");
			// More pages remain while page * limit is below total: page 1 with limit 15 and total
			// 11 gives 15 >= 11, so load-more turns off; page 2 with total 40 gives 30 < 40 and
			// keeps it on.
			mLeaveListView.setPullLoadEnable((page * limit) >= total ? false : true);
			JSONArray jArray = jsonObject.optJSONArray("rows");
			for (int i = 0; i < jArray.length(); i++) {
				jsonObject = jArray.optJSONObject(i);
				LeaveItemBean bean = new LeaveItemBean();
				bean.leaveno = jsonObject.optString("leaveno");
				bean.leavename = jsonObject.optString("leavename");
				bean.leavetype = jsonObject.optString("leavetype");
				bean.leavetime = jsonObject.optString("leavetime");
				bean.approvenode = jsonObject.optString("approvenode");
				beans.add(bean);
			}
			// Passing the list again also triggers notifyDataSetChanged for the appended rows.
			mAdapter.setBeans(beans);
		} catch (Exception e) {}
	}

	@Override
	public void onRefresh() {
		page = 1;
		getLeaveList();
	}

	@Override
	public void onLoadMore() {
		page++;
		getLeaveList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(this, LeaveDetailActivity.class);
		// The list reports click positions one higher than the index in beans, so position 1 opens
		// beans.get(0).
		i.putExtra("leaveno", beans.get(position - 1).leaveno);
		startActivity(i);
	}
	
	private String getUrl() {
		SharedPreferences sharedPreferences = getSharedPreferences("address", Context.MODE_PRIVATE);//存储在android中的文件，作用范围为程序
		String tempIp = sharedPreferences.getString("ip", null);
		String tempPort = sharedPreferences.getString("port", null);
		// The service path is appended to the host and port stored in the address preferences.
		return "http://" + tempIp + ":" + tempPort + "/Liems/webservice/getMyLeaveList";
	}

	/**
	 * 发起休假申请
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without a result Intent nothing is refreshed, even on RESULT_OK.
		if (data == null) {
			return;
		}
		if (resultCode == RESULT_OK && requestCode == 0) {//成功发起一次休假申请
			onRefresh();
		}
	}
}
