/*
 * A calendar cell's date: the year, a month starting at zero and the day of the month, plus a flag
 * for the shown month, a dot flag and a list of attached beans. The constructors compute Julian
 * day numbers for the date and for its month's last day. compareTo checks whether two days have
 * the same year, month and day, and getDayString formats yyyy-MM-dd.
 */
package net.telvonix.ycfd.ui.view.plcalendarView;

// 计划日历：与 calendarView 相同的日历控件，日期类型为本包的 Day

import android.content.Context;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.LocalDate;

public class Day<T> {
    /**
     * A separate field set only through setDate; the year, month and day fields do not change it.
     */
    private LocalDate date;

	int day;
	int year;
	/**
	 * Starts at zero, matching Calendar.MONTH.
	 */
	int month;

	/**
	 * Holds the Julian day number of this date itself, computed in the constructor unless
	 * setStartDay replaces it.
	 */
	int startDay;
	int monthEndDay;

	Context context;

	boolean isDayOfMonth=true;//是否属于当前显示的月份
	boolean isShowDot;


	public Day(Context ctx, int d, int y, int m) {
		day=d;
		year=y;
		month=m;
		context = ctx;
		TimeZone tz = TimeZone.getDefault();
		Calendar c = getCalendar();
		// Time.getJulianDay takes epoch millis and the zone's GMT offset in seconds; the offset is
		// the default zone's at that instant.
		startDay = Time.getJulianDay(c.getTimeInMillis(), TimeUnit.MILLISECONDS
				.toSeconds(tz.getOffset(c.getTimeInMillis())));

		// c still holds this date, so getActualMaximum gives its month's length. c is then moved
		// to that last day, giving monthEndDay for the 31st of a 31-day month.
		int end = c.getActualMaximum(Calendar.DATE);
		c.set(y, m, end);
		monthEndDay = Time.getJulianDay(c.getTimeInMillis(), TimeUnit.MILLISECONDS
				.toSeconds(tz.getOffset(c.getTimeInMillis())));
	}

	public Day(Context ctx,Calendar calendar){
		this(ctx,calendar.get(Calendar.DAY_OF_MONTH),calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH));
	}

	public Day(Context ctx, int d, int y, int m,boolean isdayofmonth) {
		this(ctx,d,y,m);
		isDayOfMonth=isdayofmonth;
	}

	public Calendar getCalendar(){
		// A new Calendar on each call, so callers may change it freely. Only the date fields are
		// set, so the time of day is the moment of the call.
		Calendar c = Calendar.getInstance();
		c.set(year, month, day);
		return c;
	}

	public LocalDate getLocalDate() {
		Calendar c = Calendar.getInstance();
		c.set(year, month, day);
		return LocalDate.fromCalendarFields(c);
	}

	public LocalDate getDate() {
		return date;
	}

	public void setDate(LocalDate date) {
		this.date = date;
	}

	public int getMonth() {
		return month;
	}
	public int getYear() {
		return year;
	}
	public void setDay(int d) {
		day = d;
	}
	public int getDay() {
		return day;
	}

	/**
	 * The month is shown plus one and padded, the day is padded and the year is not: month 2, day
	 * 5 becomes "-03-05".
	 */
	public static String getDayString(Day day) {
		// yyyy-mm-dd
		StringBuilder sb = new StringBuilder();
		sb.append(day.getYear() + "-");
		if (day.getMonth() + 1 < 10) {
			sb.append("0" + (day.getMonth() + 1) + "-");
		} else {
			sb.append((day.getMonth() + 1) + "-");
		}
		if (day.getDay() < 10) {
			sb.append("0" + day.getDay());
		} else {
			sb.append(day.getDay());
		}

		return sb.toString();
	}




	List<T> mBeans=new ArrayList<>();
	/**
	 * Appends all given beans to this day's list. Repeated calls accumulate, and passing a null
	 * list throws.
	 */
	public void addBeans(Day day,List<T> beans){
		mBeans.addAll(beans);
	}

	public List<T> getmBeans() {
		return mBeans;
	}

	public void setStartDay(int startDay) {
		this.startDay = startDay;
	}

	public int getStartDay() {
		return startDay;
	}

	public boolean isDayOfMonth() {
		return isDayOfMonth;
	}

	public boolean isShowDot() {
		return isShowDot;
	}

	public void setShowDot(boolean showDot) {
		isShowDot = showDot;
	}

	/**
	 * Equal means the same year, month and day. Flags, beans and the Julian day fields are
	 * ignored.
	 */
	public boolean compareTo(Day d){
		if(year==d.year
				&&month==d.month
				&&day==d.day){
			return true;
		}
		return false;
	}

}
