/*
 * Holds one shared instance that applies a fixed look to MPAndroidChart bar charts, plus two value
 * formatters that drop a trailing ".0" from whole numbers.
 */
package net.telvonix.ycfd.util;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.ValueFormatter;

/**
 * Description: Mp chart 初始化工具类
 */
public class MpChartInitUtil {
    private static MpChartInitUtil instance;

    /**
     * Double-checked lazy creation: the lock is taken only while the instance is still null.
     */
    public static MpChartInitUtil getInstance() {
        if (instance == null) {
            synchronized (MpChartInitUtil.class) {
                if (instance == null) {
                    instance = new MpChartInitUtil();
                }
            }
        }
        return instance;
    }

    static ValueFormatter valueFormatter = new ValueFormatter() {
        @Override
        public String getFormattedValue(float v) {
            // String.valueOf gives "50.0" for 50f, which is shown as "50"; 12.5f stays "12.5".
            String result = String.valueOf(v);
            if (result.endsWith(".00") || result.endsWith(".0")) {
                result = String.valueOf((int) v);
            }
            return result;
        }
    };
    static ValueFormatter valueTextFormatter = new ValueFormatter() {
        @Override
        public String getFormattedValue(float v) {
            String result = String.valueOf(v);
            if (result.endsWith(".00") || result.endsWith(".0")) {
                result = String.valueOf((int) v);
            }
            // Applies the same trimming, then a percent sign: 50f gives "50%" and 12.5f gives
            // "12.5%".
            result += "%";
            return result;
        }
    };

    /**
     * 初始化Bar Chart
     */
    public void initBarChart(BarChart barChart) {
        barChart.setDrawValueAboveBar(true);
        // setY places the chart view's top at 20 pixels within its parent.
        barChart.setY(20);
        barChart.setDescription("");  // set the description
        // An empty no-data text leaves the chart blank before data arrives.
        barChart.setNoDataText("");
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        barChart.setDoubleTapToZoomEnabled(false);

        XAxis xl = barChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawGridLines(false);
        xl.setSpaceBetweenLabels(2);  //x轴标签间隔

        YAxis leftAxis = barChart.getAxisLeft();
        // The left axis tops out at 110, so a bar of 100 still has room for the value drawn above
        // it; setSpaceTop adds extra space as a percentage of the range.
        leftAxis.setAxisMaxValue(110f);
        leftAxis.setSpaceTop(25f);
        leftAxis.setDrawGridLines(false);
        leftAxis.setValueFormatter(valueFormatter);

        YAxis rightAxis = barChart.getAxisRight();
        // Only the left axis is drawn, and the legend is hidden below.
        rightAxis.setEnabled(false);

        Legend l = barChart.getLegend();
        l.setEnabled(false);
    }



}
