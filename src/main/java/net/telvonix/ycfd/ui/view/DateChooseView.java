/*
 * Opens the platform DatePickerDialog and reports the chosen date as strings: the year unpadded,
 * the month and day padded to two digits. One overload writes the result back into a TextView and
 * starts from the date it already shows. The other starts from today and hands the strings to a
 * listener.
 */
package net.telvonix.ycfd.ui.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 选日期：弹出日期选择框，选好后写成 yyyy-MM-dd
 */
public class DateChooseView {

    public interface OnDatePickListener {
        void onDatePick(String year, String month, String day);
    }

    /** 选好的日期写到 textView 上（textView 已有日期时从它开始选） */
    public static void pickDate(Context context, final TextView textView) {
        Calendar calendar = Calendar.getInstance();
        String current = textView.getText().toString();
        if (!TextUtils.isEmpty(current)) {
            try {
                // If the text does not parse as yyyy-MM-dd, the stack trace is printed and the
                // picker starts from today.
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(current));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        show(context, calendar, new OnDatePickListener() {
            @Override
            public void onDatePick(String year, String month, String day) {
                // Written as year-MM-dd, the same pattern parsed above, so the next pick on this
                // TextView opens at this date.
                textView.setText(year + "-" + month + "-" + day);
            }
        });
    }

    public static void pickDate(Context context, OnDatePickListener listener) {
        show(context, Calendar.getInstance(), listener);
    }

    private static void show(Context context, Calendar calendar, final OnDatePickListener listener) {
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Calendar months start at zero, hence month + 1. Picking the fifth day of the
                // third month arrives as month 2, day 5 and is reported as "03" and "05".
                listener.onDatePick(String.valueOf(year), String.format("%02d", month + 1),
                        String.format("%02d", day));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
