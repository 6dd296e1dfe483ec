/*
 * A TextView paired with LocalLinkMovementMethod, a shared LinkMovementMethod that claims a touch
 * only when it lands on a ClickableSpan. A down event on a link selects the span's text, and an up
 * event on a link runs its onClick. Any other down or up clears the selection and returns false,
 * so the movement method does not consume it.
 */
package net.telvonix.ycfd.ui.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 只在点中链接时才消费触摸事件的 TextView，其余触摸交给父控件（如列表项点击）
 */
public class TextViewFixTouchConsume extends TextView {

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        private static LocalLinkMovementMethod sInstance;

        /**
         * Created on first use and then reused. It is not synchronized, so it should only be used
         * from the UI thread.
         */
        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new LocalLinkMovementMethod();
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                // Converts the touch point to text-layout coordinates by removing the total
                // padding and adding the current scroll.
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                Layout layout = widget.getLayout();
                // Finds the line from y, then the character offset nearest x on that line; a
                // ClickableSpan covering that offset counts as a hit.
                int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        // When several spans overlap the offset, only the first one returned is
                        // used.
                        link[0].onClick(widget);
                    } else {
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    }
                    return true;
                }
                Selection.removeSelection(buffer);
                return false;
            }
            // Move and other actions return false without touching the selection.
            return false;
        }
    }
}
