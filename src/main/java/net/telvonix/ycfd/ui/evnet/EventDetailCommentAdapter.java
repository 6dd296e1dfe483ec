/*
 * Adapter that renders each event comment as a row of commenter name, date and text, taken from a
 * list handed in through setList.
 */
package net.telvonix.ycfd.ui.evnet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.EventCommentEntity;

/**
 * 事件详情下评价列表的adapter
 */
public class EventDetailCommentAdapter extends BaseAdapter {

    /**
     * Stays null until setList is called, so getCount must not run before then. setList keeps the
     * caller's list and redraws.
     */
    private List<EventCommentEntity> list = null;
    private Context context;

    public EventDetailCommentAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<EventCommentEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the passed-in view is not reused. The holder is
        // stored as the row's tag, but it is only read here.
        View convertView = LayoutInflater.from(context).inflate(R.layout.eventdetailcomment_item, null);
        ViewHolder holder = new ViewHolder();
        holder.eventdetailcomment_item_name = (TextView) convertView.findViewById(R.id.eventdetailcomment_item_name);
        holder.eventdetailcomment_item_time = (TextView) convertView.findViewById(R.id.eventdetailcomment_item_time);
        holder.eventdetailcomment_content = (TextView) convertView.findViewById(R.id.eventdetailcomment_content);
        convertView.setTag(holder);

        // i indexes straight into list, matching the size that getCount reports.
        final EventCommentEntity bean = list.get(i);
        holder.eventdetailcomment_item_name.setText(bean.commentUsername);
        holder.eventdetailcomment_item_time.setText(bean.commentDate);
        holder.eventdetailcomment_content.setText(bean.commentDsc);

        return convertView;
    }

    /**
     * Groups the three text views of one comment row.
     */
    class ViewHolder {
        TextView eventdetailcomment_item_name;
        TextView eventdetailcomment_item_time;
        TextView eventdetailcomment_content;
    }
}
