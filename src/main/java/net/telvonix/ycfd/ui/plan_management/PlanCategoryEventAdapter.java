/*
 * Binds TaskEntity rows to the task-list item layout for an Android list. A caller supplies the
 * rows and two display flags through setList, which also asks the list to redraw. getView then
 * fills each row's progress ring, title, importance badge, date range, person and approval label
 * from the entity at that position. Row views are recycled through a ViewHolder stored as each
 * view's tag, so the badge and status branches set visibility on every path to clear what an
 * earlier row left behind.
 */
package net.telvonix.ycfd.ui.plan_management;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.TaskEntity;
import net.telvonix.ycfd.ui.view.CircleView;

public class PlanCategoryEventAdapter extends BaseAdapter {

    /**
     * Row source; stays null until setList runs, and getCount reports 0 until then. The list
     * instance is kept, not copied, so later changes by the caller appear on the next redraw.
     */
    private List<TaskEntity> data;
    private Context context;
    private int statusShow;
    /**
     * Stays null when the three-argument constructor is used.
     */
    private ItemBottomClickListener itemBottomClickListener = null;
    /**
     * Read from the "LoginUser" preferences in both constructors; an empty string when nothing is
     * stored.
     */
    String userid;
    String userName;
    private int type;

    public PlanCategoryEventAdapter(Context context, int statusShow, int type) {
        super();
        this.context = context;
        this.statusShow = statusShow;
        this.type = type;
        SharedPreferences sp = context.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        userid = sp.getString("userId", "");
        userName = sp.getString("userName", "");
    }

    /**
     * This constructor leaves type at 0 until setList supplies one, so statusShow 0 alone is
     * enough here to show the creator.
     */
    public PlanCategoryEventAdapter(Context context, int statusShow,
                                    ItemBottomClickListener itemBottomClickListener) {
        super();
        this.context = context;
        this.statusShow = statusShow;
        this.itemBottomClickListener = itemBottomClickListener;
        SharedPreferences sp = context.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        userid = sp.getString("userId", "");
        userName = sp.getString("userName", "");
    }

    /**
     * Replaces the rows and both display flags in one step before the redraw, so getView never
     * sees new rows with old flags.
     */
    public void setList(List<TaskEntity> data, int statusShow, int type) {
        this.data = data;
        this.statusShow = statusShow;
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // With null data this returns null; otherwise position must be in range or List.get
        // throws.
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row inflates the layout once and caches its child views in a ViewHolder set as
        // the tag. A recycled row reads that holder back instead of searching the view tree again.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.taskhome_adapter_item, null);
            holder.taskhome_circle_progress = (CircleView) convertView.findViewById(R.id.taskhome_circle_progress);
            holder.taskhome_circle_number = (TextView) convertView.findViewById(R.id.taskhome_circle_number);
            holder.taskhome_item_title = (TextView) convertView.findViewById(R.id.taskhome_item_title);
            holder.taskhome_item_degree = (TextView) convertView.findViewById(R.id.taskhome_item_degree);
            holder.taskhome_item_manager = (TextView) convertView.findViewById(R.id.taskhome_item_manager);
            holder.taskhome_item_endtime = (TextView) convertView.findViewById(R.id.taskhome_item_endtime);
            holder.taskhome_item_manager_label = (TextView) convertView.findViewById(R.id.taskhome_item_manager_label);
            holder.taskhome_item_status = (TextView) convertView.findViewById(R.id.taskhome_item_status);
            holder.taskhome_item_degree.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any percent sign is stripped before parsing, so "45" and "45%" both draw 45 in green.
        // The value must otherwise be an integer or parseInt throws. An empty value skips the ring
        // update.
        if (!TextUtils.isEmpty(data.get(position).taskprogress)) {
            holder.taskhome_circle_number.setTextColor(context.getResources().getColor(R.color.event_detail_dot_green));
            holder.taskhome_circle_progress.setValue(Integer.parseInt(data.get(position).taskprogress.replace("%", "")), R.color.event_detail_dot_green, R.color.base_color_text_gray);
        }
        holder.taskhome_circle_number.setText(data.get(position).taskprogress + "%");
        // Runs after the green step, so a "延期" status overrides it and turns both the text and the
        // ring red. taskstatus must be non-null because trim is called on it.
        if (data.get(position).taskstatus.trim().equals("延期")) {
            holder.taskhome_circle_number.setTextColor(context.getResources().getColor(R.color.red));
            if (!TextUtils.isEmpty(data.get(position).taskprogress)) {
                holder.taskhome_circle_progress.setValue(Integer.parseInt(data.get(position).taskprogress.replace("%", "")), R.color.red, R.color.red);
            }
        }
        holder.taskhome_item_title.setText(data.get(position).tasktitle);
        // Only "重要" and "紧急" show a badge, each with its own drawable. Any other value hides the
        // badge, which also clears one left on a recycled row.
        if (data.get(position).taskdegree.equals("重要")) {
            holder.taskhome_item_degree.setVisibility(View.VISIBLE);
            holder.taskhome_item_degree.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.eventhome_degree_icon_3));
        } else if (data.get(position).taskdegree.equals("紧急")) {
            holder.taskhome_item_degree.setVisibility(View.VISIBLE);
            holder.taskhome_item_degree.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.eventhome_degree_icon_2));
        } else {
            holder.taskhome_item_degree.setVisibility(View.GONE);
        }
        // Takes characters 5 to 9 of each time, which for a yyyy-MM-dd value is the MM-dd part,
        // and joins the two with a tilde. Both strings need at least ten characters or substring
        // throws.
        holder.taskhome_item_endtime.setText(data.get(position).taskplanstarttime.substring(5, 10) + "~" + data.get(position).taskplanendtime.substring(5, 10));
        // The label text is the same in both branches; only the name differs. The creator is shown
        // when statusShow and type are both 0, and the executor otherwise.
        if (statusShow == 0 && type == 0) {
            holder.taskhome_item_manager_label.setText("执行人：");
            holder.taskhome_item_manager.setText(data.get(position).taskcreator);
        } else {
            holder.taskhome_item_manager_label.setText("执行人：");
            holder.taskhome_item_manager.setText(data.get(position).taskexecutor);
        }

        // A non-empty approval status is shown, and a leading "任务" is removed by substring(2)
        // because that prefix is two characters. An empty or null status clears the text and hides
        // the view, so a recycled row drops its old label.
        if (!TextUtils.isEmpty(data.get(position).taskapprovestatus)) {
            holder.taskhome_item_status.setText(data.get(position).taskapprovestatus);
            if (data.get(position).taskapprovestatus.startsWith("任务")) {
                holder.taskhome_item_status.setText(data.get(position).taskapprovestatus.substring(2));
            }
            holder.taskhome_item_status.setVisibility(View.VISIBLE);
        } else {
            holder.taskhome_item_status.setText("");
            holder.taskhome_item_status.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches one row's child views, so getView looks them up only when a row is first inflated.
     */
    class ViewHolder {
        public CircleView taskhome_circle_progress;
        public TextView taskhome_circle_number;
        public TextView taskhome_item_title;
        public TextView taskhome_item_degree;
        public TextView taskhome_item_manager;
        public TextView taskhome_item_endtime;
        public TextView taskhome_item_manager_label;
        public TextView taskhome_item_status;
    }

    /**
     * Callback pair accepted by the second constructor; each method receives a task number string.
     */
    public interface ItemBottomClickListener {
        void commentClick(String taskno);

        void careClick(String taskno);
    }
}
