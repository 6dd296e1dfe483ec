package net.telvonix.ycfd.ui.evnet;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.EventEntity;
import net.telvonix.ycfd.ui.view.CircleView;
import net.telvonix.ycfd.util.DateFormatUtil;

/**
 * List adapter for event rows that caches view lookups in a ViewHolder. statusShow is fixed per
 * adapter and picks which of the degree and progress labels a row shows.
 */
public class EventHomeAdapter extends BaseAdapter {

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
     * Reads the logged-in user from the "LoginUser" preferences; either value is an empty string
     * when absent. userName is later matched against eventcreator.
     */
    public EventHomeAdapter(Context context, int statusShow) {
        super();
        this.context = context;
        this.statusShow = statusShow;
        SharedPreferences sharedPreferences = context.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        userid = sharedPreferences.getString("userId", "");
        userName = sharedPreferences.getString("userName", "");

    }

    public EventHomeAdapter(Context context, int statusShow, ItemBottomClickListener itemBottomClickListener) {
        super();
        this.context = context;
        this.statusShow = statusShow;
        this.itemBottomClickListener = itemBottomClickListener;
        SharedPreferences sharedPreferences = context.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        userid = sharedPreferences.getString("userId", "");
        userName = sharedPreferences.getString("userName", "");
    }

