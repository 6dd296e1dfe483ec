/*
 * Shows warehouses as one-line rows of each WhsBean's whsnam. The list is given once to the
 * constructor and kept by reference. Changes its owner makes appear only after
 * notifyDataSetChanged is called on this adapter.
 */
package net.telvonix.ycfd.ui.material.material_checkstorage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.ycfd.R;

/**
 * 仓库选择列表适配器
 */
public class WhsChoseAdapter extends BaseAdapter {

    private ArrayList<WhsBean> list;
    private Context context;

    public WhsChoseAdapter(Context context, ArrayList<WhsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives an empty view instead of an exception.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.whs_chose_list_item, null);
        }
        ((TextView) convertView.findViewById(R.id.whs_chose_list_item_whsnam)).setText(list.get(position).getWhsnam());
        return convertView;
    }
}
