/*
 * Shows the task completion timeliness rate in detail, with two independent bar charts: one for a
 * selected month and one for a selected year. Each chart has its own Calendar that the prev/next
 * buttons move. Each move refreshes that section's title and next-button state, then calls
 * getTaskFinishRateList again. Month and year requests share the endpoint, org number and level,
 * and differ in the "type" flag and a period-end date. Both responses are parsed from a "rows"
 * array of date/value pairs, and the values are plotted as sent, without scaling.
 */
package net.telvonix.ycfd.ui.StatBoard;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Calendar;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据统计：任务完成及时率
 */
public class TaskCompleteRateActivity extends BaseActivity {

    /**
     * Month section: title text, previous/next buttons and chart.
     */
    private TextView monthDateText, prevMonth, nextMonth;
    private BarChart monthBarChart;

    private TextView yearDateText, prevYear, nextYear;

    private BarChart yearBarChart;

    /**
     * Progress dialog shared by the month and year loaders. It is created on first use.
     */
    private CustomProgressDialog customProgressDialog;

    /**
     * A snapshot of the moment the screen opened. The next buttons are only enabled while their
     * calendar is earlier than it.
     */
    private Calendar currentCalendar;
    private Calendar monthCalendar;
    private Calendar yearCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_complete_rate);

        initViews();
        // initEvents can run before the calendars exist, because the listeners only read them when
        // clicked, which is after onCreate finishes.
        initEvents();
        initChartSettings(monthBarChart);
        initChartSettings(yearBarChart);

        currentCalendar = Calendar.getInstance();
        // Clones let the month and year sections move independently without changing the reference
        // moment.
        monthCalendar = (Calendar) currentCalendar.clone();
        yearCalendar = (Calendar) currentCalendar.clone();

        refreshMonthUI();
        refreshYearUI();

        loadMonthData();
        loadYearData();
    }

    private void initViews() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("任务完成及时率");
        headerLayout.showLeftBackButton();

        monthDateText = (TextView) findViewById(R.id.activity_task_complete_month_date);
        prevMonth = (TextView) findViewById(R.id.activity_task_complete_month_prev);
        nextMonth = (TextView) findViewById(R.id.activity_task_complete_month_next);
        monthBarChart = (BarChart) findViewById(R.id.activity_task_complete_month_barChart);

        yearDateText = (TextView) findViewById(R.id.activity_task_complete_year_date);
        prevYear = (TextView) findViewById(R.id.activity_task_complete_year_prev);
        nextYear = (TextView) findViewById(R.id.activity_task_complete_year_next);
        yearBarChart = (BarChart) findViewById(R.id.activity_task_complete_year_barChart);
    }

    private void initEvents() {
        prevMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthCalendar.add(Calendar.MONTH, -1);
                refreshMonthUI();
                loadMonthData();
            }
        });
        nextMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthCalendar.add(Calendar.MONTH, 1);
                refreshMonthUI();
                loadMonthData();
            }
        });

        prevYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearCalendar.add(Calendar.YEAR, -1);
                refreshYearUI();
                loadYearData();
            }
        });
        nextYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearCalendar.add(Calendar.YEAR, 1);
                refreshYearUI();
                loadYearData();
            }
        });
    }

    /**
     * Unlike the dashboard card, these charts accept touch, drag and scale gestures, but pinch and
     * double-tap zoom stay off. Both y axes are hidden, so bar value labels carry the numbers.
     */
    private void initChartSettings(BarChart barChart) {
        barChart.setDrawValueAboveBar(true);
        barChart.setDescription("");
        barChart.setNoDataText("");
        barChart.setNoDataTextDescription("");
        barChart.setTouchEnabled(true);
        barChart.setDragEnabled(true);
        barChart.setScaleEnabled(true);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        barChart.setDrawBarShadow(false);
        barChart.setDoubleTapToZoomEnabled(false);

        /**********x轴设置**********/
        barChart.getXAxis().setEnabled(true);
        barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        barChart.getXAxis().setDrawGridLines(false);
        barChart.getXAxis().setDrawAxisLine(false);
        barChart.getXAxis().setTextColor(getResources().getColor(R.color.text_gray));
        barChart.getXAxis().setTextSize(13f);
        /**********左y轴设置*********/
        barChart.getAxisLeft().setEnabled(false);
        /**********右y轴设置*********/
        barChart.getAxisRight().setEnabled(false);
        Legend l = barChart.getLegend();
        l.setEnabled(false);
    }

    private void refreshMonthUI() {
        // Calendar.MONTH is zero-based, hence the +1 for display.
        String monthText = "(" + monthCalendar.get(Calendar.YEAR) + "年" + (monthCalendar.get(Calendar.MONTH) + 1) + "月)";
        monthDateText.setText(monthText);

        // compareTo compares full instants, not just months. At the opening month monthCalendar
        // equals currentCalendar, so the result is 0 and next is disabled. One month back, it is
        // earlier and next becomes enabled.
        if (monthCalendar.compareTo(currentCalendar) < 0) {
            nextMonth.setEnabled(true);
            nextMonth.setClickable(true);
        } else {
            nextMonth.setEnabled(false);
            nextMonth.setClickable(false);
        }
    }

    private void refreshYearUI() {
        String yearText = "(" + yearCalendar.get(Calendar.YEAR) + "年" + ")";
        yearDateText.setText(yearText);

        // Same rule per year: next is enabled only while the chosen year's instant is before the
        // opening moment.
        if (yearCalendar.compareTo(currentCalendar) < 0) {
            nextYear.setEnabled(true);
            nextYear.setClickable(true);
        } else {
            nextYear.setEnabled(false);
            nextYear.setClickable(false);
        }
    }

    private void loadMonthData() {
        if (customProgressDialog == null) {
            customProgressDialog = new CustomProgressDialog(this);
        }
        customProgressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        // The period is sent as the last day of the selected month, formatted by
        // DateFormatUtil.format.
        params.addBodyParameter("time", DateFormatUtil.format.format(getLastDayOfMonth(monthCalendar).getTime()));
        // type "0" selects the month list. loadYearData sends "1" to the same endpoint.
        params.addBodyParameter("type", "0");
        params.addBodyParameter("level", "0");
        params.addBodyParameter("no", App.ctx.getOrgNo());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getTaskFinishRateList"),
                params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                customProgressDialog.dismiss();
                // The dialog is dismissed before parsing, so a parse failure leaves the screen
                // without a spinner and with the previous chart data.
                parseMonthResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                customProgressDialog.dismiss();
                Toast.makeText(TaskCompleteRateActivity.this, "请求服务器失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadYearData() {
        if (customProgressDialog == null) {
            customProgressDialog = new CustomProgressDialog(this);
        }
        customProgressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        // The year period end is built directly as the selected year followed by "-12-31".
        params.addBodyParameter("time", yearCalendar.get(Calendar.YEAR) + "-12-31");
        params.addBodyParameter("type", "1");
        params.addBodyParameter("level", "0");
        params.addBodyParameter("no", App.ctx.getOrgNo());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getTaskFinishRateList"),
                params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                customProgressDialog.dismiss();
                parseYearResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                customProgressDialog.dismiss();
                Toast.makeText(TaskCompleteRateActivity.this, "请求服务器失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void parseMonthResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                ArrayList<String> xValues = new ArrayList<String>();
                ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();
                ArrayList<Integer> colors = new ArrayList<Integer>();
                JSONObject jsonObject = new JSONObject(result);
                // Each row supplies an x label from "date" and a bar height from "value". Bar
                // index i follows row order.
                JSONArray jsonArray = jsonObject.getJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    xValues.add(object.optString("date"));

                    // optString returns "" for a missing key. parseFloat then throws, and the
                    // whole chart update is abandoned in the catch below.
                    float value = Float.parseFloat(object.optString("value"));
                    BarEntry barEntry = new BarEntry(value, i);
                    yValues.add(barEntry);
                    colors.add(Color.parseColor("#EAA41F"));
                }

                // The dataset label is not shown on screen because the legend is disabled in
                // initChartSettings.
                BarDataSet barDataSet = new BarDataSet(yValues, "111");
                barDataSet.setColors(colors);
                barDataSet.setDrawValues(true);
                barDataSet.setValueTextColor(Color.parseColor("#F18A3F"));
                barDataSet.setValueTextSize(14f);
                barDataSet.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        // Zero bars get no label. Other values print as float text, so 85.5
                        // appears as "85.5".
                        return value == 0f ? "" : String.valueOf(value);
                    }
                });
                barDataSet.setBarSpacePercent(50f);
                monthBarChart.setData(new BarData(xValues, barDataSet));
                monthBarChart.animateY(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseYearResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                ArrayList<String> xValues = new ArrayList<String>();
                ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();
                ArrayList<Integer> colors = new ArrayList<Integer>();
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    xValues.add(object.optString("date"));

                    // Same parsing as the month chart, differing only in the bar and label
                    // colours.
                    float value = Float.parseFloat(object.optString("value"));
                    BarEntry barEntry = new BarEntry(value, i);
                    yValues.add(barEntry);
                    colors.add(Color.parseColor("#3399FE"));
                }

                BarDataSet barDataSet = new BarDataSet(yValues, "");
                barDataSet.setColors(colors);
                barDataSet.setDrawValues(true);
                barDataSet.setValueTextColor(Color.parseColor("#3399FE"));
                barDataSet.setValueTextSize(14f);
                barDataSet.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        return value == 0f ? "" : String.valueOf(value);
                    }
                });
                barDataSet.setBarSpacePercent(50f);
                yearBarChart.setData(new BarData(xValues, barDataSet));
                yearBarChart.animateY(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clones the calendar so the caller's monthCalendar is not moved. Example: from day 15 of a
     * 30-day month, +1 month gives day 15 of the next month, setting day 1 gives its first day,
     * and -1 day gives day 30 of the original month.
     */
    private Calendar getLastDayOfMonth(Calendar c) {  // 返回所在月的月末
        Calendar calendar = (Calendar) c.clone();
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.DATE, -1);
        return calendar;
    }
}
