/*
 * Shows a full-screen popup for choosing a date range and writes the result into a TextView the
 * caller passes in, as "start~end". One shared instance holds today's year, month and day and a
 * start/end flag. pickDate resets these fields, inflates the layout, shows the popup and wires its
 * listeners. Tapping the start or end row sets the flag, and the flag decides which of the two
 * labels the DatePicker fills as it changes. The week, month and year shortcuts fill both labels,
 * write the target and close the popup at once, while OK copies whatever the labels hold.
 */
package net.telvonix.ycfd.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.util.DateFormatUtil;

/**
 * 时间范围的选择
 */
public class IntervalDateChooseView {

    /**
     * Lazily created single instance that every caller shares, so a second pickDate call resets
     * the start flag and calendar that an earlier popup's listeners still read.
     */
    private static IntervalDateChooseView intervalDateChooseView = null;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized IntervalDateChooseView getInstance() {
        if (intervalDateChooseView == null) {
            intervalDateChooseView = new IntervalDateChooseView();
        }
        return intervalDateChooseView;
    }

    /**
     * Today's date as read in pickDate; month is zero-based, like Calendar.MONTH.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Captured when pickDate runs; the year shortcut reads its year instead of a fresh Calendar,
     * so it uses the year from when the popup opened.
     */
    Calendar calendar;
    private boolean start = true;//true:开始日期，false:结束日期

