/*
 * Shows the user's schedule entries, fetched from a server, either on a calendar grid for the
 * visible date range or as a grouped list. getDataFromService posts the selected type and the
 * calendar's start and end days. parseResponse then clears both in-memory lists and refills the
 * local EventsDao store, keeping only entries inside the calendar's valid range in rows for the
 * list mode. initDayEvents and getDayEvents then rebuild each calendar Day and the selected day's
 * list from that store. isCalendarView decides whether clicks, long presses and deletes act on
 * mBeans (selected day) or rows (grouped list), and the static fresh flag gates the reload in
 * onResume.
 */
package net.telvonix.ycfd.ui.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.dao.EventsDao;
import net.telvonix.ycfd.entity.DynamicInfoBean;
import net.telvonix.ycfd.entity.PopupMenuItem;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.BottomPopupItemClickListener;
import net.telvonix.ycfd.ui.view.CenterPopupWindow;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.ListEmptyFiller;
import net.telvonix.ycfd.ui.view.PopupMenu;
import net.telvonix.ycfd.ui.view.calendarView.Day;
import net.telvonix.ycfd.ui.view.calendarView.ExtendedCalendarView;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.SplitUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as click listener for the calendar's header containers and the list-mode arrows, and as
 * XListView listener so pull-to-refresh calls onRefresh.
 */
