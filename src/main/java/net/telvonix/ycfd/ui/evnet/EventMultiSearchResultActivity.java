/*
 * Shows paged results of a multi-criteria event search and lets the user narrow them with three
 * drop-down filters. Search criteria and the label/code lookup lists arrive in the launching
 * Intent, and each filter is a pair of parallel lists whose label picks the code sent to the
 * server. getDataFromService POSTs every criterion plus page and limit, and parseResponse fills
 * rows, advances page, turns load-more on or off and restores the scroll position. Choosing a
 * filter value calls onRefresh to start again from page 1. onResume also reloads page 1, so the
 * list is refreshed after returning from the detail screen opened by a row tap.
 */
package net.telvonix.ycfd.ui.evnet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import net.telvonix.ycfd.entity.EventEntity;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.ycfd.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * As the XListView listener, onRefresh is called when a filter changes and onLoadMore when the
 * list asks for the next page.
 */
public class EventMultiSearchResultActivity extends BaseActivity implements XListView.IXListViewListener
{
	private static final String TAG = "EventSearchActivity";
	private App app;
	private EventHomeAdapter_new mAdapter;
	/**
	 * Backs the adapter and grows across pages; it is cleared only when page 1 is loaded or in
	 * onResume.
	 */
	private List<EventEntity> rows = new ArrayList<EventEntity>();
	/**
	 * The 1-based page the next request will ask for. parseResponse increments it only after a
	 * parse succeeds, so after the first load it is 2 and onLoadMore fetches page 2.
	 */
	private int page = 1;
	/**
	 * Page size sent to the server and used with total to decide whether more pages exist.
	 */
	private int limit = 10;
	private HeaderLayout mHeaderLayout;
	/**
	 * Kept so a pending network-error toast can be cancelled on pause and before each new request.
	 */
	private Toast myToast=null;
	private CustomProgressDialog progressDialog;
	private XListView listview;

	private RelativeLayout eventMultisearch_result_progress_layout, eventMultisearch_result_eventdegree_layout, eventMultisearch_result_eventfrom_layout;
	private ImageView eventMultisearch_result_progress_image, eventMultisearch_result_eventdegree_image, eventMultisearch_result_eventfrom_image;
	private TextView eventMultisearch_result_progress, eventMultisearch_result_eventdegree, eventMultisearch_result_eventfrom;
	private SpinerPopWindow eventprogressSpinerPopWindow = null;
	private SpinerPopWindow eventfromSpinerPopWindow = null;
	private SpinerPopWindow eventdegreeSpinerPopWindow = null;

	/**
	 * Each *List holds display labels and the matching *No holds the server code at the same
	 * index. Index 0 of the progress, source and degree pairs is a placeholder heading whose code
	 * is empty.
	 */
	private ArrayList<String> eventprogressList = new ArrayList<>();
	private ArrayList<String> eventprogressNo = new ArrayList<>();
	private ArrayList<String> eventcategoryList = new ArrayList<>();
	private ArrayList<String> eventcategoryNo = new ArrayList<>();
	private ArrayList<String> eventfromList = new ArrayList<>();
	private ArrayList<String> eventfromNo = new ArrayList<>();
	private ArrayList<String> eventdegreeList = new ArrayList<>();
	private ArrayList<String> eventdegreeNo = new ArrayList<>();

