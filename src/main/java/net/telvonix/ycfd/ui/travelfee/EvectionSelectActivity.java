/*
 * Lets the user pick one evection record belonging to the travel order whose id arrives in the
 * "travelorid" extra, and returns it to the caller. onCreate reads the extras and builds the
 * header and list, and every onResume resets paging, clears rows and requests page 1 from
 * "getMyEvectionListForTravel". parseResponse fills rows and turns load-more on only while more
 * records remain, and onLoadMore requests the next page, which is appended. A tap marks exactly
 * one row as checked through select, and the header's "确定" text returns that row's evectionreason
 * and evectionno with RESULT_OK.
 */
package net.telvonix.ycfd.ui.travelfee;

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
import net.telvonix.ycfd.entity.TravelfeeEvection;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvectionSelectActivity extends BaseActivity implements XListView.IXListViewListener {

	private static final String TAG = "EventSearchActivity";
	private static final String Tag = "EvectionSelectActivity";
	private HeaderLayout mHeaderLayout;
	private EditText eventsearch_content;
	private ImageView eventsearch_search;
	private XListView listview ;
	private EvectionSelectAdapter mAdapter;
	private App app;
    /**
     * The same list object is given to the adapter through setList, and select indexes into it.
     */
    private List<TravelfeeEvection> rows = new ArrayList<TravelfeeEvection>();
	private int page = 1;
	private int limit = 15;
	private Toast myToast = null;
	private String travelorid = "" ;
	private String title ;
	/**
	 * -1 means no row is chosen yet.
	 */
	private  int select = -1 ;
	private CustomProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.projectselect_activity_layout);
		app = (App) getApplication();
		Intent it = getIntent();
		travelorid = it.getStringExtra("travelorid");
		title = it.getStringExtra("title");
		initHeaderView();
		initListView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the screen always reloads from the first page, and rows are emptied before
		// the request so the list shows nothing while it loads.
		page = 1;
		limit = 15;
		rows.clear();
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
				// Refuses to finish until a row has been tapped.
				if(select == -1){
					myToast = Toast.makeText(EvectionSelectActivity.this, "当前未选择，请选择",
							Toast.LENGTH_SHORT);
					myToast.show();
				}else{
					Intent it = new Intent() ;
					Bundle bundle = new Bundle();
					bundle.putString("evectionreason", rows.get(select).evectionreason);
					bundle.putString("evectionno", rows.get(select).evectionno);
					it.putExtras(bundle);
					setResult(RESULT_OK, it);
					finish();
				}
			}

		});
	}

	private void initListView() {
		listview = (XListView) findViewById(R.id.projectselect_list);
		// Both gestures start off; parseResponse turns load-more on when the server reports more
		// records than have been loaded.
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(this);
		mAdapter = new EvectionSelectAdapter(this);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clearing the previous row's flag before setting the new one keeps at most one
				// row checked; for example, tapping the first data row gives position 1 and so
				// select 0.
				if(select != -1)
					rows.get(select).check = false ;
				// the list header takes position 0
				select = position - 1 ;
				rows.get(select).check = true ;
				// Passing the same list again only makes the adapter call notifyDataSetChanged, so
				// the checkboxes redraw.
				mAdapter.setList(rows);
			}
		});
	}

	@Override
	public void onRefresh() {
		page = 1;
		getDataFromService();
	}

	@Override
	public void onLoadMore() {
		// Because page is no longer 1, parseResponse appends the new rows instead of replacing
		// them.
		page++;
		getDataFromService();
	}


	private void getDataFromService() {
		if (myToast != null)
			myToast.cancel();

		// The dialog is created once on first use and reused for later requests.
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
		}
		progressDialog.show("正在加载数据...");

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params_2 =app.getParams_2();
		params_2.addBodyParameter("travelorid", ""+travelorid);
		params_2.addBodyParameter("page",  "" + page);
		params_2.addBodyParameter("limit",  "" + limit);

		httpUtils.send(HttpRequest.HttpMethod.POST,
				app.getUrl("getMyEvectionListForTravel"), params_2,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Both callbacks dismiss the dialog, so it never stays up after a request
						// completes.
						progressDialog.dismiss();
						Log.e(Tag, "result = " + responseInfo.result);
						parseResponse(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						progressDialog.dismiss();
						myToast = Toast.makeText(EvectionSelectActivity.this,
								R.string.netnotavaliable, Toast.LENGTH_SHORT);
						myToast.show();
					}
				});

	}

	private void parseResponse(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				// Page 1 replaces the list, and any later page appends to it.
				if (page == 1)
					rows.clear();
				JSONObject json = new JSONObject(result);
                TravelfeeEvection entity = null;
				// A missing or non-numeric total throws here and skips the loop, but the catch
				// still lets the adapter refresh; with limit 15 and total 40, page 2 gives 30 < 40
				// and keeps load-more on, while page 3 gives 45 >= 40 and turns it off.
				int total = Integer.parseInt(json.optString("total"));
				listview.setPullLoadEnable(page * limit >= total ? false : true);
				// If "rows" is missing, optJSONArray returns null and the loop throws into the
				// catch below.
				JSONArray array = json.optJSONArray("rows");
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					entity = new TravelfeeEvection();
					entity.evectionno = object.optString("evectionno");
					entity.evectionreason = object.optString("evectionreason");
					entity.evectionplace = object.optString("evectionplace");
                    entity.evectiontime = object.optString("evectiontime");
					rows.add(entity);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Runs after any parse error too, but an empty response body skips the whole method,
			// including the page-1 clear.
			mAdapter.setList(rows);
		}
	}

}
