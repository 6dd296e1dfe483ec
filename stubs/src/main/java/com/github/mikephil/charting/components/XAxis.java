// Stand-in for MPAndroidChart 2.x's XAxis: label position and spacing. Not rebuilt.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    private XAxisPosition mPosition = XAxisPosition.TOP;
    private int mSpaceBetweenLabels = 4;

    public enum XAxisPosition {
        /**
         * Lacks the library's BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE positions.
         */
        TOP, BOTTOM
    }

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setSpaceBetweenLabels(int spaceCharacters) {
        mSpaceBetweenLabels = spaceCharacters;
    }
}