	/**
	 * Criteria sent with every request. onCreate overwrites most of them with getStringExtra,
	 * which gives null when an extra is absent.
	 */
	private String eventtitle = "";
	private String eventcontent = "";
	private String noprogress = "";
	private String eventcreattime = "";
	private String eventendtime = "";
	private String eventcreatorid = "";
	private String eventdeptid = "";
	private String eventcategory = "";
	private String projectno = "";
	private String projectperiod = "";
	private String eventtype = "";
	/**
	 * These three are never read from the Intent; only the drop-down selections change them.
	 */
	private String eventdegree = "";
	private String eventfrom = "";
	private String eventprogress = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eventmultisearch_result_activity_layout);
		app = (App) EventMultiSearchResultActivity.this.getApplication();

		Intent intent = getIntent();
		// initSpinnerdata inserts placeholders into the source and degree lists, so the launching
		// Intent must supply those pairs.
		eventcategoryList = intent.getStringArrayListExtra("eventcategoryList");
		eventcategoryNo = intent.getStringArrayListExtra("eventcategoryNo");
		eventfromList = intent.getStringArrayListExtra("eventfromList");
		eventfromNo = intent.getStringArrayListExtra("eventfromNo");
		eventdegreeList = intent.getStringArrayListExtra("eventdegreeList");
		eventdegreeNo = intent.getStringArrayListExtra("eventdegreeNo");

		eventtitle = intent.getStringExtra("eventtitle");
		eventcontent = intent.getStringExtra("eventcontent");
		noprogress = intent.getStringExtra("noprogress");
		eventcreattime = intent.getStringExtra("eventcreattime");
		eventendtime = intent.getStringExtra("eventendtime");
		eventcreatorid = intent.getStringExtra("eventcreatorid");
		eventdeptid = intent.getStringExtra("eventdeptid");
		eventcategory = intent.getStringExtra("eventcategory");
		projectno = intent.getStringExtra("projectno");
		projectperiod = intent.getStringExtra("projectperiod");
		eventtype = intent.getStringExtra("eventtype");

		// Header views are bound before the spinners, because the spinner listeners write into
		// those text views.
		initHeaderView();
		initListView();
		initSpinnerdata();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Restarting at page 1 with empty rows means every return to this screen shows a fresh
		// first page.
		page = 1;
		rows.clear();
		getDataFromService();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops a queued toast from showing after the screen is left.
		if(myToast!=null){
			myToast.cancel();
		}
	}

	private void initHeaderView() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		mHeaderLayout.showLeftBackButton();
		mHeaderLayout.showTitle("任务搜索");

		eventMultisearch_result_progress_layout = (RelativeLayout) findViewById(R.id.eventMultisearch_result_progress_layout);
		eventMultisearch_result_progress_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popups are built in initSpinnerdata, which runs after this setup. The popup
				// is sized to the tapped cell so it drops down flush under it.
				if (eventprogressSpinerPopWindow != null) {
					eventprogressSpinerPopWindow.setWidth(eventMultisearch_result_progress_layout.getWidth());
					eventprogressSpinerPopWindow.showAsDropDown(eventMultisearch_result_progress_layout);
				}
			}
		});
		eventMultisearch_result_progress_image = (ImageView)findViewById(R.id.eventMultisearch_result_progress_image);
		eventMultisearch_result_progress = (TextView)findViewById(R.id.eventMultisearch_result_progress);

		eventMultisearch_result_eventdegree_layout = (RelativeLayout) findViewById(R.id.eventMultisearch_result_eventdegree_layout);
		eventMultisearch_result_eventdegree_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (eventdegreeSpinerPopWindow != null) {
					eventdegreeSpinerPopWindow.setWidth(eventMultisearch_result_eventdegree_layout.getWidth());
					eventdegreeSpinerPopWindow.showAsDropDown(eventMultisearch_result_eventdegree_layout);
				}
			}
		});
		eventMultisearch_result_eventdegree_image = (ImageView)findViewById(R.id.eventMultisearch_result_eventdegree_image);
		eventMultisearch_result_eventdegree = (TextView)findViewById(R.id.eventMultisearch_result_eventdegree);

		eventMultisearch_result_eventfrom_layout = (RelativeLayout) findViewById(R.id.eventMultisearch_result_eventfrom_layout);
		eventMultisearch_result_eventfrom_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (eventfromSpinerPopWindow != null) {
					eventfromSpinerPopWindow.setWidth(eventMultisearch_result_eventfrom_layout.getWidth());
					eventfromSpinerPopWindow.showAsDropDown(eventMultisearch_result_eventfrom_layout);
				}
			}
		});
		eventMultisearch_result_eventfrom_image = (ImageView)findViewById(R.id.eventMultisearch_result_eventfrom_image);
		eventMultisearch_result_eventfrom = (TextView)findViewById(R.id.eventMultisearch_result_eventfrom);
	}

	private void initSpinnerdata(){
		// Progress choices are built locally. Index 0 is the placeholder (code ""), index 1 maps
		// to "0" and index 2 maps to "1".
		eventprogressList.add("进展情况");
		eventprogressList.add("进展正常");
		eventprogressList.add("进展延期");
		eventprogressNo.add("");
		eventprogressNo.add("0");
		eventprogressNo.add("1");
		eventprogressSpinerPopWindow = new SpinerPopWindow(EventMultiSearchResultActivity.this);
		eventprogressSpinerPopWindow.refreshData(eventprogressList, 0);
		eventprogressSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
			public void onItemClick(View pos, int index) {
				if (index >= 0 && index <= eventprogressList.size()) {
					eventMultisearch_result_progress.setText(eventprogressList.get(index));
					// Picking index 2, for example, sets eventprogress to "1". The label turns
					// blue, or back to the muted color for the placeholder, so an active filter is
					// visible.
					eventprogress = eventprogressNo.get(index);
					if(index == 0){
						eventMultisearch_result_progress.setTextColor(getResources().getColor(R.color.eventmultisearch_tool_bg));
					}else{
						eventMultisearch_result_progress.setTextColor(getResources().getColor(R.color.common_blue));
					}
					// onRefresh resets page to 1, and parseResponse then clears rows, so results
					// of the new filter replace the old ones.
					onRefresh();
				}
			}
		});

		// The placeholder goes in front of the server-supplied sources. Because these same lists
		// are forwarded to EventDetailActivity, the detail screen receives the placeholder entry
		// too.
		eventfromList.add(0, "任务来源");
		eventfromNo.add(0, "");
		eventfromSpinerPopWindow = new SpinerPopWindow(EventMultiSearchResultActivity.this);
		eventfromSpinerPopWindow.refreshData(eventfromList, 0);
		eventfromSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
			public void onItemClick(View pos, int index) {
				if (index >= 0 && index <= eventfromList.size()) {
					eventMultisearch_result_eventfrom.setText(eventfromList.get(index));
					eventfrom = eventfromNo.get(index);

					if(index == 0){
						eventMultisearch_result_eventfrom.setTextColor(getResources().getColor(R.color.eventmultisearch_tool_bg));
					}else{
						eventMultisearch_result_eventfrom.setTextColor(getResources().getColor(R.color.common_blue));
					}
					onRefresh();
				}
			}
		});

		// Same placeholder scheme as the sources: index 0 with code "" sends an empty degree
		// filter.
		eventdegreeList.add(0, "紧急程度");
		eventdegreeNo.add(0, "");
		eventdegreeSpinerPopWindow = new SpinerPopWindow(EventMultiSearchResultActivity.this);
		eventdegreeSpinerPopWindow.refreshData(eventdegreeList, 0);
		eventdegreeSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
			public void onItemClick(View pos, int index) {
				if (index >= 0 && index <= eventdegreeList.size()) {
					eventMultisearch_result_eventdegree.setText(eventdegreeList.get(index));
					eventdegree = eventdegreeNo.get(index);

					if(index == 0){
						eventMultisearch_result_eventdegree.setTextColor(getResources().getColor(R.color.eventmultisearch_tool_bg));
					}else{
						eventMultisearch_result_eventdegree.setTextColor(getResources().getColor(R.color.common_blue));
					}
					onRefresh();
				}
			}
		});
	}

	private void initListView(){
		listview = (XListView) findViewById(R.id.eventsearch_list);
		// Pull-to-refresh stays off. Load-more starts off and is enabled by parseResponse when
		// total shows more pages remain.
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(this);
		mAdapter = new EventHomeAdapter_new(this,0);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Log.e("ItemClick", "ItemClick");
				Intent intent = new Intent(EventMultiSearchResultActivity.this, EventDetailActivity.class);
				// Position is reduced by one before indexing rows, so list position 1 opens
				// rows[0]. The cast requires EventEntity to be Parcelable.
				intent.putExtra("EventEntity", (Parcelable) rows.get(position-1));
				intent.putStringArrayListExtra("eventcategoryList", eventcategoryList);
				intent.putStringArrayListExtra("eventcategoryNo", eventcategoryNo);
				intent.putStringArrayListExtra("eventfromList", eventfromList);
				intent.putStringArrayListExtra("eventfromNo", eventfromNo);
				intent.putStringArrayListExtra("eventdegreeList", eventdegreeList);
				intent.putStringArrayListExtra("eventdegreeNo", eventdegreeNo);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRefresh() {
		page = 1;
		getDataFromService();
	}

	@Override
	public void onLoadMore() {
		// Uses page as parseResponse left it, which is already the next unread page.
		getDataFromService();
	}

	private void getDataFromService() {
		if(myToast!=null){
			myToast.cancel();
		}
		// The dialog is created once and reused for every request.
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
		}
		progressDialog.show("正在加载数据...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = app.getParams_2();
		params.addBodyParameter("eventtitle", eventtitle);
		params.addBodyParameter("eventcontent", eventcontent);
		params.addBodyParameter("noprogress", noprogress);
		params.addBodyParameter("eventcreattime", eventcreattime);
		params.addBodyParameter("eventendtime", eventendtime);
		params.addBodyParameter("eventcreatorid", eventcreatorid);
		params.addBodyParameter("eventdeptid", eventdeptid);
		params.addBodyParameter("eventcategory", eventcategory);
		params.addBodyParameter("projectno", projectno);
		params.addBodyParameter("projectperiod", projectperiod);
		params.addBodyParameter("eventtype", eventtype);
		params.addBodyParameter("eventdegree", eventdegree);
		params.addBodyParameter("eventfrom", eventfrom);
		params.addBodyParameter("eventprogress", eventprogress);
		// page and limit are sent as decimal strings, for example "2" and "10".
		params.addBodyParameter("page", Integer.toString(page));
		params.addBodyParameter("limit", Integer.toString(limit));

		// This URL is only logged; the request itself goes to the bare endpoint with the body
		// parameters. Null criteria show up as the text "null" in this string.
		String url = app.getUrl("searchEvent") + "?orgno=2&userid=sys";
		url = url + "&eventtitle=" + eventtitle;
		url = url + "&eventcontent=" + eventcontent;
		url = url + "&noprogress=" + noprogress;
		url = url + "&eventcreattime=" + eventcreattime;
		url = url + "&eventendtime=" + eventendtime;
		url = url + "&eventcreatorid=" + eventcreatorid;
		url = url + "&eventdeptid=" + eventdeptid;
		url = url + "&eventcategory=" + eventcategory;
		url = url + "&projectno=" + projectno;
		url = url + "&projectperiod=" + projectperiod;
		url = url + "&eventtype=" + eventtype;
		url = url + "&eventdegree=" + eventdegree;
		url = url + "&eventfrom=" + eventfrom;
		url = url + "&eventprogress=" + eventprogress;

		Log.e("url", url);

		// On success the response is parsed before the refresh header is stopped. On failure page
		// is left unchanged, so the next load asks for the same page again.
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("searchEvent"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressDialog.dismiss();
				Log.e(TAG, "result = " + responseInfo.result);
				parseResponse(responseInfo.result);
				listview.stopRefresh();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				listview.stopRefresh();
				progressDialog.dismiss();
				myToast=Toast.makeText(EventMultiSearchResultActivity.this,R.string.netnotavaliable,Toast.LENGTH_SHORT);
				myToast.show();
			}
		});
	}

	private void parseResponse(String str) {
		if (!TextUtils.isEmpty(str)) {
			// setAdapter below resets the scroll, so for later pages the first visible position
			// and its pixel offset are saved first. For example, first 7 and offset -30 are
			// restored after the new rows are appended. Page 1 returns to the top.
			int first = page > 1 ? listview.getFirstVisiblePosition() : 0;
			View topChild = listview.getChildAt(0);
			int offset = page > 1 && topChild != null ? topChild.getTop() : 0;
			try {
				if (page == 1) {
					rows.clear();
				}

				JSONObject callbackObject = new JSONObject(str);
				// A missing or non-numeric total throws, which lands in the catch. In that case
				// page is not advanced and the adapter is re-set with the current rows.
				int total = Integer.parseInt(callbackObject.optString("total"));

				// With limit 10 and total 25, load-more stays enabled after pages 1 and 2 and
				// turns off after page 3, since 30 >= 25.
				listview.setPullLoadEnable(page * limit >= total ? false : true);
				JSONArray rowsArray = callbackObject.optJSONArray("rows");
				for (int i = 0; i < rowsArray.length(); i++) {
					JSONObject application = rowsArray.getJSONObject(i);
					EventEntity infoBean = new EventEntity();

					infoBean.eventno = application.optString("eventno");
					infoBean.eventtitle = application.optString("eventtitle");
					infoBean.eventmanager = application.optString("eventmanager");
					infoBean.eventdegree = application.optString("eventdegree");
					// Empty end times are kept as they are; any other value is cut to its first
					// ten characters. A non-empty value shorter than ten characters throws and
					// ends the parse early, keeping the rows already added.
					infoBean.eventendtime = TextUtils.isEmpty(application.optString("eventendtime")) ? application.optString("eventendtime") : application.optString("eventendtime").substring(0, 10);
					infoBean.eventcreator = application.optString("eventcreator");
					infoBean.eventprogress = application.optString("eventprogress");
					infoBean.groupid = application.optString("groupid");
					infoBean.progresspercent = application.optString("progresspercent");

					// These optional keys are copied only when present, so entities from responses
					// without them keep the EventEntity defaults.
					if (application.has("eventrefuse")) {
						infoBean.eventrefuse = application.optString("eventrefuse");
					}
					if (application.has("eventlevel")) {
						infoBean.eventlevel = application.optString("eventlevel");
					}
					if(application.has("participants")){
						JSONArray participantsArray = application.optJSONArray("participants");
						if (participantsArray != null) {
							// The participant array is stored as its JSON text, not as parsed
							// objects.
							infoBean.participants=participantsArray.toString();
						}
					}
					if(application.has("reportinterval")){
						infoBean.reportinterval=application.optString("reportinterval");
					}
					rows.add(infoBean);
				}

				// Reached only when every row parsed, so a failed page is requested again by the
				// next load.
				page++;
			} catch (Exception ignored) {

			}
			// Runs even after a parse failure. The adapter is re-attached with the updated list,
			// then the scroll position saved above is restored.
			mAdapter.setList(rows);
			listview.setAdapter(mAdapter);
			listview.setSelectionFromTop(first, offset);
		}
	}
}
