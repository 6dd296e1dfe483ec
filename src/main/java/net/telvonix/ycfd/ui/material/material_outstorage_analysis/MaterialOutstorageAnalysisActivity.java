/*
 * Shows the outbound-stock analysis screen. onCreate binds the views, sets up a line chart and a
 * bar chart, then posts the org number to the getWopismstAnalyse endpoint. The rendView callback
 * either shows the server's error message in a dialog or parses the reply into an
 * OutStorageAnalysisDataBean held in bean. getData and getData2 both read that shared bean to
 * build the monthly line series and the this-year versus last-year bar pairs, so they can only run
 * after bean has been assigned. A progress dialog covers the request and is dismissed on every
 * path through the callback.
 */
package net.telvonix.ycfd.ui.material.material_outstorage_analysis;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.dynamic2.NetRequestUtil;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;

import org.json.JSONObject;

/**
 * 出库分析
 */
public class MaterialOutstorageAnalysisActivity extends BaseActivity {
    private LineChart mLineChart;
    private Typeface lightTf;
    private TextView drrkamt;
    private TextView byljamt;
    private TextView blljamt;
    private BarChart mBarChart;
    private Typeface regularTf;
    private CustomProgressDialog progressDialog;
    /**
     * Stays null until a successful reply is parsed; getData and getData2 dereference it without
     * checking.
     */
    private OutStorageAnalysisDataBean bean = null;

