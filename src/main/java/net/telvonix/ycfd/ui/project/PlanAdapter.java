/*
 * Renders a mixed list of plan items. Each row inflates one layout and shows either its plan half
 * or its task half, depending on the item's type. Plans show a progress ring, a date range, counts
 * and an arrow; any other type shows a task ring, title, time span and creator. A null or empty
 * list yields one placeholder row, and rows are inflated fresh on each call.
 */
package net.telvonix.ycfd.ui.project;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.PlanItem;
import net.telvonix.ycfd.ui.view.CircleView;
import net.telvonix.ycfd.util.DateUtil;

public class PlanAdapter extends BaseAdapter {
    private Context context;
    private List<PlanItem> data;

    public PlanAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<PlanItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports 1 for a null or empty list so the placeholder row can be drawn, otherwise the
        // item count.
        return (data == null || data.size() == 0) ? 1 : (data == null ? 0 : data.size());
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Matches the empty rule in getCount, so the lone position shows the placeholder.
        if (data == null || data.size() == 0) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listempty_view, null);
        } else {
            ViewHolder viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.plan_adapter, null);
            viewHolder.plan_item_plan_lnr = (RelativeLayout) convertView.findViewById(R.id.plan_item_plan_lnr);
            viewHolder.plan_circle_progress = (CircleView) convertView.findViewById(R.id.plan_circle_progress);
            viewHolder.plan_circle_number = (TextView) convertView.findViewById(R.id.plan_circle_number);
            viewHolder.plan_item_arrow = (ImageView) convertView.findViewById(R.id.plan_item_arrow);
            viewHolder.plan_item_title = (TextView) convertView.findViewById(R.id.plan_item_title);
            viewHolder.plan_item_time = (TextView) convertView.findViewById(R.id.plan_item_time);
            viewHolder.plan_item_radio = (TextView) convertView.findViewById(R.id.plan_item_radio);


            viewHolder.plan_item_task_lnr = (RelativeLayout) convertView.findViewById(R.id.plan_item_task_lnr);
            viewHolder.plan_task_circle_progress = (CircleView) convertView.findViewById(R.id.plan_task_circle_progress);
            viewHolder.plan_task_circle_number = (TextView) convertView.findViewById(R.id.plan_task_circle_number);
            viewHolder.plan_task_item_title = (TextView) convertView.findViewById(R.id.plan_task_item_title);
            viewHolder.plan_task_item_manager = (TextView) convertView.findViewById(R.id.plan_task_item_manager);
            viewHolder.plan_task_item_endtime = (TextView) convertView.findViewById(R.id.plan_task_item_endtime);

            PlanItem item = data.get(position);
            // Only the exact string "plan" selects the plan layout. Any other value, including a
            // different case, uses the task layout, and a null type throws.
            if (item.type.equals("plan")) {
                viewHolder.plan_item_plan_lnr.setVisibility(View.VISIBLE);
                viewHolder.plan_item_task_lnr.setVisibility(View.GONE);
                // The ring value and the green text color are set only when progress has text.
                // Empty progress leaves the ring at its default, and the label reads just %.
                if (!TextUtils.isEmpty(data.get(position).progress)) {
                    viewHolder.plan_circle_number.setTextColor(context.getResources().getColor(R.color.event_detail_dot_green));
                    // Strips % signs and truncates the decimal, so "45.7%" draws 45 and "80" draws
                    // 80.
                    viewHolder.plan_circle_progress.setValue((int) Double.parseDouble(data.get(position).progress.replace("%", "")),
                            R.color.event_detail_dot_green, R.color.base_color_text_gray);
                }
                viewHolder.plan_circle_number.setText(data.get(position).progress + "%");
                viewHolder.plan_item_title.setText(item.wbstitle);

                viewHolder.plan_item_time.setText(DateUtil.getDate(item.startdate) + " ~ " + DateUtil.getDate(item.enddate));
                viewHolder.plan_item_radio.setText(item.todocount + "/" + item.totalcount);
                viewHolder.plan_item_arrow.setVisibility(View.VISIBLE);
            } else {
                viewHolder.plan_item_plan_lnr.setVisibility(View.GONE);
                viewHolder.plan_item_task_lnr.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data.get(position).taskprogress)) {
                    viewHolder.plan_task_circle_number.setTextColor(context.getResources().getColor(R.color.event_detail_dot_green));
                    // After % is removed, task progress must be whole-number text. Unlike the plan
                    // branch, "45.7" throws NumberFormatException here.
                    viewHolder.plan_task_circle_progress.setValue(Integer.parseInt(data.get(position).taskprogress.replace("%", "")),
                            R.color.event_detail_dot_green, R.color.base_color_text_gray);
                }
                viewHolder.plan_task_circle_number.setText(data.get(position).taskprogress + "%");
                viewHolder.plan_task_item_title.setText(data.get(position).tasktitle);
                // The end time needs at least 10 characters. substring(5, 10) keeps characters 5
                // to 9, the MM-dd part of a yyyy-MM-dd value, while the start time is shown whole.
                viewHolder.plan_task_item_endtime.setText(data.get(position).taskplanstarttime + "~" + data.get(position).taskplanendtime.substring(5, 10));
                viewHolder.plan_task_item_manager.setText(data.get(position).taskcreator);
            }
        }
        return convertView;
    }

    /**
     * Holds the views of both layouts for one row. Only the half matching the item type is filled
     * in.
     */
    class ViewHolder {
        public RelativeLayout plan_item_plan_lnr, plan_item_task_lnr;
        public CircleView plan_circle_progress, plan_task_circle_progress;
        public TextView plan_circle_number, plan_task_circle_number, plan_item_title, plan_task_item_title;
        public TextView plan_item_time, plan_item_radio, plan_task_item_endtime, plan_task_item_manager;
        public ImageView plan_item_arrow;
    }
}
