/*
 * Shows plan detail rows in a pull-to-refresh list. The rows come either from a PlanEntity list
 * passed in the starting intent or, when there is none, from a paged POST search built from the
 * intent's filter strings. onCreate reads the filters and builds the header and list. onResume,
 * onRefresh and onLoadMore all go through getDataFromService, which shares the rows list and the
 * page counter with parseResponse. page is sent with each request and advanced only after a
 * response parses, so the next request asks for the following page. Tapping a row opens
 * PlanCategoryDetailActivity, but only in search mode.
 */
package net.telvonix.ycfd.ui.plan_management;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.PlanEntity;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.ListEmptyFiller;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpRequestLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanGroupSearchResultActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private static final String TAG = "PlanGroupSearchResultActivity";
	/**
	 * Search filters copied from the intent extras of the same names. Each stays null when its
	 * extra is absent, and getParams_2 sends them all as request body fields.
	 */
	private String startdate;
	private String enddate;
	private String detailcategory;
	private String projectno;
	private String projectperiod;
	private String projecttype;
	private String cstno;
	private String creatorid;
	private String cooperatorid;
	private String ismeeting;
	private String plancontent;
	private String planplace;
	/**
	 * Rows bound to the adapter. They are cleared before page 1 is parsed and appended to for
	 * later pages; in passed-list mode they are replaced by a copy of the intent's list.
	 */
	private List<PlanEntity> rows = new ArrayList<PlanEntity>();
	private PlanSearchResultAdapter nogroupadapter;
	private XListView listview;
	private App app;
	private HeaderLayout mHeaderLayout;
	private Toast myToast = null;
	private CustomProgressDialog progressDialog;
	/**
	 * Next page number to request, used with limit for paging. It is reset to 1 on resume and on
	 * refresh, and parseResponse advances it after each parsed response.
	 */
	private int page = 1;
	private int limit = 20;
	private boolean isRefresh = true;  //是否是刷新

	private String grouptype = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_group_search_result);
		getIntentData();
		app = (App) getApplication();
		initHeaderView();
		initListView();

	}

	private void getIntentData() {
		Intent intent = getIntent();
		startdate = intent.getStringExtra( "startdate" );
		enddate = intent.getStringExtra( "enddate" );
		detailcategory = intent.getStringExtra( "detailcategory" );
		projectno = intent.getStringExtra( "projectno" );
		projectperiod = intent.getStringExtra( "projectperiod" );
		projecttype = intent.getStringExtra( "projecttype" );
		cstno = intent.getStringExtra( "cstno" );
		creatorid = intent.getStringExtra( "creatorid" );
		cooperatorid = intent.getStringExtra( "cooperatorid" );
		ismeeting = intent.getStringExtra( "ismeeting" );
		plancontent = intent.getStringExtra( "plancontent" );
		planplace = intent.getStringExtra( "planplace" );
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Fetching runs on every resume, not only after onCreate, so coming back to this screen
		// restarts from page 1 with an empty list.
		rows.clear();
		page = 1;
		getDataFromService();
	}

	@Override
	public void onRefresh() {
		isRefresh = true;  //刷新
		page = 1;
		getDataFromService();
	}

	@Override
	public void onLoadMore() {
		getDataFromService();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (null != myToast)
			myToast.cancel();

	}

	private void initHeaderView() {
		mHeaderLayout = (HeaderLayout) findViewById( R.id.headerLayout );
		mHeaderLayout.showTitle( "计划明细查询结果" );
		mHeaderLayout.showLeftBackButton();
	}

	private void initListView() {
		listview = (XListView) findViewById( R.id.plangroup_search_list );
		listview.setPullRefreshEnable( true );
		// Load-more starts disabled; parseResponse turns it on only while the server reports more
		// rows than have been paged through.
		listview.setPullLoadEnable( false );
		listview.setXListViewListener( this );
		nogroupadapter = new PlanSearchResultAdapter( this );
		listview.setAdapter( nogroupadapter );

		listview.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks open details only in search mode; with a passed-in list, a tap does
				// nothing. rows is read at position - 1, so the list's positions run one ahead of
				// the rows index.
				if(!getIntent().hasExtra( "PlanEntity")){
					Log.e( "ItemClick","ItemClick" );
					Intent intent = new Intent(PlanGroupSearchResultActivity.this,PlanCategoryDetailActivity.class);
					intent.putExtra("detailplanno",rows.get(position-1).detailplanno);
					intent.putExtra("planno",rows.get(position-1).planno);
					startActivity(intent);
				}
			}
		} );
		// 设置默认空布局
		ListEmptyFiller.fill(this, listview, "暂无数据");
	}

	private void getDataFromService() {
		// When the intent carries a PlanEntity list, no request is made. A copy of that list, or
		// an empty list if the extra is null, becomes rows, and the header title changes.
		if (getIntent().hasExtra( "PlanEntity" )) {
			ArrayList<PlanEntity> plans = getIntent().getParcelableArrayListExtra( "PlanEntity" );
			rows = plans == null ? new ArrayList<PlanEntity>() : new ArrayList<PlanEntity>( plans );
			nogroupadapter.setList( rows );
			mHeaderLayout.showTitle( "计划明细列表" );
			stopLoading();
		} else {
			// Hides any earlier error toast and reuses one progress dialog across requests; the
			// dialog stays up until a callback dismisses it.
			if (null != myToast)
				myToast.cancel();
			if (progressDialog == null) {
				progressDialog = new CustomProgressDialog (this);
			}
			progressDialog.show();

			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = getParams_2();
			HttpRequestLog.e( "1111111", app.getUrl( "searchDetailPlanWithoutGroup" ), params );
			httpUtils.send( HttpRequest.HttpMethod.POST,
					app.getUrl( "searchDetailPlanWithoutGroup" ), params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> resp) {
							Log.e( "PLanFroupSearchResult", resp.result );
							progressDialog.dismiss();
							stopLoading();
							parseResponse( resp.result, isRefresh );
							isRefresh = false;
						}

						@Override
						public void onFailure(HttpException e, String errMsg) {
							stopLoading();
							progressDialog.dismiss();
							myToast = Toast.makeText( PlanGroupSearchResultActivity.this, "无法连接到网络", Toast.LENGTH_SHORT );
							myToast.show();
						}
					} );

		}
	}

	/**
	 * Parses a JSON object holding a total count and a rows array; an empty or null response
	 * changes nothing. Page 1 clears rows first, so a refresh replaces the list. Load-more stays
	 * on while page times limit is below total: with limit 20 and total 45, page 1 gives 20 and
	 * page 2 gives 40, both on, while page 3 gives 60, off. A missing or non-numeric total, or a
	 * missing rows array, ends in the catch with page unchanged. The adapter still receives rows,
	 * which may already have been cleared.
	 */
	private void parseResponse(String response, boolean isRefresh) {
		if (!TextUtils.isEmpty( response )) {
			try {
				if (page == 1)
					rows.clear();
				JSONObject object = new JSONObject( response );
				int total = Integer.parseInt( object.optString( "total" ) );
				listview.setPullLoadEnable( page * limit < total);
				JSONArray array = object.optJSONArray( "rows" );
				for (int i = 0; i < array.length(); i++) { //循环单个情况
					JSONObject json = array.getJSONObject( i ); //取单个情况中的内容
					PlanEntity infoBean = new PlanEntity();
					infoBean.plancontent = json.optString("plancontent");//计划内容
					infoBean.startdate = json.optString("startdate");//开始时间
					infoBean.enddate = json.optString("enddate");//结束时间
					infoBean.planno = json.optString("planno");
					infoBean.detailplanno = json.optString("detailplanno");
					infoBean.detailcategory = json.optString("detailcategory");
					infoBean.detailstatus = json.optString("detailstatus");
					infoBean.creator = json.optString("creator");
					infoBean.needcooperration = json.optString("needcooperration");
					rows.add( infoBean );
				}
				++page;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			nogroupadapter.setList( rows );
		}
	}

	private void stopLoading() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}



	/**
	 * Starts from the base params supplied by app, then adds every filter plus page and limit as
	 * body fields. Only startdate and enddate are turned from null into empty strings; the other
	 * filters go in as read from the intent.
	 */
	private RequestParams getParams_2() {
		RequestParams params = app.getParams_2();
		if(startdate == null)
			startdate = "";
		if(enddate == null)
			enddate = "";
		params.addBodyParameter( "startdate", startdate );
		params.addBodyParameter( "enddate", enddate );
		params.addBodyParameter( "detailcategory", detailcategory );
		params.addBodyParameter( "projectno", projectno );
		params.addBodyParameter( "projectperiod", projectperiod );
		params.addBodyParameter( "projecttype", projecttype );
		params.addBodyParameter( "cstno", cstno );
		params.addBodyParameter( "creatorid", creatorid );
		params.addBodyParameter( "cooperatorid", cooperatorid );
		params.addBodyParameter( "ismeeting", ismeeting );
		params.addBodyParameter( "plancontent", plancontent );
		params.addBodyParameter( "planplace", planplace );
		params.addBodyParameter( "page", Integer.toString( page ) );
		params.addBodyParameter( "limit", Integer.toString( limit ) );
		return params;
	}

}
