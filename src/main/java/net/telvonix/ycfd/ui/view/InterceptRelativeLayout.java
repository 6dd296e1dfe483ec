/*
 * Intercepts every touch, so child views never receive touch events and the layout's own
 * onTouchEvent, together with any OnTouchListener set on it, handles the gesture.
 */
package net.telvonix.ycfd.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 拦截全部触摸事件的 RelativeLayout，事件交给它自己的 OnTouchListener 处理
 */
public class InterceptRelativeLayout extends RelativeLayout {

    public InterceptRelativeLayout(Context context) {
        super(context);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
