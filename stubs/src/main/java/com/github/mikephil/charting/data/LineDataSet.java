// Stand-in for MPAndroidChart 2.x's LineDataSet. Not rebuilt; drawing options are accepted and ignored.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setLineWidth(float width) {
    }

    public void setDrawCircles(boolean enabled) {
    }

    public void setDrawCubic(boolean enabled) {
    }

    public void setCubicIntensity(float intensity) {
    }
}
