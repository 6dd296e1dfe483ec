/*
 * A custom View that draws a vertical wheel of text items from an AbWheelAdapter. The current item
 * is centred between two lines, drawn larger and in black, with an optional label appended. A drag
 * adds up scrollOffset, and each half item height of travel steps currentItem by one through
 * setCurrentItem, which wraps (cyclic) or clamps and notifies AbOnWheelChangedListener. Lifting
 * the finger resets the offset and notifies the scroll listeners. The measured height is
 * visibleItems times the 40 dp item height.
 */
package net.telvonix.ycfd.ui.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 名  称：滚动选择器：上下拖动选择条目，中间一行为当前条目
 */
public class AbWheelView extends View {

    private static final int ITEM_HEIGHT_DP = 40;

    private AbWheelAdapter adapter;
    /**
     * Index into the adapter, kept within 0..count-1 by setAdapter and setCurrentItem.
     */
    private int currentItem = 0;
    private int visibleItems = 5;
    private boolean cyclic = false;
    private String label;

    private int itemHeight;
    /**
     * Pixels the items are shifted from rest during a drag, positive when dragged down; after each
     * MOVE it lies within ±itemHeight/2.
     */
    private float scrollOffset = 0;
    private float lastY;
    private Paint itemPaint;
    private Paint centerPaint;
    private Paint linePaint;

    /**
     * Called in the order they were added.
     */
    private List<AbOnWheelChangedListener> changingListeners = new ArrayList<AbOnWheelChangedListener>();
    private List<AbOnWheelScrollListener> scrollingListeners = new ArrayList<AbOnWheelScrollListener>();

    public AbWheelView(Context context) {
        super(context);
        init();
    }

    public AbWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        // For example, density 3 gives 120 px per item row.
        itemHeight = (int) (ITEM_HEIGHT_DP * density);
        itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        itemPaint.setColor(Color.GRAY);
        itemPaint.setTextSize(15 * density);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        // Copying itemPaint keeps anti-aliasing and centre alignment; only colour and size change.
        centerPaint = new Paint(itemPaint);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextSize(17 * density);
        linePaint = new Paint();
        linePaint.setColor(Color.LTGRAY);
    }

    public AbWheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(AbWheelAdapter adapter) {
        this.adapter = adapter;
        // Clamps currentItem without notifying listeners, so a shorter adapter keeps a valid
        // index; for example, index 30 becomes 27 when 28 days replace 31. An empty adapter gives
        // 0.
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前条目，有变化时通知 AbOnWheelChangedListener
     */
    public void setCurrentItem(int index) {
        // With no adapter or no items the call is ignored and currentItem is unchanged.
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (cyclic) {
                // Wraps into range; with count 12, index -1 becomes (-1 % 12 + 12) % 12 = 11 and
                // index 12 becomes 0.
                index = (index % count + count) % count;
            } else {
                index = Math.max(0, Math.min(count - 1, index));
            }
        }
        // Listeners fire only on a real change, but the view is redrawn either way.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (AbOnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public String getLabel() {
        return label;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        // A layout pass is needed because the measured height depends on this count.
        requestLayout();
    }

    public void addChangingListener(AbOnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(AbOnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // resolveSize honours an exact or at-most parent spec; with 5 items of 120 px the wanted
        // height is 600 px.
        int height = resolveSize(itemHeight * visibleItems, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        // One extra item is drawn above and below the visible ones so that rows sliding in during
        // a drag are already painted; with visibleItems 5, i runs from -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (i == 0 && label != null) {
                text = text + label;
            }
            Paint paint = i == 0 ? centerPaint : itemPaint;
            // Subtracting (descent + ascent) / 2 centres the glyphs vertically on the row's y
            // instead of sitting them on it as a baseline.
            float y = centerY + i * itemHeight + scrollOffset - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops the parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                for (AbOnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                // Each half item dragged down moves to the previous item and shifts the offset
                // back by one item height; with itemHeight 120 an offset of 70 becomes -50 and the
                // item goes back one. In non-cyclic mode this stops at item 0.
                while (scrollOffset > itemHeight / 2f && (cyclic || currentItem > 0)) {
                    scrollOffset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                while (scrollOffset < -itemHeight / 2f && (cyclic || currentItem < adapter.getItemsCount() - 1)) {
                    scrollOffset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                if (!cyclic) {
                    // At either end the offset is clamped, so the wheel cannot be dragged more
                    // than half an item past the first or last item.
                    scrollOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, scrollOffset));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // No fling or snap animation: release simply snaps the rows back to rest.
                scrollOffset = 0;
                invalidate();
                for (AbOnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(this);
                }
                break;
        }
        // Consumes the whole gesture while enabled and holding an adapter, so MOVE and UP keep
        // arriving.
        return true;
    }
}
