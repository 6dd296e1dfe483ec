package net.telvonix.ycfd.ui.evnet;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.EventEntity;
import net.telvonix.ycfd.util.DateFormatUtil;

/**
 * Row adapter that adds a group-chat icon with an unread badge, level icons and a report interval.
 * Views are recycled, so each bind sets every state it changes.
 */
public class EventHomeAdapter_new extends BaseAdapter {
    private Context context;

    private List<EventEntity> data;

    private int statusShow;

    public interface ItemBottomClickListener {
        void careClick(String eventno);

        void commentClick(String eventno);
    }

    private ItemBottomClickListener itemBottomClickListener = null;

    String userid;
    String userName;

    /**
     * Counts keyed by groupid. While this is null, the badge's visibility is not changed for rows
     * with an active group.
     */
    HashMap<String, Integer> hashMap = null;

    public EventHomeAdapter_new(Context context, int statusShow) {
        super();
        this.context = context;
        this.statusShow = statusShow;
        SharedPreferences sharedPreferences = context.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        userid = sharedPreferences.getString("userId", "");
        userName = sharedPreferences.getString("userName", "");
    }

    /**
     * Delegates so the preferences are read in one place.
     */
    public EventHomeAdapter_new(Context context, int statusShow, ItemBottomClickListener itemBottomClickListener) {
        this(context, statusShow);
        this.itemBottomClickListener = itemBottomClickListener;
    }

