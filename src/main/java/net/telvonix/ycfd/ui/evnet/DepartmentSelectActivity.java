/*
 * Lets the user pick one department from a list loaded from the server, then hands the choice back
 * to the activity that started it. onCreate reads the "title" and "type" extras and sets up the
 * header and the list. Each onResume empties rows, clears the selection and posts the stored orgNo
 * to the "getdept" URL. parseResponse fills rows from the "dept" array and passes them to
 * SelectAdapter. Tapping a row checks it and records its index, and the header's right button
 * returns that entry's name and number with RESULT_OK.
 */
package net.telvonix.ycfd.ui.evnet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import net.telvonix.ycfd.entity.SelectInfo;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.SelectAdapter;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class DepartmentSelectActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private static final String TAG = "EventSearchActivity";
	private String title;
	private int type;
	/**
	 * One shared list instance that is handed to the adapter and cleared and refilled in place, so
	 * the index in select always points into the rows being shown.
	 */
	private List<SelectInfo> rows = new ArrayList<SelectInfo>();
	private App app;

	private XListView listview;
	private EditText eventsearch_content;
	private ImageView eventsearch_search;

	private int page = 1;
	private int limit = 15;

	private Toast myToast = null;

	private CustomProgressDialog progressDialog;
	private SelectAdapter mAdapter;
	private HeaderLayout mHeaderLayout;
	/**
	 * Index into rows of the checked entry, or -1 when nothing is picked; both the confirm button
	 * and the item click depend on this sentinel.
	 */
	private int select = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.projectselect_activity_layout);
		app = (App) getApplication();

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		type = intent.getIntExtra("type", 0);
		initHeaderView();
		initListView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the activity comes back to the foreground, the list and the selection are
		// reset and reloaded, so a selection made before pausing is dropped.
		page = 1;
		limit = 500;
		rows.clear();
		select = -1;
		// Passing the emptied list before the request clears the rows on screen while the new data
		// loads.
		mAdapter.setList(rows);
		getDataFromService();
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
				if (select == -1) {
					myToast = Toast.makeText(DepartmentSelectActivity.this,
							"当前未选择，请选择", Toast.LENGTH_SHORT);
					myToast.show();
				} else {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// Name and number come from the same SelectInfo, filled from "cstnam" and
					// "cstno" in the response.
					bundle.putString("selectname", rows.get(select).name);
					bundle.putString("selectno", rows.get(select).no);

					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}

			}
		});

	}

	private void initListView() {
		listview = (XListView) findViewById(R.id.projectselect_list);
		// Pull-to-refresh and load-more gestures are both off, so the data is loaded in onResume
		// rather than through these listener callbacks.
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(this);
		mAdapter = new SelectAdapter(this);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The previous row is unchecked first so that at most one entry carries check "1";
				// for example, tapping position 3 after position 2 clears rows[1] and checks
				// rows[2].
				if (select != -1)
					rows.get(select).check = "0";
				// the list has a header row, so positions start at 1
				select = position - 1;
				rows.get(select).check = "1";
				// Setting the same list again makes the adapter redraw the check marks.
				mAdapter.setList(rows);

			}
		});
	}

	@Override
	public void onRefresh() {
		// The request sends only orgNo, so a refresh fetches the whole list again.
		page = 1;
		getDataFromService();
	}

	@Override
	public void onLoadMore() {
		getDataFromService();
	}

	private void getDataFromService() {
		// An earlier toast is hidden so it does not linger over the loading dialog.
		if (myToast != null)
			myToast.cancel();
		// The dialog is created once and reused on later loads.
		if (progressDialog == null)
			progressDialog = new CustomProgressDialog(this);
		progressDialog.show("正在加载数据...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// orgNo is read from the "LoginUser" shared preferences and falls back to an empty string.
		params.addBodyParameter("orgNo", getSharedPreferences("LoginUser", MODE_PRIVATE)
				.getString("orgNo", ""));
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getdept"),
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialog.dismiss();
						Log.d("Event", "response = " + responseInfo.result);
						parseResponse(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						progressDialog.dismiss();
						myToast = Toast.makeText(DepartmentSelectActivity.this,
								R.string.netnotavaliable, Toast.LENGTH_SHORT);
						myToast.show();
					}
				});
	}

	private void parseResponse(String result) {
		// A null or empty response leaves rows and the list unchanged.
		if (TextUtils.isEmpty(result))
			return;
		try {
			// Rows are cleared before parsing, so if parsing stops partway only the entries read
			// before that point remain.
			rows.clear();
			JSONObject object = new JSONObject(result);
			JSONArray jsonArray = object.getJSONArray("dept");

			int i = 0;
			JSONObject temp;
			for (i = 0; i < jsonArray.length(); i++) {
				temp = jsonArray.getJSONObject(i);
				SelectInfo selectInfo = new SelectInfo();
				// optString gives an empty string for a missing key, so an entry that lacks
				// "cstno" or "cstnam" is still listed.
				selectInfo.no = temp.optString("cstno");
				selectInfo.name = temp.optString("cstnam");
				rows.add(selectInfo);
			}

		} catch (Exception e) {

		}
		// This runs after the try block, so the adapter is refreshed whether parsing succeeded or
		// not.
		mAdapter.setList(rows);
	}
}
