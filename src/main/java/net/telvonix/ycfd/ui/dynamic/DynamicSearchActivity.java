/*
 * Collects schedule search filters on one screen and hands them to the results screen. onCreate
 * starts an asynchronous fetch of the importance options, then wires the header's clear action and
 * the filter rows. Each row opens a date picker, shows the importance popup, or starts a picker
 * activity whose result onActivityResult writes into a visible label and a hidden id field. The
 * search button sends the id fields, not the labels, except for the two dates, which go as their
 * displayed text. The responsor filter starts out as the logged-in user.
 */
package net.telvonix.ycfd.ui.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import net.telvonix.ycfd.entity.TwoInfo1;
import net.telvonix.ycfd.ui.approval.SelectForeignActivity;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.DateChooseView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.SelectPersonActivity;
import net.telvonix.ycfd.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.ycfd.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日程查询
 */
public class DynamicSearchActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Records which person picker is open, because both pickers return under REQUEST_CONTACT with
	 * different extras. Value 1 reads "no" and "name" for the responsor; value 2 reads the first
	 * entries of "userids" and "usernames" for the participant. It is reset to 0 after a handled
	 * result.
	 */
	private int activitytype = 0;//1 责任方  2参与方

	/**
	 * Request codes that onActivityResult uses to route each picker's result to the matching
	 * filter; the contact code is shared by the responsor and participant pickers.
	 */
	private static final int REQUEST_PROJECT = 0;
	private static final int REQUEST_CONTACT = 1;
	private static final int REQUEST_CUSTOMER = 2;
	private HeaderLayout mHeaderLayout;
	private TextView dynamic_search;
	private LinearLayout dynamic_search_responsor_layout;
	private LinearLayout dynamic_search_participant_layout;
	private LinearLayout dynamic_search_starttime_layout;
	private LinearLayout dynamic_search_endtime_layout;
	private LinearLayout dynamic_search_important_layout;
	private LinearLayout dynamic_search_customer_layout;
	private LinearLayout dynamic_search_project_layout;
	private EditText dynamic_search_content;
	private TextView dynamic_search_responsor, dynamic_search_participant,
			dynamic_search_starttime, dynamic_search_endtime,
			dynamic_search_important, dynamic_search_customer, dynamic_search_project;
	/**
	 * Hidden ids sent with the search, each paired with the label that shows it. The empty string
	 * is the unset value used at start and by clear().
	 */
	private String responsorid = "", participantid = "", customerid = "", projectno = "", importantid = "";
	/**
	 * Parallel lists filled from the importance options: index i holds the label shown in the
	 * popup and the value sent as important, so they must keep the same length and order.
	 */
	private ArrayList<String> importantList = new ArrayList<String>();
	private ArrayList<String> importantNo = new ArrayList<String>();

	/**
	 * Stays null until the importance options are parsed; a tap on the importance row before then
	 * does nothing.
	 */
	private SpinerPopWindow importantSpinerPopWindow = null;
	
	private Toast myToast = null;
	private boolean exit = false;
	private App app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_search_activity);
		app = (App) getApplication();
		// The options request is asynchronous and its callback only builds the popup, so it can be
		// issued before the views are looked up.
		getFieldOptionFromService();
		initHeaderView();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
			
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are applied; a cancelled picker leaves the previous id and label
		// as they were.
		if (requestCode == REQUEST_PROJECT && resultCode == Activity.RESULT_OK) {
			Bundle extras = data.getExtras();
			projectno = extras.getString("no");
			dynamic_search_project.setText(extras.getString("name"));
		}else if (requestCode == REQUEST_CUSTOMER && resultCode == Activity.RESULT_OK) {
			Bundle extras = data.getExtras();
			customerid = extras.getString("no");
			dynamic_search_customer.setText(extras.getString("name"));
		}else if (requestCode == REQUEST_CONTACT && resultCode == Activity.RESULT_OK) {
			Bundle extras = data.getExtras();
			if(activitytype == 1){
				responsorid = extras.getString("no");//默认一次只选一个责任人
				dynamic_search_responsor.setText(extras.getString("name"));
			}else if(activitytype == 2){
				// The participant picker returns lists; only index 0 is kept, so picking several
				// people still filters by the first one.
				participantid = extras.getStringArrayList("userids").get(0);//默认一次只选一个参与人
				dynamic_search_participant.setText(extras.getStringArrayList("usernames").get(0));
			}
			activitytype = 0;
		}
	}

	private void initHeaderView() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		mHeaderLayout.showTitle("日程查询");
		mHeaderLayout.showLeftBackButton();
		mHeaderLayout.isShowRightText(true);
		mHeaderLayout.setRightText("清空");
		mHeaderLayout.setRightTextSize(16f);
		
		mHeaderLayout.setRightTextListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clear();
			}
		});
	}

	private void initView() {
		dynamic_search_responsor_layout = (LinearLayout) findViewById(R.id.dynamic_search_responsor_layout);
		dynamic_search_responsor_layout.setOnClickListener(this);

		dynamic_search_participant_layout = (LinearLayout) findViewById(R.id.dynamic_search_participant_layout);
		dynamic_search_participant_layout.setOnClickListener(this);

		dynamic_search_starttime_layout = (LinearLayout) findViewById(R.id.dynamic_search_starttime_layout);
		dynamic_search_starttime_layout.setOnClickListener(this);

		dynamic_search_endtime_layout = (LinearLayout) findViewById(R.id.dynamic_search_endtime_layout);
		dynamic_search_endtime_layout.setOnClickListener(this);

		dynamic_search_important_layout = (LinearLayout) findViewById(R.id.dynamic_search_important_layout);
		dynamic_search_important_layout.setOnClickListener(this);

		dynamic_search_customer_layout = (LinearLayout) findViewById(R.id.dynamic_search_customer_layout);
		dynamic_search_customer_layout.setOnClickListener(this);
		
		dynamic_search_project_layout = (LinearLayout) findViewById(R.id.dynamic_search_project_layout);
		dynamic_search_project_layout.setOnClickListener(this);

		dynamic_search_content = (EditText) findViewById(R.id.dynamic_search_content);

		dynamic_search_responsor = (TextView) findViewById(R.id.dynamic_search_responsor);
		dynamic_search_participant = (TextView) findViewById(R.id.dynamic_search_participant);
		dynamic_search_starttime = (TextView) findViewById(R.id.dynamic_search_starttime);
		dynamic_search_endtime = (TextView) findViewById(R.id.dynamic_search_endtime);
		dynamic_search_important = (TextView) findViewById(R.id.dynamic_search_important);
		dynamic_search_customer = (TextView) findViewById(R.id.dynamic_search_customer);
		dynamic_search_project = (TextView) findViewById(R.id.dynamic_search_project);
		dynamic_search = (TextView) findViewById(R.id.dynamic_search);
		dynamic_search.setOnClickListener(this);
		// Defaults the responsor filter to the logged-in user's id and name, so an untouched
		// search is filtered by that user.
		responsorid = app.getUserId_2();
		dynamic_search_responsor.setText(app.getUserName());
	}

	/**
	 * Resets the text, the picked people, customer, project and importance, but leaves the start
	 * and end dates showing, so they are still sent on the next search.
	 */
	private void clear() {
		dynamic_search_content.setText("");
		dynamic_search_responsor.setText("");
		dynamic_search_participant.setText("");
		dynamic_search_important.setText("");
		dynamic_search_customer.setText("");
		dynamic_search_project.setText("");
		responsorid = "";
		participantid = "";
		customerid = "";
		projectno = "";
		importantid = "";
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		ArrayList<TwoInfo1> requestParams = new ArrayList<TwoInfo1>();
		ArrayList<TwoInfo1> responseParams = new ArrayList<TwoInfo1>();
		switch (v.getId()) {
		// The popup is sized to the label's current width before it drops below it.
		case R.id.dynamic_search_important_layout:
			if (importantSpinerPopWindow != null) {
				Log.e("Click","importantSpinerPopWindow");
				importantSpinerPopWindow.setWidth(dynamic_search_important.getWidth());
				importantSpinerPopWindow.showAsDropDown(dynamic_search_important);	
			}
			break;
		case R.id.dynamic_search_starttime_layout:
			DateChooseView.pickDate(this, dynamic_search_starttime);
			break;
		case R.id.dynamic_search_endtime_layout:
			DateChooseView.pickDate(this, dynamic_search_endtime);
			break;
		case R.id.dynamic_search_responsor_layout:
			// Marks the responsor picker as open before starting it, so onActivityResult reads its
			// single-item extras.
			activitytype = 1;
			// Uses its own intent to request the filtered user list, page 1 with 50 entries,
			// passing the user id and org number. The response pairs are the extra "no" with "id"
			// and "name" with "name".
			Intent intent1 = new Intent(this, SelectForeignActivity.class);
			intent1.putExtra("type", 1);
			intent1.putExtra("title", "人员选择");
			intent1.putExtra("request_action", "getFilterUserList");
			requestParams.add(new TwoInfo1("userid", app.getUserId_2()));
			requestParams.add(new TwoInfo1("orgno", app.getOrgNo()));
			requestParams.add(new TwoInfo1("page", "1"));
			requestParams.add(new TwoInfo1("limit", "50"));
			intent1.putExtra("rows", "rows");
			responseParams.add(new TwoInfo1("no", "id"));
			responseParams.add(new TwoInfo1("name", "name"));
			intent1.putParcelableArrayListExtra("response_params", responseParams);
			intent1.putParcelableArrayListExtra("request_params", requestParams);
			startActivityForResult(intent1, REQUEST_CONTACT);
			break;
		case R.id.dynamic_search_participant_layout:
			// SelectPersonActivity returns list extras, which onActivityResult reads under
			// activitytype 2.
			activitytype = 2;
			intent.setClass(this, SelectPersonActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("title", "选择参与人");
			startActivityForResult(intent, REQUEST_CONTACT);
			break;
		// Same request shape as the project picker, page 1 of 15, except that the result "no" is
		// paired with "no" rather than "id"; the chosen value becomes customerid.
		case R.id.dynamic_search_customer_layout://SelectForeignActivity
			intent.setClass(this, SelectForeignActivity.class);
			intent.putExtra("title", "选择相关客户");
			intent.putExtra("request_action", "scheGetScheduleCustomerList");
			requestParams.add(new TwoInfo1("userid", app.getUserId_2()));
			requestParams.add(new TwoInfo1("orgno", app.getOrgNo()));
			requestParams.add(new TwoInfo1("page", "1"));
			requestParams.add(new TwoInfo1("limit", "15"));
			intent.putExtra("rows", "rows");
			responseParams.add(new TwoInfo1("no", "no"));
			responseParams.add(new TwoInfo1("name", "name"));
			intent.putParcelableArrayListExtra("response_params", responseParams);
			intent.putParcelableArrayListExtra("request_params", requestParams);
			startActivityForResult(intent, REQUEST_CUSTOMER);
			break;
		case R.id.dynamic_search_project_layout://scheGetScheduleProjectList
			intent.setClass(this, SelectForeignActivity.class);
			intent.putExtra("title", "选择相关项目");
			intent.putExtra("request_action", "scheGetScheduleProjectList");
			fillSelectIntent(intent);
			startActivityForResult(intent, REQUEST_PROJECT);
			break;
		case R.id.dynamic_search:
			// Every filter is sent even when empty; the dates come from the displayed text because
			// no separate date value is kept.
			String content = dynamic_search_content.getText().toString();
			intent.setClass(this, DynamicSearchResultActivity.class);
			intent.putExtra("content", content);
			intent.putExtra("important", importantid);
			intent.putExtra("startdate", dynamic_search_starttime.getText().toString());
			intent.putExtra("enddate", dynamic_search_endtime.getText().toString());
			intent.putExtra("responsorid", responsorid);
			intent.putExtra("participantid", participantid);
			intent.putExtra("customerid", customerid);
			intent.putExtra("projectno", projectno);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (myToast != null) {
			myToast.cancel();
		}
		if (exit) {
			finish();
		}
	}
	
	/**
	 * Adds the picker extras for the project picker: user id and org number, page 1 of 15, the
	 * "rows" key, and the response pairing of "no" with "id" and "name" with "name".
	 */
	private void fillSelectIntent(Intent intent){
		ArrayList<TwoInfo1> requestParams = new ArrayList<TwoInfo1>();
		requestParams.add(new TwoInfo1("userid", app.getUserId_2()));
		requestParams.add(new TwoInfo1("orgno", app.getOrgNo()));
		requestParams.add(new TwoInfo1("page", "1"));
		requestParams.add(new TwoInfo1("limit", "15"));
		intent.putExtra("rows", "rows");
		ArrayList<TwoInfo1> responseParams = new ArrayList<TwoInfo1>();
		responseParams.add(new TwoInfo1("no", "id"));
		responseParams.add(new TwoInfo1("name", "name"));
		intent.putParcelableArrayListExtra("response_params", responseParams);
		intent.putParcelableArrayListExtra("request_params", requestParams);
	}
	
	/**
	 * 获取重要程度选项 OASCHEDULEMST@@LEVEL_TYP
	 */
	private void getFieldOptionFromService() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = app.getParams_2();
		// Asks for the options of the single field OASCHEDULEMST@@LEVEL_TYP;
		// parseFieldOptionResponse reads them nested as OASCHEDULEMST then LEVEL_TYP.
		params.addBodyParameter("tblfields", "OASCHEDULEMST@@LEVEL_TYP");
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getFieldOption"), params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("Event",
								"response = " + responseInfo.result);
						parseFieldOptionResponse(responseInfo.result);
					}

					// On failure nothing is shown and the popup stays null, so the importance row
					// does nothing when tapped.
					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	private void parseFieldOptionResponse(String responseInfo) {
		// Expects an object OASCHEDULEMST holding an array LEVEL_TYP of value/label pairs; two
		// entries give importantNo [v0, v1] and importantList [l0, l1]. The lists are cleared
		// first, so a missing key leaves them empty or partly filled, and initSpinnerdata is
		// skipped.
		if (!TextUtils.isEmpty(responseInfo)) {
			try {
				importantNo.clear();
				importantList.clear();
				JSONObject obj = new JSONObject(responseInfo);
				JSONObject obj1 = obj.getJSONObject("OASCHEDULEMST");
				JSONArray arr = obj1.getJSONArray("LEVEL_TYP");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = arr.getJSONObject(i);
					importantNo.add(temp.optString("value"));
					importantList.add(temp.optString("label"));
				}
				initSpinnerdata();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void initSpinnerdata(){
		// Builds a new popup of labels each time options are parsed; a pick writes the label to
		// the row and the value at the same index into importantid.
		importantSpinerPopWindow = new SpinerPopWindow(this);
		importantSpinerPopWindow.refreshData(importantList, 0);
		importantSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
			public void onItemClick(View view, int pos) {
				if(pos >= 0 && pos <= importantList.size()){
					dynamic_search_important.setText(importantList.get(pos));
					importantid = importantNo.get(pos);
				}
			}
		});
	}
}
