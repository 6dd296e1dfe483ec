/*
 * Shows the shipment batches of one project for one flow status, loaded from the server when
 * online or from the local database when offline. Loading starts in onCreate: getProNos fetches
 * the project list and hands it to parseProNos, which picks a project. In online mode parseProNos
 * then calls getPiciList, and parsePiciList fills logistics; in offline mode getOfflineData reads
 * the batches of the last saved project. PiciAdapter draws logistics, and the callbacks from
 * tapping a row, pulling to refresh or returning from a child screen reload it. In offline mode
 * onResume offers to upload locally pending items, tagged with the device location.
 */
package net.telvonix.ycfd.ui.logistics;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.dao.PiciDao;
import net.telvonix.ycfd.dao.XjDao;
import net.telvonix.ycfd.entity.LogisticEntity;
import net.telvonix.ycfd.entity.LogisticInfoEntity;
import net.telvonix.ycfd.entity.LogisticTotalEntity;
import net.telvonix.ycfd.entity.ProEntity;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.LocationManager;
import net.telvonix.ycfd.zxing.activity.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list's refresh listener, so a pull-to-refresh on mListView calls onRefresh below.
 */
public class LogisticsShipActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener{

	private HeaderLayout mHeaderLayout;
	private TextView proText;
	private XListView mListView;
	private PiciAdapter mAdapter;
	private CustomProgressDialog progressDialog;

	/**
	 * Project list parsed from the server response; selectedId indexes into it, and it is passed
	 * whole to the project-selection and offline screens.
	 */
	private List<ProEntity> entities = new ArrayList<>();
	/**
	 * Batches shown by PiciAdapter. The whole reference is replaced by getOfflineData and the
	 * request-code-1 result, while parsePiciList clears and refills it in place.
	 */
	private List<LogisticEntity> logistics = new ArrayList<>();
	/**
	 * Current project ID. While it is empty, onRefresh in online mode fetches the project list
	 * again instead of the batches.
	 */
	private String proNo = "";
	private String proName = "";
	/**
	 * Index into entities of the chosen project, starting at 0; ProSelectActivity returns a new
	 * value under request code 0.
	 */
	private int selectedId = 0;
	/**
	 * Highlighted row as an index into logistics, or -1 when no row is highlighted; the adapter
	 * compares each position against it.
	 */
	private int selectedItem = -1;

	private PiciDao pcDao;
	private XjDao xjDao;

