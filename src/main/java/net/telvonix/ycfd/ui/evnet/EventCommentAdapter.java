/*
 * Adapts a list of EventCommentEntity objects to a ListView, one eventcomment_item row per comment
 * showing the commenter's name, the date and the comment text.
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

public class EventCommentAdapter extends BaseAdapter {
    private Context context;
    private List<EventCommentEntity> list = null;

    public EventCommentAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole list and asks the view to redraw. It must be called before the view
     * queries the adapter, since getCount reads list.size() and list starts as null.
     */
    public void setList(List<EventCommentEntity> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row instead of reusing convertView, and the holder only
        // groups the lookups for this call.
        convertView = LayoutInflater.from(context).inflate(R.layout.eventcomment_item, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.eventcomment_item_name = (TextView) convertView.findViewById(R.id.eventcomment_item_name);
        viewHolder.eventcomment_item_time = (TextView) convertView.findViewById(R.id.eventcomment_item_time);
        viewHolder.eventcomment_content = (TextView) convertView.findViewById(R.id.eventcomment_content);
        convertView.setTag(viewHolder);
        // position indexes the list set by setList directly.
        EventCommentEntity bean = list.get(position);
        viewHolder.eventcomment_item_name.setText(bean.commentUsername);
        viewHolder.eventcomment_item_time.setText(bean.commentDate);
        viewHolder.eventcomment_content.setText(bean.commentDsc);
        return convertView;
    }

    class ViewHolder {
        TextView eventcomment_item_name;
        TextView eventcomment_item_time;
        TextView eventcomment_content;
    }
}
