/*
 * Lists a meeting's agenda items, and setList replaces the whole list and refreshes the view. Each
 * row is titled with the item's 1-based agenda number and name and shows its content. A null list
 * shows as empty.
 */
package net.telvonix.ycfd.ui.Meeting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.MeetingDetail;

/**
 * 会议详情的议程列表
 */
public class MeetingDetaiAdapter extends BaseAdapter {

    private List<MeetingDetail> rows;
    private Context context;

    public MeetingDetaiAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<MeetingDetail> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before data arrives.
        return rows == null ? 0 : rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows == null ? null : rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses a recycled row view when one is given and inflates only when none exists.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.meeting_detail_agenda_item, viewGroup, false);
        }
        // The title numbers rows from 1. For example, position 2 shows "会议议程(3)：" followed by the
        // item's name.
        MeetingDetail detail = rows.get(i);
        ((TextView) view.findViewById(R.id.meeting_agenda_item_title)).setText("会议议程(" + (i + 1) + ")：" + detail.name);
        ((TextView) view.findViewById(R.id.meeting_agenda_item_content)).setText(detail.content);
        return view;
    }
}
