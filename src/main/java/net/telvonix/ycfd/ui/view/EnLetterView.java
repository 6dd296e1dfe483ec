/*
 * A vertical index bar of A to Z plus "#". The view's height is split into one equal slot per
 * entry. onDraw paints each letter in its slot and highlights the touched one. dispatchTouchEvent
 * maps the touch Y to a slot; only when the slot changes does it notify the listener and show the
 * letter in the optional TextView. On lift or cancel it clears the highlight and hides that
 * TextView.
 */
package net.telvonix.ycfd.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧的字母索引栏，触摸到的字母显示在 TextView 中并通知监听
 */
public class EnLetterView extends View {
    /**
     * Drawing and touch handling both index this static array, so its length sets the number of
     * slots.
     */
    public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener listener;
    private TextView mTextDialog;
    /**
     * Index of the highlighted letter, or -1 when nothing is touched.
     */
    private int choose = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EnLetterView(Context context) {
        this(context, null);
    }

    public EnLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float singleHeight = getHeight() / (float) letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#1a8cff") : Color.parseColor("#666666"));
            // The baseline sits at the bottom of slot i, which is slotHeight * (i + 1). With 27
            // entries and height 540, each slot is 20 and "A" is drawn at baseline 20.
            canvas.drawText(letters[i], getWidth() / 2f, singleHeight * i + singleHeight, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Converts Y to a slot: with height 540, y = 45 gives 2.25, truncated to 2, which is "C".
        // Truncation toward zero maps slightly negative Y to 0. Values outside 0..26 are rejected
        // below.
        int c = (int) (event.getY() / getHeight() * letters.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // The listener fires only on a slot change, so dragging within one letter does not
                // repeat the callback.
                if (c != choose && c >= 0 && c < letters.length) {
                    choose = c;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(letters[c]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(letters[c]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        invalidate();
        // Returning true consumes the whole gesture, so move and up events keep coming to this
        // view.
        return true;
    }
}
