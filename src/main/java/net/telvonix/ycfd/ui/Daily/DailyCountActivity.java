/*
 * Shows how many reports a department has submitted, per day, week and month. onCreate reads the
 * department number from the "LoginUser" preferences and sets the date to yesterday, then
 * getAnalysisInfo posts both to the getAnalysisInfo endpoint. parseAnalysisInfoResponse splits the
 * JSON reply into "day", "week" and "month" sections. Each section fills cached stacked-bar series
 * (submitted vs. not submitted per period), and its row flagged current drives a donut pie chart
 * and a summary line. The radio tabs record the active period in the shared type field and redraw
 * the single bar chart from the cached series. A result from the search screen replaces the
 * department and date and runs the request again.
 */
package net.telvonix.ycfd.ui.Daily;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.DailyAnalysisInfoBean;
import net.telvonix.ycfd.entity.PopupMenuItem;
import net.telvonix.ycfd.entity.TwoInfo1;
import net.telvonix.ycfd.ui.approval.SelectForeignActivity;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.BottomPopupItemClickListener;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.PopupMenu;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: DailyCountActivity
 * @Description:日报统计分析页
 */
public class DailyCountActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,OnChartValueSelectedListener {
    private static final String TAG = "DailyCountActivity";

    private BarChart mBarChart;
    private PieChart dayPieChart, weekPieChart, monthPieChart;
    private TextView daily_count_title;
    private RadioGroup daily_count_tabs;
    private RelativeLayout dailyday_count_piechart_layout, dailyweek_count_piechart_layout, dailymonth_count_piechart_layout;
    private TextView daily_today_date;
    private TextView daily_today_tijiaolv1;
    private TextView daily_today_done1;
    private TextView daily_today_todo1;
    private TextView daily_week_date;
    private TextView daily_week_tijiaolv1;
    private TextView daily_week_done1;
    private TextView daily_week_todo1;
    private TextView daily_month_date;
    private TextView daily_month_tijiaolv1;
    private TextView daily_month_done1;
    private TextView daily_month_todo1;
    private HeaderLayout mHeaderLayout;

    private App app;
    private Toast myToast = null;
    /**
     * Holds "RB", "ZB" or "YB" for the day, week or month tab. onCheckedChanged writes it, and the
     * finally block of parseAnalysisInfoResponse reads it so a reload redraws the tab that is
     * showing. It starts as "RB" because initView leaves only the day pie layout visible.
     */
    private String type = "RB";//分析类型，日、周、月
    /**
     * Read from preferences in onCreate, with "" when the key is absent, and replaced by the
     * "cstno" extra returned from the search screen.
     */
    private String cstno;//部门号
    /**
     * A "yyyy-MM-dd" string sent with every request; it is yesterday at start and the "date" extra
     * after a search.
     */
    private String date;
    private String order = "1";

    private List<DailyAnalysisInfoBean> rows = new ArrayList<DailyAnalysisInfoBean>();

    /**
     * Per-period series cached between requests, so switching tabs needs no new request. The x
     * list holds period labels, and each BarEntry carries its loop index j as x position, so entry
     * j lines up with label j.
     */
    private ArrayList<String>  xDayVals = new ArrayList<String>();
    private  ArrayList<BarEntry> yDayVals = new ArrayList<BarEntry>();
    private  ArrayList<String> xWeekVals = new ArrayList<String>();
    private  ArrayList<BarEntry> yWeekVals = new ArrayList<BarEntry>();
    private  ArrayList<String> xMonthVals = new ArrayList<String>();
    private  ArrayList<BarEntry> yMonthVals = new ArrayList<BarEntry>();

