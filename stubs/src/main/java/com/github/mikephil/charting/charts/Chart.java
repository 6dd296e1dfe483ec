// Stand-in for MPAndroidChart 2.x's Chart: a view that keeps its data, legend, texts and value-selected listener.
// Not rebuilt: it draws nothing and animations are ignored. highlightValue(h, true) does what a tap on a value does.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    protected T mData;
    protected String mDescription = "Description";
    protected String mNoDataText = "No chart data available.";
    protected String mNoDataTextDescription;
    protected boolean mTouchEnabled = true;
    protected boolean mHighlightEnabled = true;
    protected Legend mLegend = new Legend();
    protected DataRenderer mRenderer = new DataRenderer();
    protected ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected OnChartValueSelectedListener mSelectionListener;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void setDescription(String desc) {
        mDescription = desc;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public DataRenderer getRenderer() {
        return mRenderer;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public OnChartValueSelectedListener getOnChartValueSelectedListener() {
        return mSelectionListener;
    }

    /** 选中某个值；callListener 为 true 时像点击一样通知监听器 */
    public void highlightValue(Highlight high, boolean callListener) {
        // No highlight is stored or drawn, and with callListener false nothing happens at all,
        // whereas MPAndroidChart still marks the value then. Here the entry is the first one in
        // the chosen data set whose x index matches, and a missing or out-of-range match reports
        // nothing selected.
        if (!callListener || mSelectionListener == null) {
            return;
        }
        Entry e = null;
        if (high != null && mData != null && high.getDataSetIndex() < mData.getDataSetCount()) {
            for (Entry entry : mData.getDataSetByIndex(high.getDataSetIndex()).getYVals()) {
                if (entry.getXIndex() == high.getXIndex()) {
                    e = entry;
                    break;
                }
            }
        }
        if (e == null) {
            mSelectionListener.onNothingSelected();
        } else {
            mSelectionListener.onValueSelected(e, high.getDataSetIndex(), high);
        }
    }

    public void animateX(int durationMillis) {
    }

    public void animateY(int durationMillis) {
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
    }
}
