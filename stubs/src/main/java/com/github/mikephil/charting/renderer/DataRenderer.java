// Stand-in for MPAndroidChart 2.x's DataRenderer: only its render paint, which callers style. Not rebuilt; draws nothing.
package com.github.mikephil.charting.renderer;

import android.graphics.Paint;

public class DataRenderer {
    protected Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Paint getPaintRender() {
        return mRenderPaint;
    }
}