    /**
     * Two-slice pie values for the current row of each period: the rate and its remainder to 100.
     */
    private List<Entry> dayValues = new ArrayList<Entry>();
    private List<Entry> WeekValues = new ArrayList<Entry>();
    private List<Entry> MonthValues = new ArrayList<Entry>();
    /**
     * Formats left-axis labels so that only whole values get a label. For example, 4.0 prints "4"
     * and 4.5 prints an empty string, so the count axis never shows fractional ticks.
     */
    static ValueFormatter valueFormatter = new ValueFormatter() {

        @Override
        public String getFormattedValue(float value) {
            String result = "";
            // value % 1 is zero exactly when the float has no fractional part.
            if (value % 1 == 0)
                result = "" + (int) value;
            return result;
        }
    };

    private TextView daily_tijiao;
    /**
     * Section titles from the last parsed reply; the tab switch and the post-parse redraw both put
     * them into daily_count_title.
     */
    private String dayDailytitle,weekDailytitle,monthDailytitle;
    private CustomProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views and charts are bound before the request starts, because the response handler
        // writes straight into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_count);
        app = (App) getApplicationContext();
        SharedPreferences sp = getSharedPreferences("LoginUser", MODE_PRIVATE);
        cstno = sp.getString("deptNo","");
        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        ca.setTime(new Date()); //设置时间为当前时间
        // Calendar.add rolls across month and year boundaries. On the first day of a month this
        // yields the last day of the previous month.
        ca.add(Calendar.DATE, -1); //前一天
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        date = simpleDateFormat.format(ca.getTime());
        initView();
        initHeaderView();
        getAnalysisInfo();
    }

    //headerview初始化
    private void initHeaderView() {
        mHeaderLayout=(HeaderLayout)findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("报告统计分析");
        mHeaderLayout.showLeftBackButton();
        // Opens the search screen for a result; onActivityResult reads the "cstno" and "date"
        // extras it returns.
        mHeaderLayout.showRightImageButton(R.drawable.eventhome_search_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(DailyCountActivity.this,DailyCountSeachActivity.class);
                startActivityForResult(it,REQUEST_PROJECT);
            }
        });
    }

    //控件初始化
    private void initView() {
        dailyday_count_piechart_layout = (RelativeLayout) findViewById(R.id.dailyday_count_piechart_layout);
        dailyweek_count_piechart_layout = (RelativeLayout) findViewById(R.id.dailyweek_count_piechart_layout);
        // Only the day pie layout stays visible at start, which matches the initial type "RB".
        dailyweek_count_piechart_layout.setVisibility(View.GONE);
        dailymonth_count_piechart_layout = (RelativeLayout) findViewById(R.id.dailymonth_count_piechart_layout);
        dailymonth_count_piechart_layout.setVisibility(View.GONE);
        dailymonth_count_piechart_layout.setVisibility(View.GONE);
        daily_count_title = (TextView) findViewById(R.id.daily_count_title);
        mBarChart = (BarChart) findViewById(R.id.daily_count_barchart);
        daily_today_date = (TextView) findViewById(R.id.daily_today_date);
        daily_today_tijiaolv1 = (TextView) findViewById(R.id.daily_today_tijiaolv1);
        daily_today_done1 = (TextView) findViewById(R.id.daily_today_done1);
        daily_today_todo1 = (TextView) findViewById(R.id.daily_today_todo1);
        daily_week_date = (TextView) findViewById(R.id.daily_week_date);
        daily_week_tijiaolv1 = (TextView) findViewById(R.id.daily_week_tijiaolv1);
        daily_week_done1 = (TextView) findViewById(R.id.daily_week_done1);
        daily_week_todo1 = (TextView) findViewById(R.id.daily_week_todo1);
        daily_month_date = (TextView) findViewById(R.id.daily_month_date);
        daily_month_tijiaolv1 = (TextView) findViewById(R.id.daily_month_tijiaolv1);
        daily_month_done1 = (TextView) findViewById(R.id.daily_month_done1);
        daily_month_todo1 = (TextView) findViewById(R.id.daily_month_todo1);
        daily_tijiao = (TextView) findViewById(R.id.daily_tijiao);
        daily_tijiao.setText("日报提交率");
        dayPieChart = (PieChart) findViewById(R.id.dailyday_count_piechart);
        dayPieChart.setNoDataText("暂无数据");
        weekPieChart = (PieChart) findViewById(R.id.dailyweek_count_piechart);
        weekPieChart.setNoDataText("暂无数据");
        monthPieChart = (PieChart) findViewById(R.id.dailymonth_count_piechart);
        monthPieChart.setNoDataText("暂无数据");
        daily_count_tabs = (RadioGroup) findViewById(R.id.daily_count_tabs);
        // Chart styling is applied before the listeners are attached; the charts stay empty
        // (showing "暂无数据") until the first reply arrives.
        initChartSettings();
        daily_count_tabs.setOnCheckedChangeListener(this);
        mBarChart .setOnChartValueSelectedListener(this);
    }

    /**
     * One-time styling of the bar chart; per-request data arrives later through refreshChart.
     */
    private void initChartSettings() {
        mBarChart .setDrawValueAboveBar(false);
        mBarChart .setClickable(false);
        mBarChart .setDescription("");
        mBarChart .setNoDataText("暂无数据");
        mBarChart .setNoDataTextDescription("暂无数据");
        mBarChart .setDrawBarShadow(false);
        mBarChart .setDrawGridBackground(false);
        mBarChart .setDoubleTapToZoomEnabled(false);

        XAxis xAxis = mBarChart .getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(2);

        YAxis leftAxis = mBarChart .getAxisLeft();
        // Leaves 15 percent headroom above the tallest bar so the values drawn on top of it still
        // fit.
        leftAxis.setSpaceTop(15f);
        leftAxis.setDrawGridLines(false);
        // Uses the whole-number formatter so the count axis is labelled only at integers.
        leftAxis.setValueFormatter(valueFormatter);
        YAxis rightAxis = mBarChart .getAxisRight();
        // The right axis and the legend are turned off; the two stack colours are the only key
        // shown.
        rightAxis.setEnabled(false);
        Legend l = mBarChart .getLegend();
        l.setEnabled(false);
    }

    /**
     * Wraps one period's cached series in a single stacked data set. Each BarEntry holds [done,
     * total - done], so the first stack label and colour mark the submitted part and the second
     * the rest.
     */
    private BarData generateBarData(List<String> xVals, List<BarEntry> yVals) {
        BarDataSet set1;
        set1 = new BarDataSet(yVals, "");
        set1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                // Values drawn on bars are truncated to int, so 3.0 shows as "3".
                int n = (int)v;
                return (n)+"";
            }
        });
        set1.setStackLabels(new String[] {"已提交", "未提交"});
        // 35 percent of each slot is left as a gap between bars.
        set1.setBarSpacePercent(35f);
        set1.setColors(new int[] {getResources().getColor(R.color.defect_tab_blue), getResources().getColor(R.color.evententry_myfocus1)});
        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1);
        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(10f);
        data.setDrawValues(true);//false,不显示
        return data;
    }

    /**
     * Replaces the bar chart's data, then resets zoom and scroll so the newest period is in view.
     */
    private void refreshChart(BarData barData) {
        mBarChart .setData(barData);
        // Pinch, drag and scale are enabled only when the data has at least one data set.
        boolean noDataFlag = barData.getDataSets().isEmpty()?false:true;
        mBarChart .setPinchZoom(noDataFlag);
        mBarChart .setDragEnabled(noDataFlag);
        mBarChart .setScaleEnabled(noDataFlag);
        mBarChart .invalidate();
        Matrix m = new Matrix();
        // Stretches the x axis by a factor of 1.1, so the chart opens slightly zoomed and can be
        // dragged sideways. refresh applies this matrix to the viewport.
        m.postScale(1.1f, 1);
        mBarChart .getViewPortHandler().refresh(m, mBarChart , false);
        mBarChart .animateY(2000);
        // Scrolls to the last label so the most recent period is visible. With 7 labels it moves
        // to index 6.
        if(null!=barData&&barData.getXValCount()>0) {
            mBarChart.moveViewToX(barData.getXValCount() - 1);
        }
    }


    //在当前页面弹出事项筛选框
    private void showMenuPop(View imageButton) {
        //事项筛选时处理弹出框
        int x = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.eventmenu_width), getResources().getDisplayMetrics());
        int y = 260;
        List<PopupMenuItem> items = new ArrayList<PopupMenuItem>();
        items.add(new PopupMenuItem("ry", R.drawable.event_share,"按人员选择",0));
        items.add(new PopupMenuItem("bm",R.drawable.event_share,"按部门选择",0));
        PopupMenu popupmenu = new PopupMenu();
        popupmenu.showPopupWindow(DailyCountActivity.this, imageButton, x, y, 1, items, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (items.get(position).no.equals("ry")){
                    Intent intent = new Intent();
                    intent.setClass(DailyCountActivity.this, SelectForeignActivity.class);
                    intent.putExtra("title","选择人员");
                    intent.putExtra("request_action","getFilterUserList");
                    ArrayList<TwoInfo1> request_params = new ArrayList<TwoInfo1>();
                    request_params.add(new TwoInfo1("userid", app.getUserId_2()));
                    request_params.add(new TwoInfo1("orgno", app.getOrgNo()));
                    request_params.add(new TwoInfo1("page", "0"));
                    request_params.add(new TwoInfo1("limit", "15"));
                    intent.putExtra("rows", "rows");
                    ArrayList<TwoInfo1> response_params = new ArrayList<TwoInfo1>();
                    response_params.add(new TwoInfo1("no","id"));
                    response_params.add(new TwoInfo1("name", "name"));
                    intent.putParcelableArrayListExtra("response_params", response_params);
                    intent.putParcelableArrayListExtra("request_params", request_params);
                    startActivityForResult(intent, REQUEST_PROJECT);
                }else if(items.get(position).no.equals("bm")){
                    Intent intent = new Intent();
                    intent.setClass(DailyCountActivity.this, SelectForeignActivity.class);
                    intent.putExtra("title","选择部门");
                    intent.putExtra("request_action","getFilterCstList");
                    ArrayList<TwoInfo1> request_params = new ArrayList<TwoInfo1>();
                    request_params.add(new TwoInfo1("userid", app.getUserId_2()));
                    request_params.add(new TwoInfo1("orgno", app.getOrgNo()));
                    request_params.add(new TwoInfo1("page", "0"));
                    request_params.add(new TwoInfo1("limit", "15"));
                    intent.putExtra("rows", "rows");
                    ArrayList<TwoInfo1> response_params = new ArrayList<TwoInfo1>();
                    response_params.add(new TwoInfo1("no","id"));
                    response_params.add(new TwoInfo1("name", "name"));
                    intent.putParcelableArrayListExtra("response_params", response_params);
                    intent.putParcelableArrayListExtra("request_params", request_params);
                    startActivityForResult(intent, REQUEST_PROJECT);
                }
            }
        });
    }
    private static final int REQUEST_CUSTOMER = 0;
    /**
     * Request code used when opening the search screen; onActivityResult does not check the
     * request code.
     */
    private static final int REQUEST_PROJECT = 0;

    //筛选条件返回后按新的部门和日期重新查询
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search, or one without data, keeps the current department and date and sends
        // no request.
        if(Activity.RESULT_OK==resultCode&&null!=data){
            // An absent extra yields null, which then replaces the current value.
            cstno = data.getStringExtra("cstno");
            date = data.getStringExtra("date");
            getAnalysisInfo();
        }
    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {
        // Only logs the tapped bar's x index; selection changes nothing else on screen.
        int index = entry.getXIndex();
        System.out.println("select index is "+index);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab sets type, shows the stored title and label, makes only its own pie layout
        // visible, and rebuilds the bar chart from the cached series. No request is sent here.
        switch (checkedId) {
            case R.id.month:
                type = "YB";
                daily_count_title.setText(monthDailytitle);
                daily_tijiao.setText("月报提交率");
                dailymonth_count_piechart_layout.setVisibility(View.VISIBLE);
                dailyday_count_piechart_layout.setVisibility(View.GONE);
                dailyweek_count_piechart_layout.setVisibility(View.GONE);
                refreshChart(generateBarData(xMonthVals, yMonthVals));
                break;
            case R.id.daily:
                type = "RB";
                daily_count_title.setText(dayDailytitle);
                daily_tijiao.setText("日报提交率");
                dailyday_count_piechart_layout.setVisibility(View.VISIBLE);
                dailyweek_count_piechart_layout.setVisibility(View.GONE);
                dailymonth_count_piechart_layout.setVisibility(View.GONE);
                refreshChart(generateBarData(xDayVals, yDayVals));
                break;

            case R.id.week:
                type = "ZB";
                daily_count_title.setText(weekDailytitle);
                daily_tijiao.setText("周报提交率");
                dailyweek_count_piechart_layout.setVisibility(View.VISIBLE);
                dailyday_count_piechart_layout.setVisibility(View.GONE);
                dailymonth_count_piechart_layout.setVisibility(View.GONE);
                refreshChart(generateBarData(xWeekVals, yWeekVals));
                break;
            default:
                break;
        }
    }

    /**
     * Takes "day", "week" or "month", which differ from the "RB"/"ZB"/"YB" tab codes, and writes
     * one period's summary into its text views.
     */
    private void fillAnalysisinfo(String typ,DailyAnalysisInfoBean  infoBean){
        if("day".equals(typ)){
            daily_today_date.setText(infoBean.date);
            daily_today_tijiaolv1.setText(infoBean.rate+"%");
            daily_today_done1.setText(infoBean.done);
            // The count not yet submitted is total minus done; total "12" and done "9" give "3". A
            // non-integer string throws NumberFormatException, which the catch in
            // parseAnalysisInfoResponse absorbs.
            daily_today_todo1.setText((Integer.valueOf(infoBean.total)-Integer.valueOf(infoBean.done))+"");
        }else if("week".equals(typ)){
            daily_week_date.setText(infoBean.date);
            daily_week_tijiaolv1.setText(infoBean.rate+"%");
            daily_week_done1.setText(infoBean.done);
            daily_week_todo1.setText((Integer.valueOf(infoBean.total)-Integer.valueOf(infoBean.done))+"");
        }else if("month".equals(typ)){
            daily_month_date.setText(infoBean.date);
            daily_month_tijiaolv1.setText(infoBean.rate+"%");
            daily_month_done1.setText(infoBean.done);
            daily_month_todo1.setText((Integer.valueOf(infoBean.total)-Integer.valueOf(infoBean.done))+"");
        }
    }


    //统计分析
    private void getAnalysisInfo() {
        // Cancels a still-visible failure toast from an earlier request before starting a new one.
        if (myToast != null) {
            myToast.cancel();
        }
        // The progress dialog is created once and reused on every request; both callbacks dismiss
        // it.
        if(null==progressDialog){
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        // Starts from the app's base request parameters and adds the department and date fields.
        RequestParams params = app.getParams_2();
        params.addBodyParameter("cstno",cstno);
        params.addBodyParameter("date", date);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getAnalysisInfo"),params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        Log.e(TAG, "response = " + responseInfo.result);
                        // The raw body goes to parseAnalysisInfoResponse, which rebuilds every
                        // series and chart.
                        parseAnalysisInfoResponse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        // The toast is kept in myToast so the next request can cancel it.
                        myToast = Toast.makeText(DailyCountActivity.this,
                                "请求服务器失败", Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }


    private void parseAnalysisInfoResponse(String result) {
        // An empty body leaves the cached series and charts from the previous reply untouched.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // Clears every series before parsing, so a new reply replaces the old data rather than
        // appending to it.
        xDayVals.clear();
        xWeekVals.clear();
        xMonthVals.clear();
        yDayVals.clear();
        yWeekVals.clear();
        yMonthVals.clear();
        dayValues.clear();
        WeekValues.clear();
        MonthValues.clear();
        try {
            // Sections are parsed in the order day, week, month. A missing section makes
            // getJSONObject throw, and every later section then stays empty after the clear.
            JSONObject jsonObject = new JSONObject(result);
            JSONObject  infoObject = jsonObject.getJSONObject("day");
            dayDailytitle = infoObject.optString("title");
            // optJSONArray returns null when "rows" is absent; the length() call then throws, and
            // the catch below absorbs it.
            JSONArray jsonArray = infoObject.optJSONArray("rows");
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject itemObject = jsonArray.getJSONObject(j);
                DailyAnalysisInfoBean infoBean = new DailyAnalysisInfoBean();
                infoBean.total = itemObject.optString("total");
                infoBean.done = itemObject.optString("done");
                infoBean.rate = itemObject.optString("rate");
                infoBean.index = itemObject.optString("index");
                infoBean.date = itemObject.optString("date");
                infoBean.current = itemObject.optString("current");

                xDayVals.add(infoBean.index);
                // Builds a two-part stack at x index j; done "9" and total "12" give [9, 3].
                // optString returns "" for a missing field, and Float.valueOf throws on that,
                // ending the parse.
                yDayVals.add(new BarEntry(new float[]{Float.valueOf(infoBean.done),Float.valueOf(infoBean.total)-Float.valueOf(infoBean.done)},j));
                rows.add(infoBean);

                // The row flagged current "1" feeds both the pie chart and the summary text for
                // this period.
                if(infoBean.current.equals("1")){
                    // Rate "75" yields slices 75 and 25 at indices 0 and 1. These indices match
                    // the blue and grey colours set in getPieData.
                    dayValues.add(new Entry(Float.valueOf(infoBean.rate), 0));
                    dayValues.add(new Entry(100f-Float.valueOf(infoBean.rate), 1));
                    // The count 2 gives one empty label for each of the two slices.
                    showChart(dayPieChart, getPieData(2,dayValues), infoBean.rate);
                    fillAnalysisinfo("day",infoBean);
                }
            }


            // The week section follows the same steps as the day section, filling the week lists
            // and the week pie chart.
            infoObject = jsonObject.getJSONObject("week");
            weekDailytitle = infoObject.optString("title");
            jsonArray = infoObject.optJSONArray("rows");
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject itemObject = jsonArray.getJSONObject(j);
                DailyAnalysisInfoBean infoBean = new DailyAnalysisInfoBean();
                infoBean.total = itemObject.optString("total");
                infoBean.done = itemObject.optString("done");
                infoBean.rate = itemObject.optString("rate");
                infoBean.index = itemObject.optString("index");
                infoBean.date = itemObject.optString("date");
                infoBean.current = itemObject.optString("current");

                xWeekVals.add(infoBean.index);
                yWeekVals.add(new BarEntry(new float[]{Float.valueOf(infoBean.done),Float.valueOf(infoBean.total)-Float.valueOf(infoBean.done)},j));
                rows.add(infoBean);

                if(infoBean.current.equals("1")){
                    WeekValues.add(new Entry(Float.valueOf(infoBean.rate), 0));
                    WeekValues.add(new Entry(100f-Float.valueOf(infoBean.rate), 1));
                    showChart(weekPieChart, getPieData(2, WeekValues), infoBean.rate);
                    fillAnalysisinfo("week",infoBean);
                }
            }

            // The month section repeats the same steps for the month lists and the month pie
            // chart.
            infoObject = jsonObject.getJSONObject("month");
            monthDailytitle = infoObject.optString("title");
            jsonArray = infoObject.optJSONArray("rows");
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject itemObject = jsonArray.getJSONObject(j);
                DailyAnalysisInfoBean infoBean = new DailyAnalysisInfoBean();
                infoBean.total = itemObject.optString("total");
                infoBean.done = itemObject.optString("done");
                infoBean.rate = itemObject.optString("rate");
                infoBean.index = itemObject.optString("index");
                infoBean.date = itemObject.optString("date");
                infoBean.current = itemObject.optString("current");

                xMonthVals.add(infoBean.index);
                yMonthVals.add(new BarEntry(new float[]{Float.valueOf(infoBean.done),Float.valueOf(infoBean.total)-Float.valueOf(infoBean.done)},j));
                rows.add(infoBean);

                if(infoBean.current.equals("1")){
                    MonthValues.add(new Entry(Float.valueOf(infoBean.rate), 0));
                    MonthValues.add(new Entry(100f-Float.valueOf(infoBean.rate), 1));
                    showChart(monthPieChart, getPieData(2, MonthValues), infoBean.rate);
                    fillAnalysisinfo("month",infoBean);
                }
            }


        }catch (Exception e){
            // A parse failure is only printed. Any series already filled stay in place, and the
            // finally block still draws them.
            e.printStackTrace();
        }finally {
            // Whatever parsed, the bar chart and title are redrawn for the tab recorded in type.
            if(type.equals("RB")){
                daily_count_title.setText(dayDailytitle);
                refreshChart(generateBarData(xDayVals, yDayVals));
            }
            if(type.equals("ZB")) {
                daily_count_title.setText(weekDailytitle);
                refreshChart(generateBarData(xWeekVals, yWeekVals));
            }
            if(type.equals("YB")) {
                daily_count_title.setText(monthDailytitle);
                refreshChart(generateBarData(xMonthVals, yMonthVals));
            }

        }
    }

    //显示饼图
    private void showChart(PieChart pieChart, PieData pieData,String text) {
        // A 60 percent hole inside a 64 percent translucent ring gives a donut, with the rate
        // printed in the middle.
        pieChart.setHoleColorTransparent(true);
        pieChart.setHoleRadius(60f);  //半径
        pieChart.setTransparentCircleRadius(64f);
        pieChart.setDescription("");
        pieChart.setDrawCenterText(true);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setRotationAngle(90); // 初始旋转角度
        pieChart.setRotationEnabled(true); // 可以手动旋转
        // Slices are drawn as shares of their sum; the rate and its remainder add to 100, so the
        // arcs match the rate.
        pieChart.setUsePercentValues(true); //显示成百分比
        // Shows the raw rate string with a percent sign, so rate "75" reads "75%".
        pieChart.setCenterText(text+"%");
        pieChart.setCenterTextSize(18);
        pieChart.setCenterTextColor(getResources().getColor(R.color.event_detail_dot_deepblue));
        //设置数据
        pieChart.setData(pieData);
        Legend mLegend = pieChart.getLegend(); //设置比例图
        mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        mLegend.setXEntrySpace(7f);
        mLegend.setYEntrySpace(5f);
        // The legend is disabled, so its position and spacing have no visible effect.
        mLegend.setEnabled(false);
        pieChart.animateXY(1000, 1000);  //设置动画
    }

    /**
     * Builds a pie data set from the given entries, with count empty labels so no slice text is
     * drawn.
     */
    private PieData getPieData(int count,List<Entry> yValues) {
        ArrayList<String> xValues = new ArrayList<String>();  //xVals用来表示每个饼块上的内容
        for (int i = 0; i < count; i++) {
            xValues.add("");
        }
        //y轴的集合
        PieDataSet pieDataSet = new PieDataSet(yValues, "");
        pieDataSet.setSliceSpace(0f); //设置个饼状图之间的距离
        pieDataSet.setDrawValues(false);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // Blue marks slice 0, the submitted rate, and grey marks slice 1, the remainder.
        colors.add(Color.rgb(57,135,230));
        colors.add(Color.rgb(205, 205, 205));
        pieDataSet.setColors(colors);

        // Converts 2 dp to pixels, because densityDpi / 160 is the display density. At 480 dpi
        // this gives 2 × 3 = 6 px of outward shift for a selected slice.
        float px = 2 * (getResources().getDisplayMetrics().densityDpi / 160f);
        pieDataSet.setSelectionShift(px); // 选中态多出的长度

        return new PieData(xValues, pieDataSet);
    }
}
