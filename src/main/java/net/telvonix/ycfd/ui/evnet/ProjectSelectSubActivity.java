/*
 * Lets the user pick one event category from a list loaded by a POST to getEventNextValueList,
 * going down nested levels by starting another instance of itself. onCreate reads the parentno,
 * title, type and subparentno extras, builds the header and list, and then requests the data.
 * parseResult fills rows, which the adapter shares. Rows whose TYPE is "0" open a deeper level for
 * a result; other rows toggle a single choice tracked by select. The header's confirm text returns
 * selectname and selectno with RESULT_OK, and any RESULT_OK from a deeper level is passed straight
 * up, so every open level closes together.
 */
package net.telvonix.ycfd.ui.evnet;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.SelectSubInfo;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事件立项的详细类型选择界面
 * 
 */
public class ProjectSelectSubActivity extends BaseActivity {
	private ListView listview;
	/**
	 * One list shared with the adapter through setList; parseResult clears and refills it, and
	 * select and the click handler index into it by position.
	 */
	private ArrayList<SelectSubInfo> rows = new ArrayList<SelectSubInfo>();
	private ProjectSelectSubAdapter adapter;
	private App app;
	private CustomProgressDialog progressDialog;
	private Toast myToast = null;
	private HeaderLayout mHeaderLayout;

	/**
	 * Filled from intent extras in onCreate; parentno, title and type pass unchanged to every
	 * nested level, while subparentno is the no of the row clicked one level up.
	 */
	private String parentno = "";
	private String subparentno="";
	private String title = "";
	private int type = 0;
	/**
	 * Position in rows of the checked row, or -1 when nothing is checked; the click handler keeps
	 * at most one row with ck true.
	 */
	private int select=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eventtypeselect_activity_layout);
		app = (App) getApplication();
		Intent intent = getIntent();
		parentno = intent.getStringExtra("parentno");
		title = intent.getStringExtra("title");
		type = intent.getIntExtra("type", 0);
		subparentno=intent.getStringExtra("subparentno");
		initHeaderView();
		initView();
		getDataFromService(parentno, type,subparentno);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 避免报错提示
		if (myToast != null) {
			myToast.cancel();
		}
	}

	/**
	 * 初始化头布局
	 */
	private void initHeaderView() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		mHeaderLayout.showLeftBackButton();
		mHeaderLayout.showTitle(title);
		mHeaderLayout.setRightText("确定");
		mHeaderLayout.setRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Confirming with nothing checked only shows a toast and keeps the screen open.
				if(select==-1){
					myToast=Toast.makeText(ProjectSelectSubActivity.this, "当前未选择，请选择", Toast.LENGTH_SHORT);
					myToast.show();
				}else {
					Intent i=new Intent();
					Bundle b=new Bundle();
					b.putString("selectname", rows.get(select).name);
					b.putString("selectno", rows.get(select).no);
					i.putExtras(b);
					setResult(RESULT_OK, i);
					finish();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A deeper level finishes with RESULT_OK only after the user confirms there, so forwarding
		// its data unchanged closes each level in turn and hands selectname/selectno to the first
		// caller; backing out leaves this level open.
		if(resultCode==RESULT_OK){
			setResult(RESULT_OK,data);
			finish();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		listview = (ListView) findViewById(R.id.operateteam_listview);
		initListViewListener();
		adapter = new ProjectSelectSubAdapter(this);
		listview.setAdapter(adapter);
	}

	/**
	 * 初始化listview监听器
	 * 
	 */
	private void initListViewListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				SelectSubInfo selectSubInfo=rows.get(pos);
				// TYPE "0" marks a row with children; such a row with an empty no does nothing
				// when clicked.
				if(selectSubInfo.sub.equals("0")){
					if(!selectSubInfo.no.equals("")){
						Intent intent = new Intent(ProjectSelectSubActivity.this,
								ProjectSelectSubActivity.class);
						intent.putExtra("parentno", parentno);
						intent.putExtra("title", title);
						intent.putExtra("type", type);
						intent.putExtra("subparentno", rows.get(pos).no);
						// The request code is not checked in onActivityResult; any RESULT_OK is
						// forwarded.
						startActivityForResult(intent,0);
					}
				}
				else{
					Log.e("select",""+select);
					Log.e("pos",""+pos);
					// Example: with select 2, a click on 5 clears row 2, checks row 5 and sets
					// select to 5; a second click on 5 unchecks it and sets select to -1.
					if(select!=-1){
						if(select!=pos){
							rows.get(select).ck=false;
						}
					}
					rows.get(pos).ck=!rows.get(pos).ck;
					select=(rows.get(pos).ck)?pos:-1;
					// Passes the same list again only to trigger notifyDataSetChanged.
					adapter.setList(rows);
				}
			}
		});
	}

	/**
	 * 从服务器获取下一个事件立项类型
	 * 
	 * @param parentno
	 *            父节点编号
	 * @param type
	 *            类型
	 */
	private void getDataFromService(String parentno, int type,String subparentno) {
		if (myToast != null) {
			myToast.cancel();
		}

		// The dialog is created once and reused by later loads.
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
		}
		progressDialog.show("正在加载数据...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams rp = app.getParams_2();
		// The activity's parentno goes out as "no", and its subparentno goes out as "parentno".
		rp.addBodyParameter("no", parentno);
		rp.addBodyParameter("type", "" + type);
		rp.addBodyParameter("parentno", subparentno);
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getEventNextValueList"), rp,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Both callbacks dismiss the dialog before doing anything else.
						progressDialog.dismiss();
						myToast = Toast.makeText(ProjectSelectSubActivity.this,
								R.string.request_failed, Toast.LENGTH_SHORT);
						myToast.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						progressDialog.dismiss();
						parseResult(arg0.result);
					}
				});
	}

	/**
	 * 解析数据
	 * 
	 * @param result
	 *            Json数据
	 */
	private void parseResult(String result) {
		try {
			// Rows are cleared first, so if parsing throws partway, the items added before the
			// failure stay and the finally block still shows them.
			rows.clear();
			JSONArray ja = new JSONArray(result);
			if (ja != null && ja.length() > 0) {
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.optJSONObject(i);
					SelectSubInfo selectSubInfo = new SelectSubInfo();
					// optString gives "" for a missing key, so a row without ID gets an empty no
					// and cannot be opened.
					selectSubInfo.no = jo.optString("ID");
					selectSubInfo.name = jo.optString("NAME");
					selectSubInfo.sub = jo.optString("TYPE");
					rows.add(selectSubInfo);
				}
			}
		} catch (Exception e) {
			myToast = Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT);
			myToast.show();
		}finally {
			adapter.setList(rows);
		}
	}
}
