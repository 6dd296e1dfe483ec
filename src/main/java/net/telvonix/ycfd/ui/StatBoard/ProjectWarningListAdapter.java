/*
 * Binds a list of ProjectWarningBean rows, each showing a name and two coloured dots, one for
 * progress offset and one for labor offset. setList replaces the whole list and asks the list view
 * to redraw. getView reuses row views through a ViewHolder kept in the view tag and sets both dot
 * colours again on every bind.
 */
package net.telvonix.ycfd.ui.StatBoard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;

public class ProjectWarningListAdapter extends BaseAdapter {

    private List<ProjectWarningBean> list;
    private Context context;

    public ProjectWarningListAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<ProjectWarningBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, as before setList is first called, counts as empty, so getView is never
        // asked for a row.
        return list == null ? 0 : list.size();
    }

    @Override
    public ProjectWarningBean getItem(int position) {
        // There is no null or range check, so callers must pass a position below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_project_warning_list_item, parent, false);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.activity_project_warning_list_item_text);
            holder.progressView = convertView.findViewById(R.id.activity_project_warning_list_item_progress);
            holder.laborView = convertView.findViewById(R.id.activity_project_warning_list_item_labor);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProjectWarningBean warningBean = getItem(position);
        holder.textView.setText(warningBean.getName());
        // Red above 0.30, orange from 0.20 up to and including 0.30, green below 0.20. So 0.31 is
        // red, 0.30 and 0.20 are orange, and 0.19 or any negative offset is green. Each branch
        // sets a background, so a recycled row never keeps the previous item's colour.
        if (warningBean.getProgressoffset() > 0.30) {
            holder.progressView.setBackgroundResource(R.drawable.red_circle_solid);
        } else if (warningBean.getProgressoffset() >= 0.20) {
            holder.progressView.setBackgroundResource(R.drawable.orange_circle_solid);
        } else {
            holder.progressView.setBackgroundResource(R.drawable.green_circle_solid);
        }
        // Uses the same three thresholds as the progress dot, applied to the labor offset.
        if (warningBean.getLaboroffset() > 0.30) {
            holder.laborView.setBackgroundResource(R.drawable.red_circle_solid);
        } else if (warningBean.getLaboroffset() >= 0.20) {
            holder.laborView.setBackgroundResource(R.drawable.orange_circle_solid);
        } else {
            holder.laborView.setBackgroundResource(R.drawable.green_circle_solid);
        }

        return convertView;
    }

    static class ViewHolder {
        private TextView textView;
        private View progressView;
        private View laborView;
    }

}
