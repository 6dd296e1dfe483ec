// Stand-in for MPAndroidChart 2.x's DataSet: entries, label, colours and value formatter. Not rebuilt; keeps what it is given.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    protected List<T> mYVals;
    private String mLabel;
    private List<Integer> mColors = new ArrayList<Integer>();
    private ValueFormatter mValueFormatter;
    private boolean mDrawValues = true;

    public DataSet(List<T> yVals, String label) {
        mYVals = yVals == null ? new ArrayList<T>() : yVals;
        mLabel = label;
        mColors.add(0xFF8CEAFF);
    }

    public List<T> getYVals() {
        return mYVals;
    }

    public int getEntryCount() {
        return mYVals.size();
    }

    public String getLabel() {
        return mLabel;
    }

    public List<Integer> getColors() {
        return mColors;
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    public void setColors(int[] colors) {
        mColors = new ArrayList<Integer>();
        for (int c : colors) {
            mColors.add(c);
        }
    }

    public void setColor(int color) {
        mColors = new ArrayList<Integer>();
        mColors.add(color);
    }

    public void addColor(int color) {
        mColors.add(color);
    }

    public void setValueFormatter(ValueFormatter f) {
        mValueFormatter = f;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    /**
     * This and setValueTextSize ignore their arguments, whereas MPAndroidChart's data set stores
     * them for drawing values.
     */
    public void setValueTextColor(int color) {
    }

    public void setValueTextSize(float size) {
    }
}
