/*
 * Lets the user pick recipients (users, departments or groups of one organization) and share the
 * files named in the "filenos" extra with them. Each list is fetched by its own POST into the
 * single ListView, and the radio group chooses which list is loaded and how clicks are read. The
 * selection is kept in two places at once: an isChecked flag on each entity, and chooseHashSet
 * holding list positions. choosechange() turns that set into the title count and shows or hides
 * the share button. After a successful share to users, a panel offers to save the same selection
 * as a new group, and picking another organization clears the selection and reloads the current
 * list.
 */
package net.telvonix.ycfd.ui.filemanager_activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.Company;
import net.telvonix.ycfd.entity.DeptGroupEntity;
import net.telvonix.ycfd.entity.FileEntity;
import net.telvonix.ycfd.entity.SortUser;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.ReadNetData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedFilesActivity extends Activity implements View.OnClickListener{

	/**
	 * Request code passed to startActivityForResult for the company picker, then matched in
	 * onActivityResult so other results are ignored.
	 */
	private static final int COM_REQUEST_ID = 112;
	private App app;
	private ProgressDialog progressDialog;
	private Button sharedfiles_backBtn;
	private TextView sharedfiles_titleView;
	private LinearLayout sharedfiles_rightContainer;
	private Button sharedfiles_all;
	private LinearLayout companyList;
	private TextView tvCompany;
	private RadioGroup radiogroup;
	private ListView friendsList;

	private List<SortUser> friends = new ArrayList<SortUser>();//正在显示的集团员工
	private UserAuthorityAdapter userAdapter;
	
	private ArrayList<DeptGroupEntity> deptGroupEntities = new ArrayList<DeptGroupEntity>();
	private DeptGroupAdapter deptGroupAdapter;
	
	private List<FileEntity> rows = new ArrayList<FileEntity>();
	private LinearLayout sharedfiles_add_groups;
	private Button sharedfiles_add_ok;
    private TextView groupnameEdt;
	
	/**
	 * Positions in whichever list is showing: friends when curRadio is 1, deptGroupEntities
	 * otherwise. It must be cleared whenever that list is replaced, or the stored indexes would
	 * select the wrong entries or run past the end of a shorter list.
	 */
	private HashSet<Integer> chooseHashSet = new HashSet<Integer>();
	
	private Button sharedfiles_share;
	
	/**
	 * Organization number sent with each list request. The value "-1" means no organization
	 * parameter is added at all; onCreate and the company picker replace it.
	 */
	private String currNo = "-1";
	private int curRadio = 1;	//1用户 2部门 3分组
	/**
	 * Taken from the launching Intent and forwarded unchanged as the filenos parameter of the
	 * shareFiles request.
	 */
	private String filenos = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shared_files_activity_layout);
        app = (App) getApplication();
        filenos = getIntent().getStringExtra("filenos");
        Log.e("rows length", "" + rows.size());
        initView();
        initProgress();
        initListViewListener();
        // Falls back to "3" when no orgNo is stored. It has to run before readPersons, which sends
        // currNo in its request body.
        currNo = getSharedPreferences("LoginUser", Context.MODE_PRIVATE).getString("orgNo", "3");
        // curRadio starts at 1, so the user list loaded here matches how item clicks, select-all
        // and sharing read the selection.
        readPersons();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
		// Both the back key and a touch outside can dismiss the spinner, while its request keeps
		// running.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
	}
	
	private void initView() {
		sharedfiles_backBtn = (Button) findViewById(R.id.sharedfiles_backBtn);
		sharedfiles_backBtn.setOnClickListener(this);
		sharedfiles_titleView = (TextView) findViewById(R.id.sharedfiles_titleView);
		sharedfiles_titleView.setText("共享授权");
		sharedfiles_rightContainer = (LinearLayout) findViewById(R.id.sharedfiles_rightContainer);
		sharedfiles_all = (Button) findViewById(R.id.sharedfiles_all);
		sharedfiles_all.setOnClickListener(this);
		companyList = (LinearLayout) findViewById(R.id.sharedfiles_org_list);
		companyList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SharedFilesActivity.this, FileShareCompanyList.class);
				intent.putExtra("currNo", currNo);
				startActivityForResult(intent, COM_REQUEST_ID);
			}
		});
		tvCompany = (TextView) findViewById(R.id.sharedfiles_compang_name);
		radiogroup = (RadioGroup) findViewById(R.id.sharedfiles_radiogroup);
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The adapter is detached and the selection cleared before any loading. That way
				// no old position can refer to an entry of the new list, and the view stays on the
				// empty view until the request succeeds.
				friendsList.setAdapter(null);
				chooseHashSet.clear();
				switch (checkedId) {
				case R.id.sharedfiles_user:
					curRadio = 1;
					 // For users the company list is fetched first; its success handler then calls
					 // readPersons.
					 readCompany();
					break;
				case R.id.sharedfiles_dept:
					curRadio = 2;
					 readDept();
					break;
				case R.id.sharedfiles_group:
					curRadio = 3;
					 readGroup();
					break;
				default:
					break;
				}
			}
		});
		friendsList = (ListView) findViewById(R.id.sharedfiles_listview);
		// A "无信息" text is laid over the content and registered as the ListView's empty view. It
		// shows whenever the adapter is null or has no rows.
		TextView emptyView = new TextView(SharedFilesActivity.this);
		emptyView.setText("无信息");
		emptyView.setTextColor(getResources().getColor(R.color.base_color_text_gray));
		emptyView.setGravity(Gravity.CENTER);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT);
		SharedFilesActivity.this.addContentView(emptyView, params);
		friendsList.setEmptyView(emptyView);
		sharedfiles_add_groups = (LinearLayout) findViewById(R.id.sharedfiles_add_groups);
		sharedfiles_add_ok = (Button) findViewById(R.id.sharedfiles_add_ok);
		sharedfiles_add_ok.setOnClickListener(this);
		// Only a placeholder: the create-group dialog replaces it each time it opens.
		groupnameEdt = new EditText(this);
		sharedfiles_share = (Button) findViewById(R.id.sharedfiles_share);
		sharedfiles_share.setOnClickListener(this);
	}


	private void initListViewListener() {
		Log.e("listView", "initListViewListener");
		friendsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.e("listView", "ItemClick");
				// The click toggles the entity's flag and the position in chooseHashSet together,
				// keeping both views of the selection in step. The same position index is used for
				// either list type.
				if (curRadio == 1)
				{
					if (friends.get(position).getIsChecked())
					{
						friends.get(position).setIsChecked(false);
						chooseHashSet.remove(position);
					} else {
						friends.get(position).setIsChecked(true);
						chooseHashSet.add(position);
					}
				} else if (curRadio == 2 || curRadio == 3)
				{
					if (deptGroupEntities.get(position).getIsChecked())
					{
						deptGroupEntities.get(position).setIsChecked(false);
						chooseHashSet.remove(position);
					} else {
						deptGroupEntities.get(position).setIsChecked(true);
						chooseHashSet.add(position);
					}					
				}
				// Redraws the adapter from the changed flags and refreshes the title and share
				// button.
				choosechange();
			}
		});
	}
	
	/**
	 * 控件操作
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.sharedfiles_backBtn:
			this.finish();
			break;
		case R.id.sharedfiles_all:
			// The button's own text is the toggle state. "全选" means nothing is fully selected yet,
			// and "取消" means the next press clears everything.
			if (sharedfiles_all.getText().toString().equals("全选")) {
				if (curRadio == 1)
				{
					for (int i = 0, size = friends.size(); i < size; i++) {
						friends.get(i).setIsChecked(true);
						// Adding every index makes the set size equal the list size, e.g. 5 users
						// give {0,1,2,3,4} and the title "已选择5项".
						chooseHashSet.add(i);
					}
				} else if (curRadio == 2 || curRadio == 3)
				{
					for (int i = 0, size = deptGroupEntities.size(); i < size; i++) {
						deptGroupEntities.get(i).setIsChecked(true);
						chooseHashSet.add(i);
					}
				}
				sharedfiles_all.setText("取消");
				choosechange();
			} else {
				if (curRadio == 1)
				{
					for (int i = 0, size = friends.size(); i < size; i++) {
						friends.get(i).setIsChecked(false);
					}
				} else if (curRadio == 2 || curRadio == 3)
				{
					for (int i = 0, size = deptGroupEntities.size(); i < size; i++) {
						deptGroupEntities.get(i).setIsChecked(false);
					}
				}
				// Cleared once after the flags are reset, rather than removing indexes one at a
				// time.
				chooseHashSet.clear();
				sharedfiles_all.setText("全选");
				choosechange();
			}
			break;
		case R.id.sharedfiles_add_ok:
			// Hides the save-as-group panel so the prompt appears only once per successful user
			// share.
			sharedfiles_add_groups.setVisibility(View.GONE);
			//创建分组
			groupnameEdt = new EditText(SharedFilesActivity.this);
			AlertDialog.Builder createGroup = new AlertDialog.Builder(SharedFilesActivity.this);
			createGroup.setMessage("新建分组").setView(groupnameEdt).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String groupname = groupnameEdt.getText().toString();
					createGroup(groupname);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			}).create().show();
			break;
		case R.id.sharedfiles_share:
			// The folder screen is marked for refresh before the request is sent, whatever the
			// outcome.
			MainFolderActivity.needRefresh = true;
			writeFilesShare();
			break;
		default:
			break;
		}
	}

	private void choosechange()
	{
		Log.e("chooseHashSet", chooseHashSet.toString());
		if (curRadio == 1)	//用户
		{
			// The adapters are null until their first successful load, so a click before then only
			// updates the title.
			if (userAdapter != null) userAdapter.updateDatas(friends);
		} else if (curRadio == 2 || curRadio == 3)	//部门、分组
		{
			if (deptGroupAdapter != null) deptGroupAdapter.updateListView(deptGroupEntities);
		}
		//变换标题栏信息
		if (chooseHashSet.size() > 0)
		{
			// The count is the size of the position set, e.g. three ticked rows give "已选择3项". An
			// empty set restores the title "共享授权" and hides the share button.
			sharedfiles_titleView.setText("已选择"+chooseHashSet.size()+"项");
			sharedfiles_share.setVisibility(View.VISIBLE);
		} else {
			sharedfiles_titleView.setText("共享授权");
			sharedfiles_share.setVisibility(View.GONE);			
		}
	}

	/**
	 * 发送请求，读公司信息
	 */
	private void readCompany() {
		HttpUtils httpUtils = new HttpUtils();
		// Every request starts from the application's base parameters, with its own fields added
		// on top.
		RequestParams params = app.getParams_2();
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("orginfo"),
				params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				progressDialog.setMessage("获取公司信息...");
				progressDialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				app.setCompanies(ReadNetData.parseJsonToCom(result));
				// The company name is looked up only after app's company list has been replaced by
				// the parsed response.
				setCompanyName(currNo);
				// The user list is reloaded only when the company fetch succeeds, so a failure
				// leaves the list blank.
				readPersons();
				progressDialog.dismiss();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				progressDialog.dismiss();
    			Toast.makeText(SharedFilesActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 发送请求，读部门信息
	 */
	private void readDept() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = app.getParams_2();
		// The organization is added only when currNo holds a real number, not "-1".
		if (!currNo.equals("-1")) {
			params.addBodyParameter("orgNo", currNo);
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getdept"),
				params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				progressDialog.setMessage("获取部门信息...");
				progressDialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				// Cleared before parsing. If a JSONException occurs, the adapter still receives
				// whatever rows were parsed before the error.
				deptGroupEntities.clear();
				
				JSONObject tempJSONObject = null;
				JSONArray jsonarray = null;
				try {
					tempJSONObject = new JSONObject(result);
					jsonarray = tempJSONObject.getJSONArray("dept");
					if (jsonarray != null) {
						for (int i = 0; i < jsonarray.length(); i++)
						{
							JSONObject tempobj = jsonarray.getJSONObject(i);
							DeptGroupEntity deptGroupEntity = new DeptGroupEntity();
							deptGroupEntity.setId(tempobj.getString("cstno"));
							deptGroupEntity.setName(tempobj.getString("cstnam"));
							deptGroupEntity.setIsChecked(false);
							// The deptgroup marker is 0 for departments here and 1 for groups in
							// readGroup.
							deptGroupEntity.setDeptgroup(0);
							deptGroupEntities.add(deptGroupEntity);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// A new adapter is built on every load instead of updating the old one.
				deptGroupAdapter = new DeptGroupAdapter(SharedFilesActivity.this, deptGroupEntities);
				friendsList.setAdapter(deptGroupAdapter);
		    	progressDialog.dismiss();
			}

			@Override
			public void onFailure(HttpException e, String s) {
    			progressDialog.dismiss();
    			Toast.makeText(SharedFilesActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 发送请求，读分组信息
	 */
	private void readGroup() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = app.getParams_2();
		if (!currNo.equals("-1")) {
			params.addBodyParameter("orgNo", currNo);
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getUserGroups"),
				params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				progressDialog.setMessage("获取分组信息...");
				progressDialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				deptGroupEntities.clear();
				
				JSONObject tempJSONObject = null;
				JSONArray jsonarray = null;
				try {
					tempJSONObject = new JSONObject(result);
					String rowLength = tempJSONObject.getString("rowLength");
					// An empty or "0" rowLength skips reading "rows", so the list stays empty and
					// the empty view shows.
					if (rowLength == null || rowLength.equals("")
							|| rowLength.equals("0"))
					{
						//返回没有数据
					} else {
						jsonarray = tempJSONObject.getJSONArray("rows");
						for (int i = 0; i < jsonarray.length(); i++)
						{
							JSONObject tempobj = jsonarray.getJSONObject(i);
							DeptGroupEntity deptGroupEntity = new DeptGroupEntity();
							deptGroupEntity.setId(tempobj.getString("groupId"));
							deptGroupEntity.setName(tempobj.getString("groupname"));
							deptGroupEntity.setIsChecked(false);
							deptGroupEntity.setDeptgroup(1);
							deptGroupEntities.add(deptGroupEntity);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				deptGroupAdapter = new DeptGroupAdapter(SharedFilesActivity.this, deptGroupEntities);
				friendsList.setAdapter(deptGroupAdapter);
		    	progressDialog.dismiss();
			}

			@Override
			public void onFailure(HttpException e, String s) {
    			progressDialog.dismiss();
    			Toast.makeText(SharedFilesActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 发送请求，读用户信息
	 */
	private void readPersons() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = app.getParams_2();
		// level "3" is sent only together with currNo. With currNo "-1", neither parameter is
		// sent.
		if (!currNo.equals("-1")) {
			params.addBodyParameter("currNo", currNo);
			params.addBodyParameter("level", "3");
		}
        Log.e("orgno", getSharedPreferences("LoginUser", Context.MODE_PRIVATE).getString("orgNo", "00"));
		Log.e("currNo", currNo);
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("orgnaizinfo"),
				params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				progressDialog.setMessage("获取员工信息...");
				progressDialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				Log.e("result", result);
				// friends now points to a new list object, so the old userAdapter no longer
				// matches it and a new one is created below.
				friends = ReadNetData.parseJsonToList(result, "users");
				
				userAdapter = new UserAuthorityAdapter(SharedFilesActivity.this, friends);
				friendsList.setAdapter(userAdapter);
		    	progressDialog.dismiss();
			}

			@Override
			public void onFailure(HttpException e, String s) {
    			progressDialog.dismiss();
    			Toast.makeText(SharedFilesActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 提交数据，共享文件给人员
	 */
	private void writeFilesShare() {
		HttpUtils httpUtils = new HttpUtils();
		
		RequestParams params = app.getParams_2();
		
    	JSONObject tempjson;
    	JSONArray jsonarray = new JSONArray();
    	try {
    		// HashSet iteration order is not defined, so the ids in the array need not follow list
    		// order.
    		for (int i : chooseHashSet) {
    			tempjson = new JSONObject();
    			if (curRadio == 1)	//用户信息
    			{
    				// In user mode the entry carries the user id. In department or group mode it
    				// carries the entity id.
    				tempjson.put("id", friends.get(i).getUserId());
    			} else if (curRadio == 2 || curRadio == 3)	//部门与分组信息
    			{
    				tempjson.put("id", deptGroupEntities.get(i).getId());
    			}
    			jsonarray.put(tempjson);
    		}
    	} catch (Exception e) {
    		// Any exception while building the array aborts without sending anything.
    		Log.e("FolderFuncActivity", "JSON ERROR");
    		return;
		}

		params.addBodyParameter("filenos", filenos);
		// sharetype is curRadio itself: 1 users, 2 departments, 3 groups. For example, curRadio 2
		// with positions {1,3} sends sharetype "2" and authorityids holding two {"id": ...}
		// objects, one for each of those department rows.
		params.addBodyParameter("sharetype", "" + curRadio);
		params.addBodyParameter("authorityids", jsonarray.toString());
		
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("shareFiles"),
				params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
		    	JSONObject tempJSONObject = null;
				String result = responseInfo.result;
				try {
					tempJSONObject = new JSONObject(result);
					String jsonResult = tempJSONObject.getString("result");
					if (jsonResult.equals("success"))
					{
						Toast.makeText(SharedFilesActivity.this, "共享成功", Toast.LENGTH_SHORT).show();
						// A user share keeps the screen open and shows the save-as-group panel,
						// while a department or group share closes the screen. Any result other
						// than "success" or "fail" shows no message.
						if (curRadio == 1)
						{
							sharedfiles_add_groups.setVisibility(View.VISIBLE);
						} else {
							SharedFilesActivity.this.finish();
						}
					} else if (jsonResult.equals("fail"))
					{
						Toast.makeText(SharedFilesActivity.this, "共享失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
		    	// No onStart shows the spinner for this request; this dismiss only hides one still
		    	// open from a list load.
		    	progressDialog.dismiss();
			}

			@Override
			public void onFailure(HttpException e, String s) {
			    	progressDialog.dismiss();
					Toast.makeText(SharedFilesActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 提交数据，新建分组
	 */
	private void createGroup(final String groupname) {
		HttpUtils httpUtils = new HttpUtils();
		
		RequestParams params = app.getParams_2();
		
    	JSONObject tempjson;
    	JSONArray jsonarray = new JSONArray();
    	Log.e("curRadio", ""+curRadio);
    	try {
    		for (int i : chooseHashSet) {
    			tempjson = new JSONObject();
    			if (curRadio == 1)	//用户信息
    			{
    				tempjson.put("userid", friends.get(i).getUserId());
    			} else if (curRadio == 2 || curRadio == 3)	//部门与分组信息
    			{
    				// Only a user selection can become a group. In department or group mode the
    				// method returns before any request, so the dialog's confirm does nothing.
    				return;
    			}
    			jsonarray.put(tempjson);
    		}
    	} catch (Exception e) {
    		Log.e("FolderFuncActivity", "JSON ERROR");
    		return;
		}
		
		params.addBodyParameter("groupname", "" + groupname);
		// Each entry uses the key "userid", unlike the "id" key sent by writeFilesShare.
		params.addBodyParameter("groupuserids", jsonarray.toString());
		Log.e("groupname", groupname);
		Log.e("groupuserids", jsonarray.toString());
		
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("saveUserGroup"),
				params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				Log.e("result", result);
				try {
					JSONObject tempJSONObject = new JSONObject(result);
					
					String jsonResult = tempJSONObject.getString("result");
					if (jsonResult.equals("success"))
					{
						Toast.makeText(SharedFilesActivity.this, "分组" + groupname + "创建成功", Toast.LENGTH_SHORT).show();
						// On success the whole screen closes, ending the share flow.
						SharedFilesActivity.this.finish();
					} else if (jsonResult.equals("fail"))
					{
						Toast.makeText(SharedFilesActivity.this, "分组" + groupname + "创建失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
		    	progressDialog.dismiss();
			}

			@Override
			public void onFailure(HttpException e, String s) {
    			progressDialog.dismiss();
    			Toast.makeText(SharedFilesActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code with result code 12 is handled. Any other result leaves
        // the organization unchanged.
        if (requestCode == COM_REQUEST_ID && resultCode == 12) {
            currNo = data.getStringExtra("CompanyId");
        	setCompanyName(currNo);
        	// The old positions belong to the previous organization's list, so they are dropped
        	// and the title is reset before reloading.
        	chooseHashSet.clear();
        	choosechange();
        	// Any other value, including curRadio 1, reloads users, but without refreshing the
        	// company list as readCompany does.
        	if (curRadio == 2) {
        		readDept();
        	} else if (curRadio == 3) {
        		readGroup();
        	} else {
        		readPersons();
        	}
        }
    }
    
    /**
     * Scans app's company list for a matching id. With no match the name text stays as it was, and
     * if several entries match, the last one wins. It relies on that list having been filled
     * already, for example by readCompany.
     */
    private void setCompanyName(String currNo) {
    	for (int i = 0; i < app.getCompanies().size(); i++) {
    		if (currNo.equals(((Company) app.getCompanies().get(i)).getId())) {
    			tvCompany.setText(((Company) app.getCompanies().get(i)).getCompanyName());
    		}
    	}
    }
}
