// Stand-in for achartengine's SimpleSeriesRenderer: the colour of one series. Not rebuilt.
package org.achartengine.renderer;

public class SimpleSeriesRenderer {
    private int mColor = 0xFF0000FF;

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }
}