    /**
     * The order matters: initView assigns the chart and TextView fields that initChart configures,
     * and initData runs last because its callback writes into those same views and charts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_outstorage_analysis);
        initView();
        initChart();
        initData();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("出库分析");
        drrkamt = (TextView) findViewById(R.id.activity_material_outstorage_analysis_drrkamt);
        byljamt = (TextView) findViewById(R.id.activity_material_outstorage_analysis_byljamt);
        blljamt = (TextView) findViewById(R.id.activity_material_outstorage_analysis_blljamt);
        mLineChart = (LineChart) findViewById(R.id.activity_material_outstorage_analysis_mLineChart);
        mBarChart = (BarChart) findViewById(R.id.activity_material_outstorage_analysis_mBarChart);
    }

    private void initChart() {
        // 没有描述
        mLineChart.setDescription("");

        mLineChart.setHighlightEnabled(false);// 禁止某一点选中特效
        mLineChart.setDrawGridBackground(false);//禁止网格背景色显示

        //设置动画
        mLineChart.animateX(3000);

        // The font file must be present in the app's assets, because the lookup happens here on
        // the UI thread during onCreate.
        lightTf = Typeface.createFromAsset(this.getAssets(), "OpenSans-Light.ttf");

        Legend l = mLineChart.getLegend();
        //图例文字样式
        l.setTypeface(lightTf);

        YAxis leftAxis = mLineChart.getAxisLeft();
        //坐标轴文字样式
        leftAxis.setTypeface(lightTf);
        // The left axis is fixed to start at 0, so amounts are measured from zero rather than from
        // the smallest value in the data.
        leftAxis.setStartAtZero(false);
        leftAxis.setAxisMinValue(0f);

        YAxis rightAxis = mLineChart.getAxisRight();
        rightAxis.setAxisMaxValue(0f);
        rightAxis.setAxisMinValue(0f);

        mLineChart.getXAxis().setEnabled(false);

        // The x axis is fetched again and re-enabled here, so it ends up drawn at the bottom
        // without grid lines.
        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(regularTf);
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(2);

        // Each bar shows its value as text above it, formatted by yValueFormatter in getData2.
        mBarChart.setDrawValueAboveBar(true);

        mBarChart.setDescription("");

        mBarChart.setNoDataTextDescription("当前没有展示的数据");

        mBarChart.setDrawBarShadow(false);

        mBarChart.setDrawGridBackground(false);

        // 取消双击放大
        mBarChart.setDoubleTapToZoomEnabled(false);
        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        mBarChart.setMaxVisibleValueCount(60);

        // 取消双指缩放
        mBarChart.setPinchZoom(false);

        // 设置右面图表坐标轴
        YAxis rightAxis2 = mBarChart.getAxisRight();
        rightAxis2.setEnabled(false);

        // 设置底部图表坐标轴显示
        XAxis xAxis2 = mBarChart.getXAxis();
        xAxis2.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis2.setTypeface(regularTf);
        xAxis2.setDrawGridLines(false);
        xAxis2.setSpaceBetweenLabels(2);

        YAxis leftAxis2 = mBarChart.getAxisLeft();
        leftAxis2.setSpaceTop(15f);
        leftAxis2.setTypeface(regularTf);
        leftAxis2.setDrawGridLines(true);
        // Left-axis labels are rounded to whole numbers, so a tick at 1234.6 reads "1235".
        leftAxis2.setValueFormatter(xValueFormatter);
        mBarChart.getLegend().setEnabled(false);
    }

    /**
     * Formats a value with no decimals using %.0f, which rounds half up; for example, 12.5 becomes
     * "13" and 12.4 becomes "12".
     */
    ValueFormatter xValueFormatter = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
            return String.format("%.0f", value);
        }
    };
    /**
     * Gives the same output as xValueFormatter, but it is applied to the bar value labels in
     * getData2 rather than to the axis.
     */
    ValueFormatter yValueFormatter = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
            return String.format("%.0f", value);
        }
    };

    /**
     * The dialog is created only once and reused on later calls. The request body carries only the
     * org number, so the server decides which period the summary covers.
     */
    private void initData() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在加载数据...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        new NetRequestUtil() {

            @Override
            public void rendView(String result) {
                // A null result skips parsing, but the dialog is still dismissed below.
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A "result" of "1" is treated as an error: its "msg" is shown in a dialog
                        // and the charts are left without data.
                        if ("1".equals(jsonObject.optString("result"))) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MaterialOutstorageAnalysisActivity.this);
                            builder.setTitle("错误信息");
                            builder.setMessage(jsonObject.optString("msg"));
                            builder.setNeutralButton("确定", null);
                            builder.create().show();
                        } else {
                            // fastjson matches the reply's keys to the bean's setters. The amounts
                            // are shown exactly as received with "元" appended, so "1200.50"
                            // displays as "1200.50元".
                            bean = JSON.parseObject(result, OutStorageAnalysisDataBean.class);
                            drrkamt.setText(bean.getDrrkamt()+"元");
                            byljamt.setText(bean.getByljamt()+"元");
                            blljamt.setText(bean.getBlljamt()+"元");
                            mLineChart.setData(getData());
                            mBarChart.setData(getData2());
                            mBarChart.invalidate();// 更新绘图
                            mBarChart.animateY(2000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                progressDialog.dismiss();
            }
        }.post("getWopismstAnalyse", params);
    }

    /**
     * Builds one point per thisyear item, using the list position as the x index, jeamt parsed as
     * a float as the y value, and yearmoth as the x label. For example, items with jeamt "350" and
     * "410" give Entry(350,0) and Entry(410,1). This method also loads the regular font used for
     * the value text.
     */
    private LineData getData() {
        regularTf = Typeface.createFromAsset(this.getAssets(), "OpenSans-Regular.ttf");
        ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
        ArrayList<Entry> values1 = new ArrayList<Entry>();
        ArrayList<String> xValue = new ArrayList<>();

        for (int i = 0; i < bean.getThisyear().size(); i++) {
            OutStorageAnalysisItem item = bean.getThisyear().get(i);
            // Float.valueOf throws on a null or non-numeric jeamt; the catch in rendView handles
            // it.
            values1.add(new Entry(Float.valueOf(item.getJeamt()), i));
            xValue.add(item.getYearmoth());
        }

        // This is a single red series labelled "本期", drawn as a smoothed cubic curve with
        // intensity 0.2, with point circles and value labels shown.
        LineDataSet d1 = new LineDataSet(values1, "本期");
        d1.setLineWidth(1f);// 线宽
        d1.setDrawCircles(true);// 是否显示点
        d1.setDrawValues(true);
        d1.setColor(0xffff0000);
        sets.add(d1);
        d1.setDrawCubic(true);// 圆弧状线
        d1.setCubicIntensity(0.2f);
        LineData data = new LineData(xValue, sets);
        data.setValueTypeface(regularTf);
        return data;
    }

    /**
     * Pairs this year's and last year's months by list position, not by label. The number of
     * groups is the shorter list's size: with 12 thisyear items and 9 lastyear items, only 9
     * groups are drawn, labelled with thisyear's yearmoth values.
     */
    private BarData getData2() {
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();// 第一个数组的值
        ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();//第二个数组的值

        for (int i = 0; i < Math.min(bean.getLastyear().size(), bean.getThisyear().size()); i++) { // 两年都有的月份
            //x数据为月份
            xVals.add(bean.getThisyear().get(i).getYearmoth());
            //本年该月的金额
            yVals.add(new BarEntry( Float.valueOf(bean.getThisyear().get(i).getJeamt()), i));
            //去年该月的金额
            yVals2.add(new BarEntry(Float.valueOf(bean.getLastyear().get(i).getJeamt()), i));
        }

        // Set1 holds this year's amounts. Clearing the default colours before addColor leaves
        // exactly one colour for every bar in the set.
        BarDataSet set1 = new BarDataSet(yVals, "DataSet 1");
        set1.setBarSpacePercent(25f);
        set1.getColors().clear();
        set1.addColor(getResources().getColor(R.color.instoanalysis_color5));

        BarDataSet set2 = new BarDataSet(yVals2, "DataSet 2");
        set2.setBarSpacePercent(25f);
        set2.getColors().clear();
        set2.addColor(getResources().getColor(R.color.instoanalysis_color1));
        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1);
        dataSets.add(set2);
        // With two data sets sharing the same x labels, the chart draws the two years side by side
        // at each month index.
        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(10f);

        data.setValueFormatter(yValueFormatter);
        return data;
    }

}
