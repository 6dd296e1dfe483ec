/*
 * Binds LogInfo entries to list rows that show time, type and content, reusing row views through a
 * ViewHolder stored in each view's tag. setLogInfos stores the given list reference rather than a
 * copy and refreshes the list; with no list set, the count is zero.
 */
package net.telvonix.ycfd.ui.dutylog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.http.entity.response.LogInfo;

/**
 * 值日员日志明细列表适配器
 */
public class LogDetailAdapter extends BaseAdapter {

    private List<LogInfo> logInfos;

    public void setLogInfos(List<LogInfo> logInfos) {
        this.logInfos = logInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return logInfos == null ? 0 : logInfos.size();
    }

    @Override
    public Object getItem(int i) {
        // Always null, so callers cannot read entries through getItem; getView reads rows straight
        // from logInfos.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against the parent with attachToRoot false applies the item layout's
            // parameters while leaving ListView to add the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.log_detail_item, parent, false);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.detail_time_text); // 时间
            holder.typeTextView = (TextView) convertView.findViewById(R.id.log_type_text); // 类型
            holder.descTextView = (TextView) convertView.findViewById(R.id.log_desc_text); // 内容
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LogInfo info = logInfos.get(i);
        holder.timeTextView.setText(info.time);
        holder.typeTextView.setText(info.type);
        holder.descTextView.setText(info.content);

        return convertView;
    }

    static class ViewHolder {
        TextView timeTextView;
        TextView typeTextView;
        TextView descTextView;
    }
}
