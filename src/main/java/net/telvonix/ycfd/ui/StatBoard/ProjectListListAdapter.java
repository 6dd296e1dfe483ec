package net.telvonix.ycfd.ui.StatBoard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.ProjectItem;
import net.telvonix.ycfd.ui.view.CircleView;

/**
 * 项目列表适配器
 */
public class ProjectListListAdapter extends BaseAdapter {

    private Context context;
    private List<ProjectItem> list;

    public ProjectListListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given reference rather than a copy, so later changes to the caller's list show on
     * the next notify.
     */
    public void setList(List<ProjectItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before the first setList the list is null, and the adapter shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public ProjectItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views are looked up once; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_project_list_list_item, parent, false);
            holder = new ViewHolder();
            holder.circleView = (CircleView) convertView.findViewById(R.id.activity_project_list_item_circle);
            holder.numberText = (TextView) convertView.findViewById(R.id.activity_project_list_item_circle_number);
            holder.titleText = (TextView) convertView.findViewById(R.id.activity_project_list_item_title);
            holder.radioText = (TextView) convertView.findViewById(R.id.activity_project_list_item_radio);
            holder.remainText = (TextView) convertView.findViewById(R.id.activity_project_list_item_remain);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProjectItem bean = getItem(position);
        holder.numberText.setTextColor(context.getResources().getColor(R.color.event_detail_dot_green));
        // Progress must be an integer string. The activity strips "%" and turns an empty value
        // into "0", so "45%" becomes 45 here, and the label below shows "45%" again.
        holder.circleView.setValue(Integer.parseInt(bean.getProgress()), R.color.event_detail_dot_green, R.color.base_color_text_gray);
        holder.titleText.setText(bean.getProjecttitle());
        holder.numberText.setText(String.format("%s%s", bean.getProgress(), "%"));
        String radio = bean.getTodocount() + "/" + bean.getTotalcount();
        holder.radioText.setText(radio);
        holder.remainText.setText(String.valueOf(bean.getRemain()));
        return convertView;
    }

    static class ViewHolder {
        private CircleView circleView;
        private TextView numberText, titleText, radioText, remainText;
    }
}
