// Stand-in for MPAndroidChart 2.x's YAxis: range, label count and value formatter. Not rebuilt.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis extends AxisBase {
    private ValueFormatter mValueFormatter;
    private float mAxisMaximum = Float.NaN;
    private float mAxisMinimum = Float.NaN;
    private float mSpacePercentTop = 10f;
    private boolean mStartAtZero = true;
    private int mLabelCount = 6;

    public void setValueFormatter(ValueFormatter f) {
        mValueFormatter = f;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setAxisMaxValue(float max) {
        mAxisMaximum = max;
    }

    public void setAxisMinValue(float min) {
        mAxisMinimum = min;
    }

    public void setSpaceTop(float percent) {
        mSpacePercentTop = percent;
    }

    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    /**
     * The force flag is ignored and the count is not clamped, whereas MPAndroidChart keeps the
     * flag and limits the count to 2 through 25.
     */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
    }
}
