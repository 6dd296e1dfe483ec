/*
 * Screen that lists reports of one kind at a time, chosen by three radio tabs that set the type
 * code RB, ZB or YB. A change of tab, pull-to-refresh, a matching return from the create or edit
 * screen, or a resume with the static fresh flag set reloads page 1 through getDataFromService.
 * That method posts the filter to getReportList, and parseResponse then rebuilds or extends the
 * beans list, advances page and feeds the adapter. Header buttons open the search and new-report
 * screens, and row taps open the edit or detail screen depending on the row's status.
 */
package net.telvonix.ycfd.ui.Daily;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import net.telvonix.ycfd.entity.DailyInfoBean;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.ListEmptyFiller;
import net.telvonix.ycfd.ui.view.calendarView.ExtendedCalendarView;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.SplitUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener ,XListView.IXListViewListener{
	private static final String TAG="DailyActivity";
	/**
	 * Static, so it outlives one instance; onCreate sets it and onResume clears it, so data loads
	 * on the first resume.
	 */
	public static boolean fresh = false;
	private RadioGroup dailyhome_tabs;
	private TextView daily_count;
	private RadioButton daily;
	private RadioButton week;
	private RadioButton month;
	private TextView daily_comment;
	private XListView listview;
	private ExtendedCalendarView calendarView;
	private App app;

	private ImageView dynamichome_rightcontainer_seach;
	private ImageView dynamichome_rightcontainer_filter;
	private ImageView dynamichome_rightcontainer_add;
	private RelativeLayout taskhome_tabtool;
	private View rightContainerLayout;
	private LinearLayout rightContainer;
	private HeaderLayout mHeaderLayout;
	private final int REQUEST_CODE_ADD_Daily=1;
	private boolean isNeedRefresh;
	private List<DailyInfoBean> beans=new ArrayList<DailyInfoBean>();
	private CustomProgressDialog progressDialog;
	private DailyListAdapter mAdapter;
	/**
	 * Next page to request, starting at 1; parseResponse increments it after each successful
	 * parse, so load-more asks for the following page.
	 */
	private int page=1;
	private int limit=50;
	private boolean isRefresh=true;
	private Toast myToast=null;
	/**
	 * Report type sent to the server and passed to child screens; it defaults to RB, which matches
	 * the daily tab.
	 */
	private String type="RB";
	private String typeid="";
	private String order="1";
	private String dailystatus="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily);
		app = (App) getApplication();
		initHeaderView();
		initView();
		fresh = true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(fresh){
			page=1;
			getDataFromService();
			fresh = false;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(myToast!=null){
			myToast.cancel();
		}
	}

	private void initHeaderView(){

		mHeaderLayout=(HeaderLayout)findViewById(R.id.headerLayout);
		mHeaderLayout.showTitle("报告管理");
		mHeaderLayout.showLeftBackButton();
		rightContainer=mHeaderLayout.getRightContainer();
		rightContainerLayout=LayoutInflater.from(this).inflate(R.layout.daily_header_rightcontainer_layout,null);
		dynamichome_rightcontainer_seach=(ImageView)rightContainerLayout.findViewById(R.id.dynamichome_rightcontainer_seach);
		dynamichome_rightcontainer_seach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DailyActivity.this, DailySeachActivity.class);
				startActivity(intent);
			}
		});
		dynamichome_rightcontainer_add=(ImageView)rightContainerLayout.findViewById(R.id.dynamichome_rightcontainer_add);
		dynamichome_rightcontainer_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DailyActivity.this, NewDailyActivity.class);
				intent.putExtra("type", type);
				// Passes the current type so the new report defaults to the visible tab, with the
				// current date and time as its start.
				intent.putExtra("startdate", DateFormatUtil.getNowDateHString() + " " + DateFormatUtil.getNowTimeFz());
				intent.putExtra("Safe_Id", "Add");
				startActivityForResult(intent,REQUEST_CODE_ADD_Daily);
			}
		});
		rightContainer.addView(rightContainerLayout);
	}
	private void initView(){
		daily_count=(TextView)findViewById(R.id.tongji_fenxi);
		daily_count.setOnClickListener(this);
		daily_comment=(TextView)findViewById(R.id.baogao_dianping);
		daily_comment.setOnClickListener(this);
		dailyhome_tabs=(RadioGroup)findViewById(R.id.news_tabs);
		dailyhome_tabs.setOnCheckedChangeListener(this);
		daily=(RadioButton)findViewById(R.id.daily);
		week=(RadioButton)findViewById(R.id.week);
		month=(RadioButton)findViewById(R.id.month);
		listview=(XListView)findViewById(R.id.daily_list);
		listview.setPullRefreshEnable(true);
		// Load-more stays off until a response shows that more rows exist than the pages already
		// loaded.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.e("ItemClick","ItemClick");
				// Rows are indexed at position minus one, so list position 1 maps to beans[0].
				// Status 01 opens the editable screen for a result, and any other status opens the
				// read-only detail with type fixed at RB.
				if("01".equals(beans.get(position - 1).dailystatus)) {
					Intent intent = new Intent(DailyActivity.this, DailyChangeActivity.class);
					intent.putExtra("reportno", beans.get(position - 1).no);
					intent.putExtra("type", type);
					startActivityForResult(intent, REQUEST_CODE_ADD_Daily);
				}else{
					Intent intent = new Intent(DailyActivity.this, DailyDetailActivity.class);
					intent.putExtra("reportno", beans.get(position-1).no);
					intent.putExtra("type", "RB");
					startActivity(intent);
				}
			}
		});

		mAdapter=new DailyListAdapter(this);
		listview.setAdapter(mAdapter);
        ListEmptyFiller.fill(this, listview, "暂无数据");

	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An id outside the three tabs leaves the type unchanged, but the list is still reloaded
		// from page 1.
		switch (checkedId){
			case R.id.month:
				this.type="YB";
				break;
			case R.id.daily:
				this.type="RB";
				break;
			case R.id.week:
				this.type="ZB";
				break;
		}
		page=1;
		getDataFromService();
		System.out.println("abc "+this.type);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tongji_fenxi:
				Intent intent=new Intent(this,DailyCountActivity.class);
				startActivity(intent);
				break;
			case R.id.baogao_dianping:
				Intent intent2=new Intent(this,DailyCommentActivity.class);
				startActivity(intent2);
				break;
		}
	}

	@Override
	public void onRefresh() {
		// Resetting page to 1 makes parseResponse clear the old rows before adding the new ones.
		isRefresh = true;
		page = 1;
		getDataFromService();
	}

	@Override
	public void onLoadMore() {
		// Requests the current page value, which the last successful parse has already advanced.
		getDataFromService();
	}
	private void getDataFromService(){
		// Hides any earlier network-error toast so it does not linger over the new request.
		if(myToast!=null){
			myToast.cancel();
		}
		// The dialog is created once and reused for every request.
		if (progressDialog == null)
			progressDialog = new CustomProgressDialog(this);
		progressDialog.show();
		HttpUtils httpUtils=new HttpUtils();
		// Base parameters come from the application; the filters other than type, order, page and
		// limit are sent empty.
		RequestParams params=app.getParams_2();
        params.addBodyParameter("type",""+type);
        params.addBodyParameter("selectuserid","");
        params.addBodyParameter("startdate","");
        params.addBodyParameter("enddate","");
        params.addBodyParameter("order",order);
        params.addBodyParameter("title","");
        params.addBodyParameter("content","");
		params.addBodyParameter("page", Integer.toString(page));
		params.addBodyParameter("limit", Integer.toString(limit));

		httpUtils.send(HttpRequest.HttpMethod.POST,app.getUrl("getReportList"),params,new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressDialog.dismiss();
				listview.stopRefresh();
				Log.e(TAG,"result = "+responseInfo.result);
				// The dialog and refresh header close before parsing, and isRefresh is cleared
				// afterwards whatever the parse outcome.
				parseResponse(responseInfo.result,isRefresh);
				isRefresh = false;
			}

			@Override
			public void onFailure(HttpException e, String s) {
				progressDialog.dismiss();
				isRefresh = false;
				listview.stopRefresh();
				myToast = Toast.makeText(DailyActivity.this,
						R.string.netnotavaliable, Toast.LENGTH_SHORT);
				myToast.show();
			}
		});
	}

	private void parseResponse(String result,boolean isFreshData){
		DailyInfoBean infoBean;
		// An empty body returns before touching beans or the adapter, so the list keeps its
		// previous rows.
		if(TextUtils.isEmpty(result))
			return;
		try {
			// Clearing happens only for page 1, so a refresh replaces the list while later pages
			// append to it.
			if (page == 1) {
				beans.clear();
			}
			JSONObject jsonObject = new JSONObject(result);
			// total must be a numeric string; otherwise parsing throws, the catch skips page++,
			// and the adapter still receives whatever beans holds.
			int total = Integer.parseInt(jsonObject.optString("total"));
			// Load-more stays on while the rows requested so far are fewer than total: with limit
			// 50 and total 120, page 2 covers 100 and stays on, while page 3 covers 150 and turns
			// it off.
			listview.setPullLoadEnable(page * limit >= total ? false : true);
			JSONArray jsonArray = jsonObject.optJSONArray("rows");
			JSONObject itemObject;
			for (int i = 0; i < jsonArray.length(); i++) {
				itemObject = jsonArray.getJSONObject(i);
				infoBean = new DailyInfoBean();
				infoBean.no = itemObject.optString("reportno");
				infoBean.content = itemObject.optString("content");
				infoBean.time= itemObject.optString("time");
				infoBean.comments=itemObject.optString("comments");
				infoBean.status=itemObject.optString("status");
				String status = itemObject.optString("status");
				// The raw status goes into status, while dailystatus gets the part SplitUtil
				// extracts, which the item click compares with 01.
				infoBean.dailystatus = SplitUtil.getIdBy1(status);
				infoBean.creatorname=itemObject.optString("creatorname");
				infoBean.creatorid=itemObject.optString("creatorid");
				infoBean.title=itemObject.optString("title");
				beans.add(infoBean);
			}
			// Advanced only after the whole response has parsed without an exception.
			page++;
		}catch (Exception e){
			e.printStackTrace();
		}
		mAdapter.setBeans(beans);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On success the result intent must carry a type extra; needRefresh is read into a field.
		if (resultCode == RESULT_OK) {

			isNeedRefresh = data.getBooleanExtra("needRefresh", false);

			typeid=data.getExtras().getString("type");

			// For the visible tab's type, page 1 is reloaded directly. For another type, the
			// matching radio button is clicked, which switches the tab and reloads with the new
			// type through onCheckedChanged.
			if (type.equals(typeid)){
				isRefresh=true;
				page = 1;
				getDataFromService();
			}else{
				switch (requestCode) {

					case REQUEST_CODE_ADD_Daily:
						if(typeid.equals("RB")){
							daily.performClick();
						}
						if(typeid.equals("ZB")){
							week.performClick();
						}
						if(typeid.equals("YB")){
							month.performClick();
						}
						break;

					default:
						break;
				}
			}
		}

	}
}
