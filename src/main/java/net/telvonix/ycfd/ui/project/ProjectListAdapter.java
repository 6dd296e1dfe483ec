/*
 * Binds ProjectItem rows to the project list layout and reuses each row's child views through a
 * ViewHolder stored in the view's tag. The owning activity hands over its own list through
 * setBeans, which refreshes the list. getCount and getItem treat a null list as empty.
 */
package net.telvonix.ycfd.ui.project;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.ProjectItem;
import net.telvonix.ycfd.ui.view.CircleView;

public class ProjectListAdapter extends BaseAdapter {
    private Context context;
    private List<ProjectItem> beans = new ArrayList<>();

    public ProjectListAdapter(Context context){
        this.context = context;
    }

    public void setBeans(List<ProjectItem> beans) {
        // Keeps the caller's list reference, so the caller's later changes appear after the next
        // notify.
        this.beans = beans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans == null ? null : beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Child views are inflated and looked up only for a new row; a recycled row reuses the
        // holder from its tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.project_list_adapter,null);
            holder.circle_progress = (CircleView) convertView.findViewById(R.id.projectlist_circle_progress);
            holder.circle_number = (TextView) convertView.findViewById(R.id.projectlist_circle_number);
            holder.item_title = (TextView) convertView.findViewById(R.id.projectlist_title);
            holder.item_radio = (TextView) convertView.findViewById(R.id.projectlist_radio);
            holder.item_remain = (TextView) convertView.findViewById(R.id.projectlist_remain);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProjectItem bean = beans.get(position);
        holder.item_title.setText(bean.projecttitle);
        holder.circle_number.setText(bean.progress+"%");
        // Only the exact string "0%" takes the blue branch, which draws a full ring (value 100).
        // Any other value has "%" stripped and is parsed, so "45" or "45%" draws 45 in green. The
        // "0" that callers substitute for a blank progress goes green with value 0. Non-numeric
        // text throws NumberFormatException.
        if("0%".equals(bean.progress)){
            holder.circle_number.setTextColor(context.getResources().getColor(R.color.event_detail_dot_blue));
            holder.circle_progress.setValue(100,R.color.event_detail_dot_blue,R.color.base_color_text_gray);
        }else {
            holder.circle_number.setTextColor(context.getResources().getColor(R.color.event_detail_dot_green));
            holder.circle_progress.setValue(Integer.parseInt(bean.progress.replace("%","")),R.color.event_detail_dot_green,R.color.base_color_text_gray);
        }

        // Shows pending tasks over total tasks, for example "3/10".
        holder.item_radio.setText(bean.todocount+"/"+bean.totalcount);
        holder.item_remain.setText("剩余"+bean.remain+"天");

        return convertView;
    }

    class ViewHolder{
        public CircleView circle_progress;
        public TextView circle_number;
        public TextView item_title;
        public TextView item_radio;
        public TextView item_remain;

    }
}
