/*
 * Builds and submits a new travel-expense reimbursement form. Header choices such as applicant,
 * travel application, department, project, payee and cost center come back from picker activities
 * through onActivityResult. Each choice is stored both as display text and as a separate id
 * string. Expense detail rows live in the shared rows list, and the inner adapter renders and
 * edits them. Fee-type and currency options fetched from initDetailInfo fill parallel lists that
 * feed each row's drop-downs. Submitting validates the header fields and then the rows, POSTs
 * everything to addTravelFee, and on success passes the returned workflow keys to WorkFlowUtil.
 */
package net.telvonix.ycfd.ui.travelfee;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.SortUser;
import net.telvonix.ycfd.entity.TravelfeeDetail;
import net.telvonix.ycfd.ui.approval.WorkFlowUtil;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.DateChooseView;
import net.telvonix.ycfd.ui.view.ExpandListView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.OrgSelectList;
import net.telvonix.ycfd.ui.view.SelectPersonActivity;
import net.telvonix.ycfd.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.ycfd.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is the click listener for every header row and for the add-row button, and onClick
 * dispatches on the view id.
 */
public class NewTravelfeeActivity extends BaseActivity implements OnClickListener {

	/**
	 * The App supplies the logged-in user defaults, the org number, the base request params and
	 * the service URLs used throughout.
	 */
	private App app;
	private HeaderLayout mHeaderLayout;
	private CustomProgressDialog progressDialog;

	private ScrollView scrollview;
	private LinearLayout newtravlefee_creator_layout;
	private TextView newtravlefee_creator;
	/**
	 * Each header selection keeps a TextView for display and an id string. The id strings are what
	 * validation checks and what is posted, and an empty string means nothing has been chosen yet.
	 */
	private String creatorid = "";
	private LinearLayout newtravlefee_evectionno_layout;
	private TextView newtravlefee_evectionno;
	private String evectionno = "";
	private LinearLayout newtravlefee_deptno_layout;
	private TextView newtravlefee_deptno;
	private String deptno = "";
	private LinearLayout newtravlefee_projectno_layout;
	private TextView newtravlefee_projectno;
	private String projectno = "";
	private LinearLayout newtravlefee_payeeid_layout;
	private TextView newtravlefee_payeeid;
	private String payeeid = "";
	private LinearLayout newtravlefee_creatordate_layout;
	private TextView newtravlefee_creatordate;
	private LinearLayout newtravlefee_costcenterno_layout;
	private TextView newtravlefee_costcenterno;
	private String costcenterno = "";
	private LinearLayout newtravlefee_couponnum_layout;
	private EditText newtravlefee_couponnum;
	private LinearLayout newtravlefee_totalfee_layout;
	private TextView newtravlefee_totalfee;
	private ExpandListView newtravlefee_listview;
	private RelativeLayout newtravlefee_new_rlv;
	private NewTravelfeeAdapter adapter;
	/**
	 * Each entry is one detail card. The adapter reads its fields to fill the views, and the row's
	 * listeners write user input back into the same object.
	 */
	private List<TravelfeeDetail> rows = new ArrayList<TravelfeeDetail>();
	/**
	 * Holds a row's amount just before its trd_amt1 text changes, so the total can be adjusted by
	 * the difference instead of being re-summed.
	 */
	private float tempfee = 0.0f;

	/**
	 * These five lists are parallel. Index i in feetype_No matches feetype_List, and currency_No,
	 * currency_List and exchangerate_List share indices, so every selection reads the same index
	 * from each list.
	 */
	private ArrayList<String> exchangerate_List = new ArrayList<String>();
	private ArrayList<String> currency_List = new ArrayList<String>();
	private ArrayList<String> currency_No = new ArrayList<String>();
	private ArrayList<String> feetype_List = new ArrayList<String>();
	private ArrayList<String> feetype_No = new ArrayList<String>();

	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to decide which
	 * header field the returned extras fill.
	 */
	private static final int REQUEST_CREATOR = 0;// 申请人
	private static final int REQUEST_EVENTION = 1;// 出差申请单
	private static final int REQUEST_DEPT = 2;// 费用承担部门
	private static final int REQUEST_PROJECT = 3;// 预算项目
	private static final int REQUEST_PAYEE = 4;// 领款人
	private static final int REQUEST_COSTCENTER = 5;// 成本中心

	/**
	 * Keeps the most recently shown toast so onPause and a successful validation can cancel it.
	 */
	private Toast myToast = null;