    public void setList(List<EventEntity> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Rebinds all rows without replacing the list, so badge counts from hashMap are read again.
     */
    public void notifyConversation(){
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return this.data == null ? 0 : this.data.size();
    }

    @Override
    public Object getItem(int i) {
        return this.data == null ? null : this.data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.eventhome_adapter_item_new, null);
            viewHolder.eventhome_report_interval = (TextView) view.findViewById(R.id.eventhome_report_interval);
            viewHolder.eventhome_circle_number = (TextView) view.findViewById(R.id.eventhome_circle_number);
            viewHolder.eventhome_item_title = (TextView) view.findViewById(R.id.eventhome_item_title);
            viewHolder.eventhome_item_degree = (TextView) view.findViewById(R.id.eventhome_item_degree);
            viewHolder.eventhome_item_manager = (TextView) view.findViewById(R.id.eventhome_item_manager);
            viewHolder.eventhome_item_endtime = (TextView) view.findViewById(R.id.eventhome_item_endtime);
            viewHolder.eventhome_item_refuse = (TextView) view.findViewById(R.id.eventhome_item_refuse);
            viewHolder.eventhome_left = (RelativeLayout) view.findViewById(R.id.eventhome_left);
            viewHolder.eventhome_group = (ImageView) view.findViewById(R.id.eventhome_group);
            viewHolder.eventhome_group_comenum = (TextView) view.findViewById(R.id.eventhome_group_comenum);
            viewHolder.eventhome_item_parent = (TextView) view.findViewById(R.id.eventhome_item_parent);
            if (statusShow == 0) {//待批准
                viewHolder.eventhome_item_degree.setVisibility(View.VISIBLE);
            } else if (statusShow == 1) {//执行中
                viewHolder.eventhome_item_degree.setVisibility(View.GONE);
            } else {//已完成
                viewHolder.eventhome_item_degree.setVisibility(View.VISIBLE);
            }
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The group is active only when the event has a groupid, participants is non-null, and the
        // user is a participant or the creator. The participant check looks for the upper-cased
        // userid in quotes, so "ab1" matches only "\"AB1\"" inside participants.
        if(TextUtils.isEmpty(data.get(position).groupid) || data.get(position).participants == null || !(data.get(position).participants.contains("\""+userid.toUpperCase()+"\"") || data.get(position).eventcreator.equals(userName)) ) {
            viewHolder.eventhome_group.setImageDrawable(context.getResources().getDrawable(R.drawable.group_icon2));
            viewHolder.eventhome_group_comenum.setVisibility(View.GONE);
            // The click listener is cleared so a recycled row cannot open a previous row's group.
            viewHolder.eventhome_left.setOnClickListener(null);
        }else{
            viewHolder.eventhome_group.setImageDrawable(context.getResources().getDrawable(R.drawable.group_icon1));
            viewHolder.eventhome_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setConversation(data.get(position).groupid, data.get(position).eventno);
                }
            });
            if (hashMap != null) {
                // The badge shows only for a stored count other than 0.
                if (hashMap.get(data.get(position).groupid) != null && !TextUtils.isEmpty(hashMap.get(data.get(position).groupid).toString()) && !hashMap.get(data.get(position).groupid).toString().equals("0")) {
                    viewHolder.eventhome_group_comenum.setVisibility(View.VISIBLE);
                    viewHolder.eventhome_group_comenum.setText("" + String.valueOf(hashMap.get(data.get(position).groupid)));
                } else {
                    viewHolder.eventhome_group_comenum.setVisibility(View.GONE);
                }
            }
        }

        viewHolder.eventhome_item_title.setText(data.get(position).eventtitle);
        viewHolder.eventhome_circle_number.setText(data.get(position).progresspercent);
        // This overrides the visibility set from statusShow at inflation: only "重要" and "紧急" show
        // the degree label.
        if(data.get(position).eventdegree.equals("重要")){
            viewHolder.eventhome_item_degree.setVisibility(View.VISIBLE);
            viewHolder.eventhome_item_degree.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.eventhome_degree_icon_3));
        }else if(data.get(position).eventdegree.equals("紧急")){
            viewHolder.eventhome_item_degree.setVisibility(View.VISIBLE);
            viewHolder.eventhome_item_degree.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.eventhome_degree_icon_2));
        }else{
            viewHolder.eventhome_item_degree.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(data.get(position).eventrefuse)){
            if(data.get(position).eventrefuse.equals("1") && data.get(position).eventcreator.equals(userName)){
                viewHolder.eventhome_item_refuse.setVisibility(View.VISIBLE);
            }else{
                viewHolder.eventhome_item_refuse.setVisibility(View.GONE);
            }
        }else{
            viewHolder.eventhome_item_refuse.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(data.get(position).eventlevel)){
            // Made visible first so a row hidden by an earlier bind reappears. Levels "2" to "10"
            // map to icons 1 to 9, and any other value hides the label.
            viewHolder.eventhome_item_parent.setVisibility(View.VISIBLE);
            if(data.get(position).eventlevel.equals("1")){
                viewHolder.eventhome_item_parent.setVisibility(View.GONE);
            }else if(data.get(position).eventlevel.equals("2")){
                viewHolder.eventhome_item_parent.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.eventhome_parent_icon_1));
            }else if(data.get(position).eventlevel.equals("3")){
                viewHolder.eventhome_item_parent.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.eventhome_parent_icon_2));
            }else if(data.get(position).eventlevel.equals("4")){
                viewHolder.eventhome_item_parent.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.eventhome_parent_icon_3));
            }else if(data.get(position).eventlevel.equals("5")){
                viewHolder.eventhome_item_parent.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.eventhome_parent_icon_4));
            }else if(data.get(position).eventlevel.equals("6")){
                viewHolder.eventhome_item_parent.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.eventhome_parent_icon_5));
            }else if(data.get(position).eventlevel.equals("7")){
                viewHolder.eventhome_item_parent.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.eventhome_parent_icon_6));
            }else if(data.get(position).eventlevel.equals("8")){
                viewHolder.eventhome_item_parent.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.eventhome_parent_icon_7));
            }else if(data.get(position).eventlevel.equals("9")){
                viewHolder.eventhome_item_parent.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.eventhome_parent_icon_8));
            }else if(data.get(position).eventlevel.equals("10")){
                viewHolder.eventhome_item_parent.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.eventhome_parent_icon_9));
            }else{
                viewHolder.eventhome_item_parent.setVisibility(View.GONE);
            }

        }else{
            viewHolder.eventhome_item_parent.setVisibility(View.GONE);
        }
        viewHolder.eventhome_item_manager.setText(data.get(position).eventcreator);
        if(data.get(position).eventendtime != null && !data.get(position).eventendtime.equals("")){
            // Takes characters 5 to 9, so the end time must be at least 10 characters long or
            // substring throws. With a yyyy-MM-dd prefix this is the MM-dd part.
            viewHolder.eventhome_item_endtime.setText(data.get(position).eventendtime.substring(5, 10));
            // Overdue and not completed uses the highlight colour, and every other case resets to
            // gray for recycled rows. The check is a string comparison, as in the older adapter.
            if(DateFormatUtil.getNowDateHString().compareTo(data.get(position).eventendtime)>0){
                if(!data.get(position).eventprogress.equals("已完成")) {
                    viewHolder.eventhome_circle_number.setTextColor(context.getResources().getColor(R.color.event_home_degree_bg));
                }else{
                    viewHolder.eventhome_circle_number.setTextColor(context.getResources().getColor(R.color.base_color_text_gray));
                }
            }else{
                viewHolder.eventhome_circle_number.setTextColor(context.getResources().getColor(R.color.base_color_text_gray));
            }
        }else{
            viewHolder.eventhome_item_endtime.setText("越快越好");
            viewHolder.eventhome_circle_number.setTextColor(context.getResources().getColor(R.color.base_color_text_gray));
        }
        if(!TextUtils.isEmpty(data.get(position).reportinterval)) {
            viewHolder.eventhome_report_interval.setVisibility(View.VISIBLE);
            viewHolder.eventhome_report_interval.setText(data.get(position).reportinterval);
        }else{
            viewHolder.eventhome_report_interval.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Tapping an active group area calls this with the row's groupid and eventno. Its body is
     * empty in this class.
     */
    public void setConversation(String groupid, String enventno) {
    }

    class ViewHolder {
        public ImageView eventhome_group;
        public TextView eventhome_circle_number, eventhome_report_interval, eventhome_item_title, eventhome_item_degree, eventhome_item_manager, eventhome_item_endtime, eventhome_item_refuse, eventhome_group_comenum, eventhome_item_parent;
        public RelativeLayout eventhome_left;
    }
}
