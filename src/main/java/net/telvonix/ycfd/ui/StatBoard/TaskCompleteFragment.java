/*
 * Shows the task completion timeliness rate as a dashboard card: a rate text, a CircleView and a
 * read-only bar chart of the last seven weeks. When the fragment's activity is created, it binds
 * the views, wires the click, styles the chart and posts one request to getBoardTaskInfo. The
 * response's "record" array of fractional rates is padded or trimmed to seven slots and plotted as
 * percentages. The final slot also feeds the rate text and the circle. Tapping anywhere on the
 * card opens TaskCompleteRateActivity for monthly and yearly detail.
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
import android.widget.TextView;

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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.view.CircleView;
import net.telvonix.ycfd.ui.view.ProgressWheel;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据统计：任务完成及时率
 */
public class TaskCompleteFragment extends Fragment {

    /**
     * The whole card. Its click listener is the fragment's only user interaction.
     */
    private View rootView;
    private TextView rateText;
    private CircleView circleView;
    private BarChart barChart;

    /**
     * Loading overlay. On success it is animated away; on failure its spinner is swapped for the
     * failure text.
     */
    private View loadingView;
    private ProgressWheel loadingProgress;
    private TextView loadingFailText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_complete, container, false);
    }

    /**
     * Order matters: initViews must fill the fields before initEvents and initChartSettings
     * dereference them, and loadData comes last so the callbacks find every view bound.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initEvents();
        initChartSettings(barChart);
        loadData();
    }

    private void initViews() {
        // Fields stay null when there is no view yet, and the later init calls would then fail on
        // rootView or barChart.
        if (getView() != null) {
            rootView = getView().findViewById(R.id.fragment_task_complete_rootView);
            circleView = (CircleView) getView().findViewById(R.id.fragment_task_complete_circle);
            rateText = (TextView) getView().findViewById(R.id.fragment_task_complete_rate);
            barChart = (BarChart) getView().findViewById(R.id.fragment_task_complete_barChart);

            loadingView = getView().findViewById(R.id.fragment_task_complete_loading);
            loadingProgress = (ProgressWheel) getView().findViewById(R.id.fragment_task_complete_loading_progress);
            loadingFailText = (TextView) getView().findViewById(R.id.fragment_task_complete_loading_fail);
            // Starts the circle at 0 so it shows an empty state until a response arrives.
            circleView.setValue(0, R.color.common_blue, R.color.comm_bg);
        }
    }

    private void initEvents() {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TaskCompleteRateActivity.class));
            }
        });
    }

    /**
     * The chart is display-only: every touch, drag, scale and zoom gesture is switched off.
     */
    private void initChartSettings(BarChart barChart) {
        barChart.setDrawValueAboveBar(true);
        barChart.setDescription("");
        barChart.setNoDataText("");
        barChart.setNoDataTextDescription("");
        barChart.setTouchEnabled(false);
        barChart.setDragEnabled(false);
        barChart.setScaleEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        barChart.setDrawBarShadow(false);
        barChart.setDoubleTapToZoomEnabled(false);

        /**********x轴设置**********/
        barChart.getXAxis().setEnabled(true);
        barChart.getXAxis().setDrawAxisLine(false);
        barChart.getXAxis().setDrawGridLines(false);
        barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        barChart.getXAxis().setTextColor(getResources().getColor(R.color.text_gray));
        barChart.getXAxis().setTextSize(9f);
        /**********左y轴设置*********/
        barChart.getAxisLeft().setEnabled(true);
        // Fixes the left axis to 0–100 because parseResponse scales server fractions to
        // percentages. With setLabelCount(5, true) the labels are forced to exactly 0, 25, 50, 75
        // and 100.
        barChart.getAxisLeft().setAxisMaxValue(100f);
        barChart.getAxisLeft().setAxisMinValue(0f);
        barChart.getAxisLeft().setDrawGridLines(true);
        barChart.getAxisLeft().setGridColor(Color.parseColor("#DAD8E3"));
        barChart.getAxisLeft().setDrawAxisLine(false);
        barChart.getAxisLeft().setLabelCount(5, true);
        barChart.getAxisLeft().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Axis labels drop the fraction by casting to int, so 62.5 would print as 62.
                return String.valueOf((int) value);
            }
        });
        barChart.getAxisLeft().setTextColor(getResources().getColor(R.color.text_gray));
        /**********右y轴设置*********/
        barChart.getAxisRight().setEnabled(false);
        Legend l = barChart.getLegend();
        l.setEnabled(false);
    }

    private void loadData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        // The time sent is whatever DateFormatUtil.getDaysLaterEn returns for -1.
        params.addBodyParameter("time", DateFormatUtil.getDaysLaterEn(-1));
        params.addBodyParameter("level", "0");
        params.addBodyParameter("no", App.ctx.getOrgNo());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getBoardTaskInfo"),
                params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The overlay is hidden before parsing, so it disappears even when the result is
                // empty or malformed and the chart stays blank.
                hideLoadingView();
                parseResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the overlay stays visible with the spinner replaced by the failure
                // text. There is no retry.
                loadingProgress.setVisibility(View.GONE);
                loadingFailText.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideLoadingView() {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(loadingView, "alpha", 1f, 0f);
        // The slide distance is the overlay's width read when the animation starts, so it moves
        // exactly its own width to the right while fading to transparent over 1000 ms.
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(loadingView, "translationX", 0f, loadingView.getWidth());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.playTogether(alphaAnim, translationAnim);
        animatorSet.start();
    }

    private void parseResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                ArrayList<String> xValues = new ArrayList<String>();
                ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();
                ArrayList<Integer> colors = new ArrayList<Integer>();

                JSONObject jsonObject = new JSONObject(result);
                // Each element of "record" is read as a string and later parsed as a fraction,
                // where 1.0 means 100%.
                JSONArray recordArray = jsonObject.getJSONArray("record");

                Calendar calendar = Calendar.getInstance();
                int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);  //一年中第几周
                List<String> tempList = new ArrayList<String>();
                for (int i = 0; i < recordArray.length(); i++) {
                    tempList.add(recordArray.getString(i));
                }
                // 不足七个值时在前面补空，只保留最后七个
                while (tempList.size() < 7) {
                    tempList.add(0, null);
                }
                tempList = tempList.subList(tempList.size() - 7, tempList.size());

                for (int i = 0; i < tempList.size(); i++) {
                    if (tempList.get(i) == null) {
                        // A padded slot gets a zero-height bar, an empty label and the transparent
                        // colour, so the seven x positions stay aligned.
                        yValues.add(new BarEntry(0f, i));
                        xValues.add("");
                        colors.add(getResources().getColor(R.color.tranparent));
                    } else {
                        float yValue = Float.parseFloat(tempList.get(i));
                        BarEntry yValue1 = new BarEntry(yValue * 100f, i);
                        yValues.add(yValue1);
                        // The last slot is the current week. It alone drives rateText, the circle
                        // and the "本周" label.
                        if (i == tempList.size() - 1) {
                            rateText.setText(new DecimalFormat("#.##").format(yValue * 100f));
                            // The cast truncates, so 0.8567 shows 85.67 in the text but 85 in the
                            // circle.
                            circleView.setValue((int) (yValue * 100f), R.color.common_blue, R.color.comm_bg);
                            xValues.add("本周");
                        } else {
                            // Slot i is labelled as week (currentWeek - 6 + i). In week 3, slot 0
                            // gives -3, which is blanked by the check below.
                            int weekNum = currentWeek - 6 + i;
                            if (weekNum <= 0) {
                                xValues.add("");
                            } else {
                                xValues.add(weekNum + "周");
                            }
                        }
                        // The comparison uses the raw fraction, so rates below 80% are drawn red
                        // and all others blue.
                        if (yValue < 0.8) {
                            colors.add(getResources().getColor(R.color.red));
                        } else {
                            colors.add(getResources().getColor(R.color.common_blue));
                        }
                    }
                }


                BarDataSet barDataSet = new BarDataSet(yValues, "");
                barDataSet.setColors(colors);
                barDataSet.setDrawValues(true);
                barDataSet.setValueTextColor(getResources().getColor(R.color.text_gray));
                barDataSet.setValueTextSize(9f);
                barDataSet.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        // Zero values print no label. This hides the padded slots, but also hides
                        // a genuine 0% week.
                        return value == 0f ? "" : String.valueOf((int) value);
                    }
                });
                // 67% of each slot is gap, which leaves narrow bars.
                barDataSet.setBarSpacePercent(67f);

                BarData barData = new BarData(xValues, barDataSet);
                barChart.setData(barData);
                barChart.animateY(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
