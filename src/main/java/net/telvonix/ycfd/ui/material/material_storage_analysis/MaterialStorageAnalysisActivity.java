/*
 * Builds an inventory analysis screen from one "getWhildmstAnalyse" post: a current stock amount,
 * a line chart of amounts per period (MPAndroidChart) and a pie chart of category shares
 * (AChartEngine). onCreate finds the views, builds both charts empty, then requests data. The
 * response callback writes into those charts, so they must exist before it runs. The parsed
 * response is kept in the bean field, which getData and buildCategoryDataset both read. The two
 * radio buttons switch the "flag" parameter between "0" and "1" and request again, and the reply
 * replaces both charts' contents.
 */
package net.telvonix.ycfd.ui.material.material_storage_analysis;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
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

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物资仓库分析
 */

public class MaterialStorageAnalysisActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Each radio button picks the flag value sent with the next request; see onClick.
     */
    private RadioButton radio_left,radio_right;
    private LineChart mLineChart;
    private FrameLayout mPieContainer;
    private TextView dqkcamt;
    private CustomProgressDialog progressDialog;
    /**
     * Holds the last parsed response and stays null until the first reply. getData and
     * buildCategoryDataset read its lists, so they are called only after a "0" result has filled
     * them.
     */
    private StorageAnalysisDataBean bean=null;
    /**
     * The pie's renderer, series and view are created once in initChart and reused;
     * buildCategoryDataset refills them in place instead of building a new view.
     */
    private DefaultRenderer renderer;
    private CategorySeries dataset;
    private GraphicalView graphicalView;
    /**
     * Pie slice colours as resource ids, used in turn by slice index modulo 7.
     */
    private final int[]  colors={R.color.instoanalysis_color0,R.color.instoanalysis_color1,R.color.instoanalysis_color2,R.color.instoanalysis_color3,R.color.instoanalysis_color4,R.color.instoanalysis_color5,R.color.instoanalysis_color6};
    /**
     * Sent as the "flag" body parameter: "0" at start and after the left radio, "1" after the
     * right radio.
     */
    private String type="0";

    private Typeface lightTf,regularTf;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_storage_analysis);
        initView();
        initChart();
        initData();
    }
    private void initView(){
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("库存分析");
        radio_left=(RadioButton)findViewById(R.id.activity_material_storage_analysis_radio_left);
        radio_right=(RadioButton)findViewById(R.id.activity_material_storage_analysis_radio_right);
        radio_left.setOnClickListener(this);
        radio_right.setOnClickListener(this);
        dqkcamt=(TextView)findViewById(R.id.activity_material_storage_analysis_dqkcamt);
        mLineChart=(LineChart)findViewById(R.id.activity_material_storage_analysis_mLineChart);
    }
    private void initChart(){
        mLineChart.setDescription("");
        mLineChart.setHighlightEnabled(false);
        mLineChart.setDrawGridBackground(false);
        mLineChart.animateX(3000);
        lightTf = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");
        regularTf= Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");;
        Legend l = mLineChart.getLegend();
        l.setTypeface(lightTf);
        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.setTypeface(lightTf);
        // With the minimum pinned at 0, the left axis never starts below zero, even when every
        // amount is large.
        leftAxis.setStartAtZero(false);
        leftAxis.setAxisMinValue(0f);
        YAxis rightAxis = mLineChart.getAxisRight();
        rightAxis.setAxisMaxValue(0f);
        rightAxis.setAxisMinValue(0f);
        mLineChart.getXAxis().setEnabled(false);
        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(regularTf);
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(2);

        //图表2
        dataset = new CategorySeries(
                "仓库比例");
        renderer = buildCategoryRenderer();
        // The pie view is attached with an empty series; slices appear only after
        // buildCategoryDataset fills the series and invalidates this view.
        graphicalView=ChartFactory.getPieChartView(MaterialStorageAnalysisActivity.this,dataset,renderer);
        mPieContainer=(FrameLayout)findViewById(R.id.activity_material_storage_analysis_mPieContainer);
        mPieContainer.setBackgroundColor(Color.WHITE);
        mPieContainer.addView(graphicalView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }
    private void initData(){
        // The dialog is created on the first call and reused by every later radio click.
        if (progressDialog==null){
            progressDialog=new CustomProgressDialog(this);

        }
        progressDialog.show("正在加载数据...");
        RequestParams params=new RequestParams();
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("flag",type);
        NetRequestUtil netRequestUtil=new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                // A null result skips all updates, but the dialog is still dismissed below.
                if (result!=null) {
                    bean = parseToStoreAnalysisData(result);
                    // "1" shows the server's msg in a dialog and "0" updates the amount and both
                    // charts. Any other value, including null from an unparsable body, only
                    // dismisses the dialog.
                    if ("1".equals(bean.getResult())){
                        AlertDialog.Builder builder=new AlertDialog.Builder(MaterialStorageAnalysisActivity.this);
                        builder.setTitle("错误信息");
                        builder.setMessage(bean.getMsg());
                        builder.setNeutralButton("确定",null);
                        builder.create().show();
                    }else if ("0".equals(bean.getResult())){
                        dqkcamt.setText(bean.getDqkcamt()+"元");
                        mLineChart.setData(getData());
                        // This runs after setData so both charts take the same response; the pie
                        // redraws itself through invalidate inside buildCategoryDataset.
                        buildCategoryDataset();
                    }
                }
                progressDialog.dismiss();
            }
        };
        netRequestUtil.post("getWhildmstAnalyse",params);
    }
    /**
     * optString turns missing keys into empty strings. The two lists are built only on a "0"
     * result and otherwise stay null. If the body is not JSON, the constructor throws, the
     * exception is caught, and a bean with all fields null is returned.
     */
    private StorageAnalysisDataBean parseToStoreAnalysisData(String result){
        StorageAnalysisDataBean bean=new StorageAnalysisDataBean();
        try {
            JSONObject jsonObject=new JSONObject(result);
            bean.setResult(jsonObject.optString("result"));
            bean.setMsg(jsonObject.optString("msg"));
            bean.setDqkcamt(jsonObject.optString("dqkcamt"));
            if ("0".equals(bean.getResult())){
                JSONArray jsonArray=jsonObject.optJSONArray("thisyear");
                bean.thisyear=new ArrayList<>();
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject2=jsonArray.optJSONObject(i);
                    StorageAnalysisItem item=new StorageAnalysisItem();
                    item.yearmoth=jsonObject2.optString("yearmoth");
                    item.jeamt=jsonObject2.optString("jeamt");
                    bean.thisyear.add(item);
                }
                // The "sort" entries reuse StorageAnalysisItem: sortnam goes into yearmoth and
                // scale into jeamt, and they are stored in lastyear for the pie.
                jsonArray=jsonObject.optJSONArray("sort");
                bean.lastyear=new ArrayList<>();
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject2=jsonArray.optJSONObject(i);
                    StorageAnalysisItem item=new StorageAnalysisItem();
                    item.yearmoth=jsonObject2.optString("sortnam");
                    item.jeamt=jsonObject2.optString("scale");
                    bean.lastyear.add(item);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
    ValueFormatter xValueFormatter=new ValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
            return String.format("%.0f",value);
        }
    };
    ValueFormatter yValueFormatter=new ValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
            return String.format("%.0f",value);
        }
    };
    /**
     * Each thisyear item becomes an Entry whose y is jeamt parsed as a float and whose x is its
     * list index. Its yearmoth goes into xValue at the same index, so label i sits under point i.
     * For example, the item at index 2 with jeamt "12.5" becomes Entry(12.5, 2) labelled by its
     * own yearmoth.
     */
    private LineData getData() {

        ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
        ArrayList<Entry> entries = new ArrayList<Entry>();
        ArrayList<String> xValue = new ArrayList<String>();
        for (int i = 0; i < bean.thisyear.size(); i++) {
            StorageAnalysisItem item=bean.thisyear.get(i);
                entries.add(new Entry(Float.valueOf(item.jeamt),i));
                xValue.add(item.yearmoth);
        }
        LineDataSet ds1;
        ds1=new LineDataSet(entries,"本期");
        ds1.setLineWidth(1f);
        ds1.setDrawCircles(true);
        ds1.setColor(Color.RED);
        sets.add(ds1);
        // Cubic drawing with intensity 0.1 rounds the corners between points only slightly.
        ds1.setDrawCubic(true);
        ds1.setCubicIntensity(0.1f);
        ds1.setDrawValues(true);

        LineData data = new LineData(xValue, sets);
        data.setValueTypeface(regularTf);

        return data;
    }
    /**
     * The series and the renderers are cleared together and then added one pair per item, so slice
     * i always has renderer i. With nine categories, i=7 takes colors[0] and i=8 takes colors[1].
     */
    private void buildCategoryDataset() {
        dataset.clear();
        renderer.removeAllRenderers();
        for (int i=0;i<bean.lastyear.size();i++){
            StorageAnalysisItem item=bean.lastyear.get(i);
            dataset.add(item.yearmoth, Double.valueOf(item.jeamt));
            SimpleSeriesRenderer r = new SimpleSeriesRenderer();
            r.setColor(getResources().getColor(colors[i%7]));
            renderer.addSeriesRenderer(r);
        }
        renderer.setChartTitle(" ");
        // The existing view is only invalidated, because it already holds the refilled series and
        // renderer.
        graphicalView.invalidate();
    }
    /**
     * Values are drawn on the slices, and zoom and pan work by touch while the zoom buttons stay
     * hidden. AChartEngine reads the margins as top, left, bottom, right.
     */
    private DefaultRenderer buildCategoryRenderer() {
        DefaultRenderer renderer = new DefaultRenderer();
        renderer.setLegendTextSize(20);
        renderer.setZoomButtonsVisible(false);
        renderer.setZoomEnabled(true);
        renderer.setChartTitleTextSize(15);
        renderer.setChartTitle("");
        renderer.setLabelsTextSize(20);
        renderer.setLabelsColor(Color.BLACK);
        renderer.setPanEnabled(true);
        renderer.setDisplayValues(true);
        renderer.setClickEnabled(true);
        renderer.setMargins(new int[] {20, 30, 15, 0});
        return renderer;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_material_storage_analysis_radio_left:
                type="0";
                initData();
                break;
            case R.id.activity_material_storage_analysis_radio_right:
                type="1";
                initData();
                break;
        }
    }
}
