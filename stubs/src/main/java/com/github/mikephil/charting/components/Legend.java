// Stand-in for MPAndroidChart 2.x's Legend: position and spacing. Not rebuilt.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
    private float mXEntrySpace = 6f;
    private float mYEntrySpace = 0f;

    public enum LegendPosition {
        RIGHT_OF_CHART, BELOW_CHART_LEFT
    }

    public void setPosition(LegendPosition pos) {
        mPosition = pos;
    }

    public LegendPosition getPosition() {
        return mPosition;
    }

    /**
     * The spacing is stored as given, whereas MPAndroidChart converts it from dp to pixels.
     */
    public void setXEntrySpace(float space) {
        mXEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        mYEntrySpace = space;
    }
}
