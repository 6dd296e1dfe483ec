/*
 * Binds ProjectStatBean rows into a list whose four counters open ProjectListActivity filtered by
 * that row's period. setList replaces the data and the period kind together (type 0 month, 1
 * year). getView and parseTime both read type. Each counter click turns the row's date text back
 * into a query date with parseTime and sends it with a handlesta/overdue pair naming the category.
 * A date that cannot be parsed makes the click do nothing.
 */
package net.telvonix.ycfd.ui.StatBoard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.util.DateFormatUtil;

public class ProjectStatListAdapter extends BaseAdapter{

    private Context context;
    private List<ProjectStatBean> list;
    private int type;//0:月 1:年

    public ProjectStatListAdapter(Context context){
        this.context = context;
    }
    /**
     * The list is kept by reference, not copied. type must match the date format of the beans, or
     * parseTime fails and clicks are ignored.
     */
    public void setList(List<ProjectStatBean> list,int type) {
        this.list = list;
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null?0:list.size();
    }

    @Override
    public ProjectStatBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every id is 0, so callers cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Children are looked up and underlined only when a row is first inflated. Recycled rows
        // reuse the ViewHolder stored in the tag and keep their underline.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_project_stat_list_item,parent,false);
            holder = new ViewHolder();

            holder.dateText = (TextView)convertView.findViewById(R.id.activity_project_stat_list_item_date);
            holder.normalText = (TextView)convertView.findViewById(R.id.activity_project_stat_list_item_normal);
            holder.ontimeText = (TextView)convertView.findViewById(R.id.activity_project_stat_list_item_ontime);
            holder.exceedtimeText = (TextView)convertView.findViewById(R.id.activity_project_stat_list_item_exceedtime);
            holder.delaytimeText = (TextView)convertView.findViewById(R.id.activity_project_stat_list_item_delaytime);

            holder.normalText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            holder.ontimeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            holder.exceedtimeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            holder.delaytimeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

            convertView.setTag(holder);
        }else
            holder = (ViewHolder)convertView.getTag();

        final ProjectStatBean bean = getItem(position);
        holder.dateText.setText(bean.getDate());
        holder.normalText.setText(String.valueOf(bean.getNormal()));
        holder.ontimeText.setText(String.valueOf(bean.getOntime()));
        holder.exceedtimeText.setText(String.valueOf(bean.getExceedtime()));
        holder.delaytimeText.setText(String.valueOf(bean.getDelaytime()));

        // Listeners are reassigned on every bind, so a recycled row captures the bean at its
        // current position, not the one it first showed. The four counters differ only in title
        // and in the handlesta/overdue pair: normal 0/0, ontime 1/0, exceedtime 1/1, delaytime
        // 0/1.
        holder.normalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String time = parseTime(bean.getDate());
                if(!TextUtils.isEmpty(time)){
                    Intent intent = new Intent(context,ProjectListActivity.class);
                    intent.putExtra("title", "\u6b63\u5e38\u6267\u884c");
                    intent.putExtra("handlesta", 0);
                    intent.putExtra("overdue", 0);
                    intent.putExtra("type",type);
                    intent.putExtra("time", time);
                    context.startActivity(intent);
                }
            }
        });
        holder.ontimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String time = parseTime(bean.getDate());
                if(!TextUtils.isEmpty(time)){
                    Intent intent = new Intent(context,ProjectListActivity.class);
                    intent.putExtra("title", "\u6309\u671f\u5b8c\u6210");
                    intent.putExtra("handlesta", 1);
                    intent.putExtra("overdue", 0);
                    intent.putExtra("type", type);
                    intent.putExtra("time", time);
                    context.startActivity(intent);
                }
            }
        });
        holder.exceedtimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String time = parseTime(bean.getDate());
                if(!TextUtils.isEmpty(time)){
                    Intent intent = new Intent(context,ProjectListActivity.class);
                    intent.putExtra("title", "\u8d85\u671f\u5b8c\u6210");
                    intent.putExtra("handlesta", 1);
                    intent.putExtra("overdue", 1);
                    intent.putExtra("type", type);
                    intent.putExtra("time", time);
                    context.startActivity(intent);
                }
            }
        });
        holder.delaytimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String time = parseTime(bean.getDate());
                if(!TextUtils.isEmpty(time)){
                    Intent intent = new Intent(context,ProjectListActivity.class);
                    intent.putExtra("title", "\u5ef6\u671f\u6267\u884c");
                    intent.putExtra("handlesta", 0);
                    intent.putExtra("overdue", 1);
                    intent.putExtra("type", type);
                    intent.putExtra("time", time);
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * Parses the row label with the pattern for the current type: year and month, or year only,
     * each with literal suffix characters. Returns the end date of that period as a string, or
     * null when parsing fails.
     */
    private String parseTime(String dateString){

        SimpleDateFormat sdf;
        if(type == 0)//月
            sdf = new SimpleDateFormat("yyyy\u5e74MM\u6708",Locale.getDefault());
        else//年
            sdf = new SimpleDateFormat("yyyy\u5e74",Locale.getDefault());

        String time = null;
        try {
            Date date = sdf.parse(dateString);//输入的时间
            // Cloning the current calendar keeps its time zone and locale, so the year and month
            // comparisons below use the same calendar.
            Calendar currentCalendar = Calendar.getInstance();//当前时间
            Calendar calendar = (Calendar) currentCalendar.clone();
            calendar.setTime(date);
            if(type == 0){//月（注意：日期为当前月时，直接传前一天的日期）
                // A row for the current month sends the value of getDaysLaterEn(-1) instead of the
                // month end. Any other month, past or future, gets its own last day.
                if(currentCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && currentCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)){
                    time = DateFormatUtil.getDaysLaterEn(-1);
                }else{
                    calendar = getLastDayOfMonth(calendar);//传入时间的对应月的最后一天
                    time = DateFormatUtil.format.format(calendar.getTime());
                }
            }else{//年
                if(currentCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)){
                    time = DateFormatUtil.getDaysLaterEn(-1);
                }else{
                    // A year other than the current one is built directly as the year plus
                    // "-12-31" and does not go through DateFormatUtil.format.
                    time = calendar.get(Calendar.YEAR)+"-12-31";//传入年份的最后一天
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Works on a clone, so the caller's calendar is not changed. Adding a month, then setting day
     * 1, then going back one day gives the last day for any month length. From January 31, adding
     * a month clamps to the end of February, day 1 gives February 1, and one day back gives
     * January 31.
     */
    private Calendar getLastDayOfMonth(Calendar c) {
        Calendar calendar = (Calendar) c.clone();
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.DATE, -1);
        return calendar;
    }
    /**
     * Holds the five row views so that recycled rows skip findViewById.
     */
    static class ViewHolder{
        private TextView dateText;//时间
        private TextView normalText;//正常执行
        private TextView ontimeText;//按期完成
        private TextView exceedtimeText;//超期完成
        private TextView delaytimeText;//延期执行
    }
}
