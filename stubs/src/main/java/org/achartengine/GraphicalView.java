// Stand-in for achartengine's GraphicalView: the view of a chart, keeping the series and renderer it shows. Not rebuilt; draws nothing.
package org.achartengine;

import android.content.Context;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class GraphicalView extends View {
    private CategorySeries mSeries;
    private DefaultRenderer mRenderer;

    /**
     * achartengine's constructor takes an AbstractChart instead.
     */
    GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
        super(context);
        mSeries = series;
        mRenderer = renderer;
    }

    public CategorySeries getSeries() {
        return mSeries;
    }

    public DefaultRenderer getRenderer() {
        return mRenderer;
    }
}
