/*
 * A CompoundButton that draws its own switch. The default button and background drawables are
 * removed and the default size is 50x30 dp. onDraw paints a pill-shaped track, green when checked
 * and grey otherwise and faded when disabled, then a white knob at the right end when checked or
 * the left end when not. Clicks toggle through the inherited CompoundButton behaviour.
 */
package net.telvonix.ycfd.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换选中状态，选中时滑块在右侧
 */
public class SwitchButton extends CompoundButton {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonDrawable(null);
        setBackgroundDrawable(null);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the 50x30 dp default unless the parent's spec is EXACTLY or an AT_MOST
        // smaller than it.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        rect.set(0, 0, w, h);
        paint.setColor(isChecked() ? Color.parseColor("#4cd964") : Color.parseColor("#dddddd"));
        if (!isEnabled()) {
            // Alpha is applied after setColor because setColor replaces the alpha with the
            // colour's own value.
            paint.setAlpha(120);
        }
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob is 2 px smaller than half the height. For h = 60 its radius is 28, centred at x
        // = 30 when unchecked and at w - 30 when checked.
        float r = h / 2 - 2;
        canvas.drawCircle(isChecked() ? w - h / 2 : h / 2, h / 2, r, paint);
    }
}
