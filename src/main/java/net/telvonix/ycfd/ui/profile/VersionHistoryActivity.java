/*
 * Shows the app's release history in a list. On every resume it reads the installed version name
 * and, unless that name is 5.3.5, runs a chain of two POST requests: the first trades a fixed
 * shortcut for an app key, and the second fetches that app's current and earlier releases. Both
 * requests share one progress dialog and one toast field. The parsed entries are written into the
 * same rows list the adapter already holds. The header's right text opens a screen for managing
 * local APK files.
 */
package net.telvonix.ycfd.ui.profile;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.VersionInfoBean;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @desc 版本历史
 */
public class VersionHistoryActivity extends BaseActivity {

	private static final String TAG = "DynamicHomeActivity";
	private HeaderLayout mHeaderLayout;
	private VersionHistoryListAdapter mAdapter;
	private ListView listview;
	/**
	 * The adapter is given this same list instance in initListView, and parseResponse clears and
	 * refills it in place.
	 */
	private List<VersionInfoBean> rows = new ArrayList<VersionInfoBean>();
	/**
	 * Kept so that a newer message, or onPause, can cancel the one still showing.
	 */
	private Toast myToast = null ;
	/**
	 * Created on the first request and reused on later resumes.
	 */
	private CustomProgressDialog progressDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_history_layout);
		initHeaderView();
		initListView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Used when the package lookup fails. It does not equal 5.3.5, so the history is still
		// requested.
		String fversion = "0.0.0";
		try {
			PackageManager pm = getApplicationContext().getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(
					getApplicationContext().getPackageName(), 0);
			fversion = pinfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e( "VersionHistoryActivity","获取到的当前版本：" +fversion);
		// 版本 5.3.5 不查询版本历史
		if(!fversion.equals("5.3.5")) {
			// Runs on every resume, not only the first, so returning from the APK screen reloads
			// the list.
			getVersionHistory();
		}

	}

	private void initHeaderView() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		mHeaderLayout.showLeftBackButton();
		mHeaderLayout.showTitle("版本历史");
		mHeaderLayout.setRightText("APK管理");
		mHeaderLayout.setRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VersionHistoryActivity.this, LocalAPKDeleteActivity.class);
				// A path under the external storage root, ending in a slash, for the APK screen to
				// list.
				intent.putExtra("localfilepath", Environment.getExternalStorageDirectory()+"/ycfd/app/");
				startActivity(intent);
			}
		});
	}


	private void initListView() {
		listview=(ListView) findViewById(R.id.versionhistory_list);
		mAdapter = new VersionHistoryListAdapter(this, rows);
		listview.setAdapter(mAdapter);
	}




	@Override
	protected void onPause() {
		super.onPause();
		if(myToast!=null) {
			myToast.cancel();
		}
	}


	//第一次请求：通过短链接获取应用的 appKey
	public void getVersionHistory(){
		// Cancel any pending toast so an earlier failure message does not stay over the new load.
		if(myToast!=null){
			myToast.cancel();
		}
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
		}
		// The dialog stays visible across both requests and is dismissed by whichever callback
		// ends the chain.
		progressDialog.show();
		String url = "https://www.pgyer.com/apiv1/app/getAppKeyByShortcut";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("shortcut", "ycfds");
		params.addBodyParameter("_api_key", "YOUR_API_KEY");

		httpUtils.send(HttpRequest.HttpMethod.POST,
				url,
				params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("VersionHistoryActivity", "getVersionHistory result:" +responseInfo.result);
						try{
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							JSONObject jsonObjectData = jsonObject.optJSONObject("data");
							String appKey = jsonObjectData.optString("appKey");
							// The dialog is left showing here because the second request dismisses
							// it. A missing data object or an unparsable body throws into the
							// catch below, which ends the chain with a toast.
							getVersionHistoryByApiKey(appKey);
						}catch (Exception e) {
							e.printStackTrace();
							progressDialog.dismiss();
							myToast = Toast.makeText(VersionHistoryActivity.this, "获取版本信息失败" , Toast.LENGTH_SHORT);
							myToast.show();
						}
					}
					@Override
					public void onFailure(HttpException e, String s) {
						progressDialog.dismiss();
						myToast = Toast.makeText(VersionHistoryActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
						myToast.show();
					}
				});
	}


	/**
	 * Second request: posts the key from the first step and, on success, hands the body to
	 * parseResponse before dismissing the dialog.
	 */
	public void getVersionHistoryByApiKey(String aKey){
		if(myToast!=null){
			myToast.cancel();
		}
		String url = "https://www.pgyer.com/apiv1/app/view";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("aKey", aKey);
		params.addBodyParameter(
				"uKey",
				"YOUR_USER_KEY");
		params.addBodyParameter(
				"_api_key",
				"YOUR_API_KEY");
		httpUtils.send(HttpRequest.HttpMethod.POST,
				url,
				params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("VersionHistoryActivity", "getVersionHistoryByApiKey result:" +responseInfo.result);
						parseResponse(responseInfo.result);
						progressDialog.dismiss();
					}
					@Override
					public void onFailure(HttpException e, String s) {
						progressDialog.dismiss();
						myToast = Toast.makeText(VersionHistoryActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
						myToast.show();
					}
				});
	}



	/**
	 * Fills rows with the current release first, then each otherapps entry in server order. For
	 * example, a reply with two otherapps gives three rows. An empty or null body leaves rows and
	 * the list untouched.
	 */
	private void parseResponse(String result){
		if(!TextUtils.isEmpty(result)){
			try{
				// Cleared before parsing, so a failure partway through leaves only the entries
				// added before the error.
				rows.clear();
				JSONObject jsonObject = new JSONObject(result);
				Log.i("VersionHistoryActivity", "updateWithDiscription:" + jsonObject.toString());
				JSONObject jsonObjectData = jsonObject.optJSONObject("data");

				//当前版本信息
				VersionInfoBean versionInfoBean = new VersionInfoBean();
				versionInfoBean.versioncode = jsonObjectData.optString("appVersion");
				versionInfoBean.time = jsonObjectData.optString("appCreated");
				versionInfoBean.description = jsonObjectData.optString("appUpdateDescription");
				rows.add(versionInfoBean);

				//历史版本
				JSONArray jsonArray = jsonObjectData.optJSONArray("otherapps");
				// If the otherapps array is absent, this throws. The current release, already
				// added, stays in rows.
				for(int i=0;i<jsonArray.length();i++) {
					JSONObject itemObject = jsonArray.getJSONObject(i);
					VersionInfoBean itemVersionInfoBean = new VersionInfoBean();
					itemVersionInfoBean.versioncode = itemObject.optString("appVersion");
					itemVersionInfoBean.time = itemObject.optString("appCreated");
					itemVersionInfoBean.description = itemObject.optString("appUpdateDescription");
					rows.add(itemVersionInfoBean);
				}
			}catch (Exception e) {
				e.printStackTrace();
				progressDialog.dismiss();
				myToast = Toast.makeText(VersionHistoryActivity.this, "获取版本信息失败" , Toast.LENGTH_SHORT);
				myToast.show();
			}
			// Runs after the catch too, so whatever was parsed is still shown.
			mAdapter.setListData(rows);
		}
	}
}
