/*
 * Binds a list of DeptAttendInfo to rows that show a department name and its formatted count.
 * setInfos swaps in a new list and redraws, and clearInfos empties the current list in place.
 */
package net.telvonix.ycfd.ui.StatBoard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;

public class DeptCountAdapter extends BaseAdapter {
    private List<DeptAttendInfo> infos = new ArrayList<>();

    /**
     * Keeps the caller's list object, so a later clearInfos also empties that same list for the
     * caller.
     */
    public void setInfos(List<DeptAttendInfo> infos) {
        this.infos = infos;
        notifyDataSetChanged();
    }

    /**
     * Clears in place and sends notifyDataSetInvalidated rather than notifyDataSetChanged. The
     * null check covers a null passed to setInfos.
     */
    public void clearInfos() {
        if (infos != null) {
            infos.clear();
            notifyDataSetInvalidated();
        }
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row reuses its ViewHolder from the tag; both texts are set on every call, so
        // no state carries over from the previous item.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dept_count_item, parent, false);
            holder.cstNamTextView = (TextView) convertView.findViewById(R.id.cst_nam_text);
            holder.cstCountTextView = (TextView) convertView.findViewById(R.id.cst_count_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeptAttendInfo info = infos.get(position);
        System.err.println("set dept info is " + info.toString());
        holder.cstNamTextView.setText(info.getCstname());
        // The count text comes from getCstcount, which adds " 次" and shows a blank count as "0 次".
        holder.cstCountTextView.setText(info.getCstcount());
        return convertView;
    }

    static class ViewHolder {
        TextView cstNamTextView;
        TextView cstCountTextView;
    }
}
