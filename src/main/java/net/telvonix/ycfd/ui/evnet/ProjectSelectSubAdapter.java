/*
 * Renders SelectSubInfo rows for the category picker and keeps the list reference given to
 * setList, so later changes to that list show after the next setList. A row with sub "0" shows an
 * arrow and hides its checkbox; other rows show a checkbox that mirrors ck. Inflated rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package net.telvonix.ycfd.ui.evnet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.SelectSubInfo;

public class ProjectSelectSubAdapter extends BaseAdapter {
    private Context context;
    private List<SelectSubInfo> data;

    public ProjectSelectSubAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<SelectSubInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before the first setList there is no list, so the view shows zero rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position.
        return position;
    }
    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is no recycled view; the tag then saves repeated
        // findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.eventtypeselect_adapter_item, null);
            holder.eventtypeselect_item_arrow=(ImageView) convertView.findViewById(R.id.eventtypeselect_item_arrow);
            holder.eventtypeselect_item_ck=(CheckBox) convertView.findViewById(R.id.eventtypeselect_item_ck);
            holder.eventtypeselect_item_name=(TextView) convertView.findViewById(R.id.eventtypeselect_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field, visibility included, is set on each bind, because a recycled view may still
        // show another row's state.
        holder.eventtypeselect_item_arrow.setVisibility((data.get(postion).sub.equals("0"))?View.VISIBLE:View.GONE);
        holder.eventtypeselect_item_ck.setChecked(data.get(postion).ck);
        holder.eventtypeselect_item_ck.setVisibility((data.get(postion).sub.equals("0"))?View.GONE:View.VISIBLE);
        holder.eventtypeselect_item_name.setText(data.get(postion).name);
        return convertView;
    }

    class ViewHolder {
        public ImageView eventtypeselect_item_arrow;
        public CheckBox eventtypeselect_item_ck;
        public TextView eventtypeselect_item_name;
    }
}
