// Stand-in for MPAndroidChart 2.x's ViewPortHandler: keeps the touch matrix it is given. Not rebuilt.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.view.View;

public class ViewPortHandler {
    private final Matrix mMatrixTouch = new Matrix();

    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        mMatrixTouch.set(newMatrix);
        if (invalidate) {
            chart.invalidate();
        }
        return newMatrix;
    }
}
