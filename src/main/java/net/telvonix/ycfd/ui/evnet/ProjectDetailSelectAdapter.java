/*
 * Binds a list of ProjItemsInfo to rows that show a check box, the project name, the type name and
 * the year. It keeps the list it is given by reference, so the check flags that the activity
 * changes on the same list appear once setList is called again to trigger notifyDataSetChanged.
 * Row views are reused through a ViewHolder stored in each view's tag.
 */
package net.telvonix.ycfd.ui.evnet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.ProjItemsInfo;

public class ProjectDetailSelectAdapter extends BaseAdapter {
    /**
     * Null until setList is first called; getCount and getItem treat that as an empty list.
     */
    private List<ProjItemsInfo> data;
    private Context context;

    public ProjectDetailSelectAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list itself, so calling again with the same list only forces a redraw.
     */
    public void setList(List<ProjItemsInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // Views are inflated only for new rows; recycled rows get their views back from the tag
        // set below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.projectdetailselect_adapter_item, null);
            viewHolder.operateteam_item_arrow = (TextView) convertView.findViewById(R.id.projectdetailselect_item_arrow);
            viewHolder.operateteam_item_ck = (CheckBox) convertView.findViewById(R.id.projectdetailselect_item_ck);
            viewHolder.operateteam_item_name = (TextView) convertView.findViewById(R.id.projectdetailselect_item_name);
            viewHolder.operateteam_item_type = (TextView) convertView.findViewById(R.id.projectdetailselect_item_type);
            viewHolder.operateteam_item_time = (TextView) convertView.findViewById(R.id.projectdetailselect_item_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every bound field is set on each call so a recycled row does not keep the previous
        // item's check state or text.
        viewHolder.operateteam_item_ck.setChecked(data.get(position).check);
        viewHolder.operateteam_item_name.setText(data.get(position).prjNam);
        viewHolder.operateteam_item_type.setText(data.get(position).prjTypNam);
        viewHolder.operateteam_item_time.setText(data.get(position).year);
        return convertView;
    }


    class ViewHolder {
        public TextView operateteam_item_arrow;
        public CheckBox operateteam_item_ck;
        public TextView operateteam_item_name;
        public TextView operateteam_item_type;
        public TextView operateteam_item_time;
    }
}
