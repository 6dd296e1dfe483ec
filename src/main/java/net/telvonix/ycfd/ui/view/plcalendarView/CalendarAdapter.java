/*
 * GridView adapter for a calendar shown a month or a week at a time. Positions 0 to 6 are weekday
 * headers from Sunday to Saturday, and later positions map into dayList offset by 7. flag_date is
 * the focused day: setViewMode derives fromDate and toDate from it, setDefaultFocusDay moves it,
 * and refreshDays rebuilds dayList from that range. Callers must assign flag_date before calling
 * setViewMode, getStartDay, getEndDay or refreshDays, and must call setViewMode before each
 * refreshDays, which uses up fromDate.
 */
package net.telvonix.ycfd.ui.view.plcalendarView;

// 计划日历：与 calendarView 相同的日历控件，日期类型为本包的 Day

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.util.DateFormatUtil;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * 展示日历的GridView的适配器
 * @param <T> 日期上附带的数据类型
 */
public class CalendarAdapter<T> extends BaseAdapter {
	/**
	 * Joda formatters for the plain day, month and year numbers; refreshDays and getLocalDateStr
	 * parse their output back into ints.
	 */
	private DateTimeFormatter daymatter = DateTimeFormat.forPattern("d");
	private DateTimeFormatter monthmatter = DateTimeFormat.forPattern("M");
	private DateTimeFormatter yearmatter = DateTimeFormat.forPattern("y");

	/**
	 * The displayed range, inclusive. refreshDays advances fromDate, so afterwards it sits one day
	 * past toDate.
	 */
	private LocalDate fromDate;
	private LocalDate toDate;

	/**
	 * The focused day. It stays null until a caller assigns it, and most methods dereference it.
	 */
	public Day<T> flag_date = null;
	List<Day<T>> dayList = new ArrayList<Day<T>>(); // 日历选项列表
	/**
	 * The current date taken at construction; cells are matched against it by year, month and day
	 * to mark today.
	 */
	public Day<T> currentDay=null;//当天

	/**
	 * refreshDays treats any value other than 1 as month mode.
	 */
	private int viewMode=0;//0 月模式，1 周模式
	Calendar cal;
	Context context;

	public CalendarAdapter(Context ctx, Calendar c) {
		cal = c;
		context = ctx;
		// This sets the caller's Calendar to day 1 of its month, because cal is the same object.
		c.set(Calendar.DAY_OF_MONTH, 1);
		currentDay=new Day<T>(ctx,Calendar.getInstance());
	}

	public List<Day<T>> getDayList() {
		return dayList;
	}

	public void setDayList(List<Day<T>> dayList) {
		this.dayList = dayList;
		notifyDataSetChanged();
	}

	public void setCalendar(Calendar c) {
		cal = c;
	}

	public String getStartDay() {
		// Works on a clone, so flag_date's calendar is not changed, then formats day 1 of the
		// focused month with DateFormatUtil.format.
		Calendar thisCal = (Calendar) flag_date.getCalendar().clone();
		thisCal.set(Calendar.DAY_OF_MONTH, 1);
		return DateFormatUtil.format.format(thisCal.getTime());
	}

	public String getEndDay() {
		Calendar thisCal = (Calendar) flag_date.getCalendar().clone();
		// Computes the last day of the month by going to the 1st, moving forward one month and
		// stepping back one day; for a 30-day month this lands on the 30th.
		thisCal.set(Calendar.DAY_OF_MONTH, 1);
		thisCal.add(Calendar.MONTH,1);
		thisCal.add(Calendar.DAY_OF_MONTH,-1);
		return DateFormatUtil.format.format(thisCal.getTime());
	}


	public LocalDate getFromDate() {
		return fromDate;
	}

	public void setFromDate(LocalDate fromDate) {
		this.fromDate = fromDate;
	}

	public LocalDate getToDate() {
		return toDate;
	}

	public void setToDate(LocalDate toDate) {
		this.toDate = toDate;
	}

	public void setViewMode(int viewMode) { //设置为月模式或周模式
		setViewMode(viewMode,LocalDate.now());
	}


