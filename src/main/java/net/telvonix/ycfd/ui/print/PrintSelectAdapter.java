/*
 * Adapter for the seal-type picker that shows each PrintTypeInfo's name, type and keeper name
 * beside a checkbox. It tracks one selected position instead of a flag on each item, so at most
 * one checkbox is ticked. setInfos and setSelected both redraw the list.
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

public class PrintSelectAdapter extends BaseAdapter {
    private List<PrintTypeInfo> infos;
    /**
     * Position of the chosen row; -1 means nothing is selected, which getCheckedItem reports as
     * null.
     */
    private int selected = -1;
    private Context context;

    public PrintSelectAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the passed list reference itself and redraws.
     */
    public void setInfos(List<PrintTypeInfo> infos) {
        this.infos = infos;
        notifyDataSetChanged();
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public PrintTypeInfo getCheckedItem() {
        // The index is read against the current list; for example, selected 2 returns the third
        // PrintTypeInfo.
        return selected > -1 ? (PrintTypeInfo) getItem(selected) : null;
    }

    @Override
    public int getCount() {
        // A null list, as before the first setInfos, shows as zero rows.
        return infos == null ? 0 : infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos == null ? null : infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches the child views once per row view; recycled views reuse the holder
        // stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.print_select_item, null);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.print_checkbox);
            holder.printNamTextView = (TextView) convertView
                    .findViewById(R.id.print_name_text);
            holder.printTypTextView = (TextView) convertView
                    .findViewById(R.id.print_type);
            holder.keUserTextView = (TextView) convertView
                    .findViewById(R.id.print_keuser);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PrintTypeInfo info = infos.get(position);
        // Set on every bind so a recycled view never keeps the tick of the row it showed before.
        holder.checkBox.setChecked(selected == position);
        holder.printNamTextView.setText(info.pr_name);
        holder.printTypTextView.setText(info.pr_type);
        holder.keUserTextView.setText(info.pr_keusr_name);

        return convertView;
    }

    static class ViewHolder {
        CheckBox checkBox;
        TextView printNamTextView;
        TextView printTypTextView;
        TextView keUserTextView;
    }
}
