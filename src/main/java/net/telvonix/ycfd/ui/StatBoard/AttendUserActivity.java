/*
 * Lists one user's attendance records for one category and date range, fetched from the server.
 * onCreate reads the selected user, the range, the category code and the title from the intent,
 * builds the pull-to-refresh list, shows the progress dialog and posts the request. onRefresh
 * posts the same request again. The response's "rows" groups are flattened into AttendUserDetail
 * items for AttendUserAdapter. Tapping an item opens a business-trip detail for code "OW" or a
 * leave detail for "V"; for other codes a tap does nothing.
 */
package net.telvonix.ycfd.ui.StatBoard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.businesstrip.BusinessDetailActivity;
import net.telvonix.ycfd.ui.leave.LeaveDetailActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttendUserActivity extends BaseActivity implements XListView.IXListViewListener {
	private CustomProgressDialog progressDialog;
	private String selectUser = "";
	private String starttime = "";
	private String endtime = "";
	private String typ = "";
	private String title = "";
	private AttendUserAdapter userAdapter;
	private XListView attendListView;
	private HeaderLayout headerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attend_user);
		initData();
		initView();
		getUserAttendDetail();
	}

	private void initData() {
		selectUser = getIntent().getStringExtra("selecteduserid");
		// The start date is read from the extra named "stattime", so callers must put it under
		// that key.
		starttime = getIntent().getStringExtra("stattime");
		endtime = getIntent().getStringExtra("endtime");
		typ = getIntent().getStringExtra("typ");
		title = getIntent().getStringExtra("title");
	}

	private void initView() {
		progressDialog = new CustomProgressDialog(this);
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showLeftBackButton();
		headerLayout.showTitle(getIntent().getStringExtra("title") + "记录");
		attendListView = (XListView) findViewById(R.id.attend_listview);
		// Only pull-down refresh is enabled, which matches the empty onLoadMore.
		attendListView.setPullLoadEnable(false);
		attendListView.setPullRefreshEnable(true);
		attendListView.setXListViewListener(this);
		TextView emptyView = (TextView) findViewById(R.id.empty_text);
		attendListView.setEmptyView(emptyView);
		// The adapter gets the category code to choose the row layout, and the title as the prefix
		// for placeholder text when a date or place is empty.
		userAdapter = new AttendUserAdapter(typ);
		userAdapter.setEmptyText(title);
		attendListView.setAdapter(userAdapter);
		attendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position is shifted down by one before indexing the adapter, so list
				// position 1 maps to details[0] and position 0 is not a data row.
				AttendUserDetail detail = (AttendUserDetail) userAdapter.getItem(position - 1);
				Intent intent = new Intent();
				// The username extra is empty when the tapped record belongs to the logged-in user
				// (getUserId_2 matches its userid); otherwise it is the record's username.
				intent.putExtra("username", App.ctx.getUserId_2().equals(detail.getUserid()) ? "" : detail.getUsername());
				if ("OW".equals(typ)) {
					intent.setClass(AttendUserActivity.this, BusinessDetailActivity.class);
					intent.putExtra("evectionno", detail.getBsno());
					startActivity(intent);
				} else if ("V".equals(typ)) {
					intent.setClass(AttendUserActivity.this, LeaveDetailActivity.class);
					intent.putExtra("leaveno", detail.getBsno());
					startActivity(intent);
				}
			}
		});
		// The dialog is shown once here, and both request callbacks dismiss it. A later
		// pull-to-refresh does not show it again.
		progressDialog.show();
	}

	private void getUserAttendDetail() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The request body combines orgno and userid from App.ctx with the selected user, range
		// and code taken from the intent.
		params.addBodyParameter("orgno", App.ctx.getOrgNo());
		params.addBodyParameter("userid", App.ctx.getUserId_2());
		params.addBodyParameter("selecteduserid", selectUser);
		params.addBodyParameter("starttime", starttime);
		params.addBodyParameter("endtime", endtime);
		params.addBodyParameter("typ", typ);
		httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getPersonalStatisticsList"), params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				// On failure the dialog closes, a toast appears and the refresh indicator stops,
				// while the list keeps its previous rows.
				dismissDialog();
				Utils.showCustomToast(getApplicationContext(), R.string.request_failed);
				attendListView.stopRefresh();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissDialog();
				attendListView.stopRefresh();
				parseUserDetail(responseInfo.result);
			}
		});
	}

	private void dismissDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Expects {"rows":[{"title":...,"items":[{...}]}]}. Each item becomes one row, and only the
	 * first row of a group carries the group title. For example, groups with 2 and 1 items give 3
	 * rows titled t1, "-1", t2. If "rows" is missing, the adapter is left untouched; if a group
	 * has no "items", that group is skipped. Any exception is printed, and the list stays
	 * unchanged.
	 */
	private void parseUserDetail(String result) {
		System.out.println("detail result is " + result);
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray jsonArray = jsonObject.optJSONArray("rows");
			if (jsonArray != null) {
				List<AttendUserDetail> details = new ArrayList<>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject temp = jsonArray.optJSONObject(i);
					String title = temp.optString("title");
					JSONArray detailArray = temp.optJSONArray("items");
					if (detailArray != null) {
						for (int j = 0; j < detailArray.length(); j++) {
							JSONObject detailObj = detailArray.optJSONObject(j);
							AttendUserDetail attendUserDetail = new AttendUserDetail();
							// only the first item of a group carries the title; "-1" hides it
							attendUserDetail.setTitle(j == 0 ? title : "-1");
							attendUserDetail.setUserid(detailObj.optString("userid"));
							attendUserDetail.setUsername(detailObj.optString("username"));
							attendUserDetail.setDate(detailObj.optString("date"));
							attendUserDetail.setUserstatus(detailObj.optString("userstatus"));
							attendUserDetail.setPlace(detailObj.optString("place"));
							attendUserDetail.setContent(detailObj.optString("content"));
							attendUserDetail.setBsno(detailObj.optString("bsno"));
							attendUserDetail.setShouldtime(detailObj.optString("shouldtime"));
							details.add(attendUserDetail);
						}
					}
				}
				// The list is replaced even when it is empty, so the empty view can show.
				userAdapter.setDetails(details);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		getUserAttendDetail();
	}

	@Override
	public void onLoadMore() {

	}
}