	/**
	 * These three values are filled from the addTravelFee response and handed to WorkFlowUtil by
	 * showPop.
	 */
	private String tblNam = "";// 流程表名
	private String pkValue = "";// 流程字段值
	private String pgmid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newtravelfee_activity);
		app = (App) getApplication();

		// The option request starts before the views exist. When its response arrives,
		// parseFieldOptionResponse calls adapter.notifyDataSetChanged, so the adapter created in
		// initView must be in place by then.
		getFieldOptionFromService();

		initHeaderView();
		initView();
		scrollToTop();
	}

	// 将ScrollView滚动到顶部
	public void scrollToTop() {
		// Posting the scroll defers it until after the work already queued on the main thread,
		// such as layout, so fullScroll sees the laid-out content.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				scrollview.fullScroll(View.FOCUS_UP);
			}
		});
	}

	private void initHeaderView() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		mHeaderLayout.showTitle("新建差旅费报销单");
		mHeaderLayout.showLeftBackButton();
		mHeaderLayout.isShowRightText(true);
		mHeaderLayout.setRightText("提交");
		mHeaderLayout.setRightTextListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header's right-hand text acts as the submit button. All validation and the
				// network call happen inside addTravelFee.
				addTravelFee("");
			}
		});

	}

	/**
	 * Every branch needs RESULT_OK and non-null data, so a cancelled picker leaves the earlier
	 * text and id unchanged. The person pickers return a parcelable "users" list, and the other
	 * pickers return name and number string extras.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CREATOR && resultCode == RESULT_OK) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				ArrayList<SortUser> localArray = bundle.getParcelableArrayList("users");
				// Only the first returned user is used, and its name and id set the applicant
				// together.
				SortUser localSortUser = (SortUser) localArray.get(0);
				newtravlefee_creator.setText(localSortUser.getUserName());
				creatorid = localSortUser.getUserId();
			}
		} else if (requestCode == REQUEST_EVENTION && resultCode == RESULT_OK) {
			if (data != null) {
				newtravlefee_evectionno.setText(data.getExtras().getString("evectionreason"));
				evectionno = data.getExtras().getString("evectionno");
			}
		} else if (requestCode == REQUEST_DEPT && resultCode == RESULT_OK) {
			if (data != null) {
				newtravlefee_deptno.setText(data.getExtras().getString("deptname"));
				deptno = data.getExtras().getString("deptno");
			}
		} else if (requestCode == REQUEST_PAYEE && resultCode == RESULT_OK) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				ArrayList<SortUser> localArray = bundle.getParcelableArrayList("users");
				SortUser localSortUser = (SortUser) localArray.get(0);
				newtravlefee_payeeid.setText(localSortUser.getUserName());
				payeeid = localSortUser.getUserId();
			}
		} else if (requestCode == REQUEST_COSTCENTER && resultCode == RESULT_OK) {
			if (data != null) {
				newtravlefee_costcenterno.setText(data.getExtras().getString("deptname"));
				costcenterno = data.getExtras().getString("deptno");
			}
		} else if (requestCode == REQUEST_PROJECT && resultCode == RESULT_OK) {
			if (data != null) {
				newtravlefee_projectno.setText(data.getExtras().getString("projectname"));
				projectno = data.getExtras().getString("projectno");
			}
		}
	}

	private void initView() {
		scrollview = (ScrollView) findViewById(R.id.scrollview);

		newtravlefee_creator_layout = (LinearLayout) findViewById(R.id.newtravlefee_creator_layout);
		newtravlefee_creator_layout.setOnClickListener(this);
		newtravlefee_creator = (TextView) findViewById(R.id.newtravlefee_creator);

		newtravlefee_evectionno_layout = (LinearLayout) findViewById(R.id.newtravlefee_evectionno_layout);
		newtravlefee_evectionno_layout.setOnClickListener(this);
		newtravlefee_evectionno = (TextView) findViewById(R.id.newtravlefee_evectionno);

		newtravlefee_deptno_layout = (LinearLayout) findViewById(R.id.newtravlefee_deptno_layout);
		newtravlefee_deptno_layout.setOnClickListener(this);
		newtravlefee_deptno = (TextView) findViewById(R.id.newtravlefee_deptno);

		newtravlefee_projectno_layout = (LinearLayout) findViewById(R.id.newtravlefee_projectno_layout);
		newtravlefee_projectno_layout.setOnClickListener(this);
		newtravlefee_projectno = (TextView) findViewById(R.id.newtravlefee_projectno);

		newtravlefee_payeeid_layout = (LinearLayout) findViewById(R.id.newtravlefee_payeeid_layout);
		newtravlefee_payeeid_layout.setOnClickListener(this);
		newtravlefee_payeeid = (TextView) findViewById(R.id.newtravlefee_payeeid);

		newtravlefee_creatordate_layout = (LinearLayout) findViewById(R.id.newtravlefee_creatordate_layout);
		newtravlefee_creatordate_layout.setOnClickListener(this);
		newtravlefee_creatordate = (TextView) findViewById(R.id.newtravlefee_creatordate);
		// The reimbursement date defaults to today's date in yyyy-MM-dd form. The user can replace
		// it through the date picker.
		newtravlefee_creatordate.setText(new SimpleDateFormat("yyyy-MM-dd")
				.format(new Date()));

		newtravlefee_costcenterno_layout = (LinearLayout) findViewById(R.id.newtravlefee_costcenterno_layout);
		newtravlefee_costcenterno_layout.setOnClickListener(this);
		newtravlefee_costcenterno = (TextView) findViewById(R.id.newtravlefee_costcenterno);

		newtravlefee_couponnum_layout = (LinearLayout) findViewById(R.id.newtravlefee_couponnum_layout);
		newtravlefee_couponnum = (EditText) findViewById(R.id.newtravlefee_couponnum);

		newtravlefee_totalfee_layout = (LinearLayout) findViewById(R.id.newtravlefee_totalfee_layout);
		newtravlefee_totalfee = (TextView) findViewById(R.id.newtravlefee_totalfee);

		newtravlefee_listview = (ExpandListView) findViewById(R.id.newtravlefee_listview);
		adapter = new NewTravelfeeAdapter(this);
		// One blank row is added before the adapter is attached, so the form opens with detail (1)
		// already shown.
		rows.add(new TravelfeeDetail());
		newtravlefee_listview.setAdapter(adapter);

		newtravlefee_new_rlv = (RelativeLayout) findViewById(R.id.newtravlefee_new_rlv);
		newtravlefee_new_rlv.setOnClickListener(this);

		// This runs after the views are found, because it writes into the creator and payee
		// TextViews.
		setDefaultData();
	}

	private void setDefaultData() {
		// The applicant and the payee both default to the logged-in user, so those two fields pass
		// validation without the user opening a picker.
		newtravlefee_creator.setText(app.getUserName());
		creatorid = app.getUserId_2();
		newtravlefee_payeeid.setText(app.getUserName());
		payeeid = app.getUserId_2();
	}

	@Override
	public void onClick(View v) {
		Log.e("onClick", "Click");
		Intent intent = new Intent();

		// Each header row opens a picker with a title and its request code. Department and cost
		// center both open OrgSelectList from the app's org number at level "0", and only the
		// request code tells their results apart.
		switch (v.getId()) {
		case R.id.newtravlefee_creator_layout:
			intent.setClass(this, SelectPersonActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("title", "选择申请人");
			intent.putExtra("ReturnObject", true);
			startActivityForResult(intent, REQUEST_CREATOR);
			break;
		case R.id.newtravlefee_evectionno_layout:
			intent.setClass(this, EvectionSelectActivity.class);
			// The travel-application picker receives the currently selected creatorid as
			// travelorid, so choosing a different applicant first changes what is passed in.
			intent.putExtra("travelorid", creatorid);
			intent.putExtra("title", "选择出差申请");
			startActivityForResult(intent, REQUEST_EVENTION);
			break;
		case R.id.newtravlefee_deptno_layout:
			intent.setClass(this, OrgSelectList.class);
			intent.putExtra("currNo",app.getOrgNo());
			intent.putExtra("level","0");
			intent.putExtra("title", "选择费用承担部门");
			startActivityForResult(intent, REQUEST_DEPT);
			break;
		case R.id.newtravlefee_projectno_layout:
			intent.setClass(this, ProjectActivity.class);
			intent.putExtra("title", "选择预算项目");
			intent.putExtra("subparentno","");
			startActivityForResult(intent, REQUEST_PROJECT);
			break;
		case R.id.newtravlefee_payeeid_layout:
			intent.setClass(this, SelectPersonActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("title", "选择领款人");
			intent.putExtra("ReturnObject", true);
			startActivityForResult(intent, REQUEST_PAYEE);
			break;
		case R.id.newtravlefee_costcenterno_layout:
			intent.setClass(this, OrgSelectList.class);
			intent.putExtra("currNo",app.getOrgNo());
			intent.putExtra("level","0");
			intent.putExtra("title", "选择成本中心");
			startActivityForResult(intent, REQUEST_COSTCENTER);
			break;
		case R.id.newtravlefee_creatordate_layout:
			// The picked date is written straight into the TextView, and submission reads its text
			// from there.
			DateChooseView.pickDate(NewTravelfeeActivity.this, newtravlefee_creatordate);
			break;
		case R.id.newtravlefee_new_rlv:
			// A new empty row is appended and the list is refreshed. The scroll to the bottom is
			// delayed 500 ms so the list has time to grow first.
			rows.add(new TravelfeeDetail());
			adapter.notifyDataSetChanged();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					scrollview.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}, 500);
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling the toast stops it from staying on screen after the activity is left.
		if (myToast != null)
			myToast.cancel();
	}

	/**
	 * 获取listview数据的json
	 */
	private String getDetailrow() {
		JSONArray jsonarray = new JSONArray();
		try {
			for (int i = 0; i < rows.size(); i++) {
				TravelfeeDetail fo = rows.get(i);
				JSONObject jo = new JSONObject();
				jo.put("starttime",fo.starttime);
				jo.put("endtime",fo.endtime);
				jo.put("spendtime",fo.spendtime);
				jo.put("description",fo.description);
				jo.put("feetypeid",fo.feetypeid);
				jo.put("fee", fo.fee);
				jo.put("currencyno", fo.currencyno);
				jo.put("exchangerate", fo.exchangerate);
				jo.put("trd_amt1", fo.trd_amt1);
				jsonarray.put(jo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonarray.toString();
	}

	/**
	 * Checks the header fields in a fixed order and stops at the first empty one, showing a single
	 * toast. For example, if both department and project are empty, only the department message
	 * appears. The detail rows are checked only after every header field passes.
	 */
	private boolean ennableAddNewEvent() {
		boolean flag = true;
		if (creatorid.equals("")) {
			myToast = Toast.makeText(this, "请选择报销人", Toast.LENGTH_SHORT);
			myToast.show();
			flag = false;
		} else if (evectionno.equals("")) {
			myToast = Toast.makeText(this, "请选择出差申请单", Toast.LENGTH_SHORT);
			myToast.show();
			flag = false;
		} else if (deptno.equals("")) {
			myToast = Toast.makeText(this, "请选择费用承担部门", Toast.LENGTH_SHORT);
			myToast.show();
			flag = false;
		} else if (projectno.equals("")) {
			myToast = Toast.makeText(this, "请选择预算项目", Toast.LENGTH_SHORT);
			myToast.show();
			flag = false;
		} else if (payeeid.equals("")) {
			myToast = Toast.makeText(this, "请选择领款人", Toast.LENGTH_SHORT);
			myToast.show();
			flag = false;
		} else if (costcenterno.equals("")) {
			myToast = Toast.makeText(this, "请选择成本中心", Toast.LENGTH_SHORT);
			myToast.show();
			flag = false;
		} else if (newtravlefee_couponnum.getText().toString().trim().equals("")) {
			myToast = Toast.makeText(this, "请输入附单据", Toast.LENGTH_SHORT);
			myToast.show();
			flag = false;
		} else if (newtravlefee_creatordate.getText().toString().trim().equals("")) {
			myToast = Toast.makeText(this, "请输入报销日期", Toast.LENGTH_SHORT);
			myToast.show();
			flag = false;
		} else if(!checkdetailrow()){
			flag = false;
		}
		return flag;
	}

	/**
	 * 校验表格数据
	 */
	private boolean checkdetailrow() {
		boolean flag = true;
		for(int i = 0;i < rows.size();i++){
			TravelfeeDetail fo = rows.get(i);
			Log.e("000000000000",fo.starttime + "||" + fo.endtime + "||" + fo.spendtime + "||" + fo.description + "||" + fo.feetypeid + "||" + fo.fee + "||" + fo.currencyno + "||" + fo.exchangerate + "||" + fo.trd_amt1);
			// All nine posted fields must be non-empty. A fee that failed the numeric pattern is
			// stored as "", so it counts as missing here.
			if (TextUtils.isEmpty(fo.starttime) || TextUtils.isEmpty(fo.endtime) || TextUtils.isEmpty(fo.spendtime)
					|| TextUtils.isEmpty(fo.description) || TextUtils.isEmpty(fo.feetypeid) || TextUtils.isEmpty(fo.fee)
					|| TextUtils.isEmpty(fo.currencyno) || TextUtils.isEmpty(fo.exchangerate) || TextUtils.isEmpty(fo.trd_amt1)) {
				myToast = Toast.makeText(this, "请把差旅费报销明细" + (i + 1) + "填写完成", Toast.LENGTH_SHORT);
				myToast.show();
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * Sends nothing unless ennableAddNewEvent returns true. Otherwise that method has already
	 * shown the reason in a toast.
	 */
	private void addTravelFee(String groupid) {
		Log.e("NewTravelfeeActivity","getDetailrow() = " + getDetailrow());
		if (ennableAddNewEvent()) {
			if (myToast != null)
				myToast.cancel();
			// The progress dialog is created on first use and reused on later submits.
			if (progressDialog == null) {
				progressDialog = new CustomProgressDialog(this);
			}
			progressDialog.show("正在提交出差申请...");
			HttpUtils httpUtils = new HttpUtils();
			// Starts from the app's base params and adds the header ids, the date, the coupon
			// count, the total as displayed, and the detail JSON.
			RequestParams params = app.getParams_2();
			params.addBodyParameter("creatorid", creatorid);
			params.addBodyParameter("evectionno", evectionno);
			params.addBodyParameter("projectno", projectno);
			params.addBodyParameter("deptno", deptno);
			params.addBodyParameter("payeeid", payeeid);
			params.addBodyParameter("creatordate", newtravlefee_creatordate.getText().toString());
			params.addBodyParameter("costcenterno", costcenterno);
			params.addBodyParameter("couponnum", newtravlefee_couponnum.getText().toString());
			// The total is posted as the text the row watchers keep up to date, not recomputed
			// from rows at this point.
			params.addBodyParameter("totalfee", newtravlefee_totalfee.getText().toString());
			params.addBodyParameter("detailrow", getDetailrow());
			httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("addTravelFee"), params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// Dismissing first means the dialog is closed on success, on reported
							// failure and on a parse error alike.
							progressDialog.dismiss();
							Log.e("NewTravelfeeActivity","result = " + responseInfo.result);
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								// optString returns "" for a missing key. A response without
								// "result" therefore counts as a failure, and the workflow fields
								// become empty.
								String returnresult = jsonObject.optString("result");
								tblNam = jsonObject.optString("tblNam");
								pkValue = jsonObject.optString("pkValue");
								pgmid = jsonObject.optString("pgmId");
								if (returnresult.equals("success")) {
									Toast.makeText(NewTravelfeeActivity.this,"提交成功", Toast.LENGTH_SHORT).show();
									// Reached only when result is "success", after the workflow
									// fields above have been stored.
									showPop();
								} else {
									myToast = Toast.makeText(NewTravelfeeActivity.this,"提交失败", Toast.LENGTH_SHORT);
									myToast.show();
								}
							} catch (Exception e1) {
								Log.e("result", "addNewEvent 解析失败");
								myToast = Toast.makeText(NewTravelfeeActivity.this,"提交失败", Toast.LENGTH_SHORT);
								myToast.show();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Network failure shows the shared "net not available" string
							// resource.
							progressDialog.dismiss();
							myToast = Toast.makeText(NewTravelfeeActivity.this,R.string.netnotavaliable, Toast.LENGTH_SHORT);
							myToast.show();
						}
					});
		}
	}

	/**
	 * Fetches the fee-type and currency options with the app's base params and passes the raw text
	 * to parseFieldOptionResponse.
	 */
	private void getFieldOptionFromService() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = app.getParams_2();
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("initDetailInfo"),
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("NewTravelfeeActivity","result = " + responseInfo.result);
						parseFieldOptionResponse(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	/**
	 * Clears all five lists before parsing, so a repeated response replaces the options instead of
	 * appending to them. If "currencyrows" is missing, getJSONArray throws after the fee types are
	 * filled, which leaves fee types present and currencies empty.
	 */
	private void parseFieldOptionResponse(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				feetype_No.clear();
				feetype_List.clear();
				currency_No.clear();
				currency_List.clear();
				exchangerate_List.clear();
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray_EVT_FROM = jsonObject.getJSONArray("feetyperows");
				for (int i = 0; i < jsonArray_EVT_FROM.length(); i++) {
					JSONObject j = jsonArray_EVT_FROM.getJSONObject(i);
					feetype_No.add(j.optString("id"));
					feetype_List.add(j.optString("name"));
				}

				JSONArray jsonArray_EVT_CATG = jsonObject.getJSONArray("currencyrows");
				for (int i = 0; i < jsonArray_EVT_CATG.length(); i++) {
					JSONObject j = jsonArray_EVT_CATG.getJSONObject(i);
					// Three values are added per currency entry, keeping the currency and rate
					// lists index-aligned.
					currency_No.add(j.optString("no"));
					currency_List.add(j.optString("name"));
					exchangerate_List.add(j.optString("exchangerate"));
				}

				// Re-rendering lets existing rows pick up the default fee type and currency now
				// that the lists are filled.
				adapter.notifyDataSetChanged();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 显示操作对话框 */
	private void showPop() {

		// The TravelfeeActivity class name is passed to WorkFlowUtil together with the program id,
		// table name and key value from the submit response.
		final String args = TravelfeeActivity.class.getName();
		WorkFlowUtil wfu = new WorkFlowUtil(this, mHeaderLayout, pgmid, tblNam, pkValue,
				args,"");
		wfu.ShowCommandAndJump();
	}

	/**
	 * Converts amount text to a float and treats unparsable text as zero. For example, "12.5"
	 * gives 12.5f and "abc" gives 0.0f.
	 */
	private float parseAmount(String text) {
		try {
			return Float.parseFloat(text);
		} catch (NumberFormatException e) {
			return 0.0f;
		}
	}

	/**
	 * Renders one card per entry in rows and wires each card's controls to read and write that
	 * entry.
	 */
	class NewTravelfeeAdapter extends BaseAdapter {

		private Context context;

		public NewTravelfeeAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return rows == null ? 0 : rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows == null ? null : rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			// A row's id is its position, so ids shift when a row is deleted.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A fresh view is inflated on every call and convertView is ignored. Because of this,
			// the watchers and listeners below are never stacked on a reused view.
			convertView = LayoutInflater.from(context).inflate(R.layout.newtravel_inner_adapter,null);
			TextView newtravel_item_title_text = (TextView) convertView.findViewById(R.id.newtravel_item_title_text);
			TextView newtravel_item_title_delete = (TextView) convertView.findViewById(R.id.newtravel_item_title_delete);
			final TextView newtravel_item_starttime = (TextView) convertView.findViewById(R.id.newtravel_item_starttime);
			final TextView newtravel_item_endtime = (TextView) convertView.findViewById(R.id.newtravel_item_endtime);
			final EditText newtravel_item_spendtime = (EditText) convertView.findViewById(R.id.newtravel_item_spendtime);
			final EditText newtravel_item_description = (EditText) convertView.findViewById(R.id.newtravel_item_description);
			final RelativeLayout newtravel_item_feetype_layout = (RelativeLayout) convertView.findViewById(R.id.newtravel_item_feetype_layout);
			final TextView newtravel_item_feetype = (TextView) convertView.findViewById(R.id.newtravel_item_feetype);
			final EditText newtravel_item_fee = (EditText) convertView.findViewById(R.id.newtravel_item_fee);
			final LinearLayout newtravel_item_currency_layout = (LinearLayout) convertView.findViewById(R.id.newtravel_item_currency_layout);
			final TextView newtravel_item_currency = (TextView) convertView.findViewById(R.id.newtravel_item_currency);
			final TextView newtravel_item_exchangerate = (TextView) convertView.findViewById(R.id.newtravel_item_exchangerate);
			final EditText newtravel_item_trd_amt1 = (EditText) convertView.findViewById(R.id.newtravel_item_trd_amt1);

			// The first card has no delete button, so through the UI the list always keeps at
			// least one row.
			if (position == 0) {
				newtravel_item_title_delete.setVisibility(View.GONE);
			} else {
				newtravel_item_title_delete.setVisibility(View.VISIBLE);
			}

			// fo is final so every listener below writes into this exact row object.
			final TravelfeeDetail fo = rows.get(position);
			// Card titles are numbered from 1, so position 0 shows as detail (1).
			newtravel_item_title_text.setText("差旅费报销明细（" + (position + 1) + "）");
			// The texts are set before any TextWatcher is attached in this method, so binding does
			// not change fo or the running total.
			newtravel_item_starttime.setText(fo.starttime);
			newtravel_item_endtime.setText(fo.endtime);
			newtravel_item_spendtime.setText(fo.spendtime);
			newtravel_item_description.setText(fo.description);
			newtravel_item_feetype.setText(fo.feetype);
			newtravel_item_fee.setText(fo.fee);
			newtravel_item_currency.setText(fo.currency);
			newtravel_item_exchangerate.setText(fo.exchangerate);
			newtravel_item_trd_amt1.setText(fo.trd_amt1);

			newtravel_item_title_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context)
							.setMessage("是否删除差旅费报销明细（" + (position + 1) + "）" + "?")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Removes the row, then subtracts its displayed amount from
									// the total. For example, a total of 300 with a deleted row of
									// 120 becomes 180. The refresh then renumbers the remaining
									// cards.
									rows.remove(position);
									// The total is only adjusted when both the total and the row
									// amount have text. Otherwise only the row is removed.
									if(!TextUtils.isEmpty(newtravlefee_totalfee.getText().toString()) && !TextUtils.isEmpty(newtravel_item_trd_amt1.getText().toString())){
										float totalfee = parseAmount(newtravlefee_totalfee.getText().toString());
										float tmpfee = parseAmount(newtravel_item_trd_amt1.getText().toString());
										newtravlefee_totalfee.setText(""+(totalfee - tmpfee));
									}
									adapter.notifyDataSetChanged();
								}
							})
							.setNegativeButton("取消", null).create().show();
				}
			});

			newtravel_item_starttime.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DateChooseView.pickDate(NewTravelfeeActivity.this, newtravel_item_starttime);
				}
			});
			newtravel_item_endtime.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DateChooseView.pickDate(NewTravelfeeActivity.this, newtravel_item_endtime);
				}
			});

			// Each card gets its own fee-type popup built from the options loaded at render time.
			// A selection stores the id and the name from the same index.
			final SpinerPopWindow feetypeSpinerPopWindow = new SpinerPopWindow(NewTravelfeeActivity.this);
			feetypeSpinerPopWindow.refreshData(feetype_List, 0);
			feetypeSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
				@Override
				public void onItemClick(View pos, int postion) {
					if (postion >= 0 && postion <= feetype_List.size()) {
						newtravel_item_feetype.setText(feetype_List.get(postion));
						fo.feetypeid = feetype_No.get(postion);
						fo.feetype = feetype_List.get(postion);
					}
				}
			});
			newtravel_item_feetype_layout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (feetypeSpinerPopWindow != null) {
						feetypeSpinerPopWindow.setWidth(newtravel_item_feetype_layout.getWidth());
						feetypeSpinerPopWindow.showAsDropDown(newtravel_item_feetype_layout);
					}
				}
			});

			// A currency selection sets the rate and the row's currency fields, then recomputes
			// trd_amt1 as fee times rate. For example, fee 100 and rate 6.5 give "650.0".
			final SpinerPopWindow currencySpinerPopWindow = new SpinerPopWindow(NewTravelfeeActivity.this);
			currencySpinerPopWindow.refreshData(currency_List, 0);
			currencySpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
				@Override
				public void onItemClick(View pos, int postion) {
					if (postion >= 0 && postion <= currency_List.size()) {
						newtravel_item_currency.setText(currency_List.get(postion));
						// Setting the rate text already fires the rate watcher, which recomputes
						// trd_amt1 and the total. Recomputing again just below writes the same
						// amount, so the total changes by zero.
						newtravel_item_exchangerate.setText(exchangerate_List.get(postion));
						fo.currencyno = currency_No.get(postion);
						fo.currency = currency_List.get(postion);
						fo.exchangerate = exchangerate_List.get(postion);

						if (!TextUtils.isEmpty(fo.fee) && !TextUtils.isEmpty(fo.exchangerate)) {
							float txval = Float.parseFloat(fo.fee) * Float.parseFloat(fo.exchangerate);
							newtravel_item_trd_amt1.setText(txval + "");
							fo.trd_amt1 = newtravel_item_trd_amt1.getText().toString();
						}
					}
				}
			});
			newtravel_item_currency_layout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (currencySpinerPopWindow != null) {
						currencySpinerPopWindow.setWidth(newtravel_item_currency_layout.getWidth());
						currencySpinerPopWindow.showAsDropDown(newtravel_item_currency_layout);
					}
				}
			});

			// 仅对尚未选择的明细行填入默认费用类型和币种
			if (feetype_No.size() > 0 && TextUtils.isEmpty(fo.feetypeid)) {
				newtravel_item_feetype.setText(feetype_List.get(0));
				fo.feetypeid = feetype_No.get(0);
				fo.feetype = feetype_List.get(0);
			}

			// The default currency also sets the exchange rate from index 0. This happens before
			// the rate watcher is attached, so no amount is computed here.
			if (currency_No.size() > 0 && TextUtils.isEmpty(fo.currencyno)) {
				newtravel_item_currency.setText(currency_List.get(0));
				fo.currencyno = currency_No.get(0);
				fo.currency = currency_List.get(0);

				newtravel_item_exchangerate.setText(exchangerate_List.get(0));
				fo.exchangerate = exchangerate_List.get(0);
			}

			// The date pickers write into these TextViews, and the watchers copy every change into
			// the row so validation and serialization see it.
			newtravel_item_starttime.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void afterTextChanged(Editable s) {
					fo.starttime = newtravel_item_starttime.getText().toString();
					Log.e("starttime", fo.starttime + "");
				}
			});

			newtravel_item_endtime.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void afterTextChanged(Editable s) {
					fo.endtime = newtravel_item_endtime.getText().toString();
					Log.e("endtime", fo.endtime + "");
				}
			});
			newtravel_item_spendtime.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void afterTextChanged(Editable s) {
					fo.spendtime = newtravel_item_spendtime.getText().toString();
				}
			});
			newtravel_item_description.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void afterTextChanged(Editable s) {
					fo.description = newtravel_item_description.getText().toString();
				}
			});
			newtravel_item_fee.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void afterTextChanged(Editable s) {
					String price = newtravel_item_fee.getText().toString();
					// Accepts digits optionally followed by a dot and more digits, so "12", "12."
					// and "12.50" pass while ".5", "-3" and "" do not. trd_amt1 is recomputed only
					// when a rate is present.
					if (Pattern.matches("[0-9]+(\\.[0-9]*)?", price)) {
						fo.fee = newtravel_item_fee.getText().toString();
						if (!TextUtils.isEmpty(fo.fee) && !TextUtils.isEmpty(fo.exchangerate)) {
							float txval = Float.parseFloat(fo.fee)* Float.parseFloat(fo.exchangerate);
							newtravel_item_trd_amt1.setText(txval + "");
							fo.trd_amt1 = newtravel_item_trd_amt1.getText().toString();
						}
					} else {
						// A rejected fee is stored as empty, so checkdetailrow reports this row
						// until a valid number is entered.
						fo.fee = "";
					}
				}
			});

			newtravel_item_exchangerate.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void afterTextChanged(Editable s) {
					// Editing the rate recomputes trd_amt1 from the stored fee whenever both are
					// present.
					fo.exchangerate = newtravel_item_exchangerate.getText().toString();
					if (!TextUtils.isEmpty(fo.fee) && !TextUtils.isEmpty(fo.exchangerate)) {
						float txval = Float.parseFloat(fo.fee)* Float.parseFloat(fo.exchangerate);
						newtravel_item_trd_amt1.setText(txval + "");
						fo.trd_amt1 = newtravel_item_trd_amt1.getText().toString();
					}
				}
			});

			newtravel_item_trd_amt1.addTextChangedListener(new TextWatcher() {
				// Captures the old row amount before the text changes. afterTextChanged then
				// applies total minus old plus new. For example, a total of 500 with this row
				// going from 200 to 250 becomes 550. Because tempfee is a single shared field,
				// each before/after pair must run back to back for the same change.
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					if(TextUtils.isEmpty(newtravel_item_trd_amt1.getText().toString())){
						tempfee = 0.0f;
					}else{
						tempfee = parseAmount(newtravel_item_trd_amt1.getText().toString());
					}
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void afterTextChanged(Editable s) {
					// While the total is still blank, the first row amount becomes the total
					// directly.
					if(TextUtils.isEmpty(newtravlefee_totalfee.getText().toString())){
						newtravlefee_totalfee.setText(newtravel_item_trd_amt1.getText().toString());
					}else{
						float totalfee = parseAmount(newtravlefee_totalfee.getText().toString());
						float currfee = parseAmount(newtravel_item_trd_amt1.getText().toString());
						newtravlefee_totalfee.setText((totalfee - tempfee + currfee) + "");
					}
				}
			});

			return convertView;
		}
	}
}
