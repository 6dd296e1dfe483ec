/*
 * Adapter for SelectInfo rows: each row shows the name, and shows the check mark only when check
 * equals "1". Otherwise the mark is INVISIBLE rather than GONE, so the row keeps its layout.
 * setList replaces the backing list and refreshes the view.
 */
package net.telvonix.ycfd.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.SelectInfo;

/**
 * 单选/多选列表：每行显示名称，check 为 "1" 的行打勾
 */
public class SelectAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SelectInfo> list = new ArrayList<SelectInfo>();

    public SelectAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * The caller's list is stored by reference. Passing null makes getCount throw.
     */
    public void setList(List<SelectInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SelectInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so both the name and the mark are rewritten on every call to avoid
        // stale values from an earlier position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.base_select_adapter_item, parent, false);
        }
        SelectInfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.base_select_item_name)).setText(info.name);
        // The null-tolerant equals call means a null check field shows as unchecked.
        convertView.findViewById(R.id.base_select_item_check)
                .setVisibility("1".equals(info.check) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
