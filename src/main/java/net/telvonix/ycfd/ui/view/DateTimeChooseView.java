/*
 * Shows a full-screen popup with a date picker and a 24-hour time picker, seeded from a TextView's
 * current text, and on OK writes the choice back as a yyyy-MM-dd HH:mm string. One shared instance
 * is reached through getInstance, and each pickDate call resets its date, time and week fields.
 * The picker listeners update those fields and the heading as the user scrolls. The OK button
 * reads the fields at tap time, so the last picker change wins. resizePicker narrows the pickers'
 * inner number wheels to fixed dimension widths.
 */
package net.telvonix.ycfd.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.DateUtil;

public class DateTimeChooseView {
    /**
     * Lazily created single instance shared by every dialog it opens; each pickDate call
     * overwrites its fields.
     */
    private static DateTimeChooseView intervalDateChooseView = null;
	
	Calendar calendar;
	private int year;
    private int month;
    private int day;
    private int hh;
    private int mm;
    private int ss;
	private boolean start = true;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private String date = "";
    private String time = "";
    private String week = "";

	public static synchronized DateTimeChooseView getInstance() {
		if(intervalDateChooseView == null) {
			intervalDateChooseView = new DateTimeChooseView();
		}
		return intervalDateChooseView;
	}

	public void pickDate(Context context, final TextView textView) {
		pickDate(context, textView, null);
	}

