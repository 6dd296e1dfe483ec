/*
 * Shows a donut chart and four count labels of project completion for the month or the year, and a
 * radio group switches between the two. onActivityCreated binds the views, attaches the listeners,
 * then posts one request. Its success callback fades the loading overlay, parses the reply into
 * monthValue and yearValue and draws the month set. The radio listener and the parser both feed
 * these lists through getPieData, showChart and showPieText, so each list must keep the order
 * normal, ontime, exceedtime, delaytime. Tapping the root view opens ProjectStatActivity on the
 * tab that matches the checked button.
 */
package net.telvonix.ycfd.ui.StatBoard;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.view.ProgressWheel;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONObject;

/**
 * 项目统计
 */
public class ProjectStatFragment extends Fragment{
    private View rootView;//整个fragment(点击后弹出项目统计详情)
    private RadioGroup radioGroup;
    private PieChart pieChart;
    private TextView normalText;
    private TextView ontimeText;
    private TextView exceedtimeText;
    private TextView delaytimeText;

    private View loadingView;
    private ProgressWheel loadingProgress;
    private TextView loadingFailText;//加载失败提示

    /**
     * Either empty or holding exactly four values after parseResponse, in the order normal,
     * ontime, exceedtime, delaytime. The index of each value picks its slice color in getPieData
     * and its label in showPieText.
     */
    private List<String> monthValue = new ArrayList<>();
    private List<String> yearValue = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_project_stat,container,false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initEvents();
        loadData();
    }
    private void initViews(){
        if (getView() == null)
            return;

        rootView = getView().findViewById(R.id.fragment_project_stat_rootView);
        radioGroup = (RadioGroup)getView().findViewById(R.id.fragment_project_stat_radioGroup);
        pieChart = (PieChart)getView().findViewById(R.id.fragment_project_stat_pieChart);
        normalText = (TextView)getView().findViewById(R.id.fragment_project_stat_normal);
        ontimeText = (TextView)getView().findViewById(R.id.fragment_project_stat_ontime);
        exceedtimeText = (TextView)getView().findViewById(R.id.fragment_project_stat_exceedtime);
        delaytimeText = (TextView)getView().findViewById(R.id.fragment_project_stat_delaytime);
        loadingView = getView().findViewById(R.id.fragment_project_stat_loading);
        loadingProgress = (ProgressWheel)getView().findViewById(R.id.fragment_project_stat_loading_progress);
        loadingFailText = (TextView)getView().findViewById(R.id.fragment_project_stat_loading_fail);
    }
    private void initEvents(){
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击后弹出项目统计详情页
                Intent intent = new Intent(getActivity(), ProjectStatActivity.class);
                // Button 0 checked gives index 0. Any other state, including none checked (id -1),
                // gives 1.
                intent.putExtra("index",radioGroup.getCheckedRadioButtonId() == R.id.fragment_project_stat_radioButton0?0:1);//跳转到详情页后需要显示的tab页签index
                startActivity(intent);
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Before a reply arrives both lists are empty, so getPieData builds a chart with
                // no entries and showPieText falls back to zero labels. A value that is not a
                // number makes Float.valueOf throw, and the catch leaves the previous chart and
                // labels in place.
                try {
                    switch (checkedId){
                        case R.id.fragment_project_stat_radioButton0:
                            showChart(pieChart, getPieData(monthValue));
                            showPieText(monthValue);
                            break;
                        case R.id.fragment_project_stat_radioButton1:
                            showChart(pieChart, getPieData(yearValue));
                            showPieText(yearValue);
                            break;
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    private void loadData() {
        HttpUtils httpUtils = new HttpUtils();
        // time is the string DateFormatUtil.getDaysLaterEn(-1) returns, level is fixed at 0 and no
        // is App.ctx.getOrgNo().
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("time",DateFormatUtil.getDaysLaterEn(-1));
        params.addBodyParameter("level","0");
        params.addBodyParameter("no", App.ctx.getOrgNo());

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getBoardProjectStatisticsInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The overlay is animated away before parsing, so it clears even when the body is
                // empty or malformed.
                hideLoadingView();
                parseResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // On failure the overlay stays in place and only its spinner is swapped for the
                // failure text. No retry is made.
                loadingProgress.setVisibility(View.GONE);
                loadingFailText.setVisibility(View.VISIBLE);
            }
        });
    }
    private void hideLoadingView(){
        // Fades alpha from 1 to 0 while sliding the overlay right by its own current width, both
        // over 1000 ms. Visibility is not changed, so the view stays in the layout, transparent
        // and shifted. If the overlay is not yet measured (width 0), it only fades.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(loadingView, "alpha", 1f, 0f);
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(loadingView, "translationX", 0, loadingView.getWidth());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.playTogether(alphaAnim,translationAnim);
        animatorSet.start();
    }
    private void parseResponse(String result) {
        // A null or empty body leaves the lists, the chart and the labels untouched.
        if(!TextUtils.isEmpty(result)){
            try {
                // The lists are cleared first so that a second reply replaces the values instead
                // of appending to them. If "month" or "year" is missing, getJSONObject throws,
                // both lists stay empty and the chart keeps its earlier state.
                monthValue.clear();
                yearValue.clear();
                JSONObject jsonObject = new JSONObject(result);
                JSONObject monthObject = jsonObject.getJSONObject("month");
                JSONObject yearObject = jsonObject.getJSONObject("year");
                // optString gives an empty string for a missing key. Float.valueOf then throws
                // inside getPieData, so the catch skips both the drawing and the label update.
                monthValue.add(monthObject.optString("normal"));
                monthValue.add(monthObject.optString("ontime"));
                monthValue.add(monthObject.optString("exceedtime"));
                monthValue.add(monthObject.optString("delaytime"));
                yearValue.add(yearObject.optString("normal"));
                yearValue.add(yearObject.optString("ontime"));
                yearValue.add(yearObject.optString("exceedtime"));
                yearValue.add(yearObject.optString("delaytime"));

                // The month set is drawn whichever radio button is checked.
                showChart(pieChart, getPieData(monthValue));
                showPieText(monthValue);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns each value into one slice whose y is the number with any percent sign removed ("25%"
     * becomes 25f) and whose x index is its position. Every x label is empty, so the slices carry
     * no text.
     */
    private PieData getPieData(List<String> values) {
        ArrayList<String> xValues = new ArrayList<>();//xVals用来表示每个饼块上的内容
        ArrayList<Entry> yValues = new ArrayList<>();//yVals用来表示封装每个饼块的实际数据

        for (int i = 0; i < values.size(); i++) {//对x,y赋值
            xValues.add("");
            yValues.add(new Entry(Float.valueOf(values.get(i).replace("%","")), i));
        }
        PieDataSet pieDataSet = new PieDataSet(yValues, "");//将y的数据集合加进来
        pieDataSet.setSliceSpace(3f);//设置饼块之间的间隔
        pieDataSet.setDrawValues(false);
        // Colors match slices by index: normal, ontime, exceedtime, delaytime.
        ArrayList<Integer> colors = new ArrayList<>();//饼块的颜色设置
        colors.add(getResources().getColor(R.color.common_blue));
        colors.add(getResources().getColor(R.color.tree_green));
        colors.add(getResources().getColor(R.color.event_detail_orange));
        colors.add(Color.parseColor("#5A69BC"));
        pieDataSet.setColors(colors);
        // Converts 2 dp to pixels, with densityDpi / 160 as the scale. At 480 dpi the shift is 2 *
        // 3 = 6 px.
        float px = 2 * (getResources().getDisplayMetrics().densityDpi / 160f);
        pieDataSet.setSelectionShift(px);//设置选中是饼块向外扩张的大小
        return new PieData(xValues, pieDataSet);
    }

    /**
     * Reapplies the whole style on every call and then replays the 1000 ms animation, so switching
     * tabs animates the new data in. The hole radius is 70 and the transparent circle 74, both
     * percent of the chart radius, which leaves a 4-point translucent ring between the hole and
     * the slices.
     */
    private void showChart(PieChart pieChart, PieData pieData) {
        pieChart.setHoleColorTransparent(true);
        pieChart.setHoleRadius(70f);//中间圆形空白部分大小
        pieChart.setTransparentCircleRadius(74f);//封装数据饼块块与中间空白圆之间的宽度
        pieChart.setDescription("");//设置饼状图的描述
        pieChart.setDrawCenterText(true);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setRotationAngle(90);
        pieChart.setRotationEnabled(true);
        pieChart.setUsePercentValues(true);
        pieChart.setNoDataText("");
        pieChart.setCenterText("\u9879\u76ee\u5b8c\u6210\u60c5\u51b5");//饼状图中间的内容
        pieChart.setCenterTextColor(getResources().getColor(R.color.text_black));
        pieChart.setCenterTextSize(13f);
        pieChart.setData(pieData);

        // Position and spacing are set, but the last call hides the legend.
        Legend mLegend = pieChart.getLegend();

        mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);//设置比例图的位置，这里是右侧
        mLegend.setXEntrySpace(7f);
        mLegend.setYEntrySpace(5f);
        mLegend.setEnabled(false);

        pieChart.animateXY(1000, 1000);
    }
    /**
     * Also used for the year list, whatever the parameter name says. Each label is the raw value
     * followed by the same fixed suffix. With null or fewer than four values, all four labels show
     * 0 with that suffix.
     */
    private void showPieText(List<String> monthValue){
        if(monthValue != null && monthValue.size() >= 4){
            normalText.setText(String.format("%s%s", monthValue.get(0), "\u4e2a"));
            ontimeText.setText(String.format("%s%s", monthValue.get(1), "\u4e2a"));
            exceedtimeText.setText(String.format("%s%s", monthValue.get(2), "\u4e2a"));
            delaytimeText.setText(String.format("%s%s", monthValue.get(3), "\u4e2a"));
        }else {
            normalText.setText("0\u4e2a");
            ontimeText.setText("0\u4e2a");
            exceedtimeText.setText("0\u4e2a");
            delaytimeText.setText("0\u4e2a");
        }
    }
}
