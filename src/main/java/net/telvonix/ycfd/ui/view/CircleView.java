/*
 * Draws a percentage ring: a full background ring, then an arc clockwise from the top that covers
 * value percent, then the text "value%" centred inside. setValue stores the value, resolves both
 * colour resources and asks for a redraw. Until it is called, value and both colours stay 0.
 */
package net.telvonix.ycfd.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：底色圆环上画出百分比的弧，中间写百分数
 */
public class CircleView extends View {

    private int value;
    private int color;
    private int bgColor;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param value      百分比 0-100
     * @param colorRes   进度弧的颜色
     * @param bgColorRes 底色圆环的颜色
     */
    public void setValue(int value, int colorRes, int bgColorRes) {
        this.value = value;
        this.color = getResources().getColor(colorRes);
        this.bgColor = getResources().getColor(bgColorRes);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a tenth of the shorter side, and the oval is inset by half the stroke so
        // the ring stays inside. For size 200, stroke is 20 and the oval spans 10 to 190.
        float stroke = size / 10;
        oval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(bgColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(color);
        // An angle of -90 starts at twelve o'clock, and the sweep maps 0..100 onto 0..360 degrees,
        // so 25 gives 90. Values are not clamped.
        canvas.drawArc(oval, -90, 360f * value / 100, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size / 4);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Subtracting half of ascent plus descent centres the glyphs vertically on size/2 instead
        // of placing the baseline there.
        canvas.drawText(value + "%", size / 2, size / 2 - (fm.ascent + fm.descent) / 2, paint);
    }
}
