// Stand-in for MPAndroidChart 2.x's PieData. Not rebuilt; keeps its x labels and data sets.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData extends ChartData<PieDataSet> {

    public PieData(List<String> xVals, PieDataSet dataSet) {
        super(xVals, toList(dataSet));
    }
}
