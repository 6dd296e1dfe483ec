/*
 * Runs the task-management home screen: five rows each show a task count and open the task list
 * with a type code, and a sixth row opens task creation. On every resume it requests the counts
 * and the field option lists, keeping the options as parallel label and value lists. Every click
 * forwards the current option lists to the next screen. Creation is refused until a parsed option
 * response has filled the category list.
 */
package net.telvonix.ycfd.ui.evnet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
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
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：任务管理首页
 */
public class EventEntryActivity extends BaseActivity implements View.OnClickListener{
	
	private CustomProgressDialog progressDialog;
	private Toast myToast = null;
	/**
	 * When true, the screen finishes itself as soon as it is paused.
	 */
	private boolean exit = false;
	
	//获取选项Infolist
	private ArrayList<String> eventcategoryList = new ArrayList<String>();
	/**
	 * Each label list is index-aligned with its value list: entry i of a label list names the code
	 * at entry i of the matching value list.
	 */
	private ArrayList<String> eventcategoryNo = new ArrayList<String>();
	private ArrayList<String> eventfromList = new ArrayList<String>();
	private ArrayList<String> eventfromNo = new ArrayList<String>();
	private ArrayList<String> eventdegreeList = new ArrayList<String>();
	private ArrayList<String> eventdegreeNo = new ArrayList<String>();
	