    /**
     *
     * @param textView 用来展示选择好的时间
     */
    public void pickDate(final Context context, final TextView textView) {
        // Refreshed on every call so that the DatePicker opens on the current date.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH); //比正常月份小1
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Reset so that each new popup starts by filling the start label, whatever the previous
        // popup left.
        start = true;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.intervaldatechoose_layout, null);
        // The MATCH_PARENT size is replaced below by the display's pixel size.
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xa0000000);
        // Together with the two settings below, this lets the popup take focus and react to
        // touches outside it, so it can be closed without the buttons.
        pop.setBackgroundDrawable(dw);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Overrides the MATCH_PARENT size with the default display's width and height in pixels.
        pop.setWidth(wm.getDefaultDisplay().getWidth());
        pop.setHeight(wm.getDefaultDisplay().getHeight());

        // The TextView only supplies the window to attach to; CENTER with zero offsets centres the
        // popup.
        pop.showAtLocation(textView, Gravity.CENTER, 0, 0);

        RelativeLayout intervaldatechoose_layout = (RelativeLayout) view.findViewById(R.id.intervaldatechoose_layout);//整个布局，点击空白处隐藏
        final LinearLayout inervaldate_choose_startdate_layout = (LinearLayout) view.findViewById(R.id.inervaldate_choose_startdate_layout);//开始日期点击布局
        final LinearLayout inervaldate_choose_enddate_layout = (LinearLayout) view.findViewById(R.id.inervaldate_choose_enddate_layout);//结束日期点击布局
        final TextView inervaldate_choose_startdate = (TextView) view.findViewById(R.id.inervaldate_choose_startdate);
        final TextView inervaldate_choose_enddate = (TextView) view.findViewById(R.id.inervaldate_choose_enddate);
        TextView inervaldate_choose_cancel = (TextView) view.findViewById(R.id.inervaldate_choose_cancel);
        TextView inervaldate_choose_ok = (TextView) view.findViewById(R.id.inervaldate_choose_ok);
        DatePicker inervaldate_choose_datepicker = (DatePicker) view.findViewById(R.id.inervaldate_choose_datepicker);
        TextView inervaldate_choose_week = (TextView) view.findViewById(R.id.inervaldate_choose_week);
        TextView inervaldate_choose_month = (TextView) view.findViewById(R.id.inervaldate_choose_month);
        TextView inervaldate_choose_year = (TextView) view.findViewById(R.id.inervaldate_choose_year);

        //点击空白部分隐藏
        intervaldatechoose_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes without touching the target TextView, so its previous range stays.
                pop.dismiss();
            }
        });
        //开始日期点击布局
        inervaldate_choose_startdate_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends later DatePicker changes to the start label and highlights its row; the
                // picker itself does not jump to the date already in that label.
                start = true;
                inervaldate_choose_startdate_layout.setBackgroundColor(context.getResources().getColor(R.color.datechoose_bg));
                inervaldate_choose_enddate_layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        });
        //结束日期点击布局
        inervaldate_choose_enddate_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirrors the start row: later picker changes go to the end label.
                start = false;
                inervaldate_choose_startdate_layout.setBackgroundColor(context.getResources().getColor(R.color.white));
                inervaldate_choose_enddate_layout.setBackgroundColor(context.getResources().getColor(R.color.datechoose_bg));
            }
        });

        //取消
        inervaldate_choose_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes without writing anything back, unlike OK and the shortcuts.
                pop.dismiss();
            }
        });
        //完成
        inervaldate_choose_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the target only when both labels are empty; if just one is filled, the
                // separator is still written, e.g. only a start date gives "start~".
                if (TextUtils.isEmpty(inervaldate_choose_startdate.getText().toString()) && TextUtils.isEmpty(inervaldate_choose_enddate.getText().toString())) {
                    textView.setText("");
                } else {
                    textView.setText(inervaldate_choose_startdate.getText().toString() + "~" + inervaldate_choose_enddate.getText().toString());
                }
                pop.dismiss();
            }
        });
        //时间变化显示在顶部
        inervaldate_choose_datepicker.init(year, month, day, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int month,
                                      int day) {
                // Calendar months are zero-based, so one is added before padding: month index 2
                // becomes "03", and day 5 becomes "05".
                String m = (month + 1) + "";
                if (month + 1 < 10) {
                    m = "0" + m;
                }
                String d = day + "";
                if (day < 10) {
                    d = "0" + day;
                }

                // The shared flag, set by the two row listeners, chooses which label receives the
                // date.
                if (start) {
                    inervaldate_choose_startdate.setText(year + "-" + m + "-" + d);
                } else {
                    inervaldate_choose_enddate.setText(year + "-" + m + "-" + d);
                }
            }
        });
        // 星期
        inervaldate_choose_week.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The next step moves back to Monday of the current week: DAY_OF_WEEK runs from 1
                // (Sunday) to 7, so (DAY_OF_WEEK + 5) % 7 is 0 on Monday, 2 on Wednesday (4 + 5 =
                // 9, 9 % 7 = 2) and 6 on Sunday, and the range runs Monday to Sunday.
                Calendar calendarWeek = Calendar.getInstance();
                //今天是周日-周六(1-7)
                calendarWeek.add(Calendar.DATE, -((calendarWeek.get(Calendar.DAY_OF_WEEK) + 5) % 7));
                inervaldate_choose_startdate.setText(DateFormatUtil.getYMD(calendarWeek.getTime()));
                // Six days after that Monday is the week's Sunday.
                calendarWeek.add(Calendar.DATE, 6);
                inervaldate_choose_enddate.setText(DateFormatUtil.getYMD(calendarWeek.getTime()));
                // Writes the target and closes at once, with no need to press OK.
                textView.setText(inervaldate_choose_startdate.getText().toString() + "~" + inervaldate_choose_enddate.getText().toString());
                pop.dismiss();
            }
        });
        //月
        inervaldate_choose_month.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar calendarMonth = Calendar.getInstance();
                // getActualMinimum gives day 1, and getActualMaximum gives the month's real
                // length, from 28 to 31, so a 30-day month ends on day 30.
                calendarMonth.set(Calendar.DAY_OF_MONTH, calendarMonth.getActualMinimum(Calendar.DAY_OF_MONTH));
                inervaldate_choose_startdate.setText(DateFormatUtil.getYMD(calendarMonth.getTime()));
                calendarMonth.set(Calendar.DAY_OF_MONTH, calendarMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
                inervaldate_choose_enddate.setText(DateFormatUtil.getYMD(calendarMonth.getTime()));
                textView.setText(inervaldate_choose_startdate.getText().toString() + "~" + inervaldate_choose_enddate.getText().toString());
                pop.dismiss();
            }
        });
        //年
        inervaldate_choose_year.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fixed January 1 and December 31 strings in the same yyyy-MM-dd shape the picker
                // listener produces, using the year captured when pickDate ran.
                inervaldate_choose_startdate.setText(calendar.get(Calendar.YEAR) + "-01-01");
                inervaldate_choose_enddate.setText(calendar.get(Calendar.YEAR) + "-12-31");
                textView.setText(inervaldate_choose_startdate.getText().toString() + "~" + inervaldate_choose_enddate.getText().toString());
                pop.dismiss();
            }
        });
    }
}