	/**
	 * Sent to the server and used as a database filter; the value "13" also makes the scan button
	 * visible.
	 */
	private String flow_sta = "";
	/**
	 * Compared against "Offline" and "Online" to choose between the local database and server
	 * paths.
	 */
	private String scan_mode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logistics_ship_activity);
		// Both extras are read before initTitle, which depends on them to choose the header
		// buttons.
		flow_sta = getIntent().getStringExtra("Flow_Sta");
		scan_mode = getIntent().getStringExtra("ScanMode");
		initTitle();
		initListView();
		initDb();
		// Starts the load chain: project list first, then the batches for the chosen project.
		getProNos();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the upload prompt reappears for as long as
		// pending items remain.
		if ("Offline".equals(scan_mode)) {
			getUnSubmitData();
		}
	}

	private void initTitle(){
		mHeaderLayout = (HeaderLayout)findViewById(R.id.headerLayout);
		mHeaderLayout.showTitle(R.string.pici_title);
		mHeaderLayout.showLeftBackButton();
		proText = (TextView)findViewById(R.id.pro_text);
		TextView scanText = (TextView)findViewById(R.id.scan_txt);
		scanText.setVisibility("13".equals(flow_sta) ? View.VISIBLE : View.GONE);
		proText.setOnClickListener(this);
		scanText.setOnClickListener(this);
		// In offline mode the project label is disabled, so the project cannot be changed here,
		// and the right button opens the offline download screen instead of the day-scan screen.
		if("Offline".equals(scan_mode)){
			mHeaderLayout.showCopyTitle();
			mHeaderLayout.showRightImageButton(R.drawable.hb_download, this);
			proText.setEnabled(false);
		}else{
			mHeaderLayout.setRightText(getResources().getString(R.string.day_scan));
			mHeaderLayout.setRightTextListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(LogisticsShipActivity.this, LogisticsDayScanActivity.class);
					intent.putExtra("Flow_Sta", flow_sta);
					startActivity(intent);
				}
			});
		}
	}

	private void initListView(){
		mListView = (XListView)findViewById(R.id.pc_list);
		// Only pull-to-refresh is enabled, which is why onLoadMore is left empty.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		TextView emptyView = new TextView(this);
		emptyView.setText("没有批次信息");
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(getResources().getColor(R.color.base_color_text_gray));
		// -1 is MATCH_PARENT in both directions, so the empty-state text fills the content area
		// whenever the list has no rows.
		ActionBar.LayoutParams para = new ActionBar.LayoutParams(-1,-1);
		addContentView(emptyView,para);
		emptyView.setVisibility(View.GONE);
		mListView.setEmptyView(emptyView);
		mAdapter = new PiciAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// position 0 is the list's header view
				selectedItem = i - 1;
				mAdapter.notifyDataSetChanged();
				Intent intent = new Intent(LogisticsShipActivity.this, DeviceOutActivity.class);
				// selectedItem is the adapter index after the header offset, so it indexes
				// logistics directly.
				LogisticEntity entity = logistics.get(selectedItem);
				intent.putExtra("Flow_Sta", flow_sta);
				intent.putExtra("ScanMode", scan_mode);
				intent.putExtra("PcList", entity);
				// Request code 1 makes onActivityResult reload the list when DeviceOutActivity
				// returns OK.
				startActivityForResult(intent, 1);
			}
		});
		mListView.setXListViewListener(this);
	}

	private void initDb() {
		pcDao = new PiciDao(this);
		xjDao = new XjDao(this);
	}

	private void getProNos(){
		// The progress dialog is created lazily and shared by getProNos, getPiciList and
		// uploadLogistics.
		if(progressDialog == null){
			progressDialog = new CustomProgressDialog(this);
		}
		progressDialog.show();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, getUrl(true), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				parseProNos(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// In offline mode a failed request falls back to the local database, and
				// getOfflineData dismisses the dialog when it finishes.
				if("Offline".equals(scan_mode)){
					getOfflineData();
				}else {
					progressDialog.dismiss();
					mListView.stopRefresh();
					Toast.makeText(LogisticsShipActivity.this, R.string.no_pici, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void getOfflineData(){
		new AsyncTask<Void, Void, List<LogisticEntity>>(){
			ProEntity entity = new ProEntity();
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// onPreExecute runs on the UI thread, so proNo is set from the last stored project
				// before doInBackground reads it.
				entity = pcDao.getLastProNo(flow_sta);
				proNo = entity.proNo;
			}

			@Override
			protected List<LogisticEntity> doInBackground(Void... voids) {
				String selects = "FLOWSTATUS = ? and PRO_NO = ?";
				String[] args = new String[]{flow_sta, proNo};
				List<LogisticEntity> temps = new ArrayList<>();
				// If either filter value is null the query is skipped and an empty list is
				// returned, which shows the empty view.
				if(flow_sta != null && proNo != null){
					temps = pcDao.queryLogistics(selects, args);
				}
				return temps;
			}

			@Override
			protected void onPostExecute(List<LogisticEntity> logisticEntities) {
				super.onPostExecute(logisticEntities);
				progressDialog.dismiss();
				mListView.stopRefresh();
				proText.setText(TextUtils.isEmpty(entity.proName) ? "无项目" : entity.proName);
				// Replacing the field is enough, because the adapter reads logistics on every
				// call.
				logistics = logisticEntities;
				mAdapter.notifyDataSetChanged();
			}
		}.execute();
	}

	private void getUnSubmitData(){
		// Items with scan status "13" are the pending ones; updateLocalData sets them to "11"
		// after a successful upload, so they stop matching.
		String selects = "FLOWSTATUS = ? and SCANSTATUS = ?";
		String[] args = new String[]{flow_sta, "13"};
		final List<LogisticInfoEntity> xjList = xjDao.queryInfoList(selects, args);
		if(xjList != null && xjList.size() > 0){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("LiEMSMobile");
			builder.setMessage("检测到本地有未提交的箱件信息，是否现在提交？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int i) {
					dialog.cancel();
					// Uploading first requests a location fix, and the send happens in the
					// location callback.
					uploadLogistics(xjList);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int i) {
					dialog.cancel();
				}
			});
			builder.create().show();
		}
	}

	/**
	 * Chooses the project with ID "3" if one exists, otherwise the first project. Example: items
	 * [{ID:"1"},{ID:"3"}] give proNo "3" and selectedId 1. If no item has ID "3", proNo becomes
	 * entities[0].proNo and selectedId stays 0, so both point at the same entry.
	 */
	private void parseProNos(String result){
		if(TextUtils.isEmpty(result)){
			if("Offline".equals(scan_mode)){
				getOfflineData();
			}
			return;
		}
		try {
			JSONObject obj = new JSONObject(result);
			String msg = obj.optString("result");
			// "0" is the server's success code here and in the other responses.
			if("0".equals(msg)){
				JSONArray array = obj.optJSONArray("item");
				for(int i = 0; i < array.length(); i ++){
					// obj is reused for each array element; the outer response object is no longer
					// needed at this point.
					obj = array.optJSONObject(i);
					ProEntity entity = new ProEntity();
					if("3".equals(obj.optString("ID"))){
						proNo = obj.optString("ID");
						proName = obj.optString("NAME");
						proText.setText(obj.optString("NAME"));
						selectedId = i;
					}
					entity.proName = obj.optString("NAME");
					entity.proNo = obj.optString("ID");
					entities.add(entity);
				}
				if(TextUtils.isEmpty(proNo) && entities.size() > 0){
					proNo = entities.get(0).proNo;
				}
				// Online mode chains directly into the batch request, while offline mode loads in
				// the finally block.
				if(!"Offline".equals(scan_mode)){
					getPiciList();
				}
			}else {
				if(!"Offline".equals(scan_mode)){
					progressDialog.dismiss();
					mListView.stopRefresh();
					Toast.makeText(this, R.string.no_pici, Toast.LENGTH_SHORT).show();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}finally {
			// finally runs after success, a non-"0" result or a parse error, so offline mode reads
			// the local data on every path.
			if("Offline".equals(scan_mode)){
				getOfflineData();
			}
		}
	}

	private void getPiciList(){
		if(progressDialog == null){
			progressDialog = new CustomProgressDialog(this);
		}
		progressDialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Requests the batches of the current project with item status "12" and an empty date
		// range.
		params.addBodyParameter("flowSta", flow_sta);
		params.addBodyParameter("xjSta", "12");
		params.addBodyParameter("beginDt", "");
		params.addBodyParameter("endDt", "");
		params.addBodyParameter("proNo", proNo);
		httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(false), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog and the refresh spinner are stopped before parsing, so they close
				// even if parsing throws.
				progressDialog.dismiss();
				mListView.stopRefresh();
				parsePiciList(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				progressDialog.dismiss();
				mListView.stopRefresh();
				Toast.makeText(LogisticsShipActivity.this, R.string.no_pici, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void parsePiciList(String result){
		if(TextUtils.isEmpty(result)){
			return;
		}
		try {
			LogisticTotalEntity entity = JSON.parseObject(result, LogisticTotalEntity.class);
			// The list is cleared before the result code is checked, so an unsuccessful response
			// empties the list; finally always notifies the adapter.
			logistics.clear();
			if("0".equals(entity.getResult())){
				if(entity.getItem() != null && entity.getItem().size() > 0){
					logistics.addAll(entity.getItem());
					// Kept on App.ctx so the request-code-1 result handler in online mode can read
					// the list back without a new request.
					App.ctx.setLogisticEntities(logistics);
					// Copies the flow status, batch ID and project number from each batch into its
					// child items.
					for(LogisticEntity info : logistics){
						for(LogisticInfoEntity infoEntity : info.getItem()){
							infoEntity.setFLOW_STA(flow_sta);
							infoEntity.setPCJH_ID(info.getPCJH_ID());
							infoEntity.setPRO_NO(info.getPRO_NO());
						}
					}
				}
				// Labels the chosen project; when the project list is empty it falls back to
				// proName.
				proText.setText(entities.size() == 0 ? proName : entities.get(selectedId).proName);
			}else {
				Toast.makeText(this, R.string.no_pici, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			mAdapter.notifyDataSetChanged();
		}
	}


	private void uploadLogistics(final List<LogisticInfoEntity> infos){
		// Stops location updates in the first callback, so only one fix is used per upload.
		LocationManager.getmInstance().initLocation(this, new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				LocationManager.getmInstance().stopLocation();
				uploadLogistics(infos, bdLocation);
			}
		});
	}

	private void uploadLogistics(final List<LogisticInfoEntity> infos, BDLocation location){
		try {
			if(progressDialog == null){
				progressDialog = new CustomProgressDialog(this);
			}
			progressDialog.show();
			SharedPreferences sharedPreferences = getSharedPreferences("LoginUser", MODE_PRIVATE);
			String userId = sharedPreferences.getString("userId", "");
			String userName = sharedPreferences.getString("userName", "");
			SharedPreferences sp = getSharedPreferences("address", MODE_PRIVATE);
			String tempIp = sp.getString("ip", null);
			String tempPort = sp.getString("port", null);
			String url	= "http://" + tempIp + ":" + tempPort + "/Liems/webservice/setXjStaByBzIds";
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			JSONArray array = new JSONArray();
			// Builds one JSON object per item. Without a location the address and coordinates are
			// empty strings; otherwise coordinates look like "31.2|121.5" (latitude|longitude).
			for(int i = 0; i < infos.size(); i ++){
				LogisticInfoEntity entity = infos.get(i);
				JSONObject object = new JSONObject();
				object.put("bzId", entity.getBZ_ID());
				object.put("PCJH_ID", entity.getPCJH_ID());
				object.put("FLOW_STA", flow_sta);
				// LSTUSR_ID is sent the stored user name, while USR_ID is sent the user ID.
				object.put("LSTUSR_ID", userName);
				object.put("DATATIM", entity.getDATATIM());
				object.put("DIZHI", location == null ? "" : location.getAddrStr());
				object.put("ZUOBIAO", location == null ? "" : (location.getLatitude() + "|" + location.getLongitude()));
				object.put("USR_ID", userId);
				object.put("YC_TYP", "");
				object.put("BZ_TXT", "");
				array.put(object);
			}
			// The whole array is sent as the text of a single form field.
			params.addBodyParameter("BZ_IDS", array.toString());
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					progressDialog.dismiss();
					try {
						String result = new JSONObject(responseInfo.result).optString("result");
						if("0".equals(result)){
							Toast.makeText(LogisticsShipActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
							// Local rows are marked only when the server answers "0"; on any other
							// result they stay pending and are offered again on the next resume.
							updateLocalData(infos);
						}else {
							Toast.makeText(LogisticsShipActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					progressDialog.dismiss();
					Toast.makeText(LogisticsShipActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
		}
	}

	private void updateLocalData(List<LogisticInfoEntity> infos){
		for(LogisticInfoEntity entity : infos){
			// Status "11" takes the row out of the "13" query in getUnSubmitData.
			entity.setSCANSTATUS("11");
			xjDao.update(entity);
		}
	}

	/**
	 * Builds the project-list URL when isPro is true and the batch-list URL otherwise, from the ip
	 * and port stored in the "address" preferences.
	 */
	private String getUrl(boolean isPro){
		String tempUrl;
		SharedPreferences sharedPreferences = getSharedPreferences("address", MODE_PRIVATE);
		String tempIp = sharedPreferences.getString("ip", null);
		String tempPort = sharedPreferences.getString("port", null);
		if(isPro){
			tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/getProgramInfo";
		}else {
			tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/getPcjhAndXjInfoBySta";
		}
		return tempUrl;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()){
			// Request code 1 reloads the list when the offline screen returns OK.
			case R.id.right_im:
				intent.setClass(this, LogisticsOfflineActivity.class);
				intent.putExtra("FlowSta", flow_sta);
				intent.putExtra("ProList", (Serializable)entities);
				startActivityForResult(intent, 1);
				break;
			case R.id.pro_text:
				intent.setClass(this, ProSelectActivity.class);
				// Passes the current index; the selection screen returns the chosen index under
				// request code 0.
				intent.putExtra("SelectedId", selectedId);
				intent.putExtra("ProList", (Serializable)entities);
				startActivityForResult(intent, 0);
				break;
			case R.id.scan_txt:
				intent.setClass(this, CaptureActivity.class);
				// This ScanMode extra is a boolean, true only when scan_mode equals "Online"
				// ignoring case, unlike the string extra passed to DeviceOutActivity.
				intent.putExtra("ScanMode", "Online".equalsIgnoreCase(scan_mode));
				intent.putExtra("Flow_Sta", flow_sta);
				intent.putExtra("PcId", "");
				// Request code 2 triggers onRefresh on return.
				startActivityForResult(intent, 2);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK returns are handled; cancelled returns leave the screen unchanged.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == 0){
				// Reloads only when a different project was chosen. Example: with selectedId 0 and
				// a returned index of 2, the label and proNo change to entities[2] and the batches
				// are fetched again.
				int receiveId = data.getIntExtra("SelectedId", 0);
				if(selectedId != receiveId){
					selectedId = receiveId;
					proText.setText(entities.get(selectedId).proName);
					proNo = entities.get(selectedId).proNo;
					getPiciList();
				}
			}
			else if(requestCode == 1){
				// Online mode reuses the list kept on App.ctx, while offline mode rereads the
				// database.
				if("Online".equals(scan_mode)){
					logistics = App.ctx.getLogisticEntities();
					mAdapter.notifyDataSetChanged();
				}else {
					getOfflineData();
				}
			}else if(requestCode == 2){
				onRefresh();
			}
		}
	}

	@Override
	public void onRefresh() {
		if("Online".equals(scan_mode)){
			if(TextUtils.isEmpty(proNo)){
				getProNos();
			}else {
				getPiciList();
			}
		}else {
			getOfflineData();
		}
	}

	/**
	 * Left empty because pull-to-load is disabled in initListView.
	 */
	@Override
	public void onLoadMore() {

	}


	/**
	 * Reads the logistics field on every call, so any replacement or refill of the list shows
	 * after notifyDataSetChanged.
	 */
	class PiciAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return logistics.size();
		}

		@Override
		public Object getItem(int i) {
			return logistics.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The position doubles as the row ID; no stable IDs come from the entities.
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			// New row views are inflated only when there is no recycled view; recycled ones reuse
			// their stored holder.
			if(view == null){
				holder = new ViewHolder();
				view = LogisticsShipActivity.this.getLayoutInflater().inflate(R.layout.pc_item, null);
				holder.pcNoTxt = (TextView)view.findViewById(R.id.pc_no);
				holder.pcTimeTxt = (TextView)view.findViewById(R.id.pc_time);
				holder.bgPlaceTxt = (TextView)view.findViewById(R.id.bg_place);
				holder.endPlaceTxt = (TextView)view.findViewById(R.id.end_place);
				holder.shipTxt = (TextView)view.findViewById(R.id.ship_name);
				holder.headView = view.findViewById(R.id.head_diver);
				holder.selectLayout = (RelativeLayout)view.findViewById(R.id.select_layout);
				holder.hbImage = (ImageView)view.findViewById(R.id.icon_hb);
				view.setTag(holder);
			}else {
				holder = (ViewHolder)view.getTag();
			}
			// The divider is hidden on the first row only.
			holder.headView.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
			// Every style is reset on each call, because a recycled view may still carry the
			// selected style of another row.
			holder.selectLayout.setBackgroundResource(i == selectedItem ? R.drawable.pc_selected : R.drawable.title_bg);
			holder.pcNoTxt.setTextColor(i == selectedItem ? getResources().getColor(R.color.white) : getResources().getColor(R.color.msg_emote_divider));
			holder.pcTimeTxt.setTextColor(i == selectedItem ? getResources().getColor(R.color.white) : getResources().getColor(R.color.msg_emote_divider));
			holder.bgPlaceTxt.setTextColor(i == selectedItem ? getResources().getColor(R.color.white) : getResources().getColor(R.color.text_black));
			holder.endPlaceTxt.setTextColor(i == selectedItem ?  getResources().getColor(R.color.white) : getResources().getColor(R.color.text_black));
			holder.shipTxt.setTextColor(i == selectedItem ?  getResources().getColor(R.color.white) : getResources().getColor(R.color.common_blue));
			holder.hbImage.setImageResource(i == selectedItem ? R.drawable.hb_arrow_selected : R.drawable.hb_arrow);
			LogisticEntity entity = logistics.get(i);
			holder.pcNoTxt.setText(entity.getPCJH_ID());
			holder.pcTimeTxt.setText(entity.getJHQY_DTM());
			holder.bgPlaceTxt.setText(entity.getJGGK_TYP());
			holder.endPlaceTxt.setText(entity.getMDGK_TYP());
			holder.shipTxt.setText(entity.getHANGB_NAM());
			return view;
		}

		/**
		 * Caches the row's child views so findViewById runs only once per inflated view.
		 */
		class ViewHolder{
			private TextView pcNoTxt;
			private TextView pcTimeTxt;
			private TextView bgPlaceTxt;
			private TextView endPlaceTxt;
			private TextView shipTxt;
			private View headView;
			private RelativeLayout selectLayout;
			private ImageView hbImage;
		}
	}
}