	/**
	 * The focus comes from flag_date; the LocalDate argument is not read. Day.getCalendar returns
	 * a new Calendar, so setting its day below leaves flag_date unchanged.
	 */
	public void setViewMode(int viewMode,LocalDate focusDayarg) {//fromDate toDate 格式确定
		LocalDate focusDay=flag_date.getLocalDate();
		this.viewMode=viewMode;
		cal=flag_date.getCalendar();
		int month=cal.get(Calendar.MONTH);
		int maxDay=cal .getActualMaximum(Calendar.DATE);
		int year=cal.get(Calendar.YEAR);
		if(viewMode==0){
			//设置fromDate toDate
			fromDate=focusDay.withYear(year).withMonthOfYear(month+1).withDayOfMonth(1);
			toDate=fromDate.plusDays(maxDay-1);
			cal.set(Calendar.DAY_OF_MONTH,1);
		}else{
			// Joda weeks run Monday to Sunday, so adding a day and then taking that week's
			// Saturday gives the Saturday ending the Sunday-to-Saturday week that contains the
			// focus. A Saturday focus maps to itself, and a Sunday focus maps to six days later.
			toDate=focusDay.withYear(year).withMonthOfYear(month+1).plusDays(1).withDayOfWeek(DateTimeConstants.SATURDAY);
			fromDate=toDate.minusDays(6);
		}
	}


	/**
	 * type is the number of steps, positive or negative. The range is not recomputed here, so
	 * setViewMode and refreshDays must follow. Calendar.add clamps the day, so moving forward one
	 * month from a 31st can land on a shorter month's last day.
	 */
	public void setDefaultFocusDay(int type){ //将日历往前或往后滚动，月模式滚一月，周模式滚一周
		Calendar cal=flag_date.getCalendar();
		if(viewMode==0){
			cal.add(Calendar.MONTH,type);
			flag_date = new Day<T>(context,cal);
		}else{  //周模式  滚一周
			cal.add(Calendar.DATE,type*7);
			flag_date = new Day<T>(context,cal);
		}
	}

	public int getViewMode() {
		return viewMode;
	}

	@Override
	public int getCount() {
		// The 7 extra cells are the weekday header row.
		return dayList.size() + 7;
	}

