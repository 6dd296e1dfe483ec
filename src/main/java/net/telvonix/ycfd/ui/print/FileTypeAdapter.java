/*
 * Single-choice list of file types, where each row is a check box and a name. setInfos and
 * setSelected each store their value and refresh. getView checks only the row whose position
 * equals selected, so check marks are drawn from that one index rather than from the boxes' own
 * state.
 */
package net.telvonix.ycfd.ui.print;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;

/**
 * 文件类型选择列表
 */
public class FileTypeAdapter extends BaseAdapter {
    private List<FileTypeInfo> infos;
    /**
     * -1 means nothing is chosen, as no row has that position.
     */
    private int selected = -1;
    private Context context;

    public FileTypeAdapter(Context context) {
        this.context = context;
    }

    public void setInfos(List<FileTypeInfo> infos) {
        this.infos = infos;
        notifyDataSetChanged();
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos == null ? null : infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers tell rows apart by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.filetype_item, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.filetype_checkbox);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.filetype_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind because a recycled row still shows the check state of the row it held
        // before.
        holder.checkBox.setChecked(selected == position);
        holder.nameTextView.setText(infos.get(position).name);
        return convertView;
    }

    static class ViewHolder {
        CheckBox checkBox;
        TextView nameTextView;
    }
}
