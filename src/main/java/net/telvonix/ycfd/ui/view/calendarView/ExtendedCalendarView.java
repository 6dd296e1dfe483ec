/*
 * Calendar view built entirely in code. A header row holds a weighted left container, a 上月 label,
 * the previous arrow, the year-month text, the next arrow, a 下月 label and a weighted right
 * container; below it sits a seven-column grid backed by a CalendarAdapter. The arrows, their
 * labels and horizontal flings move the adapter's focus day; refresh then rebuilds the day list
 * and the title, and the view-changed listener is told. Tapping a grid cell marks that day as
 * flag_date and tells the day listener.
 */
package net.telvonix.ycfd.ui.view.calendarView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import net.telvonix.ycfd.R;

/**
 * 日历控件：顶部为 左容器 上一月 年月 下一月 右容器，下面是日期表格。
 * viewMode 0 为月模式，1 为周模式。
 * @param <T> 日期上附带的数据类型
 */
public class ExtendedCalendarView<T> extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {

    public interface OnDayClickListener<T> {
        void onDayClicked(AdapterView<?> adapter, View view, int position, long id, Day<T> day);
    }

    public interface OnViewChangedClickListener<T> {
        void onViewChanged(Day<T> focusDay);
    }

    /**
     * Public so callers can reach the adapter directly; flag_date and the day list live there, not
     * in this view.
     */
    public CalendarAdapter<T> mAdapter;
    private Context context;
    private GridView calendar;
    private TextView month;
    private ImageView prev;
    private ImageView next;
    private LinearLayout leftcontainer;
    private LinearLayout rightcontainer;
    private OnDayClickListener<T> dayListener;
    private OnViewChangedClickListener viewChangedListener;
    private GestureDetector gestureDetector;
    /**
     * Only the value 1 enables turning the page by fling.
     */
    private int gesture = 0;
    /**
     * refresh passes any value other than 1 to the adapter as month mode.
     */
    private int viewMode = 0;

    public ExtendedCalendarView(Context context) {
        super(context);
        init(context);
    }

