/*
 * Shows stock-check sheets as list rows, each with its sheet id, start time, warehouse name and
 * record time. It reads the list passed in by the activity directly, so the rows change when that
 * list changes and notifyDataSetChanged is called. An empty or null list is reported as one row,
 * which getView draws as a centered hint text instead of a sheet row.
 */
package net.telvonix.ycfd.ui.material.material_checkstorage;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;

public class MaterialCheckstorageAdapter extends BaseAdapter {
    private Context context;
    private List<CheckstorageBean> beanList = null;

    public MaterialCheckstorageAdapter(Context context, ArrayList<CheckstorageBean> list) {
        this.context = context;
        beanList = list;
    }

    @Override
    public int getCount() {
        // Returns 1 for an empty list, so the hint row is drawn instead of an empty view.
        return beanList == null || beanList.size() == 0 ? 1 : beanList.size();
    }

    @Override
    public Object getItem(int position) {
        return beanList == null ? null : beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The hint row is a new TextView without a tag, 600 pixels high and filling the width.
        if (beanList == null || beanList.size() == 0) {
            TextView hintTextView = new TextView(context);
            hintTextView.setGravity(Gravity.CENTER);
            hintTextView.setText("暂无数据");
            hintTextView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 600));
            hintTextView.setTextColor(Color.parseColor("#999999"));
            return hintTextView;
        }

        ViewHolder viewHolder = null;
        // A recycled hint view has no tag, so a tag check as well as a null check sends it to be
        // inflated again as a sheet row.
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_material_checkstorage_list_item, null);
            viewHolder.posid = (TextView) convertView.findViewById(R.id.activity_material_checkstorage_list_item_posid);
            viewHolder.bgndtm = (TextView) convertView.findViewById(R.id.activity_material_checkstorage_list_item_bgndtm);
            viewHolder.posnam = (TextView) convertView.findViewById(R.id.activity_material_checkstorage_list_item_posnam);
            viewHolder.posdtm = (TextView) convertView.findViewById(R.id.activity_material_checkstorage_list_item_posdtm);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CheckstorageBean bean = beanList.get(position);
        viewHolder.posid.setText(bean.getIpwmid());
        viewHolder.bgndtm.setText(bean.getBgndtm());
        viewHolder.posnam.setText(bean.getWhsnam());
        viewHolder.posdtm.setText(bean.getRecdtm());
        return convertView;
    }

    /**
     * Holds the four text views of one row, stored as the row's tag so they are looked up only
     * once.
     */
    static class ViewHolder {
        private TextView posid;
        private TextView bgndtm;
        private TextView posnam;
        private TextView posdtm;
    }
}
