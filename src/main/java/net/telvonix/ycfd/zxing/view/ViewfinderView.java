/*
 * View drawn over the preview that strokes a centred green square two thirds of its shorter side;
 * drawViewfinder only invalidates, which triggers onDraw.
 */
package net.telvonix.ycfd.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫描取景框：在预览上方画出中间的扫描框。
 */
public final class ViewfinderView extends View {

    private final Paint paint = new Paint();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // For a 1080x1920 view: size = 720, left = 180, top = 600.
        int size = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        canvas.drawRect(left, top, left + size, top + size, paint);
    }

    public void drawViewfinder() {
        invalidate();
    }
}
