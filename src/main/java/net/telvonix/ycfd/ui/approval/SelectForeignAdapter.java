/*
 * Shows SelectInfo1 items for choosing a foreign-key value. Each row shows the item's name and a
 * check mark that is visible only while check is true. The flag is read only when a row is drawn,
 * so after changing flags the caller must call notifyDataSetChanged to see them.
 */
package net.telvonix.ycfd.ui.approval;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.SelectInfo1;

/**
 * 外键选择列表：每行显示名称，选中的行打勾
 */
public class SelectForeignAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Starts as an empty list so getCount works before setList; any list passed to setList must
     * not be null.
     */
    private List<SelectInfo1> list = new ArrayList<SelectInfo1>();

    public SelectForeignAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<SelectInfo1> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SelectInfo1 getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.base_select_adapter_item, parent, false);
        }
        SelectInfo1 info = list.get(position);
        ((TextView) convertView.findViewById(R.id.base_select_item_name)).setText(info.name);
        // INVISIBLE rather than GONE keeps the check mark's space, so names line up whether
        // checked or not.
        convertView.findViewById(R.id.base_select_item_check)
                .setVisibility(info.check ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
