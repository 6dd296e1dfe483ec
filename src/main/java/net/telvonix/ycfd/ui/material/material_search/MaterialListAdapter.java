/*
 * Feeds a ListView with material search results. setList swaps in a new list and refreshes.
 * getView binds each item's ptsnam, partid and parspedsc into a row that is reused through a
 * ViewHolder kept in the view's tag.
 */
package net.telvonix.ycfd.ui.material.material_search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;

/**
 * 物资查询列表适配器
 */
public class MaterialListAdapter extends BaseAdapter {

    /**
     * Starts as an empty list, but setList may store null; getCount then returns 0, so the list
     * asks for no items.
     */
    private List<MaterialListItemBean> list = new ArrayList<MaterialListItemBean>();
    private Context context;

    public MaterialListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to that list show only
     * after another refresh.
     */
    public void setList(List<MaterialListItemBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_material_list_item, null);
            holder.ptsnam = (TextView) convertView.findViewById(R.id.activity_material_list_item_ptsnam);
            holder.partid = (TextView) convertView.findViewById(R.id.activity_material_list_item_partid);
            holder.parspedsc = (TextView) convertView.findViewById(R.id.activity_material_list_item_parspedsc);
            // Storing the holder as the tag lets a recycled row skip the three findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All three fields are set on every bind, so a recycled row keeps nothing from the item it
        // showed before.
        MaterialListItemBean item = list.get(position);
        holder.ptsnam.setText(item.getPtsnam());
        holder.partid.setText(item.getPartid());
        holder.parspedsc.setText(item.getParspedsc());
        return convertView;
    }

    static class ViewHolder {
        private TextView ptsnam;
        private TextView partid;
        private TextView parspedsc;
    }
}