	public void pickDate(Context context, final TextView textView, final View.OnClickListener myOnClick) {
		calendar = Calendar.getInstance();
		try {
			String currentDateStr = textView.getText().toString();
			// Text longer than 16 characters is parsed with formatw, any other non-empty text with
			// formath24. A parse failure, or a null textView, lands in the catch and leaves the
			// calendar at the current time.
			if(!TextUtils.isEmpty(currentDateStr) && currentDateStr.length()>16) {
				calendar.setTime(DateFormatUtil.formatw.parse(currentDateStr));
			}else if(!TextUtils.isEmpty(currentDateStr)) {
				calendar.setTime(DateFormatUtil.formath24.parse(currentDateStr));
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hh = calendar.get(Calendar.HOUR_OF_DAY);
		mm = calendar.get(Calendar.MINUTE);
		ss = 0;
		// date, time and week are the working values that the listeners change and the OK button
		// writes out.
		date = getDateString(year, month, day);
		time = getTimeString(hh, mm);
		week = DateUtil.getWeekString(calendar.get(Calendar.DAY_OF_WEEK));
		start = true;

		LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.datetimechoose_layout, null);
		final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// A translucent black background fills the screen behind the dialog panel.
		ColorDrawable dw = new ColorDrawable(0xa0000000);
		pop.setBackgroundDrawable(dw);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    pop.setWidth(wm.getDefaultDisplay().getWidth());
	    pop.setHeight(wm.getDefaultDisplay().getHeight());

		// With no TextView the popup anchors to the activity's decor view, so the context must
		// then be an Activity.
		pop.showAtLocation(textView != null ? textView : ((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		final RelativeLayout datetime_layout = (RelativeLayout)view.findViewById(R.id.datetime_layout);
		final LinearLayout datetime_noclick_layout = (LinearLayout)view.findViewById(R.id.datetime_noclick_layout);
		final TextView datetime_choose_time = (TextView)view.findViewById(R.id.datetime_choose_time);
		DatePicker datetime_choose_datepicker = (DatePicker)view.findViewById(R.id.datetime_choose_datepicker);
		TimePicker datetime_choose_timepicker = (TimePicker)view.findViewById(R.id.datetime_choose_timepicker);
		TextView datetime_choose_cancel = (TextView)view.findViewById(R.id.datetime_choose_cancel);
		TextView datetime_choose_ok = (TextView)view.findViewById(R.id.datetime_choose_ok);

		datetime_choose_time.setText(date+" "+time+" "+week);
		datetime_choose_timepicker.setIs24HourView(true);

		// The dimension is already converted to pixels, so COMPLEX_UNIT_PX returns it unchanged
		// and the cast truncates it to int.
		int selector_speaker_weight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 
				context.getResources().getDimension(R.dimen.dimen_50dp),
				context.getResources().getDisplayMetrics());
		int selector_speaker_weight3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 
				context.getResources().getDimension(R.dimen.dimen_35dp),
						context.getResources().getDisplayMetrics());
		resizePicker(datetime_choose_datepicker, selector_speaker_weight);
		resizePicker(datetime_choose_timepicker, selector_speaker_weight3);

		datetime_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// Passing null still marks the panel clickable, so taps inside it are consumed instead of
		// reaching the backdrop's dismiss listener.
		datetime_noclick_layout.setOnClickListener(null);
		datetime_choose_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		datetime_choose_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(textView!=null){
					textView.setText(date+" "+time);
				}
				pop.dismiss();
				if(myOnClick!=null){
					// The chosen text reaches the caller's listener as the tag of the clicked OK
					// view.
					v.setTag(date+" "+time);
					myOnClick.onClick(v);
				}
			}
		});
		datetime_choose_datepicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int y, int m, int d) {
        		// The weekday is recomputed by parsing the new date string back with dateFormat,
        		// whose pattern matches getDateString's output.
        		DateTimeChooseView.this.date = getDateString(y, m, d);
        		try {
        			Calendar c = Calendar.getInstance();
        			c.setTime(dateFormat.parse(date));
            		week = DateUtil.getWeekString(c.get(Calendar.DAY_OF_WEEK));
				} catch (Exception e) {
					e.printStackTrace();
				}
        		datetime_choose_time.setText(date+" "+time+"  "+week);
            }
        });
		// The time picker is seeded separately, and its listener is attached afterwards, so
		// seeding does not invoke it.
		datetime_choose_timepicker.setCurrentHour(hh);
		datetime_choose_timepicker.setCurrentMinute(mm);
		datetime_choose_timepicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hh, int mm) {
				DateTimeChooseView.this.time = getTimeString(hh, mm);
				datetime_choose_time.setText(date+" "+time+"  "+week);
			}
        });
	}
	
	/**
	 * Applies one width to every number wheel found inside a date or time picker.
	 */
	private void resizePicker(FrameLayout tp, int selector_speaker_weight){
	    List<NumberPicker> npList = findNumberPicker(tp);
	    for(NumberPicker np:npList){
	        resizeNumberPicker(np,selector_speaker_weight);
	    }
	}
	
	/**
	 * 得到viewGroup里面的numberpicker组件
	 */
	private List<NumberPicker> findNumberPicker(ViewGroup viewGroup){
	    List<NumberPicker> npList = new ArrayList<NumberPicker>();
	    View child = null;
	    if(null != viewGroup){
	        for(int i = 0;i<viewGroup.getChildCount();i++){
	            child = viewGroup.getChildAt(i);
	            if(child instanceof NumberPicker){
	                npList.add((NumberPicker)child);
	            }
	            else if(child instanceof LinearLayout){
	                // Depth first: direct NumberPicker children are collected, but the first
	                // nested LinearLayout that yields any pickers returns those alone. If none are
	                // found the list is empty and resizePicker does nothing.
	                List<NumberPicker> result = findNumberPicker((ViewGroup)child);
	                if(result.size()>0){
	                    return result;
	                }
	            }
	        }
	    }
	    return npList;
	}
	private void resizeNumberPicker(NumberPicker np, int selector_speaker_weight){
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(selector_speaker_weight, LinearLayout.LayoutParams.WRAP_CONTENT);
	    // Margins are raw pixels, 10 on each side.
	    params.setMargins(10, 0, 10, 0);
	    np.setLayoutParams(params);
	}

    /**
     * Zero-pads month and day: year 2024, zero-based month 2 and day 5 give 2024-03-05.
     */
    private String getDateString(int year, int month, int day) {
		String date = ""+year;
		String m = ""+(month + 1);
		if(month +1 <10)
		    m = "0"+m;
		date+="-"+m;
		String d = ""+day;
		if(day <10)
		    d = "0"+day;
		d += "";
		return date += "-"+d;
	}

	private String getTimeString(int hh, int mm, int ss) {
		String time = getTimeString(hh, mm);
		String s = ""+ ss;
		if(ss <10)
		    s = "0"+ss;
		return time+s;
	}

	/**
	 * Zero-pads hour and minute, e.g. 9 and 5 give 09:05.
	 */
	private String getTimeString(int hh, int mm) {
		String time = ""+hh;
		if(hh <10)
		    time = "0"+hh;
		String m = ""+mm;
		if(mm <10)
		    m = "0"+mm;
		return time+":"+m;
	}
}