	@Override
	public Object getItem(int position) {
		// Valid only for positions 7 and above; header positions would give a negative index.
		return dayList.get(position - 7);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public int getMonth() {
		return cal.get(Calendar.MONTH);
	}

	/**
	 * No recycling: a fresh view is inflated on every call, and v is not used.
	 */
	public View getView(int position, View v, ViewGroup parent) {
		View view;

		LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (position >= 0 && position < 7) {
			view = vi.inflate(R.layout.day_of_week, null);
			TextView day = (TextView) view.findViewById(R.id.textView1);

			if (position == 0) {
				day.setText(R.string.sunday);
			} else if (position == 1) {
				day.setText(R.string.monday);
			} else if (position == 2) {
				day.setText(R.string.tuesday);
			} else if (position == 3) {
				day.setText(R.string.wednesday);
			} else if (position == 4) {
				day.setText(R.string.thursday);
			} else if (position == 5) {
				day.setText(R.string.friday);
			} else if (position == 6) {
				day.setText(R.string.saturday);
			}

		} else {
			view = vi.inflate(R.layout.day_view, null);
			final Day<T> d = dayList.get(position - 7);

			FrameLayout flaglayout=(FrameLayout)view.findViewById(R.id.flag);
			FrameLayout today=(FrameLayout)view.findViewById(R.id.today_frame);
			TextView dayTV = (TextView) view.findViewById(R.id.textView1);
			ImageView dotIV=(ImageView) view.findViewById(R.id.iv_dot);
			boolean istoday=false;
			if(d.compareTo(currentDay)){
				istoday=true;
			}

			dayTV.setText(String.valueOf(d.getDay()));
			// The dot appears when the day carries beans or has its showDot flag set; the dot's
			// image is chosen by the colour branches below.
			if ((d.getmBeans() != null && d.getmBeans().size() > 0) || d.isShowDot()) {
				dotIV.setVisibility(View.VISIBLE);
			}
			// Days inside the range get white text when they are focused or today, but the flag
			// frame appears only on the focused day. Days outside the range are grey.
			if(d.isDayOfMonth){
				if (flag_date != null
						&& (d.compareTo(flag_date)||istoday)){

					dayTV.setTextColor(context.getResources().getColor(R.color.white));
					dotIV.setImageResource(R.drawable.day_white);
					if(d.compareTo(flag_date)){
						flaglayout.setVisibility(View.VISIBLE);
					}
				} else {
					dayTV.setTextColor(context.getResources().getColor(R.color.textcolor));
					dotIV.setImageResource(R.drawable.day_normal);
					flaglayout.setVisibility(View.GONE);
				}
			}else{//日期不在当前月或周
				dayTV.setTextColor(context.getResources().getColor(R.color.base_color_text_gray));

				dotIV.setImageResource(R.drawable.day_gray);
			}

			// The today frame takes priority and hides the flag frame, even when today is also the
			// focused day.
			if(istoday){
				today.setVisibility(View.VISIBLE);
				flaglayout.setVisibility(View.GONE);
			}else{
				today.setVisibility(View.GONE);
			}

		}

		return view;
	}

	/**
	 * Rebuilds the date as a Day to reuse getDayString; month - 1 is needed because Day stores
	 * months starting at zero.
	 */
	private String getLocalDateStr(LocalDate fromDate) {
		int day=Integer.valueOf(fromDate.toString(daymatter));
		int year= Integer.valueOf(fromDate.toString(yearmatter));
		int month= Integer.valueOf(fromDate.toString(monthmatter));
		Day<T> d=new Day<T>(context,day,year,month-1);
		return Day.getDayString(d);
	}

	/**
	 * 重新生成日历中显示的日期列表
	 */
	public void refreshDays() {
		// clear items
		dayList.clear();

		// Month mode adds trailing days of the previous month. DAY_OF_WEEK runs from Sunday = 1,
		// so a 1st on a Wednesday (4) starts preDay 4 days earlier and the loop adds 3 cells:
		// Sunday, Monday and Tuesday.
		if(viewMode!=1) {//月模式下补齐前面几天
			Calendar c=flag_date.getCalendar();
			c.set(Calendar.DAY_OF_MONTH,1);
			int startDay = c.get(Calendar.DAY_OF_WEEK);
			Calendar preDay=(Calendar)c.clone();//从本月1号往前推生成上月日期
			preDay.add(Calendar.DATE,-startDay);
			for(int i=1;i<startDay;i++){
				preDay.add(Calendar.DATE,1);
				Day<T> d = new Day<T>(context,preDay.get(Calendar.DAY_OF_MONTH),preDay.get(Calendar.YEAR),preDay.get(Calendar.MONTH),false);
				dayList.add(d);
			}
		}

		// Uses up fromDate. After this loop it is toDate + 1, so a second refreshDays without
		// setViewMode adds no days from the range, and a null range throws here.
		while (fromDate.compareTo(toDate) <= 0) {
			// Parses the Joda day, year and month strings, then passes month - 1 to Day, which
			// stores months starting at zero.
			int day=Integer.valueOf(fromDate.toString(daymatter));
			int year= Integer.valueOf(fromDate.toString(yearmatter));
			int month= Integer.valueOf(fromDate.toString(monthmatter));
			Day<T> d=new Day<T>(context,day,year,month-1);
			dayList.add(d);
			fromDate=fromDate.plusDays(1);
		}
		// Month mode pads the grid to 42 cells, six rows of 7, continuing from the last cell's
		// date, which is read back from its string. For example, 3 leading days plus 30 month days
		// leave 9 trailing days.
		if(viewMode!=1){//补齐后面几天
			try {
				String datestr=Day.getDayString(dayList.get(dayList.size()-1));
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				Date date = format.parse(datestr);
				Calendar postDay=Calendar.getInstance();
				postDay.setTime(date);
				for(int i=dayList.size();i<42;i++){
					postDay.add(Calendar.DATE,1);
					Day<T> d = new Day<T>(context,postDay.get(Calendar.DAY_OF_MONTH),postDay.get(Calendar.YEAR),postDay.get(Calendar.MONTH),false);
					dayList.add(d);
				}
			} catch (Exception e) {
				// If parsing fails, the trace is printed and the grid stays shorter than 42 cells.
				e.printStackTrace();
			}
		}
	}


	public Day<T> getFocusDay() {
		return flag_date;
	}



}
