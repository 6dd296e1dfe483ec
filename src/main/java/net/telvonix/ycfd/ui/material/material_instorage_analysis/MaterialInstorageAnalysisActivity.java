/*
 * Fetches the inbound-amount analysis for the current organisation and shows three totals, a line
 * chart of this year's monthly amounts and a horizontal bar chart comparing this year with last
 * year month by month. onCreate binds the views, configures both charts before any data exists,
 * and then starts the request. initData posts "getPoprcmstAnalyse" with the org number and parses
 * the reply into bean. Only after that does it build chart data through getData and getData2. The
 * progress dialog stays up from the post until the callback finishes.
 */
package net.telvonix.ycfd.ui.material.material_instorage_analysis;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.mikephil.charting.charts.HorizontalBarChart;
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

public class MaterialInstorageAnalysisActivity extends BaseActivity {

    private TextView drrkamt, byljamt, blljamt;//入库金额
    private LineChart mLineChart;
    private HorizontalBarChart mBarChart;
    private Typeface lightTf;
    private Typeface regularTf;
    /**
     * Created on first use in initData and dismissed at the end of the callback whatever the reply
     * was.
     */
    private CustomProgressDialog progressDialog;

    /**
     * Stays null until a successful reply is parsed; getData and getData2 read it, so they may
     * only run after that point.
     */
    private InStorageAnalysisDataBean bean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_instorage_analysis);

        initView();
        initChart();
        initData();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("入库分析");

        drrkamt = (TextView) findViewById(R.id.activity_material_instorage_analysis_drrkamt);
        byljamt = (TextView) findViewById(R.id.activity_material_instorage_analysis_byljamt);
        blljamt = (TextView) findViewById(R.id.activity_material_instorage_analysis_blljamt);
        mLineChart = (LineChart) findViewById(R.id.activity_material_instorage_analysis_mLineChart);

        mBarChart = (HorizontalBarChart) findViewById(R.id.activity_material_instorage_analysis_mBarChart);
    }

    private void initChart() {
        //不显示描述文字
        mLineChart.setDescription("");
        mLineChart.setHighlightEnabled(false);
        mLineChart.setDrawGridBackground(false);

        mLineChart.animateX(3000);

        lightTf = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");

        Legend l = mLineChart.getLegend();
        l.setTypeface(lightTf);

        //Y轴
        YAxis leftAxis = mLineChart.getAxisLeft();
        //是否从0开始
        leftAxis.setStartAtZero(false);
        leftAxis.setTypeface(lightTf);
        // Left axis floor is 0, and the right axis is pinned to the range 0 to 0 by setting both
        // max and min to zero.
        leftAxis.setAxisMinValue(0);
        YAxis rightAxis = mLineChart.getAxisRight();
        rightAxis.setAxisMaxValue(0f);
        rightAxis.setAxisMinValue(0f);


        //X轴
        XAxis xLabels = mLineChart.getXAxis();
        xLabels.setEnabled(false);

        // getXAxis returns the same object as xLabels, so this setEnabled(true) overrides the
        // setEnabled(false) above and the axis ends up shown.
        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setEnabled(true);
        //X 的位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(regularTf);
        //是否绘制网格线
        xAxis.setDrawGridLines(false);

        xAxis.setSpaceBetweenLabels(2);

        //horizontal Bar Chart
        mBarChart.setDrawValueAboveBar(true);
        mBarChart.setDescription("");
        mBarChart.setNoDataTextDescription("当前没有展示的数据");
        mBarChart.setDrawBarShadow(false);
        mBarChart.setDrawGridBackground(false);
        mBarChart.setDoubleTapToZoomEnabled(false);
        mBarChart.setMaxVisibleValueCount(60);
        mBarChart.setPinchZoom(false);
        mBarChart.getAxisLeft().setEnabled(false);//Y 轴是否显示

        XAxis xAxis2 = mBarChart.getXAxis();
        xAxis2.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis2.setTypeface(regularTf);
        xAxis2.setDrawGridLines(false);
        xAxis2.setSpaceBetweenLabels(2);

        YAxis rightAxis2 = mBarChart.getAxisRight();
        rightAxis2.setSpaceTop(15f);
        rightAxis2.setTypeface(regularTf);
        rightAxis2.setDrawGridLines(true);
        //坐标轴数值格式
        rightAxis2.setValueFormatter(xValueFormatter);

        //不显示图例
        mBarChart.getLegend().setEnabled(false);


    }

    //柱状图坐标轴数值格式，取整显示
    ValueFormatter xValueFormatter = new ValueFormatter() {
        @Override
        public String getFormattedValue(float v) {
            return String.format("%.0f", v);
        }
    };

    //柱状图数值格式，取整显示
    ValueFormatter yValueFormatter = new ValueFormatter() {
        @Override
        public String getFormattedValue(float v) {
            // Same rounding for the value text drawn on each bar, so 980.4 shows as "980".
            return String.format("%.0f", v);
        }
    };

    private void initData() {
        if(progressDialog==null){
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在加载数据...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                // A null result skips straight to closing the progress dialog, leaving totals and
                // charts empty.
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A "result" of "1" is treated as failure: the reply's msg is shown in a
                        // dialog and nothing is filled. Any other value, including a missing key
                        // (optString gives ""), takes the success path.
                        if ("1".equals(jsonObject.optString("result"))) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MaterialInstorageAnalysisActivity.this);
                            builder.setTitle("错误信息");
                            builder.setMessage(jsonObject.optString("msg"));
                            builder.setNeutralButton("确定",null);
                            builder.create().show();

                        } else {
                            // The whole reply is mapped onto bean, so the totals and monthly lists
                            // are read from the same top-level object that carries result. Each
                            // total gets 元 appended, so a missing total would show as "null元".
                            bean = JSON.parseObject(result, InStorageAnalysisDataBean.class);
                            drrkamt.setText(bean.getDrrkamt()+"元");
                            byljamt.setText(bean.getByljamt()+"元");
                            blljamt.setText(bean.getBlljamt()+"元");

                            mLineChart.setData(getData());

                            mBarChart.setData(getData2());
                            mBarChart.invalidate();
                            mBarChart.animateY(2000);
                        }
                    } catch (Exception e) {
                        // JSON errors, a missing list or a non-numeric amount end up here and are
                        // only printed; dismiss below still runs because it sits outside the try.
                        e.printStackTrace();
                    }
                }
                progressDialog.dismiss();
            }
        }.post("getPoprcmstAnalyse",params);
    }

    private LineData getData() {
        // Loaded here for the chart value text; this runs only after a successful reply.
        regularTf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
        ArrayList<Entry> entries1 = new ArrayList<Entry>();
        ArrayList<String> xValue = new ArrayList<String>();
        // Each month's x index is its position in thisyear, and its label sits at the same index
        // in xValue. For example, a first entry with jeamt "1500.5" becomes a point of 1500.5 at x
        // index 0.
        for (int i = 0; i < bean.getThisyear().size(); i++) {
            InStorageAnalysistItem item = bean.getThisyear().get(i);
            entries1.add(new Entry(Float.valueOf(item.getJeamt()), i));
            xValue.add(item.getYearmoth());
        }

        LineDataSet ds1 = new LineDataSet(entries1, "本期");
        ds1.setLineWidth(1f);
        ds1.setDrawCircles(true);
        ds1.setDrawValues(true);
        ds1.setColor(Color.RED);
        sets.add(ds1);


        // Draws the line as a smoothed curve; the low intensity of 0.1 keeps it close to the
        // straight segments.
        ds1.setDrawCubic(true);
        ds1.setCubicIntensity(0.1f);

        LineData data = new LineData(xValue, sets);
        data.setValueTypeface(regularTf);

        return data;

    }

    private BarData getData2() {
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
        // Only months present in both lists are drawn. If thisyear has 5 entries and lastyear 12,
        // there are 5 bar pairs, labelled with lastyear's first five months.
        for (int i = 0; i < Math.min(bean.getLastyear().size(), bean.getThisyear().size()); i++) { // 两年都有的月份
            xVals.add(bean.getLastyear().get(i).getYearmoth());
            yVals.add(new BarEntry(Float.valueOf(bean.getThisyear().get(i).getJeamt()), i));
            yVals2.add(new BarEntry(Float.valueOf(bean.getLastyear().get(i).getJeamt()), i));
        }

        // set1 holds this year's amounts and set2 last year's; both carry the label "DataSet 1",
        // which stays hidden because the legend is disabled.
        BarDataSet set1 = new BarDataSet(yVals, "DataSet 1");
        //设置柱间距
        set1.setBarSpacePercent(25f);
        // The default colour list is cleared first so that each set is drawn in the single colour
        // added next.
        set1.getColors().clear();
        set1.addColor(getResources().getColor(R.color.instoanalysis_color5));
        BarDataSet set2 = new BarDataSet(yVals2, "DataSet 1");
        set2.setBarSpacePercent(25f);
        set2.getColors().clear();
        set2.addColor(getResources().getColor(R.color.instoanalysis_color1));
        //创建一个新的数据集合，用来添加Data集合
        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1);
        dataSets.add(set2);

        // The two sets share one x-label list, so each month gets a pair of bars: this year's next
        // to last year's.
        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(10f);
        data.setValueFormatter(yValueFormatter);
        return data;
    }
}
