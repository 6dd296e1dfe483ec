/*
 * Shows outbound material records as rows with three texts from each OutstorageItem: recid, recnum
 * and recsta. The list starts empty and is swapped by setList. Rows are recycled with a holder
 * kept in the view's tag, so each inflated row looks up its views only once.
 */
package net.telvonix.ycfd.ui.material.material_outstorage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.OutstorageItem;

/**
 * 物资出库列表适配器
 */
public class MaterialOutstorageAdapter extends BaseAdapter {

    private List<OutstorageItem> list = new ArrayList<OutstorageItem>();
    private Context context;

    public MaterialOutstorageAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<OutstorageItem> list) {
        // Null is accepted; getCount then returns 0, so getItem and getView are not reached. A
        // non-null list is kept by reference.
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
        // A new row gets its holder built and stored as the tag. A recycled row already has one,
        // since each view this adapter returns was inflated here.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_material_outstorage_list_item, null);
            holder.recid = (TextView) convertView.findViewById(R.id.activity_material_outstorage_list_item_recid);
            holder.recnum = (TextView) convertView.findViewById(R.id.activity_material_outstorage_list_item_recnum);
            holder.recsta = (TextView) convertView.findViewById(R.id.activity_material_outstorage_list_item_recsta);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OutstorageItem item = list.get(position);
        // All three texts are set on every bind, so a recycled row shows nothing left over from
        // its previous item.
        holder.recid.setText(item.getRecid());
        holder.recnum.setText(item.getRecnum());
        holder.recsta.setText(item.getRecsta());
        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class ViewHolder {
        private TextView recid;
        private TextView recnum;
        private TextView recsta;
    }
}
