/*
 * Adapter for the meeting-room list. It holds the beans in a public list that the activity clears
 * and appends to through addDate. Each row shows the content, room, status name, applicant and a
 * shortened apply date. When the list is empty it reports one row and renders a grey "暂无数据"
 * placeholder instead.
 */
package net.telvonix.ycfd.ui.meeting_room;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.MeetingRoomBean;
import net.telvonix.ycfd.util.PixelUtils;
import net.telvonix.ycfd.util.SplitUtil;

public class MeetingRoomListAdapter extends BaseAdapter {

    private Context context;

    /**
     * Public so the list activity can clear it directly on refresh; after that, addDate's
     * notifyDataSetChanged redraws the list.
     */
    public List<MeetingRoomBean> beanList = new ArrayList<MeetingRoomBean>();

    public MeetingRoomListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends a page of rows and redraws; it never removes rows, so clearing is left to the
     * caller.
     */
    public void addDate(List<MeetingRoomBean> list) {
        beanList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list still reports one row so the placeholder can be drawn. For example, 0
        // beans gives 1 row and 3 beans give 3 rows.
        return beanList == null || beanList.size() == 0 ? 1 : beanList.size();
    }

    @Override
    public Object getItem(int i) {
        return beanList == null ? null : beanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The placeholder has no tag, so if it is recycled into a real row, the getTag check below
        // inflates a fresh row view.
        if (beanList == null || beanList.size() == 0) {
            return getEmptyView();
        }
        ViewHolder viewHolder;
        // Reuses a recycled row only when it carries a ViewHolder tag; otherwise it inflates the
        // row and caches its child views in the tag.
        if (view == null || view.getTag() == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.activity_meeting_room_list_item, null);
            viewHolder.titleText = (TextView) view.findViewById(R.id.activity_meeting_room_list_item_titleText);
            viewHolder.roomText = (TextView) view.findViewById(R.id.activity_meeting_room_list_item_roomText);
            viewHolder.stateText = (TextView) view.findViewById(R.id.activity_meeting_room_list_item_stateText);
            viewHolder.creatorText = (TextView) view.findViewById(R.id.activity_meeting_room_list_item_creatorText);
            viewHolder.dateText = (TextView) view.findViewById(R.id.activity_meeting_room_list_item_dateText);
            viewHolder.line = view.findViewById(R.id.activity_meeting_room_list_item_line);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        MeetingRoomBean bean = beanList.get(i);
        viewHolder.titleText.setText(bean.getContent());
        viewHolder.roomText.setText(bean.getMeetingroom());
        // The status text is the name that SplitUtil.getNameBy1 derives from the bean's status
        // field.
        viewHolder.stateText.setText(SplitUtil.getNameBy1(bean.getStatus()));
        viewHolder.creatorText.setText(bean.getApplyname());
        // The apply date is cut to its first 10 characters. A 19-character value shows characters
        // 0 to 9, and anything 10 characters or shorter is shown whole.
        viewHolder.dateText.setText(bean.getApplydate().length() > 10
                ? bean.getApplydate().substring(0, 10) : bean.getApplydate());
        // The divider is hidden on the last row only, so no line is drawn below the final item.
        if (i == beanList.size() - 1) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private View getEmptyView() {
        TextView textView = new TextView(context);
        // The placeholder spans the full width at a fixed 100dp height, converted to pixels by
        // PixelUtils.dp2px.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, PixelUtils.dp2px(100));
        textView.setLayoutParams(layoutParams);
        textView.setText("暂无数据");
        textView.setTextColor(Color.GRAY);
        textView.setGravity(Gravity.CENTER);
        // consumes clicks so the empty placeholder does not trigger item clicks
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return textView;
    }

    /**
     * Caches a row's child views in the view tag so that recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {
        TextView titleText, roomText;
        TextView stateText, creatorText, dateText;
        View line;
    }

}
