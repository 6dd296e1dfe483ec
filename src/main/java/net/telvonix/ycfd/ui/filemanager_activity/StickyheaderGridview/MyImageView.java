/*
 * Reports its measured width and height to a listener after each measure pass. Callers can then
 * size work, such as thumbnail decoding, to the real view size.
 */
package net.telvonix.ycfd.ui.filemanager_activity.StickyheaderGridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 测量后告知自身宽高的 ImageView(用于按格子大小取缩略图)
 */
public class MyImageView extends ImageView {
    private OnMeasureListener onMeasureListener;

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
        this.onMeasureListener = onMeasureListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Must run first, because getMeasuredWidth and getMeasuredHeight are only valid after it.
        // A layout may measure several times, so the listener can fire repeatedly with the same
        // sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (onMeasureListener != null) {
            onMeasureListener.onMeasureSize(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    public interface OnMeasureListener {
        void onMeasureSize(int width, int height);
    }
}
