/*
 * Shows the paged comment list for one event, whose number arrives as the "eventno" intent extra.
 * Every resume resets to page 1 and requests comments, pull-to-refresh requests page 1 again, and
 * load-more requests the next page. Each response is parsed into the shared rows list that the
 * adapter displays. Load-more stays enabled only while the server's total is larger than the rows
 * the fetched pages cover.
 */
package net.telvonix.ycfd.ui.evnet;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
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
import net.telvonix.ycfd.entity.EventCommentEntity;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventCommetActivity extends BaseActivity implements XListView.IXListViewListener {
	private CustomProgressDialog progressDialog;
	private Toast myToast = null;
	
	private App app;
	private HeaderLayout mHeaderLayout;
	
	private XListView listview;
	private EventCommentAdapter mAdapter;
	
	/**
	 * Page numbers start at 1. limit is the page size sent to the server, and it is also used to
	 * decide whether more pages exist.
	 */
	private int page = 1;
	private int limit = 15;
	/**
	 * The adapter holds this same list, so clearing or appending here changes what the list shows
	 * once the adapter is refreshed.
	 */
	private List<EventCommentEntity> rows = new ArrayList<EventCommentEntity>();
	
	private String eventno = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_comment_activity_layout);
		app = (App) getApplication();
		
		Intent intent = getIntent();
		eventno = intent.getStringExtra("eventno");
		
		initHeaderView();
		initListView();
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(myToast != null){
			myToast.cancel();
		}
	}
	
	private void initHeaderView() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		mHeaderLayout.showTitle("评价列表");
		mHeaderLayout.showLeftBackButton();
	}
	
	private void initListView() {
		listview = (XListView) findViewById(R.id.eventcomment_listview);
		// 设置空视图
		TextView emptyTextView = new TextView(this);
		emptyTextView.setText("无评价");
		emptyTextView.setTextColor(getResources().getColor(R.color.base_color_text_gray));
		emptyTextView.setGravity(Gravity.CENTER);
		// The empty-state text is laid over the whole content area and registered as the list's
		// empty view, so it appears only while the adapter has no rows.
		ActionBar.LayoutParams param = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT); 
		addContentView(emptyTextView, param);
		listview.setEmptyView(emptyTextView);
		listview.setPullRefreshEnable(true);
		// Load-more starts off and is switched on by parseResponse once the total shows that
		// further pages exist.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(this);
		mAdapter = new EventCommentAdapter(this);
		mAdapter.setList(rows);
		listview.setAdapter(mAdapter);
	}
	/**
	 * 重新显示此activity都需要刷新数据
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Because of this reset, returning to the screen reloads from the first page instead of
		// keeping pages loaded earlier.
		page = 1;
		limit = 15;
		rows.clear();
		initData();
	}
	@Override
	public void onRefresh() {
		page = 1;
		getDataFromService();
	}
	@Override
	public void onLoadMore() {
		// The page is advanced before the request, so parseResponse sees a page above 1 and
		// appends rather than clears.
		page++;
		getDataFromService();
	}
	
	private void initData() {
		getDataFromService();
	}
	private void getDataFromService() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = app.getParams_2();
		params.addBodyParameter("eventno", eventno);
		params.addBodyParameter("page", page+"");
		params.addBodyParameter("limit", limit+"");
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getEventCommentList"), params , new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("result", "getEventCommentList response = " + responseInfo.result);
				
				parseResponse(responseInfo.result);
				// Both indicators are stopped whichever gesture started the request, because this
				// one callback serves refresh, load-more and the resume load.
				listview.stopRefresh();
				listview.stopLoadMore();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				myToast = Toast.makeText(EventCommetActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
				myToast.show();
				listview.stopRefresh();
				listview.stopLoadMore();
			}
		});
	}
	private void parseResponse(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				// Page 1 replaces the list contents, and later pages append to them.
				if(page == 1){
					rows.clear();
				}
				JSONObject responseObject = new JSONObject(result);
				// A missing or non-numeric total makes parseInt throw, which skips the rest of the
				// parse and only prints the stack trace.
				int total = Integer.parseInt(responseObject.optString("total"));
				// With limit 15 and total 31, page 2 covers 30 rows and 30 >= 31 is false, so
				// load-more stays on. With total 30 it turns off.
				listview.setPullLoadEnable(page * limit >= total ? false : true);
				JSONArray jsonArray = responseObject.getJSONArray("rows");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					EventCommentEntity bean = new EventCommentEntity();
					bean.commentno= jsonObject.optString("commentno");
					bean.commentDsc = jsonObject.optString("commentDsc");
					bean.commentDate = jsonObject.optString("commentDate");
					bean.commentUsername = jsonObject.optString("commentUsername");
					rows.add(bean);
				}
				mAdapter.setList(rows);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			
	}
	
}
