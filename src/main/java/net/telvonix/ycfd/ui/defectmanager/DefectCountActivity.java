/*
 * Shows defect rectification completion statistics for a chosen period as a list and a bar chart,
 * and opens a detail search when a row's to-do cell or a bar is tapped. onCreate builds the views
 * and chart settings, then getCountInfo requests data for requestParam. Its callback passes the
 * response title and rows to updateView, which fills the adapter, rebuilds xVals and yVals and
 * redraws the chart. Changing the radio tab sets a new requestParam and repeats the request.
 * redirect reads rows and title from the last response, so a tapped index maps back to that same
 * response.
 */
package net.telvonix.ycfd.ui.defectmanager;

import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.http.entity.response.DefectAnalysisBean;
import net.telvonix.ycfd.http.entity.response.DefectCountInfo;
import net.telvonix.ycfd.http.util.parser.ParseCallback;
import net.telvonix.ycfd.http.util.request.DefectReqUtil;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.Utils;

/**
 * 缺陷统计
 *
 */
public class DefectCountActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener
        ,OnChartValueSelectedListener{

    private DefectCountAdapter adapter ;
    private ListView timeline_listview;
    private TextView dateTitle_tv;
    private BarChart mBarChart;

    private RadioGroup mTabGroup;
    /**
     * Period sent to getDefectCountInfo; starts as "today" and is replaced by onCheckedChanged.
     */
    private String requestParam = "today";
    private CustomProgressDialog progressDialog;

    /**
     * Reused lists that updateView clears and refills; bar i takes label xVals[i] and value
     * yVals[i], both built from rows[i].
     */
    private ArrayList<String> xVals = new ArrayList<>();
    private ArrayList<BarEntry> yVals = new ArrayList<>(); // y轴的数值
    /**
     * Last response rows; redirect indexes this list by list position or bar x-index, so both must
     * stay aligned with it.
     */
    private List<DefectAnalysisBean> rows = new ArrayList<>();
    /**
     * Last response title; redirect splits it on "~" into start and end dates.
     */
    private String title;
    private DefectReqUtil reqUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defect_count_layout);
        initView();
        // Runs after initView because the request callback writes into adapter, dateTitle_tv and
        // mBarChart.
        getCountInfo();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle(R.string.defect_count_title);
        headerLayout.showLeftBackButton();
        dateTitle_tv = (TextView) findViewById(R.id.defect_analysis_title);

        timeline_listview = (ListView) findViewById(R.id.defect_analysis_listview);
        mBarChart = (BarChart) findViewById(R.id.defect_analysis_column_chart);
        mTabGroup = (RadioGroup) findViewById(R.id.defect_analysis_radiogroup);

        initChartSettings();
        adapter = new DefectCountAdapter(this);
        adapter.setTodoClickListener(new DefectCountAdapter.OnTodoClickListener() {
            @Override
            public void onTodo(int pos) {
                redirect(pos);
            }
        });
        timeline_listview.setAdapter(adapter);
        // Placeholder built from the current date until updateView replaces it with the server
        // title.
        dateTitle_tv.setText("{" + DateFormatUtil.getNowDateHString() + "}缺陷整改完成率");
        // 添加监听
        mTabGroup.setOnCheckedChangeListener(this);
        mBarChart.setOnChartValueSelectedListener(this);
    }

    private void initChartSettings() {
        // 设置图表的一些属性，也可直接在XML里添加属性
        mBarChart.setDrawValueAboveBar(true);
        mBarChart.setY(20F);
        mBarChart.setDescription("");
        mBarChart.setNoDataText("");
        mBarChart.setNoDataTextDescription(getResources().getString(R.string.no_data));
        mBarChart.setDrawBarShadow(false);
        mBarChart.setDrawGridBackground(false);
        mBarChart.setDoubleTapToZoomEnabled(false);

        // The gradient spans 0 to 500 pixels vertically; with CLAMP, anything drawn below 500
        // keeps the end colour.
        Paint paint = mBarChart.getRenderer().getPaintRender();
        int height = 500;
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, height,
                getResources().getColor(R.color.tree_green),getResources().getColor(R.color.blue), Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);

        // 获取x轴显示
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(2);

        YAxis leftAxis = mBarChart.getAxisLeft();
        // Completion values reach 100 at most, so a maximum of 110 leaves 10 units above a full
        // bar.
        leftAxis.setAxisMaxValue(110);
        leftAxis.setSpaceTop(25f);
        leftAxis.setDrawGridLines(false);

        leftAxis.setValueFormatter(valueFormatter);

        mBarChart.getAxisRight().setEnabled(false);
        Legend l = mBarChart.getLegend();
        l.setEnabled(false);
    }

    //数字输出格式化
    static ValueFormatter valueFormatter=new ValueFormatter() {
        @Override
        public String getFormattedValue(float v) {
            // String.valueOf gives "100.0" for 100f, which becomes "100", while "87.5" is kept;
            // the int cast only runs when the fraction is zero, so nothing is truncated.
            String value=String.valueOf(v);
            if (value.endsWith(".00")||value.endsWith(".0")){
                value=String.valueOf((int)v);
            }
            return value;
        }
    };

    //文字输出格式化
    static ValueFormatter valueTextFormatter=new ValueFormatter() {
        @Override
        public String getFormattedValue(float v) {
            // Same trimming as valueFormatter plus a percent sign: 80f gives "80%" and 62.5f gives
            // "62.5%". refreshChart applies it to the bar value labels.
            String value=String.valueOf(v);
            if (value.endsWith(".00")||value.endsWith(".0")){
                value=String.valueOf((int)v);
            }
            return value+"%";
        }
    };

    private BarData generateBarData() {

        // Single unnamed data set built from yVals; the legend is disabled, so the empty label
        // never shows.
        BarDataSet set1 = new BarDataSet(yVals, "");
        // 设置x之间的间距
        set1.setBarSpacePercent(35f);

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(10f);

        return data;
    }

    private void refreshChart(BarData barData){
        mBarChart.setData(barData);
        boolean barVisible = !barData.getDataSets().isEmpty();
        ((BarData)mBarChart.getData()).setValueFormatter(valueTextFormatter);
        mBarChart.setPinchZoom(barVisible);
        mBarChart.setDragEnabled(barVisible);
        mBarChart.setScaleEnabled(barVisible);
        mBarChart.invalidate();
        // Replays the bars rising over 2000 ms on every refresh, including tab switches.
        mBarChart.animateY(2000);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int id) {
        // An unknown id leaves requestParam unchanged, but the request below still repeats.
        switch (id) {
            case R.id.defect_analysis_tab_today:
                requestParam = "today";
                break;
            case R.id.defect_analysis_tab_week:
                requestParam = "week";
                break;
            case R.id.defect_analysis_tab_month:
                requestParam = "month";
                break;
            case R.id.defect_analysis_tab_year:
                requestParam = "year";
                break;

            default:
                break;
        }
        getCountInfo();
    }

    @Override
    public void onValueSelected(Entry entry, int i, Highlight highlight) {
        // The x-index equals the row position because updateView creates each BarEntry with index
        // i.
        int index = entry.getXIndex();
        redirect(index);
    }

    @Override
    public void onNothingSelected() {

    }

    //获取缺陷分析详情
    private void getCountInfo() {
        // Created lazily once and reused for every later request.
        if (progressDialog == null){
            progressDialog = new CustomProgressDialog(this);
        }
        DefectReqUtil reqUtil= new DefectReqUtil();
        progressDialog.show();
        reqUtil.getDefectCountInfo(requestParam,new ParseCallback<DefectCountInfo>(){

            @Override
            public void complete(Exception e, DefectCountInfo countInfo) {
                // Dismissed on both outcomes, before the error check.
                progressDialog.dismiss();
                if (e != null){
                    Utils.showCustomToast(DefectCountActivity.this,e.getMessage());
                }else {
                    // On success countInfo is used directly, so a null response body would throw
                    // here.
                    updateView(countInfo.title,countInfo.rows);
                }
            }
        });
    }

    //刷新标题、列表和图表
    public void updateView(String title,List<DefectAnalysisBean> rows) {
        this.rows=rows;
        this.title = title;
        // The server title replaces the date placeholder set in initView.
        dateTitle_tv.setText("{"+title+"} 缺陷整改完成率");
        adapter.setList(rows);
        xVals.clear();
        yVals.clear();
        // Null rows leave the chart with an empty data set, and the adapter reports zero items.
        if (rows!=null){
            int count = rows.size();
            for (int i=0;i<count;i++){
                xVals.add(rows.get(i).getName());
                // A done value of "85.5%" becomes 85.5f. A value that is not numeric throws
                // NumberFormatException and stops the update before the chart refreshes.
                float pecent = Float.parseFloat(rows.get(i).getDone().replace("%",""));
                yVals.add(new BarEntry(pecent, i));
            }
        }
        refreshChart(generateBarData());
    }

    private void redirect(int position){
        DefectSearchParam param = new DefectSearchParam();
        // position comes from the list or the chart and indexes the rows of the last response.
        DefectAnalysisBean bean = rows.get(position);
        param.sklNo = bean.getNo();
        // For a title "a~b", begin is "a" and end is "b". Without "~", index 1 throws after
        // funDtmBeg is set, so only the end date stays unset. A null title throws before either is
        // set.
        try {
            param.funDtmBeg = title.split("~")[0];
            param.funDtmEnd = title.split("~")[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this,DefectResultActivity.class);
        intent.putExtra("param",param);
        startActivity(intent);
    }
}
