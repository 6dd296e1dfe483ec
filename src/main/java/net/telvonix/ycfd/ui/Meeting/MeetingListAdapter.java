/*
 * Adapter for the meeting list. It binds each MeetingInfoBean to a row showing the date group
 * header, a colored status dot, the title, the time, the location and the status texts. Rows are
 * recycled through a ViewHolder stored in the view's tag. setBeans takes the caller's list
 * reference and redraws, so the activity's appends and clears show on the next notify.
 */
package net.telvonix.ycfd.ui.Meeting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.MeetingInfoBean;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.DateUtil;

/**
 * 会议管理列表适配器
 */
public class MeetingListAdapter extends BaseAdapter {
    private List<MeetingInfoBean> beans = new ArrayList<MeetingInfoBean>();
    private Context context;
    String userid,userName;

    public MeetingListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the reference rather than a copy, then triggers a redraw.
     */
    public void setBeans(List<MeetingInfoBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans == null ? null : beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_meeting_list_adapter, null);
            holder.group_layout = (RelativeLayout) convertView.findViewById(R.id.meeting_item_group_layout);
            holder.group = (TextView) convertView.findViewById(R.id.meeting_item_group);
            holder.confirm_image = (ImageView) convertView.findViewById(R.id.confirm_image2);
            holder.contentTextView = (TextView) convertView.findViewById(R.id.meeting_item_content);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.meeting_time_icon);
            holder.locationTextView = (TextView) convertView.findViewById(R.id.meeting_item_place);
            holder.statusTextView = (TextView) convertView.findViewById(R.id.meeting_status);//会议状态
            holder.replystatusTextView = (TextView) convertView.findViewById(R.id.meeting_reply_status);//回复状态
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MeetingInfoBean bean = beans.get(position);
        // Characters 0–9 of starttime are taken as the date part and characters 11–15 as the hour
        // and minute. This relies on the server's fixed-width timestamp layout.
        String titletime=bean.starttime.substring(0,10);
        String contenttime=bean.starttime.substring(11,16);
        String status=bean.status;
        String repiystatus=bean.replystate;

        // Takes the text after the first '|'. When replystate has no '|', indexOf gives -1, so the
        // substring starts at 0 and the whole string is shown.
        String repiystatuswz=repiystatus.substring(repiystatus.indexOf('|')+1,repiystatus.length());
        // Status splits into a code before '|' and display text after it: "03|abc" gives the code
        // "03" and the text "abc".
        String statuswz=status.substring(status.indexOf('|')+1,status.length());
        String statuscolor=status.substring(0,status.indexOf('|'));;
        //同一天的会议只在第一条显示日期分组
        holder.group_layout.setVisibility(position == 0 ||
                !beans.get(position - 1).starttime.substring(0, 10).equals(titletime) ? (View.VISIBLE) : (View.GONE)
        );
        holder.group.setText(DateFormatUtil.formatrqxq.format(DateUtil.parseDate(bean.starttime.substring(0,10))));
        // Code "03" gets the yellow dot, codes "00" to "02" the green dot, and any other code the
        // red one.
        if (statuscolor.equals("03")) {
            holder.confirm_image.setImageDrawable(context.getResources().getDrawable(R.drawable.dyanmic_yellow));
        } else if (statuscolor.equals("00")||statuscolor.equals("01")||statuscolor.equals("02")) {
            holder.confirm_image.setImageDrawable(context.getResources().getDrawable(R.drawable.dyanmic_green));
        }else{
            holder.confirm_image.setImageDrawable(context.getResources().getDrawable(R.drawable.dyanmic_red));
        }

        holder.contentTextView.setText(bean.meetingtitle);
        // An empty location is shown as "无" instead of a blank field.
        if(bean.location.equals("")){
            holder.locationTextView.setText("无");
        }else{
            holder.locationTextView.setText(bean.location);
        }

        holder.timeTextView.setText(contenttime);
        holder.statusTextView.setText(statuswz);//会议状态
        holder.replystatusTextView.setText(repiystatuswz);//回复状态
        return convertView;
    }

    class ViewHolder {
        public ImageView confirm_image;
        public RelativeLayout group_layout;
        public TextView group;
        public TextView contentTextView;
        public TextView timeTextView;
        public TextView locationTextView;
        public TextView statusTextView;//会议状态
        public TextView replystatusTextView;//回复状态
    }
}
