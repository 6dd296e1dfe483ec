/*
 * List adapter for the filter popup: each row shows a Vo label, coloured common_blue when the
 * option is checked and black otherwise.
 */
package net.telvonix.ycfd.ui.plan_management;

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
 * 计划首页“更多筛选”弹窗：状态选项，选中的项显示为蓝色
 */
public class PopupAdapter extends BaseAdapter {
    private Context context;
    private List<Vo> data = new ArrayList<Vo>();

    public PopupAdapter(Context context) {
        this.context = context;
    }

    public void notifyDataSetChanged(List<Vo> data) {
        // The caller's list itself is kept, not a copy, so flipping checked flags on its items and
        // calling this again redraws the rows. A null list would fail in getCount.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only new rows are inflated, with no parent; recycled rows are reused. Text and
            // colour are set on every call, so a reused row never keeps the state of its last
            // item.
            convertView = LayoutInflater.from(context).inflate(R.layout.plan_popup_item, null);
        }
        TextView text = (TextView) convertView.findViewById(R.id.plan_popup_item_text);
        Vo vo = data.get(position);
        text.setText(vo.getLabel());
        text.setTextColor(context.getResources().getColor(vo.isChecked() ? R.color.common_blue : R.color.chat_base_color_text_black));
        return convertView;
    }
}