public class DynamicHomeActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	private static final String TAG = "DynamicHomeActivity";
	private HeaderLayout mHeaderLayout;
	
	// title
    private LinearLayout centerContainer;
	private View centerContainerLayout;
	private LinearLayout dynamic_center_title;
	private TextView dynamic_titleView;
	
	// right container
	private LinearLayout rightContainer;
	private View rightContainerLayout;
	
	// dailyhome container
	private LinearLayout dailyhome;
	private ExtendedCalendarView<DynamicInfoBean> calendarView;
	private LinearLayout clendarLeftContainer;
	private LinearLayout clendarLeftContainer_lnr;
	private LinearLayout clendarRightContainer;
	private LinearLayout clendarRightContainer_lnr;
	
	// dynamic list container
	private XListView mListView;
	private LinearLayout dynamiclist;
	private LinearLayout rightcontainer;
	private ImageView arrow_left;
	private TextView month;
	private ImageView arrow_right;
	private LinearLayout leftcontainer;
	
	/**
	 * Selected day as a string, taken from DateFormatUtil.getNowDateHString or Day.getDayString;
	 * it is the key for dao.queryBeans and the "date" extra sent to the add screen.
	 */
	private String dateTime;
	/**
	 * Becomes true only after a successful delete and is returned to the caller by finishActivity.
	 */
	private boolean isNeedRefresh;
	private EventsDao dao;
    private App app;
    
    /**
     * Public static reload flag: onCreate sets it so the first onResume loads data, and onResume
     * clears it after starting the request.
     */
    public static boolean fresh = false;
    private CustomProgressDialog progressDialog;
    
    /**
     * Entries of the selected day for calendar mode; onDayClicked and getDayEvents replace the
     * list object, so each replacement is pushed to the adapter with setListData.
     */
    private List<DynamicInfoBean> mBeans = new ArrayList<>();
	private DynamicAdapter dynamicAdapter;
    private DynamicAdapter_group groupAdapter ;
    /**
     * Entries whose title lies within the calendar's valid start and end days; groupAdapter shows
     * them in list mode.
     */
    private List<DynamicInfoBean> rows= new ArrayList<>();
    private List<Day<DynamicInfoBean>> dayList = new ArrayList<>();
    private boolean isRefresh = true;
    
    private List<PopupMenuItem> items = new ArrayList<>();
    /**
     * Index of the chosen header menu entry, 0 to 3, sent as the "type" parameter.
     */
    private int type = 0;
    private int limit=1000; //分页的数量，暂时不分页
    
    /**
     * True while the calendar is shown; item click, long click and delete use it to choose between
     * mBeans and rows.
     */
    private boolean isCalendarView = true;
    
    /**
     * Calendar container height saved when list mode collapses it to 0, restored when switching
     * back.
     */
    private int dailyHeight = 0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dailyhome_activity);
		app = (App) getApplicationContext();
		dateTime = DateFormatUtil.getNowDateHString();
		dao = new EventsDao(this);
		initHeaderView();
		// Must run before initDynamicView, which reads the month text from calendarView created
		// here.
		initDailyView();
		initDynamicView();
		initListView();
		// Makes the onResume that follows onCreate fetch the first data set.
		DynamicHomeActivity.fresh = true;
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // Returning from other screens does not refetch unless fresh has been set to true again.
        if(DynamicHomeActivity.fresh){
            getDataFromService();
            DynamicHomeActivity.fresh = false;
        }
    }
	
	private void initHeaderView(){
		mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		mHeaderLayout.showLeftBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		
		centerContainer = (LinearLayout) mHeaderLayout.getCenterContainer();
		centerContainerLayout = LayoutInflater.from(DynamicHomeActivity.this).inflate(R.layout.dynamic_header_centercontainer, null);
		dynamic_center_title = (LinearLayout) centerContainerLayout.findViewById(R.id.dynamic_center_title);
		dynamic_titleView = (TextView) centerContainerLayout.findViewById(R.id.dynamic_titleView);
		dynamic_titleView.setText("我的日程");
		// Popup positions 0 to 3 follow this insertion order, and the chosen position becomes
		// type.
		items.add(new PopupMenuItem("0",R.drawable.myrc,"我的日程",0));
		items.add(new PopupMenuItem("1",R.drawable.zhrc,"与我相关的日程",0));
		items.add(new PopupMenuItem("2", R.drawable.gzrc,"我关注的日程",0));
		items.add(new PopupMenuItem("3",R.drawable.syrc,"所有日程",0));
		dynamic_center_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getDimension already returns pixels and COMPLEX_UNIT_PX leaves the value
				// unchanged, so width is dimen_200dp in pixels.
				int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimen_200dp),getResources().getDisplayMetrics());
				new PopupMenu().showPopupWindow(
						DynamicHomeActivity.this, centerContainer,
						width, 1, items, new BottomPopupItemClickListener() {
							@Override
							public void onItemClick(int position) {
								type = position;
								dynamic_titleView.setText(items.get(position).name);
								// A new type changes the server-side filter, so the whole range is
								// fetched again.
								getDataFromService();
							}
						});
			}
		});
		
		centerContainer.addView(centerContainerLayout);
		
		rightContainer = (LinearLayout) mHeaderLayout.getRightContainer();
        rightContainerLayout = LayoutInflater.from(DynamicHomeActivity.this).inflate(R.layout.eventhome_header_rightcontainer_layout, null);
        ImageView eventhome_rightcontainer_seach = (ImageView) rightContainerLayout.findViewById(R.id.eventhome_rightcontainer_seach);
        eventhome_rightcontainer_seach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DynamicHomeActivity.this, DynamicSearchActivity.class);
				startActivity(intent);
			}
		});
        ImageView eventhome_rightcontainer_filter = (ImageView) rightContainerLayout.findViewById(R.id.eventhome_rightcontainer_filter);
        eventhome_rightcontainer_filter.setVisibility(View.GONE);
        ImageView eventhome_rightcontainer_add = (ImageView) rightContainerLayout.findViewById(R.id.eventhome_rightcontainer_add);
        eventhome_rightcontainer_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DynamicHomeActivity.this,DynamicAddActivity.class);
				// Opens the add screen in create mode, prefilled with the currently selected day.
				intent.putExtra("edit", false);
				intent.putExtra("date", dateTime);
				startActivity(intent);
			}
		});
        rightContainer.addView(rightContainerLayout);
	}
	
	private void initDailyView(){
		dailyhome = (LinearLayout) findViewById(R.id.dailyhome);
		initCalendarView();
	}
	private void initDynamicView(){
		dynamiclist = (LinearLayout) findViewById(R.id.dynamiclist);
        rightcontainer = (LinearLayout) findViewById(R.id.dynamic_list_rightcontainer);
        rightcontainer.setOnClickListener(this);
		arrow_left = (ImageView) findViewById(R.id.dynamic_list_arrow_left);
		arrow_left.setOnClickListener(this);
		month = (TextView) findViewById(R.id.dynamic_list_month);
		String monthText = calendarView.getMonthText().getText().toString();
		month.setText(monthText);
		arrow_right = (ImageView) findViewById(R.id.dynamic_list_arrow_right);
		arrow_right.setOnClickListener(this);
		// Built over rows now but attached to the list only when switching to list mode.
		groupAdapter = new DynamicAdapter_group(DynamicHomeActivity.this, rows);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through finishActivity so the result intent carries isNeedRefresh.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	private void finishActivity() {
		Intent intent = new Intent();
		intent.putExtra("isNeedRefresh", isNeedRefresh);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private void initListView() {
		mListView = (XListView) findViewById(R.id.dailyhome_list);
		mListView.setPullRefreshEnable(true);
		// Only pull-to-refresh is enabled, which is why onLoadMore is empty.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		dynamicAdapter = new DynamicAdapter(DynamicHomeActivity.this,mBeans);
		mListView.setAdapter(dynamicAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DynamicInfoBean bean = null;
				if(DynamicHomeActivity.this.isCalendarView){
                    // With no entries there is nothing to open, so the click is ignored.
                    if(mBeans.size() == 0){
                        return;
                    }
                    // The code treats position 0 as the list's header row, so entry i is at
                    // position i + 1.
                    bean = mBeans.get(position-1);
                }else{
                    if(DynamicHomeActivity.this.rows.size() == 0){
                        return;
                    }
                    bean = DynamicHomeActivity.this.rows.get(position-1);
                }
				Intent intent = new Intent(DynamicHomeActivity.this,DynamicDetailActivity.class);
				intent.putExtra("DynamicInfoBean", bean);
				startActivity(intent);
			}
		});
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if(DynamicHomeActivity.this.isCalendarView){
                    if(mBeans.size() == 0){
                        // Long clicks are consumed even on an empty list so no plain click
                        // follows.
                        return true;
                    }else{
                        deleteDynamicDialog(mBeans.get(position-1));
                    }
                }else{
                    if(DynamicHomeActivity.this.rows.size() == 0){
                        return true;
                    }else{
                        deleteDynamicDialog(rows.get(position-1));
                    }
                }
                return true;
            }
        });
		ListEmptyFiller.fill(this, mListView, "暂无数据");
	}
    private void deleteDynamicDialog(final DynamicInfoBean bean){
        CenterPopupWindow center = new CenterPopupWindow();
        // The third label depends on the current follow state: following "1" offers unfollow,
        // anything else offers follow.
        final String[] menu = new String[]{"删除","查看评论",bean.following.equals("1")?"取消关注":"关注"};
        center.showPopupWindow(this,mHeaderLayout,menu,new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if(position == 0){
                    deleteDynamic(bean);
                }else if(position == 1){
                    Intent intent = new Intent(DynamicHomeActivity.this,DynamicDetailActivity.class);
                    intent.putExtra("DynamicInfoBean", bean);
                    startActivity(intent);
                }else if(position == 2){
                    updateFollowingSchedule(bean);
                }
            }
        });
    }
    private void initCalendarView() {
		calendarView = (ExtendedCalendarView) findViewById(R.id.dailyhome_calendarView);
		calendarView.setViewMode(0);
		calendarView.setGesture(1);
		calendarView.setOnDayClickListener(new ExtendedCalendarView.OnDayClickListener<DynamicInfoBean>() {
			@Override
			public void onDayClicked(AdapterView<?> adapter, View view,
					int position, long id, Day<DynamicInfoBean> day) {
				Log.d("OnDayClick", "click item is "+position);
				// A day click makes no request; it shows the beans initDayEvents already loaded
				// into that Day from the local store.
				dateTime = Day.getDayString(day);
				mBeans = day.getmBeans();
				dynamicAdapter.setListData(mBeans);
			}
		});
		calendarView.setOnViewChangedListener(new ExtendedCalendarView.OnViewChangedClickListener<DynamicInfoBean>()
		{
			@Override
			public void onViewChanged(Day<DynamicInfoBean> day) {
				// The visible range changed, so dateTime moves to the reported day and the new
				// range is fetched.
				isRefresh = false;
				dateTime = Day.getDayString(day);
				getDataFromService();
			}
			
		});
		clendarLeftContainer = (LinearLayout) calendarView.getLeftcontainer();
		View clendarLeftContainerLayout = LayoutInflater.from(DynamicHomeActivity.this).inflate(R.layout.clendar_leftcontainer, null);
		clendarLeftContainer_lnr = (LinearLayout) clendarLeftContainerLayout.findViewById(R.id.clendar_leftcontainer_lnr);
		clendarLeftContainer_lnr.setOnClickListener(this);
		calendarView.getLeftcontainer().addView(clendarLeftContainerLayout);
		clendarRightContainer = (LinearLayout) calendarView.getRightcontainer();
		View clendarRightContainerLayout = LayoutInflater.from(DynamicHomeActivity.this).inflate(R.layout.clendar_rightcontainer, null);
		clendarRightContainer_lnr = (LinearLayout) clendarRightContainerLayout.findViewById(R.id.clendar_rightcontainer_lnr);
		clendarRightContainer_lnr.setOnClickListener(this);
    	clendarRightContainer.addView(clendarRightContainerLayout);
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.clendar_leftcontainer_lnr: // 回到今天
			int pos = calendarView.dayPos();
			dateTime = DateFormatUtil.getNowDateHString();
			// A negative dayPos leads to revertToToday plus a full reload of the new range;
			// otherwise today is reselected and its entries are read from the local store only.
			if (pos < 0) {
				calendarView.revertToToday(calendarView.getViewMode());
				getDataFromService();
			} else {
				// Sets the adapter's flag_date to a Day for today before redrawing the grid.
				calendarView.mAdapter.flag_date = new Day<DynamicInfoBean>(DynamicHomeActivity.this,Calendar.getInstance());
				getDayEvents(dateTime);
				calendarView.mAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.clendar_rightcontainer_lnr: // 切换列表视图
            isCalendarView = false;
			dailyhome.setVisibility(View.INVISIBLE);
            // INVISIBLE alone would keep the calendar's space, so its height is saved and set to 0
            // to let the list fill the screen.
            ViewGroup.LayoutParams param = (ViewGroup.LayoutParams) dailyhome.getLayoutParams();   // 获取控件对象
            dailyHeight = param.height;
            param.height = 0;
            dailyhome.setLayoutParams(param);     // 将大小参数设置给控件对象
			dynamiclist.setVisibility(View.VISIBLE);
			month.setText(calendarView.getMonthText().getText().toString());
			// List mode swaps the adapter to groupAdapter over rows.
			mListView.setAdapter(groupAdapter);
			break;
		case R.id.dynamic_list_rightcontainer: // 切换日历视图
            isCalendarView = true;
			ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) dailyhome.getLayoutParams();   // 获取控件对象
			// Restores the height saved when list mode was entered; it is 0 if list mode was never
			// entered.
			params.height = dailyHeight;
			dailyhome.setLayoutParams(params);
			
			dailyhome.setVisibility(View.VISIBLE);
            dynamiclist.setVisibility(View.GONE);
            mListView.setAdapter(dynamicAdapter);
			break;
		case R.id.dynamic_list_arrow_left:
			// Reuses the calendar's own previous button so its range change and onViewChanged
			// reload happen; the month label is read after a 150 ms delay rather than at once.
			calendarView.getPrev().performClick();
            new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					month.setText(calendarView.getMonthText().getText().toString());
				}
			}, 150);
			break;
		case R.id.dynamic_list_arrow_right:
			calendarView.getNext().performClick();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					month.setText(calendarView.getMonthText().getText().toString());
				}
			}, 150);
			break;
		}
	}
	private void getDataFromService(){
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
		}
		progressDialog.show();
		HttpUtils httpUtils = new HttpUtils();
        // App supplies the base parameters; type, the visible range and order are added on top.
        RequestParams params = app.getParams_2();
		params.addBodyParameter("type", type+"");
		// The server range comes from the calendar's visible start and end days, not from
		// dateTime.
		params.addBodyParameter("startdate", calendarView.getStartDay());
		params.addBodyParameter("enddate", calendarView.getEndDay());
		params.addBodyParameter("order", "0");
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("scheGetScheduleList"), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialog.dismiss();
						mListView.stopRefresh();
						Log.e("Response", "Response is " + responseInfo.result);
						// isRefresh is reset to false after every response, on success and on
						// failure.
						parseResponse(responseInfo.result,isRefresh);
                        isRefresh = false;
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						progressDialog.dismiss();
                        isRefresh = false;
						mListView.stopRefresh();
						Toast.makeText(DynamicHomeActivity.this,
								R.string.request_failed, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}
	/**
	 * An empty or null response changes nothing; otherwise both lists and the local store are
	 * cleared before parsing.
	 */
	private void parseResponse(String response,boolean isRefresh) {
		if (!TextUtils.isEmpty(response)) {
			try {
				mBeans.clear();
				rows.clear();
				// Wiping the store keeps it in step with this response only, since the calendar
				// cells are rebuilt from it.
				dao.deleteAll();
				JSONObject jso = new JSONObject(response);
				// Expected shape: a "rows" array whose objects each hold a "title" and an "events"
				// array; if either array is missing, length() throws and the catch below absorbs
				// it.
				JSONArray array = jso.optJSONArray("rows");
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					String title = object.optString("title");
					JSONArray eventArray = object.optJSONArray("events");
					for (int j = 0; j < eventArray.length(); j++) {
						JSONObject eventObject = eventArray.getJSONObject(j);
						DynamicInfoBean bean = new DynamicInfoBean();
						bean.no = eventObject.optString("scheduleno");
						bean.content = eventObject.optString("content");
						bean.dayStartTime = eventObject.optString("starttime");
						bean.dayEndTime = eventObject.optString("endtime");
						
						// These four flags go through SplitUtil.getIdBy1 rather than being stored
						// as returned.
						bean.important = SplitUtil.getIdBy1(eventObject.optString("important"));
						bean.allDay = SplitUtil.getIdBy1(eventObject.optString("allday"));
						bean.following = SplitUtil.getIdBy1(eventObject.optString("following"));
						bean.status = SplitUtil.getIdBy1(eventObject.optString("status"));
						bean.id = eventObject.optString("responsorid");
						bean.name = eventObject.optString("responsorname");
						bean.comment = eventObject.optString("comments");
						bean.createrid = eventObject.optString("creatorid");
						bean.creatername = eventObject.optString("creatorname");
						// Each event takes its group's title, which serves as the day string
						// compared below.
						bean.title = title;
						// Every entry is stored, even outside the valid range, so every visible
						// calendar cell can read its entries.
						dao.insert(bean);
						// Plain string comparison, inclusive at both ends: a title equal to
						// getAvalidStartDay gives compareTo 0 and is kept.
						if(bean.title.compareTo(calendarView.getAvalidStartDay()) >= 0 && bean.title.compareTo(calendarView.getAvalidEndDay()) <= 0){
                            rows.add(bean);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even after a parse exception, using whatever was inserted before it.
			initDayEvents();
			getDayEvents(dateTime);
			groupAdapter.setListData(rows);
		}
	}
	private void initDayEvents(){
        dayList = calendarView.getDayList();
        for(int i = 0;i < dayList.size();i++){
            Day<DynamicInfoBean> day = dayList.get(i);
            // Cells whose getDay() is 0 are skipped and keep their beans.
            if(day.getDay() != 0){
                String daytime = Day.getDayString(day);
                // Clearing first stops repeated loads from adding the same entries twice.
                day.getmBeans().clear();
                List<DynamicInfoBean> beans = dao.queryBeans(daytime);
                day.addBeans(day, beans);
            }
            dayList.set(i,day);
        }
        calendarView.setDayList(dayList);		
	}
	private void getDayEvents(String daytime){
		// Replaces mBeans with a fresh query result for the given day and passes it to the
		// calendar-mode adapter.
		mBeans = dao.queryBeans(daytime);
		dynamicAdapter.setListData(mBeans);
	}
	@Override
	public void onRefresh() {
        // Pull-to-refresh sets isRefresh before refetching the current type and range.
        isRefresh = true;
		getDataFromService();
	}

	@Override
	public void onLoadMore() {
		
	}
    private void deleteDynamic(final DynamicInfoBean bean){
        if(progressDialog == null){
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        // Builds its own parameters with explicit user id and org number instead of
        // App.getParams_2.
        RequestParams params = new RequestParams();
        params.addBodyParameter("scheduleno", bean.no);
        params.addBodyParameter("userid",app.getUserId_2());
        params.addBodyParameter("orgno",app.getOrgNo());
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("scheDeleteMySchedule"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("Response", "Response is " + responseInfo.result);
                progressDialog.dismiss();
                mListView.stopRefresh();
                // Success is detected by the substring "success" anywhere in the raw response.
                if(responseInfo.result.contains("success")){
                    isNeedRefresh = true;
                    // Calendar mode removes the entry from the store and mBeans and rebuilds the
                    // calendar cells; list mode removes it from rows only.
                    if(isCalendarView){
                        dao.delete(bean.no);
                        mBeans.remove(bean);
                        initDayEvents();
                        dynamicAdapter.notifyDataSetChanged();
                    }else{
                        rows.remove(bean);
                        groupAdapter.notifyDataSetChanged();
                    }
                    Toast.makeText(DynamicHomeActivity.this, R.string.dynamic_delete,Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(DynamicHomeActivity.this, "删除动态失败", 1).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                progressDialog.dismiss();
                mListView.stopRefresh();
                Toast.makeText(DynamicHomeActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void updateFollowingSchedule(final DynamicInfoBean bean){
        if(progressDialog == null){
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("scheduleno", bean.no);
        // The action comes from the current state: a following value containing "1" sends
        // unfollow, otherwise follow.
        params.addBodyParameter("handletype",bean.following.contains("1")?"unfollow":"follow");
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("scheUpdateFollowingSchedule"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                if(responseInfo.result.contains("success")){
                    //根据当前的值判断 必须这样交换值
                    bean.following = bean.following.contains("1")?"0":"1";
                    dynamicAdapter.notifyDataSetChanged();
                    // The message is chosen from the new value: "1" means follow just succeeded.
                    Toast.makeText(DynamicHomeActivity.this, bean.following.equals("1")?"关注":"取消关注成功",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(DynamicHomeActivity.this, bean.following.equals("1")?"关注":"取消关注失败", 1).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                progressDialog.dismiss();
                Toast.makeText(DynamicHomeActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
