// Stand-in for achartengine's DefaultRenderer: chart title, series renderers and display switches. Not rebuilt; keeps what it is given.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the chart title, series renderers and display switches as given; the text size, label
 * colour and zoom-button setters here discard their arguments, unlike achartengine, which stores
 * them.
 */
public class DefaultRenderer {
    private String mChartTitle = "";
    private List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();
    private boolean mDisplayValues;
    private boolean mClickEnabled;
    private boolean mZoomEnabled = true;
    private boolean mPanEnabled = true;
    private int[] mMargins = new int[] {20, 30, 10, 20};

    public void setChartTitle(String title) {
        mChartTitle = title;
    }

    public String getChartTitle() {
        return mChartTitle;
    }

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        mRenderers.add(renderer);
    }

    public void removeAllRenderers() {
        mRenderers.clear();
    }

    public SimpleSeriesRenderer[] getSeriesRenderers() {
        return mRenderers.toArray(new SimpleSeriesRenderer[0]);
    }

    public void setChartTitleTextSize(float size) {
    }

    public void setLegendTextSize(float size) {
    }

    public void setLabelsTextSize(float size) {
    }

    public void setLabelsColor(int color) {
    }

    public void setZoomButtonsVisible(boolean visible) {
    }

    public void setZoomEnabled(boolean enabled) {
        mZoomEnabled = enabled;
    }

    public void setPanEnabled(boolean enabled) {
        mPanEnabled = enabled;
    }

    public void setDisplayValues(boolean display) {
        mDisplayValues = display;
    }

    public void setClickEnabled(boolean enabled) {
        mClickEnabled = enabled;
    }

    public void setMargins(int[] margins) {
        mMargins = margins;
    }
}
