/*
 * Feeds a ListView with saved quick-search entries, one single-line row per DefectSearchParam
 * showing its quickName. The list is replaced through setParams and shrunk through deleteItem.
 * Both call notifyDataSetChanged, so the view redraws from the current list.
 */
package net.telvonix.ycfd.ui.defectmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷查询列表适配器：显示快捷查询名称
 */
public class DefectSearchAdapter extends BaseAdapter {

    private Context context;
    private List<DefectSearchParam> params = new ArrayList<>();

    public DefectSearchAdapter(Context context) {
        this.context = context;
    }

    public void setParams(List<DefectSearchParam> params) {
        // A null argument becomes an empty list, so getCount and getView never see null. A
        // non-null list is kept by reference.
        this.params = params == null ? new ArrayList<DefectSearchParam>() : params;
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        // Removes from the same list object given to setParams, so the caller's list shrinks too.
        // A position outside 0 to size-1 throws IndexOutOfBoundsException.
        params.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return params.size();
    }

    @Override
    public Object getItem(int position) {
        return params.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after deleteItem every later row's id drops by one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(params.get(position).quickName);
        return convertView;
    }
}
