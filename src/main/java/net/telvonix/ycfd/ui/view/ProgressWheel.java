/*
 * A spinner that draws a 270-degree arc, moves its start angle 10 degrees and schedules another
 * draw 30 ms later. It animates itself through these repeated redraws, with no separate timer.
 */
package net.telvonix.ycfd.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载中的转圈进度条
 */
public class ProgressWheel extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();
    private int angle = 0;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#1a8cff"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = paint.getStrokeWidth();
        // The square is shrunk by the stroke width so the stroke stays inside the view, then
        // centred on both axes.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        rect.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        canvas.drawArc(rect, angle, 270, false, paint);
        if (getVisibility() == VISIBLE) {
            // Ten degrees every 30 ms gives 36 steps per turn, about 1.08 s. The modulo keeps
            // angle within 0..350.
            angle = (angle + 10) % 360;
            postInvalidateDelayed(30);
        }
    }
}