    /**
     * Keeps the given list reference as is, so later changes to that list show only after another
     * notify. A null list gives zero rows.
     */
    public void setList(List<EventEntity> data) {
        this.data = data;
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

            view = LayoutInflater.from(context).inflate(R.layout.eventhome_adapter_item, null);

            viewHolder.eventhome_circle_progress = (CircleView) view.findViewById(R.id.eventhome_circle_progress);
            viewHolder.eventhome_circle_number = (TextView) view.findViewById(R.id.eventhome_circle_number);
            viewHolder.eventhome_item_title = (TextView) view.findViewById(R.id.eventhome_item_title);
            viewHolder.eventhome_item_degree = (TextView) view.findViewById(R.id.eventhome_item_degree);
            viewHolder.eventhome_item_progress = (TextView) view.findViewById(R.id.eventhome_item_progress);
            viewHolder.eventhome_item_manager = (TextView) view.findViewById(R.id.eventhome_item_manager);
            viewHolder.eventhome_item_endtime = (TextView) view.findViewById(R.id.eventhome_item_endtime);
            viewHolder.eventhome_item_care = (RelativeLayout) view.findViewById(R.id.eventhome_item_care);
            viewHolder.eventhome_item_comment = (RelativeLayout)view.findViewById(R.id.eventhome_item_comment);
            viewHolder.eventhome_item_refuse = (TextView)view.findViewById(R.id.eventhome_item_refuse);
            viewHolder.eventhome_item_parent = (TextView)view.findViewById(R.id.eventhome_item_parent);
            // Visibility is set only when a row is inflated, because statusShow never changes for
            // this adapter and recycled rows keep it.
            if(statusShow == 0){//待批准
                viewHolder.eventhome_item_degree.setVisibility(View.VISIBLE);
                viewHolder.eventhome_item_progress.setVisibility(View.GONE);
            }else if(statusShow == 1){//执行中
                viewHolder.eventhome_item_degree.setVisibility(View.GONE);
                viewHolder.eventhome_item_progress.setVisibility(View.VISIBLE);
            }else{//已完成
                viewHolder.eventhome_item_degree.setVisibility(View.VISIBLE);
                viewHolder.eventhome_item_progress.setVisibility(View.VISIBLE);
            }
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Exactly "0%" draws a full ring in blue. Any other value must be an integer followed by
        // "%": "45%" becomes 45, and other text makes parseInt throw.
        if ("0%".equals(data.get(position).progresspercent))
        {
            viewHolder.eventhome_circle_number.setTextColor(context.getResources().getColor(R.color.event_detail_dot_blue));
            viewHolder.eventhome_circle_progress.setValue(100,R.color.event_detail_dot_blue,R.color.base_color_text_gray);
        }
        else
        {
            viewHolder.eventhome_circle_number.setTextColor(context.getResources().getColor(R.color.event_detail_dot_green));
            viewHolder.eventhome_circle_progress.setValue(Integer.parseInt(data.get(position).progresspercent.replace("%", "")),R.color.event_detail_dot_green,R.color.base_color_text_gray);
        }
        viewHolder.eventhome_circle_number.setText(data.get(position).progresspercent);
        viewHolder.eventhome_item_title.setText(data.get(position).eventtitle);
        viewHolder.eventhome_item_degree.setText(data.get(position).eventdegree);
        // eventdegree must be non-null here, since equals is called on it.
        if(data.get(position).eventdegree.equals("重要")){
            viewHolder.eventhome_item_degree.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.eventhome_degree_bg_3));
        }else if(data.get(position).eventdegree.equals("紧急")){
            viewHolder.eventhome_item_degree.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.eventhome_degree_bg_2));
        }else{
            viewHolder.eventhome_item_degree.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.eventhome_degree_bg_0));
        }
        viewHolder.eventhome_item_progress.setText(data.get(position).eventprogress);
        viewHolder.eventhome_item_manager.setText(data.get(position).eventcreator);

        // The end time is compared with the current time as plain strings. This orders correctly
        // only when both use the same fixed-width format.
        if(data.get(position).eventendtime != null && !data.get(position).eventendtime.equals("")){
            viewHolder.eventhome_item_endtime.setText(data.get(position).eventendtime);
            if(DateFormatUtil.getNowDateHString().compareTo(data.get(position).eventendtime)>0){
                // An overdue event that is not completed turns the ring red. This must run after
                // the progress colouring above, which it overrides.
                if(!data.get(position).eventprogress.equals("已完成")) {
                    viewHolder.eventhome_circle_number.setTextColor(context.getResources().getColor(R.color.red));
                    viewHolder.eventhome_circle_progress.setValue(100,R.color.red,R.color.red);
                }
            }
        }else{
            viewHolder.eventhome_item_endtime.setText("越快越好");
        }
        // Listeners are set again on every bind so a recycled row reports its current position's
        // eventno. Without a callback, the rows get no click handlers.
        if(itemBottomClickListener != null) {
            viewHolder.eventhome_item_care.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemBottomClickListener.careClick(data.get(position).eventno);
                }
            });
            viewHolder.eventhome_item_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemBottomClickListener.commentClick(data.get(position).eventno);
                }
            });
        }

        // The refuse marker shows only when eventrefuse is "1" and the current user created the
        // event. Every branch sets visibility because rows are recycled.
        if(!TextUtils.isEmpty(data.get(position).eventrefuse)){
            if(data.get(position).eventrefuse.equals("1") && data.get(position).eventcreator.equals(userName)){
                viewHolder.eventhome_item_refuse.setVisibility(View.VISIBLE);
            }else{
                viewHolder.eventhome_item_refuse.setVisibility(View.GONE);
            }
        }else{
            viewHolder.eventhome_item_refuse.setVisibility(View.GONE);
        }

        // Level "1" hides the label; other levels show "S" plus one less, so "3" shows "S2". A
        // non-numeric level makes parseInt throw.
        if(!TextUtils.isEmpty(data.get(position).eventlevel)){
            if(data.get(position).eventlevel.equals("1")){
                viewHolder.eventhome_item_parent.setVisibility(View.GONE);
            }else{
                viewHolder.eventhome_item_parent.setVisibility(View.VISIBLE);
                viewHolder.eventhome_item_parent.setText("S"+(Integer.parseInt(data.get(position).eventlevel)-1));
            }
        }else{
            viewHolder.eventhome_item_parent.setVisibility(View.GONE);
        }

        return view;
    }

    class ViewHolder {
        public CircleView eventhome_circle_progress;
        public TextView eventhome_circle_number, eventhome_item_title, eventhome_item_degree, eventhome_item_progress, eventhome_item_manager, eventhome_item_endtime, eventhome_item_refuse, eventhome_item_parent;
        public RelativeLayout eventhome_item_care, eventhome_item_comment;
    }
}
