/*
 * Wires three AbWheelView wheels and an OK/Cancel button pair into either a year/month/day picker
 * or a day-of-year/hour/minute picker. OK reads the current wheel indices, formats them into the
 * given TextView and dismisses activity.mDialog; Cancel only dismisses. Two private adapters
 * supply the items: NumericAdapter maps index i to min + i through a format string, and
 * StringAdapter serves a fixed list of labels. The date picker keeps the day wheel matched to the
 * month by rebuilding it whenever the year or month wheel changes.
 */
package net.telvonix.ycfd.ui.wheel;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.telvonix.ycfd.ui.base_activity.BaseActivity;

/**
 * 名  称：滚轮日期、时间选择器的初始化。
 * 选择的结果写入 TextView，确定或取消后关闭 BaseActivity 的滚轮对话框(mDialog)。
 */
public class AbWheelUtil {

    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, so Sunday (1) maps to index 0.
     */
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 年、月、日三个滚轮，结果为 yyyy年MM月dd日
     *
     * @param startYear     第一个可选的年份
     * @param endYearOffset 可选的年数
     */
    public static void initWheelDefaultDatePicker(final BaseActivity activity, final TextView mText,
            final AbWheelView mWheelViewY, final AbWheelView mWheelViewM, final AbWheelView mWheelViewD,
            Button okBtn, Button cancelBtn, int defaultYear, int defaultMonth, int defaultDay,
            final int startYear, int endYearOffset, boolean initStart) {
        // Year index = year - startYear. For example, startYear 2000 with offset 30 gives 31
        // items, 2000 to 2030, and a default of 2015 selects index 15. Values outside the range
        // are clamped by setCurrentItem, since this wheel is not cyclic.
        mWheelViewY.setAdapter(new NumericAdapter(startYear, startYear + endYearOffset, "%d"));
        mWheelViewY.setLabel("年");
        mWheelViewY.setCurrentItem(defaultYear - startYear);
        mWheelViewM.setAdapter(new NumericAdapter(1, 12, "%02d"));
        mWheelViewM.setLabel("月");
        mWheelViewM.setCyclic(true);
        mWheelViewM.setCurrentItem(defaultMonth - 1);
        // The day wheel is first sized to the default month's length, so the default day can be
        // selected.
        mWheelViewD.setAdapter(new NumericAdapter(1, maxDay(defaultYear, defaultMonth), "%02d"));
        mWheelViewD.setLabel("日");
        mWheelViewD.setCyclic(true);
        mWheelViewD.setCurrentItem(defaultDay - 1);

        // Rebuilds the day wheel from the chosen year and month and keeps the chosen day if it
        // still exists; otherwise it moves to the last day. Example: day index 30 (31st) and the
        // month changes to February of a leap year, so max is 29 and the index becomes min(30, 28)
        // = 28, the 29th.
        AbOnWheelChangedListener monthDays = new AbOnWheelChangedListener() {
            @Override
            public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
                int max = maxDay(startYear + mWheelViewY.getCurrentItem(), mWheelViewM.getCurrentItem() + 1);
                int day = mWheelViewD.getCurrentItem();
                mWheelViewD.setAdapter(new NumericAdapter(1, max, "%02d"));
                mWheelViewD.setCurrentItem(Math.min(day, max - 1));
            }
        };
        // The listeners are added after the default items are set, so the setup calls above do not
        // fire them.
        mWheelViewY.addChangingListener(monthDays);
        mWheelViewM.addChangingListener(monthDays);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indices are turned back into values with the same offsets used at setup: year
                // from startYear, and month and day from 1.
                int year = startYear + mWheelViewY.getCurrentItem();
                int month = mWheelViewM.getCurrentItem() + 1;
                int day = mWheelViewD.getCurrentItem() + 1;
                mText.setText(String.format(Locale.CHINA, "%d年%02d月%02d日", year, month, day));
                dismiss(activity);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(activity);
            }
        });
    }

    /**
     * 日期(当年的每一天)、时、分三个滚轮，结果为 yyyy年MM月dd日 HH时mm分
     */
    public static void initWheelTimePicker(BaseActivity activity, TextView mText,
            AbWheelView mWheelViewMD, AbWheelView mWheelViewHH, AbWheelView mWheelViewMM,
            Button okBtn, Button cancelBtn, int defaultYear, int defaultMonth, int defaultDay,
            int defaultHour, int defaultMinute, boolean initStart, boolean isEnd) {
        // Both overloads share initTimePicker and differ only in output pattern and in whether a
        // second TextView receives the text.
        initTimePicker(activity, mText, null, new SimpleDateFormat("yyyy年MM月dd日 HH时mm分", Locale.CHINA),
                mWheelViewMD, mWheelViewHH, mWheelViewMM, okBtn, cancelBtn,
                defaultYear, defaultMonth, defaultDay, defaultHour, defaultMinute);
    }

    /**
     * 日期(当年的每一天)、时、分三个滚轮，结果为 yyyy-MM-dd HH:mm，同时写入 mText 和 mOtherText(可为 null)
     */
    public static void initWheelTimePicker(BaseActivity activity, TextView mOtherText, TextView mText,
            AbWheelView mWheelViewMD, AbWheelView mWheelViewHH, AbWheelView mWheelViewMM,
            Button okBtn, Button cancelBtn, int defaultYear, int defaultMonth, int defaultDay,
            int defaultHour, int defaultMinute, boolean initStart, boolean isEnd) {
        // Note that mOtherText comes before mText here, so the argument order differs from the
        // other overload.
        initTimePicker(activity, mText, mOtherText, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA),
                mWheelViewMD, mWheelViewHH, mWheelViewMM, okBtn, cancelBtn,
                defaultYear, defaultMonth, defaultDay, defaultHour, defaultMinute);
    }

    private static void initTimePicker(final BaseActivity activity, final TextView mText, final TextView mOtherText, final DateFormat format,
            final AbWheelView mWheelViewMD, final AbWheelView mWheelViewHH, final AbWheelView mWheelViewMM,
            Button okBtn, Button cancelBtn, final int defaultYear, int defaultMonth, int defaultDay,
            int defaultHour, int defaultMinute) {
        // days holds one Calendar per day of defaultYear and labels holds the matching text, so a
        // wheel index picks the Calendar directly from the same position.
        final List<Calendar> days = new ArrayList<Calendar>();
        final List<String> labels = new ArrayList<String>();
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time fields, so each stored day starts at midnight and only the hour
        // and minute are set later on OK.
        c.clear();
        c.set(defaultYear, Calendar.JANUARY, 1);
        // The loop stops when add() rolls into the next year, leaving 365 or 366 entries.
        while (c.get(Calendar.YEAR) == defaultYear) {
            days.add((Calendar) c.clone());
            labels.add(String.format(Locale.CHINA, "%02d月%02d日 %s", c.get(Calendar.MONTH) + 1,
                    c.get(Calendar.DAY_OF_MONTH), WEEK[c.get(Calendar.DAY_OF_WEEK) - 1]));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        // c is reused to find the default date's day of year. For example, 1 March in a non-leap
        // year gives DAY_OF_YEAR 60, which is index 59.
        c.set(defaultYear, defaultMonth - 1, defaultDay);
        mWheelViewMD.setAdapter(new StringAdapter(labels));
        mWheelViewMD.setCurrentItem(c.get(Calendar.DAY_OF_YEAR) - 1);
        mWheelViewHH.setAdapter(new NumericAdapter(0, 23, "%02d"));
        mWheelViewHH.setLabel("时");
        mWheelViewHH.setCyclic(true);
        mWheelViewHH.setCurrentItem(defaultHour);
        mWheelViewMM.setAdapter(new NumericAdapter(0, 59, "%02d"));
        mWheelViewMM.setLabel("分");
        mWheelViewMM.setCyclic(true);
        mWheelViewMM.setCurrentItem(defaultMinute);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored Calendar is cloned so that setting hour and minute does not change
                // the entry in days between OK presses.
                Calendar day = (Calendar) days.get(mWheelViewMD.getCurrentItem()).clone();
                day.set(Calendar.HOUR_OF_DAY, mWheelViewHH.getCurrentItem());
                day.set(Calendar.MINUTE, mWheelViewMM.getCurrentItem());
                mText.setText(format.format(day.getTime()));
                if (mOtherText != null) {
                    mOtherText.setText(mText.getText());
                }
                dismiss(activity);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(activity);
            }
        });
    }

    private static void dismiss(BaseActivity activity) {
        // With no dialog open, only the text is written.
        if (activity.mDialog != null) {
            activity.mDialog.dismiss();
        }
    }

    /**
     * month is 1-based; getActualMaximum gives the real month length, for example 29 for February
     * in a leap year and 30 for April.
     */
    private static int maxDay(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 数字条目
     */
    private static class NumericAdapter implements AbWheelAdapter {
        /**
         * Serves min to max inclusive, so (1, 12, "%02d") gives 12 items, "01" to "12";
         * getMaximumLength counts the digits of max, for example 2 for 59.
         */
        private int min;
        private int max;
        private String format;

        NumericAdapter(int min, int max, String format) {
            this.min = min;
            this.max = max;
            this.format = format;
        }

        @Override
        public int getMaximumLength() {
            return String.valueOf(max).length();
        }

        @Override
        public int getItemsCount() {
            return max - min + 1;
        }

        @Override
        public String getItem(int index) {
            return String.format(Locale.CHINA, format, min + index);
        }
    }

    /**
     * 文字条目
     */
    private static class StringAdapter implements AbWheelAdapter {
        private List<String> items;

        StringAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getMaximumLength() {
            // Length in chars of the longest label, found by a full scan on each call.
            int max = 0;
            for (String item : items) {
                max = Math.max(max, item.length());
            }
            return max;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public String getItem(int index) {
            return items.get(index);
        }
    }
}
