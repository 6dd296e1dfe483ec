/*
 * Renders trip records as rows with a check box and the reason, place and time texts, recycling
 * row views through a ViewHolder stored in each view's tag. It reads straight from the list handed
 * to setList, which is the activity's own rows object. Changes the activity makes to that list
 * appear once it calls setList again.
 */
package net.telvonix.ycfd.ui.claim;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.TravelfeeEvection;

public class EvectionSelectAdapter extends BaseAdapter {
    private Context context;
    private List<TravelfeeEvection> data;


    public EvectionSelectAdapter(Context c) {
        context = c;
    }

    /**
     * Keeps the caller's list by reference and asks the list view to redraw; while the list is
     * null, the adapter reports zero rows.
     */
    public void setList(List<TravelfeeEvection> list) {
        data = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (null == data) {
            return 0;
        } else {
            return data.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (null == data) {
            return null;
        } else {
            return data.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h = null;
        if (null == convertView) {
            h = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.evectionselect_adapter,null);
            h.arrow =(TextView) convertView.findViewById(R.id.select_item_arrow);
            h.ck = (CheckBox) convertView.findViewById(R.id.select_item_ck);
            h.name = (TextView) convertView.findViewById(R.id.select_item_name);
            h.place = (TextView) convertView.findViewById(R.id.select_item_place);
            h.time = (TextView) convertView.findViewById(R.id.select_item_time);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }

        // The check box mirrors the record's check flag, which the activity sets on the tapped
        // row.
        h.ck.setChecked(data.get(position).check);
        h.name.setText(data.get(position).evectionreason);
        h.place.setText(data.get(position).evectionplace);
        h.time.setText(data.get(position).evectiontime);

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        public TextView arrow;
        public TextView time;
        public TextView name;
        public TextView place;
        public CheckBox ck;
    }
}