	private App app;
	private HeaderLayout mHeaderLayout;
	private RelativeLayout evententry_isdoing;
	private TextView evententry_isdoing_num;
	private RelativeLayout evententry_myevent;
	private TextView evententry_myevent_num;
	private RelativeLayout evententry_allevent;
	private TextView evententry_allevent_num;
	private RelativeLayout evententry_myfocus;
	private TextView evententry_myfocus_num;
	private RelativeLayout evententry_iscoming;
	private TextView evententry_iscoming_num;
	private RelativeLayout evententry_createevent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evententry_activity_layout);
		app = (App) getApplication();
		initHeaderView();
		initView();
	}
	private void initHeaderView() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		mHeaderLayout.showTitle("任务管理");
		mHeaderLayout.showLeftBackButton();
	}
	/**
	 * 从service中获取所有需要的字段选项数组值
	 * 获取任务数量
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Both requests are sent asynchronously, so their responses may arrive in either order,
		// and the option lists are refilled each time the screen returns.
		getFieldOptionFromService();
		getDataFromService();
	}
	
	private void initView(){
		evententry_isdoing = (RelativeLayout)findViewById(R.id.evententry_isdoing);
		evententry_isdoing.setOnClickListener(this);
		evententry_isdoing_num = (TextView)findViewById(R.id.evententry_isdoing_num);
		evententry_myevent = (RelativeLayout)findViewById(R.id.evententry_myevent);
		evententry_myevent.setOnClickListener(this);
		evententry_myevent_num = (TextView)findViewById(R.id.evententry_myevent_num);
		evententry_allevent = (RelativeLayout)findViewById(R.id.evententry_allevent);
		evententry_allevent.setOnClickListener(this);
		evententry_allevent_num = (TextView)findViewById(R.id.evententry_allevent_num);
		evententry_myfocus = (RelativeLayout)findViewById(R.id.evententry_myfocus);
		evententry_myfocus.setOnClickListener(this);
		evententry_myfocus_num = (TextView)findViewById(R.id.evententry_myfocus_num);
		evententry_iscoming = (RelativeLayout)findViewById(R.id.evententry_iscoming);
		evententry_iscoming.setOnClickListener(this);
		evententry_iscoming_num = (TextView)findViewById(R.id.evententry_iscoming_num);
		evententry_createevent = (RelativeLayout)findViewById(R.id.evententry_createevent);
		evententry_createevent.setOnClickListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(myToast != null){
			myToast.cancel();
		}
		if(exit){
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		// The option lists are attached before the switch, so every target, the list screens
		// included, receives them.
		Intent intent = new Intent();
		//列表选项
		intent.putStringArrayListExtra("eventcategoryList", eventcategoryList);
		intent.putStringArrayListExtra("eventcategoryNo", eventcategoryNo);
		intent.putStringArrayListExtra("eventfromList", eventfromList);
		intent.putStringArrayListExtra("eventfromNo", eventfromNo);
		intent.putStringArrayListExtra("eventdegreeList", eventdegreeList);
		intent.putStringArrayListExtra("eventdegreeNo", eventdegreeNo);
		
		switch (v.getId()) {
		// Type codes sent per row are pending 0, mine 1, followed 2, all 3 and mentioning me 4,
		// each paired with a matching title extra.
		case R.id.evententry_isdoing:
			intent.setClass(this, EventHomeActivity.class);
			intent.putExtra("type", 0);
			intent.putExtra("title", "待处理任务");
			startActivity(intent);
			break;
		case R.id.evententry_myevent:
			intent.setClass(this, EventHomeActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("title", "我的任务");
			startActivity(intent);
			break;
		case R.id.evententry_allevent:
			intent.setClass(this, EventHomeActivity.class);
			intent.putExtra("type", 3);
			intent.putExtra("title","所有任务");
			startActivity(intent);
			break;
		case R.id.evententry_myfocus:
			intent.setClass(this, EventHomeActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("title", "关注任务");
			startActivity(intent);
			break;
		case R.id.evententry_iscoming:
			intent.setClass(this, EventHomeActivity.class);
			intent.putExtra("type", 4);
			intent.putExtra("title", "@我的任务");
			startActivity(intent);
			break;
		case R.id.evententry_createevent:
			// The category list stays empty until parseFieldOptionResponse gets past the source
			// array, so a failed or unparsed option request blocks creation with a retry toast.
			if(eventcategoryNo.size() == 0){
				myToast = Toast.makeText(this, "当前网络不给力，不能新增任务，稍后重试", Toast.LENGTH_SHORT);
				myToast.show();
				return;
			}
			intent.setClass(this, EventCreateActivity.class);
			intent.putExtra("child", false);
			intent.putExtra("edit", false);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取任务数量
	 */
	private void getDataFromService() {
		if (myToast != null) {
			myToast.cancel();
		}
		// The dialog is created once and reused across resumes, and it is dismissed on both
		// success and failure.
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
		}
		progressDialog.show("正在加载数据...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = app.getParams_2();
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getEventNumber"), params,new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialog.dismiss();
						Log.d("Event", "response = " + responseInfo.result);
						parseResponse(responseInfo.result);
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						progressDialog.dismiss();
						myToast = Toast.makeText(EventEntryActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
						myToast.show();
					}
				});
	}

	private void parseResponse(String result) {
		if (!TextUtils.isEmpty(result)) {
			// A malformed body throws in the JSONObject constructor and the exception is
			// swallowed, leaving the previous counts on screen.
			try {
				JSONObject responseObject = new JSONObject(result);
				// optString yields an empty string for a missing key, so {"isdoingnum":3} shows
				// "(3)" in that row and "()" in the other four.
				evententry_isdoing_num.setText("("+responseObject.optString("isdoingnum")+")");
				evententry_myevent_num.setText("("+responseObject.optString("myeventnum")+")");
				evententry_allevent_num.setText("("+responseObject.optString("alleventnum")+")");
				evententry_myfocus_num.setText("("+responseObject.optString("myfocusnum")+")");
				evententry_iscoming_num.setText("("+responseObject.optString("iscomingnum")+")");
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 获取相关字段的选项值
	 */
	private void getFieldOptionFromService() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = app.getParams_2();
		// Requests three columns of one table, each written as table@@column and separated by
		// commas. The response groups the options under the table name and then the column name.
		params.addBodyParameter("tblfields", "OAEVENTMST@@EVT_FROM,OAEVENTMST@@EVT_CATG,OAEVENTMST@@EVT_EMCY");
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getFieldOption"), params,new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("Event", "response = " + responseInfo.result);
						parseFieldOptionResponse(responseInfo.result);
					}
					// A failure is ignored silently, so the lists keep whatever the last
					// successful response left in them.
					@Override
					public void onFailure(HttpException error, String msg) {
						
					}
				});
	}

	private void parseFieldOptionResponse(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				// All six lists are emptied before parsing, so repeated resumes do not duplicate
				// entries.
				eventfromNo.clear();
				eventfromList.clear();
				eventcategoryNo.clear();
				eventcategoryList.clear();
				eventdegreeNo.clear();
				eventdegreeList.clear();
				
				// Categories are not read from the response even though EVT_CATG is requested.
				// Instead they are six fixed code and label pairs added after the source loop,
				// with code 60 first and then 10 to 50.
				JSONObject responseObject = new JSONObject(result);
				JSONObject OAEVENTMST= responseObject.getJSONObject("OAEVENTMST");
				// A missing OAEVENTMST object or EVT_FROM array throws here, after the clear, so
				// all six lists stay empty and creation stays blocked.
				JSONArray EVT_FROM = OAEVENTMST.getJSONArray("EVT_FROM");
				for (int i = 0; i < EVT_FROM.length(); i++)
				{
					JSONObject bean = EVT_FROM.getJSONObject(i);
					eventfromNo.add(bean.optString("value"));
					eventfromList.add(bean.optString("label"));
				}
				
				//任务类别，固定选项
				eventcategoryNo.add("60");
				eventcategoryList.add("其他");
				eventcategoryNo.add("10");
				eventcategoryList.add("项目实施");
				eventcategoryNo.add("20");
				eventcategoryList.add("市场营销");
				eventcategoryNo.add("30");
				eventcategoryList.add("运维服务");
				eventcategoryNo.add("40");
				eventcategoryList.add("产品研发");
				eventcategoryNo.add("50");
				eventcategoryList.add("综合运营");
				
				// A missing EVT_EMCY array throws after the categories are added, leaving the
				// degree lists empty while creation is no longer blocked.
				JSONArray EVT_EMCY = OAEVENTMST.getJSONArray("EVT_EMCY");
				for (int i = 0; i < EVT_EMCY.length(); i++){
					JSONObject bean = EVT_EMCY.getJSONObject(i);
					// value holds the code and label holds the display text, both appended at the
					// same index.
					eventdegreeNo.add(bean.optString("value"));
					eventdegreeList.add(bean.optString("label"));
				}
				
			} catch (Exception e) {
				
			}
		}
	}
	
	
}