    public ExtendedCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExtendedCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    // 翻月的图只是一块颜色：旁边写上它做什么，点字如同点图
    private TextView word(String text, final ImageView arrow) {
        // Uses the context field, so init must set that field before building the header.
        TextView word = new TextView(context);
        word.setText(text);
        word.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick sends the tap to onClick with the arrow as the view, so the label
                // and the arrow turn the page the same way.
                arrow.performClick();
            }
        });
        return word;
    }

    private void init(Context ctx) {
        context = ctx;
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        leftcontainer = new LinearLayout(context);
        // Both containers take equal weight with zero width, so they share the spare space and the
        // arrows and title stay centred between them.
        header.addView(leftcontainer, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        prev = new ImageView(context);
        prev.setImageResource(R.drawable.calendar_prev_arrow);
        prev.setOnClickListener(this);
        header.addView(word("上月", prev));
        header.addView(prev);
        month = new TextView(context);
        month.setGravity(Gravity.CENTER);
        month.setTextSize(16);
        header.addView(month, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        next = new ImageView(context);
        next.setImageResource(R.drawable.calendar_next_arrow);
        next.setOnClickListener(this);
        header.addView(next);
        header.addView(word("下月", next));
        rightcontainer = new LinearLayout(context);
        rightcontainer.setGravity(Gravity.RIGHT);
        header.addView(rightcontainer, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        calendar = new GridView(context);
        calendar.setNumColumns(7);
        calendar.setOnItemClickListener(this);
        addView(calendar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mAdapter = new CalendarAdapter<T>(context, Calendar.getInstance());
        // flag_date starts at today, so today is marked before any tap.
        mAdapter.flag_date = new Day<T>(context, Calendar.getInstance());
        calendar.setAdapter(mAdapter);
        refresh();

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (gesture != 1 || e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                // A fling counts only when it moves more than 100 px sideways and further sideways
                // than up or down. For example, dx 150 with dy 40 goes back a page, and dx -150
                // goes forward.
                if (Math.abs(dx) > 100 && Math.abs(dx) > Math.abs(e2.getY() - e1.getY())) {
                    onClick(dx > 0 ? prev : next);
                    return true;
                }
                return false;
            }
        });
        calendar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When a fling turns the page, the detector returns true and that touch is
                // consumed here instead of reaching the grid.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * 按当前的焦点日期和模式重新生成日期列表
     */
    private void refresh() {
        mAdapter.setViewMode(viewMode == 1 ? 1 : 0);
        mAdapter.refreshDays();
        mAdapter.notifyDataSetChanged();
        Calendar c = mAdapter.getFocusDay().getCalendar();
        // Calendar.MONTH counts from 0, so a focus in month index 2 is shown as 3月.
        month.setText(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月");
    }

    private void viewChanged() {
        if (viewChangedListener != null) {
            viewChangedListener.onViewChanged(mAdapter.getFocusDay());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == prev) {
            // The adapter is given -1 or 1 and moves its focus day. refresh then redraws for the
            // new focus, and the listener receives it.
            mAdapter.setDefaultFocusDay(-1);
        } else if (v == next) {
            mAdapter.setDefaultFocusDay(1);
        } else {
            // Only prev and next register this listener; the guard stops any other view from
            // refreshing.
            return;
        }
        refresh();
        viewChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 to 6, the grid's first row, have no entry in the day list, so the list index
        // is the position minus 7. For example, position 9 selects entry 2.
        if (position < 7) {
            return;
        }
        Day<T> day = mAdapter.getDayList().get(position - 7);
        mAdapter.flag_date = day;
        // The grid is redrawn before the listener runs, so the new mark shows even if the listener
        // does more work.
        mAdapter.notifyDataSetChanged();
        if (dayListener != null) {
            dayListener.onDayClicked(parent, view, position, id, day);
        }
    }

    public void setOnDayClickListener(OnDayClickListener<T> listener) {
        dayListener = listener;
    }

    public void setOnViewChangedListener(OnViewChangedClickListener listener) {
        viewChangedListener = listener;
    }

    /**
     * 设置月模式(0)或周模式(1)并刷新
     */
    public void setViewMode(int mode) {
        viewMode = mode;
        refresh();
        // Changing the mode notifies the view-changed listener; revertToToday does not.
        viewChanged();
    }

    public int getViewMode() {
        return viewMode;
    }

    /**
     * 回到今天
     */
    public void revertToToday(int mode) {
        viewMode = mode;
        // Resets the marked day to today and redraws without calling the view-changed listener.
        mAdapter.flag_date = new Day<T>(context, Calendar.getInstance());
        refresh();
    }

    /**
     * 今天在日期列表中的位置，不在当前视图中时为 -1
     */
    public int dayPos() {
        List<Day<T>> days = mAdapter.getDayList();
        // The returned index is into the day list, not the grid; add 7 to get the grid position.
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).compareTo(mAdapter.currentDay)) {
                return i;
            }
        }
        return -1;
    }

    public void setGesture(int gesture) {
        this.gesture = gesture;
    }

    public void setGridViewVisible(boolean visible) {
        // Only the grid is hidden or shown; the header row stays.
        calendar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPreviousMonthButtonImageResource(int resId) {
        prev.setImageResource(resId);
    }

    public void setNextMonthButtonImageResource(int resId) {
        next.setImageResource(resId);
    }

    public List<Day<T>> getDayList() {
        return mAdapter.getDayList();
    }

    public void setDayList(List<Day<T>> dayList) {
        mAdapter.setDayList(dayList);
    }

    public Day<T> getFocusDay() {
        return mAdapter.getFocusDay();
    }

    /**
     * 视图中第一天（含补齐的上月日期）
     */
    public String getStartDay() {
        List<Day<T>> days = mAdapter.getDayList();
        // An empty day list makes get(0) throw IndexOutOfBoundsException.
        return Day.getDayString(days.get(0));
    }

    /**
     * 视图中最后一天（含补齐的下月日期）
     */
    public String getEndDay() {
        List<Day<T>> days = mAdapter.getDayList();
        return Day.getDayString(days.get(days.size() - 1));
    }

    /**
     * 当前月(周)的第一天
     */
    public String getAvalidStartDay() {
        for (Day<T> day : mAdapter.getDayList()) {
            // If no listed day is marked as in the month, the first listed day is returned
            // instead.
            if (day.isDayOfMonth()) {
                return Day.getDayString(day);
            }
        }
        return getStartDay();
    }

    /**
     * 当前月(周)的最后一天
     */
    public String getAvalidEndDay() {
        List<Day<T>> days = mAdapter.getDayList();
        // Scans backwards so the last in-month day is found first.
        for (int i = days.size() - 1; i >= 0; i--) {
            if (days.get(i).isDayOfMonth()) {
                return Day.getDayString(days.get(i));
            }
        }
        return getEndDay();
    }

    public TextView getMonthText() {
        return month;
    }

    public ImageView getPrev() {
        return prev;
    }

    public ImageView getNext() {
        return next;
    }

    public LinearLayout getLeftcontainer() {
        return leftcontainer;
    }

    public LinearLayout getRightcontainer() {
        return rightcontainer;
    }
}
